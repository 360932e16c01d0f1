/*
 * Moves an entered amount out of an account after an SMS code check and a pay-password check. The
 * screen shows the receiver, time, description and available amount passed in the intent extras,
 * then sends a verification code to the stored mobile number. Each network call runs on a
 * background thread that stores its result in a field and posts a `what` code to `handler`, which
 * reads that field on the main thread. Code 1 is a send-code result, 0 a consume reply and 2 an
 * empty consume reply. `TimeCount` locks the resend button for sixty seconds after a successful
 * send.
 */
package com.garnerix.activity.myDCB.CarPayCenter.carpayIntegritygold;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.activity.myDCB.CarPayCenter.Mydcb_Car_Pay_Rating;
import com.garnerix.bean.CarPayuserInfo;
import com.garnerix.biz.myDCB.CarPayTran;
import com.garnerix.biz.myDCB.UserInfo;
import com.garnerix.util.MD5;

import org.codehaus.jettison.json.JSONObject;

public class Mydcb_Car_Pay_Turn_Two extends Activity {
	private TextView te_textone;
	private TextView te_texttwo;
	private TextView te_textthree;
	private TextView te_textfour;
	private Button re_car_date_btn_return;
	private EditText car_pay_thaw_trun;
	private EditText check_nuumber_pass_three;
	private EditText car_pay_check_yazhen;
	private Button re_send_checkcode_three;
	private Button cay_pay_ok_return;
	private UserInfo user;
	/**
	 * Raw reply of `sendVerifyCode`; it is written before the `what` 1 message is posted, so
	 * `handler` sees it.
	 */
	private String retuls;
	private MD5 md5Obj;
	private String money;
	private String paypas;
	private String chen_code;
	/**
	 * Consume reply text, later parsed as JSON in `handler` case 0.
	 */
	private String retulsone;
	private String resultStr;

	private String mobile;

	private TimeCount time;

