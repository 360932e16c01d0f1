/*
 * Opens the service centre menu from the launcher and checks where each menu button leads. Three
 * entries are gated and open the login screen until Sc.login has run. The hotline dials only after
 * its confirm dialog gets the positive button. The feedback form answers a sent text with a thanks
 * line. Every screen start is read with Sc.next or the shadow's next started activity.
 */
package com.garnerix.activity.myDCB.serviceCentre;

import static com.garnerix.activity.myDCB.serviceCentre.Sc.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.feedback.FeedbackActivity;
import com.garnerix.R;
import com.garnerix.Screens;
import com.garnerix.activity.MainActivity;
import com.garnerix.activity.myDCB.LoginActivity;
import com.garnerix.activity.myDCB.serviceCentre.messageMemo.MessageMemoActivity;
import com.garnerix.activity.myDCB.serviceCentre.signAgreement.SignAgreementActivity;

@RunWith(RobolectricTestRunner.class)
public class ServiceCentreTest {
	private ServiceCentreActivity menu;

	@Before
	public void openFromTheLauncher() throws Exception {
		Sc.start();
		// The menu is reached through the launcher's button, so that link is part of every test.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.serviceCentre_btn).performClick();
		menu = Screens.started(main, ServiceCentreActivity.class);
	}

	@Test
	public void menuOpensItsScreensBehindTheLoginGate() {
		// Before any login, each of these three buttons starts the login screen instead of its
		// own.
		for (int id : new int[] { R.id.msgMemo, R.id.btn_srvCtr_signAgreement, R.id.carpay_btn }) {
			menu.findViewById(id).performClick();
			next(menu, LoginActivity.class.getName());
		}
		Sc.login("13900000001", "0", "孙小姐");
		menu.findViewById(R.id.msgMemo).performClick();
		next(menu, MessageMemoActivity.class.getName());
		menu.findViewById(R.id.btn_srvCtr_signAgreement).performClick();
		next(menu, SignAgreementActivity.class.getName());
		menu.findViewById(R.id.carpay_btn).performClick();
		// This screen's class is matched by its full name as a string.
		next(menu, "com.garnerix.activity.myDCB.CarPayCenter.Mydcb_Car_Pay_Centen");
		menu.findViewById(R.id.charge_count_btn).performClick();
		next(menu, ChargeCountSetActivity.class.getName());
		// The back-to-home button closes the menu.
		menu.findViewById(R.id.backtoshouye_btn).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void hotlineIsCalledOnlyWhenConfirmed() {
		menu.findViewById(R.id.callcentre_btn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否呼叫搭车宝服务热线?", shadowOf(ask).getMessage().toString());
		// Cancelling starts nothing. Only the positive button places the call to the hotline
		// number.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(menu).getNextStartedActivity());

		menu.findViewById(R.id.callcentre_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent call = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void feedbackTakesATextAndSaysItWasReceived() {
		menu.findViewById(R.id.yjfk_btn).performClick();
		FeedbackActivity feedback = Screens.started(menu, FeedbackActivity.class);
		// The feedback form is reached by child position: the edit text first, the send button
		// second, the reply text third. Reordering that layout would break these casts.
		ViewGroup form = (ViewGroup) ((ViewGroup) feedback.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("希望增加夜间代驾");
		form.getChildAt(1).performClick();
		assertEquals("反馈已收到,谢谢!", ((TextView) form.getChildAt(2)).getText().toString());
	}
}
