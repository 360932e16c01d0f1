/*
 * Runs the login screen, which also holds a registration form and a password-recovery dialog.
 * Login and registration check their input on the UI thread, show the shared progress dialog and
 * start a background thread that calls UserInfo. That thread posts a Message to handler, whose
 * what value picks the branch that runs on the main thread; each branch cancels the dialog and
 * reads the server's reply. Click handlers write the fields mobile_no, moblieone and pwd, and the
 * thread and handler read them later. A successful login saves session values in shared
 * preferences, starts PositionReportService and closes the screen.
 */
package com.garnerix.activity.myDCB;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.bean.User;
import com.garnerix.biz.myDCB.UserInfo;
import com.garnerix.service.PositionReportService;
import com.garnerix.util.MD5;
import com.garnerix.util.Validate;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/** 
 * 登陆模块页面
 */
public class LoginActivity extends Activity{

	private EditText mobile;
	/**
	 * Login inputs are copied here when the button is clicked, because the background thread and
	 * handler case 0 read them after onClick returns.
	 */
	private String mobile_no;
	private String pwd;
	private EditText password;
	private Button loginButton;
	private Button regButton;
	//用户信息业务层实例
	private UserInfo uInfo;
	private ProgressDialog dialog;
	/**
	 * Raw login reply, parsed as JSON in handler case 0.
	 */
	private String resultStr;

	/**
	 * login_bLayout1 holds the login fields and login_bLayout2 the registration fields; the
	 * register button swaps which one is visible.
	 */
	private TableLayout login_bLayout1;
	private TableLayout login_bLayout2;
	private EditText mobileone;
	private EditText user_name;
	private EditText passwordone; 
	private EditText pre_password;
	private Button okButton;
	private Button returnButton;
	/**
	 * Registration phone number, read by the registration thread and again by handler case 1 to
	 * pass on to CheckCodeActivity.
	 */
	private String moblieone;
	private MD5 md5Obj;
	private Button take_pwd_btn;
	/**
	 * User type taken from the login reply's "res" array and written to preferences.
	 */
	private String usertypes;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// One ProgressDialog serves both login and registration, and every handler branch cancels
		// it.
		dialog=new ProgressDialog(this);
		
		uInfo = new UserInfo();
		md5Obj = new MD5();
		
		mobile = (EditText)this.findViewById(R.id.mobile);
		password = (EditText) this.findViewById(R.id.password);
		
		//注册相关控件
		login_bLayout1 = (TableLayout) this.findViewById(R.id.login_tableLayout1);
		login_bLayout2 = (TableLayout) this.findViewById(R.id.login_tableLayout2);
		mobileone = (EditText)this.findViewById(R.id.mobilemoblie);
		user_name = (EditText)this.findViewById(R.id.user_name);
		passwordone = (EditText) this.findViewById(R.id.password_regis);
		pre_password = (EditText) this.findViewById(R.id.pre_password);
		
