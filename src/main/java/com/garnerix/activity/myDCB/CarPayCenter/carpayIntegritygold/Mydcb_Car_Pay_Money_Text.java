/*
 * Shows the payer, time, purpose and amount passed in the launching intent, and submits an amount
 * up to that total to CarPayTran.unfreezeIntegrityGold after an SMS code and a payment password
 * are checked. Opening the screen, and the resend button, request a code on a worker thread; the
 * handler reports it under message 1 and starts a 60-second countdown that locks the resend
 * button. The confirm button validates the amount, checks the code on a worker thread, then on the
 * UI thread reads the password and submits it MD5-hashed on another worker thread. Worker threads
 * return results only through shared fields plus an empty Message, so each field is written before
 * its message is sent.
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

public class Mydcb_Car_Pay_Money_Text extends Activity {
	private Button re_car_date_btn, car_btn_next_ok, re_send_checkcode_btn_yaz;
	private EditText car_pay_thaw_meney, check_nuumber_pass_pay_btn,
			car_pay_check_btn_cheo,car_pay_text_two;
	private TextView te_six_one, te_six_two, te_textsixthree, te_textsixfour;
	/**
	 * retuls holds the raw JSON reply of the submit call and retulschoe the status of the last
	 * code request; worker threads write them and the handler reads them only after the matching
	 * message.
	 */
	private String pay_person, time, yotu, paymoney, retuls,groid, money,
			paypas, sphone, retulschoe, mobile;
	private CarPayuserInfo infobean;
	private ProgressDialog dialog;
	private UserInfo user;
	private MD5 md5;
	/**
	 * Cancelled in onDestroy so its callbacks stop touching the resend button once the activity is
	 * gone.
	 */
	private TimeCount timeone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydcb_car_pay_six);
		init();
		dialog = new ProgressDialog(this);
		user = new UserInfo();
		md5 = new MD5();
		// 60000 ms in total with a 1000 ms interval, so onTick fires about once a second and the
		// label shows whole seconds left.
		timeone = new TimeCount(60000L, 1000);
		SharedPreferences preferences = this.getSharedPreferences(
				"com.northdoo.garnerix", Context.MODE_PRIVATE);
		// An empty string when no number is stored; that value is passed unchanged to the code and
		// submit calls.
		mobile = preferences.getString("mobile_no", "");
		// Every key read below must be present, since bundle.get returns null for a missing key
		// and calling toString on it throws.
		Bundle bundle = this.getIntent().getExtras();
		pay_person = bundle.get("s_name").toString();
		time = bundle.get("create_datetime").toString();
		groid=bundle.get("groid").toString();
		yotu = bundle.get("use_description").toString();
		// Must be a decimal integer string, because the confirm handler parses it with
		// Integer.parseInt.
		paymoney = bundle.get("amount").toString();
		sphone = bundle.get("s_phone").toString();
		te_six_one.setText(pay_person);
		te_six_two.setText(time);
		te_textsixthree.setText(yotu);
		te_textsixfour.setText(paymoney);
		// A code is requested as soon as the screen opens, not only when the resend button is
		// pressed.
		getVcodeStatus();
		re_car_date_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		
		re_send_checkcode_btn_yaz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getVcodeStatus();
			}
		});
		car_btn_next_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread() {
					@Override
					public void run() {
						infobean = CarPayTran.getAccountInfo(mobile);
					}
				}.start();
				money = car_pay_thaw_meney.getText().toString();
				if (money != null && !money.equals("")) {
					int paymoney_one=Integer.parseInt(paymoney);
					int money_one=Integer.parseInt(money);
					// Zero up to the full amount is accepted; for example, with paymoney "500", an
					// input of "200" passes, while "600" puts an error on the amount field.
					if (money_one>=0 && money_one<=paymoney_one) {
						String chen_code = car_pay_check_btn_cheo.getText()
								.toString();
						if (chen_code != null && !chen_code.equals("")) {
							new Thread() {
								@Override
								public void run() {
									// Runs off the UI thread, and its result is handled through
									// runOnUiThread because Toast and the views may be touched
									// only on the UI thread.
									final String result = user
											.checkVerifyCode(mobile, chen_code);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											String alertTxt = "";
											if (result.equals("1")) {
												alertTxt = "验证码正确";
											} else if (result.equals("2")) {
												alertTxt = "系统错误，参数不合法";
											} else if (result.equals("3")) {
												alertTxt = "手机号码错误";
											} else if (result.equals("4")) {
												alertTxt = "验证码错误";
											} else if (result.equals("5")) {
												alertTxt = "验证码过期";
											} else {
												alertTxt = "系统错误";
											}
											Toast.makeText(Mydcb_Car_Pay_Money_Text.this,
													alertTxt, Toast.LENGTH_SHORT).show();
											// The dialog is configured on every check but shown
											// only when a submit actually starts.
											dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
											dialog.setTitle("进度状态");
											dialog.setMessage("正在提交您的信息...");
											dialog.setIndeterminate(false);
											dialog.setCancelable(true);
											// Only code "1" continues, and the password is read
											// only then, so an empty password is reported after
											// the code toast.
											if (result.equals("1")) {
												paypas = check_nuumber_pass_pay_btn.getText()
														.toString();
												if (paypas != null && !paypas.equals("")) {
													// A screen left while the code was checked has no window for the dialog.
													if (!isFinishing()) dialog.show();
													new Thread() {
														public void run() {
															retuls = CarPayTran
																	.unfreezeIntegrityGold(
																			mobile,
																			groid,
																			money,
				                                                            md5.getMD5ofStr(paypas),
																			"3");
															// The message only signals completion; the reply
															// travels through retuls, which is assigned before
															// sendMessage.
															Message msg = new Message();
															msg.what = 0;
															handler.sendMessage(msg);
														};
													}.start();

												} else {
													check_nuumber_pass_pay_btn.setError("支付密码不能为空");
												}
											}
										}
									});
								}
							}.start();
						} else {
							car_pay_check_btn_cheo.setError("请输入验证码");
						}
					} else {
						car_pay_thaw_meney.setError("请正确输入金额");
					}
				} else {
					car_pay_thaw_meney.setError("输入金额不能为空");
				}
			}
		});
	}
	/**
	 * Binds the views and must run after setContentView and before onCreate sets their text or
	 * listeners.
	 */
	public void init() {
		re_car_date_btn = (Button) findViewById(R.id.re_car_date_btn);
		car_btn_next_ok = (Button) findViewById(R.id.car_btn_next_ok);
		te_six_one = (TextView) findViewById(R.id.te_six_one);
		te_six_two = (TextView) findViewById(R.id.te_six_two);
		te_textsixthree = (TextView) findViewById(R.id.te_textsixthree);
		te_textsixfour = (TextView) findViewById(R.id.te_textsixfour);
		car_pay_thaw_meney = (EditText) findViewById(R.id.car_pay_thaw_meney);
		check_nuumber_pass_pay_btn = (EditText) findViewById(R.id.check_nuumber_pass_pay_btn);
		car_pay_check_btn_cheo = (EditText) findViewById(R.id.car_pay_check_btn_cheo);
		re_send_checkcode_btn_yaz = (Button) findViewById(R.id.re_send_checkcode_btn_yaz);
	}
	/**
	 * Created during construction on the main thread, so handleMessage runs on the main looper and
	 * may update views.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) { // 处理后台线程与UI间通讯
			switch (msg.what) {
			case 0:
				// Cancelled before parsing so the dialog closes even when parsing fails.
				dialog.cancel();
				try {

					// A null or non-JSON reply throws here and is caught below, which shows a
					// generic error toast instead.
					JSONObject json = new JSONObject(retuls);
					String result = json.getString("code");
					String alert = "";
					// On success the counterparty phone is passed to the rating screen under
					// "mobileonethran", and this screen finishes so Back does not return to it.
					if (result.equals("1")) {
						alert = "解冻成功";
						Intent intent = new Intent();
						intent.setClass(Mydcb_Car_Pay_Money_Text.this,
								Mydcb_Car_Pay_Rating.class);
						intent.putExtra("mobileonethran", sphone);
						startActivity(intent);
						finish();

					} else if (result.equals("2")) {
						alert = "余额不足";
					} else if (result.equals("3")) {
						alert = "手机号码不存在";

					} else if (result.equals("4")) {
						alert = "车付宝账户不存在";
					} else if (result.equals("5")) {
						alert = "密码错误";
					} else {
						alert = "非法参数";
					}
					Toast.makeText(Mydcb_Car_Pay_Money_Text.this, alert,
							Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(Mydcb_Car_Pay_Money_Text.this, "系统错误", Toast.LENGTH_LONG).show();
				}

				break;
			case 1:

				// Only status "1" starts the countdown, so after any other status the resend
				// button stays usable; values outside 1 to 3 show no toast.
				if (retulschoe.equals("1")) {
					Toast.makeText(Mydcb_Car_Pay_Money_Text.this, "验证码发送成功请注意查收！",
							Toast.LENGTH_SHORT).show();
					timeone.start();
				}
				if (retulschoe.equals("2")) {
					Toast.makeText(Mydcb_Car_Pay_Money_Text.this, "电话手机号码用户不存在",
							Toast.LENGTH_SHORT).show();
				}
				if (retulschoe.equals("3")) {
					Toast.makeText(Mydcb_Car_Pay_Money_Text.this, "系统错误",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			
		}
	};

	/**
	 * Each call starts a new thread; the countdown restarts only when the reply is "1".
	 */
	public void getVcodeStatus() {
		new Thread() {
			public void run() {
				retulschoe = user.sendVerifyCode(mobile);
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			};
		}.start();
	}

	@Override
	protected void onDestroy() {
		timeone.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes explicitly, then still passes the key to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * onTick disables the resend button and shows the remaining whole seconds on it; onFinish
	 * makes it clickable again and resets its label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			re_send_checkcode_btn_yaz.setText("重新验证");
			re_send_checkcode_btn_yaz.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			re_send_checkcode_btn_yaz.setClickable(false);
			re_send_checkcode_btn_yaz.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
