/*
 * Collects the second step of a driver application (sex, driving age and household area),
 * validates it and submits it with photo URLs to the server. onCreate restores earlier input
 * through initEditText and reads the mobile number from preferences. If the intent carries
 * "picArr", the submission is treated as an edit, and element 4 of that array gives the record id.
 * On a tap, validate fills driverPlan and strArray, then a background thread saves strArray, sends
 * the request and reads "code". handler1 reports the result on the main thread, and code "2"
 * clears the stored photo data and opens DevelopPlanActivity.
 */
package com.garnerix.activity.myDCB.devPlan.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.activity.myDCB.DevelopPlanActivity;
import com.garnerix.bean.Driver;
import com.garnerix.biz.myDCB.DevPlan;
import com.garnerix.db.LocationDatabase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * 个人驾车申请界面(除照片外的表单信息输入)
 */
public class DriverApplyCar_twoActivity extends Activity {

	/**
	 * Holds the last entered form values under kind 2; initEditText reads them back and the submit
	 * thread writes them.
	 */
	private LocationDatabase db;
	private Button sureBtn, returnBtn;
	private ProgressDialog dialog;
	// 步骤二:性别、驾龄、用户所在地
	private EditText d_sexEdt, d_driverAgeEdt, d_idCardAreaEdt;
	// 性别选择
	private RadioButton femaleRb,maleRb;
	/**
	 * Supplies "mobile_no" and the four uploaded photo URLs read by validate; the URL and local
	 * path keys are emptied after a successful submission.
	 */
	SharedPreferences sp;
	private String mobile;
	// 拍照上传的4张图片:注意顺序为 : 驾照,行车证，身份证,保险单,
	private String driverPic, drivingLicensePic, idCardPic, insurePic;

	// 值为"2"时表示从修改界面提交
	private String updateInfo = "";

	private String ImageabslPath = "";

	/**
	 * 从修改界面传入的信息
	 */
	private String[] valueArr;
	/**
	 * Filled by validate on the main thread and read by the submit thread to build the request.
	 */
	private Driver driverPlan = new Driver();
	/**
	 * "1" means male and "0" means female; it defaults to male and is changed by the radio
	 * listeners and by initEditText.
	 */
	private String sex = "1";
	/**
	 * Slot 0 holds the area, slot 1 the sex and slot 2 the age text, the same layout that
	 * queryOldData(2) returns to initEditText.
	 */
	private String[] strArray;
	private String idstr;

