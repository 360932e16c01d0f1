/*
 * Collects the car details of a join application (brand, model, price, manufacture date and
 * plate), fills the brand and model spinners from a bundled JSON asset, restores earlier input
 * from the local database, validates it and submits it on a background thread. onCreate reads any
 * edit data from the intent and calls getEditText to bind views and restore values. The confirm
 * button then runs showDialog and validate, and a worker thread builds the request string and
 * calls DevPlan.applyJoinCar. handler1 reports the outcome on the main thread. The spinner
 * listeners set carBrand, carModel, carType and seatNo, which validate and the worker thread read
 * later; validate fills carPlan and strArray.
 */
package com.garnerix.activity.myDCB.devPlan.car;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.activity.myDCB.DevelopPlanActivity;
import com.garnerix.bean.CarPlan;
import com.garnerix.biz.myDCB.DevPlan;
import com.garnerix.db.LocationDatabase;
import com.garnerix.util.CarBrandAndModelData;
import com.garnerix.util.Validate;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class CarApplyCar_twoActivity extends Activity {

	private EditText c_carPriceEdt;// 汽车单价
	private EditText c_manufactureDateEdt;// 出厂日期
	private EditText c_seatNumberEdt;// 座位数
	private EditText carLicenseNoEdt;// 车牌号码
	private Spinner seatNoSpn;

	private Spinner brandSpn, modelSpn;// 品牌、款型
	private ArrayAdapter<String> brandAdpt, modelAdpt, seatNoAdpt;
	private ImageButton imgBtnSelectDate;
	private Button sureBtn;// 本页确定，跳转页面
	private String[] seatNoArr, brandArr, modelArr;

	private String carBrand, carModel, carType;
	private String vihclePic, drivingCertifiPic, idCardPic, insurePic,
			insure2Pic;
	private String mobile;
	private String idstr;

	/**
	 * Holds the "picArr" intent extra; only index 5 is read, as the record id used when updating.
	 */
	private String[] valueArr;
	/**
	 * Set from the selected model's JSON entry; 0 means no seat count is known, and then validate
	 * leaves the seat slot empty.
	 */
	private int seatNo;
	/**
	 * Values saved locally by slot: 0 seats, 1 price, 2 brand, 3 model, 4 manufacture date, 5
	 * plate; getEditText reads rlsts back in the same order.
	 */
	private String[] strArray;

	private CarPlan carPlan = new CarPlan();

	private LocationDatabase db;

	private SharedPreferences sp;
	private String ImageabslPath = "";

	private String updateInfo = "";

	private ProgressDialog dialog;

	private List<Map<String, Object>> brdMdlList = new ArrayList<Map<String, Object>>();
	/**
	 * Raw asset text is kept because getCarTypeOrPic looks up type and seats in the text, while
	 * the brand and model arrays come from the parsed brdMdlList.
	 */
	private String json = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.car_applycar_two);

		db = new LocationDatabase(this);
		// The same preferences file supplies the picture paths read in validate and is cleared
		// after a successful submission.
		sp = getSharedPreferences("com.northdoo.garnerix", 0);
		mobile = sp.getString("mobile_no", "");

		getEditText();

		// A "picArr" extra marks an edit; updateInfo and idstr are set only here, so a new
		// application leaves them "" and null.
		if (getIntent().getStringArrayExtra("picArr") != null) {
			updateInfo = getIntent().getStringExtra("updateInfo");

			// 编辑用户资料
			valueArr = getIntent().getStringArrayExtra("picArr");

			if (valueArr[5] != null) {
				idstr = valueArr[5];
			}
		}

		sureBtn = (Button) findViewById(R.id.commitBtn_carApply);
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The button stays disabled while a request runs. It is re-enabled only when
				// validation fails or the handler gets a message other than 1.
				showDialog();

				sureBtn.setEnabled(false);

				boolean isVali = validate();

				// validate returns true when any field failed, so false means every field passed
				// and the request may go ahead.
				if (isVali == false) {
					new Thread() {

						@Override
						public void run() {

							// Saves the input before the request, so the next visit can restore it
							// through queryOldData even if submission fails.
							db.insertDevelopPlan(1, strArray);

							String state = "";
							String Strcar = "";
							// Only updateInfo "3" sends an "id" field; idstr must then parse as an
							// int, taken from valueArr[5].
							if (updateInfo != null && updateInfo.equals("3")) {
								if (idstr != null) {
									int id = Integer.parseInt(idstr);
									
									Strcar = "{" +
									"'seat_number':'" + seatNo + "'," +
									"'car_price':'" + carPlan.getCar_price() + "'," +
									"'car_drand':'" + carBrand + "'," +
									"'car_model':'" + carModel + "'," +
									"'car_level':'" + carType + "'," +
									"'id':'" + id + "'," +
									"'manufacture_date':'" + carPlan.getManufacture_date() + "'," +
									"'photo_url_1':'',"+
									"'cert_photo_url_1':'" + carPlan.getCert_photo_url_1() + "'," +
									"'cert_photo_url_2':'" + carPlan.getCert_photo_url_2() + "'," +
									"'cert_photo_url_3':'',"+
									"'cert_photo_url_4':'',"+
									"'source_channel':'3'}";
									
								} else {
									// With no id, the screen reports failure (message 2) and
									// closes without contacting the server.
									Message msg = new Message();
									msg.what = 2;
									handler1.sendMessage(msg);

									finish();
									return;
								}
							} else {
								Strcar = "{" +
								"'seat_number':'" + seatNo + "'," +
								"'car_price':'" + carPlan.getCar_price() + "'," +
								"'car_drand':'" + carBrand + "'," +
								"'car_model':'" + carModel + "'," +
								"'car_level':'" + carType + "'," +
								"'manufacture_date':'" + carPlan.getManufacture_date() + "'," +
								"'photo_url_1':'',"+
								"'cert_photo_url_1':'" + carPlan.getCert_photo_url_1() + "'," +
								"'cert_photo_url_2':'" + carPlan.getCert_photo_url_2() + "'," +
								"'cert_photo_url_3':'',"+
								"'cert_photo_url_4':'',"+
								"'source_channel':'3'}";									
							}
							
							// Blocking network call, which is why it runs off the main thread.
							state = DevPlan.applyJoinCar(mobile, Strcar);

							String result = "";

							// If the reply is not JSON or has no "code", result stays "", so
							// message 0 is the only outcome and neither branch below runs.
							try {
								result = new JSONObject(state).getString("code").toString();
							} catch (JSONException e) {
								e.printStackTrace();

								Message msg = new Message();
								msg.what = 0;
								handler1.sendMessage(msg);
							}
					
							
							// A code of "2" is success: message 1 is sent, picture keys are
							// cleared, saved car data is deleted and the plan screen opens.
							if (result.equals("2")) {
								// 提交成功
								Message msg = new Message();
								msg.what = 1;
								handler1.sendMessage(msg);

								Intent intent = new Intent();
								intent.setClass(CarApplyCar_twoActivity.this,
										DevelopPlanActivity.class);

								dialog.cancel();

								sp = getSharedPreferences("com.northdoo.garnerix", 0);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("CAplVihcle", "");
								editor.putString("CAplDrivingCertificate", "");
								editor.putString("CAplIdCard", "");
								editor.putString("CAplInsure", "");
								editor.putString("CAplInsure2", "");
								editor.putString("LocalCAplVihcle", "");
								editor.putString("LocalCAplIdCard", "");
								editor.putString("LocalCAplDrivingCertificate","");
								editor.putString("LocalCAplInsure", "");
								editor.putString("LocalCAplInsure2", "");

								// Marks the user type as "3" once the join request is accepted.
								editor.putString("usertypes", "3");
								editor.commit();

								db.open();
								db.deleteAllCarApplyInfo();
								db.close();

								startActivity(intent);

								finish();
							}

							// Any other code, such as "4", is reported as a failed submission.
							if (!result.equals("2") && result.length() > 0) {
								Message msg = new Message();
								msg.what = 2;
								handler1.sendMessage(msg);
							}

						}

					}.start();

				} else {
					sureBtn.setEnabled(true);
					Toast.makeText(CarApplyCar_twoActivity.this, "请填写正确信息！",
							Toast.LENGTH_SHORT).show();
					dialog.cancel();
				}
			}
		});

	}

	// 申请提交进度条
	private void showDialog() {
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("进度状态");
		dialog.setMessage("正在提交您的申请至服务器,请您稍等片刻...");
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * The field is built with the activity on the main thread, so the Handler posts there and the
	 * worker can safely update views through it; each message first closes the progress dialog.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(final Message msg) {

			dialog.cancel();

			switch (msg.what) {
			case 0:
				sureBtn.setEnabled(true);
				Toast.makeText(CarApplyCar_twoActivity.this, "服务器连接失败!",
						Toast.LENGTH_LONG).show();
				break;
			// The button stays disabled because the success path finishes the activity.
			case 1:
				Toast.makeText(CarApplyCar_twoActivity.this, "提交信息成功!",
						Toast.LENGTH_LONG).show();
				break;
			default:
				sureBtn.setEnabled(true);

				Toast.makeText(CarApplyCar_twoActivity.this, "提交申请信息失败!",
						Toast.LENGTH_LONG).show();
			}

		}

	};

	// 获取各控件,同时给各控件赋相应值
	public void getEditText() {

		// If the asset cannot be read, brdMdlList stays an empty list and the brand spinner gets
		// no adapter.
		try {
			InputStream input = getAssets()
					.open("carBrandAndModel.json");

			json = CarBrandAndModelData.getFileString(input);

			brdMdlList = CarBrandAndModelData.getMap(json);

		} catch (IOException e) {
			e.printStackTrace();
		}

		c_carPriceEdt = (EditText) findViewById(R.id.c_carPriceEdt);// 汽车单价
		c_manufactureDateEdt = (EditText) findViewById(R.id.c_manufactureDateEdt);// 出厂日期
		carLicenseNoEdt = (EditText) findViewById(R.id.c_carLicenseNoEdt);// 车牌号码
		brandSpn = (Spinner) findViewById(R.id.c_carBrandEdt);// 汽车品牌
		modelSpn = (Spinner) findViewById(R.id.c_carModelEdt);// 汽车款型

		imgBtnSelectDate = (ImageButton) findViewById(R.id.imgbtnSelectDate);// 出厂日期选择按钮

		brandArr = CarBrandAndModelData.getBrandArr(brdMdlList);
		if (brandArr.length > 0) {
			brandAdpt = new ArrayAdapter<String>(CarApplyCar_twoActivity.this,
					android.R.layout.simple_spinner_item, brandArr);
			brandAdpt
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			brandSpn.setAdapter(brandAdpt);
		}
		brandSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// position indexes brandArr, which is the array given to brandAdpt.
				String selectedBrand = brandArr[position];

				// Rebuilding the model list only on a real brand change keeps the model selection
				// restored in getEditText; the first call, with no model adapter yet, always
				// builds it.
				if (selectedBrand != null
						&& (modelAdpt == null || !selectedBrand.equals(carBrand))) {
					carBrand = selectedBrand;

					modelArr = CarBrandAndModelData.getModelArr(selectedBrand,
							brdMdlList);
					if (modelArr.length > 0) {
						modelAdpt = new ArrayAdapter<String>(
								CarApplyCar_twoActivity.this,
								android.R.layout.simple_spinner_item, modelArr);
						modelAdpt
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						modelSpn.setAdapter(modelAdpt);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		modelSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// modelArr is the array behind whichever model adapter was set last, so positions
				// match.
				carModel = modelArr[position];

				// Index 0 returns the level label; the four known labels become "0" to "3", and
				// any other value is sent unchanged.
				carType = CarBrandAndModelData.getCarTypeOrPic(json, carBrand,
						carModel, 0);
				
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
				
				// Index 2 gives the seat count as text; a null or empty value keeps the previous
				// seatNo.
				String seatStr = CarBrandAndModelData.getCarTypeOrPic(json, carBrand,
						carModel, 2);

				if (seatStr != null && !seatStr.equals("")) {
					seatNo = Integer.parseInt(seatStr);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		imgBtnSelectDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar cal = Calendar.getInstance();

				new DatePickerDialog(CarApplyCar_twoActivity.this, listener, cal
						.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
						.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		// rlsts[0] (saved seats) being non-null is taken to mean that a saved record exists.
		String[] rlsts = db.queryOldData(1);
		if (rlsts[0] != null) {
			String brandName = rlsts[2];
			if (brandName != null) {
				// Sets the brand and builds the model adapter directly so the saved model can be
				// selected at once; the brand listener then sees an unchanged brand and skips
				// rebuilding.
				int brandId = CarBrandAndModelData.getSpinnerDefaultCarBrand(
						brandArr, brandName);
				brandSpn.setSelection(brandId);
				carBrand = brandName;
				modelArr = CarBrandAndModelData.getModelArr(brandName, brdMdlList);
				if (modelArr.length > 0) {
					modelAdpt = new ArrayAdapter<String>(CarApplyCar_twoActivity.this,
							android.R.layout.simple_spinner_item, modelArr);
					modelAdpt
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					modelSpn.setAdapter(modelAdpt);
				}
			}

			String modelName = rlsts[3];
			if (modelName != null && modelArr != null) {
				int modelId = CarBrandAndModelData.getSpinnerDefaultCarsModel(
						modelArr, modelName);
				modelSpn.setSelection(modelId);
			}

			String seatNoStr = rlsts[0];
			// 座位数下拉框在本页未绑定时跳过
			if (seatNoStr != null && seatNoSpn != null) {
				if (seatNoStr.equals("5")) {
					seatNoSpn.setSelection(0);
				} else if (seatNoStr.equals("7")) {
					seatNoSpn.setSelection(1);
				} else if (seatNoStr.equals("12")) {
					seatNoSpn.setSelection(2);
				} else {
					seatNoSpn.setSelection(0);// 默认为5座
				}
			}

			// Price, date and plate are restored as text and checked again by validate on submit.
			c_carPriceEdt.setText(rlsts[1]);
			c_manufactureDateEdt.setText(rlsts[4]);
			carLicenseNoEdt.setText(rlsts[5]);
		}

	}

	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker dp, int year, int month, int day) {

			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, month);
			c.set(Calendar.DAY_OF_MONTH, day);

			// DatePicker months start at 0, so month 2 and day 5 give "-03-05", with both parts
			// padded to two digits.
			c_manufactureDateEdt.setText(year
					+ "-"
					+ ((month + 1 < 10) ? ("0" + (month + 1)) : (month + 1))
					+ "-" + ((day < 10) ? ("0" + day) : day));

		}
	};
	
	/**
	 * Removes every whitespace character, not only the ends: " 12 3\n" becomes "123"; null gives
	 * "".
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str!=null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	// 各TextView非空验证
	public boolean validate() {
		boolean isVali = false;

		strArray = new String[6];

		// Picture paths come from preferences, with whitespace stripped.
		vihclePic = replaceBlank(sp.getString("CAplVihcle", "").trim());
		drivingCertifiPic = replaceBlank(sp.getString("CAplDrivingCertificate", "").trim());
		idCardPic = replaceBlank(sp.getString("CAplIdCard", "").trim());
		insurePic = replaceBlank(sp.getString("CAplInsure", "").trim());
		insure2Pic = replaceBlank(sp.getString("CAplInsure2", "").trim());

		if (vihclePic != null && vihclePic.length() > 0) {
			carPlan.setPhoto_url_1(vihclePic);
		}
		// Only cert photo 2 and 4 are reset to "" when missing; the other photos keep any value
		// set earlier on carPlan.
		if (drivingCertifiPic != null && drivingCertifiPic.length() > 0) {
			carPlan.setCert_photo_url_2(drivingCertifiPic);
		}else{
			carPlan.setCert_photo_url_2("");
		}

		if (idCardPic != null && idCardPic.length() > 0) {
			carPlan.setCert_photo_url_1(idCardPic);
		}
		if (insurePic != null && insurePic.length() > 0) {
			carPlan.setCert_photo_url_3(insurePic);
		}
		if (insure2Pic != null && insure2Pic.length() > 0) {
			carPlan.setCert_photo_url_4(insure2Pic);
		}else{
			carPlan.setCert_photo_url_4("");
		}

		if (!TextUtils.isEmpty(carBrand)) {
			strArray[2] = carBrand;

		}
		if (!TextUtils.isEmpty(carModel)) {
			strArray[3] = carModel;
		}

		// With seatNo 0, slot 0 stays null.
		if (seatNo != 0) {
			String seatNoStr = String.valueOf(seatNo);
			strArray[0] = seatNoStr;
		}

		// The empty check sees the raw text, so "  " passes it, becomes "" after replaceBlank and
		// then fails parsing below.
		if (TextUtils.isEmpty(c_carPriceEdt.getText().toString())) {
			c_carPriceEdt.setError("汽车价格不能为空！");
			isVali = true;
		} else {
			String str = replaceBlank(c_carPriceEdt.getText().toString().trim());

			// Text that is not an int falls back to 9999999 and is rejected: "120000" passes,
			// while "12.5" and "abc" fail.
			int price;
			try {
				price = Integer.parseInt(str);
			} catch (NumberFormatException e) {
				price = 9999999;
			}
			if (price >= 9999999) {
				c_carPriceEdt.setError("汽车价格不正确！");
				isVali = true;
			} else {
				carPlan.setCar_price(str);
				strArray[1] = str;
			}

		}

		// Plate text is stored with all whitespace removed; it is saved locally but is not part of
		// the request string.
		if (TextUtils.isEmpty(carLicenseNoEdt.getText().toString())) {
			carLicenseNoEdt.setError("车牌号不能为空！");
			isVali = true;
		} else {
			String str = replaceBlank(carLicenseNoEdt.getText().toString().trim());
			carPlan.setCar_driving_license(str);
			strArray[5] = str;
		}

		if (TextUtils.isEmpty(c_manufactureDateEdt.getText().toString())) {
			c_manufactureDateEdt.setError("出厂日期不能为空！");
			isVali = true;
		} else {
			String str = c_manufactureDateEdt.getText().toString().trim();
			// The format rule lives in Validate.validateTime; a date picked through the dialog
			// comes in as year-MM-dd.
			boolean ifVl = Validate.validateTime(str);
			if (ifVl == true) {
				carPlan.setManufacture_date(str);
				strArray[4] = str;
			} else {
				c_manufactureDateEdt.setError("出厂日期时间格式不正确！");
				isVali = true;
			}
		}

		

		return isVali;
	}

}
