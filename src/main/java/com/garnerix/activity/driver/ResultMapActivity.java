/*
 * Shows the stored search results on a Baidu map, centred on the user's saved position. onCreate
 * makes sure the application's BMapManager exists and is started, then reads the drivers from
 * LocationDatabase with the saved sex filter. It hands them with the driver marker to an OverItemR
 * overlay. A hidden popup view is added to the map, with its title, price and go button held in
 * static package-visible fields; the go button and the popup layout open the detail screen for
 * driverMoblieNoStr. onResume and onPause start and stop the manager, and onDestroy clears the
 * static view references.
 */
package com.garnerix.activity.driver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import com.garnerix.bean.DriverSearchResult;
import com.garnerix.db.LocationDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class ResultMapActivity extends MapActivity {
		
	//地图搜车数据库
	public static LocationDatabase ldbMap = null;
	
	//地图地理位置提示详情界面
	static View mPopView = null;
	static TextView popview_title_txt,popview_price_txt;
	static Button mapPopGoButton;
	static String driverMoblieNoStr;		//存储司机Moblie号码的变量
	
	//百度地图
	static MapView mMapView = null;	
	private LinearLayout mapPopLayout;
	
	//存储车辆图标的集合
	static HashMap carIconMap = new HashMap();
	
	private Button returnButton;
		
	LocationListener mLocationListener = null;
	MyLocationOverlay mLocationOverlay = null;
			
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		

		setContentView(R.layout.search_result_driver_map);
		
		//获得筛选的设定
		SharedPreferences sp = getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE);
		
		String sex = sp.getString("result_screen_sex", "");		
		String myLongitude = sp.getString("map_select_jingdu", "");		//我的经度
		String myLatitude = sp.getString("map_select_weidu", "");		//我的纬度
		

		//获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);		
		mMapView.setBuiltInZoomControls(true);

		mMapView.setDrawOverlayWhenZooming(true);
		
		if((!myLatitude.equals(""))  && (!myLongitude.equals("")))
		{
			double longitudeDouble = Double.parseDouble(myLongitude);
			double latitudeDouble = Double.parseDouble(myLatitude);
			mMapView.setDrawOverlayWhenZooming(true);
			// GeoPoint takes microdegrees, latitude first: a latitude of 39.9 becomes 39900000.
			GeoPoint point = new GeoPoint((int)(latitudeDouble*1E6), (int)(longitudeDouble*1E6));
			try {
				mMapView.getController().setCenter(point);
			} catch (NullPointerException e) {
				
				e.printStackTrace();
			} 
		}						
		
		// 如果 BMapManager 没有初始化则初始化 BMapManager
		GarneRixApp app = (GarneRixApp)getApplication();
		// The manager lives on the application, so it is built once and later map screens reuse
		// it.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new GarneRixApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		super.initMapActivity(app.mBMapMan);
				
		// 加载司机图标
		Resources res = getResources();
		Drawable marker = res.getDrawable(R.drawable.driver_icon);
		// A drawable draws only inside its bounds, so they are set to its own size for the
		// overlay.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		
		ldbMap = new LocationDatabase(this);
		ldbMap.open();
		// Ordered by distance with the same sex filter as the list; the database is closed once
		// the rows are read.
		ArrayList<DriverSearchResult> cdList =  (ArrayList<DriverSearchResult>) ldbMap.getAllDriverSearchResult("distance",sex);
		ldbMap.close();
	
		// 添加覆盖物
		mMapView.getOverlays().add(new OverItemR(marker, this, cdList));		
		
		mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);				
		// The popup must join the map before the lookups below, because its text views and button
		// are found through the activity's view tree.
		mMapView.addView(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
							MapView.LayoutParams.WRAP_CONTENT, null, 51));		//51：左上对齐
	
		mPopView.setVisibility(View.GONE);
								
		//返回
		returnButton = (Button)findViewById(R.id.returnButton);
		returnButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//文本框绑定
		popview_title_txt = (TextView)findViewById(R.id.popview_title_txt);
		popview_price_txt = (TextView)findViewById(R.id.popview_price_txt);
		//司机详情界面触发
		mapPopGoButton = (Button)findViewById(R.id.mapPopGoButton);
		mapPopGoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				Intent intent = new Intent(ResultMapActivity.this,SearchDetailActivity.class);							
				// Sends whatever number the static field holds at click time.
				intent.putExtra("driver_moblie_no", driverMoblieNoStr);				
				startActivity(intent);
			}
		});
		
		//地图地理位置提示详情界面
		mapPopLayout = (LinearLayout) findViewById(R.id.mapPopLayout);
		mapPopLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the popup body does the same as the go button.
				Intent intent = new Intent(ResultMapActivity.this,SearchDetailActivity.class);							
				intent.putExtra("driver_moblie_no", driverMoblieNoStr);				
				startActivity(intent);
			}
		});
						
	}
	

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onResume() {
		GarneRixApp app = (GarneRixApp)getApplication();
		// Restarts the shared manager that onPause stopped.
		app.mBMapMan.start();
		super.onResume();
	}

	@Override
	protected void onPause() {
	
		GarneRixApp app = (GarneRixApp)this.getApplication();
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Static fields outlive the activity; clearing them drops references to its destroyed
		// views.
		mPopView = null;
		popview_title_txt = null;
		popview_price_txt = null;
		mapPopGoButton = null;
		mMapView = null;
		super.onDestroy();
	}
	
}
