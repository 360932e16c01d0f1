/*
 * Shows a paged list of cars found near a map point passed in the intent, and lets the user sort,
 * filter, page and open a car's details. A worker thread in GetService fetches page 1 and stores
 * it in the LocationDatabase cache. It turns each result into a row map with setItemData and
 * builds the adapter, then posts message 0 to the handler. Loading more pages, sorting and
 * filtering all rebuild the shared list and the parallel carIdList, then send a message; the
 * handler refreshes the adapter, sets the footer button and closes the progress dialog. The cache
 * is cleared when the activity is created and keeps growing as more pages load.
 */
package com.garnerix.activity.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.garnerix.bean.CarSearchResult;
import com.garnerix.bean.CarSearchResultObject;
import com.garnerix.biz.CarDriverSearch;
import com.garnerix.biz.SystemSetting;
import com.garnerix.db.LocationDatabase;
import com.garnerix.util.AsynImageLoader;
import com.garnerix.util.CarBrandAndModelData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultListActivity extends Activity implements AbsListView.OnScrollListener {
	private LocationDatabase ldb=null;
	private SimpleAdapter car_driver_search_Adapter;
	
	private String selectedOrderByStr="";
	/**
	 * Index of the checked option in the sort dialog; the builder reuses it so the last choice
	 * stays checked.
	 */
	private int selectedOrderBy=0;
	private String screenCheXing="";
	private String screenZuoWei="";
	private Resources rs=null;
	private String mapSelectjingDu;
	private String mapSelectweiDu;
	private CarDriverSearch cdSearch;
	private ProgressDialog dialog=null;
	private ListView car_search_list=null;
	private String[] carIdArr=null;
	private Bitmap defautBitmap=null;
	
	private AsynImageLoader mImageAsynLoader;
	private String imageServerUrl;
	public Message msg;
	/**
	 * Number of the last page fetched, kept as a string because it is passed straight to
	 * searchCarObj; loadMoreData advances it before each request.
	 */
	private String currPageNum="1";
	private Button shaiXuanButton;
	private Button mapButton;
	private Button paiXuButton;
	private Button returnButton;
	private Button loadMoreButton;
	private View loadMoreView;
	private int visibleLastIndex=0;   //最后的可视项索引 
    private int visibleItemCount;        // 当前窗口可见项总数
    /**
     * Total match count reported by the server for the last request, used to decide whether more
     * pages remain.
     */
    private int datasize=0;
	private List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
	/**
	 * Parallel to list: entry i is the car id for row i, because setItemData appends one id each
	 * time it builds a row, so the two must always be cleared and refilled together.
	 */
	private ArrayList<String> carIdList=new ArrayList<String>();
	private String carPhotoJsonStr="";
	
	private boolean dataLoadFlag=false;
	// True while a load-more thread is running
	private volatile boolean loadingMore=false;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every case closes the progress dialog. 0 attaches the adapter the first time, 1
			// refreshes and re-enables the footer, 2 means nothing matched, and 3 means every row
			// is loaded.
			switch (msg.what) {
			case 0:
				car_search_list.setAdapter(car_driver_search_Adapter);
				car_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
						// The footer view sits at position list.size(), so clicks on it are
						// ignored here instead of reading past the end of carIdList.
						if(position>=list.size()){
							return;
						}
						String carIdStr=carIdList.get(position);
						Intent intent=new Intent(ResultListActivity.this,SearchDetailActivity.class);
						intent.putExtra("car_id", carIdStr);
						startActivity(intent);
					}
				});
				dialog.cancel();
				break;
			case 1:
				if(car_driver_search_Adapter!=null){
					car_driver_search_Adapter.notifyDataSetChanged();
				}
				loadMoreButton.setText("查看更多...");
				loadMoreButton.setEnabled(true);
				dialog.cancel();
				break;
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_car_list);
		// The dialog is shown now and stays up until the first handler message closes it once page
		// 1 arrives.
		dialog = new ProgressDialog(this);
	    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置风格为圆形进度条
	    dialog.setTitle("进度状态");//设置标题
	    dialog.setMessage("正在搜索附近的车辆...");
	    dialog.setIndeterminate(false);//设置进度条是否为不明确
	    dialog.setCancelable(true);//设置进度条是否可以按退回键取消
	    dialog.show(); 
	    //读取车辆品牌和车型数据
		try{
			// Read before any rows are built, because setItemData looks up each car's photo name
			// in this JSON.
			InputStream in = getAssets().open("carBrandAndModel.json");	
			carPhotoJsonStr=CarBrandAndModelData.getFileString(in);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		rs=this.getResources();
		mapSelectjingDu=this.getIntent().getStringExtra("mapSelectjingDu");
		mapSelectweiDu=this.getIntent().getStringExtra("mapSelectweiDu");
		imageServerUrl=new SystemSetting().getImageServerUrl();
		car_search_list=(ListView)findViewById(R.id.search_carDriver_list);
		cdSearch=new CarDriverSearch();
		defautBitmap=BitmapFactory.decodeResource(rs, R.drawable.no_image);
		returnButton=(Button)findViewById(R.id.returnButton);
		returnButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		paiXuButton=(Button)findViewById(R.id.paiXuButton);
		paiXuButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ResultListActivity.this)
				.setTitle("搜车排序")  //设置对话框标题
				.setSingleChoiceItems(R.array.select_driver_car_shaixuan_items, selectedOrderBy,  //设置单选项
			            new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
							    // Maps the chosen option to an ORDER BY fragment for the cache
							    // query; option 2 sorts on today's price column, which is the same
							    // column setItemData shows. For example, on a Wednesday it sorts
							    // on " wednesday_price asc ".
							    switch(whichButton){
								    case 0: 
								    	selectedOrderByStr=" distance asc ";
								    	selectedOrderBy=0;
								    	break;
								    case 1: 
								    	selectedOrderByStr=" car_star desc ";
								    	selectedOrderBy=1;
								    	break;
								    case 2: 
								    	selectedOrderByStr=" per_day_price asc ";
								    	Calendar cale = null;
								    	cale = Calendar.getInstance();
								    	int currDayOfWeek=cale.get(Calendar.DAY_OF_WEEK);
								    	if(currDayOfWeek==Calendar.MONDAY){
								    		selectedOrderByStr=" monday_price asc ";
								    	}
								    	if(currDayOfWeek==Calendar.TUESDAY){
								    		selectedOrderByStr=" tuesday_price asc ";
								    	}
								    	if(currDayOfWeek==Calendar.WEDNESDAY){
								    		selectedOrderByStr=" wednesday_price asc ";
								    	}
								    	if(currDayOfWeek==Calendar.THURSDAY){
								    		selectedOrderByStr=" thursday_price asc ";
								    	}
								    	if(currDayOfWeek==Calendar.FRIDAY){
								    		selectedOrderByStr=" friday_price asc ";
								    	}
								    	if(currDayOfWeek==Calendar.SATURDAY){
								    		selectedOrderByStr=" saturday_price asc ";
								    	}
								    	if(currDayOfWeek==Calendar.SUNDAY){
								    		selectedOrderByStr=" sunday_price asc ";
								    	}
								    	selectedOrderBy=2;
								    	break;
							    }
							    // Sorting re-reads every cached page with the current filter, so
							    // no network request is made.
							    ArrayList<CarSearchResult>  cdList=(ArrayList<CarSearchResult>)ldb.getAllCarSearchResult(selectedOrderByStr, screenCheXing, screenZuoWei);
						    	list.clear();
						    	carIdList=null;
								carIdList=new ArrayList<String>();
						    	for(int i=0;i<cdList.size();i++){
									CarSearchResult csrObj=cdList.get(i);
									Map<String, Object> map=setItemData(csrObj);
									list.add(map);
								}
								msg=new Message();
								msg.what=1; 
								handler.sendMessage(msg);
								dialog.cancel();
							}
			         }
			    ).create().show();
			}
		});
		
		shaiXuanButton=(Button)findViewById(R.id.shaiXuanButton);
		shaiXuanButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ResultListActivity.this,ScreenResultActivity.class);
				startActivity(intent);
			}
		});
		mapButton=(Button)findViewById(R.id.mapButton);
		mapButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ResultListActivity.this,ResultMapActivity.class);
				startActivity(intent);
			}
		});
		//初始化数据库实例
        ldb=new LocationDatabase(this);
		//打开数据库
        ldb.open();
        // Clears rows left by an earlier search before GetService fills the cache with fresh
        // results.
        ldb.deleteAllCarSearchResult();
        loadMoreView = getLayoutInflater().inflate(R.layout.list_load_more, null);  
        loadMoreButton=(Button)loadMoreView.findViewById(R.id.loadMoreButton);
        loadMoreButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// loadingMore is volatile because the worker thread resets it; the check ignores
				// extra taps while a page is still loading.
				if(loadingMore){
					return;
				}
				loadingMore=true;
				dialog.show(); 
				loadMoreButton.setText("正在加载中...");
				new Thread(){
					@Override
					public void run() {
						loadMoreData();
						msg=new Message();
						msg.what=1; 
						handler.sendMessage(msg);
						loadingMore=false;
					}
				}.start();
			}
        	
        });
        // The footer is added here, before message 0 sets the adapter, because older Android
        // versions accept footer views only before setAdapter.
        car_search_list.addFooterView(loadMoreView);
        car_search_list.setOnScrollListener(this);
		mImageAsynLoader=new AsynImageLoader(handler);
		GetService();
    }
    public void GetService() {
	  	new Thread(){
			@Override
			public void run(){
				// Requests page currPageNum (initially "1") with a page size of 6 around the
				// coordinates from the intent. String.valueOf turns a missing extra into the text
				// "null" instead of passing a null reference.
				CarSearchResultObject searchCarObj=cdSearch.searchCarObj(String.valueOf(mapSelectjingDu), String.valueOf(mapSelectweiDu), currPageNum, "6");
				ArrayList<CarSearchResult> cdList=searchCarObj.getResultList();
				datasize=searchCarObj.getTotal();
				ldb.deleteAllCarSearchResult();
				ldb.insertCarSearchResult(cdList, carPhotoJsonStr);
				carIdList=null;
				carIdList=new ArrayList<String>();
						
				for(int i=0;i<cdList.size();i++){
					CarSearchResult csrObj=cdList.get(i);
					Map<String, Object> map=setItemData(csrObj);
					list.add(map);
				}

				// Each key in the string array binds, by position, to the view id at the same
				// index; "distance" appears twice and fills the same text view both times.
				car_driver_search_Adapter=new SimpleAdapter(getApplicationContext(), 
						list, 
						R.layout.search_car_list_detail, 
						new String[]{"car_title","seat_number","distance","per_day_price","car_star","work_status","car_photo","distance","deposit"},
						new int[]{R.id.car_title_txt,R.id.seat_number_txt,R.id.distance_txt,R.id.price1_txt,R.id.star_leval_img,R.id.car_status_img,R.id.car_photo_img,R.id.distance_txt,R.id.price2_txt});
				// The adapter is built on this thread but attached only on the UI thread, when the
				// handler processes message 0.
				msg=new Message();
				msg.what=0; 
				handler.sendMessage(msg);
			}
		}.start();
    }
    @Override
    protected void onResume() {
       	SharedPreferences sp=getSharedPreferences("com.northdoo.garnerix", Context.MODE_PRIVATE);
       	String cheXing=sp.getString("result_screen_cheXing", "");
       	String zuoWei=sp.getString("result_screen_zuoWei", "");
       	String screenSelected=sp.getString("result_screen_selected", "");
       	screenCheXing=cheXing;
       	screenZuoWei=zuoWei;
       	// A rebuild happens only when the filter flag is "yes" and page 1 has already been
       	// attached; otherwise the stored filter values are only remembered for later sorts.
       	if(screenSelected.equalsIgnoreCase("yes") && car_search_list.getAdapter()!=null){//筛选
        	list.clear();
        	carIdList=null;
        	carIdList=new ArrayList<String>();
        	ArrayList<CarSearchResult> cdList=(ArrayList<CarSearchResult>)ldb.getAllCarSearchResult(selectedOrderByStr, screenCheXing, screenZuoWei);
        	if(cdList.size()>0){
			    for(int i=0;i<cdList.size();i++){
			    	CarSearchResult csrObj=cdList.get(i);
			    	Map<String, Object> map=setItemData(csrObj);
			    	list.add(map);
			    }
		 	 	// 6 matches the page size sent to the server. More than 6 rows, or cars beyond the
		 	 	// cached pages, keep "查看更多..."; otherwise the data is marked as fully loaded.
		 	 	if(cdList.size()>6 || datasize>Integer.parseInt(currPageNum)*6){
		 		    msg=new Message();
				    msg.what=1; 
				    handler.sendMessage(msg);
		 	    }else{
		 	    	msg=new Message();
			        msg.what=3; 
				    handler.sendMessage(msg);
		 	    }
            }else{
            	msg=new Message();
            	msg.what=2; 
        	    handler.sendMessage(msg);
            }
        }
        super.onResume();
    }
    @Override
    protected void onDestroy(){
    	// The filter preferences are blanked on exit so the next instance of this screen starts
    	// unfiltered.
    	ldb.close();
    	SharedPreferences sp=getSharedPreferences("com.northdoo.garnerix", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sp.edit();
	    editor.putString("result_screen_cheXing", "");
	    editor.putString("result_screen_zuoWei", "");
	    editor.putString("result_screen_selected", "");
	    editor.commit();
		super.onDestroy();
    }
    public void loadMoreData(){    	
    	// Advances the page before the request, for example "1" becomes "2", so each call fetches
    	// the next unseen page.
    	int currPageNumInt=Integer.parseInt(currPageNum);
    	currPageNum=String.valueOf((currPageNumInt+1));
    	CarSearchResultObject searchCarObj=cdSearch.searchCarObj(String.valueOf(mapSelectjingDu), String.valueOf(mapSelectweiDu), currPageNum, "6");
    	final ArrayList<CarSearchResult> cdList=searchCarObj.getResultList();
		datasize=searchCarObj.getTotal();
    	// Unlike GetService, this does not clear the cache, so sort and filter queries later cover
    	// all pages loaded so far.
    	ldb.insertCarSearchResult(cdList, carPhotoJsonStr);
    	// The rows are built and join the adapter's list on the UI thread, before the caller's
    	// message refreshes it.
    	handler.post(new Runnable(){
    		public void run(){
    			for(int i=0;i<cdList.size();i++){
    				CarSearchResult csrObj=cdList.get(i);
    				Map<String, Object> map=setItemData(csrObj);
    				list.add(map);
    			}
    		}
    	});
    }
    /**
     * Builds one row map for the adapter. It also appends the car's id to carIdList, so the order
     * of calls fixes which id each list position opens.
     */
    public Map<String, Object> setItemData(CarSearchResult csrObj){
    	Map<String, Object> map=new HashMap<String, Object>();
		map.put("car_title", new StringBuilder(String.valueOf(csrObj.getCar_drand())).append(" ").append(csrObj.getCar_model()).toString());
		map.put("seat_number", csrObj.getSeat_number());
	    String depositStr="0";
	    // A null or empty deposit is shown as "0".
	    if(csrObj.getDeposit()!=null && !csrObj.getDeposit().equalsIgnoreCase("")){
	    	depositStr=csrObj.getDeposit();
	    }
		map.put("deposit", depositStr);
		//每日价格
		String per_day_price="0.00";
    	Calendar cale = null;
    	cale = Calendar.getInstance();
    	// Only one of the seven weekday checks can match, so the "0.00" default is always replaced
    	// by that day's price from the result.
    	int currDayOfWeek=cale.get(Calendar.DAY_OF_WEEK);
		if(currDayOfWeek==Calendar.MONDAY){
			per_day_price=csrObj.getMonday_price();

		}
		if(currDayOfWeek==Calendar.TUESDAY){
			per_day_price=csrObj.getTuesday_price();
		}
		if(currDayOfWeek==Calendar.WEDNESDAY){
			per_day_price=csrObj.getWednesday_price();
		}
		if(currDayOfWeek==Calendar.THURSDAY){
			per_day_price=csrObj.getThursday_price();
		}
		if(currDayOfWeek==Calendar.FRIDAY){
			per_day_price=csrObj.getFriday_price();
		}
		if(currDayOfWeek==Calendar.SATURDAY){
			per_day_price=csrObj.getSaturday_price();
		}
		if(currDayOfWeek==Calendar.SUNDAY){
			per_day_price=csrObj.getSunday_price();
		}
		map.put("per_day_price", per_day_price);
		//carId
		carIdList.add(csrObj.getCar_id());
		String starStr=csrObj.getCar_star();
		int starVal=R.drawable.star1;
		// A null or empty rating shows star0; "1" to "5" pick the matching drawable, and any other
		// text keeps star1.
		if(starStr!=null && !starStr.equalsIgnoreCase("")){
			if(starStr.equals("1")){
				starVal=R.drawable.star1;
			}else if(starStr.equals("2")){
				starVal=R.drawable.star2;
			}else if(starStr.equals("3")){
				starVal=R.drawable.star3;
			}else if(starStr.equals("4")){
				starVal=R.drawable.star4;
			}else if(starStr.equals("5")){
				starVal=R.drawable.star5;
			}
		}else{
			starVal=R.drawable.star0;
		}
		map.put("car_star", starVal);
		
		String workStr=csrObj.getWork_status();
		int workStatusVal=R.drawable.kx;
		// "0" selects ml; "1", any other value, or a missing status selects kx.
		if(workStr!=null && !workStr.equalsIgnoreCase("")){
			if(workStr.equals("0")){
				workStatusVal=R.drawable.ml;
			}else if(workStr.equals("1")){
				workStatusVal=R.drawable.kx;
			}
		}
		map.put("work_status", workStatusVal);
		
		String carPhotoName=CarBrandAndModelData.getCarTypeOrPic(carPhotoJsonStr, csrObj.getCar_drand(), csrObj.getCar_model(), 1);
		// Drops the file extension so the name matches a drawable resource, for example "x.png"
		// becomes "x"; getIdentifier returns 0 when no such drawable exists.
		carPhotoName=carPhotoName.substring(0, carPhotoName.lastIndexOf("."));
		map.put("car_photo", this.getResources().getIdentifier(carPhotoName, "drawable", "com.garnerix"));
		int intDis=csrObj.getDistance();
		String distanceStr;
		// Distances below 1000 are shown in metres. Larger ones are divided by 1000 in integer
		// arithmetic, so 2500 becomes 2 km and the fraction is lost before the double conversion.
		if(intDis<1000){
			distanceStr=new StringBuilder("距您 ").append(intDis).append(" 米").toString();
		}else{
			double distanceDouble=intDis/1000;
			Double doubleDis=new Double(distanceDouble);
			int distanceInt=doubleDis.intValue();
			distanceStr=new StringBuilder("距您 ").append(distanceInt).append(" 公里").toString();
		}
		map.put("distance", distanceStr);
		
		return map;
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (car_driver_search_Adapter == null) return;// 第一页数据到达前还没有适配器
        int itemsLastIndex = car_driver_search_Adapter.getCount() - 1;    //数据集最后一项的索引  
        int lastIndex = itemsLastIndex + 1;             //加上底部的loadMoreView项  
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;  
        // Index of the last visible row, which can be the footer; for example, firstVisibleItem 3
        // with 5 visible gives 7.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

        //列表项数（含底部视图）等于数据总条数加一时，提示数据已全部加载并禁用加载更多按钮
        if(totalItemCount == datasize + 1 && !dataLoadFlag){  
        	loadMoreButton.setText("数据已加载完毕");
        	loadMoreButton.setEnabled(false);
        	 Toast.makeText(this, "数据已加载完毕.",Toast.LENGTH_SHORT).show();
        	dataLoadFlag=true;
        }  
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back ends the activity and the key still goes to the default handling.
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Binds String values for ImageViews by tagging the view with the string and handing it to the
	 * async loader, showing the default bitmap until the load completes.
	 */
	public class MyViewBinder implements SimpleAdapter.ViewBinder{
		private Bitmap defautMBitmap;
		
		public MyViewBinder(Bitmap defautBitmap){
			defautMBitmap=defautBitmap;
		}
		@Override
		public boolean setViewValue(View view, Object data, String textRepresentation) {
			boolean bRet = false;
			if(view instanceof ImageView&data instanceof String){
				ImageView iv=(ImageView)view;
				iv.setTag((String)(data));
				mImageAsynLoader.loadBitmap(iv,defautMBitmap);
				bRet = true;
				
			}
			// Returning false lets SimpleAdapter apply its own binding for views or values this
			// binder does not handle.
			return bRet;
		}
	}
}
