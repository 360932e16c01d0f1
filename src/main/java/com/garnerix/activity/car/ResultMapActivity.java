/*
 * Shows the stored car search results as car markers on a Baidu map. onCreate reads the filter
 * codes and a map centre from the shared preferences file. It sets up the application-wide
 * BMapManager, loads the matching results from LocationDatabase into an OverItemR overlay, and
 * attaches a hidden pop view to the map. The map view and the pop view's widgets are static and
 * shared. Both the go button and the pop layout open SearchDetailActivity with whatever carIdStr
 * holds at click time. onResume and onPause start and stop the shared manager.
 */
package com.garnerix.activity.car;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.garnerix.GarneRixApp;
import com.garnerix.R;
import com.garnerix.bean.CarSearchResult;
import com.garnerix.db.LocationDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索结果地图显示
 */
public class ResultMapActivity extends MapActivity {
	// 返回
	private Button returnButton;
	// 车辆数据库
	public static LocationDatabase ldbMap = null;
	// 三个变量用于地图的显示
	static View mPopView = null;
	static MapView mMapView = null;
	static HashMap carIconMap = new HashMap();

	LocationListener mLocationListener = null;
	MyLocationOverlay mLocationOverlay = null;

	// 气泡信息的车名
	static TextView popview_title_txt;
	// 气泡信息的价格
	static TextView popview_price_txt;

	static Button mapPopGoButton;

	private LinearLayout mapPopLayout;

	// 详细页面的car_id
	static String carIdStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_car_map);
		SharedPreferences sp = getSharedPreferences("com.northdoo.garnerix",
				Context.MODE_PRIVATE);
		String cheXing = sp.getString("result_screen_cheXing", "");
		String zuoWei = sp.getString("result_screen_zuoWei", "");

		// 获取地图所用到的经纬度
		String myLongitude = sp.getString("map_select_jingdu", "");
		String myLatitude = sp.getString("map_select_weidu", "");
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(true);

		// 判断经纬度是否为空
		if (!myLatitude.equals("") && !myLongitude.equals("")) {
			// Both coordinates must be non-empty to centre the map. A stored value that is not a
			// number makes parseDouble throw NumberFormatException.
			double longitudeDouble = Double.parseDouble(myLongitude);
			double latitudeDouble = Double.parseDouble(myLatitude);

			// 缩放时也绘制覆盖物
			mMapView.setDrawOverlayWhenZooming(true);
			// 设定地图中心点
			GeoPoint point = new GeoPoint((int) (latitudeDouble * 1E6), (int) (longitudeDouble * 1E6));
			try {
				// GeoPoint takes integer microdegrees, so a latitude of 39.9 becomes 39900000. A
				// NullPointerException from the controller is only logged, and the map keeps its
				// default centre.
				mMapView.getController().setCenter(point);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		GarneRixApp app = (GarneRixApp) this.getApplication();
		// The manager lives on the application object and is created and initialised only once, on
		// first use. start still runs on every create.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this.getApplication());
			app.mBMapMan.init(app.mStrKey,
					new GarneRixApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		// initMapActivity is handed the started manager, so it has to follow start.
		super.initMapActivity(app.mBMapMan);

		// 小车图标
		Drawable marker = getResources().getDrawable(R.drawable.small_car);
		// The marker gets bounds sized to its own image before it is passed to the overlay.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker
				.getIntrinsicHeight());

		// 取得相关的数据库
		ldbMap = new LocationDatabase(this);
		ldbMap.open();
		// The database is opened only for this one query and closed straight after. The resulting
		// list, the marker and this activity go to the overlay.
		ArrayList<CarSearchResult> cdList = (ArrayList) ldbMap
				.getAllCarSearchResult("distance", cheXing, zuoWei);
		ldbMap.close();
		mMapView.getOverlays().add(
				new OverItemR(marker, this, cdList));

		// 气泡信息，左上对齐（TOP | LEFT = 51）
		mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);
		// The pop view is added with no geographic anchor and set to GONE, so nothing shows until
		// other code makes it visible.
		mMapView.addView(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				51));
		mPopView.setVisibility(View.GONE);

		// 返回选车
		returnButton = (Button) findViewById(R.id.returnButton);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ResultMapActivity.this.finish();
			}
		});

		// These lookups run after the pop view is attached to the map view, which sits inside the
		// content view, so findViewById can reach ids from that inflated layout.
		popview_title_txt = (TextView) findViewById(R.id.popview_title_txt);
		popview_price_txt = (TextView) findViewById(R.id.popview_price_txt);

		mapPopGoButton = (Button) findViewById(R.id.mapPopGoButton);
		mapPopGoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ResultMapActivity.this,
						SearchDetailActivity.class);
				// carIdStr is static and read at click time, so the detail screen gets whatever id
				// was last stored there, or null if none was.
				intent.putExtra("car_id", carIdStr);
				ResultMapActivity.this.startActivity(intent);
			}
		});

		// 对气泡的点击事件
		mapPopLayout = (LinearLayout) findViewById(R.id.mapPopLayout);
		mapPopLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ResultMapActivity.this,
						SearchDetailActivity.class);
				intent.putExtra("car_id", carIdStr);
				ResultMapActivity.this.startActivity(intent);
			}
		});

	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onResume() {
		GarneRixApp app = (GarneRixApp) this.getApplication();
		// The shared manager is started again on every return to the screen, and stopped again in
		// onPause.
		app.mBMapMan.start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		GarneRixApp app = (GarneRixApp) this.getApplication();
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Static fields outlive the activity, so these are cleared to drop references to its
		// views. ldbMap, carIconMap and carIdStr keep their values.
		mPopView = null;
		popview_title_txt = null;
		popview_price_txt = null;
		mapPopGoButton = null;
		mMapView = null;
		super.onDestroy();
	}

}
