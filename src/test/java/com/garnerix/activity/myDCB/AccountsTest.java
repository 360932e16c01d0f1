/*
 * Runs the account screens under Robolectric against the stub server: registration, SMS
 * activation, login, password change and password recovery, with the store reset before each test.
 * Codes that the app sends by SMS are read back from the store's last message to that mobile with
 * a regex, so each flow can be finished with the real code. Checks look at field errors, the
 * latest toast, whether screens finish, records in the store, and the preferences file
 * com.northdoo.garnerix that login writes. Screens.waitFor and returnsWhileHeld cover the clicks
 * whose replies arrive on worker threads.
 */
package com.garnerix.activity.myDCB;

import static com.garnerix.Screens.error;
import static com.garnerix.Screens.returnsWhileHeld;
import static com.garnerix.Screens.started;
import static com.garnerix.Screens.text;
import static com.garnerix.Screens.toastAfterClick;
import static com.garnerix.Screens.type;
import static com.garnerix.Screens.waitFor;
import static com.garnerix.activity.myDCB.Ui.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jettison.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.garnerix.R;
import com.garnerix.activity.MainActivity;
import com.garnerix.service.PositionReportService;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	/**
	 * The app's preferences file, where login leaves its state; tests read it after acting on the
	 * screens.
	 */
	private SharedPreferences sp;

	@Before
	public void server() throws Exception {
		StubServer.ensureStarted();
		Store.get().reset();
		sp = RuntimeEnvironment.getApplication().getSharedPreferences("com.northdoo.garnerix", 0);
	}

	/** The six digits of the last SMS sent to the mobile that follow the given words. */
	private static String sms(String mobile, String words) {
		// The words are put into the pattern as they are, so they must hold no regex
		// metacharacters. For example, a message containing "验证码是123456" with the words "验证码是"
		// yields "123456", and the assertion fails if no six digits follow the words.
		Matcher m = Pattern.compile(words + "(\\d{6})").matcher(Store.get().lastSms(mobile));
		assertTrue(m.find());
		return m.group(1);
	}

	private static LoginActivity logIn(String mobile, String pwd, String toast) {
		// A fresh LoginActivity for each attempt, so fields typed earlier never carry over; it is
		// returned for the caller's further checks.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.mobile, mobile);
		type(login, R.id.password, pwd);
		assertEquals(toast, toastAfterClick(login, R.id.loginBtn));
		return login;
	}

	@Test
	public void registerActivateLogInAndChangePassword() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.mydcb_btn).performClick();
		MyDCBActivity hub = started(main, MyDCBActivity.class);
		hub.findViewById(R.id.userinfo_btn).performClick();
		LoginActivity login = started(hub, LoginActivity.class);

		login.findViewById(R.id.register_btn).performClick();
		// The register button swaps the form: the registration table is shown and the login button
		// is hidden.
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_tableLayout2).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.loginBtn).getVisibility());
		type(login, R.id.mobilemoblie, "13912345678");
		type(login, R.id.user_name, "钱先生");
		type(login, R.id.password_regis, "abc123");
		type(login, R.id.pre_password, "abc123");
		assertEquals("注册成功", toastAfterClick(login, R.id.okButton));
		// After a successful registration the login screen finishes and starts the activation
		// screen.
		assertTrue(login.isFinishing());

		CheckCodeActivity check = started(login, CheckCodeActivity.class);
		assertEquals("13912345678", text(check, R.id.mobile_txt));
		type(check, R.id.check_code, sms("13912345678", "验证码是"));
		assertEquals("验证码正确，用户注册成功", toastAfterClick(check, R.id.okButton));
		assertTrue(check.isFinishing());

		// Drains the services started so far, so that the next getNextStartedService after login
		// returns the one that login started.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
			// the launcher's services
		}
		login = logIn("13912345678", "abc123", "登录成功");
		assertTrue(login.isFinishing());
		// A login stores its flag and the user's data in the preferences, but never a password
		// key.
		assertEquals("yes", sp.getString("login_success", ""));
		assertEquals("13912345678", sp.getString("mobile_no", ""));
		assertEquals("0", sp.getString("usertypes", ""));
		assertEquals("钱先生", sp.getString("username", ""));
		assertFalse(sp.contains("password"));
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PositionReportService.class.getName(), service.getComponent().getClassName());

		// A new hub is built because the one opened earlier came up before the login.
		hub = Robolectric.buildActivity(MyDCBActivity.class).setup().get();
		hub.findViewById(R.id.userinfo_btn).performClick();
		UserInfoActivity info = started(hub, UserInfoActivity.class);
		// The user info fields are filled from a worker thread, so the test waits until one is
		// non-empty.
		waitFor(() -> text(info, R.id.user_textone).length() > 0);
		assertEquals("钱先生", text(info, R.id.user_textone));
		assertEquals("13912345678", text(info, R.id.user_texttwo));

		info.findViewById(R.id.userinfo_Button).performClick();
		assertEquals(View.VISIBLE, info.findViewById(R.id.userif_tableLayout2).getVisibility());
		type(info, R.id.old_pwd, "wrong1");
		type(info, R.id.passwordone, "xyz789");
		type(info, R.id.pre_passwordone, "xyz788");
		info.findViewById(R.id.modify_pwd_btn).performClick();
		// The mismatched confirmation is caught on the field before any request; only after it is
		// corrected does the server judge the old password.
		assertEquals("确认密码输入错误，密码必须相同", error(info, R.id.pre_passwordone));
		type(info, R.id.pre_passwordone, "xyz789");
		assertEquals("原密码错误,密码没有修改", toastAfterClick(info, R.id.modify_pwd_btn));
		type(info, R.id.old_pwd, "abc123");
		assertEquals("密码修改成功", toastAfterClick(info, R.id.modify_pwd_btn));
		// A successful change hides the password form again.
		assertEquals(View.GONE, info.findViewById(R.id.userif_tableLayout2).getVisibility());
		assertFalse(sp.contains("password"));

		// The old password no longer logs in, and the new one does.
		logIn("13912345678", "abc123", "密码错");
		logIn("13912345678", "xyz789", "登录成功");
	}

	@Test
	public void recoverThePassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each case pairs a mobile with the toast expected: empty, ten digits, an unknown mobile,
		// and a seeded mobile whose null means the flow goes on with no error toast.
		String[][] cases = { { "", "电话号码不能为空" }, { "1380000001", "电话号码输入非法" }, { "13700000000", "此手机号码用户不存在" },
				{ "13900000001", null } };
		for (String[] c : cases) {
			// The dialog is reopened on every round, because its positive button closes it.
			login.findViewById(R.id.take_pwd_btn).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) dialog.findViewById(R.id.txt_username)).setText(c[0]);
			// The count taken before the click proves a new toast appeared, rather than an earlier
			// one still being the latest.
			int shown = ShadowToast.shownToastCount();
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			if (c[1] != null) {
				assertEquals(shown + 1, ShadowToast.shownToastCount());
				assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			}
		}
		// Only the last, valid case finishes the login screen and starts the code screen.
		assertTrue(login.isFinishing());
		TakePWDCheckCodeActivity take = started(login, TakePWDCheckCodeActivity.class);
		waitFor(() -> "验证码发送成功请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
		// While a code is pending, the resend button shows a countdown ending in 秒.
		assertTrue(text(take, R.id.re_send_checkcode_btn).endsWith("秒"));

		// the resend button sends a new code
		JSONObject sent = Store.get().find("verify_codes", "mobile", "13900000001");
		assertEquals("验证码发送成功请注意查收！", toastAfterClick(take, R.id.re_send_checkcode_btn));
		// A resend replaces the stored verify_codes record with a new object.
		assertNotSame(sent, Store.get().find("verify_codes", "mobile", "13900000001"));

		take.findViewById(R.id.okButton).performClick();
		assertEquals("请输入验证码", error(take, R.id.check_code));
		type(take, R.id.check_code, sms("13900000001", "验证码是"));
		// The click must return while the checkVerifyCode replies are held; success is then
		// awaited separately.
		returnsWhileHeld("checkVerifyCode", () -> take.findViewById(R.id.okButton).performClick());
		waitFor(() -> "验证码正确，新密码用短信已经发送到您的手机".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(take::isFinishing);
		logIn("13900000001", "123456", "密码错");
		// The new password is read from the SMS that follows the words "新密码是".
		logIn("13900000001", sms("13900000001", "新密码是"), "登录成功");
	}

	@Test
	public void logInChecks() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.loginBtn).performClick();
		assertEquals("输入电话号码非法", error(login, R.id.mobile));
		((EditText) login.findViewById(R.id.mobile)).setError(null);
		type(login, R.id.mobile, "1380000001");
		login.findViewById(R.id.loginBtn).performClick();
		assertEquals("输入电话号码非法", error(login, R.id.mobile));
		type(login, R.id.mobile, "13800000011");
		login.findViewById(R.id.loginBtn).performClick();
		assertEquals("请输入密码", error(login, R.id.password));
		type(login, R.id.password, "12345");
		login.findViewById(R.id.loginBtn).performClick();
		assertEquals("密码不能小于6位。", error(login, R.id.password));

		logIn("13800000011", "654321", "密码错");
		logIn("13700000000", "123456", "用户名不存在");
		// An account that is not yet active gets the activation screen with its mobile; the login
		// screen stays open and login_success is not written.
		login = logIn("13900000009", "123456", "未激活");
		assertEquals("13900000009", shadowOf(login).getNextStartedActivity().getStringExtra("mobile"));
		assertFalse(login.isFinishing());
		assertEquals("", sp.getString("login_success", ""));
	}

	@Test
	public void registerChecks() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register_btn).performClick();
		// The checks on an empty form run in this order: mobile, name, password length, then
		// matching passwords.
		login.findViewById(R.id.okButton).performClick();
		assertEquals("手机号码不正确", error(login, R.id.mobilemoblie));
		type(login, R.id.mobilemoblie, "13912345678");
		login.findViewById(R.id.okButton).performClick();
		assertEquals("请输入姓名", error(login, R.id.user_name));
		type(login, R.id.user_name, "钱先生");
		type(login, R.id.password_regis, "12345");
		type(login, R.id.pre_password, "12345");
		login.findViewById(R.id.okButton).performClick();
		assertEquals("不能小于6位", error(login, R.id.password_regis));
		type(login, R.id.password_regis, "123456");
		type(login, R.id.pre_password, "123457");
		login.findViewById(R.id.okButton).performClick();
		assertEquals("确认密码输入错误，密码必须相同", error(login, R.id.pre_password));
		// None of the failed checks created a user.
		assertEquals(null, Store.get().find("users", "mobile", "13912345678"));

		type(login, R.id.mobilemoblie, "13800000011");
		type(login, R.id.pre_password, "123456");
		// A mobile that is already registered is rejected by the server with a toast, and the
		// screen stays open.
		assertEquals("手机已存在，不能重复注册", toastAfterClick(login, R.id.okButton));
		assertFalse(login.isFinishing());
	}

	@Test
	public void activationCodeChecksResendAndHotline() throws Exception {
		Intent intent = new Intent().putExtra("mobile", "13900000009");
		CheckCodeActivity check = Robolectric.buildActivity(CheckCodeActivity.class, intent).setup().get();
		check.findViewById(R.id.okButton).performClick();
		assertEquals("请输入验证码", error(check, R.id.check_code));
		assertEquals("验证码发送成功", toastAfterClick(check, R.id.re_send_checkcode_btn));
		String code = sms("13900000009", "验证码是");
		// Picks a six-digit code that is sure to differ from the real one.
		type(check, R.id.check_code, code.equals("000000") ? "000001" : "000000");
		assertEquals("验证码错误", toastAfterClick(check, R.id.okButton));
		// Backdating the stored code by 11 minutes makes even the correct code count as expired.
		Store.get().find("verify_codes", "mobile", "13900000009").put("time", System.currentTimeMillis() - 11 * 60 * 1000);
		type(check, R.id.check_code, code);
		assertEquals("验证码过期", toastAfterClick(check, R.id.okButton));
		assertFalse(check.isFinishing());
		// A failed activation leaves the user inactive.
		assertFalse(Store.get().find("users", "mobile", "13900000009").optBoolean("active"));

		check.findViewById(R.id.callservice_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否呼叫搭车宝服务热线?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's click is handled on the main looper, which idle() runs.
		idle();
		Intent call = shadowOf(check).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}
}
