/*
 * Lets a newly registered user confirm the verification code sent to the mobile number in the
 * "mobile" extra. The number is shown in mobile_txt, and both resending and checking read it back
 * from that view before passing it to UserInfo. OK calls checkVerifyCode and turns its result
 * string into a toast. Only the result "1" calls activateUser and closes the screen, while an
 * empty code marks the input with an error instead. The other buttons either finish the activity
 * or ask before dialing a service hotline.
 */
package com.garnerix.activity.myDCB;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.biz.myDCB.UserInfo;

/**
 * 
 * @Description: 注册验证Activity
 */
public class CheckCodeActivity extends Activity {

	/** 注册的手机号码 */
	private TextView mobile_txt;

	/** 验证码 */
	private EditText check_code;

	/** 重新发送验证码按钮 */
	private Button re_send_checkcode_btn;

	/** 拨打客服热线按钮 */
	private Button callservice_btn;

	/** 返回按钮 */
	private Button returnButton;

	/** 确认验证码按钮 */
	private Button okButton;

	/**
	 * A single UserInfo created in onCreate is shared by the resend, check and activation calls.
	 */
	private UserInfo uInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_code);
		uInfo = new UserInfo();

		String mobile = this.getIntent().getStringExtra("mobile");
		mobile_txt = (TextView) this.findViewById(R.id.mobile_txt);
		mobile_txt.setText(mobile);

		check_code = (EditText) this.findViewById(R.id.check_code);

		returnButton = (Button) this.findViewById(R.id.returnButton);
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		re_send_checkcode_btn = (Button) this
				.findViewById(R.id.re_send_checkcode_btn);
		re_send_checkcode_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The success toast appears as soon as sendVerifyCode returns, without checking
				// any result from it.
				uInfo.sendVerifyCode(mobile_txt.getText().toString());
				Toast.makeText(CheckCodeActivity.this, "验证码发送成功",
						Toast.LENGTH_SHORT).show();
			}
		});

		okButton = (Button) this.findViewById(R.id.okButton);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String checkcode = check_code.getText().toString();
				// An empty entry skips the server check and puts an error message on the input
				// field.
				if (checkcode != null && !checkcode.equals("")) {

					String resultStr = uInfo.checkVerifyCode(mobile_txt
							.getText().toString(), checkcode);
					Toast toast = null;
					String alertTxt = "";
					// Result codes: "1" means success, "2" invalid parameters, "3" wrong mobile
					// number, "4" wrong code and "5" expired code. Any other value, such as "0",
					// shows a general system error.
					if (resultStr.equals("1")) {
						alertTxt = "验证码正确，用户注册成功";
					} else if (resultStr.equals("2")) {
						alertTxt = "系统错误，参数不合法";
					} else if (resultStr.equals("3")) {
						alertTxt = "手机号码错误";
					} else if (resultStr.equals("4")) {
						alertTxt = "验证码错误";
					} else if (resultStr.equals("5")) {
						alertTxt = "验证码过期";
					} else {
						alertTxt = "系统错误";
					}
					toast = Toast.makeText(CheckCodeActivity.this, alertTxt,
							Toast.LENGTH_SHORT);
					toast.show();

					// Activation reuses the same number and code that just passed the check, and
					// finish then closes this screen.
					if (resultStr.equals("1")) {
						uInfo.activateUser(mobile_txt.getText().toString(),
								checkcode);
						finish();
					}
				} else {
					check_code.setError("请输入验证码");
				}

			}
		});

		callservice_btn = (Button) findViewById(R.id.callservice_btn);
		callservice_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(CheckCodeActivity.this)
						.setTitle("温馨提醒").setMessage("是否呼叫搭车宝服务热线?")
						.setPositiveButton("呼叫",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// ACTION_CALL dials straight away without opening the
										// dialer, which needs the CALL_PHONE permission.
										Intent intent = new Intent(
												Intent.ACTION_CALL, Uri
														.parse("tel:4000000000"));
										startActivity(intent);
									}
								})
						.setNegativeButton("不呼叫",
								new DialogInterface.OnClickListener() {
									// Empty on purpose, because choosing this button only
									// dismisses the dialog.
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event still goes on to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
