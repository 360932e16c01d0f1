/*
 * Binds contact rows, each a map of values, to list items that show a name, an area and a service
 * type, and wires a detail button and a rating button on each row. getView inflates a row, reads
 * the map at that position, and turns bizType "1", "2" or "3" into a label and a background. It
 * copies phone, type and carId into final locals that the click listeners read later, so each
 * listener keeps its own row's values.
 */
package com.garnerix.activity.myDCB.serviceCentre.commanlinkman;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnerix.R;
import com.garnerix.activity.carDriver.SearchDetailActivity;
import com.garnerix.activity.myDCB.CarPayCenter.Mydcb_Car_Pay_Rating;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalledCmmlinkAdapter extends BaseAdapter{
	/**
	 * 服务中心中通用联系人已呼叫界面
	 */
	private Context context;
	private List<Map<String, Object>> list;
	private Map<String, Object> map = new HashMap<String, Object>();
	
	private int no1 = 0;
	private TextView nameTv;
	private TextView areaTv;
	private TextView typeTv;
	private Button detailBtn;
	private Button valuationBtn;
	private LinearLayout ll;
	
	public CalledCmmlinkAdapter(Context context,List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// Row count is the size of the list given to the constructor, which is stored as is and
		// not copied.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.mydcb_cmmlink_calledlistviewitem, null);
		
		nameTv = (TextView) convertView.findViewById(R.id.tv_drvname_calledcmmlink);
		areaTv = (TextView) convertView.findViewById(R.id.tv_area_calledcmmlink);
		typeTv = (TextView) convertView.findViewById(R.id.tv_type_calledcmmlink);
		detailBtn = (Button) convertView.findViewById(R.id.btn_details_calledcmmlink);
		valuationBtn = (Button) convertView.findViewById(R.id.btn_valuation_calledcmmlink);
		ll = (LinearLayout) convertView.findViewById(R.id.ll_yhchangebg_calledcmmlink);
		
		// A position past the end of the list returns the inflated row with nothing bound and no
		// listeners.
		if(list.size()>0 && list.size()>position){
			map = list.get(position);
			
			// Each row must hold non-null drvName, area, drvPhone, bizType and carId values,
			// because each is read with toString().
			final String name = map.get("drvName").toString();
			String area = map.get("area").toString();
			final String phone = map.get("drvPhone").toString();
			final String type = map.get("bizType").toString();
			final String carId = map.get("carId").toString();
			
			String typeStr = "";
			// For example, bizType "2" gives the label 代驾 and the background yhdjbg; any other
			// value leaves the label empty and the layout's own background.
			if(type.equals("1")){
				typeStr="搭车";
				ll.setBackgroundResource(R.drawable.yhdcbg);
			}
			if(type.equals("2")){
				typeStr="代驾";
				ll.setBackgroundResource(R.drawable.yhdjbg);
			}
			if(type.equals("3")){
				typeStr="租车";
				ll.setBackgroundResource(R.drawable.yhzcbg);
			}
			
			// An empty area is shown as 深圳.
			if(area.equals("")){
				area="深圳";
			}
			
			nameTv.setText(name);
			areaTv.setText(area);
			typeTv.setText(typeStr);
			
			detailBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The target depends on type: "1" opens the carDriver detail screen with the
					// phone, "2" opens the driver one with the phone, and "3" opens the car one
					// with carId.
					Intent it = new Intent();
					if(type.equals("1")){
						it.putExtra("driver_moblie_no",phone );
						it.setClass(context, SearchDetailActivity.class);
					}
					if(type.equals("3")){
						it.putExtra("car_id",carId);
						it.setClass(context, com.garnerix.activity.car.SearchDetailActivity.class);
					}
					if(type.equals("2")){
						it.putExtra("driver_moblie_no",phone );
						it.setClass(context, com.garnerix.activity.driver.SearchDetailActivity.class);
					}
					
					// When no class was set, as for an unknown type, the component stays null and
					// nothing is started.
					if(it.getComponent() != null) context.startActivity(it);
				}
				
			});
			
			valuationBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// All three known types open the same rating screen; types 1 and 2 send the
					// phone under driver_moblie_no and type 3 sends car_id.
					Intent it = new Intent();
					if(type.equals("1")){
						it.putExtra("driver_moblie_no", phone);
						it.setClass(context, Mydcb_Car_Pay_Rating.class);
					}
					if(type.equals("3")){
						it.putExtra("car_id",carId);
						it.setClass(context, Mydcb_Car_Pay_Rating.class);
					}
					if(type.equals("2")){
						it.setClass(context, Mydcb_Car_Pay_Rating.class);
						it.putExtra("driver_moblie_no", phone);
					}
					if(it.getComponent() != null) context.startActivity(it);
				}
				
			});
			
		}


		return convertView;
	}

}
