/*
 * Lets the driver pick a start point and an end point by panning the map and pressing a button,
 * then requests a driving route between them and saves its length. Each pick button stores which
 * end it is choosing in selectedButtonValue and reverse-geocodes the map centre. The search
 * listener's address callback then fills in the start or end address and coordinates, places a
 * marker and clears any earlier distance. The count button sends the stored coordinates to a
 * driving search, whose callback keeps the distance in kilometres. The OK button writes that
 * distance to the preferences only when both addresses and a nonzero distance are present.
 */
package com.garnerix.activity.carDriver;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKRoutePlan;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.OverlayItem;
import com.garnerix.GarneRixApp;
import com.garnerix.R;

import java.util.ArrayList;
import java.util.List;

public class MapRouteDistanceActivity extends MapActivity {
	
	private Button returnButton;
	private Button selectMapBtnStart;
	private Button selectMapBtnEnd;
	private Button countDistanceBtn;
	private Button okButton;
	
	private TextView start_addr_txt;
	private TextView end_addr_txt;
	private TextView count_distance_txt;
	
	/**
	 * Start longitude and latitude in degrees, taken from the reverse-geocode result; both stay 0
	 * until a start point has been picked.
	 */
	private double startJingDu;
	private double startWeiDu;
	
	/**
	 * End point in degrees, filled the same way as the start pair when selectedButtonValue is "1".
	 */
	private double endJingDu;
	private double endWeiDu;
	
	static View mPopView = null;
	static MapView mMapView = null;
	
	LocationListener mLocationListener = null;
	MyLocationOverlay mLocationOverlay = null;
	
	MKSearch mSearch = null;
	
	private String select_start = null;
	private String select_end = null;
	
	/**
	 * "0" sends the next address result to the start fields and "1" sends it to the end fields;
	 * each pick button sets it just before its reverse-geocode request.
	 */
	private String selectedButtonValue = "0";
	
	private String startAddr = "";
	private String endAddr = "";
	
