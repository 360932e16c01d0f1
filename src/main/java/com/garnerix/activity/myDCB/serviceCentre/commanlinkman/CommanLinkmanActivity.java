/*
 * Shows three tabs of contacts (collected, called and search results) and fills each one from
 * UserInfo on a worker thread. Each worker builds an adapter. A non-empty result goes to handler,
 * where msg.what picks the ListView. An empty result goes to handler2 as what 1, which shows a
 * toast. Both handlers cancel the shared progress dialog that was opened before the thread
 * started. onCreate also asks for one location fix, saves it to shared preferences and then stops
 * the location manager.
 */
package com.garnerix.activity.myDCB.serviceCentre.commanlinkman;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mapapi.LocationListener;
import com.garnerix.GarneRixApp;
import com.garnerix.R;
import com.garnerix.biz.myDCB.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommanLinkmanActivity extends Activity{
	private Button backbtn,collectbtn,calledbtn,searchbtn,starSchbtn;
	private EditText conditionet;
	
	private LinearLayout collectll,calledll;
	private RelativeLayout searchRl;
	
	private SharedPreferences sp;
	private ListView collectlv,calledlv,searchlv;
	private List<Map<String, Object>> collectList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> calledList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> searchList = new ArrayList<Map<String, Object>>();
	private ProgressDialog dialog;
	private String mobile;
	/**
	 * Non-null only while a location request is pending; it is cleared after the first callback or
	 * in onDestroy, so the updates are removed once.
	 */
	LocationListener mLocationListener = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servicecentre_commenlinkman);
		sp = getSharedPreferences("com.northdoo.garnerix",Activity.MODE_PRIVATE);
		// The stored mobile number, or an empty string if none is saved, is the key passed to
		// every UserInfo call on this screen.
		mobile = sp.getString("mobile_no", "");
		
		// intiWidget must run first, because initialMethod uses the layouts and buttons it looks
		// up.
		intiWidget();//1，初始化控件、设置事件监听
		initialMethod();//2，方法初始
		
		//GPS定位部分开始
	    mLocationListener = new LocationListener(){
	    	@Override
	    	public void onLocationChanged(Location location){
	    		// A null location writes nothing, but the listener still unregisters below.
	    		if(location != null){
	    			double longitude_double = location.getLongitude();
	    			double latitude_double = location.getLatitude();
	    			
	    			sp = getSharedPreferences("com.northdoo.garnerix",Activity.MODE_PRIVATE);
	    			SharedPreferences.Editor editor = sp.edit();
	    			editor.putString("my_longitude", String.valueOf(longitude_double));
	    			editor.putString("my_latitude", String.valueOf(latitude_double));
	    			editor.commit();
	    		}
	    		
	    		// The listener removes itself after its first callback, so each launch of the
	    		// activity records at most one position.
	    		GarneRixApp app = (GarneRixApp)getApplication();
	    		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
	    		app.mBMapMan.stop();
	    		mLocationListener = null;
	    	}
	    };
	
		GarneRixApp app = (GarneRixApp)getApplication();
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		app.mBMapMan.start();
		//GPS定位部分结束
	}
	
	/**
	 * Index 0 shows the list-loading message; any other index shows the details message. Each call
	 * cancels any earlier dialog and replaces the dialog field, so the handlers cancel only the
	 * latest dialog.
	 */
	private void showDiagProgree(int index){
		if (dialog != null) {
			dialog.cancel();
		}
		dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle("进度状态");
        switch (index) {
		case 0:
			dialog.setMessage("正在获取联系人列表...");
			break;

		default:
			dialog.setMessage("正在获取联系人详情...");
			break;
		}
        dialog.setIndeterminate(false);
        dialog.setCancelable(true);
        dialog.show();
	}
	
	private void intiWidget(){
		conditionet = (EditText) findViewById(R.id.cmmlinkman_getcondition_btn);
		backbtn = (Button) findViewById(R.id.bktosrcctr_linkman_btn);
		collectbtn = (Button) findViewById(R.id.btn_collect_cmm);
		calledbtn = (Button) findViewById(R.id.btn_called_cmm);
		searchbtn = (Button) findViewById(R.id.cmmlinkman_searchman_btn);
		starSchbtn = (Button) findViewById(R.id.startSearch_btn);
		
		collectlv = (ListView) findViewById(R.id.lv_cmmlinkman_collect_showlist);
		calledlv = (ListView) findViewById(R.id.lv_cmmlinkman_called_showlist);
		searchlv = (ListView) findViewById(R.id.lv_cmmlinkman_showlist);
		
		collectll = (LinearLayout) findViewById(R.id.content_cmmlinkman_collect);
		calledll = (LinearLayout) findViewById(R.id.content_cmmlinkman_called);
		searchRl = (RelativeLayout) findViewById(R.id.bottom_cmmlinkman);
		
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		collectbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The collect tab shows only its own pane and swaps the three button backgrounds
				// so that sc2 marks the active tab.
				collectll.setVisibility(View.VISIBLE);
        		calledll.setVisibility(View.GONE);
        		searchRl.setVisibility(View.GONE);
        		collectbtn.setBackgroundResource(R.drawable.sc2);
        		calledbtn.setBackgroundResource(R.drawable.yh1);
        		searchbtn.setBackgroundResource(R.drawable.sr1);
        		
        		//获取关注联系人列表开始
        		showDiagProgree(0);
        		new Thread(){
        			public void run(){
        				// The field is assigned on the worker thread; the adapter built from it
        				// reaches the UI only through handler.
        				collectList = UserInfo.getCommanLinkmanList(mobile);
    					
    					if(collectList.size()>0){
    						// Each list gets its own adapter, carried to the handler in msg.obj.
    						// The handler picks the ListView by msg.what.
    						CalledCmmlinkAdapter adapter = new CalledCmmlinkAdapter(CommanLinkmanActivity.this, collectList);
    						
    						Message msg = handler.obtainMessage(0, adapter);
    						handler.sendMessage(msg);
    					}else{
    						// An empty list sends what 1 to handler2, which cancels the dialog and
    						// shows the no-contacts toast.
    						Message msg = new Message();
    						msg.what = 1;
    						handler2.sendMessage(msg);
    					}
        			}
        		}.start();
        		//获取关注联系人列表结束
			}
		});
		
		calledbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switching to the called tab re-runs initialMethod, so the called list is fetched
				// again on each tap.
				initialMethod();

			}
		});
		
		searchbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This tab only changes what is visible; nothing is fetched until starSchbtn is
				// pressed with a condition.
				collectll.setVisibility(View.GONE);
        		calledll.setVisibility(View.GONE);
        		searchRl.setVisibility(View.VISIBLE);
        		collectbtn.setBackgroundResource(R.drawable.sc1);
        		calledbtn.setBackgroundResource(R.drawable.yh1);
        		searchbtn.setBackgroundResource(R.drawable.sr2);
			}
		});
		
		starSchbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String condition = conditionet.getText().toString();
				// An empty search box shows a toast and starts no thread or dialog.
				if((condition!=null) && (condition.length()>0)){
					
				    //搜索联系人开始
					showDiagProgree(0);
					
					// Search runs on a worker thread. Its result goes through handler what 1 or
					// handler2 what 1.
					new Thread(){
						public void run(){
					// searchList is replaced by the fetched result on the next line, so it ends up
					// holding the same list the adapter gets.
					searchList = new ArrayList<Map<String,Object>>();
					List<Map<String,Object>> result = UserInfo.searchLinkman(mobile,condition);
					searchList = result;
					
					if(result.size()>0){
						CalledCmmlinkAdapter adapter = new CalledCmmlinkAdapter(CommanLinkmanActivity.this, result);
						
						Message msg = handler.obtainMessage(1, adapter);
						handler.sendMessage(msg);
					}else{
						Message msg = new Message();
						msg.what = 1;
						handler2.sendMessage(msg);
					}
						}
					}.start();
					//搜索联系人结束
				}else{
					Toast.makeText(CommanLinkmanActivity.this, "请先填写查询条件!", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * Shows the called pane, highlights its button with yh2, and fetches the called contacts,
	 * whose adapter arrives at handler as what 2.
	 */
	private void initialMethod(){
		collectll.setVisibility(View.GONE);
		calledll.setVisibility(View.VISIBLE);
		searchRl.setVisibility(View.GONE);
		collectbtn.setBackgroundResource(R.drawable.sc1);
		calledbtn.setBackgroundResource(R.drawable.yh2);
		searchbtn.setBackgroundResource(R.drawable.sr1);
		
		//获取已呼叫联系人列表开始
		showDiagProgree(0);
		new Thread(){
			public void run(){
				calledList = UserInfo.getCalledLinkmanList(mobile);
				
				if(calledList.size()>0){
					CalledCmmlinkAdapter adapter = new CalledCmmlinkAdapter(CommanLinkmanActivity.this, calledList);
					
					Message msg = handler.obtainMessage(2, adapter);
					handler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = 1;
					handler2.sendMessage(msg);
				}
			}
		}.start();
		//获取已经呼叫联系人列表结束
	}
	
	
	/**
	 * Only what 1 is acted on; the three fetch paths post it when their result is empty.
	 */
	private Handler handler2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The dialog exists at this point because showDiagProgree always runs before the
				// worker that posts here.
				dialog.cancel();
				Toast.makeText(CommanLinkmanActivity.this, "暂时没有查到相关联系人信息哦!", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread where
	 * setAdapter is allowed. For example, the search worker posts what 1 with its adapter, so
	 * searchlv gets it.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// The dialog is cancelled before the switch, so it closes for every message, including
			// an unmatched what.
			dialog.cancel();
			
			switch (msg.what) {
			case 0:
				collectlv.setAdapter((CalledCmmlinkAdapter) msg.obj);
				break;
			case 1:
				searchlv.setAdapter((CalledCmmlinkAdapter) msg.obj);
				break;
			case 2:
				calledlv.setAdapter((CalledCmmlinkAdapter) msg.obj);
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity, and the event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// The request is removed here only when no location callback has arrived yet, because the
		// listener clears this field itself after its first fix.
		if (mLocationListener != null) {
			GarneRixApp app = (GarneRixApp)getApplication();
			app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
			app.mBMapMan.stop();
			mLocationListener = null;
		}
		super.onDestroy();
	}
}
