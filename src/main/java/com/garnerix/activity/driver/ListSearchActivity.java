/*
 * Work is split between worker threads and the UI-thread handler. initGetData opens and empties
 * the cache, builds a SimpleAdapter over list and starts a thread that loads page 1. The footer
 * button starts a thread for each later page. loadMoreData reads the stored position, fetches one
 * page and turns each result into a row with setItemData. It then posts the rows and message 2 to
 * the handler; message 0 attaches the adapter and row clicks. driverMoblieNo is appended in the
 * same order as the rows, so a row's position indexes its driver's mobile number. onScroll
 * disables the footer once the rows reach the server's total.
 */
package com.garnerix.activity.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.baidu.mapapi.LocationListener;
import com.garnerix.R;
import com.garnerix.bean.DriverSearchResult;
import com.garnerix.bean.DriverSearchResultObject;
import com.garnerix.biz.CarDriverSearch;
import com.garnerix.biz.SystemSetting;
import com.garnerix.db.LocationDatabase;
import com.garnerix.util.AsynImageLoader;
import com.garnerix.util.HttpServicePhoto;
import com.garnerix.util.LocationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Nearby-driver list: page 1 of the drivers around the stored position is fetched on opening, then
 * the load-more footer fetches the next pages of six. Fetched rows are also cached in
 * LocationDatabase.
 */
