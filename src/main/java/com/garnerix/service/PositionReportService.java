/*
 * Service running two self-rescheduling jobs on one Handler. Every 10 s, for user types 1 to 3, it
 * sends the coordinates stored under position_* keys through PositionBO.collectPosition, but only
 * when longitude or latitude changed. Every 5 minutes, for a logged-in user, it asks MessageCentre
 * how many memos are newer than the highest id in LocationDatabase and posts a notification if
 * any. onDestroy removes both pending jobs.
 */
package com.garnerix.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.garnerix.R;
import com.garnerix.activity.myDCB.serviceCentre.messageMemo.MessageMemoActivity;
import com.garnerix.bean.PositionVO;
import com.garnerix.biz.myDCB.MessageCentre;
import com.garnerix.biz.myDCB.PositionBO;
import com.garnerix.db.LocationDatabase;

public class PositionReportService extends Service {
	private SharedPreferences sp;
	private String userType = "";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// sp must be set here, before onStartCommand posts positionReportThread, because that
		// runnable reads it.
		sp = getSharedPreferences("com.northdoo.garnerix", 0);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.post(positionReportThread);
		handler.post(getMemoRunnable);
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(positionReportThread);
		handler.removeCallbacks(getMemoRunnable);
		super.onDestroy();
	}

	Handler handler = new Handler();

	Runnable positionReportThread = new Runnable() {
		public void run() {
			userType = sp.getString("usertypes", "");

			if (userType.equals("1") || userType.equals("2")
					|| userType.equals("3")) {

				PositionVO pObj = new PositionVO();
				PositionBO pBO = new PositionBO();
				String mobileNo = sp.getString("mobile_no", "");
				String longitude = sp.getString("position_longitude", "");
				String latitude = sp.getString("position_latitude", "");
				String radius = sp.getString("position_radius", "");
				String address = sp.getString("position_address", "");

				String old_longitude = sp.getString(
						"old_position_longitude", "");
				String old_latitude = sp.getString("old_position_latitude", "");
				// Only longitude and latitude are compared, so a change to radius or address
				// alone, e.g. "50" to "80", sends nothing.
				String newValue = longitude + "+" + latitude;
				String oldValue = old_longitude + "+" + old_latitude;

				if (!newValue.equalsIgnoreCase(oldValue)) {

					// A failed report is caught and the values are still saved below, so the same
					// coordinates are not sent again until they change.
					try {
						pObj.setMobile(mobileNo);
						pObj.setLongitude(longitude);
						pObj.setLatitude(latitude);
						pObj.setRadius(radius);
						pObj.setAddress(address);
						pBO.collectPosition(pObj);
					} catch (Exception e) {
						e.printStackTrace();
					}
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("old_position_longitude", longitude);
					editor.putString("old_position_latitude", latitude);
					editor.commit();
				}
				// Rescheduled only for matching user types; any other type stops this loop, while
				// the memo loop carries on.
				handler.postDelayed(positionReportThread, 10000); // 10秒上报一次
			}
		}
	};
	
	Runnable getMemoRunnable = new Runnable() {
		@Override
		public void run() {
			// Reads login_success and mobile_no again on every cycle, so a logout silences
			// notifications without stopping the loop.
			SharedPreferences sp =
					getSharedPreferences("com.northdoo.garnerix", 0);
			String isLogin = sp.getString("login_success", "");
			if (isLogin.equals("yes")) {
				String mobile = sp.getString("mobile_no", "");
				if (!mobile.equals("")) {
					NotificationManager notificationManager =
							(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					LocationDatabase db = new LocationDatabase(PositionReportService.this);
					// The highest local memo id is the baseline; the server returns the count of
					// memos newer than it.
					int maxId = db.getMaxId(mobile);
					String memoId = String.valueOf(maxId);
					int MemoNo = MessageCentre.getNewMemoNo(mobile, memoId);
					if (MemoNo >= 1) {
						Intent notifiIntent = new Intent(
								PositionReportService.this,
								MessageMemoActivity// 进入备忘录首页
								.class);
						notifiIntent.putExtra("MemoNo", MemoNo);
						// NEW_TASK is required because the activity is started from a service
						// context rather than an activity.
						notifiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // FLAG控制启动模式
						PendingIntent appIntent = PendingIntent
								.getActivity(PositionReportService.this, 0,
										notifiIntent, PendingIntent.FLAG_UPDATE_CURRENT
												| PendingIntent.FLAG_IMMUTABLE);
						Notification noti = new Notification();
						noti.icon = R.drawable.ic_launcher;
						noti.tickerText = "您有" + MemoNo + "条新消息";
						noti.defaults = Notification.DEFAULT_ALL;
						noti = Notification.Builder.recoverBuilder(PositionReportService.this, noti)
								.setContentTitle("搭车宝").setContentText("您有" + MemoNo + "条新备忘消息,请注意查收!")
								.setContentIntent(appIntent).build();
						// Fixed id 0 makes each new notification replace the previous one instead
						// of stacking.
						notificationManager.notify(0, noti);
					}
				}
			}
			// 30000 * 10 = 300000 ms, i.e. 5 minutes. The job reschedules whatever the login
			// state.
			handler.postDelayed(getMemoRunnable, 30000 * 10); // 每5分钟检查一次服务器，是否有新的备忘信息
		}
	};
}
