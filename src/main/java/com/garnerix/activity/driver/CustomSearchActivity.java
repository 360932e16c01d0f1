/*
 * Lets the user pick the point a car search starts from and moves between the list, map and custom
 * search screens. The chosen longitude and latitude start as the stored own position, copied into
 * the map_select preference keys in onCreate. Each onResume reads those keys back, so a value
 * written to them while another screen was in front replaces the current one. onDestroy clears the
 * keys, and the search button passes the current pair to ResultListActivity.
 */
package com.garnerix.activity.driver;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garnerix.R;
import com.garnerix.activity.carDriver.MapSelectActivity;
import com.garnerix.db.LocationDatabase;

public class CustomSearchActivity extends Activity {
	
	private TextView use_car_addr;
	private LocationDatabase ldb=null;
	/**
	 * Longitude and latitude of the chosen point, kept as the strings read from preferences; both
	 * are empty when no own position is stored.
	 */
	private String mapSelectjingDu="";
	private String mapSelectweiDu="";
	/**
	 * Set only in onResume, from the map_select_addr key.
	 */
	private String mapSelectAddr="";
	private SharedPreferences sp = null;
	
	private Button returnButton;
	private Button shenBianCheButton;
	private Button searchCarBtn;
	private Button mapButton;
	private Button selectMapBtn;
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_driver_custom);
		use_car_addr=(TextView)findViewById(R.id.use_car_addr);
		// The same preferences file that FareEstimateActivity and ListSearchActivity open, so keys
		// such as my_longitude are shared between these screens.
		sp=getSharedPreferences("com.northdoo.garnerix"
				, 0);
		
		returnButton=(Button)findViewById(R.id.returnButton);
		returnButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		shenBianCheButton=(Button)findViewById(R.id.shenBianCheButton);
		shenBianCheButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CustomSearchActivity.this,ListSearchActivity.class);
				startActivity(intent);
				// Switching to the list replaces this screen instead of stacking on it.
				finish();
			}
			
		});
		
		searchCarBtn=(Button)findViewById(R.id.searchCarBtn);
		searchCarBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CustomSearchActivity.this,ResultListActivity.class);
				intent.putExtra("mapSelectjingDu", mapSelectjingDu);
				intent.putExtra("mapSelectweiDu", mapSelectweiDu);
				// This screen is not finished, so Back returns to the chosen point. Empty strings
				// are sent when no position is known.
				startActivity(intent);
			}
			
		});
		
		mapButton=(Button)findViewById(R.id.mapButton);
		mapButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CustomSearchActivity.this,MapSearchActivity.class);
				startActivity(intent);
				finish();
			}
			
		});
		
		selectMapBtn=(Button)findViewById(R.id.selectMapBtn);
		selectMapBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CustomSearchActivity.this,MapSelectActivity.class);
				startActivity(intent);
			}
			
		});
		
		// Any earlier pick is replaced by the own position. If my_longitude is empty, the
		// map_select keys become "" and onResume keeps the fields empty.
		mapSelectjingDu=sp.getString("my_longitude", "");
		mapSelectweiDu=sp.getString("my_latitude", "");
		
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("map_select_jingdu", mapSelectjingDu);
		editor.putString("map_select_weidu", mapSelectweiDu);
		// commit writes synchronously, so the onResume that follows onCreate reads these values.
		editor.commit();
		
	}
	
	
	@Override
	protected void onResume() {
		String mapSelectjingDuTmp=sp.getString("map_select_jingdu", "");
		String mapSelectweiDuTmp=sp.getString("map_select_weidu", "");
		String mapSelectAddrTmp=sp.getString("map_select_addr", "");
		
		// An empty key is skipped, so a cleared key never wipes a coordinate already held.
		if(!mapSelectjingDuTmp.equals("")){
			mapSelectjingDu=mapSelectjingDuTmp;
		}
		if(!mapSelectweiDuTmp.equals("")){
			mapSelectweiDu=mapSelectweiDuTmp;
		}
		// The address text is only replaced when one is stored; otherwise the view keeps its
		// layout text.
		if(!mapSelectAddrTmp.equals("")){
			mapSelectAddr=mapSelectAddrTmp;
			use_car_addr.setText(mapSelectAddrTmp);
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		SharedPreferences.Editor editor = sp.edit();
		// Clears the pick so the next opening starts without a stale selection.
		editor.putString("map_select_jingdu","");
		editor.putString("map_select_weidu","");
		editor.putString("map_select_addr","");
		editor.commit();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CustomSearchActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
