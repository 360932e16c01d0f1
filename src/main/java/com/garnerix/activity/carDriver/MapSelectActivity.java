/*
 * Lets the user pick a point by panning the map. The map opens on the last picked point, or else
 * on the phone's stored position. OK reverse-geocodes the current centre, and the answer arrives
 * later in the search listener, which writes it and closes the screen. Nothing is saved until the
 * geocoder replies with error 0.
 */
package com.garnerix.activity.carDriver;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.garnerix.GarneRixApp;
import com.garnerix.R;

/**
 * 地图选点:移动地图使所选位置位于地图中心,点击确定后把中心点的经纬度和地址写入
 * map_select_jingdu、map_select_weidu、map_select_addr;返回则什么也不写
 */
public class MapSelectActivity extends MapActivity {

	private MapView mMapView = null;
	private MKSearch mSearch = null;
	private SharedPreferences sp = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_select_point);

		GarneRixApp app = (GarneRixApp) this.getApplication();
		// The shared manager is started before initMapActivity binds this activity to it.
		app.mBMapMan.start();
		super.initMapActivity(app.mBMapMan);

		sp = getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE);
		mMapView = (MapView) findViewById(R.id.map_select_view);
		mMapView.setBuiltInZoomControls(true);
		// 以上次所选位置为地图中心,没有则以我的位置为中心
		String jingdu = sp.getString("map_select_jingdu", "");
		String weidu = sp.getString("map_select_weidu", "");
		// The two values fall back as a pair, so a half-set selection is never mixed with the
		// other coordinate of my position.
		if (jingdu.equals("") || weidu.equals("")) {
			jingdu = sp.getString("my_longitude", "");
			weidu = sp.getString("my_latitude", "");
		}
		// If neither source has both values, the map keeps its default centre.
		if (!jingdu.equals("") && !weidu.equals("")) {
			mMapView.getController().setCenter(new GeoPoint((int) (Double.parseDouble(weidu) * 1E6),
					(int) (Double.parseDouble(jingdu) * 1E6)));
		}

		mSearch = new MKSearch();
		mSearch.init(app.mBMapMan, new MKSearchListener() {
			// 反地址编码回调:保存所选位置后关闭
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// On failure the toast shows the code and the screen stays open, so the user can
				// press OK again.
				if (error != 0) {
					Toast.makeText(MapSelectActivity.this, String.format("错误号：%d", error), Toast.LENGTH_LONG).show();
					return;
				}
				SharedPreferences.Editor editor = sp.edit();
				// Converts microdegrees back to degrees: 31230400 / 1e6 gives "31.2304". Dividing
				// by the double 1e6 keeps the fraction.
				editor.putString("map_select_jingdu", String.valueOf(res.geoPt.getLongitudeE6() / 1e6));
				editor.putString("map_select_weidu", String.valueOf(res.geoPt.getLatitudeE6() / 1e6));
				editor.putString("map_select_addr", res.strAddr);
				editor.commit();
				// Finishing only after commit means the caller sees the new values when it
				// resumes.
				finish();
			}
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			}
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			}
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			}
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
			}
		});

		Button returnButton = (Button) findViewById(R.id.returnButton);
		returnButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		Button okButton = (Button) findViewById(R.id.okButton);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Nothing is returned here; the result comes back asynchronously in
				// onGetAddrResult.
				mSearch.reverseGeocode(mMapView.getMapCenter());
			}
		});
	}

	@Override
	protected boolean isRouteDisplayed() {
		// Required by MapActivity; this screen draws no route.
		return false;
	}
}
