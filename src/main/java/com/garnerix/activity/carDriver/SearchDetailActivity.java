/*
 * Shows one driver and their car, looked up by the driver's mobile number passed in the intent,
 * and lets the user act on that driver. A background thread reads an image-server setting, the
 * preferences, a bundled brand-and-model JSON asset and the driver-car record, then posts one
 * runnable to the UI thread that fills every view and attaches every listener. The fields op, dr,
 * cr and dcp are filled from that record there, and the click listeners read them later. The
 * bottom tab buttons switch between a detail panel and a comment panel, and currCommentButtonType
 * tracks which comment set is shown. A reverse geocode of stored coordinates fills currAddress,
 * which the SMS button puts into a message template.
 */
package com.garnerix.activity.carDriver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import com.garnerix.bean.CarDriver;
import com.garnerix.bean.Driver;
import com.garnerix.bean.DriverCarPrice;
import com.garnerix.bean.OrgPerson;
import com.garnerix.bean.Position;
import com.garnerix.bean.UserComment;
import com.garnerix.bean.UserCommentObject;
import com.garnerix.biz.CarDriverSearch;
import com.garnerix.biz.SystemSetting;
import com.garnerix.biz.myDCB.UserInfo;
import com.garnerix.util.CarBrandAndModelData;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * View references and the loaded record are fields rather than locals so that the anonymous
 * listeners created in onCreate can still reach them after onCreate has returned.
 */
public class SearchDetailActivity extends Activity {

	private ImageView car_photo_img;
	private ImageView car_status_img;
	private ImageView start_leval_img;
	private TextView car_title_txt;
	private TextView seat_number_txt;
	private TextView car_level_txt;

	private TextView driver_name_txt;
	private TextView per_km_price_txt;
	private TextView per_day_price_txt;
	private ImageView driver_photo_img;
	private TextView driver_age_txt;

	private Button returnButton;

	private Button callPhoneBtn;
	private Button priceTableBtn;
	private Button chargeCountBtn;
	private Button collectBtn;
	private Button signedAgreementBtn;
	private Button callSystemBtn;
	private Button carChargeBtn;
	private Button sendGetCarlocationBtn;

	private ScrollView driver_car_detail_view;
	private LinearLayout driver_car_pingjia_view;
	private Button car_driver_detail_bottom_btn1;
	private Button car_driver_detail_bottom_btn2;
	private Button car_driver_detail_bottom_btn3;

	private ListView pingjia_list;

	private TextView car_number_txt;
	private TextView hao_number_txt;
	private TextView zhong_number_txt;
	private TextView cha_number_txt;

	private Button showCommentButton;

	/**
	 * These are assigned together from a single CarDriver result inside the UI runnable, so they
	 * are null until that runnable has run.
	 */
	private OrgPerson op;
	private Driver dr;
	private Car cr;
	private Position po;
	private DriverCarPrice dcp;

	/**
	 * Assigned on the background thread before the UI runnable is posted, so the coordinate lookup
	 * at the end of that runnable sees it set.
	 */
	private SharedPreferences sp;
	
	/**
	 * Created on the background thread and kept so the comment buttons can fetch comments again on
	 * later clicks.
	 */
	private CarDriverSearch cds;

	private MKSearch mSearch = null;

	private GarneRixApp app;

	/**
	 * Holds the reverse-geocoded address used to fill the second placeholder of the SMS template.
	 */
	private String currAddress = "";
	/**
	 * Holds "driver" or "car" and names the comment set currently shown in the list;
	 * showCommentButton loads the other set and flips this value.
	 */
	private String currCommentButtonType = "driver";
	
	/**
	 * Stays empty if reading the asset throws, because the exception is only printed.
	 */
	private String carPhotoJsonStr = "";
	
