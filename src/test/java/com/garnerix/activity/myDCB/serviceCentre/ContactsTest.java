/*
 * Checks the common-contacts screen for a logged-in customer. Setup saves two contacts and records
 * one call through UserInfo, as the search detail screens would. It then reaches the screen from
 * the My screen's button. The tests read the called list, the saved list and the name-or-phone
 * search, and check that each row's buttons start the right detail or rating screen with the right
 * extra.
 */
package com.garnerix.activity.myDCB.serviceCentre;

import static com.garnerix.Screens.text;
import static com.garnerix.activity.myDCB.serviceCentre.Sc.row;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garnerix.R;
import com.garnerix.Screens;
import com.garnerix.activity.myDCB.MyDCBActivity;
import com.garnerix.activity.myDCB.CarPayCenter.Mydcb_Car_Pay_Rating;
import com.garnerix.activity.myDCB.serviceCentre.commanlinkman.CommanLinkmanActivity;
import com.garnerix.biz.myDCB.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	private CommanLinkmanActivity contacts;

	@Before
	public void open() throws Exception {
		Sc.start();
		Sc.login("13900000001", "0", "孙小姐");
		// as the search detail screens save them: 张师傅 (car with driver) and 陈先生's car 1 saved, 王师傅 (driver) called
		new UserInfo().addContact("13900000001", "U0001", "");
		new UserInfo().addContact("13900000001", "U0005", "1");
		UserInfo.addCalledCommLinkman("13900000001", "U0003", "");
		// Reaching the screen through the My screen's button also covers that link.
		MyDCBActivity my = Robolectric.buildActivity(MyDCBActivity.class).setup().get();
		my.findViewById(R.id.commonman_linkman_btn).performClick();
		contacts = Screens.started(my, CommanLinkmanActivity.class);
	}

	private ListView list(int id) {
		return (ListView) contacts.findViewById(id);
	}

	@Test
	public void showsTheOnesICalledAndOpensTheirDetailOrRating() {
		// The called list is the one shown on opening. Its row for the driver shows name, area and
		// service type.
		View wang = row(list(R.id.lv_cmmlinkman_called_showlist), 0);
		assertEquals("王师傅", text(wang, R.id.tv_drvname_calledcmmlink));
		assertEquals("深圳", text(wang, R.id.tv_area_calledcmmlink));
		assertEquals("代驾", text(wang, R.id.tv_type_calledcmmlink));
		wang.findViewById(R.id.btn_details_calledcmmlink).performClick();
		// The driver's detail and rating screens are both keyed by his phone.
		Intent detail = Sc.next(contacts, com.garnerix.activity.driver.SearchDetailActivity.class.getName());
		assertEquals("13800000021", detail.getStringExtra("driver_moblie_no"));
		wang.findViewById(R.id.btn_valuation_calledcmmlink).performClick();
		assertEquals("13800000021", Sc.next(contacts, Mydcb_Car_Pay_Rating.class.getName()).getStringExtra("driver_moblie_no"));
	}

	@Test
	public void showsTheOnesISaved() {
		contacts.findViewById(R.id.btn_collect_cmm).performClick();
		ListView saved = list(R.id.lv_cmmlinkman_collect_showlist);
		View zhang = row(saved, 0), car = row(saved, 1);
		// Only the two saved contacts are listed; the called driver is not among them.
		assertEquals(2, saved.getAdapter().getCount());
		assertEquals("张师傅", text(zhang, R.id.tv_drvname_calledcmmlink));
		assertEquals("搭车", text(zhang, R.id.tv_type_calledcmmlink));
		assertEquals("陈先生", text(car, R.id.tv_drvname_calledcmmlink));
		assertEquals("租车", text(car, R.id.tv_type_calledcmmlink));
		// The row's type picks the detail screen. A 搭车 row opens the car-driver detail by phone. A
		// 租车 row opens the car detail by car_id, and the car's rating also goes by car_id.
		zhang.findViewById(R.id.btn_details_calledcmmlink).performClick();
		assertEquals("13800000011", Sc.next(contacts, com.garnerix.activity.carDriver.SearchDetailActivity.class.getName())
				.getStringExtra("driver_moblie_no"));
		car.findViewById(R.id.btn_details_calledcmmlink).performClick();
		assertEquals("1", Sc.next(contacts, com.garnerix.activity.car.SearchDetailActivity.class.getName()).getStringExtra("car_id"));
		car.findViewById(R.id.btn_valuation_calledcmmlink).performClick();
		assertEquals("1", Sc.next(contacts, Mydcb_Car_Pay_Rating.class.getName()).getStringExtra("car_id"));
	}

	@Test
	public void searchesByNameOrPhone() {
		contacts.findViewById(R.id.cmmlinkman_searchman_btn).performClick();
		// The search button shows the bottom panel that holds the condition field.
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.bottom_cmmlinkman).getVisibility());
		Screens.type(contacts, R.id.cmmlinkman_getcondition_btn, "王");
		contacts.findViewById(R.id.startSearch_btn).performClick();
		// A name fragment is enough to match.
		assertEquals("王师傅", text(row(list(R.id.lv_cmmlinkman_showlist), 0), R.id.tv_drvname_calledcmmlink));
		Screens.type(contacts, R.id.cmmlinkman_getcondition_btn, "13800000031");
		contacts.findViewById(R.id.startSearch_btn).performClick();
		// The list still holds the first search's row, so row 0 would be read at once and stale.
		// The wait ends only when the list holds exactly the one new match.
		Screens.waitFor(() -> list(R.id.lv_cmmlinkman_showlist).getAdapter().getCount() == 1
				&& text(row(list(R.id.lv_cmmlinkman_showlist), 0), R.id.tv_drvname_calledcmmlink).equals("陈先生"));
	}

	@Test
	public void anEmptySearchOrNoMatchSaysSo() {
		contacts.findViewById(R.id.cmmlinkman_searchman_btn).performClick();
		// An empty condition is refused before any search. A name that matches nobody ends in a
		// different toast.
		assertEquals("请先填写查询条件!", Screens.toastAfterClick(contacts, R.id.startSearch_btn));
		Screens.type(contacts, R.id.cmmlinkman_getcondition_btn, "李");
		assertEquals("暂时没有查到相关联系人信息哦!", Screens.toastAfterClick(contacts, R.id.startSearch_btn));
	}
}
