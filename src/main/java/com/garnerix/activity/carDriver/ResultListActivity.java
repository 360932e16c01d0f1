/*
 * Shows nearby car-driver search results as a paged list backed by a local cache. onCreate fetches
 * page 1 (six rows) on a worker thread, clears the LocationDatabase cache, stores the rows, builds
 * one map per row with setItemData and sends code 0 so the handler attaches the adapter on the UI
 * thread. The footer button fetches later pages through loadMoreData. The sort dialog and onResume
 * (after filter values land in shared preferences) rebuild the list from the cached rows with the
 * chosen order and filters. Each path reports through handler codes 1 to 3, which refresh the
 * adapter and set the footer button's text and enabled state. onDestroy clears the filter
 * preferences and closes the database.
 */
package com.garnerix.activity.carDriver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.bean.CarDriverSearchResult;
import com.garnerix.bean.CarDriverSearchResultObject;
import com.garnerix.biz.CarDriverSearch;
import com.garnerix.biz.SystemSetting;
import com.garnerix.db.LocationDatabase;
import com.garnerix.util.AsynImageLoader;
import com.garnerix.util.CarBrandAndModelData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultListActivity extends Activity implements OnScrollListener {
	private ListView car_driver_search_list = null;
	private SimpleAdapter car_driver_search_Adapter;
	private LocationDatabase ldb = null;
	private CarDriverSearch cdSearch;
	/**
	 * SQL ordering fragment passed to getAllCarDriverSearchResult, e.g. " distance asc "; it stays
	 * "" until a sort item is picked.
	 */
	private String selectedOrderByStr = "";
	/**
	 * Index of the checked item in the sort dialog, so reopening the dialog shows the last choice.
	 */
	private int selectedOrderBy = 0;
	private String screenCheXing = "";
	private String screenZuoWei = "";
	private ProgressDialog dialog = null;
	private Resources rs = null;
	/**
	 * Mobile numbers kept in step with list: setItemData appends one per row, so list index i and
	 * driverMoblieNo index i describe the same driver.
	 */
	private ArrayList<String> driverMoblieNo = new ArrayList<String>();
	private Location currLocation = null;
	private Bitmap defautBitmap = null;
	/**
	 * Last page fetched, kept as a string because it is sent as a request parameter; each page
	 * holds six rows.
	 */
	private String currPageNum = "1";
	private Button loadMoreButton;
	private View loadMoreView;
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int visibleItemCount; // 当前窗口可见项总数
	/**
	 * Total number of matching cars reported by the server, refreshed with every page.
	 */
	private int datasize = 0;
	private Button returnButton, paiXuButton, shaiXuanButton, mapButton;
	private AsynImageLoader mImageAsynLoader;
	String imageServerUrl = null;
	private String mapSelectjingDu, mapSelectweiDu;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private String carPhotoJsonStr = "";
	/**
	 * Set once the footer has been switched to the finished state, so the toast in onScroll
	 * appears only once.
	 */
	private boolean dataLoadFlag = false;
	// True while a load-more thread is running
	private volatile boolean loadingMore = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_car_driver_list);
		dialog = new ProgressDialog(ResultListActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("进度状态");
		dialog.setMessage("正在搜索附近的车辆...");
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.show();
		try {
			// Brand/model data used by setItemData to pick each car's photo; if reading the asset
			// fails, the exception is printed and the string keeps its initial value.
			InputStream in = getAssets().open("carBrandAndModel.json");
			carPhotoJsonStr = CarBrandAndModelData.getFileString(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		rs = this.getResources();
		car_driver_search_list = (ListView) this
				.findViewById(R.id.search_carDriver_list);
		defautBitmap = BitmapFactory.decodeResource(rs, R.drawable.no_image);
		imageServerUrl = new SystemSetting().getImageServerUrl();
		mapSelectjingDu = this.getIntent().getStringExtra("mapSelectjingDu");
		mapSelectweiDu = this.getIntent().getStringExtra("mapSelectweiDu");
		cdSearch = new CarDriverSearch();
		ldb = new LocationDatabase(this);
		returnButton = (Button) this.findViewById(R.id.returnButton);
		returnButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		paiXuButton = (Button) this.findViewById(R.id.paiXuButton);
		paiXuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ResultListActivity.this)
						.setTitle("搜车筛选")
						.setSingleChoiceItems(
								R.array.select_driver_car_shaixuan_items,
								selectedOrderBy,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// whichButton is the index of the tapped item; each index
										// sets both the SQL fragment and the checked position.
										switch (whichButton) {
										case 0:
											selectedOrderByStr = " distance asc ";
											selectedOrderBy = 0;
											break;
										case 1:
											selectedOrderByStr = " driver_star desc ";
											selectedOrderBy = 1;
											break;
										case 2:
											selectedOrderByStr = " start_price asc ";
											selectedOrderBy = 2;
											break;
										}
										// The rows are rebuilt from the cache, not the network, so
										// only pages already fetched are re-sorted.
										list.clear();
										ArrayList<CarDriverSearchResult> cdList = (ArrayList<CarDriverSearchResult>) ldb
												.getAllCarDriverSearchResult(
														selectedOrderByStr,
														screenCheXing,
														screenZuoWei);
										System.out.println("paixu cdList>>>>"
												+ cdList.size());
										// A fresh list is needed because setItemData appends
										// numbers, and old entries would shift every position.
										driverMoblieNo = null;
										driverMoblieNo = new ArrayList<String>();
										for (int i = 0; i < cdList.size(); i++) {
											CarDriverSearchResult csrObj = cdList
													.get(i);
											Map<String, Object> map = setItemData(csrObj);
											list.add(map);
										}
										msg = new Message();
										msg.what = 1;
										handler.sendMessage(msg);
										// This dialog is the DialogInterface parameter, which
										// hides the field, so this closes the choice dialog and
										// not the progress spinner.
										dialog.cancel();
									}
								}).create().show();
			}
		});
		shaiXuanButton = (Button) this.findViewById(R.id.shaiXuanButton);
		shaiXuanButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ResultListActivity.this,
						ScreenResultActivity.class);
				startActivity(intent);
			}
		});
		mapButton = (Button) this.findViewById(R.id.mapButton);
		mapButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ResultListActivity.this,
						ResultMapActivity.class);
				startActivity(intent);
			}
		});
		ldb = new LocationDatabase(this);
		ldb.open();
		// Removes rows cached by an earlier search so the cache holds only this search's results.
		ldb.deleteAllCarDriverSearchResult();
		loadMoreView = getLayoutInflater().inflate(R.layout.list_load_more,
				null);
		loadMoreButton = (Button) loadMoreView
				.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops a second tap from starting another fetch while one is still running.
				if (loadingMore) {
					return;
				}
				loadingMore = true;
				dialog.show();
				loadMoreButton.setText("正在加载中...");
				new Thread() {
					public void run() {
						loadMoreData();
						msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
						// Cleared only after the refresh message is queued, so another tap can
						// start the next page.
						loadingMore = false;
					}
				}.start();
			}
		});
		// The footer is added before setAdapter runs in the handler, which Android versions before
		// 4.4 require.
		car_driver_search_list.addFooterView(loadMoreView);
		car_driver_search_list.setOnScrollListener(this);

		mImageAsynLoader = new AsynImageLoader(handler);

		new Thread() {
			public void run() {
				// Page size is sent as the string "6".
				CarDriverSearchResultObject csrObject = cdSearch
						.searchDriverCarObj(mapSelectjingDu, mapSelectweiDu,
								currPageNum, "6");
				ArrayList<CarDriverSearchResult> cdList = csrObject
						.getResultList();
				datasize = csrObject.getTotal();
				ldb.deleteAllCarDriverSearchResult();
				ldb.insertCarDriverSearchResult(cdList, carPhotoJsonStr);
				/**
				 * 填充list map
				 */
				driverMoblieNo = null;
				driverMoblieNo = new ArrayList<String>();

				for (int i = 0; i < cdList.size(); i++) {
					CarDriverSearchResult csrObj = cdList.get(i);
					Map<String, Object> map = setItemData(csrObj);
					list.add(map);
				}

				// Each key in the row map is bound to the view at the same index; "distance"
				// appears twice and fills the same TextView both times.
				car_driver_search_Adapter = new SimpleAdapter(
						ResultListActivity.this.getApplicationContext(), list,
						R.layout.search_car_driver_list_detail, new String[] {
								"car_title", "seat_number", "distance",
								"start_price", "per_km_price", "driver_star",
								"work_status", "car_photo", "distance" },
						new int[] { R.id.car_title_txt, R.id.seat_number_txt,
								R.id.distance_txt, R.id.price1_txt,
								R.id.price2_txt, R.id.star_leval_img,
								R.id.car_status_img, R.id.car_photo_img,
								R.id.distance_txt });
				// The adapter is built here, but setting it on the ListView must happen on the UI
				// thread, so code 0 carries that step to the handler.
				msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Shared by all senders; each one creates a new Message before sending.
	 */
	public Message msg;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				car_driver_search_list.setAdapter(car_driver_search_Adapter);
				car_driver_search_list
						.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The footer is the row at position list.size(), so taps on it are
								// ignored here and handled by its own button.
								if (position >= list.size()) {
									return;
								}
								String moblieNoStr = driverMoblieNo
										.get(position);
								Intent intent = new Intent(
										ResultListActivity.this,
										SearchDetailActivity.class);
								intent.putExtra("driver_moblie_no",
										moblieNoStr);
								startActivity(intent);
							}
						});
				dialog.cancel();
				break;
			}
			// Code 1 means more rows may remain: refresh and re-enable the button. The adapter can
			// still be null if the sort dialog sends this before page 1 arrives.
			case 1:
				if (car_driver_search_Adapter != null) {
					car_driver_search_Adapter.notifyDataSetChanged();
				}
				loadMoreButton.setText("查看更多...");
				loadMoreButton.setEnabled(true);
				dialog.cancel();
				break;
			// Code 2 means the filtered cache is empty; code 3 means every matching row is shown.
			case 2:
				car_driver_search_Adapter.notifyDataSetChanged();
				loadMoreButton.setText("暂无数据");
				loadMoreButton.setEnabled(false);
				dialog.cancel();
				break;
			case 3:
				car_driver_search_Adapter.notifyDataSetChanged();
				loadMoreButton.setText("数据加载完毕");
				loadMoreButton.setEnabled(false);
				dialog.cancel();
				break;

			}
		}
	};
	
    @Override
    protected void onResume() {
        // The filter screen's choices are read from shared preferences; "yes" in
        // result_screen_selected marks that a filter was applied.
        SharedPreferences sp = this.getSharedPreferences("com.northdoo.garnerix", Context.MODE_PRIVATE);
        String cheXing = sp.getString("result_screen_cheXing", "");
        String zuoWei = sp.getString("result_screen_zuoWei", "");
        String screenSelected = sp.getString("result_screen_selected", "");
        screenCheXing = cheXing;
        screenZuoWei = zuoWei;
        // A non-null adapter means page 1 has arrived, so the rebuild cannot race the first load.
        if (screenSelected.equalsIgnoreCase("yes") && car_driver_search_list.getAdapter() != null) {
            list.clear();
            driverMoblieNo = null;
            driverMoblieNo = new ArrayList<String>();
            ArrayList<CarDriverSearchResult> cdList = (ArrayList<CarDriverSearchResult>) ldb
                    .getAllCarDriverSearchResult(selectedOrderByStr, screenCheXing, screenZuoWei);
            if (cdList.size() > 0) {
                for (int i = 0; i < cdList.size(); i++) {
                    CarDriverSearchResult csrObj = cdList.get(i);
                    Map<String, Object> map = setItemData(csrObj);
                    list.add(map);
                }
                // More than one page's worth (6), or cars beyond the cached pages, keeps "查看更多..."
                // shown. Otherwise the button is disabled (code 3), and zero rows sends code 2.
                if (cdList.size() > 6 || datasize > Integer.parseInt(currPageNum) * 6) {
                    msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } else {
                    msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            } else {
                msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }
        super.onResume();
    }
    
    @Override
    protected void onDestroy()
    {
        // Resetting the filter keys means the next opening of this screen starts unfiltered.
        SharedPreferences sp = this.getSharedPreferences("com.northdoo.garnerix", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("result_screen_cheXing", "");
        editor.putString("result_screen_zuoWei", "");
        editor.putString("result_screen_selected", "");
        editor.commit();
        if (ldb != null) {
            ldb.close();
        }
        super.onDestroy();
    }

	/**
	 * Runs on the load-more worker thread. The page number is kept as a string and advanced before
	 * the request, e.g. "1" becomes "2". New rows are appended to the cache here and to the list on
	 * the UI thread, and the caller's message refreshes the adapter.
	 */
	public void loadMoreData() {// 加载更多的数据
		// If currPageNum is "1", this requests page "2"; the page counter moves forward before the
		// request.
		int currPageNumInt = Integer.parseInt(currPageNum);
		currPageNum = String.valueOf(currPageNumInt + 1);

		CarDriverSearchResultObject csrObject = cdSearch.searchDriverCarObj(
				mapSelectjingDu, mapSelectweiDu, currPageNum, "6");
		final ArrayList<CarDriverSearchResult> cdList = csrObject.getResultList();
		datasize = csrObject.getTotal();
		// New rows are appended to the cache without clearing it, so sort and filter later see
		// every fetched page.
		ldb.insertCarDriverSearchResult(cdList, carPhotoJsonStr);
		// The rows are built and join the adapter's list on the UI thread, before the caller's
		// message refreshes it.
		handler.post(new Runnable() {
			public void run() {
				for (int i = 0; i < cdList.size(); i++) {
					CarDriverSearchResult csrObj = cdList.get(i);
					Map<String, Object> map = setItemData(csrObj);
					list.add(map);
				}
			}
		});
	}

	/**
	 * Builds one row map for the adapter and, as a side effect, appends the driver's mobile number
	 * to driverMoblieNo, so callers must reset that list whenever they clear list.
	 */
	public Map<String, Object> setItemData(CarDriverSearchResult csrObj) {
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("username", csrObj.getUsername());
		map.put(
				"car_title",
				csrObj.getCar_drand() + " " + csrObj.getCar_model());
		map.put("seat_number", csrObj.getSeat_number());
		map.put("start_price", csrObj.getStart_price());
		map.put("per_km_price", csrObj.getPer_km_price());
		driverMoblieNo.add(csrObj.getMobile());
		String starStr = csrObj.getDriver_star();
		int starVal = R.drawable.star1;
		// A null or empty rating shows star0, "1" to "5" show the matching image, and any other
		// value keeps the star1 default.
		if (starStr == null || starStr.equalsIgnoreCase("")) {
			starVal = R.drawable.star0;
		} else if (starStr.equals("1")) {
			starVal = R.drawable.star1;
		} else if (starStr.equals("2")) {
			starVal = R.drawable.star2;
		} else if (starStr.equals("3")) {
			starVal = R.drawable.star3;
		} else if (starStr.equals("4")) {
			starVal = R.drawable.star4;
		} else if (starStr.equals("5")) {
			starVal = R.drawable.star5;
		}
		map.put("driver_star", starVal);
		String workStr = csrObj.getWork_status();
		int workStatusVal = R.drawable.kx;
		// "0" selects ml; "1", null, empty or any other value shows kx.
		if (workStr == null || workStr.equalsIgnoreCase("")) {
			workStatusVal = R.drawable.kx;
		} else if (workStr.equals("0")) {
			workStatusVal = R.drawable.ml;
		} else if (workStr.equals("1")) {
			workStatusVal = R.drawable.kx;
		}
		map.put("work_status", workStatusVal);
		String carPhotoName = CarBrandAndModelData.getCarTypeOrPic(carPhotoJsonStr, 
		        csrObj.getCar_drand(), csrObj.getCar_model(),1);
		// The file extension is cut so the name matches a drawable resource, e.g. "abc.png"
		// becomes "abc"; getIdentifier returns 0 when no such drawable exists.
		carPhotoName=carPhotoName.substring(0, carPhotoName.lastIndexOf("."));
		map.put("car_photo", getResources().getIdentifier(carPhotoName, "drawable", "com.garnerix"));
		String distanceStr;
		int intDis = csrObj.getDistance();
		if (intDis < 1000) {
			distanceStr = "距您 " + intDis + " 米";
		} else {
			// intDis / 1000 is integer division, so 2500 metres shows as 2 km; the double
			// conversion cannot restore the fraction.
			double distanceDouble = intDis / 1000;
			Double doubleDis1 = new Double(distanceDouble);
			int distanceInt = doubleDis1.intValue();
			distanceStr = "距您 " + distanceInt + " 公里";
		}
		map.put("distance", distanceStr);// distance
		return map;
	}

	@SuppressWarnings("unused")
	public class MyViewBinder implements SimpleAdapter.ViewBinder {
		private Bitmap defautMBitmap;

		public MyViewBinder(Bitmap defautBitmap) {
			this.defautMBitmap = defautBitmap;
		}

		@Override
		public boolean setViewValue(View view, Object data,
				String textRepresentation) {
			boolean bind = false;
			if (view instanceof ImageView & data instanceof String) {
				ImageView iv = (ImageView) view;
				iv.setTag(data);
				mImageAsynLoader.loadBitmap(iv, defautMBitmap);
				bind = true;
			}
			return bind;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (car_driver_search_Adapter == null) return;// 第一页数据到达前还没有适配器
		int itemsLastIndex = car_driver_search_Adapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		// totalItemCount includes the footer, so it equals datasize + 1 once every server row is
		// in the list; with 10 cars, that is 11.
		if (totalItemCount == datasize + 1) {
			if (dataLoadFlag == false) {
				loadMoreButton.setText("数据已加载完毕");
				loadMoreButton.setEnabled(false);
				Toast.makeText(ResultListActivity.this, "数据已加载完毕.",
						Toast.LENGTH_SHORT).show();
				dataLoadFlag = true;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity before the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
