/*
 * Runs the last step of a car insurance payment: the user enters a verification code and a payment
 * password, the code is checked, and the payment is then submitted. onCreate first checks the
 * network and the service, then requests a code at once and reads the amount, plate, frame number
 * and name from the intent extras. The confirm button validates input, then two worker threads run
 * one after the other, first checking the code and then paying. Worker results come back through
 * the shared fields retulsdate and resuls, and messages to handler. A 60-second TimeCount locks
 * the resend button after each code that is sent.
 */
package com.garnerix.activity.myDCB.CarPayCenter.carpayIntegritygold;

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

public class Mydcb_Car_Pay_Money_Three extends Activity {
	private Button return_car_pay_btn;/* 返回 */
	private Button btn_ok;/* 确定 */
	private Button re_send_checkcode_pay;/* 重新发送验证码 */
	private EditText check_nuumber_code;/* 插入支付密码 */
	private EditText car_pay_check_code;/* 插入验证码 */
	private TimeCount time;/* 计时器 */
	private String mobile;/* 手机号码 */
	private UserInfo uInfo; // 用户信息 调用发送验证码方法
	private CarPayTran carpay;/* 车险交易方法 */
	private ProgressDialog dialog;/* 进度条 */
	private String name;
	private String money; // Money 支付金额
	private String number;// 车牌号
	private String paypass;// 支付密码
	private String chen_code;// 验证码
	/**
	 * Reply of sendVerifyCode, written on the worker thread in getCheCodeStatus just before
	 * message 1 is posted, and read by handler case 1.
	 */
	private String retulsdate;
	/**
	 * JSON text returned by payIntegrityGold, set on the payment thread just before message 0 is
	 * posted, and parsed by handler case 0.
	 */
	private String resuls;/* 结果 */
	private String totu;/* 车架号 */

