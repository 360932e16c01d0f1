/*
 * Shows a map of cars near the user's stored position and lets the user open a car's details or
 * search again around any long-pressed point. onCreate starts the shared map manager and centres
 * the map on coordinates read from shared preferences. It then adds a car overlay built for those
 * coordinates and a my-location overlay, and inflates a hidden popup that the car overlay moves
 * and fills when a marker is tapped. The overlay and the popup communicate through this class's
 * static fields: the overlay writes carIconMap, carIdStr and the popup text views, and the popup's
 * button and layout read carIdStr to open the detail screen. A long press clears the overlays and
 * rebuilds them on a worker thread, and handler messages 0 and 1 show and hide the progress bar
 * around that work.
 */
package com.garnerix.activity.car;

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

	/**
	 * Static, so that OverItemT can reach the popup and the map without a reference to this
	 * activity; each onCreate replaces them.
	 */
	static View mPopView = null;
	static MyBaiduMapView mMapView = null;
	/**
	 * Maps each car marker's GeoPoint to its car id. It is a raw HashMap, so values are cast to
	 * String on lookup. Every OverItemT or OverItemR construction clears and refills it, so it
	 * only describes the most recent search.
	 */
	static HashMap carIconMap = new HashMap();
	private Drawable marker;
	private SharedPreferences sp;
	private Button returnButton;
	private Button listButton;
	private Button searchCheButton;
	LocationListener mLocationListener = null;
	MyLocationOverlay mLocationOverlay = null;
	private LinearLayout mapPopLayout;
	static Button mapPopGoButton;
	static TextView popview_title_txt;
	static TextView popview_price_txt;
	/**
	 * Id of the car whose popup was last opened, set by OverItemT.onTap and sent as the car_id
	 * extra. Being static, it is null before any tap and can keep a value from an earlier tap or
	 * activity instance.
	 */
	static String carIdStr;

	private Button detail_close = null;
	private TableLayout message_layout = null;
	private ProgressBar map_search_progress = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_car_map);
		map_search_progress = (ProgressBar)findViewById(R.id.map_search_progress);
		GarneRixApp app = (GarneRixApp) this.getApplication();
		// The manager lives on the application object, so it is created and initialised once and
		// then reused; start() still runs on every onCreate.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new GarneRixApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		// 如果使用地图SDK，请初始化地图Activity
		super.initMapActivity(app.mBMapMan);
		SharedPreferences sp = getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE);
		// Both default to empty when nothing is stored; the map is then not centred, but the empty
		// strings are still handed to the car search below.
		String myLongitude = sp.getString("my_longitude", "");
		String myLatitude = sp.getString("my_latitude", "");

		mMapView = (MyBaiduMapView) findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(true);
		double longitudeDouble;
		double latitudeDouble;
		if (!myLatitude.equals("") && !myLongitude.equals("")) {
			longitudeDouble = Double.parseDouble(myLongitude);
			latitudeDouble = Double.parseDouble(myLatitude);
			mMapView.setDrawOverlayWhenZooming(true);
			// GeoPoint takes integer microdegrees, so latitude 39.915 becomes 39915000; the int
			// cast drops any digits past the sixth decimal.
			GeoPoint point = new GeoPoint((int) (latitudeDouble * 1E6),
					(int) (longitudeDouble * 1E6));
			mMapView.getController().setCenter(point);
		}
		// 长按地图时在按下的位置重新查询
		mMapView.setOnLongClickListener(new LongClickListener());
		// The bounds give the marker its natural size. It is kept in a field so the long-press
		// search can reuse the same drawable.
		marker = getResources().getDrawable(R.drawable.small_car);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker
				.getIntrinsicHeight());

		// OverItemT runs the car search in its constructor, here on the UI thread, and fills
		// carIconMap before the overlay is added.
		mMapView.getOverlays().add(
				new OverItemT(marker, this, myLongitude, myLatitude));

		mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);
		// TOP_LEFT with a null point is only an initial placement; OverItemT.onTap moves the popup
		// onto the tapped car with updateViewLayout.
		mMapView.addView(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.TOP_LEFT));
		// The popup stays hidden until a car marker is tapped.
		mPopView.setVisibility(8);
		mLocationOverlay = new MyLocationOverlay(this, mMapView);
		mMapView.getOverlays().add(mLocationOverlay);
		mLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					// 当前所在经纬度
					GeoPoint pt = new GeoPoint((int) (location.getLatitude() * 1E6),
							(int) (location.getLongitude() * 1E6));
					mMapView.getController().animateTo(pt);
				}
			}
		};

		// return到主菜单
		returnButton = (Button) findViewById(R.id.returnButton);
		returnButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MapSearchActivity.this.finish();
			}
		});
		// 到列表查询页面
		listButton = (Button) findViewById(R.id.listButton);
		listButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MapSearchActivity.this,
						ListSearchActivity.class);
				MapSearchActivity.this.startActivity(intent);
				// finish() closes this map screen, so it is not left beneath the list screen.
				MapSearchActivity.this.finish();
			}
		});
		// 查询车主
		searchCheButton = (Button) findViewById(R.id.searchCheButton);
		searchCheButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MapSearchActivity.this,
						CustomSearchActivity.class);
				MapSearchActivity.this.startActivity(intent);
				MapSearchActivity.this.finish();
			}
		});

		popview_title_txt = (TextView) findViewById(R.id.popview_title_txt);
		popview_price_txt = (TextView) findViewById(R.id.popview_price_txt);
		// 到查询车主信息页面
		mapPopGoButton = (Button) findViewById(R.id.mapPopGoButton);
		// Both this button and the whole popup layout open the detail screen. carIdStr is read at
		// click time, so it is the id from the last tapped marker.
		mapPopGoButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MapSearchActivity.this,
						SearchDetailActivity.class);
				intent.putExtra("car_id", carIdStr);
				MapSearchActivity.this.startActivity(intent);
			}

		});

		mapPopLayout = (LinearLayout) findViewById(R.id.mapPopLayout);
		mapPopLayout.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MapSearchActivity.this,
						SearchDetailActivity.class);
				intent.putExtra("car_id", carIdStr);
				MapSearchActivity.this.startActivity(intent);
			}

		});

		message_layout = (TableLayout) findViewById(R.id.message_layout);
		detail_close = (Button) findViewById(R.id.detail_close);
		detail_close.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					message_layout.setVisibility(View.INVISIBLE);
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
		GarneRixApp app = (GarneRixApp) this.getApplication();
		// Location updates and the compass run only while the activity is in the foreground;
		// onPause stops them and the map manager, and onResume starts all three again.
		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass();
		app.mBMapMan.start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		GarneRixApp app = (GarneRixApp) this.getApplication();
		mLocationOverlay.disableMyLocation();
		mLocationOverlay.disableCompass();
		app.mBMapMan.stop();
		super.onPause();
	}

	/**
	 * Re-runs the car search around the pressed point. The fields pass the point and its longitude
	 * and latitude, as decimal strings, to the worker thread.
	 */
	class LongClickListener implements View.OnLongClickListener {
		private GeoPoint p = null;
		private String lo;
		private String la;

		@Override
		public boolean onLongClick(View v) {
			// 把当前位置的屏幕坐标转成地理坐标
			Projection projection = mMapView.getProjection();
			p = projection.fromPixels(mMapView.getmLastMotionX(), mMapView
					.getmLastMotionY());
			// Converts microdegrees back to degrees, so 116404000 / 1E6 gives "116.404".
			lo = String.valueOf(p.getLongitudeE6() / 1E6);
			la = String.valueOf(p.getLatitudeE6() / 1E6);
			// clear() also removes mLocationOverlay, so it is added back first.
			mMapView.getOverlays().clear();
			// Message 0 makes the handler show the progress bar. The map has no overlays until the
			// worker's runnable adds them back.
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
			// Both overlays are built off the UI thread, because OverItemT's constructor performs
			// the car search.
			new Thread() {
				@Override
				public void run() {
					Drawable marker = getResources().getDrawable(
							R.drawable.iconmarka);
					marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker
							.getIntrinsicHeight());
					final OverItemO pointOverlay = new OverItemO(marker,
							MapSearchActivity.this, p, "");
					final OverItemT carOverlay = new OverItemT(
							MapSearchActivity.this.marker,
							MapSearchActivity.this, lo, la);
					// The map draws its overlays on the UI thread, so they are added there.
					handler.post(new Runnable() {
						@Override
						public void run() {
							mMapView.getOverlays().add(mLocationOverlay);
							mMapView.getOverlays().add(pointOverlay);
							mMapView.getOverlays().add(carOverlay);
							mMapView.invalidate();
						}
					});
					// Message 1 is queued on the same handler after the runnable, so the progress
					// bar is hidden only after the new overlays have been added.
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}.start();
			// Returning true consumes the long press.
			return true;
		}
	}

	/**
	 * Created with the activity on the UI thread, so its messages and posted runnables run there.
	 * what 0 shows the progress bar, 1 hides it, and any other value is ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					map_search_progress.setVisibility(View.VISIBLE);
					break;
				case 1:
					map_search_progress.setVisibility(View.INVISIBLE);
					break;
			}
		}
	};
}
