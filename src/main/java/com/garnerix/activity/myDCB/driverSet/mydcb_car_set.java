/*
 * Edits one car's settings: onCreate fetches the stored record for the "carid" extra, fills the
 * form, and wires brand and model spinners from the bundled carBrandAndModel.json asset. Picking a
 * brand refills the model spinner, and picking a model derives the car level code and seat count.
 * The save button runs validate(), which copies the form into carbean, then posts a JSON body from
 * a background thread; the raw reply goes into the state field and is read by handler on the main
 * thread. Map picking and the address hand-off go through shared preferences keys read in onResume
 * and cleared in onDestroy.
 */
package com.garnerix.activity.myDCB.driverSet;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.LocationListener;
import com.garnerix.R;
import com.garnerix.activity.carDriver.MapSelectActivity;
import com.garnerix.bean.MydcbCarSetBean;
import com.garnerix.biz.myDCB.MydcbDriverSet;
import com.garnerix.util.CarBrandAndModelData;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆信息设置界面
 */
public class mydcb_car_set extends Activity {
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private String bizType;// 业务类型
	private Spinner mydcbcarsetSpinnertthree;// 车品牌
	private Spinner mydcbcarsetSpinnerfour;// 车型号
	private MydcbCarSetBean carbean;
	private Button drivce_car_set_pt;
	private Button datacarset; // 汽车生产日期
	private EditText c_manufacture_carnumber; // 车牌号
	private EditText c_manufacture_remark; // 备注
	private EditText c_manufacture_seletmap; // 地图选择
	private EditText c_manufacture_stortanme; // 门店名称
	private ProgressDialog dialog;
	private ArrayAdapter<String> carAdapter;
	private ArrayAdapter<String> drivercarcarsaAdapter;
	private String[] carnumbrand; // 车品牌
	private String[] driversetcars; // 车型号
	private String carbreand; // 车品牌
	private String drivercars; // 车型号
	private int searnumber; // 座位数
	private String data;
	private String daydata;
	private String monthdata;
	/**
	 * Static, so every instance of this screen shares it; it is replaced by the split of
	 * manufactureDate and expects at least three parts.
	 */
	private static String[] datastr = new String[2];
	private int dataint;
	private int monthdataint;
	private int daydataint;
	private int mYear;
	private int mMonth;
	private int mDay;
	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_DATAPICK = 0;
	/**
	 * Stored as the date button's tag in onCreate and read back from the tag on each click.
	 */
	private int DATAINE = 100;
	private String caid;
	private EditText mydcbcarsetEdittexttwo; // 车价格
	private LinearLayout mydcbcarsetEdittextthee;
	private EditText mydcbcarsetEdittextfive; // 这个是年月日的输入框
	private Bundle bundle;
	private String carbreandone;
	private String driverset;
	private int id;
	private String json;
	private String address;
	private Message msg;
	private String state;
	private SharedPreferences sp;
	private String remark;
	private String stroes_name;
	private ProgressBar progress_carsetphoto;
	/**
	 * Seat count from the stored record; seatnumberone is its display label, while the seat_number
	 * sent on save comes from searnumber, taken from the chosen model.
	 */
	private int seatnumbertwo;
	private String seatnumberone;
	private SharedPreferences.Editor editor;
	private Button carsetselectMapBtn;
	private Button next_car_tn;
	private String carType;
	private String manufactureDate;
	private String car_number;
	private String numberZuowei;
	private boolean isVali;
	private LinearLayout linealayout_carsettone; // 隐藏门店信息
	private LinearLayout linealayout_carsettwo; // 隐藏门店信息
	private TextView text_carsettone; // 隐藏门店信息
	private TextView text_carsettwo; // 隐藏门店信息
	/**
	 * Brand and model rows parsed from the asset JSON; it stays an empty list if reading the asset
	 * throws.
	 */
	private List<Map<String, Object>> carlList = new ArrayList<Map<String, Object>>();
	private MydcbDriverSet carbiz;
	/**
	 * Longitude, latitude and address of the store; filled from shared preferences in onCreate and
	 * onResume.
	 */
	private String mapSelectjingDu = "";
	private String mapSelectweiDu = "";
	private String mapSelectAddr = "";
	LocationListener mLocationListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydcb_car_set_photo);
		init();
		progress_carsetphoto.setVisibility(View.VISIBLE);
		next_car_tn.setVisibility(View.GONE);
		datacarset.setTag(DATAINE);
		dialog = new ProgressDialog(mydcb_car_set.this);
		carbean = new MydcbCarSetBean();
		carbiz = new MydcbDriverSet();
		bundle = getIntent().getExtras();
		// 获取控制数据的类（万能）
		sp = getSharedPreferences("com.northdoo.garnerix", 0);
		editor = sp.edit();
		caid = bundle.getString("carid");
		car_number = bundle.getString("car_number");
		// Fetched on the main thread, so onCreate waits for this lookup before any field is
		// filled.
		carbean = carbiz.searchCarSetting(caid);
		carbreandone = carbean.getCar_drand();
		driverset = carbean.getCar_model();
		id = carbean.getId();
		remark = carbean.getRemark();
		address = carbean.getAddress();
		stroes_name = carbean.getStores_name();
		seatnumbertwo = carbean.getSeat_number();
		// Seat counts of five or fewer are labelled "5座".
		if (seatnumbertwo < 5 || seatnumbertwo == 5) {
			seatnumberone = "5座";
		}
		if (seatnumbertwo > 5 && seatnumbertwo == 7) {
			seatnumberone = "7座";
		}
		if (seatnumbertwo > 12 && seatnumbertwo == 12) {
			seatnumberone = "12座及以上";
		}
		String carPrice = carbean.getCar_price();
		manufactureDate = carbean.getManufacture_date();
		mapSelectAddr = carbean.getAddress();
		progress_carsetphoto.setVisibility(View.GONE);
		next_car_tn.setVisibility(View.VISIBLE);
		String carnumber = carbean.getCar_number();
		// A stored date of null, "0" or empty counts as unset, and setDateTime then falls back to
		// today's date.
		if (manufactureDate != null && !manufactureDate.equals("0")
				&& !manufactureDate.equals("")) {
			// Expects "yyyy-MM-dd"; month "03" parses to 3 and is stored as mMonth 2 because
			// DatePickerDialog months start at zero.
			datastr = manufactureDate.split("-", 0);
			data = datastr[0];
			monthdata = datastr[1];
			daydata = datastr[2];
			// 年月日转换成 Int型
			dataint = Integer.parseInt(data);
			monthdataint = Integer.parseInt(monthdata);
			daydataint = Integer.parseInt(daydata);
			mYear = dataint;
			mMonth = monthdataint - 1;
			mDay = daydataint;
			updateDateDisplay();
		} else {
			this.setDateTime();
		}
		mydcbcarsetEdittexttwo.setText(carPrice); // 车价格
		mydcbcarsetEdittextfive.setText(manufactureDate);
		c_manufacture_carnumber.setText(carnumber); // 车牌号
		c_manufacture_remark.setText(remark); // 备注
		c_manufacture_seletmap.setText(address); // 具体地址
		c_manufacture_stortanme.setText(stroes_name); // 门店名称
		bizType = sp.getString("bizType", "");// 业务类型
		// bizType "1" hides the store, remark and address sections, and validate() then skips
		// those fields too.
		if (bizType.equals("1")) {
			linealayout_carsettone.setVisibility(View.GONE);
			linealayout_carsettwo.setVisibility(View.GONE);
			mydcbcarsetEdittextthee.setVisibility(View.GONE); // 隐藏代驾车辆的
			text_carsettone.setVisibility(View.GONE);
			text_carsettwo.setVisibility(View.GONE);
		}
		drivce_car_set_pt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		carsetselectMapBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Starts the map picker; any address it leaves under "map_select_addr" is picked
				// up by onResume when this screen comes back.
				intent.setClass(mydcb_car_set.this, MapSelectActivity.class);
				startActivity(intent);
			}
		});
		// Copies the device's saved position into the map_select_* keys so that onResume, which
		// runs after onCreate, starts from it.
		mapSelectjingDu = sp.getString("my_longitude", ""); // longitude·经度
		mapSelectweiDu = sp.getString("my_latitude", "");
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("map_select_jingdu", mapSelectjingDu);
		editor.putString("map_select_weidu", mapSelectweiDu);
		editor.commit();

		// 保存信息信息
		next_car_tn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// validate() returns true when any field fails, so the submit only starts when it
				// returns false.
				isVali = validate();
				if (!isVali) {
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
					dialog.setTitle("进度状态");// 标题
					dialog.setMessage("正在提交信息");
					dialog.setIndeterminate(false);// 设置是否为明确显示进度的
					dialog.setCancelable(true);// 设置是否可以通过点击Back键取消
					dialog.show();
					// The network call runs off the main thread; its reply is kept in the state
					// field and handler reads it after the message arrives.
					new Thread() {
						public void run() {
							String Strcar;
							try {
								JSONObject car = new JSONObject();
								car.put("id", String.valueOf(id));
								car.put("seat_number", String.valueOf(searnumber));
								// Price, remark, plate, address, store name and date come from
								// carbean, which validate() has just filled; brand, model, level
								// and seats come from the spinner listeners.
								car.put("car_price", String.valueOf(carbean.getCar_price()));
								car.put("remark", String.valueOf(carbean.getRemark()));
								car.put("car_number", String.valueOf(carbean.getCar_number()));
								car.put("address", String.valueOf(carbean.getAddress()));
								car.put("stores_name", String.valueOf(carbean.getStores_name()));
								car.put("car_drand", String.valueOf(carbreand));
								car.put("car_model", String.valueOf(drivercars));
								car.put("manufacture_date", String.valueOf(carbean.getManufacture_date()));
								car.put("car_level", String.valueOf(carType));
								Strcar = car.toString();
							} catch (JSONException e) {
								e.printStackTrace();
								// On a JSON error an empty body is still sent to updateCarSetting.
								Strcar = "";
							}
							state = MydcbDriverSet
									.updateCarSetting(caid, Strcar);
							// A null or empty reply is reported as message 1, a network failure;
							// anything else is message 0 and is parsed as JSON by handler.
							if (state == null || state.equals("")) {
								msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							} else {
								msg = new Message();
								msg.what = 0;
								handler.sendMessage(msg); // 通知消息
							}
						}
					}.start();
				}
			}
		});

		try {
			InputStream in = getAssets().open("carBrandAndModel.json");
			json = CarBrandAndModelData.getFileString(in);
			// Any failure while reading or parsing the asset is only printed, leaving carlList and
			// json as they were.
			carlList = CarBrandAndModelData.getMap(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		carnumbrand = CarBrandAndModelData.getBrandArr(carlList);
		// With no brands the spinner gets no adapter and keeps no items.
		if (carnumbrand.length > 0) {
			carAdapter = new ArrayAdapter<String>(mydcb_car_set.this,
					android.R.layout.simple_spinner_item, carnumbrand);
			carAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mydcbcarsetSpinnertthree.setAdapter(carAdapter);
		}
		// 选择品牌
		mydcbcarsetSpinnertthree
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes carnumbrand because the brand adapter was built
						// from that same array.
						String selecarbrand = carnumbrand[position];
						if (selecarbrand != null) {
							carbreand = selecarbrand;
							// Each brand change rebuilds the model adapter from scratch, so the
							// model list always matches the chosen brand.
							driversetcars = CarBrandAndModelData.getModelArr(
									selecarbrand, carlList);
							if (driversetcars.length > 0) {
								drivercarcarsaAdapter = new ArrayAdapter<String>(
										mydcb_car_set.this,
										android.R.layout.simple_spinner_item,
										driversetcars);
								drivercarcarsaAdapter
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								mydcbcarsetSpinnerfour
										.setAdapter(drivercarcarsaAdapter);
							}
							// Selects the model stored on the record (driverset) if the helper
							// finds it among this brand's models.
							int value = CarBrandAndModelData
									.getSpinnerDefaultCarsModel(driversetcars,
											driverset);
							mydcbcarsetSpinnerfour.setSelection(value);
						}
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// 车品牌
		int value = CarBrandAndModelData.getSpinnerDefaultCarBrand(carnumbrand,
				carbreandone);
		mydcbcarsetSpinnertthree.setSelection(value);
		// 行驶证车型号
		mydcbcarsetSpinnerfour
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							final int position, long id) {
						// driversetcars is the array behind the current model adapter, so the
						// position maps to the chosen model name.
						drivercars = driversetcars[position];
						// 获得车型
						carType = CarBrandAndModelData.getCarTypeOrPic(json,
								carbreand, drivercars, 0);
						if (carType.equals("基本型")) {
							carType = "0";
						}
						if (carType.equals("中级型")) {
							carType = "1";
						}
						if (carType.equals("高级型")) {
							carType = "2";
						}
						if (carType.equals("豪华型")) {
							carType = "3";
						}
						// 车座位数
						numberZuowei = CarBrandAndModelData.getCarTypeOrPic(
								json, carbreand, drivercars, 2);
						if ((numberZuowei != null && !numberZuowei.equals(""))) {
							searnumber = Integer.parseInt(numberZuowei);
						}
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// 选择生产日期
		datacarset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reads back the tag set in onCreate, so DATAINE stays 100 unless the tag changes.
				DATAINE = Integer.parseInt("" + v.getTag());
				final Message msg = new Message();
				// The display is refreshed from mYear, mMonth and mDay before the picker opens
				// through dateandtimeHandler.
				if (datacarset.equals((Button) v)) {
					msg.what = SHOW_DATAPICK;
					updateDateDisplay();
				}
				dateandtimeHandler.sendMessage(msg);
			}
		});

	}

	// 接收经度 纬度 并显示地址在EditText输入框
	@Override
	protected void onResume() {
		// Non-empty values replace the current map fields; empty ones keep what onCreate set.
		String jingdu = sp.getString("map_select_jingdu", "");
		String weidu = sp.getString("map_select_weidu", "");
		String addr = sp.getString("map_select_addr", "");
		if (!jingdu.equals("")) {
			mapSelectjingDu = jingdu;
		}
		if (!weidu.equals("")) {
			mapSelectweiDu = weidu;
		}
		if (!addr.equals("")) {
			mapSelectAddr = addr;
			c_manufacture_seletmap.setText(addr);
		}
		super.onResume();
	}

	// 清除地图选址时保存的地址
	@Override
	protected void onDestroy() {
		SharedPreferences.Editor editor = sp.edit();
		// Blanks the picked address so the next instance of this screen does not show it in
		// onResume.
		editor.putString("map_select_addr", "");
		editor.commit();
		super.onDestroy();
	}

	// 选择汽车日期
	Handler dateandtimeHandler = new Handler() {

		// Only SHOW_DATAPICK is handled; it opens the managed date dialog built by onCreateDialog.
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case SHOW_DATAPICK:

				showDialog(DATE_DIALOG_ID);

				break;

			}

		}

	};
	// 时间选择弹出框监听事件
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Keeps the picked date in the fields and writes it to the date box; monthOfYear starts at
		// zero.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// Built once by showDialog; later openings reuse it, which is why onPrepareDialog
			// resets its date.
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		default:
			break;
		}
	}

	// 设置日期
	private void updateDateDisplay() {
		// 更新日期输入框的文本
		mydcbcarsetEdittextfive.setText(new StringBuilder().append(mYear)
				.append("-")
				// 月份从0开始，计算的时候我们要加一
				.append((mMonth + 1) < 10 ? ("0" + (mMonth + 1))
						: (mMonth + 1))
				.append("-")
				.append(mDay < 10 ? ("0" + mDay) : mDay));
	}

	// 设置当前日期
	private void setDateTime() {
		// Repeats the unset test from onCreate and only then takes the date from the device clock.
		if (manufactureDate == null || manufactureDate.equals("0")
				|| manufactureDate.equals("")) {
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			updateDateDisplay();
		}
	}

	/**
	 * Must run right after setContentView; the rest of onCreate uses these views straight away.
	 */
	public void init() {
		drivce_car_set_pt = (Button) findViewById(R.id.returndriversermianbtn);
		next_car_tn = (Button) findViewById(R.id.btnmydcbcarsetOkbtn);
		mydcbcarsetEdittexttwo = (EditText) findViewById(R.id.mydcbcarsetEdittexttwo);
		mydcbcarsetSpinnertthree = (Spinner) findViewById(R.id.mydcbcarsetEdittextthree);
		mydcbcarsetSpinnerfour = (Spinner) findViewById(R.id.mydcbcarsetEdittextfour);
		mydcbcarsetEdittextfive = (EditText) findViewById(R.id.mydcbcarsetEdittextonefive);
		datacarset = (Button) findViewById(R.id.datacarset);
		c_manufacture_carnumber = (EditText) findViewById(R.id.c_manufacture_carnumber); // 车牌号
		carsetselectMapBtn = (Button) findViewById(R.id.carsetselectMapBtn);
		c_manufacture_remark = (EditText) findViewById(R.id.c_manufacture_remark);
		c_manufacture_seletmap = (EditText) findViewById(R.id.c_manufacture_seletmap);
		c_manufacture_stortanme = (EditText) findViewById(R.id.c_manufacture_stortnumber);
		linealayout_carsettone = (LinearLayout) findViewById(R.id.linealayout_carsetone); // 隐藏门店模块(1)
		linealayout_carsettwo = (LinearLayout) findViewById(R.id.linealayout_carsettwo); // 隐藏门店模块(2)
		mydcbcarsetEdittextthee = (LinearLayout) findViewById(R.id.mydcbcarsetEdittextthee);
		text_carsettone = (TextView) findViewById(R.id.text_carsetone);
		text_carsettwo = (TextView) findViewById(R.id.text_carsettwo);
		progress_carsetphoto = (ProgressBar) findViewById(R.id.progress_carsetphoto);
	}

	// 对输入框信息进行验证
	public boolean validate() {
		boolean isVali = false;
		sp = getSharedPreferences("com.northdoo.garnerix", 0);
		bizType = sp.getString("bizType", "");
		if (TextUtils.isEmpty(mydcbcarsetEdittexttwo.getText().toString())) {
			mydcbcarsetEdittexttwo.setError("购车价不能为空！");
			isVali = true;
		} else {
			String str = replaceBlank(mydcbcarsetEdittexttwo.getText()
					.toString().trim());
			// The length test uses the copy with blanks removed, but the price saved is the field
			// text as typed; more than 7 characters is rejected.
			if (str.length() > 7) {
				mydcbcarsetEdittexttwo.setError("汽车价格不正确！");
				isVali = true;
			} else {
				carbean.setCar_price(mydcbcarsetEdittexttwo.getText()
						.toString());
			}
		}
		if (TextUtils.isEmpty(c_manufacture_carnumber.getText().toString())) {
			c_manufacture_carnumber.setError("车牌号不能为空");
			isVali = true;
		} else {
			String str = replaceBlank(c_manufacture_carnumber.getText()
					.toString().trim());
			// A plate longer than 8 characters after blanks are removed is rejected; otherwise the
			// stripped text is saved.
			if (str.length() > 8) {
				c_manufacture_carnumber.setError("车牌号输入有误");
				isVali = true;
			} else {
				carbean.setCar_number(str);
			}
		}
		if (!bizType.equals("1")) {
			if (TextUtils.isEmpty(c_manufacture_remark.getText().toString())) {
				c_manufacture_remark.setError("备注不能为空");
				isVali = true;
			} else {
				String sytr = replaceBlank(c_manufacture_remark.getText()
						.toString().trim());
				carbean.setRemark(sytr);
			}
			if (TextUtils.isEmpty(c_manufacture_stortanme.getText().toString())) {
				c_manufacture_stortanme.setError("门店名称不能为空");
				isVali = true;
			} else {
				String strcarname = replaceBlank(c_manufacture_stortanme
						.getText().toString().trim());
				carbean.setStores_name(strcarname);
			}
			if (TextUtils.isEmpty(c_manufacture_seletmap.getText().toString())) {
				c_manufacture_seletmap.setError("门店地址不能为空");
				isVali = true;
			} else {
				String address = replaceBlank(c_manufacture_seletmap.getText()
						.toString().trim());
				carbean.setAddress(address);
			}
		}
		if (TextUtils.isEmpty(mydcbcarsetEdittextfive.getText().toString())) {
			mydcbcarsetEdittextfive.setError("年-月-日不能为空！");
			isVali = true;
		} else {
			carbean.setManufacture_date(mydcbcarsetEdittextfive.getText()
					.toString());
		}
		// Formatting the current time to whole seconds and parsing it back drops the milliseconds
		// from the creation time.
		SimpleDateFormat sFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String date = sFormat.format(new java.util.Date());
		Date dateNow;
		try {
			dateNow = sFormat.parse(date);
			carbean.setCreate_datetime(dateNow);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isVali;
	}

	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// Removes every whitespace character anywhere in the text, so "12 34" becomes "1234";
			// null input gives "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	// 监听返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Closes the screen on back, then still passes the key to the default handling.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs on the main thread and reads the state field that the save thread filled before it
	 * posted its message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dialog.cancel();
				try {
					// Code "2" shows success and "4" shows failure; once the reply parses, the
					// screen closes whatever the code.
					JSONObject jsonObject = new JSONObject(state);
					String code = jsonObject.getString("code");
					if ("2".equals(code)) {
						Toast.makeText(mydcb_car_set.this, "提交信息成功!",
								Toast.LENGTH_LONG).show();
					}
					finish();
					if ("4".equals(code)) {
						Toast.makeText(mydcb_car_set.this, "提交信息失败,请重试!",
								Toast.LENGTH_LONG).show();
					}
					dialog.cancel();
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not JSON or has no "code" shows this error and leaves the
					// screen open.
					Toast.makeText(mydcb_car_set.this,
							"搭车宝服务连接错误,请稍后再试...",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				// Message 1 means updateCarSetting gave a null or empty reply.
				Toast.makeText(mydcb_car_set.this, "数据提交失败,请检查网络",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};
	/**
	 * Gets message 1 from GetsearchCarService; neither case acts on it.
	 */
	final Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;
			case 1:
				break;
			}
		}
	};

	/**
	 * Reloads carbean, carbreandone and driverset from the store on a background thread and then
	 * posts message 1 to handler2; the form and spinners are not refreshed.
	 */
	public void GetsearchCarService() {
		new Thread() {
			public void run() {
				carbean = carbiz.searchCarSetting(caid);
				carbreandone = carbean.getCar_drand();
				driverset = carbean.getCar_model();
				msg = new Message();
				msg.what = 1;
				handler2.sendMessage(msg);
			}
		}.start();
	}

}
