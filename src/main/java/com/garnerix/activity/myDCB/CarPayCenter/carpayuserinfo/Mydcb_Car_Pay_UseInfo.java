/*
 * Shows a pay-center account's available balance, guaranteed amount and integrity points, and lets
 * the user change the payment password or start password recovery. onCreate binds the widgets,
 * reads the stored mobile number and runs getService, whose worker thread fetches the account and
 * posts message 0 to handler, which copies the fields onto the TextViews on the main thread. The
 * change-password form replaces the info table in the same layout: getVG and getVGone swap the
 * visibility of the two groups. Confirming the form validates the three inputs, sends MD5 hashes
 * from a worker thread, and handler2 reads the reply left in resuls. The recovery dialog checks a
 * phone number and opens Mydcb_Car_Pay_UseInfo_Four with it.
 */
package com.garnerix.activity.myDCB.CarPayCenter.carpayuserinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.bean.CarPayuserInfo;
import com.garnerix.biz.myDCB.CarPayTran;
import com.garnerix.util.MD5;
import com.garnerix.util.Validate;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * *************************************************
 * 车宝支付中心详细用户信息操作
 * 1:修改支付密码
 *********************************************************/
public class Mydcb_Car_Pay_UseInfo extends Activity {

	private Button re_userin_return;

	private Button cay_pay_user_xinxi;
	private Button car_pay_xiugai_pass_user;

	private TextView car_pay_yue;
	private TextView car_pay_money_userinfo;
	private TextView car_pay_goal_nowmoney_userinfo;
	private TextView pay_car_state_userinfo;
	private TextView pay_car_create_useinfo;

	// 把信息全部显示出来
	private TableLayout table_infousermap;

	private TextView car_pay_one_userinfo;
	private TextView userinfo_textbuon;

	/**********************************************************************************************************/
	// 隐藏出现支付密码
	private TableLayout table_xiugaipaymima;
	private EditText car_pay_oldpass;
	private EditText car_pay_new_userpass;
	private EditText car_pay_goal_pass_newpass;
	private Button car_pay_xiugai_pass_user_two;
	private Button car_pay_next_ok_two;

	private Button zhaohuimima;
	private Button cay_pay_user_xinxi_two;

	/**********************************************************************************************************/
	/**
	 * 用于存储返回的数据
	 */
	private CarPayuserInfo infobean;
	/**
	 * Read from the "mobile_no" preference in onCreate and set to an empty string if it was never
	 * saved; it is the account key for both the info fetch and the password change.
	 */
	private String mobile;
	/**
	 * Shared by both worker threads; each builds a fresh Message before sending, because a sent
	 * Message belongs to the queue.
	 */
	private Message msg;
	private int CodeOk;
	/**
	 * These fields are filled by the getService thread before it posts its message, so handler
	 * reads them only after they are set; only three of them are shown on screen.
	 */
	private String money_amount;
	private String margin_amount;
	private String cash_amount;
	private String integrity_gold_amount;
	private String create_datetime;
	private String status;
	/**
	 * Raw JSON reply from modifyAccountPwd, written on the worker thread before handler2 is
	 * messaged, then parsed there.
	 */
	private String resuls;