	/**
	 * Created on the main thread, so the submit thread posts here to touch the UI. what 0 means a
	 * reply that could not be parsed and 1 means success; anything else (2) means rejected. Only
	 * the failure cases re-enable the button.
	 */
	private Handler handler1 = new Handler() {

		public void handleMessage(Message msg) {
			dialog.cancel();
			switch (msg.what) {
			case 0:
				sureBtn.setEnabled(true);
				Toast.makeText(DriverApplyCar_twoActivity.this,
						"服务器连接失败啦!", Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(DriverApplyCar_twoActivity.this, "提交信息成功!",
						Toast.LENGTH_LONG).show();
				break;
			default:
				sureBtn.setEnabled(true);
				Toast.makeText(DriverApplyCar_twoActivity.this, "提交申请信息失败!",
						Toast.LENGTH_LONG).show();
				break;

			}
		}

	};
	/**
	 * Any message sent here opens DevelopPlanActivity and closes this screen. It is not sent at
	 * present, as the code "2" path opens that screen itself.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent = new Intent(DriverApplyCar_twoActivity.this,
					DevelopPlanActivity.class);
			startActivity(intent);
			finish();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_applycar_two);
		db = new LocationDatabase(this);
		initEditText();

		// 得到个人保存的mobile号
		sp = getSharedPreferences("com.northdoo.garnerix",
				Context.MODE_PRIVATE);
		mobile = sp.getString("mobile_no", "");
		// 看是否为修改页面跳转过来：揣带了图片的下载url
		if (getIntent().getStringArrayExtra("picArr") != null) {
			updateInfo = getIntent().getStringExtra("updateInfo");
			valueArr = getIntent().getStringArrayExtra("picArr");
			// picArr must have at least five elements, or this index throws.
			if (valueArr[4] != null) {
				idstr = valueArr[4];
			}
		}
		// 提交按钮
		sureBtn = (Button) findViewById(R.id.commitBtn_driverApply);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled before validating so a second tap can't start another
				// submission; the else branch below or handler1 re-enables it.
				showDialog();
				sureBtn.setEnabled(false);
				// validate returns true when the form is invalid.
				boolean isVali = validate();
				if (!isVali) {
					// 进行网络获取数据
					new Thread() {
						public void run() {
							// 存储个人当地基本信息进入本地数据库中
							db.insertDevelopPlan(2, strArray);
							String Strpeople = "";
							// 判断用户修改后提交或是直接提交的图片信息
							if (updateInfo != null && updateInfo.equals("2")) {
								if (idstr != null) {
									// idstr must be a decimal integer or parseInt throws.
									int id = Integer.parseInt(idstr);
									// 修改的情况下把数据库中的ID传过去
									Strpeople = "{"
											+ "'id_card_area':" + "'"
											+ driverPlan.getId_card_area().replace("\\", "\\\\").replace("'", "\\'") + "',"
											+ "'driver_age':" + "'"
											+ driverPlan.getDriver_age() + "',"
											+ "'sex':" + "'"
											+ sex + "'," // 0.女性 1.男性
											+ "'id':" + "'" + id + "',"
											+ "'photo_url_1':" + "'"
											+ driverPlan.getPhoto_url_1() + "',"
											+ "'cert_photo_url_1':" + "'','cert_photo_url_2':" + "'"
											+ driverPlan.getCert_photo_url_2() + "',"
											+ "'cert_photo_url_3':" + "'','source_channel':" + "'3'}";
								} else {
									// In edit mode there is no id to send, so the request is
									// abandoned, failure is reported and the screen closes.
									Message msg = new Message();
									msg.what = 2;
									handler1.sendMessage(msg);
									finish();
									return;
								}
							} else {
								// Builds a single-quoted JSON-like text. The area has backslashes
								// doubled first and quotes escaped after, so the added backslashes
								// aren't doubled again: a'b\ becomes a\'b\\.
								Strpeople = "{" + "'id_card_area':" + "'"
										+ driverPlan.getId_card_area().replace("\\", "\\\\").replace("'", "\\'") + "',"
										+ "'driver_age':" + "'"
										+ driverPlan.getDriver_age() + "',"
										+ "'sex':" + "'"
										+ sex + "'," + "'photo_url_1':" + "'"
										+ driverPlan.getPhoto_url_1() + "',"
										+ "'cert_photo_url_1':" + "'','cert_photo_url_2':" + "'"
										+ driverPlan.getCert_photo_url_2() + "',"
										+ "'cert_photo_url_3':" + "'','source_channel':" + "'3'}";
							}

							String state = DevPlan.applyJoinDriver(mobile,
									Strpeople);
							JSONObject jsonObj = null;

							// Stays "" when parsing fails, so neither branch below runs and only
							// message 0 is sent.
							String result = "";
							try {
								jsonObj = new JSONObject(state);
								result = jsonObj.getString("code").toString();

							} catch (JSONException e) {
								e.printStackTrace();
								Message msg = new Message();
								msg.what = 0;
								handler1.sendMessage(msg);
							}
							// "2" is the success code.
							if (result.equals("2")) {
								// 成功了
								Message msg = new Message();
								msg.what = 1;
								handler1.sendMessage(msg);
								Intent intent = new Intent();
								intent.setClass(
										DriverApplyCar_twoActivity.this,
										DevelopPlanActivity.class);

								dialog.cancel();
								// 清空chebao_db的信息和本地sp保存图片绝对路径
								SharedPreferences.Editor editor = sp.edit();
								// Empties the four uploaded URL keys and the four local path keys
								// so a later application starts without photos, and stores "2"
								// under usertypes.
								editor.putString("DAplDriver", "");
								editor.putString("DAplDrivingLicense", "");
								editor.putString("DAplIdCard", "");
								editor.putString("DAplInsure", "");
								editor.putString("LocalDAplDriver", "");
								editor.putString("LocalDAplDrivingLicense", "");
								editor.putString("LocalDAplIdCard", "");
								editor.putString("LocalDAplInsure", "");
								editor.putString("usertypes", "2");
								editor.commit();
								// Opens the database only for the delete and closes it right
								// after.
								db.open();
								db.deleteAllDriverApplyInfo();
								db.close();

								startActivity(intent);

								finish();
							}
							// Code "4" means the server has no such user. It and any other code
							// take the failure path of handler1.
							if (!result.equals("2") && jsonObj != null && jsonObj.has("code")) { // 没有用户信息
								Message msg = new Message();
								msg.what = 2;
								handler1.sendMessage(msg);
							}

						}
					}.start();
				} else {
					sureBtn.setEnabled(true);
					Toast.makeText(DriverApplyCar_twoActivity.this, "请填写正确信息！",
							Toast.LENGTH_SHORT).show();
					dialog.cancel();
				}
			}
		});

		// 设置性别选择事件
		maleRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// 性别保存为1个字符，男性为“1”、女性为“0”
				if(isChecked) {
					sex = "1";
				}else{
					sex = "0";
				}
			}
		});
		// When the choice moves from male to female, the male uncheck and the female check both
		// write "0", so callback order does not matter.
		femaleRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// 性别保存为1个字符，男性为“1”、女性为“0”
				if(isChecked) {
					sex = "0";
				}else{
					sex = "1";
				}
			}
		});

	}

	/**
	 * Each call makes a new dialog and stores it in the field that handler1 cancels. Because it is
	 * cancelable, dismissing it does not stop the submission thread.
	 */
	private void showDialog() {
		dialog = new ProgressDialog(DriverApplyCar_twoActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("进度状态");
		dialog.setMessage("正在提交您的申请至服务器,请您稍等片刻...");
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.show();

	}

	/**
	 * Must run after setContentView and after db is created. rlsts[0] being null means nothing is
	 * saved. A saved sex that is empty falls back to "1", and one that is neither "0" nor "1"
	 * checks no button.
	 */
	public void initEditText() {
		// 步骤二:性别、驾龄、用户所在地EditText初始化
		d_driverAgeEdt = (EditText) findViewById(R.id.d_driverAgeEdt);
		d_idCardAreaEdt = (EditText) findViewById(R.id.d_idCardAreaEdt);

		// 性别选择
		maleRb = (RadioButton) findViewById(R.id.rb_male);
		femaleRb = (RadioButton) findViewById(R.id.rb_female);

		// 从chebao_db数据库中得到用户上次编辑信息（户口所在地、性别、驾龄）
		String[] rlsts = db.queryOldData(2);
		if (rlsts[0] != null) {
			// 性别恢复
			sex = rlsts[1];
			if(sex != null && sex.length() > 0){
				if(sex.equals("0")) femaleRb.setChecked(true);
				if(sex.equals("1")) maleRb.setChecked(true);
			}else {
				sex = "1";
			}

			d_driverAgeEdt.setText(rlsts[2]);
			d_idCardAreaEdt.setText(rlsts[0]);
		}
	}

	/**
	 * 去空格
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// \s* also matches empty runs and already covers tab, CR and LF, so all whitespace
			// goes, inside the text too: " a b\t" becomes "ab". A null input returns "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * 当个人用户注册创建手机动窗体信息之前，进行先验工作
	 * 
	 * @return false:代表表格填写正确 true,代表表格填写不正确
	 */
	public boolean validate() {
		// Every check runs even after one fails, so each bad field shows its own error.
		boolean isVali = false;
		// A new array is made on each call; slots for invalid fields stay null.
		strArray = new String[3];// 存储个人用户信息到chebao_db中
		strArray[1] = sex;

		// 从sp中得到个人加盟的四张图片地址
		driverPic = replaceBlank(sp.getString("DAplDriver", "").trim());
		drivingLicensePic = replaceBlank(sp.getString("DAplDrivingLicense", "")
				.trim());
		idCardPic = replaceBlank(sp.getString("DAplIdCard", "").trim());
		insurePic = replaceBlank(sp.getString("DAplInsure", "").trim());
		// 设置个人加盟的四张图片地址
		if (driverPic != null && driverPic.length() > 0) {
			driverPlan.setPhoto_url_1(driverPic);
		}
		if (drivingLicensePic != null && drivingLicensePic.length() > 0) {
			driverPlan.setCert_photo_url_2(drivingLicensePic);
		}
		if (idCardPic != null && idCardPic.length() > 0) {
			driverPlan.setCert_photo_url_1(idCardPic);
		}
		if (insurePic != null && insurePic.length() > 0) {
			driverPlan.setCert_photo_url_3(insurePic);
		} else {
			driverPlan.setCert_photo_url_3("");
		}

		// 验证驾龄信息
		if (TextUtils.isEmpty(d_driverAgeEdt.getText().toString())) {
			d_driverAgeEdt.setError("驾龄不能为空！");
			isVali = true;
		} else {
			String ageStr = replaceBlank(d_driverAgeEdt.getText().toString()
					.trim());
			int age;
			try {
				age = Integer.parseInt(ageStr);
			} catch (NumberFormatException e) {
				// Text that is not a number maps to 99 so the range check rejects it. "1 2"
				// becomes "12" after replaceBlank and is accepted, while 99 or more is rejected.
				age = 99;
			}
			if (age >= 99) {
				d_driverAgeEdt.setError("驾龄不正确！");
				isVali = true;
			} else {
				driverPlan.setDriver_age(age);
				strArray[2] = ageStr;
			}
		}
		// 验证户口所在地信息
		if (TextUtils.isEmpty(d_idCardAreaEdt.getText().toString())) {
			d_idCardAreaEdt.setError("户口所在地不能为空！");
			isVali = true;
		} else {
			// Whitespace is removed throughout the area, not just at its ends.
			String str = replaceBlank(d_idCardAreaEdt.getText().toString()
					.trim());
			driverPlan.setId_card_area(str);
			strArray[0] = str;
		}

		return isVali;
	}

}
