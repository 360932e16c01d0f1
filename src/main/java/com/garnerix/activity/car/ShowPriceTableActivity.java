/*
 * Shows a price table for one car: onCreate reads the car id from the launching intent and fetches
 * the price record through MydcbDriverSet.searchCarPrice. Each price field of that record passes
 * through formatPriceStr and is written into a TextView of the layout. The return button and the
 * back key both close the screen.
 */
package com.garnerix.activity.car;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garnerix.R;
import com.garnerix.bean.MydcbPriceCarList;
import com.garnerix.biz.myDCB.MydcbDriverSet;

import java.text.DecimalFormat;

public class ShowPriceTableActivity extends Activity {
	private Button returnButton;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_car_price_table);
		
		// The "car_id" extra must hold a decimal integer string; a missing or non-numeric value
		// makes parseInt throw, and the screen fails to open.
		String carIdStr = this.getIntent().getStringExtra("car_id");
		int carId = Integer.parseInt(carIdStr);
		// Every field below is read from this record without a null check, so the lookup has to
		// return a record.
		MydcbPriceCarList mdpBean = MydcbDriverSet.searchCarPrice(carId);
		
		TextView start_price_txt = (TextView)findViewById(R.id.start_price_txt);
		start_price_txt.setText(formatPriceStr(mdpBean.getPremium()));
		TextView per_day_price_txt = (TextView)findViewById(R.id.per_day_price_txt);
		per_day_price_txt.setText(formatPriceStr(mdpBean.getPoundage()));
		TextView per_km_price_txt = (TextView)findViewById(R.id.per_km_price_txt);
		per_km_price_txt.setText(formatPriceStr(mdpBean.getDeposit()));
		TextView hours_price_txt = (TextView)findViewById(R.id.hours_price_txt);
		hours_price_txt.setText(formatPriceStr(mdpBean.getPer_km_price()));
		TextView premium_txt = (TextView)findViewById(R.id.premium_txt);
		premium_txt.setText(formatPriceStr(mdpBean.getPer_hours_price()));
		TextView monday_price_txt = (TextView)findViewById(R.id.monday_price_txt);
		monday_price_txt.setText(formatPriceStr(mdpBean.getMonday_price()));
		TextView tuesday_price_txt = (TextView)findViewById(R.id.tuesday_price_txt);
		tuesday_price_txt.setText(formatPriceStr(mdpBean.getTuesday_price()));
		TextView wednesday_price_txt = (TextView)findViewById(R.id.wednesday_price_txt);
		wednesday_price_txt.setText(formatPriceStr(mdpBean.getWednesday_price()));
		TextView thursday_price_txt = (TextView)findViewById(R.id.thursday_price_txt);
		thursday_price_txt.setText(formatPriceStr(mdpBean.getThursday_price()));
		TextView friday_price_txt = (TextView)findViewById(R.id.friday_price_txt);
		friday_price_txt.setText(formatPriceStr(mdpBean.getFriday_price()));
		TextView saturday_price_txt = (TextView)findViewById(R.id.saturday_price_txt);
		saturday_price_txt.setText(formatPriceStr(mdpBean.getSaturday_price()));
		TextView sunday_price_txt = (TextView)findViewById(R.id.sunday_price_txt);
		sunday_price_txt.setText(formatPriceStr(mdpBean.getSunday_price()));
		returnButton = (Button)findViewById(R.id.returnButton); 
		returnButton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {

			    ShowPriceTableActivity.this.finish();
			}
		});
	}
	
	/**
	 * Turns a numeric price string into the displayed form with two decimals. Null or empty input
	 * gives "￥0.00元", while "12.5" is parsed to 12.5, formatted by the "0.00" pattern to "12.50"
	 * and returned as "￥12.50元". Extra digits are rounded, so "3.456" shows as "3.46". Text that
	 * Double.parseDouble rejects throws NumberFormatException.
	 */
	public String formatPriceStr(String orgPriceStr){
		String newPriceStr = "￥0.00元";
		DecimalFormat priceFormater=new DecimalFormat("0.00");
	    if(orgPriceStr!=null && !orgPriceStr.equalsIgnoreCase("")){
	    	double newPriceDobule = Double.parseDouble(orgPriceStr);
	    	String formatedStr = priceFormater.format(newPriceDobule);
	    	if(formatedStr!=null && !formatedStr.equalsIgnoreCase("")){
	    		newPriceStr = "￥"+formatedStr+"元";
	    	}
	    }
	    return newPriceStr;
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity, and the event is still handed to the superclass
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键关闭当前页面
			ShowPriceTableActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
