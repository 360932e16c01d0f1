package com.garnerix.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.garnerix.biz.myDCB.UserInfo;

/**
 * 重新发送验证码: 向extra "mobile"的号码发送短信验证码, 提示结果后返回
 */
public class UserValidation extends Activity {
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String mobile = getIntent().getStringExtra("mobile");
		new Thread() {
			public void run() {
				result = new UserInfo().sendVerifyCode(mobile);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String str = "系统错误";
			if ("1".equals(result)) {
				str = "验证码发送成功请注意查收！";
			} else if ("2".equals(result)) {
				str = "电话手机号码用户不存在";
			}
			Toast.makeText(UserValidation.this, str, Toast.LENGTH_SHORT).show();
			finish();
		}
	};
}
