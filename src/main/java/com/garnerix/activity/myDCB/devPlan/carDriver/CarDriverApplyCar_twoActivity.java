/*
 * Collects the vehicle and driver details for a car-driver application, checks them, and posts
 * them to the server. On create it loads brand and model data from an asset JSON file into two
 * spinners, restores earlier inputs from the local database and reads the extras passed by the
 * previous screen. The brand and model listeners are the only source of carBrand, carModel,
 * carType and seatNo used in the payload. The submit button calls validate, which fills both a
 * CarDriverPlan and an eight-slot array. A worker thread then saves that array locally, builds a
 * JSON string, sends it, and reports the outcome through handler1.
 */
package com.garnerix.activity.myDCB.devPlan.carDriver;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.activity.myDCB.DevelopPlanActivity;
import com.garnerix.bean.CarDriverPlan;
import com.garnerix.biz.myDCB.DevPlan;
import com.garnerix.db.LocationDatabase;
import com.garnerix.util.CarBrandAndModelData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * 申请换车 2
 */
public class CarDriverApplyCar_twoActivity extends Activity {

	private EditText cd_carPriceEdt;
	private EditText cd_carNumberEdt;
	private Spinner brandSpn;
	private Spinner modelSpn;
	private Spinner seatNoSpn;
	private EditText cd_carBrandEdt;
	private EditText cd_carModelEdt;
	private EditText cd_manufactureDateEdt;
	private EditText cd_seatNumberEdt;
	private RadioButton maleRb;
	private RadioButton femaleRb;
	private Button sureBtn;
	/**
	 * Filled by validate and read by the submit thread. It lives as long as the screen, so a value
	 * from an earlier tap stays until it is overwritten.
	 */
	private CarDriverPlan carDriverPlan= new CarDriverPlan();
	/**
	 * Gender code sent to the server: "1" for male, "0" for female. Validate sets it from the
	 * radio buttons.
	 */
	private String sex = "1";
	private String ImageabslPath = "";

