/*
 * Lets the signed-in user send an agreement request to another phone number, and list and answer
 * the agreements tied to their own number. onCreate checks connectivity and then
 * Network.rc7Status(). It reads the user's number from shared preferences, and initWidget wires
 * the buttons. Intent extras can preselect one send panel and prefill the other party's number.
 * Sending and replying call SignAgreement on background threads and post toasts back with
 * runOnUiThread. A search fills ids with the agreements awaiting this user's answer, and the list
 * click handlers check ids before opening chooseYorN.
 */
package com.garnerix.activity.myDCB.serviceCentre.signAgreement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.biz.myDCB.SignAgreement;
import com.garnerix.util.Network;
import com.garnerix.util.Validate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * 我的服务中心-签订协议
 */

public class SignAgreementActivity extends Activity{
	
	/**
	 * cdAgmRl, dAgmRl and cAgmRl each hold one send form, and ll holds the agreement list; the tab
	 * and search handlers show one of the four at a time.
	 */
	private RelativeLayout cdAgmRl,dAgmRl,cAgmRl;
	private Button cdBtn, dBtn, cBtn,cancleBtn,schAgmBtn,fsCDBtn,fsCBtn,fsDBtn;
	private EditText opsPhone;
	private ListView agmLv;
	private LinearLayout ll,bottomll;
	// 对端的类型为 “1：司机；2：车主”
	private String servicerType = "1";
	/**
	 * Ids of agreements waiting for this user to confirm, rebuilt by each getListViewDate call and
	 * sized to the full row count, so only the first slots are filled and the rest stay 0.
	 */
	private int[] ids;
	/**
	 * All three groups write the same servicerType field, so the last choice made in any panel is
	 * the one doSend sends.
	 */
	private RadioGroup rg,rg2,rg3;
	private RadioButton rbdrv,rbctm,rbdrv2,rbctm2,rbdrv3,rbctm3;
	private Button bottomBtn;
	/**
	 * userMobile comes from shared preferences, driverMobileNo and bizType come from intent extras
	 * and stay null when the extra is absent, and receiverMobile is overwritten by each doSend.
	 */
	private String userMobile,receiverMobile,driverMobileNo,bizType;
	// 终端类型 “android”
	private String terminal = "android";
	/**
	 * Replaced by each showDialog call; the handler or the list-binding runnable cancels whichever
	 * dialog is current when the query ends.
	 */
	private ProgressDialog dialog;
	/**
	 * Holds the latest result toast; each send or reply overwrites it.
	 */
	private Toast toast;
	// 显示各种状态的图片控件
	private ImageView imgView;
	
