/*
 * Lets the user search for cars and drivers around a location, either by jumping to list or map
 * screens or by running a return-trip search between two typed cities. The chosen point lives in
 * mapSelectjingDu and mapSelectweiDu. onCreate seeds them from the "my_longitude" and
 * "my_latitude" preferences and copies them into the "map_select_*" preference keys. onResume
 * reads those keys back and takes any non-empty value, so a point or address stored there in the
 * meantime replaces the seed; onDestroy blanks them. A successful return-trip search replaces the
 * stored search results in LocationDatabase before opening the result list.
 */
package com.garnerix.activity.carDriver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.bean.CarDriverSearchResult;
import com.garnerix.biz.CarDriverSearch;
import com.garnerix.db.LocationDatabase;
import com.garnerix.util.CarBrandAndModelData;

import java.io.InputStream;
import java.util.ArrayList;

public class CustomSearchActivity extends Activity {
	private Button returnButton;
	private Button shenBianCheButton;
	private EditText start_city_input;
	private EditText end_city_input;
	private TextView use_car_addr; 
	private Button searchCarBtn; 
	private Button searchBackCarBtn; 
	private LocationDatabase ldb = null;
	private Button mapButton;
	private Button selectMapBtn;
	private String mapSelectjingDu = "";
	private String mapSelectweiDu = "";
	private String mapSelectAddr = "";
    private SharedPreferences sp = null;
    /**
     * Holds the text of the carBrandAndModel.json asset, handed to the database with each result
     * batch; it stays empty if reading the asset fails.
     */
    private String carPhotoJsonStr = "";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_car_driver_custom);
		use_car_addr = (TextView)findViewById(R.id.use_car_addr);
		// FareEstimateActivity opens the same preferences file, so values written here are visible
		// to the other screens that use it.
		sp = this.getSharedPreferences("com.northdoo.garnerix", Context.MODE_PRIVATE); 
		try{
  			InputStream in = getAssets().open("carBrandAndModel.json");
  			carPhotoJsonStr = CarBrandAndModelData.getFileString(in);
  		}catch (Exception e) {
  			e.printStackTrace();
  		}
		start_city_input = (EditText)findViewById(R.id.start_city_input);
		end_city_input = (EditText)findViewById(R.id.end_city_input);
		returnButton = (Button) findViewById(R.id.returnButton);
		returnButton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {

				CustomSearchActivity.this.finish();
			}
		});
		shenBianCheButton = (Button) findViewById(R.id.shenBianCheButton);
		shenBianCheButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CustomSearchActivity.this, ListSearchActivity.class);
				startActivity(intent);
				CustomSearchActivity.this.finish();
			}
		});
		searchCarBtn = (Button) findViewById(R.id.searchCarBtn);
		searchCarBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				 // Passes the current point on as extras and keeps this screen open beneath the
				 // results.
				 Intent intent = new Intent(CustomSearchActivity.this, ResultListActivity.class);
				 intent.putExtra("mapSelectjingDu", mapSelectjingDu);
				 intent.putExtra("mapSelectweiDu", mapSelectweiDu);
				 startActivity(intent);
			}
		});
		
		searchBackCarBtn = (Button) findViewById(R.id.searchBackCarBtn);
		searchBackCarBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				 // Each empty city field raises its own toast, so both can appear, and the search
				 // runs only when both are filled.
				 boolean isSelected=true;
				 String startCityStr = start_city_input.getText().toString();
				 String endCityStr = end_city_input.getText().toString();
				 if(startCityStr.equals("")){
					 Toast.makeText(CustomSearchActivity.this, "请输入当前城市", Toast.LENGTH_LONG).show();
					 isSelected = false;
				 }
				 if(endCityStr.equals("")){
					 Toast.makeText(CustomSearchActivity.this, "请输入返回城市", Toast.LENGTH_LONG).show();
					 isSelected = false;
				 }
				 if(isSelected){
					ldb = new LocationDatabase(CustomSearchActivity.this);
   				    ldb.open();
   				    // Old results are cleared first so the list screen shows only this search;
   				    // when nothing is found the table is left empty.
   				    ldb.deleteAllCarDriverSearchResult();
   	  				CarDriverSearch cdSearch = new CarDriverSearch();
   				    ArrayList<CarDriverSearchResult> cdList = cdSearch.searchReturnDriverCar(String.valueOf(mapSelectjingDu),String.valueOf(mapSelectweiDu), startCityStr, endCityStr, "1", "6");
   				    if(cdList.size()>0){
   				    	ldb.insertCarDriverSearchResult(cdList,carPhotoJsonStr);
   				    	Intent intent = new Intent(CustomSearchActivity.this, ReturnCarListActivity.class);
   				    	startActivity(intent);
   				    	// This screen closes only on a hit; with no match it stays open so the
   				    	// user can change the cities.
   				    	CustomSearchActivity.this.finish();
   				    }else{
   				    	Toast.makeText(CustomSearchActivity.this, "没有搜索到相关车辆。", Toast.LENGTH_LONG).show();
   				    }
   				    ldb.close();
   	  				
				 }
			}
		});
		
		mapButton = (Button) findViewById(R.id.mapButton);
		mapButton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(CustomSearchActivity.this, MapSearchActivity.class);
				startActivity(intent);
				CustomSearchActivity.this.finish();
			}
		});
		
		selectMapBtn = (Button) findViewById(R.id.selectMapBtn);
		selectMapBtn.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(CustomSearchActivity.this, MapSelectActivity.class);
				startActivity(intent);
			}
		});
		
		// The point starts as the device location saved under "my_longitude" and "my_latitude".
		// Writing it to the map_select keys means onResume, which runs next, reads back this same
		// point.
		mapSelectjingDu = sp.getString("my_longitude", "");
		mapSelectweiDu = sp.getString("my_latitude", "");
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("map_select_jingdu", mapSelectjingDu);
		editor.putString("map_select_weidu", mapSelectweiDu);
		editor.commit();
	}
	
	protected void onResume() {
		String jingdu = sp.getString("map_select_jingdu", "");
		String weidu = sp.getString("map_select_weidu", "");
		String addr = sp.getString("map_select_addr", "");
		// Empty values are ignored, so a cleared key never wipes a point already held.
		if(!jingdu.equals("")){
			mapSelectjingDu = jingdu;
		}
		if(!weidu.equals("")){
			mapSelectweiDu = weidu;
		}
		// The address label changes only once an address has been stored, because onCreate never
		// seeds one.
		if(!addr.equals("")){
			mapSelectAddr = addr;
			use_car_addr.setText(addr);
		}
		super.onResume();
	}
	
	protected void onDestroy() {
		// Blanking the keys keeps a later instance from starting with this one's selected point or
		// address.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("map_select_jingdu", "");
		editor.putString("map_select_weidu", "");
		editor.putString("map_select_addr", "");
		editor.commit();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键关闭当前页面
			CustomSearchActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
