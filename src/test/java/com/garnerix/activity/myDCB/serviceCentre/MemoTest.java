/*
 * Tests the memo centre between a customer and a driver, each logged in in turn with Sc.login.
 * Sc.login clears the local memo database, so each side's view depends on what the server returns.
 * compose opens the send screen for a memo kind, and send types the text, checks the toast and
 * checks that the screen closes. conversation opens the first chat in the view tab and returns its
 * message list, and layoutOf tells which side a message is drawn on. Further tests cover
 * templates, refusals, system notices and the new-memo notification raised by the position report
 * service.
 */
package com.garnerix.activity.myDCB.serviceCentre;

import static com.garnerix.Screens.text;
import static com.garnerix.activity.myDCB.serviceCentre.Sc.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.codehaus.jettison.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.garnerix.R;
import com.garnerix.Screens;
import com.garnerix.activity.myDCB.serviceCentre.messageMemo.DialogBean;
import com.garnerix.activity.myDCB.serviceCentre.messageMemo.MessageMemoActivity;
import com.garnerix.activity.myDCB.serviceCentre.messageMemo.SendMemoActivity;
import com.garnerix.service.PositionReportService;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MemoTest {
	/** 孙小姐 (a customer) and 张师傅 (a driver with his car), each on a phone of their own. */
	private static final String SUN = "13900000001", ZHANG = "13800000011";

	@Before
	public void open() throws Exception {
		Sc.start();
		Sc.login(SUN, "0", "孙小姐");
	}

	/**
	 * A fresh memo screen per call, so each list is fetched anew.
	 */
	private static MessageMemoActivity memos() {
		return Robolectric.buildActivity(MessageMemoActivity.class).setup().get();
	}

	/** Types the other's phone and presses the memo kind's button on the send tab. */
	private static SendMemoActivity compose(int button, String to) {
		MessageMemoActivity memo = memos();
		Screens.type(memo, R.id.opsidePhoneNo, to);
		memo.findViewById(button).performClick();
		return Screens.started(memo, SendMemoActivity.class);
	}

	private static void send(SendMemoActivity send, String text, String done) {
		Screens.type(send, R.id.et_msgCtr_content, text);
		assertEquals(done, Screens.toastAfterClick(send, R.id.btn_msgCentre_sendMsg));
		// Sending closes the send screen, so every compose opens a new one.
		assertTrue(send.isFinishing());
	}

	/** Opens the view tab and, from its list, the conversation with the phone (the first row). */
	private static ListView conversation(MessageMemoActivity memo, String with) {
		// The tab click and a main-looper idle both run inside the hold on viewChatModeList, so
		// the chat list is bound before its first row is read.
		Screens.returnsWhileHeld("viewChatModeList", () -> { memo.findViewById(R.id.btn_msgCtr_ckmemo).performClick(); ShadowLooper.idleMainLooper(); });
		ListView chats = (ListView) memo.findViewById(R.id.lv_msgCtr_showMemeList);
		// Only row 0 is ever opened, so each test talks with one partner at a time.
		assertEquals(with, text(row(chats, 0), R.id.tv_msgCtrmemoList_phoneNo));
		Sc.clickRow(chats, 0);
		return (ListView) memo.findViewById(R.id.lv_msgCtr_showMemeList_list);
	}

	/** The row layout the conversation shows the message in (left: the user's own). */
	private static int layoutOf(ListView talk, String content) {
		// Messages are found by content, not by position, so the order of a two-sided conversation
		// does not matter. A missing message fails with its text.
		for (int i = 0; i < talk.getAdapter().getCount(); i++) {
			DialogBean m = (DialogBean) talk.getAdapter().getItem(i);
			if (m.getContent().equals(content)) {
				return m.getLayoutID();
			}
		}
		throw new AssertionError("not shown: " + content);
	}

	@Test
	public void aMemoSentByOneIsFoundAndAnsweredByTheOther() throws Exception {
		SendMemoActivity other = compose(R.id.btn_msgcentre_othMemo, ZHANG);
		// The other-memo button titles the send screen 其他备忘.
		assertEquals("其他备忘", text(other.getWindow().getDecorView(), R.id.tv_changeTitle));
		send(other, "明天上午九点在科技园接我", "消息发送成功!");

		// The driver's fresh login leaves his local memo database empty, so the message below
		// reaches him through the server.
		Sc.login(ZHANG, "1", "张师傅");
		MessageMemoActivity memo = memos();
		ListView talk = conversation(memo, SUN);
		assertEquals(1, talk.getAdapter().getCount());
		assertEquals("明天上午九点在科技园接我", text(row(talk, 0), R.id.tv_msgcentreList_content));
		// For the receiver, the other party's memo is drawn with the right layout. After he
		// replies, his own line uses the left one. The customer then sees both the other way
		// round.
		assertEquals(R.layout.msgcentre_list_right, layoutOf(talk, "明天上午九点在科技园接我"));
		Sc.clickRow(talk, 0);
		// Tapping a message opens the send screen as a reply, which gives its own success toast.
		send(Screens.started(memo, SendMemoActivity.class), "好的,九点见", "回复消息成功!");
		JSONObject reply = Store.get().find("memos", "content", "好的,九点见");
		assertEquals(ZHANG, reply.getString("sender"));
		assertEquals(SUN, reply.getString("receiver"));
		talk = conversation(memos(), SUN);
		assertEquals(2, talk.getAdapter().getCount());
		assertEquals(R.layout.msgcentre_list_left, layoutOf(talk, "好的,九点见"));

		Sc.login(SUN, "0", "孙小姐");
		talk = conversation(memos(), ZHANG);
		assertEquals(2, talk.getAdapter().getCount());
		assertEquals(R.layout.msgcentre_list_right, layoutOf(talk, "好的,九点见"));
		assertEquals(R.layout.msgcentre_list_left, layoutOf(talk, "明天上午九点在科技园接我"));
	}

	@Test
	public void aReceiversConversationHoldsEachMemoOnce() throws Exception {
		send(compose(R.id.btn_msgcentre_othMemo, ZHANG), "请九点前到", "消息发送成功!");
		send(compose(R.id.btn_msgcentre_othMemo, ZHANG), "在科技园南门等", "消息发送成功!");
		Sc.login(ZHANG, "1", "张师傅");
		// Opening the same conversation three times must still give two rows, so fetching again
		// does not add copies of memos already held locally.
		for (int opening = 1; opening <= 3; opening++) {
			assertEquals("opening " + opening, 2, conversation(memos(), SUN).getAdapter().getCount());
		}
	}

	@Test
	public void templateAndPriceMemosSendTheEditedText() throws Exception {
		SendMemoActivity date = compose(R.id.btn_msgcentre_dateMemo, ZHANG);
		// The date template arrives with quoted placeholders. The user's edited text is what gets
		// stored, under type message_jiecheweizhi.
		assertEquals("'客户姓名'您好，司机将到'接车位置'接您，接车时间：'接车时间'。", text(date.getWindow().getDecorView(), R.id.et_msgCtr_content));
		send(date, "孙小姐您好，司机将到科技园接您，接车时间：9:00。", "消息发送成功!");
		assertEquals("message_jiecheweizhi", Store.get().find("memos", "content", "孙小姐您好，司机将到科技园接您，接车时间：9:00。").getString("type"));

		SendMemoActivity price = compose(R.id.btn_msgcentre_prcMemo, "13800000021");
		assertEquals("价格备忘", text(price.getWindow().getDecorView(), R.id.tv_changeTitle));
		String prices = text(price.getWindow().getDecorView(), R.id.et_msgCtr_content);
		// The price memo is prefilled from the driver's seeded slot: hours 07:00 to 20:00 and
		// start price 39.00.
		assertEquals("服务时间07:00至20:00，起步价39.00元。", prices);
		send(price, prices, "消息发送成功!");
		JSONObject sent = Store.get().find("memos", "receiver", "13800000021");
		assertEquals("message_daijia", sent.getString("type"));
		assertEquals(SUN, sent.getString("sender"));
	}

	@Test
	public void aPriceMemoNeedsAPhoneThatOffersAService() {
		MessageMemoActivity memo = memos();
		// Each of the two numbers gets the same refusal when a price memo is asked for.
		for (String phone : new String[] { "13900000002", "13700000000" }) {
			Screens.type(memo, R.id.opsidePhoneNo, phone);
			assertEquals("此号码不是搭车宝用户或没有开通此业务哦!", Screens.toastAfterClick(memo, R.id.btn_msgcentre_prcMemo));
		}
	}

	@Test
	public void refusesAMalformedPhoneAndOnesOwn() {
		MessageMemoActivity memo = memos();
		// This number has eleven digits yet is refused, so the check covers more than length.
		Screens.type(memo, R.id.opsidePhoneNo, "12800000011");
		assertEquals("请填写正确的手机号码!", Screens.toastAfterClick(memo, R.id.btn_msgcentre_othMemo));
		Screens.type(memo, R.id.opsidePhoneNo, SUN);
		assertEquals("输入号码有误!不能填自己的号码!", Screens.toastAfterClick(memo, R.id.btn_msgcentre_dateMemo));
		// Neither refusal opened the send screen.
		assertEquals(null, shadowOf(memo).getNextStartedActivity());
	}

	@Test
	public void showsTheSystemNotices() {
		MessageMemoActivity memo = memos();
		Screens.returnsWhileHeld("viewSystemNotify", () -> { memo.findViewById(R.id.btn_msgCtr_xttz).performClick(); ShadowLooper.idleMainLooper(); });
		ListView notices = (ListView) memo.findViewById(R.id.lv_msgCtr_xttzList);
		assertEquals("五一期间搭车、代驾、租车服务照常提供。", text(row(notices, 0), R.id.msgctr_zttzlist_content_tv));
		assertEquals("2012-05-02 09:00:00", text(row(notices, 0), R.id.msgctr_zttzlist_time_tv));
		// Only the first notice's text and time are checked, along with a total of two.
		assertEquals(2, notices.getAdapter().getCount());
	}

	@Test
	public void theNewMemoNoticeOpensThem() throws Exception {
		send(compose(R.id.btn_msgcentre_othMemo, ZHANG), "请九点前到", "消息发送成功!");

		Sc.login(ZHANG, "1", "张师傅");
		Context app = RuntimeEnvironment.getApplication();
		// The notice is raised by the position report service, not by the memo screen. Idling the
		// main looper lets the notification be posted before it is read under id 0.
		Robolectric.buildService(PositionReportService.class).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		// The intent saved inside the notification's pending intent is used to open the memo
		// screen, the same intent a tap would deliver.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		MessageMemoActivity memo = Robolectric.buildActivity(MessageMemoActivity.class, open).setup().get();
		assertEquals("您有1条新备忘消息!!", ShadowToast.getTextOfLatestToast());
		ListView news = (ListView) memo.findViewById(R.id.lv_msgCtr_showMemeList);
		assertEquals(SUN, text(row(news, 0), R.id.tv_msgCtrmemoList_phoneNo));
		// The sender's row is marked new until opened.
		assertEquals("new", text(row(news, 0), R.id.tv_msgCtrmemoList_newmsg));
		Sc.clickRow(news, 0);
		ListView talk = (ListView) memo.findViewById(R.id.lv_msgCtr_showMemeList_list);
		assertEquals("请九点前到", text(row(talk, 0), R.id.tv_msgcentreList_content));
		// Opening the conversation marks the memo read in the store.
		assertTrue("read once opened", Store.get().find("memos", "content", "请九点前到").getBoolean("read"));
	}
}
