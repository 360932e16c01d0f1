/*
 * Shows a logged-in user's account menu and, for user types "1" and "2", two image toggles: one
 * for the service status and one for the work status. Login state, mobile number and user type are
 * read from a private preferences file. Each menu button either opens its screen or opens
 * LoginActivity. Status fetches and status updates run on new threads through MydcbDriverSet. The
 * threads store their results in fields and post a message code to the main-thread handler, which
 * reads those fields and updates the toggle images or shows a toast. onResume calls
 * ReturnActivity, which fetches the status again and replaces both toggle listeners.
 */
package com.garnerix.activity.myDCB;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.activity.myDCB.driverSet.Mydcb_DriverSet;
import com.garnerix.activity.myDCB.mydcbbusiness.MydcbbusinessoneActivity;
import com.garnerix.activity.myDCB.serviceCentre.commanlinkman.CommanLinkmanActivity;
import com.garnerix.bean.MydcbCarSetStates;
import com.garnerix.biz.myDCB.MydcbDriverSet;
import com.garnerix.biz.myDCB.UserInfo;

import org.codehaus.jettison.json.JSONObject;

public class MyDCBActivity extends Activity {
	private UserInfo uuserinfo;
	/**
	 * Shared by every worker thread; each thread assigns a fresh Message here before posting it.
	 */
	private Message msg;
	/**
	 * Service status from the onCreate fetch, 0 or 1; read by handler case 0 and by the service
	 * listener set in onCreate.
	 */
	private int system_status;
	/**
	 * Service status from the ReturnActivity fetch; read by handler case 1 and by the listeners
	 * that ReturnActivity installs.
	 */
	private int system_systuts;
	/**
	 * Set only in handler case 0, and only when system_status is 1; otherwise it keeps its default
	 * of 0.
	 */
	private int work_status;
	/**
	 * Set in handler case 1 from catsetbeanone when system_systuts is 1.
	 */
	private int work_statusone;
	/**
	 * Work value sent by the onCreate work listener; handler case 0 also sets it to match the
	 * fetched state.
	 */
	private int wordstatus;
	/**
	 * Work value sent by the work listener that ReturnActivity installs.
	 */
	private int wordstatus_one;
	/**
	 * Service value sent by the onCreate service listener.
	 */
	private int wordstatusone;
	/**
	 * Service value sent by the service listener that ReturnActivity installs.
	 */
	private int wordstatustwo;

	/**
	 * Set true by handler case 3 when the service update replies with code "2", and false on code
	 * "4".
	 */
	private boolean changeStatusVali = false;
	/**
	 * Result of the onCreate fetch, written on a worker thread and read by handler case 0.
	 */
	private MydcbCarSetStates catsetbean;
	/**
	 * Result of the ReturnActivity fetch, read by handler case 1.
	 */
	private MydcbCarSetStates catsetbeanone;
	private ImageButton textseriver_status;
	private ImageButton textseriver_status_one;
	private SharedPreferences sp;
	/**
	 * Preferences handle opened in onResume; ReturnActivity reads it, so onResume must run before
	 * ReturnActivity.
	 */
	private SharedPreferences retrunsp;
	private Button returnButton;
	// 代车宝合作链接
	private Button developPlanbtn;
	/**
	 * Read in onCreate, then read again at click time by the driver-settings and business
	 * listeners.
	 */
	private String userType;// 用户类型
	/**
	 * Holds the same key, mobile_no, as mobileNo; the toggle listeners set in onCreate send
	 * updates with this value.
	 */
	private String mobile;
	private String mobileNo; // 手机号
	/**
	 * Login flag read in onResume and checked again inside ReturnActivity.
	 */
	private String loginSuccessone;
	/**
	 * Number used by the ReturnActivity fetch and by the listeners it installs.
	 */
	private String mobiletwo;

