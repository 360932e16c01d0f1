/*
 * Shows one car's price settings, lets the user edit them and sends them back to the server.
 * onCreate reads the car id from the intent and starts a worker thread that loads the prices with
 * searchCarPrice. The worker posts message code 1 or 2 to the handler, which fills the twelve
 * fields on the main thread and shows the submit button. On submit, validate copies the field text
 * into carbean. A second thread then builds the price string, sends it with setCarPrice and posts
 * code 0 or 3. The worker threads and the handler share rustls, msg, carbean and idid.
 */
package com.garnerix.activity.myDCB.driverSet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.bean.MydcbPriceCarList;
import com.garnerix.biz.myDCB.MydcbDriverSet;

import org.codehaus.jettison.json.JSONObject;

/**
 * File: 对定价的修改界面
 * */
public class mydcb_car_set_priver_Two extends Activity {
//    返回,提交
	private Button retun_price_car_btn,ok_car_priver_list_btn;
//	这块的输入框根据标签排序
	private EditText ep_one_one_et,eet_one_one_et,eee_one_one_et,eet3_one_one_et,eet_two_one_et,
	et_car_set_et_1,et_car_set_et_2,et_car_set_et_3,et_car_set_et_4,et_car_set_et_5,et_car_set_et_6,et_car_set_et_7;
	/**
	 * Raw server reply from setCarPrice, written by the submit thread and parsed by the handler in
	 * case 0.
	 */
	private String rustls;
	/**
	 * Shared slot for outgoing messages; each send assigns a fresh Message before posting it.
	 */
	private Message msg;
	private ProgressBar carsearprobar;
	/**
	 * Replaced by the loader thread's result; validate then overwrites its fields with the edited
	 * text, and the submit thread reads them back.
	 */
	private MydcbPriceCarList carbean;
	private ProgressDialog dialog;
	/**
	 * Record id taken from the loaded bean in case 1 and sent as the 'id' key of the submitted
	 * string.
	 */
	private int idid;
	private String IDid;
	/**
	 * Car id from the intent extra, passed to both the load and the submit calls.
	 */
	private String id;
	/**
	 * Holds validate's result: true means at least one field was empty.
	 */
	private boolean ikken;
//	final Handle是这边调用Message信息的地方.
	 final Handler handler = new Handler() {
			// 有信息发来就有来这里
			@Override
			public void handleMessage(Message msg) {
				// Message codes: 0 means a submit reply arrived, 1 means the load succeeded, 2
				// means the load returned null, and 3 means the submit returned null.
				switch (msg.what) {
				case 0:
					dialog.cancel();
					try {
						// A reply that cannot be parsed, or that has no "code" key, falls to the
						// catch and shows the network-error toast.
						JSONObject jsonObject = new JSONObject(rustls);
						String code = jsonObject.getString("code");
						// Code "2" means success and closes the screen; code "4" asks the user to
						// re-enter. Any other code shows nothing and keeps the dialog closed.
						if (code.equals("2")) {
							Toast.makeText(mydcb_car_set_priver_Two.this, "设置成功", Toast.LENGTH_LONG)
									.show();
							//返回上一界面
							finish();
						}
                        if (code.equals("4")){
							Toast.makeText(mydcb_car_set_priver_Two.this, "设置有误,请重新输入", Toast.LENGTH_LONG)
									.show();
						}
					}catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mydcb_car_set_priver_Two.this, "网络连接有误,请检查手机网络", Toast.LENGTH_LONG)
								.show();
					}
					break;
				case 1:
					//读取车辆价格信息列表
					String premium = carbean.getPremium();
					String poundage = carbean.getPoundage();
					String deposit = carbean.getDeposit();
					String per_km_price = carbean.getPer_km_price();
					String per_hours_price = carbean.getPer_hours_price();
					String monday_price = carbean.getMonday_price();
					String tuesday_price = carbean.getTuesday_price();
					String wednesday_price = carbean.getWednesday_price();
					String thursday_price = carbean.getThursday_price();
					String friday_price = carbean.getFriday_price();
					String saturday_price = carbean.getSaturday_price();
					String sunday_price = carbean.getSunday_price();
					 // Captured here so the submit thread can include the record id; submit is
					 // impossible before this point because its button is still hidden.
					 idid = carbean.getId();
					IDid = String.valueOf(idid);
//					将这个用户的金额信息带到界面里
					ep_one_one_et.setText(poundage);
					eet_one_one_et.setText(premium);
					eee_one_one_et.setText(deposit);
					eet3_one_one_et.setText(per_km_price);
					eet_two_one_et.setText(per_hours_price);
					et_car_set_et_1.setText(monday_price);
					et_car_set_et_2.setText(tuesday_price);
					et_car_set_et_3.setText(wednesday_price);
					et_car_set_et_4.setText(thursday_price);
					et_car_set_et_5.setText(friday_price);
					et_car_set_et_6.setText(saturday_price);
					et_car_set_et_7.setText(sunday_price);
					// Case 2 never reaches this, so after a failed load the spinner keeps showing
					// and the submit button stays hidden.
					carsearprobar.setVisibility(View.GONE);
					//加载完了之后就把按钮显示出来,为了美观
					ok_car_priver_list_btn.setVisibility(View.VISIBLE);
					break;
				case 2:
					dialog.cancel();
					Toast.makeText(mydcb_car_set_priver_Two.this, "没有取到数据,请检查网络数据",
							Toast.LENGTH_LONG).show();
					break;
				case 3:
					dialog.cancel();
					Toast.makeText(mydcb_car_set_priver_Two.this,
							"数据提交失败,请检查网络", Toast.LENGTH_LONG).show();
					break;

				default:
					break;
				}
			}

		};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mydcb_driver_set_car_privce_two);
		//初始化
		init();
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		//显示圆形进度
		carsearprobar.setVisibility(View.VISIBLE);
