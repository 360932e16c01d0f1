/*
 * Shows a map centred on the saved location with a car marker, and a long press drops a new marker
 * where the finger was held. The long-press listener turns the touch pixel into a geographic
 * point, clears every overlay and shows the progress bar through handler message 0. It then builds
 * the new overlays on a worker thread and hands them back to the main thread with handler.post,
 * followed by message 1, which hides the bar. Buttons open the list, custom search and detail
 * screens, and the detail screen receives the current driver number. The map manager is shared
 * through the application object and is started and stopped with this activity's lifecycle.
 */
package com.garnerix.activity.carDriver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Projection;
import com.garnerix.GarneRixApp;
import com.garnerix.R;
import com.garnerix.util.MyBaiduMapView;

import java.util.HashMap;

public class MapSearchActivity extends MapActivity {
	private Button returnButton;
	private Button listButton;
	private Button searchCheButton;
	static TextView popview_title_txt;
	static TextView popview_price_txt;
	static Button mapPopGoButton;
	private LinearLayout mapPopLayout;
	/**
	 * Static, so the detail-screen click handlers can read it; whatever it holds at the moment of
	 * the tap is sent as the driver_moblie_no extra.
	 */
	static String driverMoblieNoStr;
	
	
	private Button detail_close = null;
	//刷新进度
	private ProgressBar map_search_progress = null;
	private TableLayout message_layout = null;
	//用于存储地图图标
	private Drawable marker;
	
	//定义Handler对象 
	public Handler handler = new Handler(){
		// Runs on the main thread, where the progress bar may be changed: what 0 shows it, what 1
		// hides it, and other codes are ignored.
		public void handleMessage(Message msg) {//此方法在主线中调用 
			switch (msg.what) { 
			    case 0: 
			    	map_search_progress.setVisibility(View.VISIBLE);
			    	break; 
			    case 1: 
				    	//再改变数据加载框为隐藏 
			    	map_search_progress.setVisibility(View.INVISIBLE);
				    	break; 
				default: 
					break; 
			    } 
			 }
	};
	
	static View mPopView = null;
	static MyBaiduMapView mMapView = null;
	
	LocationListener mLocationListener = null;
	MyLocationOverlay mLocationOverlay = null;
	