	// 常用联系人链接
	private Button cmmlinkmanBtn;
	// 我的业务link
	private Button mydcb_wdyw_btn;
	/**
	 * Raw JSON reply to a work-status update, parsed in handler case 2.
	 */
	private String resutsDate;
	/**
	 * Raw JSON reply to a service-status update, parsed in handler case 3.
	 */
	private String resutsDateone;
	// 我的代车宝 司机设置link
	private Button driver_set_btn;
	// 关于搭车宝
	private Button aboutus_btn;
	private LinearLayout linearLayout_usertype;
	// 用户信息
	private Button userInfoBtn;
	private String loginSuccess;
	/**
	 * Instance used only for getDriverServiceStatus; the two update calls are made through the
	 * class.
	 */
	private MydcbDriverSet mydcbDriverSet = new MydcbDriverSet();
	/**
	 * One per status button (openOrclose the service, openOrcloseone the work status), shared with
	 * the listeners installed in ReturnActivity. Every click on a button flips its own flag.
	 */
	boolean openOrclose = true;
	boolean openOrcloseone = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_dcb);

		uuserinfo = new UserInfo();
		catsetbean = new MydcbCarSetStates();
		textseriver_status = (ImageButton) this
				.findViewById(R.id.textseriver_status);
		textseriver_status_one = (ImageButton) this
				.findViewById(R.id.textseriver_status_one);
		linearLayout_usertype = (LinearLayout) this
				.findViewById(R.id.xxx_systemorword);
		developPlanbtn = (Button) this.findViewById(R.id.mydcb_dvpplan_btn);
		cmmlinkmanBtn = (Button) this.findViewById(R.id.commonman_linkman_btn);
		driver_set_btn = (Button) this.findViewById(R.id.driver_set_btn);
		returnButton = (Button) this.findViewById(R.id.returnButton);
		mydcb_wdyw_btn = (Button) this.findViewById(R.id.mydcb_wdyw_btn);
		aboutus_btn = (Button) this.findViewById(R.id.mydcb_aboutus_btn);
		userInfoBtn = (Button) this.findViewById(R.id.userinfo_btn);
		// 用户类型显示
		sp = getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE);
		mobile = sp.getString("mobile_no", "");
		userType = sp.getString("usertypes", "");
		loginSuccess = sp.getString("login_success", "");
		mobileNo = sp.getString("mobile_no", "");
		// 默认判断用户是否登录
		if (loginSuccess.equals("yes") == true
				&& mobileNo.equals("") != true) {
			// 账户类型确认
			if (userType.equals("1") || userType.equals("2")) {
				linearLayout_usertype.setVisibility(LinearLayout.VISIBLE);
				// 从网络获取默认状态
				new Thread() {
					@Override
					public void run() {
						// Runs off the main thread, so the blocking network fetch does not stall
						// the UI.
						catsetbean = mydcbDriverSet.getDriverServiceStatus(mobile);
						// A missing result posts code 5, the network-error toast. Otherwise
						// system_status is stored before code 0 is posted, so the handler sees the
						// new value.
						if (catsetbean == null
								|| catsetbean.equals("") == true) {
							msg = new Message();
							msg.what = 5;
							handler.sendMessage(msg);
						} else {
							system_status = catsetbean.getSystem_status();
							msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						}
					}
				}.start();

			}
			// Types "0", "3" and "4" hide the section. For example, "1" shows it and "3" hides it,
			// while an unlisted value such as "5" leaves it as the layout sets it.
			if (userType == "0" || userType.equals("3") || userType.equals("0")
					|| userType.equals("4") || userType == null) {
				linearLayout_usertype.setVisibility(LinearLayout.GONE);

			}

		}
		// ===========================我的代车宝link事件
		// ==================================
		// 返回
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				MyDCBActivity.this.finish();
			}
		});

		// 设置接单状态事件
		textseriver_status_one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 确认登录
				LoginStatus();
				// The flag alternates on each click, and work_status is not changed here, so the
				// value sent alternates. With work_status 0, clicks send 1, 0, 1, and so on, with
				// images ttt3, ttt4, ttt3.
				if (openOrcloseone) {
					if (work_status == 0) {
						textseriver_status_one
								.setImageResource(R.drawable.ttt3);
						wordstatus = 1;
					}
					if (work_status == 1) {
						textseriver_status_one
								.setImageResource(R.drawable.ttt4);
						wordstatus = 0;
					}

					// 向网络发送接单状态
					getUserLoginStatus(mobile, wordstatus);
					openOrcloseone = false;

				} else {
					if (work_status == 0) {
						textseriver_status_one
								.setImageResource(R.drawable.ttt4);
						wordstatus = 0;
					}
					if (work_status == 1) {
						textseriver_status_one
								.setImageResource(R.drawable.ttt3);
						wordstatus = 1;
					}
					// 向网络发送接单状态
					getUserLoginStatus(mobile, wordstatus);
					openOrcloseone = true;
				}

			}
		});
		// 设置接单服务事件
		textseriver_status.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 确认登录
				LoginStatus();
				// With system_status 1, the first click shows ttt2, disables the work toggle and
				// sends 0. The second click shows ttt1, re-enables it and sends 1.
				if (openOrclose) {
					if (system_status == 0) {
						textseriver_status_one.setEnabled(true);
						textseriver_status
								.setImageResource(R.drawable.ttt1);
						wordstatusone = 1;
					}
					if (system_status == 1) {
						textseriver_status.setImageResource(R.drawable.ttt2);
						textseriver_status_one
								.setImageResource(R.drawable.ttt4);
						textseriver_status_one.setEnabled(false);
						wordstatusone = 0;
					}
					// 向网络发送接单服务状态
					updateDriverSystemStatus(mobile, wordstatusone);
					openOrclose = false;

				} else {
					if (system_status == 0) {
						textseriver_status
								.setImageResource(R.drawable.ttt2);
						wordstatusone = 0;
					}
					if (system_status == 1) {
						textseriver_status_one.setEnabled(true);
						textseriver_status
								.setImageResource(R.drawable.ttt1);
						wordstatusone = 1;
					}
					// 向网络发送接单服务状态
					updateDriverSystemStatus(mobile, wordstatusone);
					openOrclose = true;
				}

			}
		});
		// 代车宝合作
		developPlanbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// 确定登录状态
				SharedPreferences sp = getSharedPreferences(
						"com.northdoo.garnerix", MODE_PRIVATE);
				String loginSuccess = sp.getString("login_success", "");
				String mobileNo = sp.getString("mobile_no", "");
				boolean isLogin = false;
				if (loginSuccess != null && !loginSuccess.equals("")
						&& mobileNo != null && !mobileNo.equals("")) {
					isLogin = true;
				}

				if (isLogin) {
					Intent intent = new Intent();
					intent.setClass(MyDCBActivity.this,
							DevelopPlanActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MyDCBActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}

			}
		});

		// 常用联系人
		cmmlinkmanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// 确定登录状态
				SharedPreferences sp = getSharedPreferences(
						"com.northdoo.garnerix", MODE_PRIVATE);
				String loginSuccess = sp.getString("login_success", "");
				String mobileNo = sp.getString("mobile_no", "");
				boolean isLogin = false;
				if (loginSuccess != null && !loginSuccess.equals("")
						&& mobileNo != null && !mobileNo.equals("")) {
					isLogin = true;
				}

				if (isLogin) {
					Intent intent = new Intent(MyDCBActivity.this,
							CommanLinkmanActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MyDCBActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}

			}
		});

		// 司机设置
		// ==============================================
		driver_set_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 确定登录状态
				SharedPreferences sp = getSharedPreferences(
						"com.northdoo.garnerix", MODE_PRIVATE);
				String loginSuccess = sp.getString("login_success", "");
				String mobileNo = sp.getString("mobile_no", "");
				// Refreshes the field, which the business listener and later clicks also read.
				userType = sp.getString("usertypes", "");
				boolean isLogin = false;
				if (loginSuccess != null && !loginSuccess.equals("")
						&& mobileNo != null && !mobileNo.equals("")) {
					isLogin = true;
				}
				if (isLogin) {
					// "0", "" and "4" get a no-permission toast, while "1", "2" and "3" open
					// driver settings. Any other value does nothing.
					if (userType.equals("0") || userType.equals("")) {
						Toast.makeText(MyDCBActivity.this, "您没有权限访问此功能",
								Toast.LENGTH_LONG).show();
					} else if (userType.equals("4")) {
						Toast.makeText(MyDCBActivity.this, "您没有权限访问此功能",
								Toast.LENGTH_LONG).show();
					} else if (userType.equals("2") || userType.equals("3")
							|| userType.equals("1")) {
						Intent intent = new Intent();
						intent.setClass(MyDCBActivity.this,
								Mydcb_DriverSet.class);
						// 业务类型
						SharedPreferences spone = getSharedPreferences(
								"com.northdoo.garnerix", MODE_PRIVATE);
						SharedPreferences.Editor editor = spone.edit();
						editor.putString("bizType", userType);
						// commit() writes synchronously, so bizType is stored before the next
						// screen starts.
						editor.commit();

						startActivity(intent);
					}

				} else {
					Intent intent = new Intent(MyDCBActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}

			}
		});
		// 我的业务1
		mydcb_wdyw_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 确定登录状态
				SharedPreferences sp = getSharedPreferences(
						"com.northdoo.garnerix", MODE_PRIVATE);
				String loginSuccess = sp.getString("login_success", "");
				String mobileNo = sp.getString("mobile_no", "");
				boolean isLogin = false;
				if (loginSuccess != null && !loginSuccess.equals("")
						&& mobileNo != null && !mobileNo.equals("")) {
					isLogin = true;
				}
				if (isLogin) {
					userType = sp.getString("usertypes", "");
					// Only types "1" to "4" open the business screen; any other value, including
					// "", shows a toast.
					if (!userType.equals("1") && !userType.equals("2")
							&& !userType.equals("3") && !userType.equals("4")) {
						Toast.makeText(MyDCBActivity.this, "你还没有参加过发展计划",
								Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent();
						intent.setClass(MyDCBActivity.this,
								MydcbbusinessoneActivity.class);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(MyDCBActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}

			}
		});
		// 关于搭车宝
		aboutus_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Falls back to "0.0.0" if the package lookup fails.
				String version = getVersion();

				AlertDialog.Builder builder = new AlertDialog.Builder(
						MyDCBActivity.this);
				builder.setIcon(R.drawable.ic_launcher);
				builder.setTitle("关于");
				builder.setMessage("搭车宝android版\n版本:"
						+ version
						+ "\n\n"
						+ "搭车宝介绍\n"
						+ "    示例公司是基于移动互联网、位置服务的智能化租车信息服务及智能化资源整合利用，是一家基于C2C模式的电子商务公司。\n"
						+ "    '搭车宝'系统是基于卫星定位、LBS和移动互联网技术，方便客户查找身边车辆和代驾的O2O平台，用户在智能手机安装客户端后，可用手机查找服务、支付车费、对司机评价,建立信息备忘，避免纠纷。\n"
						+ "    我们的目标是：资源共享、简捷用车、绿色出行、节能环保！\n\n"
						+ "我们的微博:\n" + "    http://weibo.example/sample\n\n"
						+ "我们的电话:\n" + "    400-0000-000\n\n" + "我们的网址:\n"
						+ "    www.sample.example\n\n"
						+ "Copyright © 2012 示例公司\n"
						+ "   ");
				// The listener is empty because an AlertDialog button dismisses the dialog on its
				// own.
				builder.setPositiveButton("关闭",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.show();
			}
		});

		// 用户信息
		userInfoBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// 确定登录状态
				SharedPreferences sp = getSharedPreferences(
						"com.northdoo.garnerix", MODE_PRIVATE);
				String loginSuccess = sp.getString("login_success", "");
				String mobileNo = sp.getString("mobile_no", "");
				boolean isLogin = false;
				if (loginSuccess != null && !loginSuccess.equals("")
						&& mobileNo != null && !mobileNo.equals("")) {
					isLogin = true;
				}
				if (isLogin) {

					Intent intent = new Intent();
					intent.setClass(MyDCBActivity.this, UserInfoActivity.class);
					startActivity(intent);

				} else {
					Intent intent = new Intent(MyDCBActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}

			}
		});

	}

	// 处理网络线程返回的结果
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is built during field initialisation on the main thread, so every case
			// runs on the UI thread. Codes: 0 is the onCreate fetch, 1 is the onResume fetch, 2 is
			// a work-update reply, 3 is a service-update reply, and 4 and 5 are fetch failures.
			switch (msg.what) {
			// 判断 接单服务按钮
			case 0:
				// With service off, both toggles show their off images. With service on, the work
				// image follows the fetched work_status; a status other than 0 or 1 leaves the
				// image unchanged.
				if (system_status == 0) {

					textseriver_status.setImageResource(R.drawable.ttt2);
					textseriver_status_one.setImageResource(R.drawable.ttt4);
				}
				if (system_status == 1) {

					textseriver_status.setImageResource(R.drawable.ttt1);
					work_status = catsetbean.getWork_status();
					switch (work_status) {
					case 0:
						wordstatus = 0;
						textseriver_status_one
								.setImageResource(R.drawable.ttt4);

						break;

					case 1:
						wordstatus = 1;
						textseriver_status_one
								.setImageResource(R.drawable.ttt3);

						break;
					}

				}

				break;
			case 1:
				// Resets both toggle flags, so the next click on either toggle takes its first
				// branch against the freshly fetched state.
				openOrclose = true;
				openOrcloseone = true;
				if (system_systuts == 0) {

					textseriver_status.setImageResource(R.drawable.ttt2);
					textseriver_status_one.setImageResource(R.drawable.ttt4);
					// The work toggle cannot be clicked while the service is off.
					textseriver_status_one.setEnabled(false);
				}
				if (system_systuts == 1) {

					textseriver_status.setImageResource(R.drawable.ttt1);
					work_statusone = catsetbeanone.getWork_status();
					switch (work_statusone) {
					case 0:
						textseriver_status_one
								.setImageResource(R.drawable.ttt4);

						break;

					case 1:
						textseriver_status_one
								.setImageResource(R.drawable.ttt3);

						break;
					}

				}

				break;
			case 2:
				try {
					// If the reply is not JSON or has no code field, the exception is caught and a
					// connection-error toast is shown. Code "4" shows a settings-error toast, and
					// code "2" needs no action.
					JSONObject jsonobject = new JSONObject(resutsDate);
					String code = jsonobject.getString("code");
					if (code.equals("2") == true) {
					}
					if (code.equals("4") == true) {
						Toast.makeText(MyDCBActivity.this, "您设置有误",
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(MyDCBActivity.this, "搭车宝服务连接有误,请稍后再试...",
							Toast.LENGTH_LONG).show();
				}
				break;
			case 3:
				try {
					// Same parsing as case 2, but for the service reply; it also records the
					// outcome in changeStatusVali.
					JSONObject jsonobject = new JSONObject(resutsDateone);
					String code = jsonobject.getString("code");
					if (code.equals("2") == true) {
						changeStatusVali = true;
					}
					if (code.equals("4") == true) {
						Toast.makeText(MyDCBActivity.this, "设置有误,请检查手机网络",
								Toast.LENGTH_LONG).show();
						changeStatusVali = false;
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(MyDCBActivity.this, "搭车宝服务连接有误,请稍后再试...",
							Toast.LENGTH_LONG).show();
				}
				break;

			// 显示 网络故障
			case 4:
				// Code 4 comes from the ReturnActivity fetch and code 5 from the onCreate fetch;
				// both show the same toast.
				Toast.makeText(MyDCBActivity.this, "请检查手机网络",
						Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(MyDCBActivity.this, "请检查手机网络",
						Toast.LENGTH_LONG).show();
				break;
			}

		}

	};

	@Override
	protected void onResume() {
		// Runs after onCreate when the screen first appears, and again whenever the user returns
		// to it, for example from LoginActivity.
		super.onResume();
		retrunsp = getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE);
		loginSuccessone = retrunsp.getString("login_success", "");
		String mobileNo = retrunsp.getString("mobile_no", "");
		if (loginSuccessone.equals("yes") == true
				&& mobileNo.equals("") != true) {
			// Both branches call ReturnActivity, so any logged-in state with a stored number
			// triggers a refresh.
			if (mobileNo != mobile) {
				ReturnActivity();
			} else if (mobileNo.equals(mobile) == true) {
				ReturnActivity();
			}
		} else {

			// When logged out, the status section is hidden even if onCreate had shown it.
			linearLayout_usertype.setVisibility(LinearLayout.GONE);
		}

	}

	/**
	 * Repeats the onCreate fetch using the values read in onResume. It also replaces both toggle
	 * listeners, because a view keeps only one click listener, so later clicks use system_systuts,
	 * work_statusone and mobiletwo.
	 */
	private void ReturnActivity() {
		mobiletwo = retrunsp.getString("mobile_no", "");
		String userTypeone = retrunsp.getString("usertypes", "");
		if (loginSuccessone.equals("yes") == true
				&& mobiletwo.equals("") != true) {
			// 账户类型确认
			if (userTypeone.equals("1") || userTypeone.equals("2")) {
				linearLayout_usertype.setVisibility(LinearLayout.VISIBLE);
				// 从网络获取默认状态
				new Thread() {
					@Override
					public void run() {
						catsetbeanone = mydcbDriverSet
								.getDriverServiceStatus(mobiletwo);
						if (catsetbeanone == null
								|| catsetbeanone.equals("") != true) {
							// A null result posts code 4. Otherwise system_systuts is stored
							// before code 1 is posted.
							if (catsetbeanone == null
									|| catsetbeanone.equals("") == true) {
								Message msg = new Message();
								msg.what = 4;
								handler.sendMessage(msg);
							} else {
								system_systuts = catsetbeanone
										.getSystem_status();
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							}
						}
					}
				}.start();
				// 设置接单状态
				textseriver_status_one.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 确认登录
						LoginStatus();
						// The same alternation as in onCreate, but driven by work_statusone. With
						// work_statusone 1, clicks send 0, 1, 0, and so on.
						if (openOrcloseone) {
							if (work_statusone == 0) {
								textseriver_status_one
										.setImageResource(R.drawable.ttt3);
								wordstatus_one = 1;
							}
							if (work_statusone == 1) {
								textseriver_status_one
										.setImageResource(R.drawable.ttt4);
								wordstatus_one = 0;
							}

							// 向网络发送接单状态
							getUserLoginStatus(mobiletwo, wordstatus_one);
							openOrcloseone = false;

						} else {
							if (work_statusone == 0) {
								textseriver_status_one
										.setImageResource(R.drawable.ttt4);
								wordstatus_one = 0;
							}
							if (work_statusone == 1) {
								textseriver_status_one
										.setImageResource(R.drawable.ttt3);
								wordstatus_one = 1;
							}
							// 向网络发送接单状态
							getUserLoginStatus(mobiletwo, wordstatus_one);
							openOrcloseone = true;
						}

					}
				});
				// 设置接单服务事件
				textseriver_status.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 确认登录
						LoginStatus();
						// Unlike the onCreate listener, the second click with system_systuts 0
						// also resets the work image and disables the work toggle, which matches
						// the first-click branch for status 1.
						if (openOrclose) {
							if (system_systuts == 0) {
								textseriver_status_one.setEnabled(true);
								textseriver_status
										.setImageResource(R.drawable.ttt1);
								wordstatustwo = 1;
							}
							if (system_systuts == 1) {
								textseriver_status
										.setImageResource(R.drawable.ttt2);
								textseriver_status_one
										.setImageResource(R.drawable.ttt4);
								textseriver_status_one.setEnabled(false);
								wordstatustwo = 0;
							}
							// 向网络发送接单服务状态
							updateDriverSystemStatus(mobiletwo, wordstatustwo);
							openOrclose = false;

						} else {
							if (system_systuts == 0) {
								textseriver_status
										.setImageResource(R.drawable.ttt2);
								textseriver_status_one
										.setImageResource(R.drawable.ttt4);
								textseriver_status_one.setEnabled(false);
								wordstatustwo = 0;
							}
							if (system_systuts == 1) {
								textseriver_status_one.setEnabled(true);
								textseriver_status
										.setImageResource(R.drawable.ttt1);
								wordstatustwo = 1;
							}
							// 向网络发送接单服务状态
							updateDriverSystemStatus(mobiletwo, wordstatustwo);
							openOrclose = true;
						}

					}
				});
			}
			// Uses the same hiding rule as onCreate, applied to the freshly read type.
			if (userTypeone == "0" || userTypeone.equals("3")
					|| userTypeone.equals("0") || userTypeone.equals("4")
					|| userTypeone == null) {
				linearLayout_usertype.setVisibility(LinearLayout.GONE);

			}

		}
	}

	// ============================
	// 确认登录
	public void LoginStatus() {
		// Opens LoginActivity when either login_success or mobile_no is empty. It returns nothing,
		// so callers go on regardless of the result.
		SharedPreferences sp = getSharedPreferences("com.northdoo.garnerix",
				MODE_PRIVATE);
		String loginSuccess = sp.getString("login_success", "");
		String mobileNo = sp.getString("mobile_no", "");
		boolean isLogin = false;
		if (loginSuccess != null && !loginSuccess.equals("") && mobileNo != null
				&& !mobileNo.equals("")) {
			isLogin = true;
		}
		if (isLogin != true) {
			Intent intent = new Intent(MyDCBActivity.this, LoginActivity.class);
			startActivity(intent);
		}
	}

	// 得到版本号
	public String getVersion() {

		// Returned unchanged when the package lookup throws NameNotFoundException.
		String version = "0.0.0";
		PackageManager packageManager = getPackageManager();

		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	// ==========================以下为网络接口部分===============================

	public void getUserLoginStatus(final String mobile, final int workstatus) {

		// The parameter mobile hides the field of the same name. The thread stores the reply in
		// resutsDate before posting code 2, so handler case 2 reads this reply.
		new Thread() {

			@Override
			public void run() {
				resutsDate = MydcbDriverSet.updateDriverServiceStatus(mobile,
						String.valueOf(workstatus));
				msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}.start();
	}

	public void updateDriverSystemStatus(final String mobile,
			final int wordstatusone) {
		new Thread() {

			@Override
			public void run() {
				// Stores the reply in resutsDateone before posting code 3, which handler case 3
				// parses.
				resutsDateone = MydcbDriverSet.updateDriverSystemStatus(mobile,
						String.valueOf(wordstatusone));
				msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			}
		}.start();
	}

	// ///按键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the activity, and the key event is still passed on to the superclass.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
