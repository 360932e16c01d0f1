/*
 * Shows one driver's profile, looked up by the mobile number in the driver_moblie_no extra, and
 * offers actions on it. onCreate starts a background thread that reads the image server URL and
 * fetches the driver group, then posts to the UI thread to bind photo, status, star level, name,
 * sex, starting price and age, and to wire every button. The op, dr and dcp fields and the cds
 * search object set there are shared by the click handlers later on. Two tab buttons swap between
 * the detail view and a comment list fetched on demand, and a reverse geocode of the saved
 * position fills currAddress for the safety SMS.
 */
package com.garnerix.activity.driver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.garnerix.bean.Driver;
import com.garnerix.bean.DriverGroup;
import com.garnerix.bean.DriverPrice;
import com.garnerix.bean.OrgPerson;
import com.garnerix.bean.Position;
import com.garnerix.bean.UserComment;
import com.garnerix.biz.CarDriverSearch;
import com.garnerix.biz.SystemSetting;
import com.garnerix.biz.myDCB.UserInfo;
import com.garnerix.util.HttpServicePhoto;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class SearchDetailActivity extends Activity {
	// 返回按钮
	private Button returnButton;
	// 拨打电话
	private Button callPhoneBtn;
	// 查看价格
	private Button priceTableBtn;
	// 收藏
	private Button collectBtn;
	// 费用估算
	private Button chargeCountBtn;
	// 订立协议
	private Button signedAgreementBtn;
	// 车辆代驾服务热线
	private Button callSystemBtn;
	// 车辆检查
	private Button carChargeBtn;
	// 发送领取车位置
	private Button sendGetCarlocationBtn;

	private Position po;

	private Driver dr;

	private OrgPerson op;

	private DriverPrice dcp;

	// 费用
	private TextView per_hours_price_txt;
	/**
	 * Created on the loader thread and reused by the comment tab to fetch reviews.
	 */
	private CarDriverSearch cds;

	// 司机头像
	private ImageView driver_photo_img;
	// 状态图标
	private ImageView driver_status_img;

	// 级别图标
	private ImageView start_leval_img;
	// 司机姓名
	private TextView driver_name_txt;
	// 性别
	private TextView sex_txt;
	// 年龄
	private TextView driver_age_txt;
	// sp
	private SharedPreferences sp;

	private GarneRixApp app;
	/**
	 * Reverse-geocoding client; its callback is the only place that gives currAddress a non-empty
	 * value.
	 */
	private MKSearch mSearch = null; // 搜索模块
	/**
	 * Resolved address of the saved position; it stays "" when no coordinates are saved or the
	 * lookup fails, and the SMS then carries an empty address.
	 */
	private String currAddress = "";

	// 司机详细信息顶部按钮3个
	private Button car_driver_detail_bottom_btn1;
	private Button car_driver_detail_bottom_btn2;
	private Button car_driver_detail_bottom_btn3;

	// 司机详细资料显示
	private ScrollView driver_car_detail_view;
	// 司机详评价人显示
	private LinearLayout driver_car_pingjia_view;

	// 评价列表
	private ListView pingjia_list;
	// 评价，好中差显示
	private TextView hao_number_txt;
	private TextView zhong_number_txt;
	private TextView cha_number_txt;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_driver_detail);

		// 获取代驾司机电话号码
		Intent intent = getIntent();
		String driver_moblie_no = intent.getStringExtra("driver_moblie_no");

		// Lookups run off the UI thread; everything that touches views is posted back with
		// runOnUiThread once the driver group is loaded.
		new Thread() {
			public void run() {
				SystemSetting st = new SystemSetting();
				String imageserverUrl = st.getImageServerUrl();

				// 获取sp
				sp = getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE);

				cds = new CarDriverSearch();
				final DriverGroup cdd = cds.getDriverDetail(driver_moblie_no);
				runOnUiThread(new Runnable() {
					public void run() {
						// These fields are read later by the button handlers, which run only after
						// this runnable has finished.
						op = cdd.getPersionObj();
						dr = cdd.getDriverObj();
						po = cdd.getPositionObj();
						dcp = cdd.getDriverPriceObj();

						driver_photo_img = (ImageView) findViewById(R.id.driver_photo_img);
						// 显示司机大头贴
						if (dr != null && dr.getPhoto_url_1() != null) {
							// An empty string or the literal text "null" counts as no photo and
							// shows the placeholder; any other value is passed through
							// imageNameToSmall2 and appended to the image server URL.
							if (dr.getPhoto_url_1().equalsIgnoreCase("")
									|| dr.getPhoto_url_1().equalsIgnoreCase("null")) {
								Drawable nophotoDra = getResources().getDrawable(
										R.drawable.no_image);
								driver_photo_img.setImageDrawable(nophotoDra);
							} else {

								try {

									driver_photo_img.setImageBitmap(HttpServicePhoto
											.getHttpBitmap(imageserverUrl
													+ HttpServicePhoto.imageNameToSmall2(dr
															.getPhoto_url_1())));

								} catch (Exception e) {
									// A failed download is only logged, so the image view keeps
									// what the layout gave it.
									e.printStackTrace();
								}
							}
						}

						driver_status_img = (ImageView) findViewById(R.id.driver_status_img);
						String statusStr = dr.getWork_status();
						// Starts at the idle icon, so null, empty or any code other than "0" shows
						// idle; only "0" switches to the busy icon.
						int status = R.drawable.kx;
						if (statusStr == null || statusStr.equalsIgnoreCase("")) {

						} else {
							if (statusStr.equals("0"))
								status = R.drawable.ml;// 接单
							else if (statusStr.equals("1"))
								status = R.drawable.kx;// 空闲
						}
						// 显示司机当前状态
						Drawable statusDra = getResources().getDrawable(status);
						driver_status_img.setImageDrawable(statusDra);

						// 显示司机等级
						start_leval_img = (ImageView) findViewById(R.id.start_leval_img);

						String driver_star = dr.getDriver_star();
						// Null or empty gives zero stars, "1" to "5" pick the matching icon, and
						// any other value falls back to one star.
						int starRes = R.drawable.star1;
						if (driver_star == null || driver_star.equalsIgnoreCase("")) {
							starRes = R.drawable.star0;
						} else {
							if (driver_star.equals("1"))
								starRes = R.drawable.star1;
							else if (driver_star.equals("2"))
								starRes = R.drawable.star2;
							else if (driver_star.equals("3"))
								starRes = R.drawable.star3;
							else if (driver_star.equals("4"))
								starRes = R.drawable.star4;
							else if (driver_star.equals("5"))
								starRes = R.drawable.star5;
						}

						Drawable levalDra = getResources().getDrawable(starRes);
						start_leval_img.setImageDrawable(levalDra);

						// 获得更多信息
						// 司机姓名
						driver_name_txt = (TextView) findViewById(R.id.driver_name_txt);
						String name = "";// 司机姓名可以为空
						if (op.getName() != null)
							name = op.getName();
						driver_name_txt.setText(name);
						// 性别
						sex_txt = (TextView) findViewById(R.id.sex_txt);
						String sextxt = "";
						if (dr.getSex() != null) {
							// Any non-null code other than "1" is shown as female; a null sex
							// shows an empty label.
							if (dr.getSex().equals("1"))
								sextxt = "男";
							else
								sextxt = "女";
						}
						sex_txt.setText(sextxt);

						// 价格
						DecimalFormat df = new DecimalFormat("#0.00");

						// 起步
						per_hours_price_txt = (TextView) findViewById(R.id.per_hours_price_txt);
						String per_hours_price = "起步￥0.00";
						if (dcp.getStart_price() > 0)
							per_hours_price = "起步￥" + df.format(dcp.getStart_price());
						per_hours_price_txt.setText(per_hours_price);

						// 年龄
						driver_age_txt = (TextView) findViewById(R.id.driver_age_txt);
						String driver_age = "";
						// An age of 0 or less leaves the label blank instead of showing 0.
						if (dr.getDriver_age() > 0)
							driver_age = String.valueOf(dr.getDriver_age());
						driver_age_txt.setText(driver_age);

						// 返回按钮
						returnButton = (Button) findViewById(R.id.returnButton);
						returnButton.setOnClickListener(new Button.OnClickListener() {
							public void onClick(View v) {
								finish();
							}
						});

						// 拨打电话
						callPhoneBtn = (Button) findViewById(R.id.callPhoneBtn);

						callPhoneBtn.setOnClickListener(new Button.OnClickListener() {
							public void onClick(View v) {

								// The call is recorded as a called contact for the saved mobile_no
								// as soon as the button is tapped, before and regardless of the
								// dialog answer; with no saved number the mobile passed is "".
								new Thread() {

									public void run() {
										SharedPreferences sp = SearchDetailActivity.this
												.getSharedPreferences("com.northdoo.garnerix",
														MODE_PRIVATE);
										String mobile_No = sp.getString("mobile_no", "");
										UserInfo.addCalledCommLinkman(mobile_No,
												op.getOrgUID(), "");

									};
								}.start();

								new AlertDialog.Builder(SearchDetailActivity.this)
										.setTitle("温馨提醒")
										.setMessage("是否呼叫司机电话?")
										.setPositiveButton("呼叫",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialoginterface,
															int i) {
														// ACTION_CALL dials the driver's number directly
														// rather than opening the dialer.
														Intent phone_intent = new Intent(
																"android.intent.action.CALL",
																Uri.parse("tel:"
																		+ op.getMobile()));
														startActivity(phone_intent);

													}

												})
										.setNegativeButton("不呼叫",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialoginterface,
															int i) {

													}
												}).show();

							}

						});

						// 查看价格
						priceTableBtn = (Button) findViewById(R.id.priceTableBtn);
						priceTableBtn.setOnClickListener(new Button.OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(SearchDetailActivity.this,
										ShowPriceTableActivity.class);
								// The price screen and the fare estimate below are keyed by the
								// mobile from the loaded profile, not by the number in the
								// launching intent.
								intent.putExtra("driver_moblie_no", op.getMobile());
								startActivity(intent);

							}
						});

						// 收藏
						collectBtn = (Button) findViewById(R.id.collectBtn);
						collectBtn.setOnClickListener(new Button.OnClickListener() {
							public void onClick(View v) {
								// 检查用户是否登录

								UserInfo userInfo = new UserInfo();
								SharedPreferences sp = SearchDetailActivity.this
										.getSharedPreferences("com.northdoo.garnerix",
												MODE_PRIVATE); // 获取SharedPreferences对象
								String login_success = sp.getString("login_success", "");
								String mobile_no = sp.getString("mobile_no", "");
				
								// Login needs a non-empty login_success and a non-empty mobile_no;
								// when login_success is set but mobile_no is null, the branch only
								// turns mobile_no into "" and isLogin stays false.
								boolean isLogin=false;
								if (login_success == null)
									login_success = "";
								if (login_success.equals(""))
									isLogin = false;
								else if (mobile_no == null)
									mobile_no = "";
								else if (mobile_no.equals(""))
									isLogin = false;
								else
									isLogin = true;

								if (isLogin) {

					
									// addContact returns a code: "1" success, "2" bad parameters,
									// "3" system error, "4" contact already present; any other
									// code shows a toast with empty text.
									String returnVal = userInfo.addContact(mobile_no, op.getOrgUID(), "");
									if (returnVal.equals("1")) {
										Toast.makeText(SearchDetailActivity.this, "收藏成功！",
												Toast.LENGTH_SHORT).show();
									} else {
										String notice = "";
						
										if (returnVal.equals("2"))
											notice = "失败，参数错误！";
										if (returnVal.equals("3"))
											notice = "失败，系统错误！";
										if (returnVal.equals("4"))
											notice = "失败，联系人已经存在！";

										Toast.makeText(SearchDetailActivity.this, notice,
												Toast.LENGTH_SHORT).show();
									}

								} else {// 未登录
									// Without a login the user is sent to LoginActivity and
									// nothing is saved; the user must tap again after logging in.
									Intent intent = new Intent(SearchDetailActivity.this,
											LoginActivity.class);
									startActivity(intent);
									return;
								}
							}
						});

						// 查看费用估算
						chargeCountBtn = (Button) findViewById(R.id.chargeCountBtn);
						chargeCountBtn.setOnClickListener(new Button.OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(SearchDetailActivity.this,
										FareEstimateActivity.class);
								intent.putExtra("driver_name", op.getName());
								intent.putExtra("driver_moblie_no", op.getMobile());
								startActivity(intent);

							}
						});
						// 我要签协议
						signedAgreementBtn = (Button) findViewById(R.id.signedAgreementBtn);
						signedAgreementBtn.setOnClickListener(new Button.OnClickListener() {
							public void onClick(View v) {

							}
						});
						// 拨打搭车宝服务热线
						callSystemBtn = (Button) findViewById(R.id.callSystemBtn);
						callSystemBtn.setOnClickListener(new Button.OnClickListener() {
							public void onClick(View v) {

								new AlertDialog.Builder(SearchDetailActivity.this)
										.setTitle("温馨提醒")
										.setMessage("是否呼叫搭车宝服务热线?")
										.setPositiveButton("呼叫",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialoginterface,
															int i) {
														Intent phone_intent = new Intent(
																"android.intent.action.CALL",
																Uri.parse("tel:" + "4000000000"));
														startActivity(phone_intent);

													}

												})
										.setNegativeButton("不呼叫",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialoginterface,
															int i) {

													}
												}).show();

							}

						});
						// 车辆检测
						carChargeBtn = (Button) findViewById(R.id.carChargeBtn);
						carChargeBtn.setOnClickListener(new Button.OnClickListener() {
							public void onClick(View v) {

							}
						});

						// 发送领取车位置
						sendGetCarlocationBtn = (Button) findViewById(R.id.sendGetCarlocationBtn);
						sendGetCarlocationBtn.setOnClickListener(new Button.OnClickListener() {
							public void onClick(View v) {

							}
						});

						// ---------------司机详细信息顶部按钮3个-----------------------//
						// 司机详细资料显示
						driver_car_detail_view = (ScrollView) SearchDetailActivity.this
								.findViewById(R.id.driver_car_detail_view);
						// 司机详评价人显示
						driver_car_pingjia_view = (LinearLayout) SearchDetailActivity.this
								.findViewById(R.id.driver_car_pingjia_view);
						// 认证信息
						car_driver_detail_bottom_btn1 = (Button) SearchDetailActivity.this
								.findViewById(R.id.car_driver_detail_bottom_btn1);
						// The tab handlers use car_driver_detail_bottom_btn2 and btn3 through
						// fields assigned further down this runnable; this works because clicks
						// are handled only after the runnable returns.
						car_driver_detail_bottom_btn1
								.setOnClickListener(new Button.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										car_driver_detail_bottom_btn1
												.setBackgroundResource(R.drawable.rzxx2);
										car_driver_detail_bottom_btn2
												.setBackgroundResource(R.drawable.pj1);
										car_driver_detail_bottom_btn3
												.setBackgroundResource(R.drawable.pa1);

										// INVISIBLE rather than GONE, so the hidden panel keeps
										// its layout space.
										driver_car_pingjia_view.setVisibility(View.INVISIBLE);
										driver_car_detail_view.setVisibility(View.VISIBLE);

									}

								});

						// 评价列表
						pingjia_list = (ListView) findViewById(R.id.pingjia_list);

						// 评价，好中差显示
						hao_number_txt = (TextView) findViewById(R.id.hao_number_txt);
						zhong_number_txt = (TextView) findViewById(R.id.zhong_number_txt);
						cha_number_txt = (TextView) findViewById(R.id.cha_number_txt);

						// 评价司机
						car_driver_detail_bottom_btn2 = (Button) SearchDetailActivity.this
								.findViewById(R.id.car_driver_detail_bottom_btn2);
						car_driver_detail_bottom_btn2
								.setOnClickListener(new Button.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										car_driver_detail_bottom_btn1
												.setBackgroundResource(R.drawable.rzxx1);
										car_driver_detail_bottom_btn2
												.setBackgroundResource(R.drawable.pj2);
										car_driver_detail_bottom_btn3
												.setBackgroundResource(R.drawable.pa1);

										// Each tap fetches the reviews again with the fixed
										// arguments "1" and "200" and rebuilds the adapter and
										// counts from that fetch alone.
										new Thread() {
											public void run() {
												final ArrayList<UserComment> usercommList = cds
														.searchDriverComment(op.getMobile(), "1", "200");
												runOnUiThread(new Runnable() {
													public void run() {
														List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
														Map<String, Object> map;

														int cha = 0;
														int zhong = 0;
														int hao = 0;

														for (int i = 0; i < usercommList.size(); i++) {
															UserComment uc = usercommList.get(i);
															map = new HashMap<String, Object>();
															map.put("comm_name", uc.getCommName());
															map.put("comm_content", uc.getCommContent());
															map.put("datetime", uc.getCommDateTime());

															String comm_point = uc.getCommPoint();
															// Unrated or unknown points show the good icon but
															// add to no count; e.g. points "2", "2", "0" and
															// null give four rows with good 2, neutral 0, bad 1.
															int starResPingjia = R.drawable.hao;
															if (comm_point == null
																	|| comm_point.equalsIgnoreCase("")) {

															} else {
																if (comm_point.equals("0")) {
																	starResPingjia = R.drawable.cha;
																	cha = cha + 1;
																} else if (comm_point.equals("1")) {
																	starResPingjia = R.drawable.zhong;
																	zhong = zhong + 1;
																}

																else if (comm_point.equals("2")) {
																	starResPingjia = R.drawable.hao;
																	hao = hao + 1;
																}

															}

															map.put("comm_point", starResPingjia);

															list.add(map);
														}

														// Keys map in order onto the row views, so the
														// drawable id under comm_point is bound to
														// pingjia_level_img as an image resource.
														SimpleAdapter pingjia_list_simple_Adapter = new SimpleAdapter(
																getApplicationContext(), list,
																R.layout.search_driver_pingjia_detail,
																new String[] { "comm_name", "comm_content",
																		"datetime", "comm_point" },

																new int[] { R.id.guest_name_txt,
																		R.id.pingjia_content_txt,
																		R.id.datetime_txt,
																		R.id.pingjia_level_img });

														pingjia_list.setAdapter(pingjia_list_simple_Adapter);

														// The panels switch only when the fetch has
														// completed, so until then the detail panel stays
														// visible.
														driver_car_detail_view.setVisibility(View.INVISIBLE);
														driver_car_pingjia_view.setVisibility(View.VISIBLE);

														// 评价，好中差显示
														String hao_str = "好评 " + hao + " 次";
														hao_number_txt.setText(hao_str);

														String zhong_str = "  中评 " + zhong + " 次";
														zhong_number_txt.setText(zhong_str);

														String cha_str = "  差评 " + cha + " 次";
														cha_number_txt.setText(cha_str);
													}
												});
											}
										}.start();
									}

								});

						// 报平安
						car_driver_detail_bottom_btn3 = (Button) SearchDetailActivity.this
								.findViewById(R.id.car_driver_detail_bottom_btn3);
						car_driver_detail_bottom_btn3
								.setOnClickListener(new Button.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// 模板占位符 ${...} 的正则
										String pattern = "\\$\\{.*?\\}";

										// 依次替换为司机姓名和当前地址
										String mag_str = SystemSetting
												.getTemplate("message_baopingan_daijia");
										// The first placeholder gets the driver name, or "" if
										// null, and the second the address; quoteReplacement keeps
										// any $ or \ in them literal instead of being read as
										// group references.
										String mag_str1 = mag_str.replaceFirst(pattern,
												Matcher.quoteReplacement(op.getName() != null ? op.getName() : ""));
										String mag_str2 = mag_str1.replaceFirst(pattern,
												Matcher.quoteReplacement(currAddress));

										// smsto: with no number opens the SMS composer with the
										// text filled in and the recipient left for the user.
										Intent intentsms = new Intent("android.intent.action.SENDTO",
												Uri.parse("smsto:"));
										intentsms.putExtra("sms_body", mag_str2);
										startActivity(intentsms);

									}

								});

						// ------------------------地址信息----------------------//
						// 反查当前位置的地址
						app = (GarneRixApp) getApplication();
						mSearch = new MKSearch();
						// Only the reverse-geocode callback acts: error 0 with a non-null result
						// updates currAddress, and in every case it then stops the shared map
						// manager started below.
						mSearch.init(app.mBMapMan, new MKSearchListener() {

							public void onGetAddrResult(MKAddrInfo res, int error) {
								if (error == 0 && res != null)
									currAddress = res.strAddr;

								// 停止定位
								GarneRixApp app = (GarneRixApp) getApplication();
								app.mBMapMan.stop();
							}

							public void onGetDrivingRouteResult(MKDrivingRouteResult res,
									int error) {

							}

							public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

							}

							public void onGetPoiResult(MKPoiResult res, int arg1, int arg2) {

							}

							public void onGetTransitRouteResult(MKTransitRouteResult res,
									int error) {

							}

							public void onGetWalkingRouteResult(MKWalkingRouteResult res,
									int error) {

							}

							@Override
							public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

							}

						});
						// If either saved coordinate is missing the runnable returns before
						// starting the map manager, so no lookup runs and currAddress stays "".
						String myLongitudeStr = sp.getString("my_longitude", "");
						String myLatitudeStr = sp.getString("my_latitude", "");
						if (myLongitudeStr.length() == 0 || myLatitudeStr.length() == 0)
							return;
						app.mBMapMan.start();

						double myLongitude = Double.parseDouble(myLongitudeStr);
						double myLatitude = Double.parseDouble(myLatitudeStr);
						// GeoPoint takes integer microdegrees, latitude first; e.g. latitude 39.9
						// becomes 39900000, and the cast truncates toward zero.
						GeoPoint pt = new GeoPoint((int) (myLatitude * 1e6),
								(int) (myLongitude * 1e6));
						mSearch.reverseGeocode(pt);

					}
				});
			}
		}.start();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen; a comment fetch or address lookup still running is not
		// cancelled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
