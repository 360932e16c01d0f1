/*
 * Shows the cached search results as car markers on a map. onCreate reads the filter and the
 * chosen location from shared preferences. It then starts the map manager held by the application
 * object, creating it on first use, centres the map, and loads the cached rows ordered by
 * distance. Those rows go into an OverItemR overlay, and a popup view is added, hidden at first.
 * Static fields expose the map view, popup views and the selected mobile number at package level.
 * Both popup click targets open the detail screen for driverMoblieNoStr. onResume and onPause
 * start and stop the manager, and onDestroy clears the static view references.
 */
package com.garnerix.activity.carDriver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.garnerix.bean.CarDriverSearchResult;
import com.garnerix.db.LocationDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class ResultMapActivity extends MapActivity {
    /**
     * Opened and closed within onCreate, just around the single read of cached results.
     */
    public static LocationDatabase ldbMap = null;
    static View mPopView = null;
    static MapView mMapView = null;
    static TextView popview_title_txt, popview_price_txt;
    private LinearLayout mapPopLayout;
    static Button mapPopGoButton;
    static String driverMoblieNoStr;
    static HashMap carIconMap = new HashMap();
    private Button returnButton;

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    LocationListener mLocationListener = null;
    MyLocationOverlay mLocationOverlay = null; // 定位图层

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_car_driver_map);
        SharedPreferences sp = this.getSharedPreferences("com.northdoo.garnerix", Context.MODE_PRIVATE);
        String cheXing = sp.getString("result_screen_cheXing", "");
        String zuoWei = sp.getString("result_screen_zuoWei", "");
        // map_select_jingdu and map_select_weidu are "" when no location was saved or picked; the
        // map then keeps its default centre.
        String myLongitude = sp.getString("map_select_jingdu", "");
        String myLatitude = sp.getString("map_select_weidu", "");
        GarneRixApp app = (GarneRixApp) this.getApplication();
        // The manager lives on the application object, so it is created and initialised only once
        // and reused on later openings.
        if (app.mBMapMan == null) {
            app.mBMapMan = new BMapManager(getApplication());
            app.mBMapMan.init(app.mStrKey, new GarneRixApp.MyGeneralListener());
        }

        // Started here and again in onResume, and stopped in onPause, so it runs only while the
        // map is visible.
        app.mBMapMan.start();
        // 如果使用地图SDK，请初始化地图生
        super.initMapActivity(app.mBMapMan);

        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.setBuiltInZoomControls(true);
        // 设置启用内置的缩放控件

        mMapView.setDrawOverlayWhenZooming(true);
        // 设置放大时是否显示覆盖物
        
        if (!myLongitude.equals("") && !myLatitude.equals("")) {
            double longitudeDouble = Double.parseDouble(myLongitude);
            double latitudeDouble = Double.parseDouble(myLatitude);
            // GeoPoint takes latitude first, in microdegrees: 39.9 becomes 39900000.
            GeoPoint point = new GeoPoint((int) (latitudeDouble * 1000000), (int) (longitudeDouble * 1000000));
            mMapView.getController().setCenter(point);
        }
        
        Drawable marker = getResources().getDrawable(R.drawable.small_car);
        // Bounds are set so the marker draws at its natural size.
        marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());

        ldbMap = new LocationDatabase(this);
        ldbMap.open();
        // The same filter values as the list screen are used, so the map shows the same cars,
        // ordered by distance.
        ArrayList<CarDriverSearchResult> cdList = (ArrayList<CarDriverSearchResult>) ldbMap
                .getAllCarDriverSearchResult("distance", cheXing, zuoWei);
        ldbMap.close();
        // 用给定的drawable 和Activity初始化ItemizedOverlay
        OverItemR overItemR = new OverItemR(marker, this, cdList);
        // 添加ItemizedOverlay实例到mMapView
        mMapView.getOverlays().add(overItemR);

        // The popup is attached to the map view with no geographic point; it is shown and moved
        // only when something sets its position.
        mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);
        // 添加View到MapView，51 为 top|left
        mMapView.addView(mPopView, new MapView.LayoutParams(
                MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
                51));
        // 首先隐藏该View
        mPopView.setVisibility(View.GONE);// GONE 不需要占用空间

        returnButton = (Button) this.findViewById(R.id.returnButton);
        returnButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        popview_title_txt = (TextView) findViewById(R.id.popview_title_txt);
        popview_price_txt = (TextView) findViewById(R.id.popview_price_txt);
        mapPopGoButton = (Button) findViewById(R.id.mapPopGoButton);
        // The button and the whole popup layout both open details for the driver whose number was
        // last stored in driverMoblieNoStr.
        mapPopGoButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResultMapActivity.this,
                        SearchDetailActivity.class);
                intent.putExtra("driver_moblie_no", driverMoblieNoStr);
                startActivity(intent);
            }
        });
        mapPopLayout = (LinearLayout) findViewById(R.id.mapPopLayout);
        mapPopLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResultMapActivity.this,
                        SearchDetailActivity.class);
                intent.putExtra("driver_moblie_no", driverMoblieNoStr);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        GarneRixApp app = (GarneRixApp) this.getApplication();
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
        // Static fields would otherwise keep this destroyed activity's views reachable.
        mPopView = null;
        popview_title_txt = null;
        popview_price_txt = null;
        mapPopGoButton = null;
        mMapView = null;
        super.onDestroy();
    }
}
