/*
 * Estimates a driver's fare in one of two modes chosen by a radio group: a single trip priced by
 * route distance (selectedCountType "0") or hire by days and hours ("1"). The radio listener
 * stores the mode and swaps which input layout is visible. The count button reads the inputs for
 * the current mode, asks CarDriverSearch to calculate the charge and shows it as "￥…元". The
 * distance comes from the "start_end_distance" preference; onResume reads it and onDestroy blanks
 * it again. Driver name and mobile number arrive as intent extras, and the mobile number
 * identifies the driver in each calculation.
 */
package com.garnerix.activity.carDriver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.biz.CarDriverSearch;

public class FareEstimateActivity extends Activity {
	Button returnButton;
	Button selectMapBtnStart;
	TextView driver_name_txt;
	TextView start_end_distance_txt;
    TextView count_result_txt;
	Button countBtn;
	RadioGroup count_type;
	RadioButton count_type_1;
	RadioButton count_type_2;
	DatePicker startDatePicker;
	Button priceTableBtn;
	TimePicker startTimePicker;
	DatePicker endDatePicker;
	TimePicker endTimePicker;
	EditText dayEt;
	EditText hourEt;
    EditText otherChangeEdit;
    private TableLayout onceTbltl;
    private LinearLayout alldayll;
    /**
     * Starts as the single-trip mode and changes only when the radio group reports a new checked
     * button.
     */
    private String selectedCountType = "0";
    private SharedPreferences sp = null;
    /**
     * Set only from preferences in onResume; stays null until a non-empty distance has been
     * stored.
     */
    private String startEndDistance;
    private String driverName;
    private String driverMobileNo;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens, even though it has several text
		// fields.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.search_car_driver_fare_estimate);
		driverName = this.getIntent().getStringExtra("driver_name");
		driverMobileNo = this.getIntent().getStringExtra("driver_moblie_no");
		alldayll = (LinearLayout)findViewById(R.id.alldayll);
		onceTbltl = (TableLayout)findViewById(R.id.tableLayout1);
		driver_name_txt = (TextView)findViewById(R.id.driver_name_txt);
		driver_name_txt.setText(driverName);
		start_end_distance_txt = (TextView)findViewById(R.id.start_end_distance_txt);
		count_result_txt = (TextView)findViewById(R.id.count_result_txt);
		otherChangeEdit = (EditText)findViewById(R.id.otherChangeEdit);
		dayEt = (EditText)findViewById(R.id.useDay_carDrvEdt);
		hourEt = (EditText)findViewById(R.id.useHour_carDrvEdt);
		sp = FareEstimateActivity.this.getSharedPreferences("com.northdoo.garnerix", Context.MODE_PRIVATE); 
		returnButton = (Button) findViewById(R.id.returnButton);
        returnButton.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {

            	FareEstimateActivity.this.finish();
            }
        });
        
        
        priceTableBtn = (Button) findViewById(R.id.priceTableBtn);
        priceTableBtn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent(FareEstimateActivity.this, ShowPriceTableActivity.class);
            	intent.putExtra("driver_moblie_no",driverMobileNo);
            	startActivity(intent);
            }
        });
        
        
        selectMapBtnStart = (Button) findViewById(R.id.selectMapBtnStart);
        selectMapBtnStart.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
            	// No result comes back through the intent; instead, onResume reads
            	// "start_end_distance" from the shared preferences when this screen is shown
            	// again.
            	Intent intent = new Intent(FareEstimateActivity.this, MapRouteDistanceActivity.class);
            	startActivity(intent);
            }
        });
        
        count_type = (RadioGroup) findViewById(R.id.count_type);
        // Registered before count_type_1 and count_type_2 are looked up. The listener reads them
        // only on a later change of selection, by which time both are set.
        count_type.setOnCheckedChangeListener(countTypeRadio);
        count_type_1 = (RadioButton) findViewById(R.id.count_type_1);
        count_type_2 = (RadioButton) findViewById(R.id.count_type_2);
        countBtn = (Button) findViewById(R.id.countBtn);
        countBtn.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
            	CarDriverSearch cdSearch = new CarDriverSearch();
            	String otherFee = otherChangeEdit.getText().toString();
            	if(selectedCountType.equals("0")){
            		// In single-trip mode a blank extra fee counts as zero, and no calculation is
            		// made until a distance is known.
            		if(otherFee.equals("")){
            			otherFee="0";
            		}
            		if(startEndDistance!=null && !startEndDistance.equals("")){
            			String chargeValue = cdSearch.calculateOnceTimeDriverCarFee(driverMobileNo, startEndDistance,otherFee);
            			count_result_txt.setText("￥"+chargeValue+"元");
            		}else{
            			Toast.makeText(FareEstimateActivity.this, "请点击图选按钮，设置起点终点并计算距离！", Toast.LENGTH_LONG).show();
            		}
            	}
            	if(selectedCountType.equals("1")){
            		String day = dayEt.getText().toString();
            		String hour = hourEt.getText().toString();
               		// A toast appears only when days, hours and extra fee are all blank. Any one
               		// filled field is enough, and the others default to "0", so day "2" with hour
               		// and fee blank is calculated as 2, 0, 0.
               		if(day.equals("") && hour.equals("") && otherFee.equals("")){
               			Toast.makeText(FareEstimateActivity.this, "请填租用写时间！", Toast.LENGTH_LONG).show();
            		}else{
            			if(day.equals("")){
            				day = "0";
            			}
            			if(hour.equals("")){
            				hour = "0";
            			}
            			if(otherFee.equals("")){
                			otherFee="0";
                		}
            			String chargeValue = cdSearch.calculateAllDayDriverCarFee(driverMobileNo, day, hour, otherFee);
            			count_result_txt.setText("￥"+chargeValue+"元");
            		}
            	}
            }
        });
	}
	
	protected void onResume() {
		String start_end_distance = sp.getString("start_end_distance", "");
		// A blank value leaves the last distance and its label in place instead of clearing them.
		if(!start_end_distance.equals("")){
			startEndDistance = start_end_distance;
			start_end_distance_txt.setText(start_end_distance+"公里");
		}
		super.onResume();
	}
	
	protected void onDestroy() {
		// Clearing the key stops the next estimate screen from starting with this route's
		// distance.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("start_end_distance", "");
		editor.commit();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键关闭当前页面
			FareEstimateActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private RadioGroup.OnCheckedChangeListener countTypeRadio = new RadioGroup.OnCheckedChangeListener() {
	    public void onCheckedChanged(RadioGroup group, int checkedId) {
	      // Each branch records the mode and shows only its own inputs: the table of single-trip
	      // fields or the day/hour layout.
	      if (checkedId == count_type_1.getId()) {
	    	  selectedCountType = "0";
	    	  onceTbltl.setVisibility(View.VISIBLE);
	    	  alldayll.setVisibility(View.GONE);
	      } else if (checkedId == count_type_2.getId()) {
	    	  selectedCountType = "1";
	    	  onceTbltl.setVisibility(View.GONE);
	    	  alldayll.setVisibility(View.VISIBLE);
	      }
	    }
	};
}
