/*
 * Shows the price table of one driver's car, looked up by the mobile number in the launching
 * intent. onCreate asks MydcbDriverSet for the price bean and fills four text views, for the
 * start, per-km, per-day and hourly prices. Each price is formatted to two decimals between "￥"
 * and "元", and a missing price shows as zero.
 */
package com.garnerix.activity.carDriver;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garnerix.R;
import com.garnerix.bean.MydcbCarDrivcePriportListBean;
import com.garnerix.biz.myDCB.MydcbDriverSet;

import java.text.DecimalFormat;

public class ShowPriceTableActivity extends Activity {
	private Button returnButton;	//返回按钮
	private TextView start_price_txt;	//起步价
	private TextView per_km_price_txt;	//公里价
	private TextView per_day_price_txt;	//日租价
	private TextView hours_price_txt;	//时租价
	private TextView return_price_txt;	//返程价
	private TextView super_hours_price_txt;	//超时价
	private TextView super_km_price_txt;	//超公里价
	private TextView night_price_txt;		//夜间价
	
	
	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.search_car_driver_price_table); 
		
		// The integer part has at least one digit: 12.5 gives "12.50", 0.5 gives "0.50".
		DecimalFormat priceFormater = new DecimalFormat("#0.00");  //价格格式化
		// The extra key must match the caller exactly as spelled; the number goes straight to
		// searchDriverCarPrice.
		String driverMobileNo = getIntent().getStringExtra("driver_moblie_no");
		
		MydcbDriverSet mds = new MydcbDriverSet();
		MydcbCarDrivcePriportListBean mdpBean = mds.searchDriverCarPrice(driverMobileNo);	  //获取司机车的价格详细		  
				
		//起步价
		start_price_txt=(TextView)findViewById(R.id.start_price_txt);	
		// A null price stays "￥0.00元"; otherwise the text must parse as a double, and "35" gives
		// "￥35.00元".
		String startPriceStr = "￥0.00元";		
		// valueDobule is reused for each price and reset to 0 before each one.
		double valueDobule = 0.0D;
		if(mdpBean.getStart_price()!=null){
			valueDobule = Double.parseDouble(mdpBean.getStart_price());
			startPriceStr = "￥"+priceFormater.format(valueDobule)+"元";
		}
		start_price_txt.setText(startPriceStr);	 
		
		//公里价
		per_km_price_txt=(TextView)findViewById(R.id.per_km_price_txt);	
		String perKmPriceStr = "￥0.00元";		
		valueDobule = 0.0D;
		if(mdpBean.getPer_km_price()!=null){
			valueDobule = Double.parseDouble(mdpBean.getPer_km_price());
			perKmPriceStr = "￥"+priceFormater.format(valueDobule)+"元";
		}
		per_km_price_txt.setText(perKmPriceStr);
		
		//日租价
		per_day_price_txt=(TextView)findViewById(R.id.per_day_price_txt);	
		String perDayPriceStr = "￥0.00元";		
		valueDobule = 0.0D;		
		if(mdpBean.getPer_day_price()!=null){
			valueDobule = Double.parseDouble(mdpBean.getPer_day_price());
			perDayPriceStr = "￥"+priceFormater.format(valueDobule)+"元";
		}
		per_day_price_txt.setText(perDayPriceStr);
		
		//时租价
		hours_price_txt=(TextView)findViewById(R.id.hours_price_txt);	
		String hoursPriceStr = "￥0.00元";		
		valueDobule = 0.0D;
		if(mdpBean.getHours_price()!=null){
			valueDobule = Double.parseDouble(mdpBean.getHours_price());
			hoursPriceStr = "￥"+priceFormater.format(valueDobule)+"元";
		}
		hours_price_txt.setText(hoursPriceStr);
		
		/*
		 * 返回
		 */
		returnButton = (Button) findViewById(R.id.returnButton);
		returnButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				  finish();		
			}
		});
	}  
	
	 public boolean onKeyDown(int keyCode, KeyEvent event)
	  {
	      if (keyCode == KeyEvent.KEYCODE_BACK) {
		   	  // finish() closes the screen, and the key still goes on to the default handling
		   	  // below.
		   	  finish();//关闭当前页面
			  } 
	      return super.onKeyDown(keyCode, event);
	  }
}
