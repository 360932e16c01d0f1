/*
 * Sets up the shared Baidu map manager when the process starts and registers a location listener.
 * Each fix is written to shared preferences twice, under the "my_" keys and the "position_" keys,
 * and is then reverse-geocoded so the resolved address lands in "position_address". Activities
 * read mBMapMan from here, and mInstance lets the static general listener show toasts. The manager
 * is started at the end of onCreate and stopped in onTerminate.
 */
package com.garnerix;

import android.app.Application;
import android.location.Location;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;

public class GarneRixApp extends Application {

	/**
	 * Assigned in onCreate before the manager is initialised, because the static MyGeneralListener
	 * uses it as the Context for its toasts.
	 */
	static GarneRixApp mInstance;
	/**
	 * Shared by the map screens; onTerminate sets it back to null, and MapSearchActivity checks
	 * for null and rebuilds it.
	 */
	public BMapManager mBMapMan = null;
	// 百度地图的授权Key(没有可用的Key)
	public String mStrKey = "";

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		mBMapMan = new BMapManager(this);
		mBMapMan.init(mStrKey, new MyGeneralListener());
		// 手机定位:每次位置更新都写入我的位置和上报用的位置(PositionReportService),地址由反地址编码得到
		final MKSearch search = new MKSearch();
		search.init(mBMapMan, new MKSearchListener() {
			// Only this callback does anything. Error 0 is success; any other code leaves the
			// previous address in place.
			public void onGetAddrResult(MKAddrInfo res, int error) {
				if (error == 0) getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE).edit().putString("position_address", res.strAddr).commit();
			}
			public void onGetPoiResult(MKPoiResult res, int type, int error) {}
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {}
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {}
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {}
			public void onGetBusDetailResult(MKBusLineResult res, int error) {}
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {}
		});
		mBMapMan.getLocationManager().requestLocationUpdates(new LocationListener() {
			public void onLocationChanged(Location location) {
				if (location == null) return;
				String lon = String.valueOf(location.getLongitude()), lat = String.valueOf(location.getLatitude());
				getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE).edit().putString("my_longitude", lon).putString("my_latitude", lat)
						.putString("position_longitude", lon).putString("position_latitude", lat)
						.putString("position_radius", String.valueOf(location.getAccuracy())).commit();
				// GeoPoint takes microdegrees, latitude first: 31.2304 becomes 31230400. The int
				// cast truncates toward zero.
				search.reverseGeocode(new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6)));
			}
		});
		// Started only after the search and the location listener are registered.
		mBMapMan.start();
	}

	@Override
	public void onTerminate() {
		// The null check makes a second call a no-op.
		if (mBMapMan != null) {
			mBMapMan.stop();
			mBMapMan = null;
		}
		super.onTerminate();
	}

	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			Toast.makeText(mInstance, "您的网络出错啦！", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onGetPermissionState(int iError) {
			Toast.makeText(mInstance, "请输入正确的授权Key！", Toast.LENGTH_LONG).show();
		}
	}
}
