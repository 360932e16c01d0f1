/*
 * Drives the last step of a direct car-pay payment: it requests a verification code for the mobile
 * number stored in shared preferences, checks the code the user types, and then submits the
 * payment with an MD5 hash of the payment password. Each network call runs on its own worker
 * thread. Results return to the UI thread through the shared fields resuls and retuls plus a
 * Handler message: what 0 carries the payment result and what 1 carries the code-send result.
 * Buttons get listeners only when both the network check and the service check pass.
 */
package com.garnerix.activity.myDCB.CarPayCenter.carpayconsumption;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.activity.myDCB.CarPayCenter.Mydcb_Car_Pay_Rating;
import com.garnerix.biz.myDCB.CarPayTran;
import com.garnerix.biz.myDCB.UserInfo;
import com.garnerix.util.MD5;
import com.garnerix.util.Network;

import org.codehaus.jettison.json.JSONObject;

/**
 * 车付宝直接支付页面三
 */
public class Mydcb_Car_Pay_Money_Directly_Three extends Activity {
	private Button return_pay_drctly, pay_drctly_three,re_send_checkcode_pay_drctly;
	private EditText check_pay_drctly_three, car_pay_drctly_three;
	private ProgressDialog dialog;
	private UserInfo user, uInfo;
	/**
	 * Worker threads write resuls (payment response JSON) and retuls (code-send status), and the
	 * handler reads them after the matching message arrives; number is the order number taken from
	 * the intent.
	 */
	private String mobile_one, chen_code, paypass, resuls,retuls,number;
	private MD5 md5;
	private SharedPreferences sp;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydcb_car_pay_money_drctly_three);
		init();
		dialog = new ProgressDialog(this);
		sp = getSharedPreferences("com.northdoo.garnerix", Context.MODE_PRIVATE);
		mobile_one = sp.getString("mobile_no", "");
		uInfo = new UserInfo();
		// Sixty seconds in one-second ticks; the resend button is locked while it runs.
		time = new TimeCount(60000, 1000);
		// Sent before the connectivity checks below, so a code request goes out even when the
		// screen then shows the exit dialog; its status arrives as message 1.
		getCheCode();
		md5 = new MD5();
		boolean networkStatus = Network.isNetworkAvailable(this);
		// On either failure only the exit dialog appears, so no button except the hardware back
		// key does anything.
		if (!networkStatus) {
			networkErrorExitSystem("无法连接网络，请检查网络设置!");
		} else {
			boolean serviceRc7Status = Network.rc7Status();
			if (!serviceRc7Status) {
				this.networkErrorExitSystem("搭车宝服务调用失败!");
			} else {
				// These keys, including the spellings "munber" and "yotu", must match what page
				// two puts into the intent.
				number = getIntent().getStringExtra("munber");
				final String money = getIntent().getStringExtra("money");
				final String totu = getIntent().getStringExtra("yotu");
				final String name = getIntent().getStringExtra("name");

				return_pay_drctly.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Mydcb_Car_Pay_Money_Directly_Three.this.finish();
					}
				});
				re_send_checkcode_pay_drctly.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						getCheCode();
					}
				});
				pay_drctly_three.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						paypass = check_pay_drctly_three.getText().toString();
						chen_code = car_pay_drctly_three.getText().toString();

						// Checks run in order: the code first, then an empty password, then its
						// length; for example, a code plus the password "12345" stops at the
						// six-character error.
						if (chen_code == null || chen_code.equals("")) {
							car_pay_drctly_three.setError("请输入验证码");
						} else if (paypass == null || paypass.equals("")) {
							check_pay_drctly_three.setError("请输入支付密码");
						} else if (paypass.length()<6) {
							check_pay_drctly_three.setError("不能少于6位");
						} else {
							// The dialog is only set up here; it is shown after the code check
							// returns "1".
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setTitle("进度状态");
							dialog.setMessage("正在提交您的信息...");
							dialog.setIndeterminate(false);
							dialog.setCancelable(true);

							new Thread() {
								public void run() {
									// Runs off the UI thread because it calls the network; the
									// toast and dialog that follow must be posted back with
									// runOnUiThread.
									final String resultStr = uInfo.checkVerifyCode(mobile_one, chen_code);
									runOnUiThread(new Runnable() {
										public void run() {
											String alertTxt = null;
											if (resultStr.equals("1")) {
												alertTxt = "验证码正确";
											} else if (resultStr.equals("2")) {
												alertTxt = "系统错误，参数不合法";
											} else if (resultStr.equals("3")) {
												alertTxt = "手机号码错误";
											} else if (resultStr.equals("4")) {
												alertTxt = "验证码错误";
											} else if (resultStr.equals("5")) {
												alertTxt = "验证码过期";
											} else {
												alertTxt = "系统错误";
											}
											Toast.makeText(Mydcb_Car_Pay_Money_Directly_Three.this, alertTxt, Toast.LENGTH_SHORT).show();

											if (resultStr.equals("1")) { // 验证码正确
												// A screen left while the code was checked has no window for the dialog.
												if (!isFinishing()) dialog.show();
												new Thread() {
													public void run() {

														// The password is sent as its MD5 digest, never as
														// typed; message 0 makes the handler parse resuls.
														resuls = CarPayTran.transferPay(mobile_one, number, name, totu, md5.getMD5ofStr(paypass), money, "3", chen_code);
														Message msg = new Message();
														msg.what = 0;
														handler.sendMessage(msg);
													};
												}.start();
											}
										}
									});
								}
							}.start();
						}
					}
				});
			}
		}
	}

	public void init() {
		return_pay_drctly = (Button) findViewById(R.id.return_pay_drctly);
		pay_drctly_three = (Button) findViewById(R.id.pay_drctly_three);
		re_send_checkcode_pay_drctly = (Button) findViewById(R.id.re_send_checkcode_pay_drctly);
		check_pay_drctly_three = (EditText) findViewById(R.id.check_pay_drctly_three);
		car_pay_drctly_three = (EditText) findViewById(R.id.car_pay_drctly_three);
	}

	public void networkErrorExitSystem(String errMessage) {
		AlertDialog alert = new AlertDialog.Builder(Mydcb_Car_Pay_Money_Directly_Three.this).setTitle("提示").setMessage(errMessage).setPositiveButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Mydcb_Car_Pay_Money_Directly_Three.this.finish();
			}
		}).create();
		alert.show();
	}

	@Override
	protected void onDestroy() {
		time.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created with the no-argument constructor during activity construction, so handleMessage runs
	 * on the main thread and may touch views.
	 */
	final Handler handler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dialog.cancel();

				try {
					// A response that is not JSON or has no "code" field falls into the catch and
					// shows a generic error; codes outside 1–5 leave str empty.
					JSONObject json = new JSONObject(resuls);
					String code = json.getString("code");
					String str = "";
					if (code.equals("1")) {
						str = "直接支付成功";
						Intent intent = new Intent();
						intent.setClass(Mydcb_Car_Pay_Money_Directly_Three.this, Mydcb_Car_Pay_Rating.class);
						// The rating screen reads the order number under "numberDirectly"; this
						// screen then finishes, and the success toast still shows.
						intent.putExtra("numberDirectly", number);
						startActivity(intent);
						Mydcb_Car_Pay_Money_Directly_Three.this.finish();
					} else if (code.equals("2")) {
						str = "支付密码错误";
					} else if (code.equals("3")) {
						str = "手机号码不存在";
					} else if (code.equals("4")) {
						str = "车付宝账户不存在";
					} else if (code.equals("5")) {
						str = "余额不足";
					}
					Toast.makeText(Mydcb_Car_Pay_Money_Directly_Three.this, str, Toast.LENGTH_SHORT).show();

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(Mydcb_Car_Pay_Money_Directly_Three.this, "系统错误", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				// Only "1" starts the countdown, so a failed send leaves the resend button usable
				// right away.
				if(retuls.equals("1")){
					Toast.makeText(Mydcb_Car_Pay_Money_Directly_Three.this, "验证码发送成功请注意查收！", Toast.LENGTH_SHORT).show();
					// 表示验证码已经重新发送
					// 重新计时
					time.start();
				}
				if (retuls.equals("2")) {
					Toast.makeText(Mydcb_Car_Pay_Money_Directly_Three.this, "电话手机号码用户不存在", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	/**
	 * 得到验证码
	 */
	public void getCheCode() {
		// A fresh thread on every call, so repeated taps can overlap; each one overwrites retuls
		// before sending message 1.
		new Thread() {
			public void run() {
				retuls = uInfo.sendVerifyCode(mobile_one);
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			};
		}.start();

	}
	// 程序按钮控制倒计时 一分钟
		class TimeCount extends CountDownTimer {
			public TimeCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			}

			@Override
			public void onFinish() {// 计时完毕时触发
				re_send_checkcode_pay_drctly.setText("重新验证");
				re_send_checkcode_pay_drctly.setClickable(true);
			}

			@Override
			public void onTick(long millisUntilFinished) {// 计时过程显示
				re_send_checkcode_pay_drctly.setClickable(false);
				re_send_checkcode_pay_drctly.setText(millisUntilFinished / 1000 + "秒");
			}
		}
}
