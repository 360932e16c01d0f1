/*
 * Lets the user pick a car-type and a seat filter for ReturnCarListActivity, exchanged through the
 * "com.northdoo.garnerix" shared preferences. onCreate wires the buttons and radio groups, then
 * checks the buttons that match the stored values. The two group listeners turn the checked id
 * into codes held in selectedCheXing and selectedZuoWei. Only OK writes those codes back, together
 * with a "yes" flag, before closing; return, back and reset store nothing.
 */
package com.garnerix.activity.carDriver;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garnerix.R;

/**
 * 搜车筛选结果
 */
public class ScreenResultActivity extends Activity {
	RadioGroup screen_chexing;
	RadioGroup screen_zuowei;

	RadioButton screen_chexing_all;	
	RadioButton screen_chexing_jiben;			
	RadioButton screen_chexing_zhongji;				
	RadioButton screen_chexing_gaoji;		
	RadioButton screen_chexing_haohua;
	
	RadioButton screen_zuowei_all;	
	RadioButton screen_zuowei_5;
	RadioButton screen_zuowei_7;
	RadioButton screen_zuowei_12;
	
	Button okBtn;
	Button resetBtn;
	
	SharedPreferences sp =null;
	/**
	 * Codes sent back by OK: the car type is "" for all or "0" to "3", and seats are "" or "5",
	 * "7" or "12"; only the two radio-group listeners set them.
	 */
	String selectedCheXing = "";
	String selectedZuoWei = "";
	Button returnButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_screen_result_car_driver_list);		
		sp = this.getSharedPreferences("com.northdoo.garnerix", Activity.MODE_PRIVATE);
		
		/*
		 * 返回
		 */
		returnButton = (Button) this.findViewById(R.id.returnButton);
		returnButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {			
				   finish();
			}
		});
				
		/*
		 * 确定
		 */
		okBtn = (Button) this.findViewById(R.id.okBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//记录选择的内容								
				SharedPreferences.Editor editor = sp.edit();
			    // Marks that a filter was confirmed; ReturnCarListActivity clears this key and
			    // both filters in its onDestroy.
			    editor.putString("result_screen_selected", "yes");
			    editor.putString("result_screen_cheXing", selectedCheXing);
			    editor.putString("result_screen_zuoWei", selectedZuoWei);
			    // commit() has written the values before finish() runs, so the list's onResume
			    // reads the new filters.
			    editor.commit();
			    
				finish();
			}
		});
		
		/*
		 * 重置
		 */
		resetBtn = (Button) this.findViewById(R.id.resetBtn);
		resetBtn.setOnClickListener(new View.OnClickListener() {
			// Reset only moves the checks back to all; nothing is stored until OK is pressed.
			public void onClick(View v) {
			    screen_chexing_all.setChecked(true);	
				screen_chexing_jiben.setChecked(false);			
				screen_chexing_zhongji.setChecked(false);					
				screen_chexing_gaoji.setChecked(false);		
				
				screen_zuowei_all.setChecked(true);
				screen_zuowei_5.setChecked(false);
				screen_zuowei_7.setChecked(false);
				screen_zuowei_12.setChecked(false);	
			}
		});
		
		screen_chexing = (RadioGroup) findViewById(R.id.screen_chexing);
	    // The listeners are set before the stored filter is restored below, so they are already in
	    // place when those setChecked calls run.
	    screen_chexing.setOnCheckedChangeListener(cheXingRadio);
	    
		screen_zuowei = (RadioGroup) findViewById(R.id.screen_zuowei);
	    screen_zuowei.setOnCheckedChangeListener(zhuWeiRadio);
	    
	    // The listeners compare against these buttons' ids, so every button must be found before
	    // the first setChecked below.
	    screen_chexing_all = (RadioButton) this.findViewById(R.id.screen_chexing_all);	    
	    screen_chexing_jiben = (RadioButton) this.findViewById(R.id.screen_chexing_jiben);	    
	    screen_chexing_zhongji = (RadioButton) this.findViewById(R.id.screen_chexing_zhongji);	    
	    screen_chexing_gaoji = (RadioButton) this.findViewById(R.id.screen_chexing_gaoji);	    
	    screen_chexing_haohua = (RadioButton) this.findViewById(R.id.screen_chexing_haohua);	    
	    
	    screen_zuowei_all = (RadioButton) this.findViewById(R.id.screen_zuowei_all);
	    screen_zuowei_5 = (RadioButton) this.findViewById(R.id.screen_zuowei_5);
	    screen_zuowei_7 = (RadioButton) this.findViewById(R.id.screen_zuowei_7);
	    screen_zuowei_12 = (RadioButton) this.findViewById(R.id.screen_zuowei_12);
	    
	    /*
	     * 恢复之前筛选结果
	     */
		String cheXing = sp.getString("result_screen_cheXing", "");		
		// Restores the stored car type: "" checks all, "0" jiben, "1" zhongji, "2" gaoji and "3"
		// haohua; any other value matches no branch and leaves the layout's checks.
		if(cheXing.equals(""))
		{
			screen_chexing_all.setChecked(true);	
			screen_chexing_jiben.setChecked(false);			
			screen_chexing_zhongji.setChecked(false);					
			screen_chexing_gaoji.setChecked(false);		
			screen_chexing_haohua.setChecked(false);	
		}		
		if(cheXing.equals("0"))
		{
			screen_chexing_all.setChecked(false);	
			screen_chexing_jiben.setChecked(true);			
			screen_chexing_zhongji.setChecked(false);					
			screen_chexing_gaoji.setChecked(false);		
			screen_chexing_haohua.setChecked(false);	
		}		
		if(cheXing.equals("1"))
		{
			screen_chexing_all.setChecked(false);	
			screen_chexing_jiben.setChecked(false);			
			screen_chexing_zhongji.setChecked(true);					
			screen_chexing_gaoji.setChecked(false);		
			screen_chexing_haohua.setChecked(false);	
		}		
		if(cheXing.equals("2"))
		{
			screen_chexing_all.setChecked(false);	
			screen_chexing_jiben.setChecked(false);			
			screen_chexing_zhongji.setChecked(false);					
			screen_chexing_gaoji.setChecked(true);		
			screen_chexing_haohua.setChecked(false);	
		}
		if(cheXing.equals("3"))
		{
			screen_chexing_all.setChecked(false);	
			screen_chexing_jiben.setChecked(false);			
			screen_chexing_zhongji.setChecked(false);					
			screen_chexing_gaoji.setChecked(false);		
			screen_chexing_haohua.setChecked(true);	
		}
		
		String zuoWei = sp.getString("result_screen_zuoWei", "");
		// Same for seats with "", "5", "7" or "12"; any other value leaves the layout's checks as
		// they are.
		if(zuoWei.equals(""))
		{
			screen_zuowei_all.setChecked(true);
			screen_zuowei_5.setChecked(false);
			screen_zuowei_7.setChecked(false);
			screen_zuowei_12.setChecked(false);				
		}
		if(zuoWei.equals("5"))
		{
			screen_zuowei_all.setChecked(false);
			screen_zuowei_5.setChecked(true);
			screen_zuowei_7.setChecked(false);
			screen_zuowei_12.setChecked(false);				
		}
		if(zuoWei.equals("7"))
		{
			screen_zuowei_all.setChecked(false);
			screen_zuowei_5.setChecked(false);
			screen_zuowei_7.setChecked(true);
			screen_zuowei_12.setChecked(false);				
		}
		if(zuoWei.equals("12"))
		{
			screen_zuowei_all.setChecked(false);
			screen_zuowei_5.setChecked(false);
			screen_zuowei_7.setChecked(false);
			screen_zuowei_12.setChecked(true);				
		}
	    
	}	
	
	private RadioGroup.OnCheckedChangeListener cheXingRadio = new RadioGroup.OnCheckedChangeListener(){
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// An id not listed here leaves selectedCheXing unchanged.
			if (checkedId == screen_chexing_all.getId()) {
				selectedCheXing = "";	
			}else if(checkedId == screen_chexing_jiben.getId()){
				selectedCheXing = "0";	
			}
			else if (checkedId == screen_chexing_zhongji.getId()) {
				selectedCheXing = "1";					
			}
			else if (checkedId == screen_chexing_gaoji.getId()) {
				selectedCheXing = "2";				
			}
			else if (checkedId == screen_chexing_haohua.getId()) {
				selectedCheXing = "3";				
			}			
		}		
	};
	
	private RadioGroup.OnCheckedChangeListener zhuWeiRadio = new RadioGroup.OnCheckedChangeListener(){
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// An id not listed here leaves selectedZuoWei unchanged.
			if (checkedId == screen_zuowei_all.getId()) {
				selectedZuoWei = "";	
			}else if(checkedId == screen_zuowei_5.getId()){
				selectedZuoWei = "5";	
			}
			else if (checkedId == screen_zuowei_7.getId()) {
				selectedZuoWei = "7";					
			}
			else if (checkedId == screen_zuowei_12.getId()) {
				selectedZuoWei = "12";				
			}			
		}		
	};
	
	 public boolean onKeyDown(int keyCode, KeyEvent event)   {
	      if (keyCode == KeyEvent.KEYCODE_BACK) {
		   	  finish();//关闭当前页面
			  } 
	      return super.onKeyDown(keyCode, event);
	  }
}