	/**
	 * Runs on the main thread; the query thread posts what = 1 here only when it found no
	 * agreements, which closes the spinner and shows the empty-list toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialog.cancel();
				Toast.makeText(SignAgreementActivity.this, "您还没有签订任何协议哦!", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 启动时隐藏软键盘
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The layout must be set before initWidget looks views up; on the failure paths below no
		// view is bound and no listener is attached.
		setContentView(R.layout.servicecentre_signagreement);
		
		//网络是否可连接
		boolean networkStatus = Network.isNetworkAvailable(this);
		// Two gates in order: device connectivity, then service status. Either failing shows
		// networkErrorExitSystem with its own message and skips all widget setup.
		if (networkStatus) {
			// 搭车宝服务是否可访问
			boolean rc7Status = Network.rc7Status();
			if (rc7Status) {
				SharedPreferences spfs = SignAgreementActivity.this
						.getSharedPreferences("com.northdoo.garnerix",
								Context.MODE_PRIVATE);
				// Falls back to an empty string when no number was stored; the send handlers
				// compare the typed number against this value.
				userMobile = spfs.getString("mobile_no", "");
				initWidget();
				/*
				 *从司机清单跳转到本界面，将司机号码带过来
				 */
				if(getIntent().getStringExtra("driver_moblie_no")!=null){
					driverMobileNo = getIntent().getStringExtra("driver_moblie_no");
					opsPhone.setText(driverMobileNo);
					bottomll.setVisibility(View.GONE);
				}
				// bizType picks which single send panel starts visible and hides the list; any
				// other value leaves the layout's defaults. It also decides the type fsCDBtn
				// sends.
				if(getIntent().getStringExtra("bizType")!=null){
					bizType = getIntent().getStringExtra("bizType");
					if(bizType.equals("driver_car")){
						cdAgmRl.setVisibility(View.VISIBLE);
						dAgmRl.setVisibility(View.GONE);
						cAgmRl.setVisibility(View.GONE);
						ll.setVisibility(View.GONE);
					}
					if(bizType.equals("driver")){
						cdAgmRl.setVisibility(View.GONE);
						dAgmRl.setVisibility(View.VISIBLE);
						cAgmRl.setVisibility(View.GONE);
						ll.setVisibility(View.GONE);
					}
					if(bizType.equals("car")){
						cdAgmRl.setVisibility(View.GONE);
						dAgmRl.setVisibility(View.GONE);
						cAgmRl.setVisibility(View.VISIBLE);
						ll.setVisibility(View.GONE);
					}
				}
				
				
				/**
				 * 该部分为回复协议
				 */
				agmLv.setOnItemClickListener(new OnItemClickListener() {
					// This handler is in place until a search runs and replaces it. It reads the
					// row's id from the item map and opens chooseYorN only when that id appears in
					// ids.
					public void onItemClick(AdapterView<?> adapter, View view,
							int position, long id) {
						HashMap<String, String> map = new HashMap<String, String>();
						// 拿到所选这一行的id
						int thisId = Integer.parseInt(((Map) agmLv.getItemAtPosition(position)).get("id").toString());
						// 判断是否为等待我确认的协议
						 for (int i= 0;i< ids.length;i++){
							 if(thisId == ids[i]){
								 String idstr = String.valueOf(ids[i]);
								 chooseYorN(idstr);
							 }
						 }	 
					 }
				});
			}
			else {
				networkErrorExitSystem("搭车宝服务调用失败!");
			}
		}
		else{
			networkErrorExitSystem("无法连接网络，请检查网络设置!");
		}
	}
	
	// 初始化窗口控件
	private void initWidget() {
		// Every view the listeners touch is bound here, so this must run after setContentView and
		// before any click is handled.
		opsPhone = (EditText) findViewById(R.id.et_sgnAgm_opsidePhoneNo);
		imgView = (ImageView) findViewById(R.id.iv_srcCtr_showState);
		cdBtn = (Button) findViewById(R.id.btn_sgnAgm_cd);
		cancleBtn = (Button) findViewById(R.id.clebtn_sigAgrm);
		cBtn = (Button) findViewById(R.id.btn_sgnAgm_c);
		dBtn = (Button) findViewById(R.id.btn_sgnAgm_d);
		schAgmBtn = (Button) findViewById(R.id.btn_sgnAgm_searchAgm);
		fsCDBtn = (Button) findViewById(R.id.btn_sigAgm_fsCDAgm);
		fsCBtn = (Button) findViewById(R.id.btn_sigAgm_fsCAgm);
		fsDBtn = (Button) findViewById(R.id.btn_sigAgm_fsDAgm);
		cdAgmRl = (RelativeLayout) findViewById(R.id.rl_sgnAgm_cdAgm);
		dAgmRl = (RelativeLayout) findViewById(R.id.rl_sgnAgm_dAgm);
		cAgmRl = (RelativeLayout) findViewById(R.id.rl_sgnAgm_cAgm);
		ll = (LinearLayout) findViewById(R.id.ll_sgnAgm_list);
		bottomll = (LinearLayout) findViewById(R.id.ll_sigAgrm);
		agmLv = (ListView) findViewById(R.id.lv_sgnAgm_showAgmList);
		rg = (RadioGroup) findViewById(R.id.rg_srcCtrSig_choose);
		rbdrv = (RadioButton) findViewById(R.id.rb_srcCtr_opsPrc);
		rbctm = (RadioButton) findViewById(R.id.rb_srcCtr_myPrc);
		rg2 = (RadioGroup) findViewById(R.id.rg_srcCtrSig_choose2);
		rbdrv2 = (RadioButton) findViewById(R.id.rb_srcCtr_opsPrc2);
		rbctm2 = (RadioButton) findViewById(R.id.rb_srcCtr_myPrc2);
		rg3 = (RadioGroup) findViewById(R.id.rg_srcCtrSig_choose3);
		rbdrv3 = (RadioButton) findViewById(R.id.rb_srcCtr_opsPrc3);
		rbctm3 = (RadioButton) findViewById(R.id.rb_srcCtr_myPrc3);
		
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {	
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Two separate ifs rather than else-if; a checked id matching neither button
				// leaves servicerType unchanged.
				if(checkedId == rbdrv.getId()){
					servicerType = "1";
				}
				if (checkedId == rbctm.getId()) {
					servicerType = "2";
				}
			}
		});
		rg2.setOnCheckedChangeListener(new OnCheckedChangeListener() {	
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == rbdrv2.getId()){
					servicerType = "1";
				}
				if (checkedId == rbctm2.getId()) {
					servicerType = "2";
				}
			}
		});
		rg3.setOnCheckedChangeListener(new OnCheckedChangeListener() {	
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == rbdrv3.getId()){
					servicerType = "1";
				}
				if (checkedId == rbctm3.getId()) {
					servicerType = "2";
				}
			}
		});
		// 显示车找司机协议
		cdBtn.setOnClickListener(new OnClickListener() {
			// Sets cdBtn's background to xydc2 and puts the other three tab buttons back on their
			// ...1 backgrounds; the cBtn and dBtn handlers follow the same pattern.
			public void onClick(View v) {
				cdAgmRl.setVisibility(View.VISIBLE);
				dAgmRl.setVisibility(	View.GONE);
				cAgmRl.setVisibility(View.GONE);
				ll.setVisibility(View.GONE);
				cdBtn.setBackgroundResource(R.drawable.xydc2);
				dBtn.setBackgroundResource(R.drawable.xydj1);
				cBtn.setBackgroundResource(R.drawable.xyzc1);
				schAgmBtn.setBackgroundResource(R.drawable.xyck1);
			}
		});

		cBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				cdAgmRl.setVisibility(View.GONE);
				dAgmRl.setVisibility(	View.GONE);
				cAgmRl.setVisibility(View.VISIBLE);
				ll.setVisibility(View.GONE);
				cdBtn.setBackgroundResource(R.drawable.xydc1);
				dBtn.setBackgroundResource(R.drawable.xydj1);
				cBtn.setBackgroundResource(R.drawable.xyzc2);
				schAgmBtn.setBackgroundResource(R.drawable.xyck1);
			}
		});

		dBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				cdAgmRl.setVisibility(View.GONE);
				dAgmRl.setVisibility(	View.VISIBLE);
				cAgmRl.setVisibility(View.GONE);
				ll.setVisibility(View.GONE);
				cdBtn.setBackgroundResource(R.drawable.xydc1);
				dBtn.setBackgroundResource(R.drawable.xydj2);
				cBtn.setBackgroundResource(R.drawable.xyzc1);
				schAgmBtn.setBackgroundResource(R.drawable.xyck1);
			}
		});
		
		// 点击取消按钮返回
		cancleBtn.setOnClickListener(new OnClickListener() {		
			public void onClick(View v) {
				// -1 is the value of Activity.RESULT_OK.
				setResult(-1);
				finish();
			}
		});
				 
		// 查询所有的协议
		schAgmBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Unlike the tab handlers, this uses INVISIBLE rather than GONE, so the send
				// panels keep their layout space while the list is shown.
				cdAgmRl.setVisibility(View.INVISIBLE);
				dAgmRl.setVisibility(View.INVISIBLE);
				cAgmRl.setVisibility(View.INVISIBLE);
				ll.setVisibility(View.VISIBLE);
				cdBtn.setBackgroundResource(R.drawable.xydc1);
				dBtn.setBackgroundResource(R.drawable.xydj1);
				cBtn.setBackgroundResource(R.drawable.xyzc1);
				schAgmBtn.setBackgroundResource(R.drawable.xyck2);
				// 显示进度条
				showDialog();
				
				// The query runs off the main thread. An empty result returns through the handler,
				// and a non-empty one is bound through runOnUiThread.
				new Thread() {
					public void run() {
						List<Map<String, Object>> list = getListViewDate();
						// getListViewDate returns an empty list rather than null for a blank
						// response, so that case also takes this branch.
						if(list==null||list.size()==0){
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}
						else{
							// The list is bound on the main thread; views may not be touched from
							// this worker.
							runOnUiThread(new Runnable() {
							public void run() {
							// The from keys must match the map keys built in getListViewDate;
							// imgView holds a drawable resource id, which SimpleAdapter sets on
							// the ImageView.
							SimpleAdapter simpleAdapter = new SimpleAdapter(getApplicationContext(),
									list,
									R.layout.servicecentre_signagreement_list,
									new String[] { "servicer", "receiver", "serverType", "time","state","imgView" },
									new int[] { R.id.tv_sgnAgmList_servicer,
												R.id.tv_sgnAgmList_receiver,
												R.id.tv_sgnAgmList_serverType,
												R.id.tv_sgnAgmList_time,
												R.id.tv_sgnAgmList_state,
												R.id.iv_srcCtr_showState });
							agmLv.setAdapter(simpleAdapter);
							dialog.cancel();
							
							/**
							 * 该部分为回复协议
							 */
							// 查询的所有协议
							agmLv.setOnItemClickListener(new OnItemClickListener() {
										// Replaces the handler set in onCreate. It reads the id
										// from the same list object that backs the adapter, so the
										// position maps to the same row.
										public void onItemClick(AdapterView<?> adapter, View view,
												int position, long id) {
											HashMap<String, String> map = new HashMap<String, String>();
											int id1 = Integer
													.parseInt(list.get(position).get("id")
															.toString());
											// 判断是否为等待我确认的协议
											for (int i = 0; i < ids.length; i++) {
												if (id1 == ids[i]) {
													String idstr = String.valueOf(id1);
													chooseYorN(idstr);
												}
											}
										}
									});
							}
							});
						}
					}	
				}.start();
			}
		});
		// 车找司机 发送协议按钮
		fsCDBtn.setOnClickListener(new OnClickListener() {
			// Checks run in this order: number validation, which shows its own alert on failure,
			// then the self-send check, then the type. bizType driver_car, driver and car map to
			// "1", "2" and "3", and a null bizType sends "1".
			public void onClick(View v) {
				boolean vl = ifWrtNo();
				if (vl) {
					String phnNo = opsPhone.getText().toString();
					if (phnNo.equals(userMobile)) {
						Toast.makeText(SignAgreementActivity.this,"不能发送给自己吖!",Toast.LENGTH_LONG).show();
					} else {
						if(bizType!=null){
							if(bizType.equals("driver_car")){
								doSend("1");
							}
							if(bizType.equals("driver")){
								doSend("2");
							}
							if(bizType.equals("car")){
								doSend("3");
							}
						}
						else{
							doSend("1");
						}
					}
				}
			}

		});
		// 车揽货 发送协议按钮
		fsCBtn.setOnClickListener(new OnClickListener() {
			// Same checks as fsCDBtn, but always sends type "3".
			public void onClick(View v) {
				boolean vl = ifWrtNo();
				if (vl) {
					String phnNo = opsPhone.getText().toString();
					if (phnNo.equals(userMobile)) {
						Toast.makeText(SignAgreementActivity.this,"不能发送给自己吖!",Toast.LENGTH_LONG).show();
					} else {
						doSend("3");
					}
				}
			}
		});
		// 司机揽货 发送协议按钮
		fsDBtn.setOnClickListener(new OnClickListener() {
			// Same checks as fsCDBtn, but always sends type "2".
			public void onClick(View v) {
				boolean vl = ifWrtNo();
				if (vl) {
					String phnNo = opsPhone.getText().toString();
					if (phnNo.equals(userMobile)) {
						Toast.makeText(SignAgreementActivity.this,"不能发送给自己吖!",Toast.LENGTH_LONG).show();
					} else {
						doSend("2");
					}
				}
			}
		});
	}
	
	
	// 弹起查询条目的进度条
	private void showDialog() {
		// A new dialog is built on every search, and the shared field then points at it; the
		// handler and list binder cancel that dialog.
		dialog = new ProgressDialog(SignAgreementActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		dialog.setTitle("进度状态");
		dialog.setMessage("正在查询信息...");
		dialog.setIndeterminate(false);// 设置进度条是否为不明确
		dialog.setCancelable(true);// 设置进度条是否可以按退回键取消
		dialog.show();
	}
	
	// 点击item后弹出的对话框
		private void chooseYorN(final String id) {
			new AlertDialog.Builder(SignAgreementActivity.this)
					.setTitle("温馨提醒")
					.setMessage("您确定要同意签订协议吗?")
					.setPositiveButton("同意(Y)",
							new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
									new Thread() {
										public void run() {
									// The network call stays on this worker thread; only the
									// parsing and toast run on the main thread, where views may be
									// touched.
									String result = SignAgreement.reply(id, "Y",terminal);
									runOnUiThread(new Runnable() {
										public void run() {
									try {
										JSONObject json = new JSONObject(result);
										int code = Integer.parseInt(json.getString("code"));
										if (code == 2) {
											toast = Toast.makeText(getApplicationContext(),"已同意签订协议！",Toast.LENGTH_LONG);
											toast.setGravity(Gravity.CENTER, 0, 0);
											toast.show();
											return;
										} else {
											toast = Toast.makeText(getApplicationContext(),"发送失败,请重新请求！",Toast.LENGTH_LONG);
											toast.setGravity(Gravity.CENTER, 0, 0);
											toast.show();
											return;
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
										}
									});
										}
									}.start();
								}
							})
					.setNegativeButton("拒绝(N)",
							new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
									new Thread() {
										public void run() {
									String result = SignAgreement.reply(id, "N",terminal);
									runOnUiThread(new Runnable() {
										public void run() {
									try {
										JSONObject json = new JSONObject(result);
										int code = Integer.parseInt(json.getString("code"));
										if (code == 2) {
											toast = Toast.makeText(getApplicationContext(),"已拒绝签订协议！",Toast.LENGTH_LONG);
											toast.setGravity(Gravity.CENTER, 0, 0);
											toast.show();
											return;
										} else {
											toast = Toast.makeText(getApplicationContext(),"发送失败,请重新请求！",Toast.LENGTH_LONG);
											toast.setGravity(Gravity.CENTER, 0, 0);
											toast.show();
											return;
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
										}
									});
										}
									}.start();
								}
							}).show();
		}

	/**
	 * 私有方法：验证用户输入的手机号码是否有效
	 * 
	 * @return 号码有效时为 true
	 */
	private boolean ifWrtNo() {
		// Delegates to Validate.validatePhoneNumber. On false, the alert's button only closes the
		// dialog, and the caller sends nothing.
		String value = opsPhone.getText().toString();
		boolean ifhvValue = Validate.validatePhoneNumber(value);
		if (!ifhvValue) {
			new AlertDialog.Builder(SignAgreementActivity.this)
					.setTitle("温馨提醒")
					.setMessage("请填写正确的手机号码再发送哦!")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
		}
		return ifhvValue;
	}
	
	// 发送协议
	private void doSend(String type) {
		// Field values are copied into final locals before the thread starts, so changing the
		// number or role during the request does not change what is sent.
		receiverMobile = opsPhone.getText().toString().trim();
		final String receiver = receiverMobile;
		final String sType = servicerType;
		new Thread() {
			public void run() {
		// type comes from the calling button handler, one of "1", "2" or "3".
		String rslState = SignAgreement.sendAgreement(userMobile,receiver, type,terminal,sType);
		runOnUiThread(new Runnable() {
			public void run() {
		try {
            JSONObject json_state = new JSONObject(rslState);
            String reulst = json_state.get("code").toString();
            // Only codes "2" and "4" produce a toast; any other code gives no feedback.
            if (reulst.equals("2")) {
                toast = Toast.makeText(getApplicationContext(), "发送成功！",Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            if (reulst.equals("4")) {
                toast = Toast.makeText(getApplicationContext(), "发送失败,请重试哦！",Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
			}
		});
			}
		}.start();
	}

	// 查询所有协议 并显示在listview上
	private List<Map<String, Object>> getListViewDate() {
		// Queries SignAgreement.join with the user's number, "0" and 200, then builds one map per
		// JSON row. A null or empty response returns the empty list. A parse error part-way
		// returns the rows built before it.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String result = SignAgreement.join(userMobile, "0", 200);
		Map<String, Object> map = null;
		if(result!=null&&result.length()!=0){
			try {
				JSONArray jArray = new JSONArray(result);
				int j=0;
				// Sized for every row, though only rows awaiting this user are stored; for
				// example, three rows with the second awaiting give {id2, 0, 0}.
				ids = new int[jArray.length()];
				for (int i = 0; i < jArray.length(); i++) {
					map = new HashMap<String, Object>();
					JSONObject jobj = jArray.getJSONObject(i);
					int id = jobj.getInt("id");
					int state = jobj.getInt("signStatus");
					String stateVl = "";
					String receiver = jobj.getString("receiverPhone");
					String type = jobj.getString("bizType");
					String sender = jobj.getString("starterPhone");
					String time = jobj.getString("signTime");
					// Used when signStatus is not 0, 1 or 2: the row keeps this image and an empty
					// state text.
					int resId = R.drawable.xyd1;
					if(state==0){
						stateVl = "已失效";
						resId = R.drawable.xyc1;
					}
					if(state==1){
						stateVl = "已生效";
						resId = R.drawable.xyd1;
					}
					// Status 2 is pending. If this user started it, the other side must answer;
					// otherwise the id goes into ids so a tap can answer it.
					if(state==2){
						if(sender.equals(userMobile)){
							stateVl = "等待对方确认";
						}
						else{
							stateVl = "等待我确认";
							ids[j] = id;
							j++;
						}
						resId = R.drawable.xyw1;
					}
					// Stored as an Integer; the click handlers read it back through toString and
					// parseInt.
					map.put("id", id);
					map.put("servicer", sender);
					map.put("receiver", receiver);
					map.put("serverType", type);
					map.put("time", time);
					map.put("state", stateVl);
					map.put("imgView", resId);
					list.add(map);
				}
				return list;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	// 错误警示框
		public void networkErrorExitSystem(String errMessage) {
			// Called only from onCreate when a check fails; the button finishes the activity,
			// which has no widgets bound on these paths.
			AlertDialog alert = new AlertDialog.Builder(SignAgreementActivity.this)
					.setTitle("提示")
					.setMessage(errMessage)
					.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							SignAgreementActivity.this.finish();
						}
					}).create();
			alert.show();
		}
}
