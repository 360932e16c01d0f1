/*
 * Estimates the fare for one driver, whose name and mobile number arrive as intent extras. The
 * distance is not entered here: onResume reads it from the start_end_distance preference key, and
 * onDestroy clears that key. The count button joins the start date and time from the pickers, the
 * optional other fee and that distance. It passes them with the mobile number to
 * CarDriverSearch.calculateDriverFee and shows the returned string. The price-table and route
 * buttons open other screens without finishing this one.
 */
package com.garnerix.activity.driver;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.activity.carDriver.MapRouteDistanceActivity;
import com.garnerix.biz.CarDriverSearch;

import java.util.Calendar;
import java.util.TimeZone;

public class FareEstimateActivity extends Activity {
	/**
	 * The preferences file shared with the other screens; only start_end_distance is used here.
	 */
	private SharedPreferences sp = null;

	// 司机名称
	private String driverName;
	private String driverMobileNo;
	// 两点间路线计算的公里数
	private String startEndDistance;
	// 司机姓名显示
	TextView driver_name_txt;
	TextView start_end_distance_txt;
	TextView count_result_txt;
	
	RadioGroup count_type;
	RadioButton count_type_1;
	RadioButton count_type_2;

	// 计算按钮
	Button countBtn;
	Button returnButton;
	Button priceTableBtn;
	// 地图计算路径
	Button selectMapBtnStart;

	// 其他费用
	EditText otherChangeEdit;
	// 起始时间
	DatePicker startDatePicker;
	TimePicker startTimePicker;
	// 结束时间
	DatePicker endDatePicker;
	TimePicker endTimePicker;


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.search_driver_fare_estimate);

		driverName = getIntent().getStringExtra("driver_name");
		// The extra key is spelled "driver_moblie_no", as ShowPriceTableActivity is also sent it.
		// If the extra is absent, null is passed on to the fee calculation.
		driverMobileNo = getIntent().getStringExtra("driver_moblie_no");

		driver_name_txt = (TextView) findViewById(R.id.driver_name_txt);
		driver_name_txt.setText(driverName);

		start_end_distance_txt = (TextView) findViewById(R.id.start_end_distance_txt);
		count_result_txt = (TextView) findViewById(R.id.count_result_txt);
		
		otherChangeEdit = (EditText) findViewById(R.id.otherChangeEdit);
		
		startDatePicker = (DatePicker) findViewById(R.id.startDatePicker);
		startTimePicker = (TimePicker) findViewById(R.id.startTimePicker);
		startTimePicker.setIs24HourView(true);

		// Only the time picker is preset to the current local time; the date picker keeps its own
		// default.
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		startTimePicker.setCurrentHour(hour);
		startTimePicker.setCurrentMinute(minute);

		sp = getSharedPreferences("com.northdoo.garnerix"
				, 0);
		
		returnButton = (Button) findViewById(R.id.returnButton);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		priceTableBtn = (Button) findViewById(R.id.priceTableBtn);
		priceTableBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FareEstimateActivity.this,
						ShowPriceTableActivity.class);
				// The price table is looked up by the driver's mobile number alone.
				intent.putExtra("driver_moblie_no", driverMobileNo);
				startActivity(intent);
			}
		});

		selectMapBtnStart = (Button) findViewById(R.id.selectMapBtnStart);
		selectMapBtnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FareEstimateActivity.this,
						MapRouteDistanceActivity.class);
				startActivity(intent);
			}
		});

		countBtn = (Button) findViewById(R.id.countBtn);
		countBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				CarDriverSearch cdSearch = new CarDriverSearch();
				// Built as "year-month-day hour:minute" with no zero padding. DatePicker months
				// start at 0, hence the +1: a month index of 0 gives "1", and minute 5 gives ":5",
				// not ":05".
				String startDateTime = String.valueOf(startDatePicker.getYear())
						+ "-"
						+ (startDatePicker.getMonth() + 1) + "-"
						+ startDatePicker.getDayOfMonth() + " "
						+ startTimePicker.getCurrentHour() + ":"
						+ startTimePicker.getCurrentMinute();
				
				// An empty field means no other fee. Text that does not parse shows a toast and
				// ends the click before anything is computed.
				double otherFee = 0.0;

				String otherFeeStr = otherChangeEdit.getText().toString();
				if (!otherFeeStr.equals("")) {
					try {
						otherFee = Double.parseDouble(otherFeeStr);
					} catch (NumberFormatException e) {
						Toast.makeText(FareEstimateActivity.this,
								"请输入正确的其他费用！", Toast.LENGTH_LONG).show();
						return;
					}
				}

				// Stays 0 when no distance has been stored, for example before the route screen
				// has been used.
				double distanceValue = 0.0;
				if (startEndDistance != null && !startEndDistance.equals("")) {
					distanceValue = Double.parseDouble(startEndDistance);
				}

				boolean selectFlag = true;
				// 判断起始地目的地是否有值
				if (distanceValue == 0) {
					selectFlag = false;
					Toast.makeText(FareEstimateActivity.this,
							"请点击图选按钮，设置起点终点并计算距离！", Toast.LENGTH_LONG).show();
				}

				if (selectFlag) {
					// The fee is computed by CarDriverSearch from the mobile number, kilometres,
					// start time and other fee. Its string is shown between a currency sign and
					// the unit.
					String chargeValue = cdSearch.calculateDriverFee(
							driverMobileNo, distanceValue, startDateTime,
							otherFee);

					count_result_txt.setText("￥" + chargeValue + "元");
				}
			}
		});
		
	}

	@Override
	protected void onResume() {
		// Read on every resume, so a distance stored while another screen was in front shows on
		// return. An empty value keeps the previous distance.
		String start_end_distance = sp.getString(
				"start_end_distance", "");
		if (!start_end_distance.equals("")) {
			startEndDistance = start_end_distance;
			start_end_distance_txt
					.setText(start_end_distance + "公里");
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		SharedPreferences.Editor editor = sp.edit();
		// Cleared so a later estimate does not start with this route's distance.
		editor.putString("start_end_distance",
				"");
		editor.commit();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FareEstimateActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