	/**
	 * All loading runs on a new thread and all view work is posted back to the UI thread, so the
	 * views and listeners only exist once the driver record has been fetched.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_car_driver_detail);

		Intent intent = getIntent();

		// The key spelling "driver_moblie_no" must match the key the caller used; the same key is
		// sent on to the price table screen.
		String driverMobileNo = intent.getStringExtra("driver_moblie_no");

		// The record fetch and asset reading run off the main thread, and every view access is
		// wrapped in runOnUiThread because Android views may only be touched from the UI thread.
		new Thread() {
			public void run() {
				(new SystemSetting()).getImageServerUrl();

				// The same preferences file is read again by the call, collect and SMS-related
				// code, so these keys are shared across the screen.
				sp = getSharedPreferences("com.northdoo.garnerix", 0);

				try {
					AssetManager am = getAssets();
					InputStream isfs=am.open("carBrandAndModel.json");		
					carPhotoJsonStr=CarBrandAndModelData.getFileString(isfs);
				} catch (Exception e) {
					e.printStackTrace();
				}
		
				cds = new CarDriverSearch();
				// The result is final so the UI runnable below can capture it.
				final CarDriver cDriver = cds.getDriverCarDetail(driverMobileNo);
				runOnUiThread(new Runnable() {
					public void run() {
						op = cDriver.getPersionObj();
						dr = cDriver.getDriverObj();
						cr = cDriver.getCarObj();
						po = cDriver.getPositionObj();
						dcp = cDriver.getDriverCarPriceObj();
		
		
						car_photo_img = (ImageView) findViewById(R.id.car_photo_img);
						// The photo is only replaced when brand and model are both known;
						// otherwise the image set in the layout stays.
						if (carPhotoJsonStr != null && cr.getCar_drand()!=null && cr.getCar_model()!=null) {
							String carPhotoName = "";
							try { 
								// The last argument 1 asks for a picture file name, while the car
								// level code below passes 0 to get the type text from the same
								// JSON.
								carPhotoName = CarBrandAndModelData.getCarTypeOrPic(carPhotoJsonStr,cr.getCar_drand(), cr.getCar_model(), 1);						
							} catch(NullPointerException e) { 
								e.printStackTrace();
								// Any NullPointerException during the lookup falls back to the
								// bundled picture name.
								carPhotoName = "ft001.png";
							}
							// The extension is removed because drawable resource names have none:
							// "ft001.png" becomes "ft001".
							carPhotoName = carPhotoName.substring(0,carPhotoName.lastIndexOf("."));

							// getIdentifier returns 0 when no drawable has this name in package com.garnerix, so
							// the name from the JSON must match a bundled drawable.
							int imgid = getResources().getIdentifier(carPhotoName, "drawable","com.garnerix");  
							Drawable noImageDra = getResources().getDrawable(imgid);
							car_photo_img.setImageDrawable(noImageDra);
				
						}
		
						car_status_img = (ImageView) findViewById(R.id.car_status_img);

						// "0" shows the ml image, while "1", null, empty or any other value shows
						// kx.
						String workStr = dr.getWork_status();
						int workStatusVal = R.drawable.kx;

						if (workStr != null && !workStr.equalsIgnoreCase("")) {
							if (workStr.equals("0"))
								workStatusVal = R.drawable.ml;
							else if (workStr.equals("1"))
								workStatusVal = R.drawable.kx;

						}

						Drawable workStatusDra = getResources()
								.getDrawable(workStatusVal);
						car_status_img.setImageDrawable(workStatusDra);  

						start_leval_img = (ImageView) findViewById(R.id.start_leval_img);

						// "1" to "5" pick star1 to star5, null or empty picks star0, and any other
						// non-empty value keeps the star1 default.
						String starStr = dr.getDriver_star();
						int starVal = R.drawable.star1;

						if (starStr != null && !starStr.equalsIgnoreCase("")) {
							if (starStr.equals("1"))
								starVal = R.drawable.star1;
							else if (starStr.equals("2"))
								starVal = R.drawable.star2;
							else if (starStr.equals("3"))
								starVal = R.drawable.star3;
							else if (starStr.equals("4"))
								starVal = R.drawable.star4;
							else if (starStr.equals("5"))
								starVal = R.drawable.star5;
						} else
							starVal = R.drawable.star0;

						Drawable starDra = getResources()
								.getDrawable(starVal);
						start_leval_img.setImageDrawable(starDra);

						car_title_txt = (TextView) findViewById(R.id.car_title_txt);
						// A null brand or model becomes "" so the word "null" never reaches the
						// title; with both missing the title is a single space.
						String car_drand = "";
		
						if (cr.getCar_drand() != null) {
							car_drand = cr.getCar_drand();
						}
		
						String car_model = "";
						if (cr.getCar_model() != null) {
							car_model = cr.getCar_model();
						}

						car_title_txt.setText(car_drand+" "+car_model);

						seat_number_txt = (TextView) findViewById(R.id.seat_number_txt);
						// The seat count shows "5" when the car has no value.
						String seatNumStr = "5";
						if (cr.getSeat_number() != null) {
							seatNumStr = String.valueOf(cr.getSeat_number());
						}
						seat_number_txt.setText(seatNumStr);

						car_level_txt = (TextView) findViewById(R.id.car_level_txt);
						// Level "1" shows 中级, "2" 高级 and "3" 豪华. Any other non-empty value keeps 基本型. An empty
						// value takes the car type from the JSON instead.
						String carLevelStr = "基本型";
						// The level is turned into a String so that it can be compared with "1",
						// "2" and "3".
						String carLevelVal = cr.getCar_level() != null ? cr.getCar_level().toString() : null;

						if (carLevelVal != null && !carLevelVal.equals("")) {
							if (carLevelVal.equals("1")) {
								carLevelStr = "中级";
							} else if (carLevelVal.equals("2")) {
								carLevelStr = "高级";
							} else if (carLevelVal.equals("3")) {
								carLevelStr = "豪华";
							}
						} else {
							carLevelStr = CarBrandAndModelData.getCarTypeOrPic(carPhotoJsonStr,cr.getCar_drand(), cr.getCar_model(), 0);
						}

						car_level_txt.setText(carLevelStr);

						driver_name_txt = (TextView) findViewById(R.id.driver_name_txt);
						driver_name_txt.setText(op.getName());

						// The pattern always shows two decimals and at least one integer digit: 3.5 gives "3.50" and
						// 0.5 gives "0.50". Zero or negative prices skip formatting and show the literal 0.00 text.
						DecimalFormat priceFormater = new DecimalFormat("#0.00");
		 
						per_km_price_txt = (TextView) findViewById(R.id.per_km_price_txt);
						String perKmPriceStr = "￥0.00/公里";
						// Example: a per-kilometre price of 2.5 shows as "￥2.50/公里".
						if (dcp.getPer_km_price() > 0) {
							perKmPriceStr = "￥" + priceFormater.format(dcp.getPer_km_price()) + "/公里";
						}
						per_km_price_txt.setText(perKmPriceStr);

						per_day_price_txt = (TextView) findViewById(R.id.per_day_price_txt);
						String perDayPriceStr = "起步￥0.00";
						// The start price gets the same treatment, so 80 shows as "起步￥80.00".
						if (dcp.getStart_price() > 0) {
							perDayPriceStr = "起步￥" + priceFormater.format(dcp.getStart_price());
						}
						per_day_price_txt.setText(perDayPriceStr);

						driver_age_txt = (TextView) findViewById(R.id.driver_age_txt);
						// A null age leaves the field blank rather than showing "null".
						String deriverAge = "";
						if (dr.getDriver_age() != null) {
							deriverAge = dr.getDriver_age().toString();
						}

						driver_age_txt.setText(deriverAge);

						returnButton = (Button) findViewById(R.id.returnButton);
						returnButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SearchDetailActivity.this.finish();
							}
						});

						// Recording the call and dialing are separate steps that both start from
						// this click.
						callPhoneBtn = (Button) findViewById(R.id.callPhoneBtn);
						callPhoneBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The driver is recorded as a called contact on a background
								// thread that starts before the dialog, so it runs even when the
								// user declines the call; an unstored mobile number is sent as "".
								new Thread(){
									public void run() {
										SharedPreferences sp = getSharedPreferences("com.northdoo.garnerix", 0);
							   			String mobileNo = sp.getString("mobile_no", "");			   		
										UserInfo.addCalledCommLinkman(mobileNo, dr.getOrgUID(),"");
									}
								}.start();
				
								new AlertDialog.Builder(SearchDetailActivity.this)
										.setTitle("温馨提醒")
										.setMessage("是否呼叫司机电话?")
										.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// ACTION_CALL places the call directly instead of
												// opening the dialer, and Android requires the
												// CALL_PHONE permission for it.
												Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + op.getMobile()));
												startActivity(intent);
											}

										}).setNegativeButton("不呼叫", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {

											}
										}).show();
							}
						});

						priceTableBtn = (Button) findViewById(R.id.priceTableBtn);
						priceTableBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(SearchDetailActivity.this,
										ShowPriceTableActivity.class);

								// The price table screen is keyed by the loaded driver's mobile
								// number, not by the extra this screen received.
								intent.putExtra("driver_moblie_no", op.getMobile());
								startActivity(intent);
							}
						});

						chargeCountBtn = (Button) findViewById(R.id.chargeCountBtn);
						chargeCountBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(SearchDetailActivity.this,
										FareEstimateActivity.class);

								// The fare estimate screen receives both the name and the mobile
								// number of the driver.
								intent.putExtra("driver_name", op.getName());
								intent.putExtra("driver_moblie_no", op.getMobile());
								startActivity(intent);
							}
						});

						// 收藏司机
						collectBtn = (Button) findViewById(R.id.collectBtn);
						collectBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A user counts as logged in only when both login_success and
								// mobile_no are non-empty in preferences; otherwise the login
								// screen opens instead.
								UserInfo ui=new UserInfo();
				
								SharedPreferences sp = getSharedPreferences("com.northdoo.garnerix", 0);
								String loginSuccess = sp.getString("login_success", "");
								String mobileNo = sp.getString("mobile_no", "");
						   		boolean isLogin = false;
		   	
				 
						   		if (loginSuccess != null && !loginSuccess.equals("")) {
						   			if (mobileNo != null && !mobileNo.equals("")) {
						   				isLogin = true;
						   			}
						   		}
		   		
						   		if(isLogin) {
						   			// The contact is added with the driver's org UID and the car
						   			// id, and the reply code picks the toast.
						   			String resultStr = ui.addContact(mobileNo, op.getOrgUID(), cr.getId());  

							   		if(resultStr.equals("1"))
							   			Toast.makeText(SearchDetailActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
			   		
							   		else {
							   			// Codes "2", "3" and "4" map to their messages; any other
							   			// code that is not "1" shows a toast with empty text.
							   			String errMsg = "";
							   			if(resultStr.equals("2"))  		   				
							   				errMsg = "失败，参数错误！";
			   			
							   			if(resultStr.equals("3"))
							   				errMsg = "失败，系统错误！"; 
			   			
							   			if(resultStr.equals("4"))
							   				errMsg = "失败，联系人已经存在！"; 
			   			
							   			Toast.makeText(SearchDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
							   		}
						   		}
								else {
									Intent intent = new Intent(SearchDetailActivity.this,LoginActivity.class);
					
									startActivity(intent);
								}
							}
						});

						// 签约司机
						signedAgreementBtn = (Button) findViewById(R.id.signedAgreementBtn);
						signedAgreementBtn.setOnClickListener(new View.OnClickListener() {  
							@Override
							public void onClick(View v) {
				
							}
						});

						// 呼叫搭车宝
						callSystemBtn = (Button) findViewById(R.id.callSystemBtn);
						callSystemBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								new AlertDialog.Builder(SearchDetailActivity.this)
								.setTitle("温馨提醒")
								.setMessage("是否呼叫搭车宝服务热线?")
								.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
										startActivity(intent);
									}

								}).setNegativeButton("不呼叫", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).show();
							}
						});

						carChargeBtn = (Button) findViewById(R.id.carChargeBtn);
						carChargeBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) { 
				

							}
						});

						// 发送取车位置
						sendGetCarlocationBtn = (Button) findViewById(R.id.sendGetCarlocationBtn);
						sendGetCarlocationBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});

						// 车辆详情和评价的切换按钮
						driver_car_detail_view = (ScrollView) findViewById(R.id.driver_car_detail_view);
						driver_car_pingjia_view = (LinearLayout) findViewById(R.id.driver_car_pingjia_view);

						car_driver_detail_bottom_btn1 = (Button) findViewById(R.id.car_driver_detail_bottom_btn1);
						// This tab shows the detail panel, hides the comment panel and the comment
						// toggle, and resets the comment state to "driver". The values 4 and 0
						// passed to setVisibility are View.INVISIBLE and View.VISIBLE, so the
						// hidden panel keeps its space in the layout.
						car_driver_detail_bottom_btn1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								car_driver_detail_bottom_btn1.setBackgroundResource(R.drawable.rzxx2);
								car_driver_detail_bottom_btn2.setBackgroundResource(R.drawable.pj1);
								car_driver_detail_bottom_btn3.setBackgroundResource(R.drawable.pa1);

								driver_car_pingjia_view.setVisibility(4);

								driver_car_detail_view.setVisibility(0);

								showCommentButton.setVisibility(4);
								currCommentButtonType = "driver";
				
								showCommentButton.setText("车辆评价");
							}
						});

						// 评价内容
						pingjia_list = (ListView) findViewById(R.id.pingjia_list);

						// 评价好中差次数显示
						hao_number_txt = (TextView) findViewById(R.id.hao_number_txt);
						zhong_number_txt = (TextView) findViewById(R.id.zhong_number_txt);
						cha_number_txt = (TextView) findViewById(R.id.cha_number_txt);

						// The toggle stays hidden until the comment tab is opened.
						showCommentButton = (Button) findViewById(R.id.showCommentButton);
						showCommentButton.setVisibility(4);
						// Each click swaps between driver and car comments. Here the three counts
						// come from the totals in the returned object, while the comment tab below
						// counts the fetched list itself.
						showCommentButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (currCommentButtonType.equals("car")) {
									showCommentButton.setText("车辆评价");

									currCommentButtonType = "driver";

									// These are the same arguments the comment tab passes for its
									// driver fetch.
									UserCommentObject ucObject = cds.searchDriverCommentObject(op.getMobile(), "1", "200");
									ArrayList<UserComment> commList = ucObject.getCommentList();

									String haoNum = ucObject.getComment_high();
									String zhongNum = ucObject.getComment_medium();
									String chaNum = ucObject.getComment_low();

									List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
									Map<String, Object> map;

									for (int i = 0; i < commList.size(); i++) {
										UserComment ucommObj = commList.get(i);

										map = new HashMap<String, Object>();
										map.put("comm_name", ucommObj.getCommName());
										map.put("comm_content", ucommObj.getCommContent());
										map.put("datetime", ucommObj.getCommDateTime());

										String commLevelStr = ucommObj.getCommPoint();
										// Rating "0" shows cha, "1" zhong and "2" hao, while null,
										// empty or any other value also shows the hao icon.
										int starVal = R.drawable.hao;

										if (commLevelStr != null && !commLevelStr.equalsIgnoreCase("")) {
											if (commLevelStr.equals("0"))
												starVal = R.drawable.cha;
											else if (commLevelStr.equals("1"))
												starVal = R.drawable.zhong;
											else if (commLevelStr.equals("2"))
												starVal = R.drawable.hao;
										}

										map.put("comm_point", starVal);

										list.add(map);
									}

									// SimpleAdapter pairs the key array with the view id array by
									// position, and the int stored under comm_point is set as the
									// image resource of pingjia_level_img.
									SimpleAdapter pingjia_list_Adapter = new SimpleAdapter(getApplicationContext(), list,
											R.layout.search_car_driver_pingjia_detail, new String[] { "comm_name", "comm_content", "datetime",
													"comm_point" }, new int[] { R.id.guest_name_txt, R.id.pingjia_content_txt, R.id.datetime_txt,
													R.id.pingjia_level_img });

									pingjia_list.setAdapter(pingjia_list_Adapter);

									String pingjiaHaoStr = "好评 " + haoNum + " 次";
									hao_number_txt.setText(pingjiaHaoStr);
									String pingjiaZhongStr = "  中评 " + zhongNum + " 次";
									zhong_number_txt.setText(pingjiaZhongStr);
									String pingjiaCheStr = "  差评 " + chaNum + " 次";
									cha_number_txt.setText(pingjiaCheStr);
								} else if (currCommentButtonType.equals("driver")) {
									showCommentButton.setText("司机评价");

									currCommentButtonType = "car";

									// Car comments are looked up by the car id, while driver
									// comments use the driver's mobile number.
									UserCommentObject ucObject = cds.searchCarCommentObject(cr.getId(), "1", "200");
									ArrayList<UserComment> commList = ucObject.getCommentList();

									String haoNum = ucObject.getComment_high();
									String zhongNum = ucObject.getComment_medium();
									String chaNum = ucObject.getComment_low();

									List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
									Map<String, Object> map;

									for (int i = 0; i < commList.size(); i++) {
										UserComment ucommObj = commList.get(i);

										map = new HashMap<String, Object>();
										map.put("comm_name", ucommObj.getCommName());
										map.put("comm_content", ucommObj.getCommContent());
										map.put("datetime", ucommObj.getCommDateTime());

										String commLevelStr = ucommObj.getCommPoint();
										int starVal = R.drawable.hao;

										if (commLevelStr != null && !commLevelStr.equalsIgnoreCase("")) {
											if (commLevelStr.equals("0"))
												starVal = R.drawable.cha;
											else if (commLevelStr.equals("1"))
												starVal = R.drawable.zhong;
											else if (commLevelStr.equals("2"))
												starVal = R.drawable.hao;
										}

										map.put("comm_point", starVal);

										list.add(map);
									}

									SimpleAdapter pingjia_list_Adapter = new SimpleAdapter(getApplicationContext(), list,
											R.layout.search_car_driver_pingjia_detail, new String[] { "comm_name", "comm_content", "datetime",
													"comm_point" }, new int[] { R.id.guest_name_txt, R.id.pingjia_content_txt, R.id.datetime_txt,
													R.id.pingjia_level_img });

									pingjia_list.setAdapter(pingjia_list_Adapter);

									String pingjiaHaoStr = "好评 " + haoNum + " 次";
									hao_number_txt.setText(pingjiaHaoStr);
									String pingjiaZhongStr = "  中评 " + zhongNum + " 次";
									zhong_number_txt.setText(pingjiaZhongStr);
									String pingjiaCheStr = "  差评 " + chaNum + " 次";
									cha_number_txt.setText(pingjiaCheStr);
								}
							}
						});

						// Opening the comment tab always starts from the driver's comments, so the
						// toggle text offers the car's comments next.
						car_driver_detail_bottom_btn2 = (Button) findViewById(R.id.car_driver_detail_bottom_btn2);
						car_driver_detail_bottom_btn2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showCommentButton.setVisibility(0);

								currCommentButtonType = "driver";
								showCommentButton.setText("车辆评价");

								car_driver_detail_bottom_btn1.setBackgroundResource(R.drawable.rzxx1);
								car_driver_detail_bottom_btn2.setBackgroundResource(R.drawable.pj2);
								car_driver_detail_bottom_btn3.setBackgroundResource(R.drawable.pa1);

								// The comment fetch runs on a background thread, and the list and
								// panel switch are posted back to the UI thread.
								new Thread() {
									public void run() {
										final ArrayList<UserComment> commList = cds.searchDriverComment(op.getMobile(), "1", "200");
										runOnUiThread(new Runnable() {
											public void run() {
												// These counts are taken from the fetched list, and
												// only ratings "0", "1" and "2" are counted.
												// Example: ratings "2", "x" and "0" give 1 good, 0
												// medium and 1 bad, yet three rows, because "x"
												// shows the hao icon without being counted.
												int haoNum = 0;
												int zhongNum = 0;
												int chaNum = 0;

												List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
												Map<String, Object> map;

												for (int i = 0; i < commList.size(); i++) {
													UserComment ucommObj = commList.get(i);

													map = new HashMap<String, Object>();
													map.put("comm_name", ucommObj.getCommName());
													map.put("comm_content", ucommObj.getCommContent());
													map.put("datetime", ucommObj.getCommDateTime());

													String commLevelStr = ucommObj.getCommPoint();
													int starVal = R.drawable.hao;

													if (commLevelStr != null && !commLevelStr.equalsIgnoreCase("")) {
														if (commLevelStr.equals("0")) {
															starVal = R.drawable.cha;

															chaNum++;
														} else if (commLevelStr.equals("1")) {
															starVal = R.drawable.zhong;

															zhongNum++;
														} else if (commLevelStr.equals("2")) {
															starVal = R.drawable.hao;

															haoNum++;
														}
													}

													map.put("comm_point", starVal);

													list.add(map);
												}

												SimpleAdapter pingjia_list_Adapter = new SimpleAdapter(getApplicationContext(), list,
														R.layout.search_car_driver_pingjia_detail, new String[] { "comm_name", "comm_content", "datetime",
																"comm_point" }, new int[] { R.id.guest_name_txt, R.id.pingjia_content_txt, R.id.datetime_txt,
																R.id.pingjia_level_img });

												pingjia_list.setAdapter(pingjia_list_Adapter);

												// The panels are switched only after the list is
												// filled, so the comment panel never appears empty
												// while the fetch is still running.
												driver_car_detail_view.setVisibility(4);

												driver_car_pingjia_view.setVisibility(0);

												String pingjiaHaoStr = "好评 " + haoNum + " 次";
												hao_number_txt.setText(pingjiaHaoStr);
												String pingjiaZhongStr = "  中评 " + zhongNum + " 次";
												zhong_number_txt.setText(pingjiaZhongStr);
												String pingjiaCheStr = "  差评 " + chaNum + " 次";
												cha_number_txt.setText(pingjiaCheStr);
											}
										});
									}
								}.start();
							}
						});

						car_driver_detail_bottom_btn3 = (Button) findViewById(R.id.car_driver_detail_bottom_btn3);
						// Builds an SMS from a server template containing the car number and the
						// current address.
						car_driver_detail_bottom_btn3.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The lazy pattern matches one ${...} placeholder at a time. The first is replaced
								// by the car number and the second by the current address: "车牌${a}在${b}" becomes
								// "车牌X在Y". Both values are quoted so that replaceFirst inserts any $ or \ in them
								// literally.
								String regex = "\\$\\{.*?\\}";
				    			String smsStr = SystemSetting.getTemplate("message_baopingan_dache");
				    			smsStr = smsStr.replaceFirst(regex,Matcher.quoteReplacement(cr.getCar_number())).replaceFirst(regex,Matcher.quoteReplacement(currAddress));
    			
								// "smsto:" with no number lets the user pick the recipient, and
								// sms_body pre-fills the text of the message.
								Intent intentSms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
						   		intentSms.putExtra("sms_body",smsStr);
						   		startActivity(intentSms); 			
							}
						});

						// The application object holds the shared map manager used for the search
						// below.
						app = (GarneRixApp) getApplication();

						// Only the reverse geocode callback does any work; the other search
						// results are ignored.
						mSearch = new MKSearch();
						mSearch.init(app.mBMapMan, new MKSearchListener() {
							@Override
							public void onGetAddrResult(MKAddrInfo res, int error) {
								// The address is cached for the SMS template. It stays "" until this callback
								// runs with a result, so an SMS sent earlier or after a failed lookup gets an
								// empty address. The map manager started below is stopped once the answer arrives.
								if (error == 0 && res != null) {
									currAddress = res.strAddr;
								}

								GarneRixApp app = (GarneRixApp) getApplication();

								app.mBMapMan.stop();

							}

							@Override
							public void onGetPoiResult(MKPoiResult res, int type, int error) {
							}

							@Override
							public void onGetBusDetailResult(MKBusLineResult result, int iError) {

							}

							@Override
							public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {

							}

							@Override
							public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
							}

							@Override
							public void onGetWalkingRouteResult(MKWalkingRouteResult res,
									int error) {
							}

							@Override
							public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
							}
						});

						// The map manager is started just before the lookup and stopped either in
						// onGetAddrResult or right away when no coordinates are stored.
						app.mBMapMan.start();

						// The coordinates are stored as strings, and both must be non-empty for
						// the lookup to run.
						String longitudeStr = sp.getString("my_longitude", "");
						String latitudeStr = sp.getString("my_latitude", "");
						if (!longitudeStr.equals("") && !latitudeStr.equals("")) {
							double longitudeDouble = Double.parseDouble(longitudeStr);
							double latitudeDouble = Double.parseDouble(latitudeStr);
							// GeoPoint takes latitude first, in integer microdegrees: a latitude
							// of 39.9 becomes 39900000, and the cast truncates any fraction toward
							// zero.
							GeoPoint point = new GeoPoint((int) (latitudeDouble * 1E6), (int) (longitudeDouble * 1E6));

							mSearch.reverseGeocode(point);
						} else {
							app.mBMapMan.stop();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * The back key finishes this screen, and the key event is still passed on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