	private String vhcPic;
	private String driverPic;
	private String drivingLicensePic;
	private String drivingCertificatePic;
	private String idCardPic;
	private String insurePic;
	private String insure2Pic;
	/**
	 * Mode flag from the previous screen. The value "1" switches the payload to one that also
	 * carries the record id.
	 */
	private String updateInfo = "";
	private String[] valueArr;
	/**
	 * Seat count looked up for the selected model. When it is 0, validate leaves slot 3 of
	 * strArray empty.
	 */
	private int seatNo;
	private String[] seatNoArr;	
	private String[] brandArr;
	private String[] modelArr;
	private ArrayAdapter<String> seatNoAdpt;
	private ArrayAdapter<String> brandAdpt;
	private ArrayAdapter<String> modelAdpt;
	private List<Map<String, Object>> brdMdlList = new ArrayList<Map<String, Object>>();
	/**
	 * Raw asset text, kept so the model listener can look up the level and seat data for each
	 * selection.
	 */
	private String json="";
	private EditText idCardAreaEdt;
	private ProgressDialog dialog;
	private LocationDatabase db;
	private String idstr;
	private String carBrand;
	private String carModel;
	/**
	 * Level sent as car_level. The four known labels become "0" to "3"; any other label is sent as
	 * read.
	 */
	private String carType;
	/**
	 * Eight slots saved locally and restored by getEditText: 0 brand, 1 model, 2 price, 3 seats, 4
	 * plate, 5 driving years, 6 household area, 7 sex code.
	 */
	private String[] strArray;
	SharedPreferences sp;
	/**
	 * 消息处理
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread because the handler is created with the activity, so the
			// worker thread sends its toasts here. Every message closes the progress dialog. 1
			// means the application was accepted, 0 means the reply could not be parsed, and every
			// code other than 1 re-enables the submit button.
			dialog.cancel();
			switch (msg.what) {
			case 0:
				sureBtn.setEnabled(true);
				Toast.makeText(CarDriverApplyCar_twoActivity.this, "服务器连接失败啦!", Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(CarDriverApplyCar_twoActivity.this, "提交信息成功!", Toast.LENGTH_LONG).show();
				break;

			default:
				sureBtn.setEnabled(true);
				Toast.makeText(CarDriverApplyCar_twoActivity.this, "提交申请信息失败!", Toast.LENGTH_LONG).show();
				break;
			}
			
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardriver_applycar_two);
		// The database must be created before getEditText, which reads the saved inputs from it.
		db = new LocationDatabase(CarDriverApplyCar_twoActivity.this);
		sp = getSharedPreferences("com.northdoo.garnerix", 0);
		getEditText();
		// picArr comes from the previous step. Index 7 holds the record id used when updateInfo is
		// "1".
		if (getIntent().getStringArrayExtra("picArr") != null) {
			updateInfo = getIntent().getStringExtra("updateInfo");
			valueArr = getIntent().getStringArrayExtra("picArr");
			if (valueArr[7] != null) {
				idstr = valueArr[7];
			}
		}
		sureBtn = (Button) findViewById(R.id.nextBtn_CDTwo);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button is disabled before validation so a second tap cannot start another
				// submission. It is enabled again when validation fails or a code other than 1
				// arrives.
				showDialog();
				sureBtn.setEnabled(false);
				boolean isVali=validate();
				if (!isVali) {
					new Thread(){
					 public void run() {
						 // The inputs are saved before sending. The saved rows are deleted only on
						 // success, so a failed attempt can still be restored when the screen
						 // opens again.
						 db.insertDevelopPlan(0, strArray);
						
						 String Strcar = "";
						 // Mode "1" sends the same fields plus the record id. Without an id it
						 // reports failure and closes the screen.
						 if (updateInfo != null && updateInfo.equals("1")) {
							 if (idstr != null) {
								 int id = Integer.parseInt(idstr);
									// Values are wrapped in single quotes, so the typed plate and
									// area go through escapeJson so that a quote inside them
									// cannot end the value. Only cert_photo_url_1, _2 and _4 come
									// from the plan; the other photo fields are sent as empty
									// strings.
									Strcar = "{'seat_number':'" + seatNo + "','car_price':'"
											+ carDriverPlan.getCar_price() + "','car_drand':'"
											+ carBrand + "','car_model':'" + carModel + "','car_level':'"
											+ carType + "','car_number':'"
											+ escapeJson(carDriverPlan.getCar_number()) + "','driver_age':'"
											+ carDriverPlan.getDriver_age() + "','id_card_area':'"
											+ escapeJson(carDriverPlan.getId_card_area()) + "','sex':'" + sex + "','id':'" + id
											+ "','photo_url_1':'','cert_photo_url_1':'"
											+ carDriverPlan.getCert_photo_url_1() + "','cert_photo_url_2':'"
											+ carDriverPlan.getCert_photo_url_2() + "','cert_photo_url_3':'"
											+ "','cert_photo_url_4':'"
											+ carDriverPlan.getCert_photo_url_4() + "','driver_photo_url_1':'','driver_cert_photo_url_1':'','source_channel':'3'}";
							 } else {
								 Message msg = new Message();
								 msg.what = 2;
								 handler1.sendMessage(msg);
								 finish();
								 return;
							 }
						 } else {
							 Strcar = "{'seat_number':'" + seatNo + "','car_price':'"
										+ carDriverPlan.getCar_price() + "','car_drand':'"
										+ carBrand + "','car_model':'" + carModel + "','car_level':'"
										+ carType + "','car_number':'"
										+ escapeJson(carDriverPlan.getCar_number()) + "','driver_age':'"
										+ carDriverPlan.getDriver_age() + "','id_card_area':'"
										+ escapeJson(carDriverPlan.getId_card_area()) + "','sex':'" + sex
										+ "','photo_url_1':'','cert_photo_url_1':'"
										+ carDriverPlan.getCert_photo_url_1() + "','cert_photo_url_2':'"
										+ carDriverPlan.getCert_photo_url_2() + "','cert_photo_url_3':'"
										+ "','cert_photo_url_4':'"
										+ carDriverPlan.getCert_photo_url_4() + "','driver_photo_url_1':'','driver_cert_photo_url_1':'','source_channel':'3'}";
						 }
					
						 SharedPreferences sp = getSharedPreferences("com.northdoo.garnerix", 0);
						 String mobile = sp.getString("mobile_no", "");
						 // The reply's code "2" means accepted and any other, such as "4", rejected.
						 // If the reply cannot be parsed, result stays empty and neither branch runs.
						 String state = DevPlan.applyJoinDriverCar(mobile, Strcar);
						 String result = "";
							try {
								JSONObject o = new JSONObject(state);
								result = o.getString("code").toString();
							} catch (JSONException e) {
								e.printStackTrace();
								Message msg = new Message();
								msg.what = 0;
								handler1.sendMessage(msg);
							}
							// On success the stored photo paths, both the uploaded and the local
							// keys, are cleared and the saved application rows are deleted, so the
							// next application starts empty. The key usertypes is set to "1"
							// before the plan screen opens.
							if (result.equals("2")) {
								Message msg = new Message();
								msg.what = 1;
								handler1.sendMessage(msg);
								Intent intent = new Intent(CarDriverApplyCar_twoActivity.this, DevelopPlanActivity.class);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("CDAplVehicle", "");
								editor.putString("CDAplDriver", "");
								editor.putString("CDAplDrivingLicense", "");
								editor.putString("CDAplDrivingCertificate", "");
								editor.putString("CDAplIdCard", "");
								editor.putString("CDAplInsure", "");
								editor.putString("CDAplInsure2", "");
								editor.putString("LocalCDAplVehicle", "");
								editor.putString("LocalCDAplDriver", "");
								editor.putString("LocalCDAplDrivingLicense", "");
								editor.putString("LocalCDAplDrivingCertificate", "");
								editor.putString("LocalCDAplIdCard", "");
								editor.putString("LocalCDAplInsure", "");
								editor.putString("LocalCDAplInsure2", "");
								editor.putString("usertypes", "1");
								editor.commit();
								db.open();
								db.deleteAllCarDriverApplyInfo();
								
								db.close();
								startActivity(intent);
								finish();
							}
							// The length check stops a parse failure, which has already sent
							// message 0, from also sending message 2.
							if (!result.equals("2") && result.length() > 0) {
								Message msg = new Message();
								msg.what = 2;
								handler1.sendMessage(msg);
							}
					 };
					
					}.start();
				} else {
					sureBtn.setEnabled(true);
					Toast.makeText(CarDriverApplyCar_twoActivity.this, "请填写正确信息！", Toast.LENGTH_SHORT).show();
					dialog.cancel();
				}
				
				
				
			}
		});
	}
	/**
	 * 正在提交数据进度
	 */
	private void showDialog() {
		// A new dialog is made on every tap. The field always points at the latest one, which the
		// handler or the validation branch then cancels.
		dialog = new ProgressDialog(CarDriverApplyCar_twoActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("进度状态");
		dialog.setMessage("正在提交您的信息...");
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.show();
	}
	/**
	 * 获取页面信息
	 *
	 */
	public void getEditText(){
		InputStream input;
		try {
			// If the asset cannot be read, brdMdlList keeps its empty list and json stays empty.
			input = CarDriverApplyCar_twoActivity.this.getAssets().open("carBrandAndModel.json");
			json=CarBrandAndModelData.getFileString(input);
			brdMdlList = CarBrandAndModelData.getMap(json);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		brandSpn = (Spinner) findViewById(R.id.cd_carBrandEdt);
		modelSpn = (Spinner) findViewById(R.id.cd_carModelEdt);
		cd_carPriceEdt=(EditText) findViewById(R.id.cd_carPriceEdt);
		cd_carNumberEdt=(EditText) findViewById(R.id.cd_carNumberEdt);
		cd_manufactureDateEdt=(EditText) findViewById(R.id.cd_manufactureDateEdt);
		idCardAreaEdt = (EditText) findViewById(R.id.cd_idCardAreaEdt);
		maleRb=(RadioButton) findViewById(R.id.rb_male);
		femaleRb=(RadioButton) findViewById(R.id.rb_female);
		
		brandArr = CarBrandAndModelData.getBrandArr(brdMdlList);
		// When there are no brands, the spinner gets no adapter.
		if (brandArr.length > 0) {
			brandAdpt = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, brandArr);
			brandAdpt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			brandSpn.setAdapter(brandAdpt);
		}
		brandSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String brand = brandArr[position];
				// Models are rebuilt only when the brand changes or no model adapter exists yet.
				// Selecting the same brand again keeps the current model choice.
				if (brand != null && (modelAdpt == null || !brand.equals(carBrand))) {
					carBrand = brand;
					modelArr = CarBrandAndModelData.getModelArr(brand, brdMdlList);
					if (modelArr.length > 0) {
						modelAdpt = new ArrayAdapter<String>(CarDriverApplyCar_twoActivity.this, 
								android.R.layout.simple_spinner_item, modelArr);
						modelAdpt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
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
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Index 0 of the lookup gives the level label and index 2 the seat count. For
				// example, a model whose label is 中级型 sends car_level "1".
				carModel = modelArr[position];
				carType = CarBrandAndModelData.getCarTypeOrPic(json, carBrand, carModel, 0);
				if(carType.equals("基本型")){
					carType = "0";
				}
				if(carType.equals("中级型")){
					carType = "1";
				}
				if(carType.equals("高级型")){
					carType = "2";
				}
				if(carType.equals("豪华型")){
					carType = "3";
				}		
				String sSt=CarBrandAndModelData.getCarTypeOrPic(json, carBrand, carModel, 2);
				// An empty seat value leaves seatNo at its previous value.
				if (sSt != null && !sSt.equals("")) {
					seatNo = Integer.parseInt(sSt);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The saved row uses strArray's layout. Slot 3, the seat count, is not restored here
		// because the model listener supplies it.
		String[] rlsts = db.queryOldData(0);
		if (rlsts[0] != null) {
			String brandName = rlsts[0];
			if (brandName != null) {
				int brandId = CarBrandAndModelData.getSpinnerDefaultCarBrand(brandArr, brandName);
				// The saved brand's models are loaded here, so the brand listener keeps them and
				// the saved model can be selected.
				brandSpn.setSelection(brandId);
				carBrand = brandName;
				modelArr = CarBrandAndModelData.getModelArr(brandName, brdMdlList);
				if (modelArr.length > 0) {
					modelAdpt = new ArrayAdapter<String>(CarDriverApplyCar_twoActivity.this, 
							android.R.layout.simple_spinner_item, modelArr);
					modelAdpt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					modelSpn.setAdapter(modelAdpt);
				}
			}
			
			String model = rlsts[1];
			if (model != null && modelArr != null) {
				// The model can be selected only after the adapter for the saved brand is in
				// place, so this follows the brand restore.
				modelSpn.setSelection(CarBrandAndModelData.getSpinnerDefaultCarsModel(modelArr, model));
			}
			
			// Slots 2, 4, 5 and 6 go back into the text fields as saved, and slot 7 picks the
			// radio button.
			cd_carPriceEdt.setText(rlsts[2]);
			cd_carNumberEdt.setText(rlsts[4]);
			cd_manufactureDateEdt.setText(rlsts[5]);
			idCardAreaEdt.setText(rlsts[6]);
			String sex = rlsts[7];
			if (sex.equals("1")) {
					maleRb.setChecked(true);
				}
			if (sex.equals("0")) {
					femaleRb.setChecked(true);
				}
		}
	}
	
	/**
	 * Removes every whitespace character anywhere in the text, not only at the ends. For example,
	 * "A 12 3" becomes "A123". Null input gives "".
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if(str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}
	
	/**
	 * Backslashes are doubled first, so the backslashes added before quotes are not doubled again.
	 * For example, O'Neil becomes O\'Neil. Null is returned as is, and concatenation then writes
	 * the text null into the payload.
	 */
	private static String escapeJson(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
	}
	
	/**
	 * 验证数据信息
	 */
	public boolean validate() {
		/** 信息验证 **/
		boolean isVali=false;
        // Returns true when any field fails, so the caller submits only on false. Every field is
        // checked even after a failure, so each wrong field shows its own error.
        strArray = new String[8];
        vhcPic = replaceBlank(sp.getString("CDAplVehicle", "").trim());//车辆照片
        driverPic = replaceBlank(sp.getString("CDAplDriver", "").trim());
        drivingLicensePic = replaceBlank(sp.getString("CDAplDrivingLicense", "").trim());
        drivingCertificatePic = replaceBlank(sp.getString("CDAplDrivingCertificate", "").trim());
        idCardPic = replaceBlank(sp.getString("CDAplIdCard", "").trim());
        insurePic = replaceBlank(sp.getString("CDAplInsure", "").trim());
        insure2Pic = replaceBlank(sp.getString("CDAplInsure2", "").trim());
        
 // Photo paths come from shared preferences under the CDApl keys. An empty path leaves the plan's
 // current value, except for the fourth certificate photo, which is reset to empty.
 if(vhcPic != null && vhcPic.length() > 0){
		carDriverPlan.setPhoto_url_1(vhcPic);//设置照片
		}
if(driverPic != null && driverPic.length() > 0){
		carDriverPlan.setDriver_photo_url_1(driverPic);//设置照片
		}
if(drivingLicensePic != null && drivingLicensePic.length() > 0){
	carDriverPlan.setCert_photo_url_1(drivingLicensePic);//设置照片
		}
if(drivingCertificatePic != null && drivingCertificatePic.length() > 0){
	carDriverPlan.setCert_photo_url_2(drivingCertificatePic);//设置照片
		}
if(idCardPic != null && idCardPic.length() > 0){
	carDriverPlan.setDriver_cert_photo_url_1(idCardPic);//设置照片
		}
if(insurePic != null && insurePic.length() > 0){
	carDriverPlan.setCert_photo_url_3(insurePic);//设置照片
		}
if (insure2Pic != null && insure2Pic.length() > 0) {
	carDriverPlan.setCert_photo_url_4(insure2Pic);//设置照片
} else {
	carDriverPlan.setCert_photo_url_4("");//设置照片
}
        
        if (!TextUtils.isEmpty(carBrand)) {
			strArray[0] = carBrand;
		}
        if (!TextUtils.isEmpty(carModel)) {
			strArray[1] = carModel;
		}
		if (seatNo != 0) {
			String seatNoStr = String.valueOf(seatNo);
	        strArray[3] = seatNoStr;
		}
		
		if(TextUtils.isEmpty(cd_carPriceEdt.getText().toString())){
			cd_carPriceEdt.setError("汽车价格不能为空！");
			isVali=true;
		}else {
			String str = replaceBlank(cd_carPriceEdt.getText().toString().trim());
			int price;
			// Text that is not a number becomes 9999999 and is rejected along with prices that are
			// too large. For example, "12000" passes and is stored as typed, while "12k" fails.
			try {
				price=Integer.parseInt(str);
			} catch (NumberFormatException e) {
				price = 9999999;
			}
			if (price >= 9999999) {
				cd_carPriceEdt.setError("汽车价格不正确！");
				isVali=true;
			} else {
				carDriverPlan.setCar_price(str);//设置汽车价格
				strArray[2] = str;
			}
		}
		
		if(TextUtils.isEmpty(cd_carNumberEdt.getText().toString().trim())){
			cd_carNumberEdt.setError("车牌号不能为空！");
			isVali=true;
		}else{
			String str = replaceBlank(cd_carNumberEdt.getText().toString().trim());
			carDriverPlan.setCar_number(str);//设置车牌号
			strArray[4] = str;
		}
		
		if(TextUtils.isEmpty(cd_manufactureDateEdt.getText().toString())){
			cd_manufactureDateEdt.setError("驾龄不能为空！");
			isVali=true;
		}else{
			String str = replaceBlank(cd_manufactureDateEdt.getText().toString().trim());
			int age;
			// Driving years are parsed the same way: text that is not a number becomes 100 and
			// fails the limit of 99.
			try {
				age=Integer.parseInt(str);
			} catch (NumberFormatException e) {
				age = 100;
			}
			if(age > 99){
				cd_manufactureDateEdt.setError("驾龄不正确！");
				isVali=true;
			}else {
				carDriverPlan.setDriver_age(age);
				strArray[5] = str;
			}
		}
		if(TextUtils.isEmpty(idCardAreaEdt.getText().toString())){
			idCardAreaEdt.setError("户口所在地不能为空！");
			isVali=true;
		}else{
			String str = replaceBlank(idCardAreaEdt.getText().toString().trim());
			carDriverPlan.setId_card_area(str);//设置户口所在地
			strArray[6] = str;
		}
		
		if(maleRb.isChecked()){
			strArray[7] = "1";
			sex = "1";
		} else {
			strArray[7] = "0";
			sex = "0";
		}
		// This second check decides the result: the sex code is "0" only when the female button is
		// checked, and "1" otherwise.
		if(femaleRb.isChecked()){
			strArray[7] = "0";
			sex = "0";
		} else {
			strArray[7] = "1";
			sex = "1";
		}
		return isVali;
	}
	
}
