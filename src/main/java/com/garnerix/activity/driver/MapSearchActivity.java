/*
 * Shows designated drivers on a map centred on the stored phone position. It rebuilds the map
 * manager if it was cleared, fetches drivers through CarDriverSearch and adds them as an OverItemR
 * overlay. ResultMapActivity's static map, popup and text views are pointed at this screen's
 * views, because OverItemR's tap handler writes into those statics. A click on the popup opens the
 * detail screen for the mobile of the last tapped driver. The manager runs only while this
 * activity is resumed.
 */
package com.garnerix.activity.driver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.garnerix.GarneRixApp;
import com.garnerix.R;
import com.garnerix.biz.CarDriverSearch;

/**
 * Designated drivers around the stored position on the map (first 12). The markers are OverItemR's,
 * which fill ResultMapActivity's popup statics, so those are pointed at this screen's map and popup.
 */
public class MapSearchActivity extends MapActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_driver_map);

		GarneRixApp app = (GarneRixApp) getApplication();
		// When the manager is null, it is rebuilt with the same key and listener that
		// GarneRixApp.onCreate uses.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new GarneRixApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		super.initMapActivity(app.mBMapMan);

		SharedPreferences sp = getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE);
		String myLongitude = sp.getString("my_longitude", "");
		String myLatitude = sp.getString("my_latitude", "");

		MapView mapView = (MapView) findViewById(R.id.bmapView);
		// Must be set before any marker tap, because OverItemR.onTap reads this static map.
		ResultMapActivity.mMapView = mapView;
		mapView.setBuiltInZoomControls(true);
		// Without both values the map keeps its default centre, and the search below still runs
		// with empty strings.
		if (!myLatitude.equals("") && !myLongitude.equals("")) {
			mapView.getController().setCenter(new GeoPoint((int) (Double.parseDouble(myLatitude) * 1E6),
					(int) (Double.parseDouble(myLongitude) * 1E6)));
		}

		Drawable marker = getResources().getDrawable(R.drawable.driver_icon);
		// Bounds must be set before boundCenterBottom, which anchors the bottom centre of the
		// marker on its point.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		// Longitude, latitude, then "1" and "12" for the first 12 results, all passed as strings.
		mapView.getOverlays().add(new OverItemR(marker, this,
				new CarDriverSearch().searchDriver(myLongitude, myLatitude, "1", "12")));

		ResultMapActivity.mPopView = getLayoutInflater().inflate(R.layout.popview, null);
		mapView.addView(ResultMapActivity.mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.TOP_LEFT));
		// Stays hidden until a marker tap shows it.
		ResultMapActivity.mPopView.setVisibility(View.GONE);
		// These views are looked up after the popup is added to the map view, so the activity's
		// findViewById reaches them inside it.
		ResultMapActivity.popview_title_txt = (TextView) findViewById(R.id.popview_title_txt);
		ResultMapActivity.popview_price_txt = (TextView) findViewById(R.id.popview_price_txt);

		// 弹出框及其按钮:司机详情
		View.OnClickListener toDetail = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MapSearchActivity.this, SearchDetailActivity.class);
				// Holds the mobile number from the most recent marker tap.
				intent.putExtra("driver_moblie_no", ResultMapActivity.driverMoblieNoStr);
				startActivity(intent);
			}
		};
		findViewById(R.id.mapPopGoButton).setOnClickListener(toDetail);
		findViewById(R.id.mapPopLayout).setOnClickListener(toDetail);

		findViewById(R.id.returnButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.listButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MapSearchActivity.this, ListSearchActivity.class));
				// Finishing after the switch keeps this map screen off the back stack.
				finish();
			}
		});
		findViewById(R.id.searchCheButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MapSearchActivity.this, CustomSearchActivity.class));
				finish();
			}
		});
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onResume() {
		((GarneRixApp) getApplication()).mBMapMan.start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		((GarneRixApp) getApplication()).mBMapMan.stop();
		super.onPause();
	}
}
