/*
 * Driver settings screen that shows one panel at a time out of many layouts, picked by tabs and
 * buttons, and sends the user's edits to the server through static calls on MydcbDriverSet. Each
 * network call runs on a plain worker thread, stores its reply in a field and posts a Message code
 * to handler or handler3. Those handlers parse the JSON reply on the main thread and show a Toast
 * or dialog. The stored bizType decides which buttons are shown and which branch a tab takes.
 * okorno, closeorope and ListShoworGone record which save path is live, which sub-panel the top
 * back button closes, and which screen a car-list tap opens.
 */
package com.garnerix.activity.myDCB.driverSet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.LocationListener;
import com.garnerix.R;
import com.garnerix.bean.MydcbDriverReport;
import com.garnerix.bean.MydcbCarDrivcePriportListBean;
import com.garnerix.bean.MydcbPriceDriverList;
import com.garnerix.biz.myDCB.MydcbDriverSet;
import com.garnerix.biz.myDCB.UserInfo;
import com.garnerix.util.Validate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Every view field is bound in inimt, so any method that touches a view must run after inimt has
 * run in onCreate.
 */
public class Mydcb_DriverSet extends Activity {
	private Button bzmoneyset, return1, servicestateset, myprice_list, report,
			Blacklist_inquires, driverset, set, mydcb_car_set,
			mydcb_driver_return, report_two_hei, baocun_btn,
			blaceinfo_inquires;
	private LinearLayout middlelineear_one, middlelineear_two,
			middlelineear_three, middlelineear_four, middlelineear_fiver,
			middlelineear_six, middlelineear_serve, peportlinear,
			derive_set_list_linearlayout_lineablack_linear,
			addcar_linearlayout, linearlayout_privceoneone, linearlayout_privceonetwo;
	private ListView usercar_lv, price_Lv, usercar_twolv;
	/**
	 * Replaced as a whole by the worker thread in getUserCarInfo. It starts empty, so a panel
	 * opened before the load finishes sees size 0 and shows the loading dialog.
	 */
	private List<Map<String, Object>> listone = new ArrayList<Map<String, Object>>();
	private EditText namenumber, peport_test, reportname_heinam,
			name_heiname, eet_two_one_one_four, ep_one_one, eet_one_one,
			eee_one_one, eet_two_one_one, eee_three_one_one_four,
			eee_four_one_four, eee_five_one_one_four;
	private TextView peport_test_heiname;
	/**
	 * Shared by all worker threads; each thread builds a new Message here right before sending,
	 * and the handler reads only the copy it is given.
	 */
	private Message msg;
	private LinearLayout derive_set_list;
	private SimpleAdapter adapter;
	private SharedPreferences sp;
	/**
	 * Reply holders read by the handlers: dataresutls in handler case 1, resutls in case 4,
	 * resutsdata in case 5, resultsblack in case 9. priversetid is filled by handler3 case 1 and
	 * sent back by the okorno 5 save.
	 */
	private String mobile, resutsdata, resultdache, priversetid,
			resutls, userName, start_priver_one, start_priver_two,
			start_priver_three, start_priver_four, bizType, number,
			nameone, dataresutls, reportnumber, resuls, jsondate,
			resultsblack;
	/**
	 * okorno is 2 for report, 4 for the four-slot price table and 5 for the per-car price set.
	 * closeorope is 0 on the main panel and 1 to 3 on a sub-panel. ListShoworGone is 11, 31 or 32
	 * and picks the activity a car-list tap opens.
	 */
	private int okorno, closeorope, ListShoworGone;
	/**
	 * Holds validate()'s result, where true means at least one price field was empty.
	 */
	private boolean ikken;
	private MydcbDriverSet biz;
	/**
	 * arr holds the four slot ids, and starts and ends hold the matching time windows; all three
	 * are filled by the bizType 2 price tab.
	 */
	private String[] arr, starts, ends;
	private ProgressBar progessbar_driverset;
	private MydcbPriceDriverList driverPriceListbean;
	private ProgressDialog dialog;
	private UserInfo uuserinfo;
	private MydcbCarDrivcePriportListBean carDrivcePriportListBean;
	private double latitude, longitude;
	/**
	 * Carries the report reason and phone number that are built into the report JSON.
	 */
	private MydcbDriverReport reportbean = new MydcbDriverReport();
	LocationListener mLocationListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before inimt, because findViewById searches the current content
		// view.
		setContentView(R.layout.mydcb_driver_set);
		inimt();
		// Created here so the dialog.cancel() calls in click paths and handlers have a dialog even
		// when ShowDialog was never called.
		dialog = new ProgressDialog(Mydcb_DriverSet.this);
		biz = new MydcbDriverSet();
		sp = Mydcb_DriverSet.this.getSharedPreferences(
				"com.northdoo.garnerix", MODE_PRIVATE);
		// Read before getUserCarInfo starts, because its thread sends this number.
		mobile = sp.getString("mobile_no", "");
		carDrivcePriportListBean = new MydcbCarDrivcePriportListBean();
		uuserinfo = new UserInfo();
		initViGo();
		getUserCarInfo();
		bizType = sp.getString("bizType", "");
		// "1" shows all five buttons. "2" hides the return and car buttons, and "3" hides the
		// driver and return buttons. Any other value, including the empty default, leaves the
		// layout defaults.
		if (bizType.equals("1")) {
			mydcb_driver_return.setVisibility(View.VISIBLE);
			mydcb_car_set.setVisibility(View.VISIBLE);
			driverset.setVisibility(View.VISIBLE);
			bzmoneyset.setVisibility(View.VISIBLE);
			servicestateset.setVisibility(View.VISIBLE);

		}
		if (bizType.equals("2")) {
			mydcb_driver_return.setVisibility(View.GONE);
			mydcb_car_set.setVisibility(View.GONE);
		}
		if (bizType.equals("3")) {
			driverset.setVisibility(View.GONE);
			mydcb_driver_return.setVisibility(View.GONE);
		}
		// Top back button: on a sub-panel (closeorope 1 to 3) it restores the main panel and
		// resets closeorope to 0, otherwise it finishes. Example: after the car-set tap sets 1,
		// the first press returns to the main panel and the second press finishes. A value above 3
		// does neither.
		return1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// -1 equals Activity.RESULT_OK, so the caller sees success whichever branch runs.
				Mydcb_DriverSet.this.setResult(-1);
				if (closeorope > 0) {
					if (closeorope == 1) {
						showGoneVi();
						closeorope = 0;
					} else if (closeorope == 2) {
						showGoneVi();
						closeorope = 0;
					} else if (closeorope == 3) {
						closeorope = 0;
						showGoneVi();
					}

				} else if (closeorope == 0) {
					finish();
				} else {
					finish();
				}

			}

		});
		// Opens the driver screen with no extras.
		driverset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Mydcb_DriverSet.this, Mydcb_Driver_ptotos.class);
				startActivity(intent);
			}

		});

		// Car settings: hides the other panels, and for bizType 1 or 3 shows the shared car list
		// with ListShoworGone 11, so a row tap opens mydcb_car_set with the car's id and number.
		mydcb_car_set.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeorope = 1;
				addcar_linearlayout.setVisibility(View.GONE);
				middlelineear_two.setVisibility(View.VISIBLE);
				derive_set_list.setVisibility(View.GONE);
				usercar_twolv.setVisibility(View.GONE);
				middlelineear_one.setVisibility(View.GONE);
				peportlinear.setVisibility(View.GONE);
				middlelineear_six.setVisibility(View.GONE);
				middlelineear_three.setVisibility(View.GONE);
				price_Lv.setVisibility(View.GONE);
				linearlayout_privceonetwo.setVisibility(View.GONE);
				middlelineear_fiver.setVisibility(View.GONE);
				middlelineear_serve.setVisibility(View.GONE);
				if (bizType.equals("1") || bizType.equals("3")) {
					// If the car list has not arrived yet, a loading spinner shows. Handler case 0
					// or 6 cancels it when the load posts back.
					if (listone == null || listone.size() == 0) {
						ShowDialog(1);
					} else {
						dialog.cancel();
					}
					ListShoworGone = 11;
					price_Lv.setVisibility(View.VISIBLE);

				}
				if (bizType.equals("2")) {
					price_Lv.setVisibility(View.GONE);
				}
			}

		});


		// bizType 1 and 2 open the service-state screen directly. bizType 3 instead shows the car
		// list so the state can be set per car.
		servicestateset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bizType.equals("1") || bizType.equals("2")) {
					Intent intent = new Intent();
					intent.setClass(Mydcb_DriverSet.this,
							Mydcb_Service_States.class);
					startActivity(intent);
				}
				if (bizType.equals("3")) {
					// 31 makes a row tap open mydcb_car_servicestatus with only the car id.
					ListShoworGone = 31;
					if (listone == null || listone.size() == 0) {
						ShowDialog(1);
					} else {
						dialog.cancel();
					}
					closeorope = 2;
					usercar_twolv.setVisibility(View.GONE);
					middlelineear_two.setVisibility(View.GONE);
					derive_set_list.setVisibility(View.GONE);
					usercar_lv.setVisibility(View.GONE);
					price_Lv.setVisibility(View.VISIBLE);
					middlelineear_one.setVisibility(View.GONE);
					middlelineear_three.setVisibility(View.GONE);
					linearlayout_privceoneone.setVisibility(View.GONE);
					middlelineear_four.setVisibility(View.GONE);
					linearlayout_privceonetwo.setVisibility(View.GONE);
					middlelineear_fiver.setVisibility(View.GONE);
					middlelineear_six.setVisibility(View.GONE);
					peportlinear.setVisibility(View.GONE);
					middlelineear_serve.setVisibility(View.GONE);
					addcar_linearlayout.setVisibility(View.GONE);
					blaceinfo_inquires.setVisibility(View.GONE);

				}

			}

		});
		
		mydcb_driver_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Mydcb_DriverSet.this, Mydcb_Return_City_Set.class);
				startActivity(intent);
			}

		});

		bzmoneyset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Mydcb_DriverSet.this, Mydcb_Margin_Set.class);
				startActivity(intent);

			}
		});
		
		// Settings tab: marks itself selected with the sz2 image and resets the other three tabs.
		// It restores the main panel but leaves okorno as it was.
		set.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				set.setBackgroundResource(R.drawable.sz2);
				myprice_list.setBackgroundResource(R.drawable.jg1);
				report.setBackgroundResource(R.drawable.zb1);
				Blacklist_inquires.setBackgroundResource(R.drawable.cx1);
				derive_set_list.setVisibility(View.VISIBLE);
				middlelineear_one.setVisibility(View.VISIBLE);
				derive_set_list_linearlayout_lineablack_linear
						.setVisibility(View.GONE);
				middlelineear_two.setVisibility(View.GONE);
				usercar_twolv.setVisibility(View.GONE);
				usercar_lv.setVisibility(View.GONE);
				report_two_hei.setVisibility(View.GONE);
				price_Lv.setVisibility(View.GONE);
				baocun_btn.setVisibility(View.GONE);
				middlelineear_three.setVisibility(View.GONE);
				linearlayout_privceoneone.setVisibility(View.GONE);
				middlelineear_four.setVisibility(View.GONE);
				linearlayout_privceonetwo.setVisibility(View.GONE);
				middlelineear_fiver.setVisibility(View.GONE);
				middlelineear_six.setVisibility(View.GONE);
				middlelineear_serve.setVisibility(View.GONE);
				addcar_linearlayout.setVisibility(View.GONE);
				blaceinfo_inquires.setVisibility(View.GONE);
				progessbar_driverset.setVisibility(View.GONE);
				baocun_btn.setVisibility(View.GONE);

			}

		});

		// Report submit works only while okorno is 2, which the report tab sets. Input is checked
		// in order: empty number, invalid format, empty text, the user's own number. The first
		// failure stops the submit.
		report_two_hei.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (okorno == 2) {
					reportnumber = namenumber.getText().toString();
					boolean iken = Validate
							.validatePhoneNumber(reportnumber);
					String reporttext = peport_test.getText()
							.toString();
					// getText().toString() does not return null here, so the empty-string test is
					// the check that decides.
					if (reportnumber == null || reportnumber.equals("")) {
						namenumber.setError("电话号码不能为空");
					} else if (!iken) {
						Toast.makeText(Mydcb_DriverSet.this, "输入号码不合法", 0)
								.show();
					} else if (reporttext == null
							|| reporttext.equals("")) {
						peport_test.setError("举报内容不能为空");
					} else if (reportnumber.equals(mobile)) {
						Toast.makeText(Mydcb_DriverSet.this,
								"输入号码有误,不能填自己的号码", 0).show();
					} else {
						// The typed text goes as 'reson' and the reported number as
						// 'phone_number': {'reson':'late','phone_number':'13900000001'}.
						reportbean.setReason(reporttext);
						reportbean.setPhone_number(reportnumber);
						jsondate = "{'reson':'" + reportbean.getReason()
								+ "','phone_number':'"
								+ reportbean.getPhone_number() + "'}";
						// The spinner is shown before the thread starts. Handler case 1 cancels it
						// when a reply arrives.
						ShowDialog(2);
						new Thread() {

							@Override
							public void run() {
								super.run();
								// A null reply posts 7 for a failure toast. Any other reply posts
								// 1, where code "2" counts as a successful report.
								dataresutls = MydcbDriverSet.submitReport(
										mobile, jsondate);
								if (dataresutls != null) {
									msg = new Message();
									msg.what = 1;
									handler.sendMessage(msg);
								} else {
									msg = new Message();
									msg.what = 7;
									handler.sendMessage(msg);
								}
							}

						}.start();
					}
				}
			}

		});

		// One save button serves two panels, told apart by okorno: 4 for the four-slot table and 5
		// for the per-car price set. Any other okorno does nothing here.
		baocun_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (okorno == 4) {
					// The four prices are read on the main thread before the worker starts. Only
					// the first empty field gets an error, because each check returns.
					start_priver_one = eet_two_one_one_four
							.getText().toString();
					start_priver_two = eee_three_one_one_four.getText()
							.toString();
					start_priver_three = eee_four_one_four.getText()
							.toString();
					start_priver_four = eee_five_one_one_four.getText()
							.toString();
					if (start_priver_one == null
							|| start_priver_one.equals("")) {
						eet_two_one_one_four.setError("价格表不能设置为空");
						return;
					}
					if (start_priver_two == null
							|| start_priver_two.equals("")) {
						eee_three_one_one_four.setError("价格表不能设置为空");
						return;
					}
					if (start_priver_three == null
							|| start_priver_three.equals("")) {
						eee_four_one_four.setError("价格表不能设置为空");
						return;
					}
					if (start_priver_four == null
							|| start_priver_four.equals("")) {
						eee_five_one_one_four.setError("价格表不能设置为空");
						return;
					}
					ShowDialog(2);
					new Thread() {

						@Override
						public void run() {
							try {
								// Each slot is sent with its own loaded window and the id loaded
								// into arr. Example: prices 10, 20, 30, 40 with ids 5, 6, 7, 8
								// give
								// [{'start_time':'07:00','end_time':'20:00','start_price':'10','id':'5'},
								// ...], with four objects in that order.
								String reusts_one = "{'start_time':'" + starts[0] + "','end_time':'" + ends[0] + "','start_price':'"
										+ start_priver_one
										+ "','id':'" + arr[0] + "'}";
								String reusts_one_two = "{'start_time':'" + starts[1] + "','end_time':'" + ends[1] + "','start_price':'"
										+ start_priver_two
										+ "','id':'" + arr[1] + "'}";
								String reusts_one_three = "{'start_time':'" + starts[2] + "','end_time':'" + ends[2] + "','start_price':'"
										+ start_priver_three
										+ "','id':'" + arr[2] + "'}";
								String reusts_one_four = "{'start_time':'" + starts[3] + "','end_time':'" + ends[3] + "','start_price':'"
										+ start_priver_four
										+ "','id':'" + arr[3] + "'}";
								// The four objects are joined into one array string in slot order.
								String retuts = "[" + reusts_one + ","
										+ reusts_one_two + ","
										+ reusts_one_three 
										+ "," + reusts_one_four + "]";
								// Reads the phone number again into a local that hides the field
								// of the same name.
								SharedPreferences sp = getSharedPreferences(
										"com.northdoo.garnerix",
										Activity.MODE_PRIVATE);
								String mobile = sp.getString(
										"mobile_no", "");
								// A null reply posts 8 for the network alert. Otherwise 4 is
								// posted, and code "2" means saved.
								resutls = MydcbDriverSet.setDriverPrice(
										mobile, retuts);
								if (resutls != null) {
									msg = new Message();
									msg.what = 4;
									handler.sendMessage(msg);
								} else {
									msg = new Message();
									msg.what = 8;
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(Mydcb_DriverSet.this,
										"网络连接有误！", Toast.LENGTH_LONG)
										.show();
							}
						}
					}.start();
				}

				// validate() returns true when any field is empty, so the save goes ahead only on
				// false. On the way it copies each filled field into carDrivcePriportListBean.
				if (okorno == 5) {
					ikken = validate();
					if (!ikken) {
						ShowDialog(2);
						// Built from the bean values validate() just stored, plus priversetid,
						// which handler3 case 1 set when this panel loaded.
						resultdache = "{'id':'"
								+ priversetid
								+ "','start_price':'"
								+ carDrivcePriportListBean
										.getStart_price()
								+ "','per_km_price':'"
								+ carDrivcePriportListBean
										.getPer_km_price()
								+ "','per_day_price':'"
								+ carDrivcePriportListBean
										.getPer_day_price()
								+ "','hours_price':'"
								+ carDrivcePriportListBean
										.getHours_price() + "'}";

						new Thread() {

							@Override
							public void run() {
								// A non-empty reply posts 5, where code "2" is success. An empty
								// reply posts 8.
								resutsdata = MydcbDriverSet
										.SetDrivePrice(mobile, resultdache);
								if (resutsdata.length() > 0) {
									msg = new Message();
									msg.what = 5;
									handler.sendMessage(msg);
								} else {
									msg = new Message();
									msg.what = 8;
									handler.sendMessage(msg);
								}
							}

						}.start();
					}
				}
			}

		});

		// Price tab: marks itself selected with jg2 and resets the other tabs' images before
		// branching on bizType.
		myprice_list.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myprice_list.setBackgroundResource(R.drawable.jg2);
				report.setBackgroundResource(R.drawable.zb1);
				Blacklist_inquires.setBackgroundResource(R.drawable.cx1);
				set.setBackgroundResource(R.drawable.sz1);
				// bizType 1 loads one per-car price set on a worker thread. bizType 2 loads the
				// four-slot table on one too. bizType 3 shows the car list so a car's price
				// can be set.
				if (bizType.equals("1")) {
					// okorno 5 arms the per-car save. Showhidden(2) shows that panel with the
					// progress bar, and handler3 case 1 hides the bar and shows the save button
					// once the prices are in.
					okorno = 5;
					Showhidden(2);

					new Thread() {

						@Override
						public void run() {
							super.run();
							// The fetched bean replaces the field, which handler3 reads. A null
							// result posts case 2, the network toast.
							carDrivcePriportListBean = MydcbDriverSet
									.searchDriverCarPrice(mobile);
							if (carDrivcePriportListBean != null) {
								msg = new Message();
								msg.what = 1;
								handler3.sendMessage(msg);
							} else {
								msg = new Message();
								msg.what = 2;
								handler3.sendMessage(msg);
							}

						}

					}.start();
				}
				if (bizType.equals("2")) {
					Showhidden(1);
					// Fresh arrays are made on each tap. Their four ids and windows are read by
					// the okorno 4 save, so that save depends on this tab having been opened
					// with bizType 2 first.
					arr = new String[4];
					starts = new String[4];
					ends = new String[4];
					okorno = 4;
					new Thread() {

						@Override
						public void run() {
							// Fetched on the worker thread through the biz instance. The fields
							// are then filled through runOnUiThread, because views may only be
							// changed on the main thread.
							final ArrayList<MydcbPriceDriverList> personlist = biz
									.searchDriverPrice(mobile);
							runOnUiThread(new Runnable() {
								public void run() {
									// The loop writes index i into four-element arrays, so the
									// reply must hold at most four slots.
									for (int i = 0; i < personlist.size(); i++) {
										driverPriceListbean = personlist.get(i);
										starts[i] = driverPriceListbean.getStart_time();
										ends[i] = driverPriceListbean.getEnd_time();
										int id = driverPriceListbean.getID();
										String priver_id = String.valueOf(id)
												.toString();
										arr[i] = priver_id;
										String price = driverPriceListbean
												.getStart_price();
										// arr[i] was just set to this id, so the i-th test always
										// matches. Later slots are still null and never match.
										// Example: ids 5, 6, 7, 8 put each price in its own field.
										// Ids 5, 5 would put the second price in the first field
										// too.
										if (priver_id.equals(arr[0])) {
											eet_two_one_one_four.setText(price);
											// The first slot's arrival hides the progress bar and
											// shows the save button.
											progessbar_driverset.setVisibility(View.GONE);
											baocun_btn.setVisibility(View.VISIBLE);
										}
										if (priver_id.equals(arr[1])) {
											eee_three_one_one_four.setText(price);
										}
										if (priver_id.equals(arr[2])) {
											eee_four_one_four.setText(price);
										}
										if (priver_id.equals(arr[3])) {
											eee_five_one_one_four.setText(price);
										}
									}
								}
							});
						}
					}.start();
				}
				// bizType 3 shows the car list with ListShoworGone 32, so a row tap opens
				// mydcb_car_set_priver_Two with the car id under the key "id". closeorope 3 lets
				// the top back button close this list.
				if (bizType.equals("3")) {
					ListShoworGone = 32;

					if (listone == null || listone.size() == 0) {
						ShowDialog(1);
					} else {
						dialog.cancel();
					}
					closeorope = 3;
					price_Lv.setVisibility(View.VISIBLE);
					addcar_linearlayout.setVisibility(View.GONE);
					middlelineear_three.setVisibility(View.VISIBLE);
					middlelineear_one.setVisibility(View.GONE);
					report_two_hei.setVisibility(View.GONE);
					baocun_btn.setVisibility(View.GONE);
					peportlinear.setVisibility(View.GONE);
					derive_set_list_linearlayout_lineablack_linear
							.setVisibility(View.GONE);
					middlelineear_two.setVisibility(View.GONE);
					derive_set_list.setVisibility(View.GONE);
					usercar_twolv.setVisibility(View.GONE);
					usercar_lv.setVisibility(View.GONE);
					linearlayout_privceoneone.setVisibility(View.GONE);
					middlelineear_four.setVisibility(View.GONE);
					linearlayout_privceonetwo.setVisibility(View.GONE);
					middlelineear_fiver.setVisibility(View.GONE);
					middlelineear_six.setVisibility(View.GONE);
					middlelineear_serve.setVisibility(View.GONE);
					blaceinfo_inquires.setVisibility(View.GONE);
				}

			}
			
		});
		
		// Report tab: okorno 2 arms report_two_hei. The save button is hidden, so its okorno
		// branches cannot run from here.
		report.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				report.setBackgroundResource(R.drawable.zb2);
				myprice_list.setBackgroundResource(R.drawable.jg1);
				Blacklist_inquires.setBackgroundResource(R.drawable.cx1);
				set.setBackgroundResource(R.drawable.sz1);
				okorno = 2;
				report_two_hei.setVisibility(View.VISIBLE);
				baocun_btn.setVisibility(View.GONE);
				peportlinear.setVisibility(View.VISIBLE);
				middlelineear_six.setVisibility(View.VISIBLE);
				middlelineear_one.setVisibility(View.GONE);
				middlelineear_serve.setVisibility(View.GONE);
				derive_set_list_linearlayout_lineablack_linear
						.setVisibility(View.GONE);
				middlelineear_two.setVisibility(View.GONE);
				derive_set_list.setVisibility(View.GONE);
				usercar_twolv.setVisibility(View.GONE);
				usercar_lv.setVisibility(View.GONE);
				price_Lv.setVisibility(View.GONE);
				middlelineear_three.setVisibility(View.GONE);
				linearlayout_privceoneone.setVisibility(View.GONE);
				middlelineear_four.setVisibility(View.GONE);
				linearlayout_privceonetwo.setVisibility(View.GONE);
				middlelineear_fiver.setVisibility(View.GONE);
				progessbar_driverset.setVisibility(View.GONE);
				blaceinfo_inquires.setVisibility(View.GONE);
			}

		});

		// Search tab: shows the search panel and its button. okorno is left as it was, and the
		// save button is hidden.
		Blacklist_inquires.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myprice_list.setBackgroundResource(R.drawable.jg1);
				report.setBackgroundResource(R.drawable.zb1);
				Blacklist_inquires.setBackgroundResource(R.drawable.cx2);
				set.setBackgroundResource(R.drawable.sz1);
				progessbar_driverset.setVisibility(View.GONE);
				report_two_hei.setVisibility(View.GONE);
				baocun_btn.setVisibility(View.GONE);
				blaceinfo_inquires.setVisibility(View.VISIBLE);
				derive_set_list_linearlayout_lineablack_linear
						.setVisibility(View.VISIBLE);
				middlelineear_serve.setVisibility(View.VISIBLE);
				middlelineear_one.setVisibility(View.GONE);
				middlelineear_two.setVisibility(View.GONE);
				derive_set_list.setVisibility(View.GONE);
				usercar_twolv.setVisibility(View.GONE);
				usercar_lv.setVisibility(View.GONE);

				price_Lv.setVisibility(View.GONE);
				middlelineear_three.setVisibility(View.GONE);
				linearlayout_privceoneone.setVisibility(View.GONE);
				middlelineear_four.setVisibility(View.GONE);
				linearlayout_privceonetwo.setVisibility(View.GONE);
				middlelineear_fiver.setVisibility(View.GONE);
				middlelineear_six.setVisibility(View.GONE);
				progessbar_driverset.setVisibility(View.GONE);

			}

		});

		// Sends the typed number and name on a worker thread. It always posts 9, and case 9
		// decides from the reply whether the user is on the list.
		blaceinfo_inquires.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				number = name_heiname.getText().toString();
				nameone = reportname_heinam.getText().toString();
				new Thread() {

					@Override
					public void run() {
						resultsblack = MydcbDriverSet.searchBlacklist(
								number, nameone);
						msg = new Message();
						msg.what = 9;
						handler.sendMessage(msg);
					}

				}.start();
			}

		});

	}

	/**
	 * Re-reads the phone number, then builds a new spinner that replaces the dialog field, so a
	 * later cancel() closes this newest one. Types 1 and 3 show the same loading message, type 2
	 * the submit message, and any other type shows no message.
	 */
	public void ShowDialog(int type) {
		mobile = sp.getString("mobile_no", "");
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("进度状态");
		switch (type) {
		case 1:
			dialog.setMessage("正在加载车辆列表");
			break;
		case 2:
			dialog.setMessage("正在提交你的信息");
			break;
		case 3:
			dialog.setMessage("正在加载车辆列表");
			break;
		}
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Created in a field initializer on the main thread, so handleMessage runs there and may
	 * change views and show Toasts.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dialog.cancel();
				// Case 0 runs when the car list has loaded. It maps each row's "createdate",
				// "business_type" and "car_number" keys to the three text views of user_car_xml.
				adapter = new SimpleAdapter(getApplicationContext(), listone,
						R.layout.user_car_xml, new String[] { "createdate",
								"business_type", "car_number" },
						new int[] { R.id.car_number_date,
								R.id.car_date_leixing, R.id.car_number_hao });
				price_Lv.setAdapter(adapter);
				price_Lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();

						// Each row's map must hold "id" and "car_number". ListShoworGone, set by
						// whichever button showed the list, picks the target screen and the extras
						// it gets.
						Map<String, Object> map = listone.get(position);
						Object idobj = map.get("id");
						Object carnumber = map.get("car_number");
						String carid = idobj.toString();
						String car_number = carnumber.toString();
						if (ListShoworGone == 11) {
							bundle.putString("carid", carid);
							bundle.putString("car_number", car_number);
							intent.putExtras(bundle);
							intent.setClass(Mydcb_DriverSet.this,
									mydcb_car_set.class);

						}
						if (ListShoworGone == 31) {
							bundle.putString("carid", carid);
							intent.putExtras(bundle);
							intent.setClass(Mydcb_DriverSet.this,
									mydcb_car_servicestatus.class);

						}

						if (ListShoworGone == 32) {
							bundle.putString("id", carid);
							intent.putExtras(bundle);
							intent.setClass(Mydcb_DriverSet.this,
									mydcb_car_set_priver_Two.class);
						}
						startActivity(intent);

					}
				});
				break;

			case 1:
				dialog.cancel();
				try {
					// Case 1 reads "code" from the report reply: "2" shows success and any other
					// code asks the user to fill the form correctly. A reply that fails to parse
					// lands in the catch.
					JSONObject jsonObject = new JSONObject(dataresutls);
					String reason_one = jsonObject.getString("code");
					if (reason_one.equals("2")) {
						Toast.makeText(Mydcb_DriverSet.this, "成功举报",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(Mydcb_DriverSet.this, "请正确填写",
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(Mydcb_DriverSet.this, "搭车宝服务网络连接错误,请稍后再试...",
							Toast.LENGTH_LONG).show();
				}
				break;

			// Codes "1" to "5" each map to a message. Any other code leaves topicKeyStatus empty,
			// so an empty toast is shown.
			case 2:
				dialog.cancel();
				String topicKeyStatus = "";
				try {
					JSONObject jsonStringOne = new JSONObject(resuls);
					String json_resut = jsonStringOne.getString("code");
					if (json_resut.equals("1")) {
						topicKeyStatus = "设置成功";
					} else if (json_resut.equals("2")) {
						topicKeyStatus = "账户不存在";
					} else if (json_resut.equals("3")) {
						topicKeyStatus = "手机号码不存在";
					} else if (json_resut.equals("4")) {
						topicKeyStatus = "密码错误";
					} else if (json_resut.equals("5")) {
						topicKeyStatus = "账户余额不足";
					}
					Toast.makeText(Mydcb_DriverSet.this, topicKeyStatus, 0)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(Mydcb_DriverSet.this,
							"搭车宝服务连接有误,请稍后再试...", 0).show();
				}
				break;
			// Case 4 is the four-slot save reply, where "2" means saved. A parse failure is only
			// printed.
			case 4:
				dialog.cancel();
				try {
					JSONObject jsonObject1 = new JSONObject(resutls);
					String code = jsonObject1.getString("code");
					if (code.equals("2")) {
						Toast.makeText(Mydcb_DriverSet.this,
								"代驾价格设置成功",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(Mydcb_DriverSet.this,
								"设置失败", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			// Case 5 is the per-car save reply. A JSONException shows a connection toast.
			case 5:
				dialog.cancel();
				try {
					JSONObject jsongobj = new JSONObject(resutsdata);
					String datajson = jsongobj.getString("code");
					if (datajson.equals("2")) {
						Toast.makeText(Mydcb_DriverSet.this,
								"搭车价格设置成功", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(Mydcb_DriverSet.this, "设置参数有误,请重新填写",
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Mydcb_DriverSet.this, "服务连接有误",
							Toast.LENGTH_LONG).show();
				}
				break;
			// Posted by getUserCarInfo when the car list is null or empty. It closes any spinner
			// and shows an alert whose button only dismisses it.
			case 6:
				dialog.cancel();
				new AlertDialog.Builder(Mydcb_DriverSet.this)
						.setTitle("温馨提示").setMessage("没取到数据,请检查手机网络")
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
				break;

			case 7:
				Toast.makeText(Mydcb_DriverSet.this, "举报失败,请检查手机网络",
						Toast.LENGTH_LONG).show();
				break;

			// Shared network-failure alert for both save paths.
			case 8:
				dialog.cancel();
				new AlertDialog.Builder(Mydcb_DriverSet.this)
						.setTitle("温馨提示").setMessage("请检查手机网络")
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
				break;

			// "result" "1" means the person is blacklisted and "0" means not found. Any other
			// value leaves the text unchanged.
			case 9:
				try {
					JSONObject jo = new JSONObject(resultsblack);
					String code_9 = jo.getString("result");
					if (code_9.equals("1")) {
						peport_test_heiname.setText("是黑名单用户");
					}
					if (code_9.equals("0")) {
						peport_test_heiname.setText("查无此人");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(Mydcb_DriverSet.this, "搭车宝服务连接有误",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	/**
	 * Binds every view field by its layout id. It runs first in onCreate, because initViGo and all
	 * listeners dereference these fields.
	 */
	public void inimt() {
		bzmoneyset = (Button) findViewById(R.id.mydcb_driver_money); // 保证金设置
		return1 = (Button) findViewById(R.id.BarButtonStyle_bront); // 返回
		servicestateset = (Button) findViewById(R.id.mydcb_servoce_state); // 服务状态设置
		driverset = (Button) findViewById(R.id.mydcb_driver_set);
		set = (Button) findViewById(R.id.set); // 设置
		myprice_list = (Button) findViewById(R.id.myprice_list); // 价目表
		report = (Button) findViewById(R.id.report); // 举报
		Blacklist_inquires = (Button) findViewById(R.id.blacklist_inquires); // 查询
		mydcb_car_set = (Button) findViewById(R.id.mydcb_car_set); // 车辆设置
		mydcb_driver_return = (Button) findViewById(R.id.mydcb_driver_return);
		derive_set_list = (LinearLayout) findViewById(R.id.derive_set_list_linearlayout_linea);
		usercar_lv = (ListView) findViewById(R.id.usercar_btn_btn_btn);
		usercar_twolv = (ListView) findViewById(R.id.usercar_btn_btn_btntwo);
		middlelineear_one = (LinearLayout) findViewById(R.id.middlelineear_one); // 中间附线性布局
		middlelineear_two = (LinearLayout) findViewById(R.id.middlelineear_two); // 中间附线性布局2
		progessbar_driverset = (ProgressBar) findViewById(R.id.progessbar_driverset);
		derive_set_list_linearlayout_lineablack_linear = (LinearLayout) findViewById(R.id.derive_set_list_linearlayout_lineablack_linear); // 黑名单布局
		report_two_hei = (Button) findViewById(R.id.report_two_hei);
		reportname_heinam = (EditText) findViewById(R.id.reportname_heiname);
		name_heiname = (EditText) findViewById(R.id.name_heiname);
		peport_test_heiname = (TextView) findViewById(R.id.peport_test_heiname);
		middlelineear_serve = (LinearLayout) findViewById(R.id.middlelineear_serve);
		blaceinfo_inquires = (Button) findViewById(R.id.blaceinfo_inquires);
		peportlinear = (LinearLayout) findViewById(R.id.derive_set_list_linearlayout_lineareport_linear); // 举报信息
		namenumber = (EditText) findViewById(R.id.report_number);
		peport_test = (EditText) findViewById(R.id.peport_test);
		middlelineear_six = (LinearLayout) findViewById(R.id.middlelineear_six);
		addcar_linearlayout = (LinearLayout) findViewById(R.id.addcar_linearlayout); // 添加车
		price_Lv = (ListView) findViewById(R.id.usercar_btn_btn_btnthree);
		middlelineear_three = (LinearLayout) findViewById(R.id.middlelineear_three); // 中间附线性布局3
		middlelineear_four = (LinearLayout) findViewById(R.id.middlelineear_four); // 中间附线性布局4
		linearlayout_privceoneone = (LinearLayout) findViewById(R.id.derive_set_list_linearlayout_privceone);
		eet_two_one_one_four = (EditText) findViewById(R.id.eet_two_one_one_four);
		eee_three_one_one_four = (EditText) findViewById(R.id.eee_three_one_one_four);
		eee_four_one_four = (EditText) findViewById(R.id.eee_four_one_four);
		eee_five_one_one_four = (EditText) findViewById(R.id.eee_five_one_one_four);
		linearlayout_privceonetwo = (LinearLayout) findViewById(R.id.derive_set_list_linearlayout_privcetwo);
		middlelineear_fiver = (LinearLayout) findViewById(R.id.middlelineear_fiver);
		ep_one_one = (EditText) findViewById(R.id.ep_one_one); // 起步价
		eet_one_one = (EditText) findViewById(R.id.eet_one_one); // 每公里价
		eee_one_one = (EditText) findViewById(R.id.eee_one_one); // 日租价
		eet_two_one_one = (EditText) findViewById(R.id.eet_two_one_one); // 日租小时价
		baocun_btn = (Button) findViewById(R.id.baocun_btn);
	}

	/**
	 * Hides the shared panels, then type 1 shows the four-slot table and type 2 the per-car price
	 * set. Both turn on the progress bar until the load posts back. Any other type only hides.
	 */
	public void Showhidden(int type) {
		price_Lv.setVisibility(View.GONE);
		middlelineear_three.setVisibility(View.GONE);
		middlelineear_one.setVisibility(View.GONE);
		derive_set_list.setVisibility(View.GONE);
		report_two_hei.setVisibility(View.GONE);
		baocun_btn.setVisibility(View.GONE);
		blaceinfo_inquires.setVisibility(View.GONE);
		peportlinear.setVisibility(View.GONE);
		middlelineear_six.setVisibility(View.GONE);
		middlelineear_serve.setVisibility(View.GONE);
		derive_set_list_linearlayout_lineablack_linear.setVisibility(View.GONE);
		middlelineear_two.setVisibility(View.GONE);
		usercar_twolv.setVisibility(View.GONE);
		usercar_lv.setVisibility(View.GONE);
		switch (type) {
		case 1:
			linearlayout_privceoneone.setVisibility(View.VISIBLE);
			middlelineear_four.setVisibility(View.VISIBLE);
			progessbar_driverset.setVisibility(View.VISIBLE);
			linearlayout_privceonetwo.setVisibility(View.GONE);
			middlelineear_serve.setVisibility(View.GONE);
			break;
		case 2:
			linearlayout_privceonetwo.setVisibility(View.VISIBLE);
			middlelineear_fiver.setVisibility(View.VISIBLE);
			linearlayout_privceoneone.setVisibility(View.GONE);
			middlelineear_four.setVisibility(View.GONE);
			progessbar_driverset.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * Checks all four fields without stopping, so every empty one shows its error at once, and
	 * each filled one is copied into the bean. Example: start price "10" and the rest empty store
	 * "10", mark three errors and return true.
	 */
	public boolean validate() {
		boolean iken = false;
		if (TextUtils.isEmpty(ep_one_one.getText().toString())) {
			ep_one_one.setError("起步价不能为空");
			iken = true;
		} else {
			carDrivcePriportListBean.setStart_price(ep_one_one.getText()
					.toString());
		}
		if (TextUtils.isEmpty(eet_one_one.getText().toString())) {
			eet_one_one.setError("每公里价不能为空");
			iken = true;
		} else {
			carDrivcePriportListBean.setPer_km_price(eet_one_one.getText()
					.toString());
		}
		if (TextUtils.isEmpty(eee_one_one.getText().toString())) {
			eee_one_one.setError("日租价不能为空");
			iken = true;
		} else {
			carDrivcePriportListBean.setPer_day_price(eee_one_one.getText()
					.toString());
		}
		if (TextUtils.isEmpty(eet_two_one_one.getText().toString())) {
			eet_two_one_one.setError("日租小时价不能为空");
			iken = true;
		} else {
			carDrivcePriportListBean.setHours_price(eet_two_one_one.getText()
					.toString());
		}
		return iken;
	}

	/**
	 * Restores the main settings panel for the top back button. Tab images and okorno are left
	 * unchanged.
	 */
	public void showGoneVi() {
		derive_set_list.setVisibility(View.VISIBLE);
		middlelineear_one.setVisibility(View.VISIBLE);
		return1.setVisibility(View.VISIBLE);
		derive_set_list_linearlayout_lineablack_linear.setVisibility(View.GONE);
		middlelineear_two.setVisibility(View.GONE);
		usercar_twolv.setVisibility(View.GONE);
		usercar_lv.setVisibility(View.GONE);
		report_two_hei.setVisibility(View.GONE);
		price_Lv.setVisibility(View.GONE);
		middlelineear_three.setVisibility(View.GONE);
		linearlayout_privceoneone.setVisibility(View.GONE);
		middlelineear_four.setVisibility(View.GONE);
		middlelineear_six.setVisibility(View.GONE);
		baocun_btn.setVisibility(View.GONE);
		linearlayout_privceonetwo.setVisibility(View.GONE);
		middlelineear_fiver.setVisibility(View.GONE);
		middlelineear_serve.setVisibility(View.GONE);
		addcar_linearlayout.setVisibility(View.GONE);
		progessbar_driverset.setVisibility(View.GONE);

	}

	/**
	 * Starting layout: the main panel shows and the rest is hidden. usercar_lv is set visible and
	 * then gone, so the later call leaves it hidden.
	 */
	public void initViGo() {
		derive_set_list.setVisibility(View.VISIBLE);
		middlelineear_one.setVisibility(View.VISIBLE);
		return1.setVisibility(View.VISIBLE);
		usercar_lv.setVisibility(View.VISIBLE);
		derive_set_list_linearlayout_lineablack_linear.setVisibility(View.GONE);
		middlelineear_two.setVisibility(View.GONE);
		usercar_twolv.setVisibility(View.GONE);
		usercar_lv.setVisibility(View.GONE);
		report_two_hei.setVisibility(View.GONE);
		price_Lv.setVisibility(View.GONE);
		middlelineear_three.setVisibility(View.GONE);
		linearlayout_privceoneone.setVisibility(View.GONE);
		middlelineear_four.setVisibility(View.GONE);
		middlelineear_six.setVisibility(View.GONE);
		linearlayout_privceonetwo.setVisibility(View.GONE);
		middlelineear_fiver.setVisibility(View.GONE);
		middlelineear_serve.setVisibility(View.GONE);
		addcar_linearlayout.setVisibility(View.GONE);
		progessbar_driverset.setVisibility(View.GONE);
		blaceinfo_inquires.setVisibility(View.GONE);
		progessbar_driverset.setVisibility(View.GONE);
		baocun_btn.setVisibility(View.GONE);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key finishes straight away, whatever closeorope is, and sets no
		// result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loads the user's cars once on a worker thread into listone. A non-empty list posts 0, which
	 * binds the adapter, and null or empty posts 6.
	 */
	public void getUserCarInfo() {

		new Thread() {

			@Override
			public void run() {
				listone = MydcbDriverSet.searchUserCars(mobile);
				if (listone != null && listone.size() > 0) {
					msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				} else {
					msg = new Message();
					msg.what = 6;
					handler.sendMessage(msg);
				}
			}

		}.start();
	}

	/**
	 * Serves only the per-car price load started by the price tab for bizType 1.
	 */
	final Handler handler3 = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			// Fills the four fields from the fetched bean, keeps its id in priversetid for the
			// save, then shows the save button and hides the progress bar.
			case 1:
				String prvice_One = carDrivcePriportListBean.getStart_price();
				String prvice_two = carDrivcePriportListBean.getPer_km_price();
				String prvice_three = carDrivcePriportListBean
						.getPer_day_price();
				String prvice_four = carDrivcePriportListBean.getHours_price();
				int pirersid = carDrivcePriportListBean.getId();
				priversetid = String.valueOf(pirersid);
				ep_one_one.setText(prvice_One);
				eet_one_one.setText(prvice_two);
				eee_one_one.setText(prvice_three);
				eet_two_one_one.setText(prvice_four);
				baocun_btn.setVisibility(View.VISIBLE);
				progessbar_driverset.setVisibility(View.GONE);
				break;
			case 2:
				dialog.cancel();
				Toast.makeText(Mydcb_DriverSet.this, "请检查手机网络", Toast.LENGTH_LONG)
						.show();
				break;
			case 4:
				dialog.cancel();
				Toast.makeText(Mydcb_DriverSet.this, "请检查手机网络", Toast.LENGTH_LONG)
						.show();
				break;
			}
		}

	};

}
