/*
 * Checks the plan page against the stub server's seed data. Each test logs in as a seeded mobile
 * number with Dev.login and builds the page with Dev.plan, which returns once the first load of
 * applications is done. It then clicks the apply or state buttons and checks the toast, dialog,
 * list rows or next screen. Screens the page starts are matched by class through Dev.next, which
 * waits for the page's worker thread to start them. Store is reset before every test, so each
 * number has exactly its seeded applications whatever order JUnit runs the tests in.
 */
package com.garnerix.activity.myDCB.devPlan;

import static com.garnerix.Screens.row;
import static com.garnerix.Screens.toastAfterClick;
import static com.garnerix.Screens.waitFor;
import static com.garnerix.activity.myDCB.devPlan.Dev.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.garnerix.R;
import com.garnerix.activity.myDCB.DevelopPlanActivity;
import com.garnerix.activity.myDCB.devPlan.car.CarDevelopPlanActivity;
import com.garnerix.activity.myDCB.devPlan.carDriver.CarDriverDevelopPlaneActivity;
import com.garnerix.activity.myDCB.devPlan.driver.DriverDevelopPlanActivity;
import com.garnerix.activity.myDCB.devPlan.salesMan.SalesManDvpActivity;

import stubserver.Store;
import stubserver.StubServer;

/** The plan page: its gate on my applications (J1) and the state of my applications (J2). */
@RunWith(RobolectricTestRunner.class)
public class DevelopPlanTest {
	/**
	 * StubServer.ensureStarted reuses a running server across tests. Only the Store reset puts the
	 * seed back.
	 */
	@Before
	public void setUp() throws Exception {
		StubServer.ensureStarted();
		Store.get().reset();
	}

	@Test
	public void withoutApplicationsEachButtonOpensItsTerms() {
		// This number has no applications in the seed, so the gate lets every button through to
		// its terms screen.
		login("13900000001");
		DevelopPlanActivity a = plan();
		a.findViewById(R.id.applyForCarDriverPlan).performClick();
		// next consumes the started intent, so each click's screen is checked before the next
		// click; the clicks and checks must stay paired in this order.
		next(a, CarDriverDevelopPlaneActivity.class);
		a.findViewById(R.id.applyForDriverPlan).performClick();
		next(a, DriverDevelopPlanActivity.class);
		a.findViewById(R.id.applyForCarPlan).performClick();
		next(a, CarDevelopPlanActivity.class);
		a.findViewById(R.id.applyForSalesMan).performClick();
		next(a, SalesManDvpActivity.class);
	}

	@Test
	public void pendingApplicationBlocksEveryApplication() {
		// This number has a pending application. The car button gives its own message, which
		// differs from the one the other two buttons show, so each button is asserted on its own.
		login("13800000032");
		DevelopPlanActivity a = plan();
		assertEquals("您的申请正在审核中,请耐心等待审核结果!", toastAfterClick(a, R.id.applyForCarPlan));
		assertEquals("您已有业务申请正在审核中,请耐心等待审核结果!", toastAfterClick(a, R.id.applyForDriverPlan));
		assertEquals("您已有业务申请正在审核中,请耐心等待审核结果!", toastAfterClick(a, R.id.applyForSalesMan));
		// None of the three clicks started a screen: the gate stops before any activity is
		// launched.
		assertTrue(shadowOf(a).peekNextStartedActivity() == null);
	}

	@Test
	public void approvedApplicationAllowsOnlyAnotherCar() {
		login("13800000011");
		DevelopPlanActivity a = plan();
		// An approved car and driver applicant is refused every other plan with a toast.
		assertEquals("您已经成功申请搭车发展计划,不能重复申请!", toastAfterClick(a, R.id.applyForCarDriverPlan));
		assertEquals("您已经加入发展计划,不能申请此业务!", toastAfterClick(a, R.id.applyForDriverPlan));
		assertEquals("您已经加入发展计划,您已具备业务员身份!", toastAfterClick(a, R.id.applyForSalesMan));

		// Logging in again overwrites the mobile in prefs, so the new page loads this number's
		// applications.
		login("13800000031");
		a = plan();
		a.findViewById(R.id.applyForCarPlan).performClick();
		// For this applicant the car button asks with a dialog instead of refusing. Its positive
		// button then opens the car terms.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您已经申请了租车服务,需要再多申请一辆车吗?", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		next(a, CarDevelopPlanActivity.class);
	}

	@Test
	public void approvedSalesmanMayApplyForAnotherPlan() {
		login("13800000041");
		DevelopPlanActivity a = plan();
		// An approved salesman is refused only a second salesman application; the driver plan
		// still opens.
		assertEquals("您已经成功申请业务员发展计划了,不能重复申请!", toastAfterClick(a, R.id.applyForSalesMan));
		a.findViewById(R.id.applyForDriverPlan).performClick();
		next(a, DriverDevelopPlanActivity.class);
	}

	@Test
	public void stateListShowsMyApplications() {
		login("13900000002");
		DevelopPlanActivity a = plan();
		// The state list is filled off the UI thread, so rows are read only after its adapter is
		// set.
		a.findViewById(R.id.applyStateSearchbtn).performClick();
		ListView list = (ListView) a.findViewById(R.id.applyStateList);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.applStatell).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.applyJoinPlanll).getVisibility());
		// This number has four rejected seed applications, one of each type, with car first (row
		// 0) and salesman last (row 3).
		assertEquals(4, list.getCount());
		assertEquals("租车申请计划", row(list, 0, R.id.applyTypetv));
		assertEquals("审核不通过", row(list, 0, R.id.auditStatetv));
		assertEquals("审核员陈", row(list, 0, R.id.auditMantv));
		assertEquals("2012-03-06 10:00:00", row(list, 0, R.id.auditTimetv));
		assertEquals("行驶证照片不清晰", row(list, 0, R.id.auditDeclaretv));
		assertEquals("业务员申请计划", row(list, 3, R.id.applyTypetv));

		// Closing the notice hides it, and the join button shows the apply panel again, which the
		// state search had hidden.
		a.findViewById(R.id.detail_close).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.notifyll).getVisibility());
		a.findViewById(R.id.applyJoinPlanbtn).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.applyJoinPlanll).getVisibility());
	}

	@Test
	public void stateListOfApprovedOrPendingIsNotClickable() {
		login("13800000011");
		DevelopPlanActivity a = plan();
		a.findViewById(R.id.applyStateSearchbtn).performClick();
		ListView list = (ListView) a.findViewById(R.id.applyStateList);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("审核通过", row(list, 0, R.id.auditStatetv));
		// performItemClick returns false when no listener handled it, so an approved row opens
		// nothing.
		assertFalse(list.performItemClick(null, 0, 0));
	}

	@Test
	public void noApplicationsIsToldSo() {
		login("13900000001");
		DevelopPlanActivity a = plan();
		assertEquals("你还没有开通任何申请哦!", toastAfterClick(a, R.id.applyStateSearchbtn));
		// With no applications the adapter is never set; the only feedback is the toast.
		assertEquals(null, ((ListView) a.findViewById(R.id.applyStateList)).getAdapter());
	}
}
