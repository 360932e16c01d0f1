/*
 * Lets a driver view, change or cancel a return destination held on a server. On creation it reads
 * the saved mobile number and fetches the current setting on a worker thread, and handler's case 1
 * puts its end_point into the text field. The select button opens the options menu, and the chosen
 * item's title is written into the field. Submit and cancel each call MydcbDriverSet off the main
 * thread, store the reply in a field, then post a message so a handler parses it on the UI thread;
 * a reply code of "2" closes the screen.
 */
package com.garnerix.activity.myDCB.driverSet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.biz.myDCB.MydcbDriverSet;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class Mydcb_Return_City_Set extends Activity {
	private Button returnbtn, queding_tn, can_btn, select_btn;
	private EditText bu_retun_two;
	private SharedPreferences sp;
	private ProgressDialog dialog;
	/**
	 * jsondate, retuts and retutsone are written by worker threads before they send a message, and
	 * read only by the handlers that receive that message.
	 */
	private String jsondate, retuts, bu_retun_two_text, retutsone, mobile,
			end_point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydcb_return_city);
		init();
		dialog = new ProgressDialog(this);
		bu_retun_two.setTag(112);
		sp = this.getSharedPreferences("com.northdoo.garnerix",
				Context.MODE_PRIVATE);
		// Falls back to a single space when no number is saved, so the server calls still get a
		// non-empty argument.
		mobile = sp.getString("mobile_no", " ");
		/**
		 * 获取当前返程设置
		 */
		ServiceInterface();
		registerForContextMenu(bu_retun_two);
		returnbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 提交
		queding_tn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is copied to a field on the UI thread so the worker thread submits
				// exactly what was in the field at the time of the click.
				bu_retun_two_text = bu_retun_two.getText().toString();
				if (!bu_retun_two_text.equals("") && bu_retun_two_text != null) {
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setTitle("进度状态");
					dialog.setMessage("正在提交信息");
					dialog.setIndeterminate(false);
					dialog.setCancelable(true);
					dialog.show();
					new Thread() {
						public void run() {
							// 提交数据
							retuts = MydcbDriverSet.setDriverReturnStatus(
									mobile, "", bu_retun_two_text);
							// A null or empty reply is reported as a network failure (what 3); any
							// other reply goes to case 0, which parses its code.
							if (retuts == null || retuts.equals("")) {
								Message msg = new Message();
								msg.what = 3;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 0;
								handler.sendMessage(msg);
							}
						}
					}.start();
				} else {
					Toast.makeText(Mydcb_Return_City_Set.this, "你没有选择目的地",
							Toast.LENGTH_LONG).show();
				}

			}
		});
		can_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling needs the initial fetch to have returned a non-empty setting; before
				// that, or if the fetch returned nothing, only a toast is shown.
				if (jsondate == null || jsondate.equals("")) {
					Toast.makeText(Mydcb_Return_City_Set.this, "你还没设置顺风车",
							Toast.LENGTH_LONG).show();
				} else {
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setTitle("进度状态");
					dialog.setMessage("正在提交您的信息");
					dialog.setIndeterminate(false);
					dialog.setCancelable(true);
					dialog.show();
					new Thread() {
						public void run() {
							// 撤销返程设置
							retutsone = MydcbDriverSet.setDriverReturnStatus(mobile);
							Message msg = new Message();
							msg.what = 1;
							// Sent to handler2, because what 1 on handler means the fetched
							// setting should be shown in the field.
							handler2.sendMessage(msg);
						}
					}.start();
				}
			}
		});
	}

	public void init() {
		returnbtn = (Button) this.findViewById(R.id.returnbtn);
		bu_retun_two = (EditText) this.findViewById(R.id.bu_retun_two);
		queding_tn = (Button) this.findViewById(R.id.queding_tn);
		can_btn = (Button) this.findViewById(R.id.can_btn);
		select_btn = (Button) this.findViewById(R.id.select_btn);
		select_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openOptionsMenu();
			}
		});
	}

	/**
	 * 网络数据交互
	 */
	public void ServiceInterface() {
		new Thread() {
			public void run() {
				// 服务器JSON数据交互
				jsondate = MydcbDriverSet.getDriverReturnStatus(mobile);
				// A message is posted only for a non-empty reply, so otherwise the field keeps its
				// layout text.
				if (jsondate.length() > 0) {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Created during construction on the UI thread, so it runs on the main looper and may touch
	 * the dialog and views.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dialog.cancel();
				JSONObject jObject;
				try {
					jObject = new JSONObject(retuts);

					String code = jObject.getString("code");
					// Only code "2" counts as success; another code shows an input-error toast,
					// and a reply that is not JSON or has no code lands in the catch below.
					if (code.equals("2")) {

						{
							dialog.cancel();
							
							Toast.makeText(Mydcb_Return_City_Set.this, "设置成功",
									Toast.LENGTH_LONG).show();
							finish();
						}
					} else {
						Toast.makeText(Mydcb_Return_City_Set.this, "填写参数有误",
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Mydcb_Return_City_Set.this,
							"搭车宝服务连接异常,请稍后再试", Toast.LENGTH_LONG).show();
				}

				break;
			case 1:
				JSONObject jObject1;
				try {
					jObject1 = new JSONObject(jsondate);
					end_point = jObject1.getString("end_point");
					bu_retun_two.setText(end_point);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				dialog.cancel();
				Toast.makeText(Mydcb_Return_City_Set.this, "数据提交失败,请检查网络",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	final Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialog.cancel();
				JSONObject jObject2;
				try {

					jObject2 = new JSONObject(retutsone);

					String code = jObject2.getString("code");
					// Code "2" closes the screen with no toast; every other code shows an error
					// toast and keeps the screen open.
					if (code.equals("2")) {
						finish();
					} else {
						Toast.makeText(Mydcb_Return_City_Set.this, "搭车宝服务连接发送错误",
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Mydcb_Return_City_Set.this,
							"搭车宝服务连接异常,请稍后再试", Toast.LENGTH_LONG).show();
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The title of the chosen menu item becomes the destination text that submit later sends.
		bu_retun_two.setText(String.valueOf(item.getTitle()));
		Toast.makeText(this, "点击了" + item.getTitle(), Toast.LENGTH_LONG).show();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void openOptionsMenu() {
		super.openOptionsMenu();
	}

	/**
	 * 网络请求失败，退出程序
	 */
	public void networkErrorExitSystem(String errMessage) {
		// Shows a dialog with the given message and a single button that closes this activity.
		AlertDialog alert = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(errMessage)
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).create();
		alert.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回前一个界面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes this activity, and the key is still passed on to the default handling.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
