/*
 * Lists car-with-driver search results read from a local LocationDatabase, sorted by a chosen
 * order and narrowed by car-type and seat filters. onCreate opens the database, queries with
 * distance order and empty filters, and renders the rows through showList. A worker thread then
 * fetches the image server address and invalidates the list, so MyViewBinder can start the photo
 * loads. The sort dialog changes the ORDER BY text and queries again. The filter button opens
 * ScreenResultActivity, whose choices come back through shared preferences that onResume reads
 * before it queries; onDestroy clears those keys and closes the database.
 */
package com.garnerix.activity.carDriver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.garnerix.R;
import com.garnerix.bean.CarDriverSearchResult;
import com.garnerix.biz.SystemSetting;
import com.garnerix.db.LocationDatabase;
import com.garnerix.util.AsynImageLoader;
import com.garnerix.util.LocationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜车司机列表
 */
public class ReturnCarListActivity extends Activity {	
	private Button returnButton;	//返回按钮
	private Button paiXuButton;		//排序按钮
	private Button shaiXuanButton;	//筛选按钮 
	
	private ListView car_driver_search_list = null;
	private LocationDatabase ldb = null;	//数据库链接
	/**
	 * ORDER BY text passed to getAllCarDriverSearchResult; onCreate sets it to "distance" before
	 * the first query, and after that only the sort dialog changes it.
	 */
	private String selectedOrderByStr = "";
	/**
	 * Index of the checked item in the sort dialog, kept in step with selectedOrderByStr so that
	 * reopening the dialog shows the current order.
	 */
	private int selectedOrderBy=0;
	/**
	 * Car-type and seat filters, read from shared preferences in onResume; the empty string is
	 * what ScreenResultActivity saves for "all".
	 */
	private String screenCheXing="";
	private String screenZuoWei="";
	/**
	 * Image server address, looked up on a worker thread in onCreate; null until it arrives.
	 */
	private String imageServerUrl = null;
	private AsynImageLoader mImageAsynLoader = new AsynImageLoader(new Handler());	//行照片异步加载器
	
	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.search_return_car_driver_list);  
		 
		returnButton = (Button) findViewById(R.id.returnButton);
		returnButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				  finish();		
			}
		});
		
		paiXuButton = (Button) findViewById(R.id.paiXuButton);
		paiXuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				       
				   new  AlertDialog.Builder(ReturnCarListActivity.this).setTitle("搜车筛选")
						.setSingleChoiceItems(R.array.select_driver_car_shaixuan_items, selectedOrderBy, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							// Item 0 sorts by distance, 1 by driver_star descending and 2 by
							// per_km_price; any other index keeps the previous order and still
							// queries again.
							switch(whichButton) {
								case 0:
									selectedOrderByStr = "distance"; //按距离排序
									selectedOrderBy=0;								
									break;
								case 1:
									selectedOrderByStr = " driver_star desc ";
									selectedOrderBy=1;
									break;
								case 2:
									selectedOrderByStr = "per_km_price";
									selectedOrderBy=2;
									break;
								default:
									break;
							 }			
								
							  // Queries again with the new order and the current filters, then
							  // replaces the whole adapter.
							  ArrayList<CarDriverSearchResult> cdList          //活动租车列表  
								= (ArrayList<CarDriverSearchResult>)ldb.getAllCarDriverSearchResult(selectedOrderByStr,screenCheXing,screenZuoWei);
						
							  showList(cdList);   //显示				
							  dialog.cancel(); 		 					 						 	
							}   
						})
						.create()
						.show();	
			}
		});
		
		shaiXuanButton = (Button) findViewById(R.id.shaiXuanButton);
		shaiXuanButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				      
				  Intent intent = new Intent(ReturnCarListActivity.this, ScreenResultActivity.class);
				  startActivity(intent);				
			}
		});   
		
		// Opened before the first query below and before onResume, which queries again; onDestroy
		// closes it.
		ldb = new LocationDatabase(this);      
		ldb.open();
		
		car_driver_search_list=(ListView) findViewById(R.id.search_carDriver_list);		
		selectedOrderByStr = "distance"; //按距离排序			
		ArrayList<CarDriverSearchResult> cdList          //活动租车列表  
			= (ArrayList<CarDriverSearchResult>)ldb.getAllCarDriverSearchResult(selectedOrderByStr,screenCheXing,screenZuoWei);
		
		showList(cdList);  //显示			
		// The image server address is fetched off the UI thread, and invalidateViews is posted
		// back to the UI thread. Rebinding the visible rows lets MyViewBinder start the photo
		// loads it skipped while the address was still null.
		new Thread() {
			public void run() {
				imageServerUrl = new SystemSetting().getImageServerUrl();
				runOnUiThread(new Runnable() {
					public void run() {
						car_driver_search_list.invalidateViews();
					}
				});
			}
		}.start();
	}  
	
	@Override
	protected void onResume() {
		/*
		 * 筛选结果
		 */
		SharedPreferences sp = this.getSharedPreferences("com.northdoo.garnerix", Activity.MODE_PRIVATE);
		// A missing key reads as "", which means no filter, so a first visit lists every row.
		String cheXing = sp.getString("result_screen_cheXing", "");
		String zuoWei = sp.getString("result_screen_zuoWei", "");
		screenCheXing = cheXing;
		screenZuoWei = zuoWei;
		
		// onResume also runs right after onCreate, so a first start queries twice; on return from
		// ScreenResultActivity this picks up the saved filters with the current order.
		ArrayList<CarDriverSearchResult> cdList          //活动租车列表  
			= (ArrayList<CarDriverSearchResult>)ldb.getAllCarDriverSearchResult(selectedOrderByStr,screenCheXing,screenZuoWei);
		showList(cdList);
		
		super.onResume();
	}

	/**
	 * Clearing the keys makes the next visit start unfiltered and ScreenResultActivity show "all"
	 * again; result_screen_selected is cleared too, so the next results list does not take its
	 * filter branch before its first page has arrived.
	 */
	@Override
	protected void onDestroy() {
		/*
		 * 恢复筛选结果
		 */
		SharedPreferences sp = this.getSharedPreferences("com.northdoo.garnerix", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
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
	 * Each result becomes one map, and the from and to arrays below pair map keys with view ids by
	 * position. Every call builds a new adapter that replaces the old one, and an empty result
	 * list gives an empty list view.
	 */
	public void showList(ArrayList<CarDriverSearchResult> cdList){	
		 List<Map<String,Object>> list = new ArrayList<Map<String, Object>>(); //临时List
		 for(int i=0; i<cdList.size(); i++)
		 {				
				 CarDriverSearchResult csrObj = cdList.get(i);
				 
				 Map<String,Object> map = new HashMap<String, Object>();
				 
				 map.put("username", csrObj.getUsername());				 
				 map.put("car_title", csrObj.getCar_drand()+" "+csrObj.getCar_model());				 
				 map.put("seat_number", csrObj.getSeat_number());	
				 map.put("start_price", csrObj.getStart_price());				 				
				 
				 String starStr = csrObj.getDriver_star();
				 // Star text "1" to "5" picks star1 to star5; null, empty or any other text, such
				 // as "6", keeps star1.
				 int starVal = R.drawable.star1;
				 if(starStr==null || starStr.equalsIgnoreCase(""))
				 {
					 starVal = R.drawable.star1;					 
				 }
				 else
				 {
					 if(starStr.equals("1"))
						 starVal = R.drawable.star1;
					 else if(starStr.equals("2"))
						 starVal = R.drawable.star2;
					 else if(starStr.equals("3"))
						 starVal = R.drawable.star3;
					 else if(starStr.equals("4"))
						 starVal = R.drawable.star4;
					 else if(starStr.equals("5"))
						 starVal = R.drawable.star5;
				 }
				 map.put("driver_star",starVal);

				 // Only "0" selects ml; null, empty, "1" and any other value show kx.
				 String workStr = csrObj.getWork_status();
				 int workStatusVal = R.drawable.kx;
				 if(workStr==null || workStr.equalsIgnoreCase(""))
				 {
						 workStatusVal = R.drawable.kx;					 
				 }
				 else
				 {
						 if(workStr.equals("0"))
								 workStatusVal = R.drawable.ml;
						 else if(workStr.equals("1"))
								 workStatusVal = R.drawable.kx;
				 }
				 map.put("work_status",workStatusVal);
				 
				 /*
				  * 图片转换
				  */
				 // Only the path goes in; MyViewBinder loads the photo on a worker thread.
				 map.put("car_photo", csrObj.getPhoto_url_1());

				// The distance is cut to an int before LocationUtil.mToKm and stored as text, so
				// the adapter shows it as it is.
				map.put("distance", String.valueOf(LocationUtil.mToKm(csrObj.getDistance().intValue())));
				
				list.add(map);								
		 }	
		
		 SimpleAdapter car_driver_search_Adapter = new SimpleAdapter(getApplicationContext(),
			   	  list,
			   	  R.layout.search_car_driver_list_detail,
			   	  new String[] {"car_title","seat_number","distance", "start_price","driver_star","work_status","car_photo","distance"},
			   	  new int[] {R.id.car_title_txt, R.id.seat_number_txt, R.id.distance_txt, R.id.price1_txt,R.id.star_leval_img,R.id.car_status_img,R.id.car_photo_img,R.id.distance_txt});
			// SimpleAdapter cannot load a photo from the image server by itself, so the photo needs
			// this binder.
			car_driver_search_Adapter.setViewBinder(new MyViewBinder());
			car_driver_search_list.setAdapter(car_driver_search_Adapter);			
	} 
	
	public class MyViewBinder implements SimpleAdapter.ViewBinder {

		@Override
		public boolean setViewValue(View view, Object data,
				String textRepresentation) {
			// Handles only a Bitmap, Drawable or photo path going into an ImageView; returning false leaves text and the
			// Integer star and status drawable ids to SimpleAdapter's default binding.
			if(  (view instanceof ImageView)  &  (data instanceof Drawable) ) {
	            ((ImageView) view).setImageDrawable((Drawable) data);
	            return true;
	        }
			if(  (view instanceof ImageView)  &  (data instanceof String) ) {
				// Until the worker thread has set the address nothing loads; the rebind that
				// thread triggers brings each row back here.
				if(imageServerUrl != null) {
					// The full address is the server address and the photo path joined with no
					// separator, and it is set as the view's tag before loadBitmap is called with
					// null.
					view.setTag(imageServerUrl + data);
					mImageAsynLoader.loadBitmap((ImageView) view, null);
				}
				// True is returned even with no address, so that SimpleAdapter does not try to
				// read the path as a drawable id or a URI.
				return true;
			}
			if(  (view instanceof ImageView)  &  (data instanceof Bitmap) ) {  
	            ImageView iv = (ImageView) view;
	            Bitmap bm = (Bitmap) data;		            
	            iv.setImageBitmap(bm);		            
	            return true;
	        }  
	        return false;		   
		}		
	}
	
	 public boolean onKeyDown(int keyCode, KeyEvent event)   {
	      if (keyCode == KeyEvent.KEYCODE_BACK) {
		   	  // finish() closes the screen, and the key still goes on to the default handling
		   	  // below.
		   	  finish();//关闭当前页面
			  } 
	      return super.onKeyDown(keyCode, event);
	  }
	 
}