//       加载完成前隐藏确定按钮
		ok_car_priver_list_btn.setVisibility(View.GONE);
		dialog = new ProgressDialog(this);
		carbean = new MydcbPriceCarList();
		//获取上一个界面中传递过来的车辆id
		id=this.getIntent().getExtras().getString("id");
		// A missing or empty id falls back to "1", so the load always has a number to parse.
		if (id==null||id.equals("")){
			id="1";
		}
		new Thread() {
			public void run() {
				// id must be decimal integer text for parseInt. This runs on the worker thread,
				// not the UI thread.
				int carid = Integer.parseInt(id);
				// The network call runs off the main thread. Its result goes back through the
				// handler because views may only be changed on the main thread.
				carbean = MydcbDriverSet.searchCarPrice(carid);
				if (carbean != null) {
					msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			};
		}.start();
		// 返回上一级
		retun_price_car_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
//       确定
		ok_car_priver_list_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// validate marks every empty field and returns true; the early return keeps the
				// progress dialog from appearing.
				ikken = validate();
				if (ikken) {
					return;
				}
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setTitle("进度状态");
				dialog.setMessage("正在提交信息");
				dialog.setIndeterminate(false);
				// Cancelable, so Back can close the dialog while the submit thread keeps running;
				// case 0 or 3 then cancels it again.
				dialog.setCancelable(true);
				dialog.show();
                if (ikken == false) {
                	new Thread() {
                		// Builds a single-quoted object string from carbean, which validate has
                		// just refreshed. For example, idid 7 and premium "30" give
                		// "{'id':'7','premium':'30',...}". The 'id' key uses the loaded idid,
                		// while the call below passes the intent's id separately.
                		public void run() {

                			// 拼接价格信息的JSON字符串
                			String result = "{'id'" + ":" + "'" + idid + "'"
                					+ "," + "'premium'" + ":" + "'"
                					+ carbean.getPremium() + "'" + "," + "'poundage'"
                					+ ":" + "'" + carbean.getPoundage() + "'"
                					+ "," + "'deposit'" + ":" + "'"
                					+ carbean.getDeposit() + "'" + ","
                					+ "'per_km_price'" + ":" + "'"
                					+ carbean.getPer_km_price() + "'" + ","
                					+ "'per_hours_price'" + ":" + "'"
                					+ carbean.getPer_hours_price() + "'" + ","
                					+ "'monday_price'" + ":" + "'"
                					+ carbean.getMonday_price() + "'" + ","
                					+ "'tuesday_price'" + ":" + "'"
                					+ carbean.getTuesday_price() + "'" + ","
                					+ "'wednesday_price'" + ":" + "'"
                					+ carbean.getWednesday_price() + "'" + ","
                					+ "'thursday_price'" + ":" + "'"
                					+ carbean.getThursday_price() + "'" + ","
                					+ "'friday_price'" + ":" + "'"
                					+ carbean.getFriday_price() + "'" + ","
                					+ "'saturday_price'" + ":" + "'"
                					+ carbean.getSaturday_price() + "'" + ","
                					+ "'sunday_price'" + ":" + "'"
                					+ carbean.getSunday_price() + "'" + "}";
                			SharedPreferences myPrefs = getSharedPreferences(
                					"com.northdoo.garnerix",
                					Activity.MODE_PRIVATE);
                			// Reads the phone number from the app's private preferences; if it was
                			// never stored, an empty string is sent.
                			String mobile_no = myPrefs.getString("mobile_no", "");
                			// 将价格数据提交给服务器
                			rustls = MydcbDriverSet.setCarPrice(mobile_no,
                					String.valueOf(id), result);
                			// A null reply is reported as code 3; any non-null reply goes to case
                			// 0 for parsing.
                			if (rustls != null) {
                				msg = new Message();
                				msg.what = 0;
                				handler.sendMessage(msg);
                			} else {
                				msg = new Message();
                				msg.what = 3;
                				handler.sendMessage(msg);
                			}
                		};
                	}.start();

				}

			}
		});

	}
	//控件初始化
	public void init(){
		// findViewById searches the layout set by setContentView, so init must run after it.
		// onCreate calls it before any field is used.
		ep_one_one_et = (EditText)findViewById(R.id.ep_one_one_et);
		eet_one_one_et = (EditText)findViewById(R.id.eet_one_one_et);
		eee_one_one_et = (EditText)findViewById(R.id.eee_one_one_et);
		eet3_one_one_et = (EditText)findViewById(R.id.eet3_one_one_et);
		eet_two_one_et = (EditText)findViewById(R.id.eet_two_one_et);
		et_car_set_et_1 = (EditText)findViewById(R.id.et_car_set_et_1);
		et_car_set_et_2 = (EditText)findViewById(R.id.et_car_set_et_2);
		et_car_set_et_3 = (EditText)findViewById(R.id.et_car_set_et_3);
		et_car_set_et_4 = (EditText)findViewById(R.id.et_car_set_et_4);
		et_car_set_et_5 = (EditText)findViewById(R.id.et_car_set_et_5);
		et_car_set_et_6 = (EditText)findViewById(R.id.et_car_set_et_6);
		et_car_set_et_7 = (EditText)findViewById(R.id.et_car_set_et_7);
		retun_price_car_btn = (Button)findViewById(R.id.retun_price_car_btn);
		ok_car_priver_list_btn = (Button)findViewById(R.id.ok_car_priver_list_btn);
		carsearprobar = (ProgressBar)findViewById(R.id.carsearprobar);
	}
	
	// 表单校验,有空项时返回true
		public boolean validate() {
		    // Checks all twelve fields without stopping at the first empty one, so each empty
		    // field gets its own error mark. Non-empty values are copied into carbean even when
		    // others are empty. For example, if only the Sunday field is blank, eleven setters run
		    // and the result is true.
		    boolean iken = false;
			if (TextUtils.isEmpty(ep_one_one_et.getText().toString())) {
				ep_one_one_et.setError("手续费不能为空");
				// Sets the flag once an empty field is found; later empty fields leave it true.
				if (iken == false) {
					iken = true;
				}
			} else {
				carbean.setPoundage(ep_one_one_et.getText()
						.toString());
			}

			if (TextUtils.isEmpty(eet_one_one_et.getText().toString())) {
				eet_one_one_et.setError("日险不能为空");
				if (iken == false) {
					iken = true;
				}
			} else {
				carbean.setPremium(eet_one_one_et.getText()
						.toString());
			}

			if (TextUtils.isEmpty(eee_one_one_et.getText().toString())) {
				eee_one_one_et.setError("诚信金不能为空");
				if (iken == false) {
					iken = true;
				}
			} else {
				carbean.setDeposit(eee_one_one_et.getText()
						.toString());
			}

			if (TextUtils.isEmpty(eet3_one_one_et.getText().toString())) {
				eet3_one_one_et.setError("超公里不能为空");
				if (iken == false) {
					iken = true;
				}
			} else {
				carbean.setPer_km_price(eet3_one_one_et.getText()
						.toString());
			}

			if (TextUtils.isEmpty(eet_two_one_et.getText().toString())) {
				eet_two_one_et.setError("每小时租金价不能为空");
				if (iken == false) {
					iken = true;
				}
			} else {
				carbean.setPer_hours_price(eet_two_one_et.getText()
						.toString());
			}

			if (TextUtils.isEmpty(et_car_set_et_1.getText().toString())) {
				et_car_set_et_1.setError("价格不能为空");
				if (iken == false) {
					iken = true;
				}
			} else {
				carbean.setMonday_price(et_car_set_et_1.getText()
						.toString());
			}
			if (TextUtils.isEmpty(et_car_set_et_2.getText().toString())) {
				et_car_set_et_2.setError("不能为空");
				if (iken == false) {
					iken = true;
				}
			} else {
				carbean.setTuesday_price(et_car_set_et_2.getText()
						.toString());
			}
			if (TextUtils.isEmpty(et_car_set_et_3.getText().toString())) {
				et_car_set_et_3.setError("不能为空");
				if (iken == false) {
					iken = true;
				}
			} else {
				carbean.setWednesday_price(et_car_set_et_3.getText()
						.toString());
			}
			if (TextUtils.isEmpty(et_car_set_et_4.getText().toString())) {
				et_car_set_et_4.setError("不能为空");
				if (iken == false) {
					iken = true;
				}
			} else {
				carbean.setThursday_price(et_car_set_et_4.getText()
						.toString());
			}
			if (TextUtils.isEmpty(et_car_set_et_5.getText().toString())) {
				et_car_set_et_5.setError("不能为空");
				if (iken == false) {
					iken = true;
				}
			} else {
				carbean.setFriday_price(et_car_set_et_5.getText()
						.toString());
			}
			if (TextUtils.isEmpty(et_car_set_et_6.getText().toString())) {
				et_car_set_et_6.setError("不能为空");
				if (iken == false) {
					iken = true;
				}
			} else {
				carbean.setSaturday_price(et_car_set_et_6.getText()
						.toString());
			}
			if (TextUtils.isEmpty(et_car_set_et_7.getText().toString())) {
				et_car_set_et_7.setError("不能为空");
				if (iken == false) {
					iken = true;
				}
			} else {
				carbean.setSunday_price(et_car_set_et_7.getText()
						.toString());
			}
			// true blocks the submit; false means all twelve values were stored in carbean.
			return iken;
			
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// 4 is KeyEvent.KEYCODE_BACK. finish() closes the screen, and the default key handling
			// below still runs.
			if (keyCode == 4) {
                finish();
			}
			return super.onKeyDown(keyCode, event);
		}
}