	/**
	 * Route length in kilometres from the last driving search; 0 means no valid distance, and the
	 * OK button refuses it.
	 */
	private double countDistance = 0;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_route_distance);
		
		start_addr_txt = (TextView)findViewById(R.id.start_addr_txt);
		end_addr_txt = (TextView)findViewById(R.id.end_addr_txt);
		count_distance_txt = (TextView)findViewById(R.id.count_distance_txt);
		
		GarneRixApp app = (GarneRixApp)this.getApplication();
		// The map manager lives on the application object, so it is created and initialised once
		// and shared with other map screens such as MapSearchActivity; it must be started before
		// initMapActivity uses it.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this.getApplication());
			app.mBMapMan.init(app.mStrKey, new GarneRixApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		// 如果使用地图SDK，请初始化地图Activity
		super.initMapActivity(app.mBMapMan);
		
		
		// With no saved location (the empty default) the map keeps its default centre.
		SharedPreferences sp = this.getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE);
		String myLongitude = sp.getString("my_longitude", "");
		
		String myLatitude = sp.getString("my_latitude", "");
		
		mMapView = (MapView) findViewById(R.id.map_select_view);
		mMapView.setBuiltInZoomControls(true);
		// 设置在缩放动画过程中也显示overlay,默认为不绘制
		mMapView.setDrawOverlayWhenZooming(true);
		if (!myLongitude.equals("") && !myLatitude.equals("")) {
			double longitudeDouble = Double.parseDouble(myLongitude);
			double latitudeDouble = Double.parseDouble(myLatitude);
			// GeoPoint takes latitude then longitude in millionths of a degree, so a saved
			// latitude of 31.23 becomes 31230000; the int cast drops any smaller fraction.
			GeoPoint point = new GeoPoint((int) (latitudeDouble * 1E6), (int) (longitudeDouble * 1E6));
			mMapView.getController().setCenter(point);
		}
		
		mSearch = new MKSearch();
		mSearch.init(app.mBMapMan, new MKSearchListener() {
		    //根据地址检索回调。
		    public void onGetAddrResult(MKAddrInfo res, int error) {
		        // A nonzero error ends the callback after a toast and leaves the earlier
		        // addresses, coordinates and marker as they were.
		        if (error != 0) {
		            String str = String.format("错误号：%d", error);
		            Toast.makeText(MapRouteDistanceActivity.this, str, Toast.LENGTH_LONG).show();
		            return;
		        }
		        //地图移动到该点
		        mMapView.getController().animateTo(res.geoPt);
		        if(selectedButtonValue.equals("0")){
		        	//如果是选择起点按钮，那么把获取到的逆地址编码信息写到start_addr_txt里面
		        	start_addr_txt.setText(res.strAddr);
		        	//记录起点地址
		        	startAddr = res.strAddr;
		        	// A new start point discards any distance already computed, so OK will ask for
		        	// a fresh calculation.
		        	countDistance = 0;
		        	//记录经度和纬度
		        	startJingDu = res.geoPt.getLongitudeE6()/1e6;
		        	// Converts back from microdegrees, so 31230000 / 1e6 gives 31.23; it is
		        	// multiplied by 1e6 again when the route request is built.
		        	startWeiDu = res.geoPt.getLatitudeE6()/1e6;
		        }
		        if(selectedButtonValue.equals("1")){
		        	//如果是选择终点按钮，那么把获取到的逆地址编码信息写到end_addr_txt里面
		        	end_addr_txt.setText(res.strAddr);
		        	//记录终点地址
		        	endAddr = res.strAddr;
		        	countDistance = 0;
		        	//记录经度和纬度
		        	endJingDu = res.geoPt.getLongitudeE6()/1e6;
		        	endWeiDu = res.geoPt.getLatitudeE6()/1e6;
		        }
		        
		        Drawable marker = getResources().getDrawable(R.drawable.iconmarka);// 得到需要标在地图上的资源
			   	marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());// 为maker定义位置和边界
		        // Clearing every overlay before adding the new marker keeps one picked point on
		        // screen; it also removes the my-location overlay added in onCreate.
		        mMapView.getOverlays().clear();
		        //使用我们自己的ItemizedOverlay继承出来的对象  
		        OverItemT itemOverlay = new OverItemT(marker, MapRouteDistanceActivity.this, res.geoPt, res.strAddr);
		        // 添加items,准备在地图上显示
		        mMapView.getOverlays().add(itemOverlay);
		    }
		    public void onGetPoiResult(MKPoiResult res, int type, int error) {
		    	//暂时不关系这个东西
		    }
		    public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
				// On an error or a null result, countDistance keeps its previous value.
				if (error != 0 || res == null) {
					Toast.makeText(MapRouteDistanceActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					return;
				}
				// Only the first plan of the result is read; its distance is divided by 1000 for
				// display in kilometres, so 12345 becomes 12.345.
				MKRoutePlan rp = res.getPlan(0);
				int disValueMi = rp.getDistance();
				double distanceValue = disValueMi/1000.0;
				//记录起点和终点的距离
				countDistance = distanceValue;
				count_distance_txt.setText("距离为："+distanceValue+"公里");
		    }
		    public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		    	//暂时不关系这个东西
		    }
		    public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		      //步行路线结果 
		    }
		    public void onGetBusDetailResult(MKBusLineResult result, int iError){
		    	  //暂时不关系这个东西
		    }
			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
			}
		});
		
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
		
		selectMapBtnStart = (Button)findViewById(R.id.selectMapBtnStart);
		//设置按钮监听器
		selectMapBtnStart.setOnClickListener(new View.OnClickListener() {
			//设置按钮监听器
			public void onClick(View v) {
				selectedButtonValue = "0";
				//获取地图中心点(只要在地图中按下按钮，就会去获取地图的中心点作为设置发货/到货地址)
				GeoPoint ptCenter = mMapView.getMapCenter();
				// The address comes back later in onGetAddrResult, which reads selectedButtonValue
				// at that moment to decide which end it fills.
				mSearch.reverseGeocode(ptCenter);//反地址编码:通过坐标点检索详细地址及周边poi
			}
		});
		
		selectMapBtnEnd = (Button)findViewById(R.id.selectMapBtnEnd);
		//设置按钮监听器
		selectMapBtnEnd.setOnClickListener(new View.OnClickListener() {
			//设置按钮监听器
			public void onClick(View v) {
				selectedButtonValue = "1";
				//获取地图中心点(只要在地图中按下按钮，就会去获取地图的中心点作为设置发货/到货地址)
				GeoPoint ptCenter = mMapView.getMapCenter();
				mSearch.reverseGeocode(ptCenter);//反地址编码:通过坐标点检索详细地址及周边poi
			}
		});
		
		countDistanceBtn = (Button)findViewById(R.id.countDistanceBtn);
		//设置按钮监听器
		countDistanceBtn.setOnClickListener(new View.OnClickListener() {
			//设置按钮监听器
			public void onClick(View v) {
				//获取发货地址和地货地址
				GeoPoint startPoint = new GeoPoint((int) (startWeiDu*1e6),
			            (int) (startJingDu*1e6));
				// Both points are rebuilt from the degree fields, so the request uses the latest
				// picks, or 0,0 for an end not yet picked.
				GeoPoint endPoint = new GeoPoint((int) (endWeiDu*1e6),
			            (int) (endJingDu*1e6));
				
				MKPlanNode stNode = new MKPlanNode();
		        stNode.pt = startPoint;

				MKPlanNode enNode = new MKPlanNode(); 
				enNode.pt = endPoint;
				
				// The empty strings fill the two city arguments and the nodes carry only
				// coordinates; the result arrives in onGetDrivingRouteResult.
				mSearch.drivingSearch("", stNode, "", enNode);
			}
		});
		
		okButton = (Button)findViewById(R.id.okButton);
		//设置确定按钮监听器
		okButton.setOnClickListener(new View.OnClickListener() {
			//设置按钮监听器
			public void onClick(View v) {
				// Each failed check shows its own toast, so up to three messages can appear and
				// nothing is saved.
				boolean selectFlag = true;
				//如果发货地址为 空的话
				if(startAddr.equals("")){
					selectFlag = false;
					Toast.makeText(MapRouteDistanceActivity.this, "请点击图选按钮，选择一个起点位置！", Toast.LENGTH_LONG).show();
				}
				//如果到货地址为 空的话
				if(endAddr.equals("")){
					selectFlag = false;
					Toast.makeText(MapRouteDistanceActivity.this, "请点击图选按钮，选择一个终点位置！", Toast.LENGTH_LONG).show();
				}
				//如果距离为 空的话
				if(countDistance==0){
					selectFlag = false;
					Toast.makeText(MapRouteDistanceActivity.this, "请点击计算按钮，计算起点和终点之间的距离！", Toast.LENGTH_LONG).show();
				}
				if(selectFlag==true){
					SharedPreferences sp = getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					// The distance is stored as text, for example "12.345", under
					// start_end_distance before the screen closes.
					editor.putString("start_end_distance", String.valueOf(countDistance));
					editor.commit();
					
					finish();//关闭当前Activity界面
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
		// Location and compass updates run only while the screen is visible; onPause turns them
		// off and stops the shared manager.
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
		app.mBMapMan.stop();
		super.onPause();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Overlay that holds a single marker at the picked point, titled with its address.
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem> {
	    private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	    
	    public OverItemT(Drawable marker, Context context,GeoPoint pt,String title) {
	    	 // boundCenterBottom anchors the marker's bottom centre on the point, so the pin tip
	    	 // sits on the location.
	    	 super(boundCenterBottom(marker));
	    	 // The item has to be in the list before populate(), which reads size and createItem
	    	 // to build the overlay.
	    	 mGeoList.add(new OverlayItem(pt, title, null));
	    	 // 生成所有的Item，准备好要显示的数据
	    	 populate();
	    }
	    @Override
	    protected OverlayItem createItem(int i) {
	    	return mGeoList.get(i);
	    }
	    @Override
	    public int size() {
	    	return mGeoList.size();
	    }
	    @Override
	    public boolean onSnapToItem(int i, int j, Point point, 
	                                 MapView mapview) {
	         // Snapping does nothing here beyond logging, and it returns false.
	         Log.e("ItemizedOverlayDemo","enter onSnapToItem()!");        
	         return false;
	    }       
	}
}
