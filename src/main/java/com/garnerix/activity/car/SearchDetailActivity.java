/*
 * Shows the details of one car, chosen by the "car_id" intent extra. onCreate reads the car-model
 * JSON asset and loads the car record on a background thread. It then moves to the UI thread to
 * fill the views and attach every button handler. The loaded CarGroup is split into person, car,
 * position and price fields, which the handlers read later at click time. One handler composes a
 * safety SMS that includes an address. That address comes from reverse geocoding the stored
 * coordinates, and the map manager is started for the lookup and stopped once it answers or when
 * no coordinates are stored.
 */
package com.garnerix.activity.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.garnerix.GarneRixApp;
import com.garnerix.R;
import com.garnerix.activity.myDCB.LoginActivity;
import com.garnerix.bean.Car;
import com.garnerix.bean.CarGroup;
import com.garnerix.bean.CarPrice;
import com.garnerix.bean.OrgPerson;
import com.garnerix.bean.Position;
import com.garnerix.bean.UserComment;
import com.garnerix.biz.CarDriverSearch;
import com.garnerix.biz.SystemSetting;
import com.garnerix.biz.myDCB.UserInfo;
import com.garnerix.util.CarBrandAndModelData;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Every view and handler is set up only after the background load finishes, so until then the
 * layout shows its static content and no buttons respond.
 */
public class SearchDetailActivity extends Activity {