public class ListSearchActivity extends Activity implements
		AbsListView.OnScrollListener {

	LocationListener mLocationListener = null;
	private Button returnButton;
	private Button mapButton;
	private Button searchCheButton;

	private ListView car_search_list = null;
	private ImageView carPhotoView = null;
	private SimpleAdapter car_driver_search_Adapter;

	private Resources rs = null;

	private ProgressDialog dialog = null;

	/**
	 * Own position used for requests and distances. It keeps its previous value, 0.0 at first,
	 * when the preference keys are empty; then "0.0" is sent for both.
	 */
	private Location currLocation = null;

	private CarDriverSearch cdSearch;

	private LocationDatabase ldb = null;

	private double longitude;
	private double latitude;
	private SharedPreferences sp;

	/**
	 * Parallel to list: entry i is the mobile number of row i, filled by setItemData.
	 */
	private ArrayList<String> driverMoblieNo = new ArrayList<String>();

	private int visibleItemCount;

	private Bitmap defautBitmap = null;
	private Button loadMoreButton;
	private View loadMoreView;

	/**
	 * Incremented before each request, so the request made on opening asks for page "1".
	 */
	private String currPageNum = "0";
	private int visibleLastIndex = 0;
	/**
	 * Total count of drivers reported with the latest page, compared in onScroll with the shown
	 * row count.
	 */
	private int datasize = 0;
	// 获取服务器下载图片的地址
	String imageServerUrl = null;
	// ListView数据集合
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	// 判断list数据加载的标志
	private boolean dataLoadFlag = false;
	// True while a load-more thread is running
	private volatile boolean loadingMore = false;

	private Handler handler;
	public Message msg;
	/**
	 * Created last in onCreate. It is only used by MyViewBinder, which binds rows after message 0
	 * has attached the adapter.
	 */
	private AsynImageLoader mImageAsynLoader;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_driver_list);
		rs = getResources();

		carPhotoView = (ImageView) findViewById(R.id.car_photo_img);

		// Created on the UI thread. what 0 attaches the adapter and row clicks once page 1 is loaded.
		// what 2 closes the progress dialog and refreshes the rows after a page load.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					car_search_list.setAdapter(car_driver_search_Adapter);
					car_search_list
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> parent,
										View view,
										int position, long id) {
									// The load-more footer is the item at position list.size(); a
									// click on it has no driver and is ignored.
									if (position >= list.size()) {
										return;
									}
									String moblieNoStr = driverMoblieNo
											.get(position);
									// 调用详细页面
									Intent intent = new Intent(
											ListSearchActivity.this,
											SearchDetailActivity.class);
									intent.putExtra(
											"driver_moblie_no",
											moblieNoStr);
									startActivity(intent);
								}
							});
					break;
				case 2:
					// Cancels the dialog most recently created by getProgressDialogStart, since
					// each call replaces the field.
					dialog.cancel();
					car_driver_search_Adapter.notifyDataSetChanged();
					loadMoreButton.setText("查看更多...");
					break;
				default:
					break;
				}
			}
		};

		car_search_list = (ListView) findViewById(R.id.search_car_list);

		// Placeholder bitmap given to the image loader for each photo cell.
		defautBitmap = BitmapFactory.decodeResource(rs, R.drawable.no_image);

		cdSearch = new CarDriverSearch();
		imageServerUrl = new SystemSetting().getImageServerUrl();
		ldb = new LocationDatabase(this);
		// 打开本地数据库,建立列表
		initGetData();

		returnButton = (Button) findViewById(R.id.returnButton);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListSearchActivity.this.finish();
			}
		});

		searchCheButton = (Button) findViewById(R.id.searchCheButton);
		searchCheButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ListSearchActivity.this,
						CustomSearchActivity.class);
				startActivity(intent);
				finish();
			}

		});

		mapButton = (Button) findViewById(R.id.mapButton);
		mapButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ListSearchActivity.this,
						MapSearchActivity.class);
				startActivity(intent);
				finish();
			}

		});

		loadMoreView = getLayoutInflater().inflate(
				R.layout.list_load_more, null);
		loadMoreButton = (Button) loadMoreView
				.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second tap while a page is loading is ignored, so currPageNum advances once
				// per request.
				if (loadingMore) {
					return;
				}
				loadingMore = true;
				getProgressDialogStart();
				loadMoreButton.setText("正在加载中...");
				new Thread() {
					public void run() {
						// 扩充list
						loadMoreData();
						msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
						// Cleared only after the refresh message is queued.
						loadingMore = false;
					}
				}.start();
			}
		});

		// The adapter is attached by message 0, which the UI thread handles only after onCreate
		// returns, so this footer is in place before setAdapter runs.
		car_search_list.addFooterView(loadMoreView);
		car_search_list.setOnScrollListener(this);

		mImageAsynLoader = new AsynImageLoader(handler);
	}


	public void loadMoreData() {

		// Runs on a worker thread. The position is read again on every page, so a position stored
		// between pages is used for the next request.
		sp = getSharedPreferences("com.northdoo.garnerix"
				, 0);
		sp.edit();

		// 当前地理位置
		if (!sp.getString("my_longitude", "").equals("")
				&& !sp.getString("my_latitude", "").equals("")) {
			longitude = Double.parseDouble(sp.getString(
					"my_longitude", ""));
			latitude = Double.parseDouble(sp.getString(
					"my_latitude", ""));
		}

		// Page numbers go "0" to "1" on the first call, then "2" and so on; each request asks for
		// 6 rows.
		int currPageNumInt = Integer.parseInt(currPageNum);

		currPageNum = String.valueOf(currPageNumInt + 1);

		// A blocking server request, which is why every caller runs this method off the UI thread.
		DriverSearchResultObject searchDriverObj = cdSearch
				.searchDriverObj(String.valueOf(longitude), String
						.valueOf(latitude), currPageNum, "6");

		ArrayList<DriverSearchResult> cdList = searchDriverObj
				.getResultList();
		// Overwritten with every page, so onScroll compares against the most recent total.
		datasize = searchDriverObj.getTotal();
		// Fetched rows are also cached, in the table initGetData opened.
		ldb.insertDriverSearchResult(cdList);

		final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < cdList.size(); i++) {
			DriverSearchResult csrObj = (DriverSearchResult) cdList
					.get(i);

			Map<String, Object> map = setItemData(csrObj);

			rows.add(map);
		}
		// The rows join the adapter's list on the UI thread, right before message 2 refreshes it, so
		// the list never changes under a layout of the shown ListView.
		handler.post(new Runnable() {
			public void run() {
				list.addAll(rows);
			}
		});

		car_driver_search_Adapter.setViewBinder(new MyViewBinder(
				handler, defautBitmap));

		// The runnable above was posted to the same handler first, and the handler runs them in
		// order, so the new rows are in list when this message calls notifyDataSetChanged.
		msg = new Message();
		msg.what = 2;
		handler.sendMessage(msg);

	}

	/**
	 * Builds one row keyed by the adapter's from-names. As a side effect it appends the driver's
	 * mobile number to driverMoblieNo, so rows must be added to list in the order this is called.
	 */
	public Map<String, Object> setItemData(
			DriverSearchResult csrObj) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("car_title", csrObj.getUsername());
		map.put("start_price", csrObj.getStart_price());
		map.put("driver_age", csrObj.getDriver_age());
		map.put("city", csrObj.getId_card_area());
		driverMoblieNo.add(csrObj.getMobile());

		// 设置星级
		int starValue = R.drawable.star1;
		String starStr = csrObj.getDriver_star();
		if (starStr != null && !starStr.equalsIgnoreCase("")) {
			if (starStr.equals("1")) {
				starValue = R.drawable.star1;
			} else if (starStr.equals("2")) {
				starValue = R.drawable.star2;
			} else if (starStr.equals("3")) {
				starValue = R.drawable.star3;
			} else if (starStr.equals("4")) {
				starValue = R.drawable.star4;
			} else if (starStr.equals("5")) {
				starValue = R.drawable.star5;
			}
		} else {
			starValue = R.drawable.star0;
		}
		map.put("driver_star", starValue);

		// 设置空车状态
		int carStatus = R.drawable.kx;
		String workStr = csrObj.getWork_status();
		if (workStr != null && !workStr.equalsIgnoreCase("")) {
			if (workStr.equals("0")) {
				carStatus = R.drawable.ml;
			} else if (workStr.equals("1")) {
				carStatus = R.drawable.kx;
			}
		}
		map.put("work_status", carStatus);

		// 加载汽车图片
		String carPhotoUrl = null;
		// car_photo is only set for a usable name. Without it the binder receives no String for
		// that cell, and no image load is started for that row.
		if (csrObj.getPhoto_url_1() != null
				&& !csrObj.getPhoto_url_1().equals("")
				&& !csrObj.getPhoto_url_1().equals("null")) {
			carPhotoUrl = imageServerUrl
					+ HttpServicePhoto
							.imageNameToSmall2(csrObj
									.getPhoto_url_1());
			map.put("car_photo", carPhotoUrl);
		}

		// 计算距离
		String lat = csrObj.getLatitude();
		double latDouble = Double.parseDouble(lat);
		String lot = csrObj.getLongitude();
		double lotDouble = Double.parseDouble(lot);

		sp = getSharedPreferences("com.northdoo.garnerix"
				, 0);
		if (!sp.getString("my_longitude", "").equals("")
				&& !sp.getString("my_latitude", "").equals("")) {
			longitude = Double.parseDouble(sp.getString(
					"my_longitude", ""));
			latitude = Double.parseDouble(sp.getString(
					"my_latitude", ""));
		}

		// The result is used as metres, as the branch below shows.
		double distance = LocationUtil.distanceByLngLat(
				latitude, longitude, latDouble, lotDouble);

		int intDis = new Double(distance).intValue();
		String distanceStr;

		// Example: 850 gives "距您 850 米". For 2750, integer division gives 2, shown as "距您 2 公里".
		if (intDis < 1000) {
			distanceStr = "距您 " + intDis + " 米";
		} else {
			double distanceDouble = intDis / 1000;
			int distanceInt = new Double(distanceDouble)
					.intValue();
			distanceStr = "距您 " + distanceInt + " 公里";
		}

		map.put("distance", distanceStr);

		return map;
	}

	@Override
	protected void onDestroy() {
		// Closes the cache opened in initGetData.
		ldb.close();
		super.onDestroy();
	}

	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
		int itemsLastIndex = car_driver_search_Adapter
				.getCount() - 1;
		int lastIndex = itemsLastIndex + 1;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		this.visibleItemCount = visibleItemCount;
		// Index of the last visible item; the footer counts too.
		visibleLastIndex = firstVisibleItem + visibleItemCount
				- 1;

		// totalItemCount includes the footer, hence datasize + 1. With a total of 8, after pages
		// of 6 and 2 rows the list reports 9 items. dataLoadFlag makes this run once.
		if (totalItemCount == datasize + 1 && !dataLoadFlag) {
			loadMoreButton.setText("数据已加载完毕");
			loadMoreButton.setEnabled(false);
			Toast.makeText(this, "数据已加载完毕.", Toast.LENGTH_SHORT)
					.show();
			dataLoadFlag = true;
		}

	}

	private void initGetData() {
		// The cache table holds this list's pages: opened for the inserts of loadMoreData and
		// emptied of the rows of an earlier search.
		ldb.open();
		ldb.deleteAllDriverSearchResult();

		// Each from-key fills the view at the same index in the id array, for example "distance"
		// fills distance_txt.
		car_driver_search_Adapter = new SimpleAdapter(
				getApplicationContext(),
				list,
				R.layout.search_driver_list_detail,
				new String[] { "car_title", "driver_age",
						"city", "start_price", "driver_star",
						"work_status", "car_photo",
						"distance" },
				new int[] {
						R.id.car_title_txt,
						R.id.driver_age_txt,
						R.id.city_txt,
						R.id.price1_txt,
						R.id.star_leval_img,
						R.id.car_status_img,
						R.id.car_photo_img,
						R.id.distance_txt });

		car_driver_search_Adapter
				.setViewBinder(new MyViewBinder(handler,
						defautBitmap));

		// 加载第一页: the adapter is set (message 0) once page 1 has arrived, so that no layout
		// compares an empty list with a total not yet known.
		getProgressDialogStart();
		// Page 1 is loaded like any later page. Message 0 is queued after the message 2 that
		// loadMoreData sends itself.
		new Thread() {
			public void run() {
				loadMoreData();
				msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void getProgressDialogStart() {
		// A new dialog is made on each call, replacing the field.
		dialog = new ProgressDialog(ListSearchActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("进度状态");
		dialog.setMessage("正在搜索附近的车辆...");
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ListSearchActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only ImageView cells given a String, the car_photo URL, are handled here. The star and
	 * status resource ids are Integers, so false is returned and SimpleAdapter sets those images
	 * itself.
	 */
	public class MyViewBinder implements
			SimpleAdapter.ViewBinder {

		private Bitmap defautMBitmap;

		public MyViewBinder(Handler currHandler,
				Bitmap defautBitmap) {
			defautMBitmap = defautBitmap;
		}

		@Override
		public boolean setViewValue(View view, Object data,
				String textRepresentation) {

			boolean result = (view instanceof ImageView & data instanceof String);
			if (result) {
				ImageView iv = (ImageView) view;
				String url = (String) data;
				// The URL is stored only as the view's tag, since loadBitmap receives just the
				// view and the placeholder.
				iv.setTag(url);
				mImageAsynLoader.loadBitmap(iv, defautMBitmap);
			}
			return result;
		}

	}

}