	private MD5 md5Obj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydcb_car_pay_userinfo);

		// Must run before any listener is attached, since the widget fields stay null until
		// findViewById has bound them.
		this.init();
		infobean = new CarPayuserInfo();
		md5Obj = new MD5();
		// Mode 0 is MODE_PRIVATE.
		SharedPreferences settings = getSharedPreferences("com.northdoo.garnerix", 0);
		// 保存用户的手机号码
		mobile = settings.getString("mobile_no", "");
		// Started after mobile is read, because the worker thread sends mobile to the server.
		getService();

		re_userin_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		/**
		 * 修改支付密码的按钮点击
		 */
		car_pay_xiugai_pass_user
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Hides the info group and shows the password form in its place.
						getVG();// 显示支付密码的控件在隐藏信息控件
						CodeOk = 1;
					}
				});

		/**
		 * 点击修改支付密码下面的确定的按钮点击
		 */
		car_pay_next_ok_two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Declared final so the anonymous Thread below can capture the values.
				final String oldPwd = car_pay_oldpass.getText().toString();
				final String pwd = car_pay_new_userpass.getText().toString();
				String pre_pwd = car_pay_goal_pass_newpass.getText()
						.toString();

				// Checks run in a fixed order: old password, new password and confirmation must
				// each be non-empty, both new entries must have at least 6 characters, and the two
				// must match. The first failure puts an error on that field and returns without
				// any network call.
				if (oldPwd == null || oldPwd.equals("")) {
					car_pay_oldpass.setError("请输入旧密码");
					return;

				} else {
					/**
					 * 新密码输入框点击获得焦点
					 */
					if (pwd == null || pwd.equals("")) {
						car_pay_new_userpass.setError("请输入新密码");
						return;

					} else {
						/**
						 * 提示确认密码输入开始了
						 */
						if (pre_pwd == null || pre_pwd.equals("")) {
							car_pay_goal_pass_newpass.setError("请输入确认新密码");
							return;

						} else {
							/**
							 * 如果新密码不为空和确认密码输入框密码长度不能不能小于6位
							 */
							if (pwd.trim().length() < 6) {
								car_pay_new_userpass.setError("不能小于6位");
								return;
							} else {
								/**
								 * 如果新密码点击失去焦点了，新密码不能为空，确认密码不能小于6位
								 */
								if (pre_pwd.trim().length() < 6) {
									car_pay_goal_pass_newpass.setError("不能小于6位");
									return;
								} else {
									/**
									 * 确认密码输入框失去焦点之后，判断之前的密码和和确认密码是否相同，如果不想同提示密码输入错误
									 */
									if (!pwd.equals(pre_pwd)) {
										car_pay_goal_pass_newpass
												.setError("确认密码输入错误，密码必须相同");
										return;
									} else {
										new Thread() {

											@Override
											public void run() {

												// Blocking network call, so it runs off the main
												// thread. Both passwords go out as MD5 hashes of the
												// raw text, and resuls is set before the message is
												// sent.
												resuls = CarPayTran
														.modifyAccountPwd(
																mobile,
																md5Obj.getMD5ofStr(oldPwd),
																md5Obj.getMD5ofStr(pwd));
												msg = new Message();
												msg.what = 0;
												handler2.sendMessage(msg);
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

		/**
		 * 修改支付密码界面返回按钮点击事件
		 */
		cay_pay_user_xinxi_two.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getVGone();

			}
		});

		/**
		 * 找回密码的点击事件
		 */
		zhaohuimima.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * 弹出的自定义的视图
				 */
				Dialog();

			}
		});

	}

	/**
	 * 修改支付密码的handler, 这准备修改了，如果成功在信息界面了显示成功，如果失败这错误
	 */
	final Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					String str;
					// Reply codes: "1" means success and closes the screen, "2" a wrong password,
					// "3" an unknown mobile number, and anything else a system error. A reply that
					// is not valid JSON, or that has no "code", lands in the catch and shows a
					// network error toast.
					JSONObject jso = new JSONObject(resuls);
					String code = jso.getString("code");
					if (code.equals("1")) {
						// 成功
						str = "修改支付密码成功";
						Mydcb_Car_Pay_UseInfo.this.finish();
					} else if (code.equals("2")) {
						str = "修改支付密码错误";

					} else if (code.equals("3")) {
						str = "手机号码不存在";

					} else {
						str = "系统错误";
					}
					Toast.makeText(Mydcb_Car_Pay_UseInfo.this, str,
							Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Mydcb_Car_Pay_UseInfo.this, "网络连接有误！",
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * handler方式更新ui
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				car_pay_yue.setText(money_amount); // 支付余额
				car_pay_money_userinfo.setText(margin_amount); // 担保金额
				car_pay_goal_nowmoney_userinfo.setText(integrity_gold_amount); // 诚信度积分
				break;
			}

		}

	};

	/**
	 * 初始化控件
	 */
	public void init() {

		// Binds every widget that the listeners and the two visibility methods use; the ids come
		// from the mydcb_car_pay_userinfo layout set in onCreate.
		re_userin_return = (Button) findViewById(R.id.re_userin_return);
		cay_pay_user_xinxi = (Button) findViewById(R.id.cay_pay_user_xinxi);
		car_pay_xiugai_pass_user = (Button) findViewById(R.id.car_pay_xiugai_pass_user);

		car_pay_yue = (TextView) findViewById(R.id.car_pay_yue);
		car_pay_money_userinfo = (TextView) findViewById(R.id.car_pay_money_userinfo);
		car_pay_goal_nowmoney_userinfo = (TextView) findViewById(R.id.car_pay_goal_nowmoney_userinfo);

		/**
		 * 以下作为隐藏显示 界面1的控件
		 */
		table_infousermap = (TableLayout) findViewById(R.id.table_infousermap);
		userinfo_textbuon = (TextView) findViewById(R.id.userinfo_textbuon);

		/**
		 * 以下作为隐藏显示 控件3的控件
		 */
		table_xiugaipaymima = (TableLayout) findViewById(R.id.table_xiugaipaymima);
		car_pay_oldpass = (EditText) findViewById(R.id.car_pay_oldpass);
		car_pay_new_userpass = (EditText) findViewById(R.id.car_pay_new_userpass);
		car_pay_goal_pass_newpass = (EditText) findViewById(R.id.car_pay_goal_pass_newpass);

		cay_pay_user_xinxi_two = (Button) findViewById(R.id.cay_pay_user_xinxi_two);
		zhaohuimima = (Button) findViewById(R.id.zhaohuimima);
		
		car_pay_next_ok_two = (Button) findViewById(R.id.car_pay_next_ok_two);
		car_pay_xiugai_pass_user_two = (Button) findViewById(R.id.car_pay_xiugai_pass_user_two);

	}

	/**
	 * 得到客户信息的方法
	 * 
	 */
	public void getService() {
		new Thread() {

			@Override
			public void run() {

				// Blocking call made on the worker thread. All the fields are copied out of the
				// bean before the message is posted.
				infobean = CarPayTran.getAccountInfo(mobile);
				money_amount = infobean.getAmount(); // 可用余额
				margin_amount = infobean.getMargin_amount(); // 担保成交金额
				cash_amount = infobean.getCash_amount(); // 提现金额
				integrity_gold_amount = infobean.getIntegrity_gold_amount(); // 诚信度积分
				create_datetime = infobean.getCreate_datetime(); // 开户时间
				status = infobean.getStatus(); // 账户状态
				msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);

			}

		}.start();
	}

	/***************************************************************************************************************************************/
	/**
	 * 点击修改支付密码的显示主控件VI
	 */
	public void getVG() {

		// car_pay_xiugai_pass_user_two is hidden here and in getVGone, so it never appears in
		// either mode.
		table_xiugaipaymima.setVisibility(View.VISIBLE); // 修改密码控件可见
		cay_pay_user_xinxi_two.setVisibility(View.VISIBLE); // 修改密码界面的返回按钮可见
		zhaohuimima.setVisibility(View.VISIBLE); // 找回密码的按钮可见
		car_pay_next_ok_two.setVisibility(View.VISIBLE); // 确定修改密码按钮可见
		car_pay_xiugai_pass_user_two.setVisibility(View.GONE); // 修改密码的确定按钮隐藏

		table_infousermap.setVisibility(View.GONE); // 隐藏信息
		car_pay_xiugai_pass_user.setVisibility(View.GONE); // 隐藏修改密码按钮
		cay_pay_user_xinxi.setVisibility(View.GONE); // 隐藏信息界面的返回
		userinfo_textbuon.setVisibility(View.GONE); // 不可见
	}

	/**
	 * 点击修改支付密码界面的返回显示主控件VI
	 */
	public void getVGone() {

		// Exact reverse of getVG. Whatever was typed in the password fields stays there if the
		// form is opened again.
		table_xiugaipaymima.setVisibility(View.GONE); // 修改密码控件隐藏
		cay_pay_user_xinxi_two.setVisibility(View.GONE); // 修改密码界面的返回按钮隐藏
		zhaohuimima.setVisibility(View.GONE); // 找回密码隐藏

		car_pay_next_ok_two.setVisibility(View.GONE); // 确定修改密码按钮隐藏
		car_pay_xiugai_pass_user_two.setVisibility(View.GONE); // 修改密码的确定按钮隐藏

		table_infousermap.setVisibility(View.VISIBLE); // 显示信息控制VI
		car_pay_xiugai_pass_user.setVisibility(View.VISIBLE); // 显示修改支付密码控制按钮
		cay_pay_user_xinxi.setVisibility(View.VISIBLE); // 显示信息界面的返回按钮
		userinfo_textbuon.setVisibility(View.VISIBLE); // 显示
	}

	/**
	 * 找到密码的弹出框
	 */
	public void Dialog() {

		// Inflated with a null parent because the AlertDialog supplies the container.
		final View DialogView = LayoutInflater.from(
				Mydcb_Car_Pay_UseInfo.this).inflate(
				R.layout.payinfouser_zhaohuipass, null);

		AlertDialog dialog = new AlertDialog.Builder(Mydcb_Car_Pay_UseInfo.this)
				.setTitle("找回密码").setView(DialogView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Looked up in the dialog's own view, since this field is in the dialog
						// layout and not in the activity layout.
						EditText dEditText = (EditText) DialogView
								.findViewById(R.id.txt_username);
						String number = dEditText.getText().toString();
						// The check runs before the empty test, but its result is used only for a
						// non-empty number.
						boolean flag = Validate.validatePhoneNumber(number);
						if (number == null || number.equals("")) {
							Toast.makeText(Mydcb_Car_Pay_UseInfo.this,
									"电话号码不能为空", Toast.LENGTH_LONG).show();
						}
						else{
							if(!flag)
							{
								Toast.makeText(Mydcb_Car_Pay_UseInfo.this,
										"电话号码输入非法", Toast.LENGTH_LONG).show();
							}else{
								// Passes the number typed in the dialog, not the stored mobile, as
								// the "mobile" extra that the next screen reads.
								Intent intent = new Intent();
								intent.putExtra("mobile", number);
								intent.setClass(Mydcb_Car_Pay_UseInfo.this,
										Mydcb_Car_Pay_UseInfo_Four.class);
								startActivity(intent);
								
							}
						}

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		dialog.show();

	}

	/**************************************************************************************************************************************/
	/**
	 * 监听按钮的
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Finishes the activity and still passes the key to super, whose default handling of back
		// also finishes it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Mydcb_Car_Pay_UseInfo.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