	private SharedPreferences SP;/* 配置文件 */
	private MD5 md5;/*md5加密*/
	/** 支付结果及请求发送验证码返回值 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Created in a field initializer on the main thread, so messages are handled there and
			// may touch views and toasts.
			switch (msg.what) {
			case 0:
				dialog.cancel();
				try {
					// A code other than 1, 2, 3, 4 or -1 falls through with no toast, after the
					// progress dialog is already closed.
					JSONObject jo = new JSONObject(resuls);
					String code = jo.getString("code");
					if (code.equals("1")) {
						Toast.makeText(Mydcb_Car_Pay_Money_Three.this, "支付成功",
								Toast.LENGTH_SHORT).show();
						// On success the plate number is handed on under the key numberimeney, and
						// this screen finishes so that back does not return to the payment form.
						Intent intent = new Intent (Mydcb_Car_Pay_Money_Three.this, Mydcb_Car_Pay_Rating.class);
						intent.putExtra("numberimeney", number);
						startActivity(intent);/* 跳转到 评价 */
						finish();
					} else if (code.equals("2")) {
						// Failure codes are posted again as new messages so that all toast texts
						// stay in this switch: 2 becomes 2, 3 becomes 3, 4 becomes 4, and -1
						// becomes 5.
						Message msg1 = new Message();
						msg1.what = 2;
						handler.sendMessage(msg1);
					} else if (code.equals("3")) {
						Message msg1 = new Message();
						msg1.what = 3;
						handler.sendMessage(msg1);
					} else if (code.equals("4")) {
						Message msg1 = new Message();
						msg1.what = 4;
						handler.sendMessage(msg1);
					} else if (code.equals("-1")) {
						Message msg1 = new Message();
						msg1.what = 5;
						handler.sendMessage(msg1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception while parsing the reply or reading code is shown as the
					// connection error of case 6.
					Message msg1 = new Message();
					msg1.what = 6;
					handler.sendMessage(msg1);
				}
				break;
			case 1:
				// Reply 1 starts the countdown that locks the resend button; reply 2 only shows a
				// toast, and the countdown stays stopped.
				if (retulsdate.equals("1")) {
					Toast.makeText(Mydcb_Car_Pay_Money_Three.this,
							"验证码发送成功请注意查收...", Toast.LENGTH_SHORT).show();
					time.start();
				} else if (retulsdate.equals("2")) {
					Toast.makeText(Mydcb_Car_Pay_Money_Three.this, "电话手机号码用户不存在",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				Toast.makeText(Mydcb_Car_Pay_Money_Three.this, "账户不存在",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(Mydcb_Car_Pay_Money_Three.this, "手机号码不存在",
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(Mydcb_Car_Pay_Money_Three.this, "支付密码错误",
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(Mydcb_Car_Pay_Money_Three.this, "参数非法",
						Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(Mydcb_Car_Pay_Money_Three.this, "搭车宝服务连接有误,请稍后再试...",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 验证码校验结果提示
	 */
	final Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message values 1 to 5 each show one code-check error text; other values are ignored.
			switch (msg.what) {
			case 1:
				Toast.makeText(Mydcb_Car_Pay_Money_Three.this, "系统错误，参数不合法",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(Mydcb_Car_Pay_Money_Three.this, "手机号码错误",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(Mydcb_Car_Pay_Money_Three.this, "验证码错误",
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(Mydcb_Car_Pay_Money_Three.this, "验证码过期",
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(Mydcb_Car_Pay_Money_Three.this, "系统错误",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
	};

	/** 车险支付... */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydcb_car_pay_seven);
		// init must run after setContentView, because findViewById needs the inflated layout.
		init();
		SP = getSharedPreferences("com.northdoo.garnerix",
				Context.MODE_PRIVATE);
		// Without a network, or when the service check fails, no fields or listeners below are
		// set, and the exit dialog is the only action left.
		boolean networkStatus = Network.isNetworkAvailable(this);
		if (networkStatus) {
			if (Network.rc7Status()) {
				dialog = new ProgressDialog(Mydcb_Car_Pay_Money_Three.this);
				// The phone number stored under mobile_no is used for the code request, the code
				// check and the payment; an empty string is used if none is stored.
				mobile = SP.getString("mobile_no", "");
				// 60000 ms in total with 1000 ms ticks gives the second labels on the resend
				// button.
				time = new TimeCount(60000, 1000);/* 验证时间 */
				uInfo = new UserInfo();
				carpay = new CarPayTran();
				md5= new MD5();/*MD5加密*/
				// A code is requested as soon as the screen opens; the request only needs mobile
				// and uInfo, which are both set above.
				getCheCodeStatus();// 获取验证码发送状态
				money = getIntent().getStringExtra("money");
				// The keys munber and yotu are read as they stand; a missing extra gives null,
				// which is passed on to the payment call.
				number = getIntent().getStringExtra("munber");/* 车牌号 */
				totu= getIntent().getStringExtra("yotu");/* 车架号 */
				name= getIntent().getStringExtra("name");
				/***监听——器 按钮 */
				return_car_pay_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				re_send_checkcode_pay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getCheCodeStatus();
					}
				});
				
				
				
				btn_ok.setOnClickListener(new View.OnClickListener() {// 确定
					@Override
					public void onClick(View v) {
					
						// Checks run in order: the code is present, the password is present, and
						// the password has at least 6 characters; the first check that fails marks
						// its field, and nothing is submitted.
						chen_code = car_pay_check_code.getText().toString();/* 验证码 */
						if (chen_code == null || chen_code.equals("")) {
							//不能为空
							car_pay_check_code.setError("请输入验证码");
							
						} else {
							
							paypass = check_nuumber_code.getText().toString();/* 支付密码 */

							if (paypass == null || paypass.equals("")) {
								// 不能为空
								check_nuumber_code.setError("请输入密码");
								
							} else {
								//小于6位
								if(paypass.length()<6){
									check_nuumber_code.setError("不能小于6位");
									return;
								}
								
								
								dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
								dialog.setTitle("进度状态");
								dialog.setMessage("正在提交您的信息...");
								dialog.setIndeterminate(false);// 设置进度条是否为不明确
								dialog.setCancelable(true);// 设置进度条是否可以按退回键取消
								// The first thread checks the code away from the main thread, and
								// the payment thread starts only on reply 1, so a wrong or expired
								// code never reaches payIntegrityGold.
								new Thread() {
									@Override
									public void run() {
										final String resultStr = uInfo
												.checkVerifyCode(mobile, chen_code); // 验证码验证
										// Toasts and the dialog must be shown from the main
										// thread, so the check result is handled through
										// runOnUiThread.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// Reply 1 shows nothing here; replies 2 to 5 show
												// parameter, phone, code and expiry errors, and any
												// other reply shows a general system error.
												if (resultStr.equals("1")) {

												} else if (resultStr.equals("2")) {
													Toast.makeText(
															Mydcb_Car_Pay_Money_Three.this,
															"系统错误，参数不合法", Toast.LENGTH_SHORT)
															.show();
												} else if (resultStr.equals("3")) {
													Toast.makeText(Mydcb_Car_Pay_Money_Three.this,
															"手机号码错误", Toast.LENGTH_SHORT)
															.show();
												} else if (resultStr.equals("4")) {
													Toast.makeText(Mydcb_Car_Pay_Money_Three.this,
															"验证码错误", Toast.LENGTH_SHORT)
															.show();
												} else if (resultStr.equals("5")) {
													Toast.makeText(Mydcb_Car_Pay_Money_Three.this,
															"验证码过期", Toast.LENGTH_SHORT)
															.show();
												} else {
													Toast.makeText(Mydcb_Car_Pay_Money_Three.this,
															"系统错误", Toast.LENGTH_SHORT)
															.show();
												}
												if (resultStr.equals("1")) {/* 验证成功之后 交易 */
													// A screen left while the code was checked has no window for the dialog.
													if (!isFinishing()) dialog.show();
													new Thread() {
														@Override
														public void run() {
															// The password is sent as its MD5 digest and the
															// payment type is fixed to 3; the reply string is
															// kept in resuls for handler case 0.
															resuls = carpay
																	.payIntegrityGold(
																			mobile,// 手机号码
																	number,// 车牌号码
																	name,// 公司CODE
																	money,// 车险金额
																	md5.getMD5ofStr(paypass),// 支付密码
																	totu,// 车架号
																	"3",// 支付方式
																	chen_code);// 验证码
															// Message 0 also makes handler close the progress
															// dialog before it reads the reply.
															Message msg = new Message();
															msg.what = 0;
															handler.sendMessage(msg);
														}; 
													}.start();/* 开始执行提交 */
												}
											}
										});
									}
								}.start();
								
							}

						}
					}
				});
			} else {
				networkErrorExitSystem("搭车宝服务调用失败!");// 服务器错误
			}

		} else {
			networkErrorExitSystem("无法连接网络，请检查网络设置!");// 网络连接出错
		}

	}

	/** 初始化控件 **/
	public void init() {
		return_car_pay_btn = (Button) findViewById(R.id.return_car_pay_btn);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		re_send_checkcode_pay = (Button) findViewById(R.id.re_send_checkcode_pay);
		check_nuumber_code = (EditText)	findViewById(R.id.check_nuumber_code);
		car_pay_check_code = (EditText) findViewById(R.id.car_pay_check_code);
	}

	/** 网络无法连接错误提示方法，提示后退出软件。 **/
	public void networkErrorExitSystem(String errMessage) {
		// The dialog has a single exit button, which finishes this activity.
		AlertDialog alert = new AlertDialog.Builder(
				Mydcb_Car_Pay_Money_Three.this).setTitle("提示")
				.setMessage(errMessage)
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Mydcb_Car_Pay_Money_Three.this.finish();
					}
				}).create();
		alert.show();
	}

	/**
	 * 获得验证码验证状态 请求验证码发送发送返回值
	 * */
	public void getCheCodeStatus() {
		new Thread() {
			@Override
			public void run() {
				// sendVerifyCode waits on the network, so it runs on this thread; its reply is
				// stored before message 1 is sent, so handler reads the new value.
				retulsdate = uInfo.sendVerifyCode(mobile);
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();

	}

	@Override
	protected void onDestroy() {
		// time is null when onCreate took an error path; otherwise the countdown is cancelled so
		// it stops changing the button after the screen is gone.
		if (time != null)
			time.cancel();
		super.onDestroy();
	}

	/** 判断键盘操作 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and the key event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 时间方法 方法内容代表 60秒 到时同意 重新发送 **/
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Once the 60 seconds end, the button can be clicked again and shows a retry label.
			re_send_checkcode_pay.setText("重新验证");
			re_send_checkcode_pay.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick shows whole seconds left: for example, 59000 / 1000 shows 59秒, since
			// integer division drops the remainder.
			re_send_checkcode_pay.setClickable(false);
			re_send_checkcode_pay.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
