/*
 * Lets a driver view and change a car's service state. On creation it fetches the car's current
 * system and work status on a background thread and passes the result through handler messages to
 * the UI thread, which highlights the matching options. Four text views act as two toggle groups:
 * off/on for system status and mang/xian for work status, with the work group disabled while the
 * system is off. The update button submits both values on another thread, and the handler closes
 * the activity when the reply's code is "2". The fields systemstatus and wordstatus are shared by
 * the click listener, the loader and the submit thread.
 */
package com.garnerix.activity.myDCB.driverSet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.biz.myDCB.MydcbDriverSet;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**********************************************
 *	搭车宝服务设置
 */

public class mydcb_car_servicestatus extends Activity {
	private TextView textcarsetserivcecolse;
	private TextView textcarsetserivceopen;
	private TextView textsercarserivcemang;

	private TextView textcarserserivcexian;
	private Button  update_carsetserivce;
	/**
	 * Read from the launching intent and used by both the status request and the submit request.
	 */
	private String carid;
	/**
	 * Raw reply of the status request, written by the loader thread and parsed by the handler only
	 * after message 1 arrives.
	 */
	private String datajson;

	private int system_statusone;
	private int word_statusone;

	/**
	 * Raw reply of the submit request, written by the submit thread and parsed by handler case 0.
	 */
	private String retustsdata;
	/**
	 * Starts at -1, so the update button refuses to submit until a status is loaded or picked;
	 * afterwards it holds 0 for off or 1 for on.
	 */
	private int  systemstatus=-1;
	/**
	 * Defaults to 0 and is only ever set to 0 or 1, by the click listener or by the loaded
	 * work_status.
	 */
	private int  wordstatus;
	private  ProgressDialog dialog;
	
