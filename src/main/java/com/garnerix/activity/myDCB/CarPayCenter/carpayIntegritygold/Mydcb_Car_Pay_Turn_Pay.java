/*
 * An activity for unfreezing integrity gold: on opening it asks for a verification code for the
 * mobile number stored in preferences, and the resend button repeats that request. Confirm checks
 * the typed code against the mobile number from the intent on a worker thread, and only on result
 * "1" submits the unfreeze with the MD5 of the password. Worker threads put their raw results in
 * fields and post message 1 (code sent) or 0 (unfreeze done) to the handler, which shows toasts
 * and starts the timer on the main thread. A successful unfreeze opens the rating screen.
 */
package com.garnerix.activity.myDCB.CarPayCenter.carpayIntegritygold;

import android.app.Activity;
import android.app.ProgressDialog;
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

import org.codehaus.jettison.json.JSONObject;

/**
 * 
 * 解冻诚信金
 * 
 */
public class Mydcb_Car_Pay_Turn_Pay extends Activity {
	private CarPayTran carpaybiz;
	// 密码输入编辑框
	private EditText check_nuumber_pass_pay_btn;
	// 验证码输入编辑框
	private EditText car_pay_check_btn_cheo;
	// 返回按钮
	private Button return_car_three_pay_return;
	// 重新发送验证码按钮
	private Button re_send_checkcode_btn_yaz;
	// 确认按钮
	private Button btn_ok_three_btn_pay_one;
	private UserInfo uInfo;
	private SharedPreferences sp;
	/**
	 * Mobile number from preferences, used only to send the verification code; mobileone from the
	 * intent is used to check the code and is passed to the rating screen.
	 */
	private String moblie;
	// 手机号码
	private String mobileone;
	// 验证码倒计时
	private TimeCount time;
	/**
	 * Raw sendVerifyCode result, written by the worker thread just before it posts message 1 and
	 * read in the handler.
	 */
	private String retulschoe;
	// 密码加密验证
	private MD5 md5;
	// 发给handler的消息
	// 解冻结果
	private String retuls;
	/**
	 * Shared by every confirm press; each submission path that ends, whether with an empty code, a
	 * wrong code or a server reply, cancels it.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydcb_car_pay_pay_ont);
		// 初始化ID
		init();
		dialog = new ProgressDialog(this);
		// 获取sp里面的手机号码;
		sp = getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE);
		moblie = sp.getString("mobile_no", "");
		// 给手机验证码设置一个60秒的倒计时;
		time = new TimeCount(60000, 1000);
		md5 = new MD5();
		// 实例化验证码用户的对象
		uInfo = new UserInfo();
		carpaybiz = new CarPayTran();
		// 从Intent里面得到组订单号,金额,手机号码，
		String gorid = getIntent().getStringExtra("groid");
		String money = getIntent().getStringExtra("money");
		mobileone = getIntent().getStringExtra("mobile");
		return_car_three_pay_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Sends a code as soon as the screen opens, so the user does not have to press resend
		// first.
		getChocodeStatus();
		re_send_checkcode_btn_yaz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getChocodeStatus();
			}
		});
		btn_ok_three_btn_pay_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setTitle("进度状态");
				dialog.setMessage("正在提交您的信息...");
				dialog.setIndeterminate(false);
				dialog.setCancelable(true);
				dialog.show();
				new Thread() {
					public void run() {
						String chen_code = car_pay_check_btn_cheo.getText().toString();
						if (chen_code == null || chen_code.equals("")) {
							// 视图只能在主线程里修改
							car_pay_check_btn_cheo.post(new Runnable() {
								@Override
								public void run() {
									dialog.cancel();
									car_pay_check_btn_cheo.setError("请输入验证码");
								}
							});
						} else {
							// Only "1" continues to the unfreeze request; any other value shows
							// the wrong-code error.
							String resultStr = uInfo.checkVerifyCode(mobileone, chen_code);
							if (resultStr.equals("1") || resultStr.equals("2") || resultStr.equals("3") || resultStr.equals("4") || resultStr.equals("5")) {
							}
							if (resultStr.equals("1")) {
								String paypas = check_nuumber_pass_pay_btn.getText().toString();
								SharedPreferences sp = getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE);
								String mobile = sp.getString("mobile_no", "");
								// The password check uses the mobile number from preferences, not
								// the one from the intent, with a fixed type "3".
								String type = "3";
								// 提交解冻请求，密码以MD5形式发送
								retuls = CarPayTran.unfreezeIntegrityGold(mobile, gorid, money, md5.getMD5ofStr(paypas), type);
								// Message 0 tells the handler that retuls is ready; it is parsed
								// on the main thread, where the dialog and toasts may be touched.
								Message msg = new Message();
								msg.what = 0;
								handler.sendMessage(msg);
							} else {
								car_pay_check_btn_cheo.post(new Runnable() {
									@Override
									public void run() {
										dialog.cancel();
										car_pay_check_btn_cheo.setError("验证码错误");
									}
								});
							}
						}
					}
				}.start();
			}
		});
	}

	// 初始话这几个ID
	public void init() {
		check_nuumber_pass_pay_btn = (EditText) findViewById(R.id.check_nuumber_pass_pay_btn);
		car_pay_check_btn_cheo = (EditText) findViewById(R.id.car_pay_check_btn_cheo);
		return_car_three_pay_return = (Button) findViewById(R.id.return_car_three_pay_return);
		re_send_checkcode_btn_yaz = (Button) findViewById(R.id.re_send_checkcode_btn_yaz);
		btn_ok_three_btn_pay_one = (Button) findViewById(R.id.btn_ok_three_btn_pay_one);
	}

	public void getChocodeStatus() {
		new Thread() {
			public void run() {
				retulschoe = uInfo.sendVerifyCode(moblie);
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Made with no looper argument while the activity is built on the main thread, so
	 * handleMessage runs there.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent;
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					dialog.cancel();
					String str;
					try {
						// A reply that is not JSON or has no "code" key falls into the catch and
						// shows 系统错误. Codes 2 to 5 map to fixed messages, and any other code shows
						// 非法参数. The toast also shows on success.
						JSONObject jsonObj = new JSONObject(retuls);
						String code = jsonObj.getString("code");
						if (code.equals("1")) {
							str = "解冻成功";
							intent = new Intent();
							intent.setClass(Mydcb_Car_Pay_Turn_Pay.this, Mydcb_Car_Pay_Rating.class);
							intent.putExtra("mobileonethran", mobileone);
							startActivity(intent);
							finish();
						} else if (code.equals("2")) {
							str = "余额不足";
						} else if (code.equals("3")) {
							str = "手机号码不存在";
						} else if (code.equals("4")) {
							str = "车付宝账户不存在";
						} else if (code.equals("5")) {
							str = "密码错误";
						} else {
							str = "非法参数";
						}
						Toast.makeText(Mydcb_Car_Pay_Turn_Pay.this, str, Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(Mydcb_Car_Pay_Turn_Pay.this, "系统错误", Toast.LENGTH_LONG).show();
					}
					break;
				case 1:
					// Only "1" starts the countdown; results other than 1, 2 or 3 show nothing and
					// leave the button usable.
					if (retulschoe.equals("1")) {
						Toast.makeText(Mydcb_Car_Pay_Turn_Pay.this, "验证码发送成功请注意查收！", Toast.LENGTH_SHORT).show();
						time.start();
					}
					if (retulschoe.equals("2")) {
						Toast.makeText(Mydcb_Car_Pay_Turn_Pay.this, "电话手机号码用户不存在", Toast.LENGTH_SHORT).show();
					}
					if (retulschoe.equals("3")) {
						Toast.makeText(Mydcb_Car_Pay_Turn_Pay.this, "系统错误", Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks no longer update the button after the activity is
		// destroyed.
		time.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes explicitly, then still passes the key to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 验证码的倒计时
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			re_send_checkcode_btn_yaz.setText("重新验证");
			// Lets the user ask for a new code once the 60 seconds are up.
			re_send_checkcode_btn_yaz.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			re_send_checkcode_btn_yaz.setClickable(false);
			// The remaining time is cut down to whole seconds, e.g. 42500 ms shows 42秒.
			re_send_checkcode_btn_yaz.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
