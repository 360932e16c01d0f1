/*
 * Lists the cars found for the phoneNo passed in the Intent and lets the user pick one for a price
 * memo. The rows come from MydcbDriverSet.searchUserCars and are shown through a SimpleAdapter.
 * Tapping a row opens SendMemoActivity with that car's id and a memo type, then closes this
 * screen. When no cars are found, it shows a toast and closes.
 */
package com.garnerix.activity.myDCB.serviceCentre.messageMemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.biz.myDCB.MydcbDriverSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择价格备注时，显示车辆列表
 *
 */
public class ShowCarPriceListActivity extends Activity {

	private ListView showCarlv;
	private String paramPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servicecentre_messagecentre_showcarpricelist);
		showCarlv = (ListView) findViewById(R.id.lv_msgCtr_showcarpricelist);
		
		//获取上个页面传过来的参数
		Bundle bundle=this.getIntent().getExtras();
		if( (bundle.getString("phoneNo").toString())!=null){
			    paramPhone = bundle.getString("phoneNo").toString();
			
		}
		
	    //查询自己的车辆信息
		List<Map<String, Object>> arrList=new ArrayList<Map<String, Object>>();
		// Replaces the empty list created just above; the result may be null, which the next check
		// treats like an empty list.
		arrList=MydcbDriverSet.searchUserCars(paramPhone);
	 
		
		if(arrList!=null&&arrList.size()>0)
		{
			// Each row shows the car id in the first text view and the brand in the second.
			SimpleAdapter adapter  = new SimpleAdapter(ShowCarPriceListActivity.this,  arrList, 
					 R.layout.mydcb_price_set_list, new String[] { "id" ,  "car_drand" },   new int[] {R.id.applyTypetv_text ,R.id.applyTypetv_btn_lei});
			showCarlv.setAdapter(adapter);
		     
			 //通过车辆选择价格类型
			 showCarlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
							
							// id must be an integer, or parseInt throws.
							int value=Integer.parseInt(((Map) showCarlv.getItemAtPosition(position)).get("id").toString());
							
							Bundle bundle = new Bundle();
							Intent intent = new Intent();
							// The car id travels as an int extra named carId next to the memoType
							// string.
							bundle.putInt("carId", value);
							bundle.putString("memoType", "租车备忘");
							intent.putExtras(bundle);
							intent.setClass(ShowCarPriceListActivity.this, SendMemoActivity.class);
							startActivity(intent);
							// Finishing here removes this list from the back stack, so Back from
							// the memo screen skips it.
							finish();
							

						}
					});
			 	 
		}
		else
		{
			// The screen closes right after the toast, so the user returns to the previous page.
			Toast.makeText(ShowCarPriceListActivity.this,"没有车辆可供选择!",Toast.LENGTH_SHORT).show();
			finish();
		}
	
	}
	
	

}