		okButton = (Button) this.findViewById(R.id.okButton);
		returnButton = (Button) this.findViewById(R.id.returnButton);
		//返回
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LoginActivity.this.finish();
			}
		});
		
		// The confirm button stays hidden until the register button is pressed, so at first only
		// the login actions show.
		okButton.setVisibility(View.GONE);
        regButton = (Button) this.findViewById(R.id.register_btn);
        regButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// take_pwd_btn and loginButton are assigned later in onCreate, but a click can
				// only arrive after onCreate returns, so they are set by the time this runs.
				regButton.setVisibility(View.GONE);
        		login_bLayout1.setVisibility(View.GONE);
        		take_pwd_btn.setVisibility(View.GONE);
        		loginButton.setVisibility(View.GONE);
				login_bLayout2.setVisibility(View.VISIBLE);
				okButton.setVisibility(View.VISIBLE);
			}
		});
        
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//先验证手机号的合法性
				moblieone = mobileone.getText().toString();
				// Checks run in this order: phone format, then each field for emptiness, then
				// trimmed lengths of at least 6, then equality of the untrimmed passwords; for
				// example "abc123 " and "abc123" pass the length check but fail the equality
				// check.
				boolean vf = Validate.validatePhoneNumber(moblieone);
				if (!vf)
				{
					mobileone.setError("手机号码不正确");
				}else{
					
					final String username = user_name.getText().toString();
					final String pwd = passwordone.getText().toString();
					String pre_pwd = pre_password.getText().toString();
					if(moblieone == null || moblieone.equals(""))
					{
						mobileone.setError("请输入手机号码");
					}else{
						if(username == null || username.equals(""))
						{
							user_name.setError("请输入姓名");
						}else{
							if(pwd == null || pwd.equals(""))
							{
								passwordone.setError("请输入密码");
							}else{
								if(pre_pwd == null || pre_pwd.equals(""))
								{
									pre_password.setError("请输入确认密码");
								}else{
									if(pwd.trim().length()<6){
										passwordone.setError("不能小于6位");
									}else if (pre_pwd.trim().length() < 6){
										pre_password.setError("不能小于6位");
									}else if(!pwd.equals(pre_pwd)){
										pre_password.setError("确认密码输入错误，密码必须相同");
									}else{
										dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
										dialog.setTitle("进度状态");
										dialog.setMessage("注册中请稍候...");
										dialog.setIndeterminate(false);
										dialog.setCancelable(true);
										dialog.show();
										// The registration call runs off the UI thread; a null or
										// empty reply posts what 2, and any other reply posts what
										// 1 with the raw string.
										new Thread(){
											public void run(){
												// The password goes through md5Obj.getMD5ofStr
												// before it is sent, and login does the same, so
												// both calls pass the same form of the password.
												String resultStrone = uInfo.userRegister(moblieone,username,md5Obj.getMD5ofStr(pwd));
												//没注册成功
												if (resultStrone == null || resultStrone.length() <= 0) {
													Message msg = new Message();
													msg.what = 2;
													handler.sendMessage(msg);
												} else {// 收到注册结果
													Message msg = new Message();
													msg.what = 1;
													msg.obj = resultStrone;
													handler.sendMessage(msg);
												}
											}
										}.start();												
									}
									
								}
							}
						}
					}
				}
			}
		});
		//忘记密码
		take_pwd_btn = (Button) this.findViewById(R.id.take_pwd_btn);
		take_pwd_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog();
			}
		});
		//登陆事件
		loginButton = (Button)this.findViewById(R.id.loginBtn);
		loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stored in fields rather than locals because the login thread and handler case 0
				// read them after this method returns.
				mobile_no = mobile.getText().toString();
				pwd = password.getText().toString();
				
				boolean reg = Validate.validatePhoneNumber(mobile_no);
				if (!reg)
				{
					mobile.setError("输入电话号码非法");
				}else{
					if(mobile_no == null || mobile_no.equals(""))
					{
						mobile.setError("请输入手机号码");
					
					}else{
						if(pwd == null || pwd.equals(""))
						{
							password.setError("请输入密码");
						}else{
							// Length is measured after trimming, so "12345 " counts as 5
							// characters and is rejected.
							if(pwd.trim().length()<6){
								password.setError("密码不能小于6位。");
							}else{
								dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								dialog.setTitle("进度状态");
								dialog.setMessage("正在登录请稍候...");
								dialog.setIndeterminate(false);
								dialog.setCancelable(true);
								dialog.show();
								new Thread() {
									public void run() {
										// A non-null reply, even an empty one, posts what 0;
										// handler case 0 only acts when the reply is non-empty, so
										// an empty reply just closes the progress dialog.
										String result = uInfo.login(mobile_no, md5Obj
												.getMD5ofStr(pwd));
										if (result != null) {
											Message loginMsg = new Message();
											loginMsg.what = 0;
											loginMsg.obj = result;
											handler.sendMessage(loginMsg);
										} else {
											Message loginMsg = new Message();
											loginMsg.what = 3;
											handler.sendMessage(loginMsg);
										}
									}
								}.start();
							}
						}
				   }
				} 
			}
		});
	}

	/**
	 * Builds the password-recovery dialog from a custom layout; the confirm listener checks the
	 * entered number and calls sendVerifyCode directly inside the click callback, with no separate
	 * thread.
	 */
	public void Dialog() {
		// 加载自定义的xml进来view中
		final View DialogView = LayoutInflater.from(this).inflate(
				R.layout.payinfouser_zhaohuipass, null);
		// 构造一个AlertDialog.Builder
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("找回密码")
				.setView(DialogView).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							// position 触发listener 的button
							public void onClick(DialogInterface dialog,
									int which) {
								// 这个DialogInterface 是对话框的DialogInterface
								// 获取布局中的EditText控件
								EditText dEditText = (EditText) DialogView
										.findViewById(R.id.txt_username);
								String  number = dEditText.getText().toString();
								boolean flag = Validate.validatePhoneNumber(number);
								if (number == null || number.equals("")) {
									Toast.makeText(LoginActivity.this, "电话号码不能为空", Toast.LENGTH_LONG).show();
								}
								else{
									if(!flag){
										Toast.makeText(LoginActivity.this, "电话号码输入非法", Toast.LENGTH_LONG).show();
									}
									else{
										 String resultStr = uInfo.sendVerifyCode(number);
											// A reply of "1" opens TakePWDCheckCodeActivity with
											// the number and closes this screen, "2" shows a
											// toast, and any other reply does nothing visible.
											if (resultStr.equals("1")) {//发成功
												Intent intent = new Intent(LoginActivity.this,
														TakePWDCheckCodeActivity.class);
												intent.putExtra("mobile", number);
												startActivity(intent);
												//关闭当前Activity
												LoginActivity.this.finish();
											}else if(resultStr.equals("2")){
												Toast.makeText(LoginActivity.this, "此手机号码用户不存在", Toast.LENGTH_SHORT).show();
											}
									}
								}
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							// 取消
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		dialog.show();
	}
	/**
	 * 更新界面
	 */
	private Handler handler= new Handler(){
		// Codes 0 and 3 come from the login thread, 1 and 2 from the registration thread; this
		// runs on the main thread, so it can touch views.
		public void handleMessage(Message msg){
			switch(msg.what){
				case 0:{
					dialog.cancel();
					resultStr = (String) msg.obj;
					if(resultStr.length()>0){
						String alertTxt = null;
						usertypes = null;
						
						String code = null;
						try {
							JSONObject resultStrObj = new JSONObject(resultStr);
							// If parsing fails, a toast is shown and code stays null, so the break
							// below skips all further handling.
							code = resultStrObj.getString("code");
							
						}catch(Exception e) {
							e.printStackTrace();
							Toast.makeText(LoginActivity.this, "登录失败,请检查手机网络", Toast.LENGTH_SHORT).show();

						}
						if(code == null){
							break;
						}
						if(code.equals("1")){
							alertTxt = "登录成功";
						}else if(code.equals("0")){
							alertTxt="失败";
						}else if(code.equals("2")){
							alertTxt="密码错";
						}else if(code.equals("3")){
							alertTxt="用户名不存在";
						}else if(code.equals("4")){
							alertTxt="锁定";
						}else if(code.equals("5")){
							alertTxt="未激活";
						}else{
							alertTxt="系统错误";
						}
						// Code "5" opens CheckCodeActivity with the login number but does not
						// finish this screen, unlike a successful registration.
						if(code.equals("5")){
							Intent intent = new Intent(LoginActivity.this,
									CheckCodeActivity.class);
							
							intent.putExtra("mobile", mobile_no);
							startActivity(intent);
						}				
						Toast.makeText(LoginActivity.this, alertTxt, Toast.LENGTH_SHORT).show();
						// On success the user type is the first element of the "res" array, or "0"
						// when the array is empty; a JSONException leaves usertypes null, and null
						// is what gets stored.
						if(code.equals("1")){
							try{	
								JSONObject json = new JSONObject(resultStr);
								JSONArray jsonArray = json.getJSONArray("res");
								if(jsonArray.length()>0){
									usertypes = jsonArray.get(0).toString();
								}else{
									usertypes = "0";
								}
							}catch(JSONException e){
								e.printStackTrace();
							}
								//获取用户信息
								User uObj = uInfo.getUserInfoByMobile(mobile_no);

								String userName= uObj.getName();
								// Marks the session as logged in, stores the number, type and
								// name, and removes any saved "password" entry; commit writes
								// synchronously before the service starts.
								SharedPreferences sp = getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();		
								editor.putString("login_success", "yes");
								editor.putString("mobile_no", mobile_no);
								editor.remove("password");								
								editor.putString("usertypes",usertypes );
								editor.putString("username", userName);
								editor.commit();
							    // The position report service is started before this screen
							    // closes.
							    Intent intentService = new Intent();
							    intentService.setClass(LoginActivity.this,PositionReportService.class);
							    //启动位置上报服务
							     startService(intentService);
								LoginActivity.this.finish();
						}	
					}
					break;
				}case 1:{
					dialog.cancel();
					String resultstr = (String)msg.obj;
					String alertTxt = null;
					// Registration replies map "1" to success, "2" to a number already in use and
					// "3" to invalid parameters; anything else is shown as a generic system error.
					if(resultstr.equals("1")){
						alertTxt = "注册成功";
					}else if(resultstr.equals("2")){
						alertTxt = "手机已存在，不能重复注册";
					}else if(resultstr.equals("3")){
						alertTxt = "系统错误，参数不合法";
					}else{
						alertTxt = "系统错误";
					}
					Toast.makeText(LoginActivity.this, alertTxt, Toast.LENGTH_SHORT).show();

					// Only a successful registration moves on to CheckCodeActivity with the
					// registration number and closes this screen.
					if(resultstr.equals("1")){
						Intent intent = new Intent(LoginActivity.this,
								CheckCodeActivity.class);
	
						intent.putExtra("mobile", moblieone);
						startActivity(intent);
						LoginActivity.this.finish();
					}
					break;					
				}case 2:{
					dialog.cancel();
					Toast.makeText(LoginActivity.this, "注册没成功,请检查网络", Toast.LENGTH_SHORT).show();

					break;
				}case 3:{
					dialog.cancel();
					Toast.makeText(LoginActivity.this, "登录失败,请检查网络", Toast.LENGTH_SHORT).show();

					break;
				}
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back closes the activity directly, and the event is still passed on to the superclass.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	this.finish();
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