	/**
	 * Refetched on a background thread at every confirm press.
	 */
	private CarPayuserInfo infobean;
	private ProgressDialog dialog;
	private String idstr;
	private String receiName;
	private String time1;
	private String descr;
	/**
	 * Available balance from the extras; it is both displayed and used as the upper bound for the
	 * transfer amount.
	 */
	private String amount;
	private String acPhn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydcb_car_pay_eigth);

		// `init` must come after `setContentView`, because `findViewById` needs the inflated
		// layout.
		init();
		md5Obj = new MD5();
		user = new UserInfo();
		dialog = new ProgressDialog(Mydcb_Car_Pay_Turn_Two.this);
		// Sixty seconds in total with one-second ticks, so the resend button label counts down in
		// whole seconds.
		time = new TimeCount(60000, 1000);
		Bundle bundle = this.getIntent().getExtras();
		// Each extra is read with `toString`, so every one of these six keys must be present in
		// the launching intent.
		idstr = bundle.get("idstr").toString();
		receiName = bundle.get("receiName").toString();
		time1 = bundle.get("time").toString();
		descr = bundle.get("descr").toString();
		amount = bundle.get("amount").toString();
		acPhn = bundle.get("acPhn").toString();
		te_textone.setText(receiName);
		te_texttwo.setText(time1);
		te_textthree.setText(descr);
		te_textfour.setText(amount);
		SharedPreferences mSharedPreferences = getSharedPreferences(
				"com.northdoo.garnerix",
				Context.MODE_PRIVATE);
		// Empty string if no number was stored; every verify and consume call uses this value.
		mobile = mSharedPreferences.getString("mobile_no", "");
		// A code is sent as soon as the screen opens, without waiting for a button press.
		ChecoStatus();

		re_car_date_btn_return.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Mydcb_Car_Pay_Turn_Two.this.finish();

			}
		});

		re_send_checkcode_three.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Resends the code; during a countdown `onTick` keeps this button unclickable.
				ChecoStatus();
			}

		});

		cay_pay_ok_return.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SharedPreferences sPreferences = getSharedPreferences(
						"com.northdoo.garnerix", Context.MODE_PRIVATE);
				String tel = sPreferences.getString(
						"mobile_no", "");

				new Thread() {
					@Override
					public void run() {
						infobean = CarPayTran.getAccountInfo(tel);
					}
				}.start();
				// The checks run in a fixed order: amount first, then the SMS code, then the pay
				// password. Each failure stops the chain with an error on its field.
				money = car_pay_thaw_trun.getText().toString();
				if (money == null || money.equals("")) {
					car_pay_thaw_trun.setError("转账金额不能为空");
				} else {
					// Only 1 to balance is accepted; with `amount` "100", an entry of "0" or "150"
					// is rejected and "100" passes.
					int passbalance = Integer.parseInt(money);
					int balance = Integer.parseInt(amount);
					if (passbalance == 0 || passbalance < 0
							|| passbalance > balance) {

						car_pay_thaw_trun.setError("转账余额不能大于账户余额");
						Toast.makeText(Mydcb_Car_Pay_Turn_Two.this, "请正确输入金额",
								Toast.LENGTH_LONG).show();
					} else {

						chen_code = car_pay_check_yazhen.getText().toString();

						if (chen_code != null && !chen_code.equals("")) {

							// The code is checked off the main thread, and the result is then
							// handled on the UI thread through `runOnUiThread`.
							new Thread() {
								@Override
								public void run() {
									resultStr = user.checkVerifyCode(mobile, chen_code);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Verify result codes map to messages: "1" is correct,
											// "2" to "5" are specific errors, and anything else is
											// a generic error.
											String str = "";
											if (resultStr.equals("1")) {
												str = "验证码正确";
											} else if (resultStr.equals("2")) {
												str = "系统错误，参数不合法";
											} else if (resultStr.equals("3")) {
												str = "手机号码错误";
											} else if (resultStr.equals("4")) {
												str = "验证码错误";
											} else if (resultStr.equals("5")) {
												str = "验证码过期";
											} else
												str = "系统错误";
											Toast.makeText(Mydcb_Car_Pay_Turn_Two.this, str,
													Toast.LENGTH_SHORT).show();
											dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
											dialog.setTitle("进度状态");
											dialog.setMessage("正在提交信息...");
											dialog.setIndeterminate(false);
											dialog.setCancelable(true);

											// Only a correct code ("1") moves on to the password
											// step; any other result just shows its toast.
											if (resultStr.equals("1")) {
												paypas = check_nuumber_pass_three.getText()
														.toString();

												if (paypas != null && !paypas.equals("")) {
													// A screen left while the code was checked has no window for the dialog.
													if (!isFinishing()) dialog.show();
													new Thread() {
														public void run() {
															// The password is sent as its MD5 digest, together
															// with the fixed value "3" and the verified code.
															retulsone = CarPayTran
																	.IntegrityGold2Consume(
																			mobile, idstr,
																			money, md5Obj
																					.getMD5ofStr(paypas),
																			"3", chen_code);

															// Only emptiness is tested here; a non-empty reply
															// is parsed in `handler`, so a bad JSON body ends in
															// the catch branch there.
															if (retulsone == null
																	|| retulsone.equals("")) {
																Message msg = new Message();
																msg.what = 2;
																handler.sendMessage(msg);
															} else {
																Message msg = new Message();
																msg.what = 0;
																handler.sendMessage(msg);
															}
														}
													}.start();
												} else {
													check_nuumber_pass_three
															.setError("支付密码不能为空");
												}
											}
										}
									});
								}
							}.start();
						} else {
							car_pay_check_yazhen.setError("请输入验证码");
						}

					}
				}
			}
		});
	}

	public void init() {
		re_car_date_btn_return = (Button) findViewById(R.id.re_car_date_btn_return);
		cay_pay_ok_return = (Button) findViewById(R.id.cay_pay_ok_return);
		te_textone = (TextView) findViewById(R.id.te_textone);
		te_texttwo = (TextView) findViewById(R.id.te_texttwo);
		te_textthree = (TextView) findViewById(R.id.te_textthree);
		te_textfour = (TextView) findViewById(R.id.te_textfour);
		car_pay_thaw_trun = (EditText) findViewById(R.id.car_pay_thaw_trun);
		check_nuumber_pass_three = (EditText) findViewById(R.id.check_nuumber_pass_three);
		car_pay_check_yazhen = (EditText) findViewById(R.id.car_pay_check_yazhen);
		re_send_checkcode_three = (Button) findViewById(R.id.re_send_checkcode_three);
	}

	/**
	 * Runs on entering the screen and on each resend press; the result is reported through
	 * `handler` case 1.
	 */
	public void ChecoStatus() {
		new Thread() {

			public void run() {
				retuls = user.sendVerifyCode(mobile);
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created on the main thread, so `handleMessage` runs there and may touch views and the
	 * dialog.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				// Only "1" starts the countdown; "2" and "3" show a message, and any other value
				// shows nothing and leaves resend enabled.
				if (retuls.equals("1")) {

					Toast.makeText(Mydcb_Car_Pay_Turn_Two.this,
							"验证码发送成功请注意查收！", Toast.LENGTH_SHORT).show();
					time.start();

				}
				if (retuls.equals("2")) {
					Toast.makeText(Mydcb_Car_Pay_Turn_Two.this, "电话手机号码用户不存在",
							Toast.LENGTH_SHORT).show();
				}
				if (retuls.equals("3")) {
					Toast.makeText(Mydcb_Car_Pay_Turn_Two.this, "系统错误",
							Toast.LENGTH_SHORT).show();
				}

				break;
			case 0:
				// The progress dialog is closed before parsing, so it goes away on success,
				// failure and parse errors alike.
				dialog.cancel();
				try {
					JSONObject result = new JSONObject(retulsone);
					// A missing "code" key throws and falls through to the connection error toast.
					String code = result.getString("code");
					String str = "";
					// On success the rating screen opens with `acPhn`, and this screen finishes so
					// that back does not return to the form.
					if (code.equals("1")) {
						str = "转消费成功";

						Intent intent = new Intent();
						intent.setClass(Mydcb_Car_Pay_Turn_Two.this,
								Mydcb_Car_Pay_Rating.class);
						intent.putExtra("o_account_phoneTurn", acPhn);
						startActivity(intent);
						Mydcb_Car_Pay_Turn_Two.this.finish();
					} else if (code.equals("2")) {
						str = "支付密码错误";

					} else if (code.equals("3")) {
						str = "手机号码不存在";
					} else if (code.equals("4")) {
						str = "车付宝账户不存在";
					} else if (code.equals("5")) {
						str = "余额不足";
					} else {
						str = "非法参数";
					}
					Toast.makeText(Mydcb_Car_Pay_Turn_Two.this, str,
							Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(Mydcb_Car_Pay_Turn_Two.this,
							"搭车宝连接服务有误,请稍后再试...", Toast.LENGTH_LONG).show();
				}

				break;
			case 2:
				dialog.cancel();
				Toast.makeText(Mydcb_Car_Pay_Turn_Two.this, "操作失败,请检查网络",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Counts down on the resend button, disabling it on each tick and restoring it at the end.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables resend once the full sixty seconds have passed.
			re_send_checkcode_three.setText("重新验证");
			re_send_checkcode_three.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			re_send_checkcode_three.setClickable(false);
			re_send_checkcode_three.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so that its ticks do not update this screen's button after destruction.
		time.cancel();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Finishes the screen, then still passes the key on to the default handling.
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
