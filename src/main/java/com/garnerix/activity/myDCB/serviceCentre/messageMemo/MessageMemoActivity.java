/*
 * Runs the memo centre screen, which has three tabs: send memo, view memos and system notices.
 * onCreate checks the network and the service first, and only then finds the views and wires up
 * the listeners. The view and notice tab buttons switch panels, open a progress dialog and start a
 * worker runnable. That runnable fetches a list from MessageCentre and binds it on the UI thread.
 * Tapping a memo row calls viewMemoList, which copies the conversation into LocationDatabase,
 * shows it from there, and opens SendMemoActivity when a message is tapped. The send buttons check
 * the typed number with ifWrtNo and start SendMemoActivity with the number, a memo type and
 * servicerType.
 */
package com.garnerix.activity.myDCB.serviceCentre.messageMemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.biz.myDCB.MessageCentre;
import com.garnerix.biz.myDCB.MydcbDriverSet;
import com.garnerix.db.LocationDatabase;
import com.garnerix.util.Network;
import com.garnerix.util.Validate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * All views are kept as fields because the listeners and runnables set up in onCreate still use
 * them after it returns.
 */
public class MessageMemoActivity extends Activity {

	/**
	 * These are the panels for the send, view and notice tabs; each tab button shows one of them
	 * and hides the other two.
	 */
	private LinearLayout fsll;
	private LinearLayout ckll;
	private LinearLayout xttzll;
	private RadioGroup rg;
	private RadioButton rb1;
	private RadioButton rb2;
	private EditText opsPhnNo;
	private Button accbtn;
	private Button carbtn;
	private Button datebtn;
	private Button othbtn;
	private Button prcbtn;
	private Button xttzbtn;
	private Button clcbtn;
	private Button fsmemobtn;
	private Button ckmemobtn;
	/**
	 * Each showDialog call replaces this, and onCreate and the worker runnables close whichever
	 * instance was created last.
	 */
	private ProgressDialog dialog;
	private ListView ckmemolv;
	private ListView showdetailMemoLv;
	private LocationDatabase db;
	/**
	 * The user's own number, read from shared preferences in onCreate and empty when none is
	 * stored; it goes into every server call and is compared against typed and listed numbers.
	 */
	private String mobile;
	/**
	 * The last counterpart number, trimmed from the input box by a send button before it starts
	 * SendMemoActivity.
	 */
	private String phoneNo;
	private String servicerType="1";// 自己还是运营部
	/**
	 * The worker thread in runnable writes this list, and the UI thread reads it when binding the
	 * adapter and when a row is tapped.
	 */
	private List<Map<String, Object>> ckMemolist;
	private List<Map<String, Object>> newMemoList;
	private NotificationManager notificationManager;
	/**
	 * Only chooseType changes this: the first time it is empty it takes the input box text, and it
	 * keeps that number for later choices.
	 */
	private String paramPhoneNo = "";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servicecentre_messagecentre);
		// 1.进行网络的判断
		boolean networkStatus = Network.isNetworkAvailable(this);
		// If either check fails, the exit dialog is shown and none of the views below are looked
		// up or wired, so the view fields stay null.
		if (!networkStatus)
			networkErrorExitSystem("无法连接网络，请检查网络设置!");
		else {
			// 2.连接搭车宝进行双方的验证
			boolean rc7 = Network.rc7Status();
			if (!rc7)
				networkErrorExitSystem("搭车宝服务调用失败!");
			else {

				// 3.初始化各个控件
				opsPhnNo = (EditText) findViewById(R.id.opsidePhoneNo);
				fsll = (LinearLayout) findViewById(R.id.ll_msgCtr_fsmemo);
				ckll = (LinearLayout) findViewById(R.id.ll_msgCtr_ckmemo);
				xttzll = (LinearLayout) findViewById(R.id.ll_msgCtr_xttz);
				ckmemolv = (ListView) findViewById(R.id.lv_msgCtr_showMemeList);
				xttzlv = (ListView) findViewById(R.id.lv_msgCtr_xttzList);
				showdetailMemoLv = (ListView) findViewById(R.id.lv_msgCtr_showMemeList_list);
				fsmemobtn = (Button) findViewById(R.id.btn_msgCtr_fsmemo);
				ckmemobtn = (Button) findViewById(R.id.btn_msgCtr_ckmemo);
				xttzbtn = (Button) findViewById(R.id.btn_msgCtr_xttz);
				rg = (RadioGroup) findViewById(R.id.rg_srcCtr_choose);
				rb1 = (RadioButton) findViewById(R.id.rb_srcCtr_opsPrc);
				rb2 = (RadioButton) findViewById(R.id.rb_srcCtr_myPrc);
				// servicerType starts as "1" and changes only here, so it stays "1" until the
				// other radio button is picked; every send button passes on the current value.
				rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == rb1.getId()) {
							servicerType = "1";// 运营部
						}
						if (checkedId == rb2.getId()) {
							servicerType = "2";// 自己
						}
					}
				});
				db = new LocationDatabase(this);
				mobile = this.getSharedPreferences("com.northdoo.garnerix",
						MODE_PRIVATE).getString("mobile_no", "");
				notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// 4.查找是否有新备忘录信息
				if (Integer.valueOf(getIntent().getIntExtra("MemoNo", 0)) > 0) {
					int newMemoNo = Integer.valueOf(getIntent().getIntExtra(
							"MemoNo", 0));
					if (newMemoNo >= 1) {

						notificationManager.cancel(0);
						Toast.makeText(this, "您有" + newMemoNo + "条新备忘消息!!",
								Toast.LENGTH_SHORT).show();
						fsll.setVisibility(View.INVISIBLE);
						ckll.setVisibility(View.VISIBLE);
						xttzll.setVisibility(View.INVISIBLE);
						ckmemolv.setVisibility(View.VISIBLE);
						showdetailMemoLv.setVisibility(View.INVISIBLE);
						xttzlv.setVisibility(View.INVISIBLE);
						fsmemobtn.setBackgroundResource(R.drawable.fs1);
						ckmemobtn.setBackgroundResource(R.drawable.ck2);
						xttzbtn.setBackgroundResource(R.drawable.tz1);
						// The dialog opens before the server call, and each outcome below closes
						// it: the catch, the successful bind, or the empty branch.
						showDialog();

						newMemoList = new ArrayList<Map<String, Object>>();
						// This fetch runs directly in onCreate on the UI thread, unlike the tab
						// handlers, which use worker threads. If it throws, newMemoList stays the
						// empty list created above, so the else branch also shows its failure
						// toast.
						try {
							newMemoList = MessageCentre
									.getViewNewMemo(mobile, "0");
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(this, "连接服务器出错啦,请稍候再试!",
									Toast.LENGTH_LONG).show();
							dialog.cancel();
						}
						if (newMemoList.size() > 0) {
							// Each row shows one server map's O_ORGUID, creation time and "new"
							// field.
							SimpleAdapter sd = new SimpleAdapter(this,
									newMemoList,
									R.layout.servicecentre_messagecentre_showmemolist,
									new String[] { "O_ORGUID",
											"create_datetime", "new" },
									new int[] { R.id.tv_msgCtrmemoList_phoneNo,
											R.id.tv_msgCtrmemoList_time,
											R.id.tv_msgCtrmemoList_newmsg });
							ckmemolv.setAdapter(sd);
							dialog.cancel();
							ckmemolv
									.setOnItemClickListener(new OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int position, long arg3) {
											// position indexes newMemoList in the order the
											// adapter received it, so the tapped row's O_ORGUID
											// becomes the counterpart number for viewMemoList.
											String phone = newMemoList.get(
													position).get("O_ORGUID")
													.toString();
											viewMemoList(phone);
										}
									});
						} else {
							Toast.makeText(this, "获取新消息失败!", Toast.LENGTH_LONG)
									.show();
							dialog.cancel();
						}
					}
				}
				// 5."发送备忘"单击进入发送备忘录页面
				fsmemobtn.setOnClickListener(new OnClickListener() {
					// This only switches panels and button images; the send tab loads nothing from
					// the server.
					public void onClick(View v) {
						fsll.setVisibility(View.VISIBLE);
						ckll.setVisibility(View.INVISIBLE);
						xttzll.setVisibility(View.INVISIBLE);
						fsmemobtn.setBackgroundResource(R.drawable.fs2);
						ckmemobtn.setBackgroundResource(R.drawable.ck1);
						xttzbtn.setBackgroundResource(R.drawable.tz1);
					}
				});
				// 6."查看备忘"单击进入查看备忘录页面
				ckmemobtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						fsll.setVisibility(View.INVISIBLE);
						ckll.setVisibility(View.VISIBLE);
						xttzll.setVisibility(View.INVISIBLE);
						// Inside the view panel, the summary list is shown and the detail list
						// hidden, so coming back from a conversation shows the list again.
						ckmemolv.setVisibility(View.VISIBLE);
						showdetailMemoLv.setVisibility(View.INVISIBLE);
						xttzlv.setVisibility(View.INVISIBLE);
						fsmemobtn.setBackgroundResource(R.drawable.fs1);
						ckmemobtn.setBackgroundResource(R.drawable.ck2);
						xttzbtn.setBackgroundResource(R.drawable.tz1);
						// 开启线程
						showDialog();
						new Thread(runnable).start();
					}
				});
				// 7."系统通知"单击进入系统通知页面
				xttzbtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						fsll.setVisibility(View.INVISIBLE);
						ckll.setVisibility(View.INVISIBLE);
						xttzll.setVisibility(View.VISIBLE);
						ckmemolv.setVisibility(View.INVISIBLE);
						showdetailMemoLv.setVisibility(View.INVISIBLE);
						xttzlv.setVisibility(View.VISIBLE);
						fsmemobtn.setBackgroundResource(R.drawable.fs1);
						ckmemobtn.setBackgroundResource(R.drawable.ck1);
						xttzbtn.setBackgroundResource(R.drawable.tz2);
						// 开启线程
						showDialog();
						// runnable1 closes the dialog field on both its error path and its bind
						// path, so the dialog must exist before the thread starts.
						new Thread(runnable1).start();
					}
				});
				// 8."返回"
				clcbtn = (Button) findViewById(R.id.clebtn_msgcentre);
				// Back just finishes this activity; nothing on the screen is saved.
				clcbtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
				// 9.定制业务
				prcbtn = (Button) findViewById(R.id.btn_msgcentre_prcMemo);
				prcbtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// ifWrtNo shows its own toast when it rejects a number, so a rejected
						// number simply ends the click.
						boolean vl = ifWrtNo();
						if (vl) {
							phoneNo = opsPhnNo.getText().toString().trim();
							// 判断是否为搭车宝并且是价格发
							Map<String, Object> map = MydcbDriverSet
									.getBothPrice(mobile, phoneNo);
							String result = map.get("type").toString();
							if (result.equals("0")) {
								Toast.makeText(MessageMemoActivity.this,
										"此号码不是搭车宝用户或没有开通此业务哦!",
										Toast.LENGTH_SHORT).show();

							} else {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								phoneNo = opsPhnNo.getText().toString().trim();
								String content = map.get("content").toString();
								bundle.putString("phoneNo", phoneNo);
								bundle.putString("memoType", result);
								bundle.putString("content", content);
								bundle.putString("servicerType", servicerType);
								intent.putExtras(bundle);
								intent.setClass(MessageMemoActivity.this,
										SendMemoActivity.class);
								MessageMemoActivity.this.startActivity(intent);
							}
						}
					}
				});
				// 10.进行时间预约
				datebtn = (Button) findViewById(R.id.btn_msgcentre_dateMemo);
				// This button and the next three differ only in the fixed memoType string they
				// send; none of them sends content, and each sends the trimmed input and the
				// current servicerType.
				datebtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						boolean vl = ifWrtNo();
						if (vl) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							phoneNo = opsPhnNo.getText().toString().trim();
							bundle.putString("phoneNo", phoneNo);
							bundle.putString("memoType", "message_jiecheweizhi");
							bundle.putString("servicerType", servicerType);
							intent.putExtras(bundle);
							intent.setClass(MessageMemoActivity.this,
									SendMemoActivity.class);
							MessageMemoActivity.this.startActivity(intent);
						}
					}
				});
				// 11.交接车 ------------
				carbtn = (Button) findViewById(R.id.btn_msgcentre_carMemo);
				// The same flow as the date button, with the handover memo type.
				carbtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						boolean vl = ifWrtNo();
						if (vl) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							phoneNo = opsPhnNo.getText().toString().trim();
							bundle.putString("phoneNo", phoneNo);
							bundle.putString("memoType", "message_jiaojieche");
							bundle.putString("servicerType", servicerType);
							intent.putExtras(bundle);
							intent.setClass(MessageMemoActivity.this,
									SendMemoActivity.class);
							MessageMemoActivity.this.startActivity(intent);
						}
					}
				});
				// 12.结算确认
				accbtn = (Button) findViewById(R.id.btn_msgcentre_actMemo);
				// The same flow as the date button, with the settlement memo type.
				accbtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						boolean vl = ifWrtNo();
						if (vl) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							phoneNo = opsPhnNo.getText().toString().trim();
							bundle.putString("phoneNo", phoneNo);
							bundle.putString("memoType", "message_jiesuan");
							bundle.putString("servicerType", servicerType);
							intent.putExtras(bundle);
							intent.setClass(MessageMemoActivity.this,
									SendMemoActivity.class);
							MessageMemoActivity.this.startActivity(intent);
						}
					}
				});
				// 13.其它选项
				othbtn = (Button) findViewById(R.id.btn_msgcentre_othMemo);
				// The same flow as the date button, with the catch-all memo type.
				othbtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						boolean vl = ifWrtNo();
						if (vl) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							phoneNo = opsPhnNo.getText().toString().trim();
							bundle.putString("phoneNo", phoneNo);
							bundle.putString("memoType", "message_qita");
							bundle.putString("servicerType", servicerType);
							intent.putExtras(bundle);
							intent.setClass(MessageMemoActivity.this,
									SendMemoActivity.class);
							MessageMemoActivity.this.startActivity(intent);
						}
					}
				});
			}
		}
	}

	// 选择备忘录类型
	private void chooseType() {
		// Each of the three dialog buttons opens a screen for paramPhoneNo. The positive and
		// neutral buttons open SendMemoActivity with a fixed memoType; the negative button opens
		// ShowCarPriceListActivity with only the number.
		new AlertDialog.Builder(this)
				.setTitle("温馨提醒")
				.setMessage("请选择备忘类型!")
				.setPositiveButton("搭车", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (paramPhoneNo.length() <= 0) {
							paramPhoneNo = opsPhnNo.getText().toString().trim();
						}
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("phoneNo", paramPhoneNo);
						bundle.putString("memoType", "搭车备忘");
						intent.putExtras(bundle);
						intent.setClass(MessageMemoActivity.this,
								SendMemoActivity.class);
						MessageMemoActivity.this.startActivity(intent);
					}
				})
				.setNegativeButton("租车", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (paramPhoneNo.length() <= 0) {
							paramPhoneNo = opsPhnNo.getText().toString().trim();
						}
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("phoneNo", paramPhoneNo);
						intent.putExtras(bundle);
						intent.setClass(MessageMemoActivity.this,
								ShowCarPriceListActivity.class);
						MessageMemoActivity.this.startActivity(intent);
					}
				})
				.setNeutralButton("代驾", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (paramPhoneNo.length() <= 0) {
							paramPhoneNo = opsPhnNo.getText().toString().trim();
						}
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("phoneNo", paramPhoneNo);
						bundle.putString("memoType", "代驾备忘");
						intent.putExtras(bundle);
						intent.setClass(MessageMemoActivity.this,
								SendMemoActivity.class);
						MessageMemoActivity.this.startActivity(intent);
					}
				}).show();
	}

	/**
	 * 判断是否填写
	 */
	private boolean ifWrtNo() {
		// Returns true only when Validate accepts the text and it differs from the user's own
		// number; each failure shows one toast and returns false.
		String value = opsPhnNo.getText().toString();
		//手机验证
		boolean ifhvValue = Validate.validatePhoneNumber(value);
		if (ifhvValue == false) {
			Toast.makeText(MessageMemoActivity.this, "请填写正确的手机号码!",
					Toast.LENGTH_SHORT).show();
		} else {
			if (value.equals(mobile)) {
				Toast.makeText(MessageMemoActivity.this, "输入号码有误!不能填自己的号码!",
						Toast.LENGTH_SHORT).show();
				ifhvValue = false;
			} 
		}

		return ifhvValue;
	}

	/**
	 * 显示消息框
	 */
	private void showDialog() {
		// Builds a new cancelable spinner on every call and stores it in dialog, the field that
		// each loader closes when it finishes.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("进度状态");
		dialog.setMessage("正在查询信息...");
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.show();
	}

	/*
	 * 显示 备忘录对象数据
	 */
	private Handler handler = new Handler();
	/**
	 * Runs on a worker thread started by the tab, so the server call does not block the UI; the
	 * Toast and adapter calls go back to the UI thread.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// If this call throws, ckMemolist keeps whatever an earlier run stored, which is
				// null on the first run. The UI step below then binds that old list or reports
				// that no memos exist.
				ckMemolist = MessageCentre.getMemoList(mobile, 0, 200);
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MessageMemoActivity.this, "连接服务器出错啦,请稍候再试!",
								Toast.LENGTH_LONG).show();
					}
				});
			}
			// Binding always runs on the UI thread after the fetch, whether the fetch succeeded or
			// not.
			runOnUiThread(new Runnable() {
				public void run() {
					if (ckMemolist != null && ckMemolist.size() > 0) {
						SimpleAdapter sd = new SimpleAdapter(
								MessageMemoActivity.this,
								ckMemolist,
								R.layout.servicecentre_messagecentre_showmemolist,
								new String[] { "phone", "time" }, new int[] {
										R.id.tv_msgCtrmemoList_phoneNo,
										R.id.tv_msgCtrmemoList_time });
						ckmemolv.setAdapter(sd);
						dialog.cancel();
						ckmemolv.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
								// A tapped row uses the phone field of the same list that fed the
								// adapter and opens that conversation through viewMemoList.
								String phone = ckMemolist.get(position).get("phone")
										.toString();
								viewMemoList(phone);
							}
						});
					} else {
						Toast.makeText(MessageMemoActivity.this, "您还没有写过备忘哦!",
								Toast.LENGTH_LONG).show();
						dialog.cancel();
					}
				}
			});

		}
	};

	/*
	 * 显示系统通知
	 */
	private ListView xttzlv;
	/**
	 * Loads system notices on a worker thread and binds them to xttzlv. Only IllegalStateException
	 * is caught; it shows a toast, closes the dialog and returns before the binding step.
	 */
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			final List<Map<String, Object>> list;
			try {
				list = MessageCentre.getSystemMsg(mobile, "0");
			} catch (IllegalStateException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MessageMemoActivity.this, "连接服务器出错啦,请稍候再试!",
								Toast.LENGTH_LONG).show();
						dialog.cancel();
					}
				});
				return;
			}
			runOnUiThread(new Runnable() {
				public void run() {
					// A non-null list is bound even when it is empty, which clears rows from an
					// earlier load. The toast covers both null and empty lists, and the dialog is
					// closed in every case.
					if (list != null) {
						SimpleAdapter sadp = new SimpleAdapter(MessageMemoActivity.this,
								list, R.layout.servicecentre_messagecentre_xttzlist,
								new String[] { "content", "time" }, new int[] {
										R.id.msgctr_zttzlist_content_tv,
										R.id.msgctr_zttzlist_time_tv });
						xttzlv.setAdapter(sadp);
					}
					if (list == null || list.size() <= 0) {
						Toast.makeText(MessageMemoActivity.this, "暂时还没有系统通知呢!",
								Toast.LENGTH_LONG).show();
					}
					dialog.cancel();
				}
			});
		}
	};

	// ----------------------
	/*
	 * 查看备忘对话列表
	 */
	public void viewMemoList(String phone) {
		// Copies one conversation from the server into the local store, then builds the detail
		// list from the store alone. If messages are already stored, the newest local id is
		// compared with the msgId of the first row the server returns for "0". For example, local
		// max 15 and server id 18 differ, so the rows fetched with "15" are inserted. If nothing
		// is stored, every row fetched with "0" is inserted.
		List<Map<String, Object>> detaillist;
		String maxIdstr;
		int msgCount = 0;
		try {
			msgCount = db.countMemo(phone);
			if (msgCount > 0) {
				int maxId = db.getMaxId(phone);
				maxIdstr = String.valueOf(maxId);
				List<Map<String, Object>> l1 = MessageCentre
						.getShowDetaiMemoList(mobile, phone, "0");
				// An empty reply falls back to maxIdstr, so the comparison below matches and no
				// second fetch is made.
				String l1Id = l1.isEmpty() ? maxIdstr : l1.get(0).get("msgId").toString();
				if (!l1Id.equals(maxIdstr)) {
					detaillist = MessageCentre.getShowDetaiMemoList(mobile, phone,
							maxIdstr);
					if (detaillist.size() > 0) {
						for (Map<String, Object> dMap : detaillist) {
							String msgId = dMap.get("msgId").toString();
							ContentValues cv = new ContentValues();
							cv.put("", "");
							// Each message is stored as seven strings in a fixed order: msgId,
							// time, content, srcPhone, trgPhone, type, msgGroupId.
							db.insertMemo(new String[] { msgId,
									dMap.get("time").toString(),
									dMap.get("content").toString(),
									dMap.get("srcPhone").toString(),
									dMap.get("trgPhone").toString(),
									dMap.get("type").toString(),
									dMap.get("msgGroupId").toString() });
						}
					}
				}
			} else {
				maxIdstr = "0";
				detaillist = MessageCentre.getShowDetaiMemoList(mobile, phone,
						maxIdstr);
				if (detaillist.size() > 0) {
					for (Map<String, Object> dMap : detaillist) {
						String msgId = dMap.get("msgId").toString();
						// This uses the same seven-field order as the insert in the branch above.
						db.insertMemo(new String[] { msgId,
								dMap.get("time").toString(),
								dMap.get("content").toString(),
								dMap.get("srcPhone").toString(),
								dMap.get("trgPhone").toString(),
								dMap.get("type").toString(),
								dMap.get("msgGroupId").toString() });
					}
				}

			}
		} catch (IllegalStateException e) {
			// An unreadable reply leaves the store as it is; the stored conversation is still shown.
			e.printStackTrace();
			Toast.makeText(this, "连接服务器出错啦,请稍候再试!", Toast.LENGTH_LONG).show();
		}
		// --------------------from sqlite db
		List<DialogBean> daglist = db.queryAllMemoList(phone);
		final List<DialogBean> newlist = new ArrayList<DialogBean>();
		for (int i = 0; i < daglist.size(); i++) {
			DialogBean dialogBean;
			String phnNoStr = daglist.get(i).getSrcPhone();
			// Messages sent from the user's own number use the left layout and all others use the
			// right one, so a sent memo sits on the left and the counterpart's reply on the right.
			if (phnNoStr.equals(mobile))
				dialogBean = new DialogBean(daglist.get(i).getTime(),
						daglist.get(i).getContent(), daglist.get(i)
								.getMemoGroupId(), R.layout.msgcentre_list_left,
						daglist.get(i).getSrcPhone(), daglist.get(i)
								.getTrgPhone());
			else
				dialogBean = new DialogBean(daglist.get(i).getTime(),
						daglist.get(i).getContent(), daglist.get(i)
								.getMemoGroupId(),
						R.layout.msgcentre_list_right, daglist.get(i)
								.getSrcPhone(), daglist.get(i).getTrgPhone());
			newlist.add(dialogBean);
		}
		// Showing the detail list hides both summary lists, and they stay hidden until a tab
		// button resets their visibility.
		showdetailMemoLv.setVisibility(View.VISIBLE);
		xttzlv.setVisibility(View.GONE);
		ckmemolv.setVisibility(View.GONE);

		// --------------------------------------
		BaseAdapterText adapterText = new BaseAdapterText(this, newlist);
		showdetailMemoLv.setAdapter(adapterText);
		showdetailMemoLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				DialogBean listBean = newlist.get(position);
				String msgGroupId = listBean.getMemoGroupId();
				String srcPhone = listBean.getSrcPhone();
				String trgPhone = listBean.getTrgPhone();
				String phoneNo;
				// The counterpart is whichever end of the tapped message is not the user's own
				// number.
				if (srcPhone.equals(mobile))
					phoneNo = trgPhone;
				else
					phoneNo = srcPhone;

				Intent intent = new Intent();
				Bundle bd = new Bundle();
				// The bundle below receives the local phoneNo, not this field.
				MessageMemoActivity.this.phoneNo = opsPhnNo.getText().toString().trim();
				// Only the counterpart and the tapped message's group id are passed; no memoType
				// or servicerType is sent.
				bd.putString("phoneNo", phoneNo);
				bd.putString("msgGroupId", msgGroupId);
				intent.putExtras(bd);
				intent.setClass(MessageMemoActivity.this,
						SendMemoActivity.class);
				MessageMemoActivity.this.startActivity(intent);

			}
		});
	}

	public void readinfoData(String infodata) {
		// Fetches new-memo rows for the given marker and reads id and O_ORGUID from each row; a
		// null reply skips the loop.
		List<Map<String, Object>> infoList = MessageCentre.getViewNewMemo(
				mobile, infodata);
		if (infoList != null) {
			for (Map<String, Object> infomap : infoList) {
				String msgId = infomap.get("id").toString();
				String O_ORGUID = infomap.get("O_ORGUID").toString();

			}
		}
	}

	// ----------------------
	/**
	 * 无法连接网络
	 */
	public void networkErrorExitSystem(String errMessage) {
		// Builds a dialog whose only button finishes the activity; onCreate calls this instead of
		// setting up the views, so the screen offers nothing else.
		AlertDialog alert = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(errMessage)
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						MessageMemoActivity.this.finish();
					}
				}).create();
		alert.show();
	}
}
