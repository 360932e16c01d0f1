/*
 * Second step of payment-password recovery. It takes the mobile number from the "mobile" extra and
 * requests an SMS verification code when it opens and whenever resend is pressed, then submits the
 * typed code. getVCode's worker thread stores the send result in retulsdate and posts to handler;
 * on "1" a 60-second TimeCount disables the resend button and shows the seconds left. The submit
 * thread calls getAccountPwdBack and returns to the main thread through runOnUiThread to read the
 * JSON code. onDestroy cancels the timer.
 */
package com.garnerix.activity.myDCB.CarPayCenter.carpayuserinfo;

import android.app.Activity;
import android.content.Intent;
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
import com.garnerix.biz.myDCB.CarPayTran;
import com.garnerix.biz.myDCB.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************************
 * 车宝支付中心找回密码第四步验证码输入，如果成功界面结束，提示成功，如果失败提示错误
 ************************************************************************/
public class Mydcb_Car_Pay_UseInfo_Four extends Activity {

	private Button retu_info_four;

	private Button okButton_user_info;

	private TextView mobile_pay_info;
	private Button re_send_chongfa;

	private EditText check_pay_info;
    /**
     * 倒计时
     */
	private TimeCount time;
	private String mobile;
	private Message msg;
	/**
	 * Written by the getVCode thread before it posts message 0. "1" means the code was sent and
	 * "2" means the user does not exist; any other value shows nothing.
	 */
	private String retulsdate;
	private UserInfo uInfo;
	private CarPayTran carpay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydcb_car_pay_userinfo_four);
        this.init();
		// Created before getVCode runs, because handler may call time.start() as soon as the first
		// send succeeds.
		time = new TimeCount(60000, 1000);
		uInfo = new UserInfo();
		carpay = new CarPayTran();

		Intent intent = getIntent();
		// The number comes from the recovery dialog's intent and is shown so the user can see
		// where the code was sent.
		mobile = intent.getStringExtra("mobile");
		mobile_pay_info.setText(mobile);

		getVCode();

		/**
		 * 四级界面的返回按钮
		 */
		retu_info_four.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		/**
		 * 重新发送验证码
		 */
		re_send_chongfa.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
               // The countdown disables this button on each tick, so another send is possible only
               // after onFinish.
               getVCode();
			}
		});

		/**
		 * 找回密码提交验证码点击事件
		 */
		okButton_user_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * 得到验证码
				 */
				final String vcode = check_pay_info.getText().toString();
				// The code is read on the main thread before the worker starts, since views should
				// not be read from other threads.
				new Thread() {
					@Override
					public void run() {
						final String resuls = CarPayTran.getAccountPwdBack(mobile, vcode);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								String str;
								try {
									// Reply codes: "1" means recovered and closes the screen, "2"
									// an unknown mobile number, "3" a wrong code, and anything
									// else or a non-JSON reply shows a system error.
									JSONObject jso = new JSONObject(resuls);
									String code = jso.getString("code");
									if (code.equals("1")) {
										// 成功
										str = "密码找回成功!";
										Mydcb_Car_Pay_UseInfo_Four.this.finish();
									} else if (code.equals("2")) {
										str = "手机号码不存在";

									} else if (code.equals("3")) {
										str = "验证码错误";

									} else {
										str = "系统错误";
									}
									Toast.makeText(Mydcb_Car_Pay_UseInfo_Four.this, str,
											Toast.LENGTH_SHORT).show();
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(Mydcb_Car_Pay_UseInfo_Four.this, "系统错误",
											Toast.LENGTH_SHORT).show();
								}
				
								resuls.equals("1");
							}
						});
					}
				}.start();

			}
		});

	}
	
	/**
	 * handler方式更新ui
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Only "1" starts the countdown, so after a failed send the resend button stays
				// usable at once.
				if(retulsdate.equals("1"))
				{
					//成功了
					Toast.makeText(Mydcb_Car_Pay_UseInfo_Four.this, "验证码发送成功请注意查收...", Toast.LENGTH_SHORT).show();
					//开始计时
					time.start();
					
					
				}else if(retulsdate.equals("2"))
				{
					Toast.makeText(Mydcb_Car_Pay_UseInfo_Four.this, "电话手机号码用户不存在", Toast.LENGTH_SHORT).show();
				}
				
			break;
			}
			
				
			}

	};
	
	
	public void init()
	{
		retu_info_four = (Button)findViewById(R.id.retu_info_four);
		
		okButton_user_info = (Button)findViewById(R.id.okButton_user_info);
		mobile_pay_info = (TextView)findViewById(R.id.mobile_pay_info);
		
		check_pay_info = (EditText)findViewById(R.id.check_pay_info);
		re_send_chongfa = (Button)findViewById(R.id.re_send_chongfa);
		
	}
	/**
	 * 获取验证码
	 */
	public void getVCode()
	{
		new Thread(){

			@Override
			public void run() {
				 retulsdate = uInfo.sendVerifyCode(mobile);
				 msg = new Message();
				 msg.what = 0;
				 handler.sendMessage(msg);
				
			}
			
		}.start();
		
		
	}
	
	
	/**************************************************************************************************************************************/
	@Override
	protected void onDestroy() {
		// Stops the timer so that onTick and onFinish do not touch the button after the activity
		// is destroyed.
		time.cancel();
		super.onDestroy();
	}

	/**
	 * 监听按钮的
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes the activity and still passes the key to super, as the first screen does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Mydcb_Car_Pay_UseInfo_Four.this.finish();

		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	/****************************************************
	 * 倒计时内部类
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * The first argument is the total length in ms and the second is the tick interval in ms.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the button once the full 60 seconds have passed.
			re_send_chongfa.setText("重新验证");
			re_send_chongfa.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Set to unclickable on every tick, so the button stays locked for the whole
			// countdown.
			re_send_chongfa.setClickable(false);
			// Whole seconds by integer division: 45 300 ms left shows "45秒".
			re_send_chongfa.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	

}
