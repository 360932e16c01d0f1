/*
 * Second step of a withdrawal. It shows the entries passed from step one, sends a verification
 * code to the stored mobile number, and starts a 60-second countdown on the resend button. On
 * submit, one background thread checks the code and posts the result to the UI thread, which shows
 * a toast. If the code is correct and the password has at least six characters, a progress dialog
 * opens and a second thread calls takeCash. That thread stores the response in resuls and sends
 * message 0 to handler, which parses the response's JSON code and either opens the pay center or
 * shows a matching toast. The fields chocb_code, resultStr and resuls carry values between these
 * threads.
 */
package com.garnerix.activity.myDCB.CarPayCenter.carpaycarry;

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
import android.widget.TextView;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.activity.myDCB.CarPayCenter.Mydcb_Car_Pay_Centen;
import com.garnerix.biz.myDCB.CarPayTran;
import com.garnerix.biz.myDCB.UserInfo;
import com.garnerix.util.MD5;
import com.garnerix.util.UserValidation;

import org.codehaus.jettison.json.JSONObject;

/**
 * 我的车宝-车宝支付- 用户提现  第二步
 */
public class Mydcb_Car_pay_Carry_Two extends Activity{

	/**返回*/
	private Button shows_return_btn;
	/**提交*/
	private Button show_ok_btn_text;
	/**用户开户行*/
	private TextView shows_kaiuang_hang_text;
	/**用户账号*/
	private TextView shows_user_text;
	/**用户名字*/
	private TextView shows_user_name_text;
	/**用户提现金额*/
	private TextView shows_user_moneey_text;
	/**车宝验证码*/
	private EditText shows_user_chebo_chebo;
	/**车宝密码*/
	private  EditText shows_user_pass_pass;
	private Message msg;
	private String resultStr;
	/**
	 * Written by the takeCash thread before it sends message 0; handler reads it only after
	 * receiving that message, so the send orders the write before the read.
	 */
	private String resuls;
	private SharedPreferences sp;
	/**
	 * Code typed at submit time; it is used both to check the code and as the last argument to
	 * takeCash.
	 */
	private String chocb_code;
	private Button checo_btnCarry;
	private TimeCount time;
	private ProgressDialog dialog;
	private UserInfo uInfo;
	private String mobile_one;
	private CarPayTran carpay;
	private MD5 md5;
	 /**
	  * The no-argument Handler binds to the Looper of the thread creating the activity, so
	  * handleMessage runs on the UI thread and may touch views and toasts.
	  */
	 final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					dialog.cancel();
					try {
						String state="";
						// Parsing a malformed response, or one without a "code" key, throws into
						// the catch, which shows the generic error toast. For example,
						// {"code":"5"} leads to the low-balance toast.
						JSONObject jObject = new JSONObject(resuls);
					    String code= jObject.getString("code");
					  if(code.equals("1"))
					  {
						    Toast.makeText(Mydcb_Car_pay_Carry_Two.this,"提交信息成功,工作人员核实后到账,请耐心等待...",Toast.LENGTH_SHORT).show();
							Intent intent=new Intent();
							intent.setClass(Mydcb_Car_pay_Carry_Two.this, Mydcb_Car_Pay_Centen.class);
							startActivity(intent);
					   }
					  else  if(code.equals("2"))
					  {
							state="支付密码错误";
							dialog.cancel();
					  }
					  else if(code.equals("3"))
					  {
						   state="手机未注册";
					  }
					  else if(code.equals("4"))
					  {
						   state="车付宝账户不存在";
					  }
					  else if(code.equals("5"))
					  {
						   state="余额不足";
					  }
					  else if(code.equals("6"))
					  {
						state="验证码错误";
					  }
					  else if(code.equals("-1"))
					  {
						   state="参数错误";
					  }
					  // A code outside the handled set leaves state as an empty string.
					  Toast.makeText(Mydcb_Car_pay_Carry_Two.this, state,Toast.LENGTH_SHORT).show();
					  // The dialog is cancelled after every parsed response; on the exception path
					  // it was already cancelled at the top of the case.
					  dialog.cancel();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(Mydcb_Car_pay_Carry_Two.this, "系统错误",Toast.LENGTH_SHORT).show();
					}	
					break;
				}
			}
		};
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydcb_car_pay_carry_two);
		init();
		  dialog=new ProgressDialog(this);
		  carpay=new CarPayTran();
		  md5=new MD5();
		  uInfo=new UserInfo();
		  // Same preferences file and "mobile_no" key that step one reads.
		  sp=this.getSharedPreferences("com.northdoo.garnerix", Activity.MODE_PRIVATE);
		  mobile_one=sp.getString("mobile_no","");
		 final String monneey=getIntent().getStringExtra("monneey");
		 final String name=getIntent().getStringExtra("name");
		 final String huanghang=getIntent().getStringExtra("huhang");
		 final String zhanghu=getIntent().getStringExtra("zhanghu");
		 final String photomunber=getIntent().getStringExtra("phototmunber");
		 shows_kaiuang_hang_text.setText(huanghang);
		 shows_user_text.setText(zhanghu);
		 shows_user_name_text.setText(name);
		 shows_user_moneey_text.setText(monneey);
		 // 60000 ms total with 1000 ms ticks; onTick labels the button with whole seconds left,
		 // using integer division.
		 time = new TimeCount(60000, 1000);
		  /*发送验证码*/
		  String retuls=uInfo.sendVerifyCode(mobile_one);
		  if(retuls.equals("1"))
		   {
		     Toast.makeText(Mydcb_Car_pay_Carry_Two.this, "验证码发送成功请注意查收！",Toast.LENGTH_SHORT).show();   
		     time.start();
		   }
		   if(retuls.equals("2"))
		   {
		      Toast.makeText(Mydcb_Car_pay_Carry_Two.this, "电话手机号码用户不存在",Toast.LENGTH_SHORT).show();   
		   }
		// The resend button opens UserValidation with the stored mobile number and starts the
		// countdown again.
		checo_btnCarry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(Mydcb_Car_pay_Carry_Two.this, UserValidation.class);
				intent.putExtra("mobile", mobile_one);
				startActivity(intent);
				time.start();
			}
		});
		/*返回*/
	   shows_return_btn.setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View v) {
			finish();
		}
	  });
	  show_ok_btn_text.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) 
		{
			chocb_code=shows_user_chebo_chebo.getText().toString();
			// An empty code stops here, before any thread is started.
			if(chocb_code==null || chocb_code.equals(""))
			{
				 shows_user_chebo_chebo.setError("请正确输入验证码");
			}
			else
			{
				/*校验验证码: 验证码发到了用户自己的号码*/
			    new Thread()
			    {
			    	public void run() {
			    		// The check runs off the UI thread, and its result goes through
			    		// runOnUiThread because toasts, views and the dialog must be touched on
			    		// the UI thread.
			    		resultStr=uInfo.checkVerifyCode(mobile_one,chocb_code);
			    		runOnUiThread(new Runnable() {
			    			public void run() {
							    String alertTxt="";
							    if(resultStr.equals("1"))
							    {
							    	alertTxt="验证码正确";
							    }
							    else if(resultStr.equals("2"))
							    {
							    	alertTxt="系统错误，参数不合法";
							    }
							    else if(resultStr.equals("3"))
							    {
							    	alertTxt="手机号码错误";
							    }
							    else if(resultStr.equals("4"))
							    {
							    	alertTxt="验证码错误";
							    }
							    else if(resultStr.equals("5"))
							    {
							    	alertTxt="验证码过期";
							    }
							    else
							    {
							    	alertTxt="系统错误";
							    }
							   Toast.makeText(Mydcb_Car_pay_Carry_Two.this, alertTxt,Toast.LENGTH_SHORT).show();
							   // The dialog is configured for every result, but it is shown only
							   // when the code is correct and the password passes both checks.
							   dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
							   dialog.setTitle("进度状态");// 设置ProgressDialog 标题
							   dialog.setMessage("正在检验的信息...");// 设置ProgressDialog 提示信息
							   dialog.setIndeterminate(false);// 设置ProgressDialog 的进度条是否不明确
							   dialog.setCancelable(true);// 设置ProgressDialog 是否可以按退回按键取消
							     if(resultStr.equals("1"))
							     {
							   	   SharedPreferences userInfo =Mydcb_Car_pay_Carry_Two.this.getSharedPreferences("com.northdoo.garnerix", Activity.MODE_PRIVATE);
								   final String mobile=userInfo.getString("mobile_no","");
								   final String money_code=shows_user_pass_pass.getText().toString();
								   if(money_code==null || money_code.equals(""))
								     {
								     	shows_user_pass_pass.setError("输入密码有误");
								     }
								    else
								    {
								       // Passwords shorter than six characters are rejected before
								       // any request is sent.
								       if(money_code.length()<6)
								         {
								    	    shows_user_pass_pass.setError("最少输入6位数密码");
								    	    return;
								         }
								       // A screen left while the code was checked has no window for the dialog.
								       if (!isFinishing()) dialog.show();
								       new Thread()
									    {
										    public void run() {
										    	   // The password is sent as its MD5 digest. The mobile
										    	   // number used is the stored one, not the
										    	   // phototmunber extra.
										    	   resuls=CarPayTran.takeCash(name,mobile, huanghang,monneey,md5.getMD5ofStr(money_code),"3",chocb_code);
											       msg = new Message();
											       // what 0 is the only case handler acts on.
											       msg.what = 0;
											       handler.sendMessage(msg);
										    }
								        }.start();
								    }
			     
							    }
			    			}
			    		});
			    	}
			    }.start();
			}		
		}
		});
	}
	
	/**
	 * Each tick disables the button and shows the seconds left, for example 42800 ms shows "42秒";
	 * onFinish relabels the button and makes it clickable again.
	 */
	class  TimeCount extends CountDownTimer
	{

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		/*结束调用*/
		public void onFinish() {
			checo_btnCarry.setText("重新验证");
			checo_btnCarry.setClickable(true);
		}
		/*滴答调用*/
		public void onTick(long millisUntilFinished) {
			checo_btnCarry.setClickable(false);
			checo_btnCarry.setText(millisUntilFinished / 1000 + "秒");
		}
		
	}
	public void init()
	{
		 shows_return_btn=(Button) findViewById(R.id.shows_return_btn);
		 show_ok_btn_text=(Button) findViewById(R.id.show_ok_btn_text);
		 shows_kaiuang_hang_text=(TextView) findViewById(R.id.shows_kaiuang_hang_text);
		 shows_user_text=(TextView) findViewById(R.id.shows_user_text);
		 shows_user_name_text=(TextView) findViewById(R.id.shows_user_name_text);
		 shows_user_moneey_text=(TextView) findViewById(R.id.shows_user_moneey_text);
		 shows_user_chebo_chebo=(EditText) findViewById(R.id.shows_user_chebo_chebo);
		 shows_user_pass_pass=(EditText) findViewById(R.id.shows_user_pass_pass);
		 checo_btnCarry=(Button) findViewById(R.id.checo_btnCarry);
	}
	@Override
	protected void onDestroy() {
		// Cancelling the timer stops further ticks from updating the button after the screen is
		// destroyed.
		time.cancel();
		super.onDestroy();
	}

	/** 监听返回键 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, then the event is passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
