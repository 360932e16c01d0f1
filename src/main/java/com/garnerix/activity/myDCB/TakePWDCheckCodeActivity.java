/*
 * Drives password recovery by SMS code for the number passed in the intent's "mobile" extra. On
 * opening, and again on resend, getCheCode asks the server for a code on a worker thread and posts
 * message 1. On success handler starts a 60-second countdown that locks the resend button.
 * Submitting a code checks it on one worker thread, shows the verdict on the UI thread, and only
 * on "1" requests a new password on another thread. That reply arrives as message 0, and the
 * activity then closes.
 */
package com.garnerix.activity.myDCB;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.biz.myDCB.UserInfo;

import org.codehaus.jettison.json.JSONObject;

public class TakePWDCheckCodeActivity extends Activity {
	private TextView mobile_txt;
	private EditText check_code;
	private Button returnButton, okButton,re_send_checkcode_btn;
	/**
	 * retuls, resultStr and getPwdStr hold the replies of sendVerifyCode, checkVerifyCode and
	 * getNewPassword. Each is written on a worker thread and read on the main thread.
	 */
	private String mobile,retuls,resultStr,getPwdStr;
	private TimeCount time;
	private UserInfo uInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_code);
		// 创建服务器网络接口对象
		uInfo = new UserInfo();
		 mobile = getIntent().getStringExtra("mobile");
		mobile_txt = (TextView) findViewById(R.id.mobile_txt);
		mobile_txt.setText(mobile);
		check_code = (EditText) findViewById(R.id.check_code);
		/* 验证码60秒倒数 */
		time = new TimeCount(60000, 1000);
		// Runs before the buttons are looked up. That works because the timer, which touches
		// re_send_checkcode_btn, starts from handler on the main thread after onCreate has
		// returned.
		getCheCode();
		returnButton = (Button) findViewById(R.id.returnButton);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		re_send_checkcode_btn = (Button) findViewById(R.id.re_send_checkcode_btn);
		re_send_checkcode_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 重新发送验证码,发送成功后60秒倒数 */
				getCheCode();

			}
		});
		okButton = (Button) findViewById(R.id.okButton);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String checkcode=check_code.getText().toString();
				// An empty code only marks the field with an error and makes no server call.
				if (checkcode!=null &&!checkcode.equals("")) {
					//获取服务器去验证验证码是否错误
					
					new Thread() {
						@Override
						public void run() {
							// Uses the text of mobile_txt, which onCreate set to the intent's
							// number.
							resultStr = uInfo.checkVerifyCode(mobile_txt.getText().toString(),checkcode);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									String alertTxt="";
									// Maps checkVerifyCode replies "1" to "5" to messages: correct
									// (new password sent by SMS), bad parameters, wrong number,
									// wrong code, expired code. Anything else is a generic system
									// error.
									if(resultStr.equals("1")){
										 alertTxt = "验证码正确，新密码用短信已经发送到您的手机";
									}else if(resultStr.equals("2")){
										 alertTxt = "系统错误，参数不合法";
									}else if(resultStr.equals("3")){
										 alertTxt = "手机号码错误";
									}else if(resultStr.equals("4")){
										 alertTxt = "验证码错误";
									}else if(resultStr.equals("5")){
										 alertTxt = "验证码过期";
									}else{
										 alertTxt = "系统错误";
									}
					
									Toast.makeText(TakePWDCheckCodeActivity.this, alertTxt,Toast.LENGTH_SHORT).show();
									// Only a correct code leads on to the getNewPassword request.
									if(resultStr.equals("1")){
										new Thread() {
											@Override
											public void run() {
												getPwdStr = uInfo.getNewPassword(mobile_txt.getText().toString(),checkcode);
												Message msg = new Message();
												msg.what = 0;
												handler.sendMessage(msg);
											}
										}.start();
						
						
						
						
									}
								}
							});
						}
					}.start();
					
				}else{
					check_code.setError("请输入验证码");
				}
			}
		});
	}
	/* 获取验证码 */
	public void getCheCode() {
		new Thread() {
			@Override
			public void run() {
				//发送的信息
				retuls =uInfo.sendVerifyCode(mobile);
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

			}
		}.start();

	}
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// state and newPsw are only parsed. Parse errors are printed, and the activity
					// closes either way.
					JSONObject jo = new JSONObject(getPwdStr);
					String state = jo.getString("state"),newPsw=jo.getString("newPsw");
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
				break;
			case 1:
				// "1" shows success and starts the countdown, and "2" reports an unknown user. Any
				// other value shows nothing and leaves the resend button usable.
				if (retuls.equals("1")) {
					Toast.makeText(TakePWDCheckCodeActivity.this, "验证码发送成功请注意查收！",Toast.LENGTH_SHORT).show();
					time.start();
				}
				if(retuls.equals("2")){
					Toast.makeText(TakePWDCheckCodeActivity.this, "电话手机号码用户不存在",Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	/* 验证码计时 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			re_send_checkcode_btn.setText("重新验证");
			re_send_checkcode_btn.setClickable(true);
		}

		/**
		 * The button stays disabled and shows whole seconds left. At 59000 ms remaining it reads
		 * "59秒", and onFinish re-enables it.
		 */
		public void onTick(long millisUntilFinished) {
			re_send_checkcode_btn.setClickable(false);
			re_send_checkcode_btn.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so no tick or finish touches the button of a destroyed activity.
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
}
