/*
 * Shows a paged list of cars and drivers found around the phone's stored position, fetching each
 * page on a background thread and drawing it with a SimpleAdapter. onCreate reads the brand/model
 * JSON asset, opens the local database and calls initGetData, which runs loadMoreData on a thread
 * and then sends message 0 so the handler attaches the adapter. The footer button runs
 * loadMoreData again and sends message 1 to refresh the list. loadMoreData raises currPageNum,
 * stores each fetched page in the database, turns results into rows through setItemData and
 * appends them to the shared list on the UI thread. onScroll compares the row count with the
 * server total to mark the end.
 */
package com.garnerix.activity.carDriver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.garnerix.bean.CarDriverSearchResult;
import com.garnerix.bean.CarDriverSearchResultObject;
import com.garnerix.biz.CarDriverSearch;
import com.garnerix.biz.SystemSetting;
import com.garnerix.db.LocationDatabase;
import com.garnerix.util.AsynImageLoader;
import com.garnerix.util.CarBrandAndModelData;
import com.garnerix.util.LocationUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 车找司机搜索页面（列表展示）
 */
public class ListSearchActivity extends Activity implements AbsListView.OnScrollListener {

	// 定义变量
	LocationListener mLocationListener = null;// 位置变化监听器
	private ListView car_driver_search_list = null;
	private ImageView carPhotoView=null;
	private SimpleAdapter car_driver_search_Adapter;
	private CarDriverSearch cdSearch;
	private Resources rs = null;
	private Button returnButton, searchCheButton, mapButton, loadMoreButton;
	public Message msg;
	private View loadMoreView;
	/**
	 * Gets one entry per row built by setItemData, in row order, so a list position also indexes
	 * its mobile number; it is filled on worker threads and read on the UI thread, hence the
	 * synchronized blocks.
	 */
	private ArrayList<String> driverMoblieNo = new ArrayList<String>();// 司机手机号(无格式)
	private ProgressDialog dialog = null;
	private Location currLocation = null;
	private LocationDatabase ldb = null;
	private AsynImageLoader mImageAsynLoader;
	private Bitmap defautBitmap = null;
	/**
	 * Kept as a string; loadMoreData parses it, adds one and stores it back before each request.
	 */
	private String currPageNum = "0";
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int visibleItemCount; // 当前窗口可见项总数
	/**
	 * Total reported by the latest response; onScroll compares it with the list's item count.
	 */
	private int datasize = 0;
	String imageServerUrl = null;
	// 准备要添加到列表项中的数据
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	// 汽车图片集Json字符串
	private String carPhotoJsonStr = "";
	// 数据是否已全部加载
	private boolean dataLoadFlag = false;
	/**
	 * These stay 0.0 until both stored preference values are non-empty; otherwise the last parsed
	 * pair is kept.
	 */
	private double longitude, latitude;
	private SharedPreferences sp;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_car_driver_list);
		
		// If the asset cannot be read, the stack trace is printed and carPhotoJsonStr keeps its
		// initial value, which later goes to the database insert and to image lookups.
		try {
			InputStream in = getAssets().open("carBrandAndModel.json");
			carPhotoJsonStr = CarBrandAndModelData.getFileString(in);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		rs = getResources();
		carPhotoView = (ImageView) findViewById(R.id.car_photo_img);
		car_driver_search_list = (ListView) this.findViewById(R.id.search_carDriver_list);
		defautBitmap = BitmapFactory.decodeResource(rs, R.drawable.no_image);
		cdSearch = new CarDriverSearch();
		SystemSetting sets = new SystemSetting();
		imageServerUrl = sets.getImageServerUrl();
		ldb = new LocationDatabase(this);
		// Each page loaded is written into the local table, so it is opened before the first load.
		ldb.open();
		
		// The handler is a field set up with the instance, so the worker's message 0 can be
		// handled as soon as onCreate returns.
		initGetData();
		
		returnButton = (Button) findViewById(R.id.returnButton);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		searchCheButton = (Button) findViewById(R.id.searchCheButton);
		searchCheButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ListSearchActivity.this, CustomSearchActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		mapButton = (Button) findViewById(R.id.mapButton);
		mapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ListSearchActivity.this, MapSearchActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		//创建ListView的加载更多布局
		loadMoreView = getLayoutInflater().inflate(R.layout.list_load_more, null);
		
		loadMoreButton = (Button)loadMoreView.findViewById(R.id.loadMoreButton);
		//设置按钮事件
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button and showing the spinner keeps a second tap from starting an
				// overlapping load; message 1 turns it back on unless all data has arrived.
				loadMoreButton.setEnabled(false);
				getProgressDialogStart();
				loadMoreButton.setText("正在加载中...");
				//防止阻塞主UI线程
				new Thread(){
					public void run(){
						//获取下一页数据
						loadMoreData();
						msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}.start();
			}
		});
		
		// The footer counts as an item in the list, which is why onScroll checks against datasize
		// + 1.
		car_driver_search_list.addFooterView(loadMoreView);
		// 设置列表滚动监听事件监听器
		car_driver_search_list.setOnScrollListener(this);
		// 获得异步加载图片组件
		mImageAsynLoader = new AsynImageLoader(handler);
	}

	/**
	 * 用于描述下一页数据加载
	 */
	public void loadMoreData(){
		// The position is read from preferences; Double.parseDouble throws on a non-numeric stored
		// value, ending the worker thread before any message is sent.
		sp = this.getSharedPreferences("com.northdoo.garnerix", Context.MODE_PRIVATE);
		sp.edit();
		if (!sp.getString("my_longitude", "").equals("")
				&& !sp.getString("my_latitude", "").equals("")) {
			longitude = Double.parseDouble(sp.getString("my_longitude", ""));
			latitude = Double.parseDouble(sp.getString("my_latitude", ""));
		}
		// 设置别加载的页
		int currPageNumInt = Integer.parseInt(currPageNum);
		// The page number is raised before the request. It starts at "0", so the load run when the
		// screen opens asks for page 1 and each tap the next page.
		currPageNum = String.valueOf(currPageNumInt + 1);
		// Runs on the calling worker thread with the just-raised page number; the page-size
		// argument "6" is passed as given.
		CarDriverSearchResultObject searchDriverCarObj = cdSearch.searchDriverCarObj(String.valueOf(longitude), String
				.valueOf(latitude), currPageNum, "6");
		ArrayList<CarDriverSearchResult> cdList = searchDriverCarObj.getResultList();
		datasize = searchDriverCarObj.getTotal();
		// 保存查询数据
		ldb.insertCarDriverSearchResult(cdList, carPhotoJsonStr);
		// 数据处理
		final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// Each setItemData call also appends that row's mobile number, keeping driverMoblieNo
		// aligned with the rows.
		for (int i = 0; i < cdList.size(); i++) {
			CarDriverSearchResult csrObj = cdList.get(i);
			
			Map<String, Object> map = setItemData(csrObj);
			rows.add(map);
			
		}
		//变更列表数据
		// The rows join the adapter's list on the UI thread, before the caller's message refreshes it.
		handler.post(new Runnable() {
			public void run() {
				list.addAll(rows);
			}
		});
	}
	

	/**
	 * 该方法用来抽取组装车找司机数据共同部分
	 * @param csrObj 数据对象CarDriverSearchResult
	 */
	public Map<String, Object> setItemData(CarDriverSearchResult csrObj){
		// 准备要添加到列表项中的数据
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("username", csrObj.getUsername());
		// The title joins brand and model with one space.
		map.put("car_title", csrObj.getCar_drand() + " " + csrObj.getCar_model());
		map.put("seat_number", csrObj.getSeat_number());
		map.put("start_price", csrObj.getStart_price());
		map.put("per_km_price", csrObj.getPer_km_price());

		// 添加司机手机号(无格式)
		synchronized (driverMoblieNo) {
			driverMoblieNo.add(csrObj.getMobile());
		}
		// 级别为五级
		int driver_star_val = R.drawable.star1;
		String star = csrObj.getDriver_star();
		if (star == null || star.equalsIgnoreCase("")) {
			driver_star_val = R.drawable.star0;
		} else {
			if (star.equals("1")) {
				driver_star_val = R.drawable.star1;
			} else if (star.equals("2")) {
				driver_star_val = R.drawable.star2;
			} else if (star.equals("3")) {
				driver_star_val = R.drawable.star3;
			} else if (star.equals("4")) {
				driver_star_val = R.drawable.star4;
			} else if (star.equals("5")) {
				driver_star_val = R.drawable.star5;
			}
		}
		map.put("driver_star", driver_star_val);

		// Only "0" gives the ml image; "1", null, empty or any other value gives kx.
		int work_status_val = R.drawable.kx;
		String workStr = csrObj.getWork_status();
		if (workStr == null || workStr.equalsIgnoreCase("")) {
			work_status_val = R.drawable.kx;
		} else {
			if (workStr.equals("0")) {
				work_status_val = R.drawable.ml;
			} else if (workStr.equals("1")) {
				work_status_val = R.drawable.kx;
			}
		}
		map.put("work_status", work_status_val);

		// The returned file name has its extension cut at the last dot, e.g. "abc.png" becomes
		// "abc"; a name without a dot makes substring throw. getIdentifier returns 0 when no
		// drawable of that name exists in com.garnerix.
		String str = CarBrandAndModelData.getCarTypeOrPic(carPhotoJsonStr, csrObj.getCar_drand(), csrObj
				.getCar_model(), 1);
		// 过滤掉图片扩展名(.png、.jpg、.jpeg...)
		str = str.substring(0, str.lastIndexOf("."));
		//动态获取类路径下图片资源(根据字符串资源)
		map.put("car_photo", this.getResources().getIdentifier(str, "drawable", "com.garnerix"));

		String lat = csrObj.getLatitude();
		// parseDouble throws on a null or non-numeric coordinate, which stops the whole page load.
		double latDouble = Double.parseDouble(lat);

		String lot = csrObj.getLongitude();
		double lotDouble = Double.parseDouble(lot);
		// The stored position is re-read per row, so distances use the same point as the request
		// unless the preference changed in between.
		sp = this.getSharedPreferences("com.northdoo.garnerix", Context.MODE_PRIVATE);
		if (!sp.getString("my_longitude", "").equals("") && !sp.getString("my_latitude", "").equals("")) {
			longitude = Double.parseDouble(sp.getString("my_longitude", ""));
			latitude = Double.parseDouble(sp.getString("my_latitude", ""));
		}
		double distance = LocationUtil.distanceByLngLat(latitude, longitude, latDouble, lotDouble);
		String distanceStr = "";
		int intDis = (new Double(distance)).intValue();
		// The distance is truncated to whole metres; from 1000 up, intDis / 1000 is integer
		// division before widening, so 2750 m shows as 2 km and never rounds up.
		if (intDis < 1000) {
			distanceStr = "距您 " + intDis + " 米";
		} else {
			double distanceDouble = intDis / 1000;
			int distanceInt = (new Double(distanceDouble)).intValue();
			distanceStr = "距您 " + distanceInt + " 公里";
		}
		map.put("distance", distanceStr);
		
		return map;
	}


	@Override
	protected void onDestroy() {
		// Closes the database opened in onCreate.
		ldb.close();
		super.onDestroy();
	}

	/**
	 * 功能：当滑动状态发送改变时调用
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The adapter is created in initGetData during onCreate, before this listener is
		// registered, so it is not null here.
		int itemsLastIndex = car_driver_search_Adapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
	}

	/**
	 * 功能：在滑动过程中实时调用
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer, so with a total of 14 all rows are in when it
		// reaches 15; dataLoadFlag makes the toast appear once and keeps message 1 from
		// re-enabling the button.
		this.visibleItemCount = visibleItemCount;
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		if(totalItemCount == (datasize + 1) && !dataLoadFlag){
			loadMoreButton.setText("数据已加载完毕");
			loadMoreButton.setEnabled(false);
			Toast.makeText(this, "数据已加载完毕.", Toast.LENGTH_SHORT).show();
			dataLoadFlag = true;
		}
	}

	private void getProgressDialogStart() {
		// A new dialog is made on each call and the field points to the latest one, which the
		// handler cancels.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("进度状态");
		dialog.setMessage("正在搜索附近的车辆...");
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and the key is still passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initGetData() {
		// The first page shown is page 1 around the phone's stored position, loaded as "load more"
		// loads the next ones; message 0 sets the adapter once it has arrived.
		//载入适配器数据
		car_driver_search_Adapter = new SimpleAdapter(this.getApplicationContext(), list, R.layout.search_car_driver_list_detail,
				new String[] { "car_title", "seat_number", "distance", "start_price", "per_km_price", "driver_star", "work_status",
						"car_photo", "distance" }, new int[] { R.id.car_title_txt, R.id.seat_number_txt, R.id.distance_txt, R.id.price1_txt,
						R.id.price2_txt, R.id.star_leval_img, R.id.car_status_img, R.id.car_photo_img, R.id.distance_txt });
		getProgressDialogStart();
		new Thread(){
			public void run(){
				loadMoreData();
				msg = new Message();
				msg.what = 0;
				//表示第一个页面数据加载完成
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// First page: close the spinner, attach the adapter and set the row click handler.
				dialog.cancel();
				car_driver_search_list.setAdapter(car_driver_search_Adapter);
				car_driver_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						
						// Positions at or past list.size() belong to the footer view and open
						// nothing.
						if (position >= list.size()) {
							return;
						}
						String moblieNoStr;
						synchronized (driverMoblieNo) {
							// The index works because the mobile numbers were added in the same
							// order as the rows.
							moblieNoStr = driverMoblieNo.get(position);
						}

						Intent intent = new Intent(ListSearchActivity.this, SearchDetailActivity.class);
						//用户详情页参数（司机手机号）
						intent.putExtra("driver_moblie_no", moblieNoStr);
						
						startActivity(intent);
					
					}
				});
				break;
			case 1:
				dialog.cancel();
				// Later pages: the rows were already posted into the list ahead of this message,
				// so a refresh is enough.
				car_driver_search_Adapter.notifyDataSetChanged();
				loadMoreButton.setText("查看更多...");
				loadMoreButton.setEnabled(!dataLoadFlag);
				break;
			}
		}
	};

	// 异步图片加载实现类
	public class MyViewBinder implements SimpleAdapter.ViewBinder {

		private Bitmap defautMBitmap;

		public MyViewBinder(Bitmap defautBitmap) {
			defautMBitmap = defautBitmap;
		}

		public boolean setViewValue(View view, Object data, String textRepresentation) {
			boolean isSetValue = false;
			if ((view instanceof ImageView) & (data instanceof String)) {
				ImageView iv = (ImageView) view;
				String tag = (String) data;
				iv.setTag(tag);
				mImageAsynLoader.loadBitmap(iv, defautMBitmap);
				isSetValue = true;
			}
			return isSetValue;
		}
	}
}