	/**
	 * These four objects are empty placeholders until the UI-thread runnable in onCreate replaces
	 * them with the parts of the loaded CarGroup; click handlers read the fields when clicked, so
	 * they always see the loaded objects.
	 */
	private OrgPerson op = new OrgPerson();
	private Car cr = new Car();
	private Position po = new Position();
	private CarPrice dcp = new CarPrice();
	private ImageView car_photo_img;
	private ImageView car_status_img;
	private ImageView start_leval_img; 
	private TextView car_title_txt;
	private TextView seat_number_txt;
	private TextView car_level_txt;
	private TextView car_age_txt;
	private TextView car_number_txt;
	private TextView per_km_price_txt;
	private TextView text_saddress;
	private TextView text_strotname;
	private TextView driver_name_txt;
	private TextView hao_number_txt;
	private TextView zhong_number_txt;
	private TextView cha_number_txt;
	private Button returnButton;
	private Button callPhoneBtn;
	private Button priceTableBtn;
	private Button chargeCountBtn;
	private Button collectBtn;
	private Button signedAgreementBtn;
	private Button car_driver_detail_bottom_btn1;
	private Button car_driver_detail_bottom_btn2;
	private Button car_driver_detail_bottom_btn3;
	private Button callSystemBtn;
	private Button carChargeBtn;
	private Button sendGetCarlocationBtn;
	private ListView pingjia_list;
	private ScrollView driver_car_detail_view;
	private LinearLayout driver_car_pingjia_view;
	/**
	 * Assigned on the background thread before the UI runnable is posted, so the runnable can read
	 * the stored coordinates from it.
	 */
	private SharedPreferences sp;
	/**
	 * Kept as a field because the comments tab reuses the same instance to fetch comments on each
	 * tap.
	 */
	private CarDriverSearch cds;
	/**
	 * Created and initialised inside the UI runnable; only its reverse-geocode callback does any
	 * work.
	 */
	private MKSearch mSearch = null;
	private GarneRixApp app;
	/**
	 * Stays empty until a reverse-geocode result succeeds; the safety SMS uses whatever value this
	 * holds when its button is tapped.
	 */
	private String currAddress = "";
	/**
	 * Brand and model joined by a space, passed to the fare estimate screen.
	 */
	private String carTitle = "";
	/**
	 * Remains empty when opening or reading the asset throws, since the catch leaves the field
	 * unchanged.
	 */
	private String carPhotoJsonStr = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.search_car_detail);
		
		Intent intent = getIntent();
		// Passed unchanged to getCarDetail, so a missing extra arrives there as null.
		String carId = intent.getStringExtra("car_id");

		// The asset read and the detail lookup run off the UI thread; all view work is posted back
		// through runOnUiThread below.
		new Thread() {
			public void run() {
				SystemSetting ctl = new SystemSetting();
				String imgServerUrl = ctl.getImageServerUrl();
		
				//获取车型车系的字符串数据
				try {
					// The asset text is later used for two lookups: the photo name with flag 1,
					// and the car type with flag 0 when no level is stored.
					AssetManager am = getAssets();    
			       	InputStream is = am.open("carBrandAndModel.json");    
					carPhotoJsonStr = CarBrandAndModelData.getFileString(is);
				} catch (Exception e) {
					e.printStackTrace();
				}

		        // Set before runOnUiThread is called, so the posted runnable always finds it
		        // assigned.
		        sp = getSharedPreferences("com.northdoo.garnerix", Context.MODE_PRIVATE);
        
		        cds = new CarDriverSearch();
		    	// Final so the anonymous runnable can capture it; the runnable reads it only after
		    	// this call returns.
		    	final CarGroup cDriver = cds.getCarDetail(carId);
				runOnUiThread(new Runnable() {
					public void run() {
						// Replacing the placeholder fields here is what lets every later click
						// handler reach the loaded driver, car and price data.
						op = cDriver.getPersionObj();
						cr = cDriver.getCarObj();
						po = cDriver.getPositionObj();
						dcp = cDriver.getCarPriceObj();
				
						String addres =  cr.getAddress();
						String stores_name = cr.getStores_name();
				
						text_saddress = (TextView)findViewById(R.id.text_saddress);
						text_strotname = (TextView)findViewById(R.id.text_strotname);
				
						text_saddress.setText(addres);
						text_strotname.setText(stores_name);
        
				        car_photo_img = (ImageView)findViewById(R.id.car_photo_img);

				        // The photo name falls back to "ft001.png" when the lookup throws NullPointerException.
				        // The extension is then stripped, so "ft001.png" becomes the drawable name "ft001" in
				        // package com.garnerix.
				        if(carPhotoJsonStr != null){
							String carPhotoName = "ft001.png";
				        	try{
				        		carPhotoName = CarBrandAndModelData.getCarTypeOrPic(carPhotoJsonStr, cr.getCar_drand(), cr.getCar_model(),1);
							}catch(NullPointerException npe){
								npe.printStackTrace();
							}

				        	carPhotoName = carPhotoName.substring(0, carPhotoName.lastIndexOf("."));
				            // The stripped name is looked up as a drawable in package
				            // com.garnerix; for example, "ft001" resolves to R.drawable.ft001's
				            // id.
				            int imgid = getResources().getIdentifier(carPhotoName,"drawable","com.garnerix");
				            Drawable noImageDra = getResources().getDrawable(imgid);
				            car_photo_img.setImageDrawable(noImageDra);
				    	}
				        car_status_img = (ImageView)findViewById(R.id.car_status_img);     
				        String workStr = "";
				        if(cr != null){
				        	workStr = cr.getWork_status();
				        }
				        // The default kx covers null, empty, "1" and any unknown status; only "0"
				        // switches to ml.
				        int workStatusVal = R.drawable.kx;
				        if(workStr != null && !workStr.equalsIgnoreCase("")){
					        if(workStr.equals("0")){
					        	workStatusVal = R.drawable.ml;
					        }else if(workStr.equals("1")){
					        	workStatusVal = R.drawable.kx;	        	
					        }
				        }
				        Drawable workStatusDra=getResources().getDrawable(workStatusVal);
				        car_status_img.setImageDrawable(workStatusDra);
        
				        start_leval_img = (ImageView)findViewById(R.id.start_leval_img);  
				        String starStr = cr.getCar_star();
				        // Null or empty shows star0, and "1" to "5" map to star1 to star5; any
				        // other non-empty value, such as "7", keeps the star1 default.
				        int starVal = R.drawable.star1;
				        if(starStr != null && !starStr.equalsIgnoreCase("")){
					        if(starStr.equals("1")){
					        	starVal = R.drawable.star1;
					        }else if(starStr.equals("2")){
					        	starVal = R.drawable.star2;
					        }else if(starStr.equals("3")){
					        	starVal = R.drawable.star3;
					        }else if(starStr.equals("4")){
					        	starVal = R.drawable.star4;
					        }else if(starStr.equals("5")){
					        	starVal = R.drawable.star5;
					        }
				        }else{
				        	starVal = R.drawable.star0;
				        }
				        Drawable starDra=getResources().getDrawable(starVal);
				        start_leval_img.setImageDrawable(starDra);
        
				        car_title_txt = (TextView)findViewById(R.id.car_title_txt);
				        // Missing brand or model becomes an empty string, so brand null with model
				        // "X" gives the title " X" with a leading space.
				        String car_drand = "";
				        if(cr.getCar_drand() != null){
				        	car_drand = cr.getCar_drand();
				        }
				        String car_model = "";
				        if(cr.getCar_model() != null){
				        	car_model = cr.getCar_model();
				        }
				        car_title_txt.setText(car_drand +" "+ car_model);
				        carTitle = car_drand +" "+ car_model;
        
				        seat_number_txt = (TextView)findViewById(R.id.seat_number_txt);
				        // Shows "5" when no seat count is stored; otherwise the stored value is
				        // converted with String.valueOf.
				        String seatNumStr = "5";
				        if(cr.getSeat_number() != null){
				        	seatNumStr = String.valueOf(cr.getSeat_number());
				        }
				        seat_number_txt.setText(seatNumStr);
        
				        car_level_txt = (TextView)findViewById(R.id.car_level_txt);
				        // Level "1" is shown as 中级, "2" as 高级 and "3" as 豪华. Any other non-empty value stays 基本型.
				        String carLevelStr = "基本型";
				        String carLevelVal = cr.getCar_level() == null ? null : cr.getCar_level().toString();
				        if(carLevelVal != null && !carLevelVal.equals("")){
				        	if(carLevelVal.equals("1")){
				        		carLevelStr = "中级";
				        	}else if(carLevelVal.equals("2")){
				        		carLevelStr = "高级"; 
				        	}else if(carLevelVal.equals("3")){
				        		carLevelStr = "豪华";
				        	} 
				        }else{
				        	// With no stored level, the displayed level is the car type found in
				        	// the model JSON for this brand and model, using flag 0 instead of the
				        	// photo flag 1.
				        	String type = CarBrandAndModelData.getCarTypeOrPic(carPhotoJsonStr, cr.getCar_drand(), cr.getCar_model(),0);
				        	carLevelStr = type;
				        }
				        car_level_txt.setText(carLevelStr);
                
        
				        DecimalFormat df = new DecimalFormat("0.00");
				        // Shown when today's price field is null or empty.
				        String perDayPrice = "￥0.00/天";
				        Calendar cale = Calendar.getInstance();
				        // DAY_OF_WEEK follows the device's default calendar and time zone, and
				        // only one of the following ifs can match. For example, on a Wednesday
				        // with a Wednesday price of "120", the text becomes "￥120/天". The stored
				        // string is inserted as-is, without formatting.
				        int currDayOfWeek = cale.get(Calendar.DAY_OF_WEEK);
				        if(currDayOfWeek == Calendar.MONDAY){
				        	if(dcp.getMonday_price() != null && !dcp.getMonday_price().equalsIgnoreCase("")){
				        		perDayPrice = "￥"+dcp.getMonday_price()+"/天";
				        	}
				        }if(currDayOfWeek == Calendar.TUESDAY){
				        	if(dcp.getTuesday_price() != null && !dcp.getTuesday_price().equalsIgnoreCase("")){
				        		perDayPrice = "￥"+dcp.getTuesday_price()+"/天";
				        	}
				        } if(currDayOfWeek == Calendar.WEDNESDAY){
				        	if(dcp.getWednesday_price() != null && !dcp.getWednesday_price().equalsIgnoreCase("")){
				        		perDayPrice = "￥"+dcp.getWednesday_price()+"/天";
				        	}
				        } if(currDayOfWeek == Calendar.THURSDAY){
				        	if(dcp.getThursday_price() != null && !dcp.getThursday_price().equalsIgnoreCase("")){
				        		perDayPrice = "￥"+dcp.getThursday_price()+"/天";
				        	}
				        } if(currDayOfWeek == Calendar.FRIDAY){
				        	if(dcp.getFriday_price() != null && !dcp.getFriday_price().equalsIgnoreCase("")){
				        		perDayPrice = "￥"+dcp.getFriday_price()+"/天";
				        	}
				        } if(currDayOfWeek == Calendar.SATURDAY){
				        	if(dcp.getSaturday_price() != null && !dcp.getSaturday_price().equalsIgnoreCase("")){
				        		perDayPrice = "￥"+dcp.getSaturday_price()+"/天";
				        	}
				        } if(currDayOfWeek == Calendar.SUNDAY){
				        	if(dcp.getSunday_price() != null && !dcp.getSunday_price().equalsIgnoreCase("")){
				        		perDayPrice = "￥"+dcp.getSunday_price()+"/天";
				        	}
				        }
				        // Despite the field name, this view shows the per-day price chosen above.
				        per_km_price_txt = (TextView)findViewById(R.id.per_km_price_txt);
				        per_km_price_txt.setText(perDayPrice);    

        
				        returnButton = (Button)findViewById(R.id.returnButton);
				        // The back button simply finishes this screen.
				        returnButton.setOnClickListener(new OnClickListener() {
					        public void onClick(View v) {
					        	finish();
					        }
				        });
        
				        callPhoneBtn = (Button)findViewById(R.id.callPhoneBtn);
				        callPhoneBtn.setOnClickListener(new OnClickListener() {
					        public void onClick(View v) {
					        	//添加最近联系人信息
					    		Thread th = new Thread() {
					    			public void run() {
										SharedPreferences sp = getSharedPreferences("com.northdoo.garnerix", Context.MODE_PRIVATE);
							        	String mobileNo = sp.getString("mobile_no", "");
							    		UserInfo.addCalledCommLinkman(mobileNo, cr.getORGUID(), cr.getId());				    		
					    			}
					    		};        		
					    		th.start();
        		
					        	// The dialog only decides whether to place the call; declining
					        	// dismisses it without any other effect.
					        	AlertDialog mdialog=new AlertDialog.Builder(SearchDetailActivity.this).setTitle("温馨提醒").setMessage("是否呼叫司机电话?")
								.setPositiveButton("呼叫",
										new DialogInterface.OnClickListener() {
								        	public void onClick(DialogInterface dialog, int which) {
								        		// ACTION_CALL dials immediately without showing the
								        		// dialer, which needs the CALL_PHONE permission. The
								        		// driver's mobile number is read when the user
								        		// confirms the dialog.
								        		Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+op.getMobile()));
								        		startActivity(intent);
								        	}
										})
								.setNegativeButton("不呼叫",
										new DialogInterface.OnClickListener() {
								        	public void onClick(DialogInterface dialog, int which) {
				        		
								        	}
										}).show();
					        	}
				        });
        
				        priceTableBtn = (Button)findViewById(R.id.priceTableBtn);
				        priceTableBtn.setOnClickListener(new OnClickListener() {
					        public void onClick(View v) {
					        	// The price table screen receives only the car id and loads its
					        	// own data from that.
					        	Intent intent = new Intent(SearchDetailActivity.this,ShowPriceTableActivity.class);
					        	intent.putExtra("car_id", cr.getId());
								startActivity(intent);
							}
				        });
        
				        chargeCountBtn = (Button)findViewById(R.id.chargeCountBtn);
				        chargeCountBtn.setOnClickListener(new OnClickListener() {
					        public void onClick(View v) {
					        	// The receiving screen must read the driver number under the key
					        	// "driver_moblie_no", spelled exactly as written here.
					        	Intent intent = new Intent(SearchDetailActivity.this,FareEstimateActivity.class);
					        	intent.putExtra("car_id", cr.getId());
					        	intent.putExtra("car_title", carTitle);
					        	intent.putExtra("driver_moblie_no", op.getMobile());
								startActivity(intent);	
							}
				        }); 
                
				        collectBtn = (Button)findViewById(R.id.collectBtn);
				        collectBtn.setOnClickListener(new OnClickListener() {
					        public void onClick(View v) {
					        	UserInfo ui = new UserInfo();
					        	//判断是否已经登录，假如没有登录则跳转到登录界面
				        		SharedPreferences sp = getSharedPreferences("com.northdoo.garnerix", Context.MODE_PRIVATE);
				        		String loginSuccess = sp.getString("login_success", "");
				        		String mobileNo = sp.getString("mobile_no", "");
        		
				        		// The user counts as logged in only when both login_success and
				        		// mobile_no are stored as non-empty strings.
				        		boolean isLogin = false;
				        		if(loginSuccess != null && !loginSuccess.equals("") && mobileNo != null && !mobileNo.equals("")){
				        			isLogin = true;
				        		}
				        		if(isLogin){//已经登录则调用添加用户收藏功能
						        	// The add-contact request runs within this click handler. Its
						        	// result code is "1" for success, and "2", "3" or "4" select
						        	// an error text. Any other code leaves errMsg empty, so an
						        	// empty toast is shown.
						        	String resultStr = ui.addContact(mobileNo, op.getOrgUID(), cr.getId());
						        	if(resultStr.equals("1")){
						        		Toast.makeText(SearchDetailActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
						        	}else{
						        		String errMsg = "";
						        		if(resultStr.equals("2")){
						        			errMsg = "失败，参数错误！";
						        		}
						        		if(resultStr.equals("3")){
						        			errMsg = "失败，系统错误！";
						        		}
						        		if(resultStr.equals("4")){
						        			errMsg = "失败，联系人已经存在！";
						        		}
						        		Toast.makeText(SearchDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
						        	}
				        		}else{//没有登录则转到登陆页面
						        	// After the login screen opens, the collect request is not
						        	// retried; the user has to tap the button again.
						        	Intent intent = new Intent(SearchDetailActivity.this,LoginActivity.class);
						    		startActivity(intent);
						    	}
							}
				        });
        
				        signedAgreementBtn = (Button)findViewById(R.id.signedAgreementBtn);
				        signedAgreementBtn.setOnClickListener(new OnClickListener() {
					        public void onClick(View v) {
							}
				        }); 
        
				        callSystemBtn = (Button)findViewById(R.id.callSystemBtn);
				        callSystemBtn.setOnClickListener(new OnClickListener() {
					        public void onClick(View v) {
					        	AlertDialog mdialog=new AlertDialog.Builder(SearchDetailActivity.this).setTitle("温馨提醒").setMessage("是否呼叫搭车宝服务热线?")
								.setPositiveButton("呼叫",
										new DialogInterface.OnClickListener() {
								        	public void onClick(DialogInterface dialog, int which) {
								        		// Uses the same confirm-then-call pattern as the
								        		// driver button, but with a fixed number.
								        		Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+"4000000000"));
								        		startActivity(intent);
								        	}
										})
								.setNegativeButton("不呼叫",
										new DialogInterface.OnClickListener() {
								        	public void onClick(DialogInterface dialog, int which) {
				        		
								        	}
										}).show();
					        	}
				        });
        
				        carChargeBtn = (Button)findViewById(R.id.carChargeBtn);
				        carChargeBtn.setOnClickListener(new OnClickListener() {
					        public void onClick(View v) {
							}
				        }); 
        
				        sendGetCarlocationBtn = (Button)findViewById(R.id.sendGetCarlocationBtn);
				        sendGetCarlocationBtn.setOnClickListener(new OnClickListener() {
					        public void onClick(View v) {
	        	
							}
				        });
        
				        driver_car_detail_view = (ScrollView)findViewById(R.id.driver_car_detail_view);
				        driver_car_pingjia_view = (LinearLayout)findViewById(R.id.driver_car_pingjia_view);
				        // The detail tab shows the scroll view and hides the comments pane. The
				        // three background swaps mark which tab is selected, with rzxx2 meaning
				        // detail is active. btn2 and btn3 are assigned further down in this
				        // runnable, which is safe because a click can only come after the runnable
				        // has finished.
				        car_driver_detail_bottom_btn1 = (Button)findViewById(R.id.car_driver_detail_bottom_btn1);
				        car_driver_detail_bottom_btn1.setOnClickListener(new OnClickListener() {
					        public void onClick(View v) {
					        	car_driver_detail_bottom_btn1.setBackgroundResource(R.drawable.rzxx2);
					        	car_driver_detail_bottom_btn2.setBackgroundResource(R.drawable.pj1);
					        	car_driver_detail_bottom_btn3.setBackgroundResource(R.drawable.pa1);
					        	driver_car_pingjia_view.setVisibility(View.INVISIBLE);
					        	driver_car_detail_view.setVisibility(View.VISIBLE);
							}
				        });        
        
				        pingjia_list = (ListView)findViewById(R.id.pingjia_list);
				        hao_number_txt = (TextView)findViewById(R.id.hao_number_txt);
				        zhong_number_txt = (TextView)findViewById(R.id.zhong_number_txt);
				        cha_number_txt = (TextView)findViewById(R.id.cha_number_txt);
				        car_driver_detail_bottom_btn2 = (Button)findViewById(R.id.car_driver_detail_bottom_btn2);
				        // Each tap fetches the comment list again on a background thread and
				        // rebuilds the list afterwards on the UI thread. The arguments "1" and
				        // "200" are passed through unchanged.
				        car_driver_detail_bottom_btn2.setOnClickListener(new OnClickListener() {
					        public void onClick(View v) {
					        	car_driver_detail_bottom_btn1.setBackgroundResource(R.drawable.rzxx1);
							    car_driver_detail_bottom_btn2.setBackgroundResource(R.drawable.pj2);
							    car_driver_detail_bottom_btn3.setBackgroundResource(R.drawable.pa1);
							    new Thread() {
							    	public void run() {
									    final ArrayList<UserComment> commList = cds.searchCarComment(cr.getId(), "1", "200");
							    		runOnUiThread(new Runnable() {
							    			public void run() {
											    int haoNum = 0;
											    int zhongNum = 0;
											    int chaNum = 0;
											    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();     
											    // Point "0" counts as bad, "1" as neutral and "2" as
											    // good. A null, empty or unknown point shows the hao
											    // icon but is not counted. For example, points "2",
											    // "0" and "x" give good 1, neutral 0 and bad 1,
											    // while showing three rows.
											    for(int i = 0;i < commList.size();i++){
											    	UserComment ucommObj = commList.get(i);
											    	Map<String, Object> map = new HashMap<String, Object>(); 
											    	map.put("comm_name", ucommObj.getCommName()); 
											    	map.put("comm_content", ucommObj.getCommContent());
											    	map.put("datetime", ucommObj.getCommDateTime());
											    	String commLevelStr = ucommObj.getCommPoint();
											    	int starVal = R.drawable.hao;
											    	if(commLevelStr != null && !commLevelStr.equalsIgnoreCase("")){
											    		if(commLevelStr.equals("0")){
											    			starVal = R.drawable.cha;
											    			chaNum++;
											    		}else if(commLevelStr.equals("1")){
											    			starVal = R.drawable.zhong;
											    			zhongNum++;
											    		}else if(commLevelStr.equals("2")){
											    			starVal = R.drawable.hao;
											    			haoNum++;
											    		}
											    	}
			    	
											    	// The drawable id is stored as an Integer, which
											    	// SimpleAdapter binds to the ImageView as an image
											    	// resource.
											    	map.put("comm_point", starVal); 
											    	list.add(map); 
											    } 
			    
											    // The keys and view ids are matched by position:
											    // name, content, time and point icon.
											    SimpleAdapter pingjia_list_Adapter = new SimpleAdapter(SearchDetailActivity.this.getApplicationContext(),  
											    		list, R.layout.search_car_pingjia_detail, new String[] {"comm_name","comm_content","datetime","comm_point"}, new int[] {R.id.guest_name_txt,R.id.pingjia_content_txt,R.id.datetime_txt,R.id.pingjia_level_img}); 
											    pingjia_list.setAdapter(pingjia_list_Adapter);
			    
											    // The panes are swapped only after the data arrives,
											    // so the detail pane stays visible while the fetch
											    // is running.
											    driver_car_detail_view.setVisibility(View.INVISIBLE);
									        	driver_car_pingjia_view.setVisibility(View.VISIBLE);
			    
											    // The neutral and bad labels start with two spaces
											    // so they stand apart from the previous label when
											    // shown side by side.
											    String pingjiaHaoStr = "好评 "+haoNum+" 次";
											    hao_number_txt.setText(pingjiaHaoStr);
											    String pingjiaZhongStr = "  中评 "+zhongNum+" 次";
											    zhong_number_txt.setText(pingjiaZhongStr);
											    String pingjiaCheStr = "  差评 "+chaNum+" 次";
											    cha_number_txt.setText(pingjiaCheStr);
							    			}
							    		});
							    	}
							    }.start();
							}
				        });
				        car_driver_detail_bottom_btn3 = (Button)findViewById(R.id.car_driver_detail_bottom_btn3);
				        car_driver_detail_bottom_btn3.setOnClickListener(new OnClickListener() {
					        // The third tab does not change the tab backgrounds; it sends the
					        // safety message. The lazy pattern matches each ${...} placeholder in
					        // turn, regardless of its name, so the first placeholder receives the
					        // car number and the second receives currAddress. For example, with
					        // the template "车${a}在${b}", the number "A1" and an empty address, the
					        // message becomes "车A1在".
					        public void onClick(View v) {
					        	//发送报平安短信
					        	String regex="\\$\\{.*?\\}";
					        	//获取报平安短信模板
					            String smsStr = SystemSetting.getTemplate("message_baopingan_zuche");
					            // The values are quoted so that replaceFirst inserts any '$' or '\' in them
					            // literally.
					            smsStr = smsStr.replaceFirst(regex, Matcher.quoteReplacement(cr.getCar_number())).replaceFirst(regex, Matcher.quoteReplacement(currAddress));
					            // An smsto: URI with no recipient opens the messaging app with the
					            // body filled in, and the user then picks the recipient.
					            Intent intentSms = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"));   
					            intentSms.putExtra("sms_body", smsStr);   
					            startActivity(intentSms);   
							}
				        });
        
				        //获取地址信息
				        app = (GarneRixApp)getApplication();
				        // The search is bound to the application's shared map manager, which must
				        // be running for the reverse geocode below to be processed.
				        mSearch = new MKSearch();
				        mSearch.init(app.mBMapMan, new MKSearchListener(){
							// On error or a null result, currAddress keeps its previous value. The
							// map manager is stopped in both cases, so one lookup runs per screen
							// creation.
							public void onGetAddrResult(MKAddrInfo res, int error) {
								//保存反查到的地址
								if(error == 0 && res != null){
									currAddress = res.strAddr;
								}
								GarneRixApp app1 = (GarneRixApp)SearchDetailActivity.this.getApplication();
								app1.mBMapMan.stop();

							}
							@Override
							public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
							}
							@Override
							public void onGetDrivingRouteResult(MKDrivingRouteResult res,
									int error) {
				
							}
							@Override
							public void onGetPoiResult(MKPoiResult res, int type, int error) {
				
							}
							@Override
							public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
				
							}
							@Override
							public void onGetTransitRouteResult(MKTransitRouteResult res,
									int error) {
				
							}
							@Override
							public void onGetWalkingRouteResult(MKWalkingRouteResult res,
									int error) {
				
							}
				        });
				        //启动mKMapManager
				        app.mBMapMan.start();
				        // The coordinates are stored as strings. If either is empty, no lookup is
				        // made, so the manager is stopped at once because no callback will come to
				        // stop it.
				        String longitudeStr = sp.getString("my_longitude", "");
				        String latitudeStr = sp.getString("my_latitude", "");
				        if(longitudeStr.equals("") || latitudeStr.equals("")){
				        	app.mBMapMan.stop();
				        }else{
				        // A stored value that is not numeric makes parseDouble throw
				        // NumberFormatException.
				        double longitudeDouble = Double.parseDouble(longitudeStr);
				        double latitudeDouble = Double.parseDouble(latitudeStr);
				        // GeoPoint takes integer microdegrees with latitude first, so each value
				        // is multiplied by 1e6 and truncated; for example, a latitude of 39.915
				        // becomes 39915000.
				        GeoPoint point = new GeoPoint((int)(latitudeDouble*1e6), (int)(longitudeDouble*1e6));
				        mSearch.reverseGeocode(point);
				        }
					}
				});
			}
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event is still passed to the superclass, whose
		// return value is returned.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	} 
}
