/*
 * Shows nearby drivers found around the map point passed in the intent as a paged list. A worker
 * thread fetches page one from CarDriverSearch and stores it in LocationDatabase. It turns each
 * result into a row map with setItemData and sends message 0 so the handler installs the adapter.
 * The footer button fetches later pages through loadMoreData, while the sort dialog and onResume
 * rebuild rows from the stored results with an order clause and the sex filter kept in shared
 * preferences. The row list and driverMoblieNo stay index-aligned, which the item click relies on.
 */
package com.garnerix.activity.driver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.garnerix.R;
import com.garnerix.bean.DriverSearchResult;
import com.garnerix.bean.DriverSearchResultObject;
import com.garnerix.biz.CarDriverSearch;
import com.garnerix.biz.SystemSetting;
import com.garnerix.db.LocationDatabase;
import com.garnerix.util.AsynImageLoader;
import com.garnerix.util.HttpServicePhoto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultListActivity extends Activity implements AbsListView.OnScrollListener {
	
	private ListView car_search_list = null;
	private SimpleAdapter car_driver_search_Adapter;
	
	private LocationDatabase ldb = null;
	
	/**
	 * Longitude and latitude strings from the launching intent; both go to every server search,
	 * and a missing extra becomes the text "null" through String.valueOf.
	 */
	private String mapSelectjingDu,mapSelectweiDu;
	
	private CarDriverSearch cdSearch;
	
	/**
	 * Order clause handed to getAllDriverSearchResult; set by the sort dialog and reused by
	 * onResume so a filter keeps the chosen order.
	 */
	private String selectedOrderByStr = "";
	private int selectedOrderBy = 0;		//排序区分（0:距离因素；1:好评因素；2:价格因素）
	private String screenSex = "";		//司机性别的设置
	
	private ProgressDialog dialog = null;
	/**
	 * Mobile numbers in the same order as the rows of list; setItemData appends one per row, so
	 * every rebuild replaces this list before adding rows.
	 */
	private ArrayList<String> driverMoblieNo = new ArrayList<String>();		//存储司机Moblie号码的集合
	private AsynImageLoader mImageAsynLoader;		//网络图片异步加载器
	private Bitmap defautBitmap = null;
	
	////////////////////////点击下拉加载更多参数定义：开始////////////////////////////
	private Button loadMoreButton;		//加载更多按钮
	private View loadMoreView;			//加载更多View
	/**
	 * Page last fetched, kept as a string because searchDriverObj takes it that way; loadMoreData
	 * raises it by one before each request.
	 */
	private String currPageNum = "1";	//司机检索当前页数
	private int visibleItemCount;       // 每屏显示的项目数
	private int visibleLastIndex = 0;   // 最后一个可视的项目
	/**
	 * Total driver count reported by the last search; onScroll and onResume compare row counts
	 * against it.
	 */
	private int datasize = 0;       //服务器端获取的总数据数目		
	////////////////////////点击下拉加载更多参数定义：结束////////////////////////////
	private Button returnButton;
	//排序
	private Button paiXuButton;
	//筛选
	private Button shaiXuanButton;
	//地图显示
	private Button mapButton;
	
	/**
	 * Shared by the UI and worker threads; each sender creates a new Message before sending, since
	 * one Message can't be queued twice.
	 */
	public Message msg;

	private Resources rs = null;
	
	String imageServerUrl = null;
	/**
	 * Row maps backing the adapter; their keys match the from array given to SimpleAdapter.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();  
	/**
	 * Set once the end-of-data toast has shown, so onScroll shows it only once.
	 */
	private boolean dataLoadFlag = false;	
	// True while a load-more thread is running
	private volatile boolean loadingMore = false;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_driver_list);
		
		// Spinner shown until the first page arrives; each handler message cancels it.
		dialog = new ProgressDialog(this);
	    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    dialog.setTitle("进度状态");
	    dialog.setMessage("正在搜索附近的代驾人...");
	    dialog.setIndeterminate(false);
	    dialog.setCancelable(true);
	    dialog.show();
		
		mapSelectjingDu = this.getIntent().getStringExtra("mapSelectjingDu");
		mapSelectweiDu = this.getIntent().getStringExtra("mapSelectweiDu");
		
		SystemSetting sysSet = new SystemSetting();
		imageServerUrl = sysSet.getImageServerUrl();
		
		car_search_list = (ListView)findViewById(R.id.search_carDriver_list);
		cdSearch = new CarDriverSearch();
		
		rs = getResources();
		// Placeholder passed to the binder and shown for car photos while they load.
		defautBitmap = BitmapFactory.decodeResource(rs, R.drawable.no_image);
		
		//返回
		returnButton = (Button)findViewById(R.id.returnButton);
		returnButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//排序
		paiXuButton = (Button)findViewById(R.id.paiXuButton);
		paiXuButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ResultListActivity.this).setTitle("搜车排序")
				.setSingleChoiceItems(R.array.select_driver_car_shaixuan_items,selectedOrderBy, new DialogInterface.OnClickListener() {
		          // The chosen index picks the order clause and is kept so the dialog reopens with
		          // it checked; rows are rebuilt from stored results, not fetched again from the
		          // server.
		          public void onClick(DialogInterface dialog, int whichButton) {
		        	  switch(whichButton){		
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
		        	  
		        	  // Reads only what is stored locally, so the sort covers every page loaded so
		        	  // far and keeps the current sex filter.
		        	  ArrayList<DriverSearchResult> cdList = (ArrayList<DriverSearchResult>) ldb.getAllDriverSearchResult(selectedOrderByStr,screenSex);
		        	  driverMoblieNo = null;
	    		      // A fresh number list is needed because setItemData appends to it; keeping
	    		      // the old one would shift numbers away from their rows.
	    		      driverMoblieNo =  new ArrayList<String>();		        	  
					  list.clear();
		          		  for(int i = 0; i < cdList.size(); i ++){  
		          			  DriverSearchResult csrObj = cdList.get(i);	          			
		          			  Map<String, Object> map = setItemData(csrObj);
		          			  
		          			  list.add(map); 		          			             
		          		  } 
		          		msg = new Message();
						msg.what = 1;
						// Message 1 refreshes the adapter and re-enables the footer.
						handler.sendMessage(msg);
		        	  
		        	  // Here dialog is the click parameter, not the progress field, so this closes
		        	  // the sort dialog.
		        	  dialog.cancel();
		          }
				}).create().show();
				

			}
		});
		
		//筛选
		shaiXuanButton = (Button)findViewById(R.id.shaiXuanButton);
		shaiXuanButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ResultListActivity.this,ScreenResultActivity.class);
				// Filtering takes effect in onResume, which reads the stored choice when this
				// activity comes back to front.
				startActivity(intent);
			}
		});
		
		//地图
		mapButton = (Button)findViewById(R.id.mapButton);
		mapButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ResultListActivity.this,ResultMapActivity.class);
				// The map screen reads the same stored results from the database.
				startActivity(intent);
			}
		});
		// Opened before the first-page thread starts, since that thread writes to it at once.
		ldb = new LocationDatabase(this);
		ldb.open();
		
		// This way sorting, filtering and the map only see drivers from this search.
		ldb.deleteAllDriverSearchResult();		//清空数据库里的司机检索结果，示意开始搜索车辆的信息
		////////////////////////////////////////////////加载更多服务：开始////////////////////////////////////////////
		//加载更多
		loadMoreView = getLayoutInflater().inflate(R.layout.list_load_more, null);
		loadMoreButton = (Button)loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{		
				// The volatile flag drops taps while a page is still loading, so one page isn't
				// fetched twice.
				if(loadingMore)
				{
					return;
				}
				loadingMore = true;
				dialog.show();
				loadMoreButton.setText("正在加载中...");	
				
				// Network and database work stay off the UI thread; loadMoreData posts the row
				// building back to it.
				new Thread() {  			
            		public void run() 
            		{            			
	            		// 耗时的操作  
            			loadMoreData();
	            		// Show List 	            		
	            		msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
						// Cleared only after the refresh message is queued.
						loadingMore = false;
            		}  
        		}.start();		
			}
		});	
		// The footer is added before setAdapter, which list views on older platforms require.
		car_search_list.addFooterView(loadMoreView);  
		car_search_list.setOnScrollListener(this); 
		////////////////////////////////////////////////加载更多服务：结束////////////////////////////////////////////
		
		mImageAsynLoader = new AsynImageLoader(handler);
		
		new Thread() 
		{  			
    		public void run() 
    		{ 	    			
	        	ArrayList<DriverSearchResult> cdList;
	    		// Page one, with a page size of six.
	    		DriverSearchResultObject searchDriverObj = cdSearch.searchDriverObj(String.valueOf(mapSelectjingDu),String.valueOf(mapSelectweiDu),currPageNum,"6");
	    		cdList = searchDriverObj.getResultList();		//得到司机检索对象的第一个单元：司机检索结果集合
	    		datasize = searchDriverObj.getTotal();		//得到此次检索获得的司机总人数		    		
	    		// Results go to the database first so the sort, filter and map can read them
	    		// later.
	    		ldb.insertDriverSearchResult(cdList);
	    		  
	    		driverMoblieNo = null;
	    		driverMoblieNo =  new ArrayList<String>();
	    		  
	    		for(int i = 0; i < cdList.size(); i ++){  	
	    			
	    			DriverSearchResult csrObj = cdList.get(i);		//得到司机检索对象
	    			Map<String, Object> map = setItemData(csrObj);
		          	  
		          	list.add(map); 		          			             
		        }   			                    			
								
				// Each key in the from array binds to the view id at the same position: car_title
				// to car_title_txt, car_photo to car_photo_img, and so on.
				car_driver_search_Adapter = new SimpleAdapter(getApplicationContext(), list,  
                        R.layout.search_driver_list_detail, new String[] {"car_title","driver_age","city","start_price","driver_star","work_status","car_photo","distance"},  
                        new int[] {R.id.car_title_txt,R.id.driver_age_txt,R.id.city_txt,R.id.price1_txt,R.id.star_leval_img,R.id.car_status_img,R.id.car_photo_img,R.id.distance_txt});
				// Car photo URLs go through this binder; every other value uses SimpleAdapter's
				// default binding.
				car_driver_search_Adapter.setViewBinder(new MyViewBinder(defautBitmap));
				
  		      	// Show List 
    		  	msg = new Message();
				msg.what = 0;
				// Message 0 attaches the adapter on the UI thread.
				handler.sendMessage(msg);
    		}
		}.start();    	    
	}
	
	/**
	 * Reapplies the sex filter each time the activity returns to front; rows are rebuilt only when
	 * result_screen_selected is "yes" and the first page is already shown.
	 */
	protected void onResume() {
		SharedPreferences sp = getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE);
		String sex = sp.getString("result_screen_sex", "");		
		String screenSelected = sp.getString("result_screen_selected", "");		
		screenSex = sex;		
		
		// getAdapter stays null until message 0 sets it, so a resume right after onCreate skips
		// this block.
		if(screenSelected.equalsIgnoreCase("yes") && car_search_list.getAdapter() != null)
		{				
			list.clear();
			driverMoblieNo = null;
	    	driverMoblieNo =  new ArrayList<String>();
	    	ArrayList<DriverSearchResult> cdList = (ArrayList<DriverSearchResult>) ldb.getAllDriverSearchResult(selectedOrderByStr,screenSex);
	         		
	        if(cdList.size() > 0)
	        {
	        	for(int i = 0; i < cdList.size(); i ++){  	
	         			
	         		DriverSearchResult csrObj = cdList.get(i);		//得到司机检索对象
	         		
	         		Map<String, Object> map = setItemData(csrObj);
	       	          	  
	       	        list.add(map); 		          			             
	       	    }   			                    			
	         				       			
				// Six is the page size. More than one page, or drivers beyond the cached pages, keep the
				// footer usable (message 1); otherwise the list is complete (message 3); nothing gives message 2.
				if(cdList.size() > 6 || datasize > Integer.parseInt(currPageNum) * 6)
	        	{
					// Show List 
					msg = new Message();
					// For example, with page 2 loaded and a total of 15, 15 > 12 keeps the footer
					// usable.
					msg.what = 1;
					handler.sendMessage(msg);
	        	}
	        	else
	        	{	        		
	        		// Show List 
					msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
	        	}
	         				
	        }
	        else
	        {	        		
	        	// Show List 
				msg = new Message();
				// No stored driver matches the filter.
				msg.what = 2;
				handler.sendMessage(msg);
	        }	   
		}
				
		super.onResume();
	}
	
	protected void onDestroy() {
		SharedPreferences sp = getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE); 
		SharedPreferences.Editor editor = sp.edit();  
		
	    // Clearing the filter keys makes the next list and map screens start unfiltered.
	    editor.putString("result_screen_sex", "");  		    	
	    editor.putString("result_screen_selected", ""); 			    	
	    
	    editor.commit();
	    if(ldb != null)
	    {
	    	ldb.close();
	    }
		super.onDestroy();
	}
	
	/**
	 * Loads car photos from the network into image views; all other bindings are left to
	 * SimpleAdapter.
	 */
	public class MyViewBinder implements SimpleAdapter.ViewBinder{
				
	    private Bitmap defautMBitmap;
	    
	    public MyViewBinder(Bitmap defautBitmap)
	    {
	    	defautMBitmap = defautBitmap;
	    }
	    
	    public boolean setViewValue(View view, Object data,  
	            String textRepresentation) {  
	            	    
	        boolean bind = false;  
	        // Only the car_photo value is a String bound to an ImageView; star and status values
	        // are Integers, so they fall through to the default, which sets them as image
	        // resources.
	        if (view instanceof ImageView & data instanceof String) {  
	            ImageView iv = ((ImageView) view);	            
	            // The URL is stored as the view's tag for the loader.
	            iv.setTag(data);
	            mImageAsynLoader.loadBitmap(iv,defautMBitmap);	            
	            bind = true;  
	        }
	        // False tells SimpleAdapter to bind the value itself.
	        return bind;  
	    }
	    
	}
	/**
	 * 加载更多数据
	 */
	public void loadMoreData()
	{
		//页数加一，读取下一页数据
		int currPageNumInt = Integer.parseInt(currPageNum);
		// For example, page "1" becomes "2" before the request is sent.
		currPageNum = String.valueOf(currPageNumInt + 1);				
		final ArrayList<DriverSearchResult> cdList;
		DriverSearchResultObject searchDriverObj = cdSearch.searchDriverObj(String.valueOf(mapSelectjingDu),String.valueOf(mapSelectweiDu),currPageNum,"6");
		cdList = searchDriverObj.getResultList();		//得到司机检索对象的第一个单元：司机检索结果集合
		// Each response refreshes the total that onScroll checks for the end of data.
		datasize = searchDriverObj.getTotal();		//得到此次检索获得的司机总人数		  
		ldb.insertDriverSearchResult(cdList);
		// The rows are built and join the adapter's list on the UI thread, before the caller's
		// message refreshes it.
		handler.post(new Runnable() {
			public void run() {
				for(int i = 0; i < cdList.size(); i ++){
					DriverSearchResult csrObj = cdList.get(i);		//得到司机检索对象
					Map<String, Object> map = setItemData(csrObj);
					list.add(map);
				}
			}
		});
	}
	
	/**
	 * 设置和封装列表项的数据
	 * @param csrObj
	 * @return
	 */
	public Map<String, Object> setItemData(DriverSearchResult csrObj)
	{
		// Builds one row per driver; it also appends the mobile number, so it must run in the same
		// order as rows are added to list.
		Map<String, Object> map = new HashMap<String, Object>();  			        	  		          		          			  
  		  
  		map.put("car_title", csrObj.getUsername());  
  		map.put("start_price", csrObj.getStart_price()); 
  		map.put("driver_age", csrObj.getDriver_age());  
  		map.put("city", csrObj.getCity()); 
  		driverMoblieNo.add(csrObj.getMobile());
  		
  		String starStr = csrObj.getDriver_star();
  		int starVal = R.drawable.star1;
  		// A missing rating shows star0; any non-empty value other than 1 to 5 keeps star1.
  		if((starStr == null) || (starStr.equalsIgnoreCase("")))
  		{
  			starVal = R.drawable.star0;
  		}  	
  		else
  		{
  			if(starStr.equals("1"))
	  		{
  				starVal = R.drawable.star1;
	  		}
	  		else if(starStr.equals("2"))
	  		{
	  			starVal = R.drawable.star2;
	  		}
	  		else if(starStr.equals("3"))
	  		{
	  			starVal = R.drawable.star3;
	  		}
	  		else if(starStr.equals("4"))
	  		{
	  			starVal = R.drawable.star4;
	  		}
	  		else if(starStr.equals("5"))
	  		{
	  			starVal = R.drawable.star5;
	  		}
  		}  		  		
  		  
  		map.put("driver_star", starVal);
  		
  		String workStr = csrObj.getWork_status();
  		int workStatusVal = R.drawable.kx;
  		// A missing status or "1" shows kx, "0" shows ml, and any other value also shows kx.
  		if((workStr == null) || (workStr.equalsIgnoreCase("")))
  		{
  			workStatusVal = R.drawable.kx;
  		}
  		else
  		{
  			if(workStr.equals("0"))
  			{
  				workStatusVal = R.drawable.ml;
  			}
  			else if(workStr.equals("1"))
  			{
  				workStatusVal = R.drawable.kx;
  			}
  		}
  		
  		map.put("work_status", workStatusVal);  
  		
				  			  		
		// Rows without a usable photo get no car_photo key, so the binder receives null and the
		// default binding handles that image.
		if((csrObj.getPhoto_url_1() != null) && (!csrObj.getPhoto_url_1().equals("")) && (!csrObj.getPhoto_url_1().equals("null")))
		{	
			// Image server base URL plus the name returned by imageNameToSmall2.
			String carPhotoUrl = imageServerUrl + HttpServicePhoto.imageNameToSmall2(csrObj.getPhoto_url_1());
			
			map.put("car_photo", carPhotoUrl);  
		}
		
		
		//得到距离用户的距离
		int intDis = csrObj.getDistance();
		String distanceStr = "";
		
		// Distances under 1000 are shown in metres, e.g. 850 gives "距您 850 米".
		if(intDis<1000)
		{
			distanceStr = "距您 " + intDis + " 米";
		}
		else
		{
			// The division is done on ints before widening, so 2750 gives 2 kilometres and drops
			// the fraction.
			double distanceDouble = intDis / 1000;
			Double doubleDis1 = new Double(distanceDouble);
			int distanceInt = doubleDis1.intValue();
			
			distanceStr = "距您 " + distanceInt + " 公里";
		}
		map.put("distance", distanceStr);
		
		return map;
	}
	
	@Override  
    public void onScrollStateChanged(AbsListView view, int scrollState) 
	{  
		if (car_driver_search_Adapter == null) return;// 第一页数据到达前还没有适配器
		int itemsLastIndex = car_driver_search_Adapter.getCount() - 1;
		int itemsCount = itemsLastIndex + 1;
    }  
  
    @Override  
    public void onScroll(AbsListView view, int firstVisibleItem,  
            int visibleItemCount, int totalItemCount) 
    {  
		this.visibleItemCount = visibleItemCount; 
		// Index of the last visible item, footer included.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;  
		
        // 列表项数（含加载更多的底部View）达到总数据数目时，提示数据已加载完毕
        if (totalItemCount == datasize + 1)
        {        	
        	// With datasize 15 the end is reached when the list holds 16 items, 15 rows plus the
        	// footer; the flag stops the toast from repeating on later scrolls.
        	if(!dataLoadFlag)
        	{
        		loadMoreButton.setText("数据已加载完毕");	
        		loadMoreButton.setEnabled(false);
	            Toast.makeText(ResultListActivity.this, "数据已加载完毕." , Toast.LENGTH_SHORT).show();
	            dataLoadFlag = true;
        	}	                
        } 
					
	}
    
    /**
     * Created as a field, so it binds to the UI thread that builds the activity and runs every
     * message there.
     */
    private Handler handler = new Handler() {  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case 0:  
            	//显示列表
            	car_search_list.setAdapter(car_driver_search_Adapter);
            	//新加item点击事件监听处理代码
            	car_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						
						// Positions past the rows belong to the footer.
						if(position >= list.size())
						{
							return;
						}
						// Relies on driverMoblieNo holding one number per row in list order.
						String moblieNo = driverMoblieNo.get(position);
						Intent intent = new Intent(ResultListActivity.this,SearchDetailActivity.class);
						intent.putExtra("driver_moblie_no", moblieNo);
						startActivity(intent);
					}
				}); 
            	dialog.cancel();
            	break;
            case 1: 
            	// The sort dialog can send this before the first page's adapter exists.
            	if(car_driver_search_Adapter != null)
            	{
            		car_driver_search_Adapter.notifyDataSetChanged();
            	}
            	loadMoreButton.setText("查看更多...");
            	loadMoreButton.setEnabled(true);
            	dialog.cancel();            	            	
                break;  
            case 2:  
                // Sent only from onResume after the adapter is set, so there is no null check
                // here.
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
            default:  
                break; 
            }  
        }  
    };  
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back finishes the activity and is still passed on to super.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
		
}
