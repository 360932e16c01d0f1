/*
 * Shows and edits a driver's service status. The driver's mobile number is read from private
 * preferences, and a worker thread fetches the current record through MydcbDriverSet. The two
 * system buttons, the two work buttons and two time pickers edit fields that a second worker
 * thread sends as one quoted string. Both threads share fields such as msg, states and catsetbean
 * with the UI, and report back only through handler message codes 0, 2, 3 and 4. The submit button
 * stays hidden until a loaded record has a start time.
 */
package com.garnerix.activity.myDCB.driverSet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.bean.MydcbCarSetStates;
import com.garnerix.biz.myDCB.MydcbDriverSet;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class Mydcb_Service_States  extends Activity{
	private Button returnButton,update_btn,btn_system_status,btn_system_status_one;
	/**
	 * Holds the pieces of the loaded start time after splitting on ":"; datastrone does the same
	 * for the end time.
	 */
	private String[] datastr = new String[1];
	private String[] datastrone = new String[1];
	private ProgressBar progress_show;
	private ProgressDialog dialog;
	private EditText tv1_tev,tv1_tve_2;//开始时间和结束时间
	private String states,time1,time2,mobile;
	/**
	 * id comes from the loaded record and is sent back with the update; system_status_2 and
	 * work_status_1 are the 0/1 choices that get submitted.
	 */
	private int id,system_status_2,work_status_1;
	//初始化时间
	private int mHour;
	private int mMinute;

	/**
	 * End time counterparts, formatted by updateDisplay.
	 */
	private int mHourone;
	private int mMinuteone;
	
	private int hourint;
	private int hourintone;
	private int miaoint;
	private int miaointone;

	/**
	 * Shared by both worker threads, each of which builds a new Message here before sending it to
	 * handler.
	 */
	private Message msg;
	private MydcbDriverSet bizDriverSet;
	private MydcbCarSetStates catsetbean;//车辆状态
	private TextView bt1,bt2,bu3,bu4;
	/**
	 * Written by the fetch thread and read in handler case 2 to restore the buttons.
	 */
	private int system_status;//判断的系统状态
	private int work_status;//判断的工作状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mydcb_servic_states_set);
		init();
		progress_show.setVisibility(View.VISIBLE);
		update_btn.setVisibility(View.GONE);
		btn_system_status.setTag(100);
		btn_system_status_one.setTag(200);
		
		dialog = new ProgressDialog(this);
		bizDriverSet = new MydcbDriverSet();
		catsetbean = new MydcbCarSetStates();
		// A missing entry yields an empty mobile, which is passed unchanged to both service calls.
		SharedPreferences sharedPreferences = getSharedPreferences("com.northdoo.garnerix",  
                Context.MODE_PRIVATE);
		mobile = sharedPreferences.getString("mobile_no", "");
		// The network fetch runs off the UI thread; handler gets code 2 with a record or code 3
		// when the result is null.
		new Thread(){
			@Override
			public void run() {
				catsetbean = bizDriverSet.getDriverServiceStatus(mobile);
				if(catsetbean!=null){
					system_status = catsetbean.getSystem_status();
					work_status = catsetbean.getWork_status();
					msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}else{
					msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		}.start();
		// Choosing system status 1 enables the work buttons and resets work status to 0, so bu3 is
		// shown as selected.
		bt1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bt1.setBackgroundResource(R.drawable.work_status_xian);
				bu3.setEnabled(true);
				bu4.setEnabled(true);
				system_status_2 = 1;
				bt2.setBackgroundColor(0);
				bu3.setBackgroundResource(R.drawable.work_status_mang);
				bu4.setBackgroundColor(0);
				work_status_1 =0;
			}
		});
		// Choosing system status 0 disables the work buttons, but work_status_1 keeps its last
		// value and is still submitted.
		bt2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bt2.setBackgroundResource(R.drawable.work_status_mang);
				bu3.setBackgroundResource(R.drawable.work_status_mang);
				bt1.setBackgroundColor(0);
				bu4.setBackgroundColor(0);
				system_status_2 =0;
				bu3.setEnabled(false);
				bu4.setEnabled(false);
			}
		});
		bu3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				work_status_1 = 0;
				bu3.setBackgroundResource(R.drawable.work_status_mang);
				bu4.setBackgroundColor(0);
			}
		});
		bu4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				work_status_1 = 1;
				bu4.setBackgroundResource(R.drawable.work_status_xian);
				bu3.setBackgroundColor(0);
			}
		});
		returnButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		// The view id is passed to showDialog, and onCreateDialog maps it to a picker. Managed
		// dialogs are built once and then reused, so the picker's starting time is the one from
		// its first opening.
		btn_system_status.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				showDialog(R.id.btn_system_status);
			}
		});
		btn_system_status_one.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				showDialog(R.id.btn_system_status_one);
			}
		});
		
		// Checks the status fields, then both time fields, and submits only when every check
		// passes; each failure shows a toast and stops.
		update_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				time1 = tv1_tev.getText().toString();
				time2 = tv1_tve_2.getText().toString();
				if(work_status_1 < 0){
					Toast.makeText(Mydcb_Service_States.this, "请设置工作状态", 1).show();
				}else if(system_status_2 < 0){
					Toast.makeText(Mydcb_Service_States.this, "请设置系统状态", 1).show();
				}else{
					if(time1 == null || time1.equals("")){
						Toast.makeText(Mydcb_Service_States.this, "时间不能为空", 1).show();
					}else{
						if(time2 ==null || time2.equals("")){
							Toast.makeText(Mydcb_Service_States.this, "时间不能为空", 1).show();
						}else{
							// Style 0 is a spinner, and the dialog stays cancelable, so the user
							// can dismiss it while the request is still running.
							dialog.setProgressStyle(0);
			    			dialog.setTitle("进度状态");
			    			dialog.setMessage("正在提交信息...");
			    			dialog.setIndeterminate(false);
			    			dialog.setCancelable(true);
			    			dialog.show();
			    			new Thread(){
			    				@Override
			    				public void run() {
			    					// Every value is wrapped in single quotes. For example, id 5,
			    					// system 1, work 0 and times 08:30 and 17:00 give
			    					// {'id':'5','system_status':'1','work_status':'0','work_start_time':'08:30','work_end_time':'17:00'}.
			    					String results = "{" +
		        							"'id':" +
		        							"'"+id+"'," +
	    										"'system_status':" +
	    										"'"+system_status_2+"'," +
	    										"'work_status':" +
	    										"'"+work_status_1+"'," +
	    									"'work_start_time':'"+time1+"'," +
	    									"'work_end_time':'"+time2+"'" +
		        							"" +
					        			"}";
			    					// The reply is kept in states for handler case 0 to parse; a
			    					// null or empty reply is reported as code 4.
			    					states = MydcbDriverSet.SetDriverServiceStates(mobile,results);
			    					if(states == null || states.length()<=0){
			    						msg = new Message();
					    				msg.what = 4;
					    				handler.sendMessage(msg);
			    					}else{
			    						msg = new Message();
	    					    		msg.what = 0;
	    					    		handler.sendMessage(msg);
			    					}
			    				}
			    			}.start();
						}
					}
				}
			}
		});
	}
	/**
	 * Must run after setContentView and before onCreate attaches listeners, because every widget
	 * field is null until it does.
	 */
	public void init(){
		returnButton = (Button) findViewById(R.id.returnbtn);
		update_btn = (Button) findViewById(R.id.update_btn_work_brn_ok);
		bt1 = (TextView) findViewById(R.id.bu1);
		bt2 = (TextView) findViewById(R.id.bt2);
		bu3 = (TextView) findViewById(R.id.bu3);
		bu4 = (TextView) findViewById(R.id.bu4);
		tv1_tev = (EditText) findViewById(R.id.tv1_tev);
		tv1_tve_2 = (EditText) findViewById(R.id.tv1_tve_2);
		
		btn_system_status = (Button) findViewById(R.id.btn_system_status);
		btn_system_status_one = (Button) findViewById(R.id.btn_system_status_one);
		progress_show = (ProgressBar) findViewById(R.id.progress_show);
	}
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and can
	 * touch widgets.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reply code "2" shows success and closes the screen, and "4" asks the user to retry.
			// Any other code is silently ignored, and unparsable text shows the network toast.
			case 0:// 判断提交服务状态的结果
				dialog.cancel();
				try {
					JSONObject datauj = new JSONObject(states);
					String code = datauj.getString("code");
					if (code.equals("2")) {
						Toast.makeText(Mydcb_Service_States.this, "设置状态成功", 1).show();
						finish();
					}
					if (code.equals("4")) {
						Toast.makeText(Mydcb_Service_States.this, "设置失败请重新填写", 1).show();
					}
				}catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Mydcb_Service_States.this, "搭车宝服务连接有误,请检查手机网络",
							1).show();
				}
				break;
			// Restores the selections from the record; a system_status other than 0 or 1 leaves
			// the buttons unchanged.
			case 2:
				if(system_status == 0){
					system_status_2 = 0;
					bt2.setBackgroundResource(R.drawable.work_status_mang);
					bu3.setBackgroundResource(R.drawable.work_status_mang);
					bu4.setBackgroundColor(0);
					bt1.setBackgroundColor(0);
					bu3.setEnabled(false);
					bu4.setEnabled(false);
				}else if(system_status == 1){
					bt1.setBackgroundResource(R.drawable.work_status_xian);
					system_status_2 = 1;
					bt2.setBackgroundColor(0);
					switch (work_status) {
					case 0:
						work_status_1 =0;
						bu3.setBackgroundResource(R.drawable.work_status_mang);
						bu4.setBackgroundColor(0);
					break;
					case 1:
						work_status_1 = 1;
						bu4.setBackgroundResource(R.drawable.work_status_xian);
						bu3.setBackgroundColor(0);
					break;
					default:
						break;
					}
					}
				id = catsetbean.getId();
				// Only a record with a start time hides the spinner and shows the submit button;
				// otherwise the screen stays in its loading state.
				if(catsetbean.getWork_start_time()!=null){
					progress_show.setVisibility(View.GONE);
					update_btn.setVisibility(View.VISIBLE);
					tv1_tev.setText(catsetbean.getWork_start_time());
					tv1_tev.requestFocus();
					// The stored time is parsed only when it has at least two "H:m" parts; the
					// pieces must be numeric or parseInt throws on the UI thread; "08:30" gives
					// mHour 8, mMinute 30.
					datastr = catsetbean.getWork_start_time().split(":",0);// 切割分
					if(datastr.length > 1){
					String datayead = datastr[0];// 获取第0项
					String hourstr = datastr[1];// 获取第1项
					hourint = Integer.parseInt(datayead);
					miaoint = Integer.parseInt(hourstr);
					mHour = hourint;
					mMinute = miaoint;
					setupdateDisplay();
					}
					// The end time is shown only when it is non-empty; "17:05" sets mHourone to 17
					// and mMinuteone to 5, which then display as 17:05.
					if(catsetbean.getWork_end_time()!=null && catsetbean.getWork_end_time().length()>0){
						tv1_tve_2.setText(catsetbean.getWork_end_time());
						tv1_tve_2.requestFocus();
						datastrone = catsetbean.getWork_end_time().split(":",0);// 切割分
						String datayeadone = datastrone[0];// 获取第0项
						String hourstrone = datastrone[1];// 获取第1项
						hourintone  = Integer.parseInt(datayeadone);
						miaointone = Integer.parseInt(hourstrone);
						mHourone = hourintone;
						mMinuteone = miaointone;
						updateDisplay();
					}
				}
				
				break;
			// Shows only a toast; the spinner stays visible and the submit button stays hidden.
			case 3:
				Toast.makeText(Mydcb_Service_States.this, "没有取到数据", 1).show();
				break;
			// Closes the progress dialog opened by the submit button before warning the user.
			case 4:
				dialog.cancel();
				Toast.makeText(Mydcb_Service_States.this, "数据提交失败,请检查网络", 1).show();
				break;
			default:
				break;
			}
		}
	};
	 /**
	  * Picked end time replaces the field text, so a later submit sends the picked value.
	  */
	 private TimePickerDialog.OnTimeSetListener mTimeSetListenerone = new TimePickerDialog.OnTimeSetListener() {
         public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
         	mHourone= hourOfDay;
         	mMinuteone = minute;
              updateDisplay();

         }
     };
 	/**
 	 * Picked start time is shown through setupdateDisplay in the same HH:mm form.
 	 */
 	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        	mHour= hourOfDay;
        	mMinute = minute;
            setupdateDisplay();

        }
    };
  //update start time
	private void setupdateDisplay() {
		tv1_tev.setText(
				new StringBuilder().append(pad(mHour)).append(":")
						.append(pad(mMinute))
						);
	}
	    //update end time
		private void updateDisplay() {
			tv1_tve_2.setText(
					new StringBuilder().append(pad(mHourone)).append(":")
							.append(pad(mMinuteone))
							);
		}
	/**
	 * Zero-pads one-digit values, so 7 becomes "07" and 12 stays "12".
	 */
	private static String pad(int c) {
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}
	 @Override
	    protected Dialog onCreateDialog(int id) {
	    	Dialog dialog= null;
	    	switch (id) {
			case R.id.btn_system_status:
				dialog = new TimePickerDialog(this,
		        		mTimeSetListener, mHour, mMinute, false);
				break;
			case R.id.btn_system_status_one:
				dialog = new TimePickerDialog(this, mTimeSetListenerone, mHourone, mMinuteone, false);
				break;
			default:
				break;
			}
	        return dialog;
	    }
	/**
	 * Builds an alert whose only button closes this screen.
	 */
	public void networkErrorExitSystem(String errMessage) {
		AlertDialog alert = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(errMessage)
				.setPositiveButton("退出",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						}).create();
		alert.show();
	}

	/**
	 * The back key closes the screen, and the event is still passed on to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
