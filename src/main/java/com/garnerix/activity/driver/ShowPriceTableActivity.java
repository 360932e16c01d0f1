/*
 * Shows up to four start prices for the driver whose mobile number comes in the intent extra
 * "driver_moblie_no". onCreate asks MydcbDriverSet.searchDriverPrice for a list and fills
 * price1_txt to price4_txt from entries 0 to 3 in list order. getPriceString formats each entry's
 * start price as a yuan string. Entries past the fourth are never shown, and a text view with no
 * matching entry keeps its layout text.
 */
package com.garnerix.activity.driver;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garnerix.R;
import com.garnerix.bean.MydcbPriceDriverList;
import com.garnerix.biz.myDCB.MydcbDriverSet;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * @Descripition  显示司机价格列表
 */
public class ShowPriceTableActivity extends Activity{

	/**
	 * Each view is looked up only when the list has an entry for it, so with a shorter list the
	 * later fields stay null.
	 */
	private TextView price1_txt,price2_txt,price3_txt,price4_txt;
	private Button returnButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_driver_price_table);
		
		String currUserMobile = getIntent().getStringExtra("driver_moblie_no");
		MydcbDriverSet mdSet = new MydcbDriverSet();
		ArrayList<MydcbPriceDriverList> mdpBeanList = mdSet.searchDriverPrice(currUserMobile);
		
		// Each block checks the list size before get(i), because a shorter list would throw
		// IndexOutOfBoundsException; a null entry falls back to the zero price string.
		if(mdpBeanList.size() > 0){
			price1_txt = (TextView)this.findViewById(R.id.price1_txt);
			
			MydcbPriceDriverList csrObj = mdpBeanList.get(0);
			String startPriceStr ="￥0.00元";
			if(csrObj != null){
				startPriceStr = getPriceString(mdpBeanList.get(0));
			}
			price1_txt.setText(startPriceStr);
		}
		
		if(mdpBeanList.size() > 1){
			price2_txt = (TextView)this.findViewById(R.id.price2_txt);
			MydcbPriceDriverList csrObj = mdpBeanList.get(1);
			String startPriceStr ="￥0.00元";
			if(csrObj != null){
				startPriceStr = getPriceString(mdpBeanList.get(1));
			}
			price2_txt.setText(startPriceStr);
		}
		
		if(mdpBeanList.size() > 2){
			price3_txt = (TextView)this.findViewById(R.id.price3_txt);
			MydcbPriceDriverList csrObj = mdpBeanList.get(2);
			String startPriceStr ="￥0.00元";
			if(csrObj != null){
				startPriceStr =getPriceString(mdpBeanList.get(2)) ;
			}
			price3_txt.setText(startPriceStr);
		}
		
		
		if(mdpBeanList.size() > 3){
			price4_txt = (TextView)this.findViewById(R.id.price4_txt);
			MydcbPriceDriverList csrObj = mdpBeanList.get(3);
			String startPriceStr ="￥0.00元";
			if(csrObj != null){
				startPriceStr = getPriceString(mdpBeanList.get(3));
			}
			price4_txt.setText(startPriceStr);
		}
		
		
        returnButton = (Button)this.findViewById(R.id.returnButton);
        returnButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
        });
	}
	
	/**
	 * Returns "￥", then the start price with two decimals, then "元"; for example "12.5" gives
	 * "￥12.50元" and "3" gives "￥3.00元". A null start price keeps the "￥0.00元" default, and a
	 * non-numeric one makes Double.parseDouble throw NumberFormatException.
	 */
	public String getPriceString(MydcbPriceDriverList csrObj){
		String startPriceStr ="￥0.00元";
		DecimalFormat priceFormater = new DecimalFormat("#0.00");
		
		if(csrObj.getStart_price() != null){
			double valueDobule = Double.parseDouble(csrObj.getStart_price());
			startPriceStr = "￥"+ priceFormater.format(valueDobule) +"元";
		}
		
		return startPriceStr;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back finishes the activity, and the event is still passed on to the default handler.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		finish();          	
    	}
		return super.onKeyDown(keyCode, event);
	}
}