	private Button returnbtn_btuutn;
	private LinearLayout carset_progress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mydcbsetservicestatus_set);
		

		carset_progress=(LinearLayout)findViewById(R.id.carset_progress);
		// Stays visible until handler case 1 reads a system_status of 0 or 1; on a failed fetch or
		// any other value it is never hidden.
		carset_progress.setVisibility(View.VISIBLE);
		dialog= new ProgressDialog(this);
		
		returnbtn_btuutn=(Button)findViewById(R.id.returnbtn_btuutn);
		update_carsetserivce=(Button)findViewById(R.id.update_carsetserivce);
		
		textcarsetserivcecolse=(TextView)findViewById(R.id.textcarsetserivcecolse);		
		textcarsetserivceopen=(TextView)findViewById(R.id.textcarsetserivceopen);
		textsercarserivcemang=(TextView)findViewById(R.id.textsercarserivcemang);
		textcarserserivcexian=(TextView)findViewById(R.id.textcarserserivcexian);
		
		textcarsetserivcecolse.setOnClickListener(cListener);
		textcarsetserivceopen.setOnClickListener(cListener);
		textsercarserivcemang.setOnClickListener(cListener);
		textcarserserivcexian.setOnClickListener(cListener);
		
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Requires the launching intent to carry a "carid" string extra.
		carid = bundle.getString("carid");
		
		returnbtn_btuutn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mydcb_car_servicestatus.this.finish();
				
			}
		});
		
		
		// The status request runs off the UI thread; a non-empty reply is signalled as message 1
		// and an empty one as message 2.
		new Thread(){ 
			public void run(){
				datajson=MydcbDriverSet.getCarServiceStatus(carid);//获取车辆服务状态
				if(datajson.length()>0){
					Message msg=new Message();
					msg.what=1;
					handler.sendMessage(msg);
				}else{
					Message msg=new Message();
					msg.what=2;
					handler.sendMessage(msg);
				}										
			}			
		}.start();
		
		
		update_carsetserivce.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			
				// For example, pressing update before the load finishes and before any option is
				// tapped leaves systemstatus at -1 and only shows this toast.
				if(systemstatus<0){
					Toast.makeText(mydcb_car_servicestatus.this, "请设置系统状态", Toast.LENGTH_SHORT).show();
				}else{
					if(wordstatus<0){
						Toast.makeText(mydcb_car_servicestatus.this, "请设置工作状态", Toast.LENGTH_SHORT).show();
					}else{
						
						
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
			             dialog.setTitle("进度状态");  
			             dialog.setMessage("正在提交数据...");  
			             dialog.setIndeterminate(false);  
			             dialog.setCancelable(true);  
			             dialog.show();  
			             
			             // The submit runs on its own thread; a non-empty reply becomes message 0,
			             // and a null or empty one becomes message 3.
			             new Thread(){ 
							public void run(){
								retustsdata=MydcbDriverSet.SetsearchDriverSetting(carid,systemstatus,wordstatus);
							
							if(retustsdata!=null&&retustsdata.length()>0){
								Message msg=new Message();
								msg.what=0;
								handler.sendMessage(msg);
							}else{
								Message msg=new Message();
								msg.what=3;
								handler.sendMessage(msg);
							}		
							}			
						}.start();
						
					}
				}
				
			}
		});
		
	}

	/**
	 * Shared by all four option views, so each case must restyle both members of the group it
	 * touches.
	 */
	View.OnClickListener cListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textcarsetserivcecolse:
				textcarsetserivcecolse.setBackgroundResource(R.drawable.work_status_mang);
				textcarsetserivceopen.setBackgroundColor(0);
				textsercarserivcemang.setBackgroundResource(R.drawable.work_status_mang);
				textcarserserivcexian.setBackgroundColor(0);
				textsercarserivcemang.setEnabled(false);//工作状态不可修改
				textcarserserivcexian.setEnabled(false);//工作状态不可修改
				// Turning the system off highlights mang but leaves wordstatus at its last value,
				// which is what a later submit sends.
				systemstatus=0;
				break;
			case R.id.textcarsetserivceopen:
				textsercarserivcemang.setBackgroundResource(R.drawable.work_status_mang);
				textcarserserivcexian.setBackgroundColor(0);
				// Turning the system on resets the work choice to mang (0) along with its
				// highlight.
				wordstatus=0;
				textcarsetserivceopen.setBackgroundResource(R.drawable.work_status_xian);
				textcarsetserivcecolse.setBackgroundColor(0);
				textsercarserivcemang.setEnabled(true);
				textcarserserivcexian.setEnabled(true);
				systemstatus=1;
				break;
			case R.id.textsercarserivcemang:
				textsercarserivcemang.setBackgroundResource(R.drawable.work_status_mang);
				textcarserserivcexian.setBackgroundColor(0);
				wordstatus=0;
				break;

			case R.id.textcarserserivcexian:
				textcarserserivcexian.setBackgroundResource(R.drawable.work_status_xian);
				textsercarserivcemang.setBackgroundColor(0);
				wordstatus=1;
				break;
			default:
				break;
			}
		}
		
	};
	/**
	 * Created as a field while the activity is constructed on the UI thread, so handleMessage runs
	 * there and may touch views that the worker threads must not.
	 */
	final  Handler handler = new Handler(){
    	 JSONObject jObject;
         public void handleMessage(Message msg)
         {                 
             switch(msg.what)
             {
                case 0:	
                	dialog.cancel(); 	
                							
					try {
						jObject = new JSONObject(retustsdata);
						// A code of "2" is treated as success and closes the screen; any other
						// code keeps it open so the user can retry.
						String jj=jObject.getString("code");
						if(jj.equals("2")){
							mydcb_car_servicestatus.this.finish();
							Toast.makeText(mydcb_car_servicestatus.this, "服务设置成功", Toast.LENGTH_LONG).show();
							
						}else{
							Toast.makeText(mydcb_car_servicestatus.this, "搭车宝服务调用失败", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mydcb_car_servicestatus.this, "搭车宝服务调用失败，请检查手机网络", Toast.LENGTH_LONG).show();
					}
                	
					
                	break;
                case 1: 	
                	
					try {
						jObject = new JSONObject(datajson);
						
						system_statusone=jObject.getInt("system_status");
						// Only 0 and 1 are handled; any other system_status leaves the views, the
						// fields and the progress panel unchanged.
						if(system_statusone==0){						
							carset_progress.setVisibility(View.GONE);
							systemstatus=0;
							textcarsetserivcecolse.setBackgroundResource(R.drawable.work_status_mang);
							textcarsetserivceopen.setBackgroundColor(0);
							textsercarserivcemang.setBackgroundResource(R.drawable.work_status_mang);
							textcarserserivcexian.setBackgroundColor(0);
							textsercarserivcemang.setEnabled(false);//工作状态不可修改
							textcarserserivcexian.setEnabled(false);//工作状态不可修改
						}
						if(system_statusone==1){
							carset_progress.setVisibility(View.GONE);
							systemstatus=1;
							// work_status is read only when the system is on, so a reply for a car
							// that is off need not contain it.
							word_statusone=jObject.getInt("work_status");//工作状态0 芒状态   1 线状态
							textcarsetserivceopen.setBackgroundResource(R.drawable.work_status_xian);
							textcarsetserivcecolse.setBackgroundColor(0);
							textsercarserivcemang.setEnabled(true);//工作状态可以设置
							textcarserserivcexian.setEnabled(true);//工作状态可以设置
							
							if(word_statusone==0){
								
								wordstatus=0;
								textsercarserivcemang.setBackgroundResource(R.drawable.work_status_mang);
							}
							if(word_statusone==1){
								wordstatus=1;
								textcarserserivcexian.setBackgroundResource(R.drawable.work_status_xian);
							}
							

						}
						
						
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
                	
                	break;
                case 2: 
                	// The progress panel stays up and systemstatus remains -1, so update cannot
                	// submit after this failure.
                	Toast.makeText(mydcb_car_servicestatus.this, "没有取得数据,请检查手机网络", Toast.LENGTH_LONG).show();
                	break;
                case 3: 
                	// The spinner shown by the update button is dismissed here as well as in case
                	// 0, so it closes on either outcome.
                	dialog.cancel();
                	Toast.makeText(mydcb_car_servicestatus.this, "提交服务失败,请检查网络", Toast.LENGTH_LONG).show();
                	break;
                
             }
         }
     };
	/**
	 * Shows a modal alert with the given message whose single exit button finishes this activity.
	 */
	public void networkErrorExitSystem(String errMessage)
	{
		AlertDialog alert=new AlertDialog.Builder(this).setTitle("提示")
		.setMessage(errMessage).setPositiveButton("退出", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				 

				//退出
				finish();

			}
		}).create();
		
		alert.show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on back and still passes the key to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