	static HashMap carIconMap = new HashMap();
	private SharedPreferences sp;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_car_driver_map);
		
		map_search_progress = (ProgressBar)findViewById(R.id.map_search_progress);
		
		GarneRixApp app = (GarneRixApp)this.getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this.getApplication());
			app.mBMapMan.init(app.mStrKey, new GarneRixApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		// 如果使用地图SDK，请初始化地图Activity
		super.initMapActivity(app.mBMapMan);
		
		SharedPreferences sp = this.getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE);
		String myLongitude = sp.getString("my_longitude", "");
		String myLatitude = sp.getString("my_latitude", "");
		
		mMapView = (MyBaiduMapView) findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(true);
		// Without both saved coordinates the map keeps its default centre, and drawing overlays
		// while zooming also stays at its default.
		if(!myLatitude.equals("") && !myLongitude.equals("")){
			double longitudeDouble = Double.parseDouble(myLongitude);
			double latitudeDouble = Double.parseDouble(myLatitude);
			
			// 设置在缩放动画过程中也显示overlay,默认为不绘制
			mMapView.setDrawOverlayWhenZooming(true);
			// Converts degrees to microdegrees with latitude first, so 22.54 becomes 22540000.
			GeoPoint point = new GeoPoint((int) (latitudeDouble * 1E6), (int) (longitudeDouble * 1E6));
			mMapView.getController().setCenter(point);
		}
		//对地图进行长按监听，执行方法区别于短按
		mMapView.setOnLongClickListener(new LongClickListener());
		
		marker = getResources().getDrawable(R.drawable.small_car);// 得到需要标在地图上的资源
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());// 为maker定义位置和边界
		//使用我们自己的ItemizedOverlay继承出来的对象  
	    OverItemT itemOverlay = new OverItemT(marker, this, myLongitude, myLatitude);
	    
	    // 添加items,准备在地图上显示
	    mMapView.getOverlays().add(itemOverlay);
	    
		mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);
		// The popup is added to the map with no geo point, anchored top-left, and is hidden
		// straight away.
		mMapView.addView(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.TOP_LEFT));
		mPopView.setVisibility(View.GONE);
		
		// The my-location overlay is kept in a field because the long-press handler clears all
		// overlays and has to add it back.
		mLocationOverlay = new MyLocationOverlay(this, mMapView);
		mMapView.getOverlays().add(mLocationOverlay);
		/**
		 * 监听参数变化，是否显示当前位置。
		 */
		mLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					GeoPoint pt = new GeoPoint(
							(int) (location.getLatitude() * 1E6),
							(int) (location.getLongitude() * 1E6));
					mMapView.getController().animateTo(pt);
				}
			}
		};
		
		returnButton = (Button)findViewById(R.id.returnButton);
		//设置返回按钮监听器
		returnButton.setOnClickListener(new View.OnClickListener() {
			//设置返回按钮监听器
			public void onClick(View v) {
				finish();//关闭当前Activity界面
			}
		});
		
		listButton = (Button)findViewById(R.id.listButton);
		//设置列表按钮监听器
		listButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    	// Finishing after starting the list screen means going back from there does not
		    	// return to this map.
		    	Intent intent = new Intent(MapSearchActivity.this,ListSearchActivity.class);
				startActivity(intent);
				finish();//关闭当前Activity界面
			}
		});
		
		searchCheButton = (Button)findViewById(R.id.searchCheButton);
		//设置搜索按钮监听器
		searchCheButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    	Intent intent = new Intent(MapSearchActivity.this,CustomSearchActivity.class);
				startActivity(intent);
				finish();//关闭当前Activity界面
			}
		});
		//TextView
		popview_title_txt = (TextView)findViewById(R.id.popview_title_txt);
		popview_price_txt = (TextView)findViewById(R.id.popview_price_txt);
		//订车按钮
		mapPopGoButton = (Button)findViewById(R.id.mapPopGoButton);
		//设置订车按钮监听器
		mapPopGoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    	// The button and the whole popup layout both open the detail screen with the same
		    	// extra.
		    	Intent intent = new Intent(MapSearchActivity.this,SearchDetailActivity.class);
		    	intent.putExtra("driver_moblie_no", driverMoblieNoStr);
				startActivity(intent);
			}
		});
		
		mapPopLayout = (LinearLayout)findViewById(R.id.mapPopLayout);
		//设置mapPopLayout点击事件监听器
		mapPopLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    	Intent intent = new Intent(MapSearchActivity.this,SearchDetailActivity.class);
		    	intent.putExtra("driver_moblie_no", driverMoblieNoStr);
				startActivity(intent);
			}
		});
		
		
		message_layout = (TableLayout)findViewById(R.id.message_layout);
		detail_close = (Button) findViewById(R.id.detail_close);
		
		detail_close.setOnClickListener(new View.OnClickListener() {
			// 设置关闭按钮监听器
			public void onClick(View v) {
				// INVISIBLE hides the message table but keeps its space in the layout.
				try {
					// 查询对话框消失
					message_layout.setVisibility(LinearLayout.INVISIBLE);            
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	      
	}
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	@Override
	protected void onResume() {
		GarneRixApp app = (GarneRixApp)this.getApplication();
		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass();
		app.mBMapMan.start();
		super.onResume();
	}
	@Override
	protected void onPause() {
		GarneRixApp app = (GarneRixApp)this.getApplication();
		mLocationOverlay.disableMyLocation();
		mLocationOverlay.disableCompass();
		// Stopping the shared manager here pairs with the start in onResume.
		app.mBMapMan.stop();
		super.onPause();
	}
	
	/**
	 * Handles a long press on the map; its fields hold the last pressed point so that the worker
	 * thread started below can read them.
	 */
	class LongClickListener implements View.OnLongClickListener {
		private String lo;
		private String la;
		private GeoPoint p = null;
		@Override
		public boolean onLongClick(View v) {
			// The pixel comes from the position MyBaiduMapView reports through getmLastMotionX and
			// getmLastMotionY; the point is in microdegrees, so 22540000 becomes the string
			// "22.54".
			Projection projection = mMapView.getProjection();
			// 将地图长按点的屏幕坐标转化为地理坐标。
			this.p = projection.fromPixels(mMapView.getmLastMotionX(), mMapView.getmLastMotionY());
			// 转换为以度为单位的经纬度字符串
			this.lo = String.valueOf(p.getLongitudeE6() / 1E6);
			this.la = String.valueOf(p.getLatitudeE6() / 1E6);
			
			//为新的标注点，清空地图上所有的标注点
			mMapView.getOverlays().clear();
			// Message 0 shows the progress bar before the overlays are built.
			Message msg = new Message();
			msg.what = 0;
			//发送消息 
			handler.sendMessage(msg);
			//用线程来生成标注点
			new Thread(){
				public void run() {
					Drawable drawa = getResources().getDrawable(R.drawable.iconmarka);// 得到需要标在地图上的资源
					drawa.setBounds(0, 0, drawa.getIntrinsicWidth(), drawa.getIntrinsicHeight());// 为maker定义位置和边界
					// Both overlays are only constructed off the main thread; they are added to
					// the map in the posted runnable.
					final OverItemO pointOverlay = new OverItemO(drawa, MapSearchActivity.this, p,"");
					final OverItemT carOverlay = new OverItemT(marker, MapSearchActivity.this, lo,la);
					// 地图在主线程中绘制各层，所以在主线程中添加并重绘
					handler.post(new Runnable() {
						// mLocationOverlay goes back first because clear() above removed it, and
						// invalidate makes the map redraw with the three layers.
						public void run() {
							//利用 getOverlays().add(),添加多个层
							mMapView.getOverlays().add(mLocationOverlay);
							mMapView.getOverlays().add(pointOverlay);
							mMapView.getOverlays().add(carOverlay);
							mMapView.invalidate();
						}
					});
					// Sent to the same handler queue after the runnable, so the progress bar hides
					// only once the overlays have been added.
					Message msg = new Message();
					msg.what = 1;
					//发送消息 
					handler.sendMessage(msg);
				};
			}.start();
			// Returning true consumes the long press, so no further click handling runs for it.
			return true;  
		}
	}
}
