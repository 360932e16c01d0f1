/*
 * Loads the user's profile and the matching development-plan apply id on a background thread, then
 * shows name and mobile when the handler gets message 0. The password form is validated on the UI
 * thread; MD5 hashes of the old and new passwords are sent from a new thread, and the server's
 * reply comes back as message 1. The update button opens one of three edit screens chosen by the
 * stored usertypes value and passes applyId. applyId is filled by the loader thread, so a click
 * before that thread finishes passes null.
 */
package com.garnerix.activity.myDCB;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.activity.myDCB.updateInfo.CarDriverInfoActivity;
import com.garnerix.activity.myDCB.updateInfo.CarInfoActivity;
import com.garnerix.activity.myDCB.updateInfo.DriverInfoActivity;
import com.garnerix.bean.User;
import com.garnerix.biz.myDCB.DevPlan;
import com.garnerix.biz.myDCB.UserInfo;
import com.garnerix.util.MD5;

import java.util.Map;

/**
 * 用户信息:显示姓名和手机号码,修改密码,按用户类型修改资料
 */
public class UserInfoActivity extends Activity {

	private TextView user_textone;
	private TextView user_texttwo;
	private TableLayout userif_tableLayout2;
	private EditText old_pwd;
	private EditText passwordone;
	private EditText pre_passwordone;
	private UserInfo uInfo;
	private MD5 md5Obj;
	private String mobile;
	private String userType;
	/**
	 * Written by the loader thread and read in handleMessage case 0.
	 */
	private User user;
	private String newPwd;
	/**
	 * Id of the last apply record whose oldBzType equals userType; null until the loader finds
	 * one.
	 */
	private String applyId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		uInfo = new UserInfo();
		md5Obj = new MD5();
		SharedPreferences sp = getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE);
		mobile = sp.getString("mobile_no", "");
		// "1", "2" and "3" choose the edit screen; any other value, including "", means no plan
		// has been joined.
		userType = sp.getString("usertypes", "");

		user_textone = (TextView) findViewById(R.id.user_textone);
		user_texttwo = (TextView) findViewById(R.id.user_texttwo);
		userif_tableLayout2 = (TableLayout) findViewById(R.id.userif_tableLayout2);
		old_pwd = (EditText) findViewById(R.id.old_pwd);
		passwordone = (EditText) findViewById(R.id.passwordone);
		pre_passwordone = (EditText) findViewById(R.id.pre_passwordone);
		//获取用户信息
		new Thread() {
			public void run() {
				// Both network calls run off the main thread, and their results reach the views
				// only through the handler.
				user = uInfo.getUserInfoByMobile(mobile);
				//修改资料时提交的是用户类型对应的(最新的)发展计划申请
				for (Map<String, Object> map : DevPlan.getApplyState(mobile)) {
					// The loop keeps overwriting applyId, so when several records match, the last
					// one in the list wins.
					if (map.get("oldBzType").equals(userType)) {
						applyId = map.get("id").toString();
					}
				}
				// Sent after both calls return, so case 0 sees user already assigned.
				handler.sendEmptyMessage(0);
			}
		}.start();

		((Button) findViewById(R.id.returnButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//显示/隐藏修改密码
		((Button) findViewById(R.id.userinfo_Button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between VISIBLE and GONE; any other state becomes VISIBLE.
				userif_tableLayout2.setVisibility(userif_tableLayout2.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		//修改密码
		((Button) findViewById(R.id.modify_pwd_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String oldPwd = old_pwd.getText().toString();
				newPwd = passwordone.getText().toString();
				String prePwd = pre_passwordone.getText().toString();
				// The checks stop at the first failure, so only one field shows an error at a
				// time.
				if (oldPwd.equals("")) {
					old_pwd.setError("请输入原密码");
				} else if (newPwd.equals("")) {
					passwordone.setError("请输入新密码");
				} else if (newPwd.trim().length() < 6) {
					passwordone.setError("不能小于6位");
				} else if (!newPwd.equals(prePwd)) {
					pre_passwordone.setError("确认密码输入错误，密码必须相同");
				} else {
					new Thread() {
						public void run() {
							Message msg = new Message();
							msg.what = 1;
							// Both passwords reach modifyPassword as MD5 strings from md5Obj. The
							// reply string is posted as message 1.
							msg.obj = uInfo.modifyPassword(mobile, md5Obj.getMD5ofStr(oldPwd), md5Obj.getMD5ofStr(newPwd));
							handler.sendMessage(msg);
						}
					}.start();
				}
			}
		});
		//修改资料:按用户类型打开相应的修改页面
		((Button) findViewById(R.id.updateButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (userType.equals("1")) {
					intent.setClass(UserInfoActivity.this, CarDriverInfoActivity.class);
				} else if (userType.equals("2")) {
					intent.setClass(UserInfoActivity.this, DriverInfoActivity.class);
				} else if (userType.equals("3")) {
					intent.setClass(UserInfoActivity.this, CarInfoActivity.class);
				} else {
					Toast.makeText(UserInfoActivity.this, "你还没有参加过发展计划", Toast.LENGTH_LONG).show();
					return;
				}
				// Passed as it is: null when no record matched or the loader has not finished.
				intent.putExtra("id", applyId);
				startActivity(intent);
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A null name is treated as a failed fetch.
				if (user.getName() == null) {
					Toast.makeText(UserInfoActivity.this, "获取用户信息失败,请检查手机网络", Toast.LENGTH_SHORT).show();
				} else {
					user_textone.setText(user.getName());
					user_texttwo.setText(user.getMobile());
				}
				break;
			case 1:
				String result = (String) msg.obj;
				// "1" means the password changed and "2" means a wrong old password; any other
				// reply is reported as a network failure.
				if (result.equals("1")) {
					Toast.makeText(UserInfoActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
					// After a successful change the stored password is dropped, then the fields
					// are cleared and the form is hidden.
					getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE).edit().remove("password").commit();
					old_pwd.setText("");
					passwordone.setText("");
					pre_passwordone.setText("");
					userif_tableLayout2.setVisibility(View.GONE);
				} else if (result.equals("2")) {
					old_pwd.setError("原密码错误");
					Toast.makeText(UserInfoActivity.this, "原密码错误,密码没有修改", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(UserInfoActivity.this, "密码修改失败,请检查手机网络", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
}
