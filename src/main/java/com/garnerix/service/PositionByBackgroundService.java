/*
 * Android service that, while the stored user type is 1 or 2, reads the serving cell from
 * TelephonyManager once a minute. It reports that cell through PositionBO.collectPositionJz only
 * when the cell id and LAC pair differs from the last one saved in SharedPreferences. The loop
 * runs as a Runnable on a Handler created with the service, so each tick, including the network
 * call, runs on that Handler's thread. When the user type no longer matches, the runnable stops
 * rescheduling itself and the loop ends until the next start.
 */
package com.garnerix.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.garnerix.bean.PositionVO;
import com.garnerix.biz.myDCB.PositionBO;
import com.garnerix.util.Network;

public class PositionByBackgroundService extends Service {
	private SharedPreferences sp;
	private String userType = "";
	private TelephonyManager telephonyManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start posts one more run. A start while a delayed run is still pending therefore
		// adds a second chain, and removeCallbacks in onDestroy clears every pending run.
		handler.post(positionReportThread);
		// START_NOT_STICKY: the system does not restart the service after killing its process.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(positionReportThread);
		super.onDestroy();
	}

	Handler handler = new Handler();

	Runnable positionReportThread = new Runnable() {
		public void run() {
			telephonyManager = (TelephonyManager) PositionByBackgroundService.this
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Preferences are read on every tick, so a change to usertypes takes effect at the
			// next run.
			sp = getSharedPreferences("com.northdoo.garnerix", 0);
			userType = sp.getString("usertypes", "");

			if (userType.equals("1") || userType.equals("2")) {

				int radioType = telephonyManager.getNetworkType();
				String netOperator = telephonyManager.getNetworkOperator();
				// The raw network-type code picks the GSM or CDMA branch; any other code reports
				// nothing but still reschedules.
				if (radioType == 1 || radioType == 2 || radioType == 8) {
					// GSM 网络
					GsmCellLocation gsmCell = (GsmCellLocation) telephonyManager
							.getCellLocation();

					int cid = gsmCell.getCid();
					int lac = gsmCell.getLac();
					// The operator string is MCC followed by MNC, e.g. "46000" gives mcc "460" and
					// mnc "00"; only two MNC digits are kept.
					String mcc = netOperator.substring(0, 3);// 移动国家号
					String mnc = netOperator.substring(3, 5);// 移动网络号，运营商代码
					String signal = "0";
					String mobileNo = sp.getString("mobile_no", "");
					String cidStr = String.valueOf(cid);
					String lacStr = String.valueOf(lac);
					String old_cid = sp.getString("old_cid", "");
					String old_lac = sp.getString("old_lac", "");
					// Example: cid 12345 and lac 678 give "12345+678". On the first run both saved
					// values are empty, giving "+", so the first cell is always reported.
					String newValue = cidStr + "+" + lacStr;
					String oldValue = old_cid + "+" + old_lac;

					if (!newValue.equalsIgnoreCase(oldValue)) {

						boolean networkStatus = Network
								.isNetworkAvailable(PositionByBackgroundService.this);

						// Both network checks must pass. If they fail, nothing is saved and the
						// same cell is tried again on the next tick.
						if (networkStatus && Network.rc7Status()) {
							PositionVO pObj = new PositionVO();
							PositionBO pBO = new PositionBO();
							pObj.setMobile(mobileNo);
							pObj.setCellId(cidStr);
							pObj.setLac(lacStr);
							pObj.setMnc(mnc);
							pObj.setMcc(mcc);
							pObj.setSignals(signal);
							pObj.setRadioType("gsm");

							pBO.collectPositionJz(pObj);

							// The saved pair is updated whatever reply collectPositionJz returned.
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("old_cid", cidStr);
							editor.putString("old_lac", lacStr);
							editor.commit();
						}
					}

				} else if (radioType == 4 || radioType == 5 || radioType == 6
						|| radioType == 7) {

					// CDMA 网络
					CdmaCellLocation cdmaCell = (CdmaCellLocation) telephonyManager
							.getCellLocation();

					// The CDMA branch skips the network checks and uses separate old_main_* keys,
					// so GSM and CDMA change detection never compare against each other's values.
					String mobileNo = sp.getString("mobile_no", ""); // 手机号

					int cid = cdmaCell.getBaseStationId(); // 基站编号
					int lac = cdmaCell.getNetworkId(); // LAC 码
					// CDMA has no MCC from the operator, so it is fixed here; the SID goes in the
					// MNC slot, the network id in the LAC slot and the base station id in the cell
					// id.
					String mcc = "460"; // MCC码
					String mnc = String.valueOf(cdmaCell.getSystemId()); // SID码
					String signal = "0"; // 信号强度

					PositionVO pObj = new PositionVO();
					PositionBO pBO = new PositionBO();
					String cidStr = String.valueOf(cid);
					String lacStr = String.valueOf(lac);
					String old_cid = sp.getString("old_main_cid", "");
					String old_lac = sp.getString("old_main_lac", "");
					String newValue = cidStr + "+" + lacStr;
					String oldValue = old_cid + "+" + old_lac;

					if (!newValue.equalsIgnoreCase(oldValue)) {
						pObj.setMobile(mobileNo);
						pObj.setCellId(cidStr);
						pObj.setLac(lacStr);
						pObj.setMnc(mnc);
						pObj.setMcc(mcc);
						pObj.setSignals(signal);
						pObj.setRadioType("cdma");

						pBO.collectPositionJz(pObj);

						SharedPreferences.Editor editor = sp.edit();
						editor.putString("old_main_cid", cidStr);
						editor.putString("old_main_lac", lacStr);
						editor.commit();
					}

				}
				// Rescheduling sits inside the user-type check, so a non-matching type ends the
				// loop.
				handler.postDelayed(positionReportThread, 60000);
			}
		}
	};

}
