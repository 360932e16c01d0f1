/*
 * Lets the user apply for one of four development plans or check the audit state of earlier
 * applications, with two panels switched by tab buttons. On creation it reads the stored mobile
 * number and loads the user's applications on a background thread into the shared list field. Each
 * plan button asks getLimits for the deciding business code and status in that list, then either
 * opens the plan's form or shows a toast. The search tab reloads the list off the UI thread,
 * builds the adapter there and posts code 1 or 2 to handler. The handler then fills the ListView
 * on the UI thread and may let rejected rows reopen their form for editing.
 */
package com.garnerix.activity.myDCB;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.activity.myDCB.devPlan.car.CarApplyCar_one_idcardActivity;
import com.garnerix.activity.myDCB.devPlan.car.CarDevelopPlanActivity;
import com.garnerix.activity.myDCB.devPlan.carDriver.CarDriverApplyCar_one_drivinglicenseActivity;
import com.garnerix.activity.myDCB.devPlan.carDriver.CarDriverDevelopPlaneActivity;
import com.garnerix.activity.myDCB.devPlan.driver.DriverApplyCar_one_driverActivity;
import com.garnerix.activity.myDCB.devPlan.driver.DriverDevelopPlanActivity;
import com.garnerix.activity.myDCB.devPlan.salesMan.SalesManActivity;
import com.garnerix.activity.myDCB.devPlan.salesMan.SalesManDvpActivity;
import com.garnerix.biz.myDCB.DevPlan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DevelopPlanActivity extends Activity {
	private LinearLayout applyll;
	private LinearLayout applStatell;
	private Button applyJoinPlanbtn;
	private Button applyStateSearchbtn; 
	private LinearLayout notifyll;
	private Button closebtn;
	private Button applyCarDriver;
	private Button applyDriverBtn;
	private Button applyCarBtn;
	private Button applySalesManbtn;
	private Button returnbtn;
	private String mobile;
	/**
	 * Rows from DevPlan.getApplyState; background threads assign it and getLimits and the handler
	 * read it. Keys used here are bizTypeone (status), oldBzType (numeric business code), bizType,
	 * auditStatetv and id.
	 */
	private List<Map<String, Object>> list;
	private SimpleAdapter adapter;
	private ListView stateList;
	/**
	 * showDialog creates this just before each search thread starts, and handler cancels it when
	 * the reply arrives.
	 */
	private ProgressDialog dialog ;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = (View) factory.inflate(R.layout.developplan, null);
		setContentView(view);
		SharedPreferences sp = getSharedPreferences(
				"com.northdoo.garnerix", Context.MODE_PRIVATE);
		// This is an empty string when no mobile number was saved, and it is passed unchanged to
		// every getApplyState call.
		mobile = sp.getString("mobile_no", "");
		applyll = (LinearLayout)findViewById(R.id.applyJoinPlanll);
		applStatell = (LinearLayout)findViewById(R.id.applStatell);
		stateList = (ListView)findViewById(R.id.applyStateList);
		// Prefetches the list so the plan buttons can check existing applications; until this
		// thread assigns list, getLimits sees null.
		new Thread(){
			public void run() {
				list = DevPlan.getApplyState(mobile);
		}}.start();
		applyCarDriver = (Button)findViewById(R.id.applyForCarDriverPlan);
		applyCarDriver.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Code 1 is this button's plan. bzt is the business code of the deciding entry and
				// status is its audit state.
				String[] vali = getLimits(1);
				String bzt = vali[0];
				String status = vali[1];
				// Status 1 means a plan is already approved: applying again for the same plan is
				// refused, holders of code 4 may still apply, and any other approved plan blocks
				// this one.
				if(status!=null){
					if(status.equals("1")){
						if(bzt.equals("1")){
							Toast.makeText(DevelopPlanActivity.this,"您已经成功申请搭车发展计划,不能重复申请!", Toast.LENGTH_SHORT).show();
							return;
						}
						if(bzt.equals("4")){
							Intent intent = new Intent();
							intent.setClass(DevelopPlanActivity.this, CarDriverDevelopPlaneActivity.class);
							startActivity(intent);
						}
						if((!bzt.equals("1"))&&(!bzt.equals("4"))){
							Toast.makeText(DevelopPlanActivity.this, "您已经加入发展计划,不能申请此业务!", Toast.LENGTH_SHORT).show();
						}
					}
					if(status.equals("0")){
						if(bzt.equals("1")){
							Toast.makeText(DevelopPlanActivity.this, "您的申请正在审核中,请耐心等待审核结果!", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(DevelopPlanActivity.this, "您已有业务申请正在审核中,请耐心等待审核结果!", Toast.LENGTH_SHORT).show();
						}
					}
					if(status.equals("2")){
						Intent intent = new Intent();
						intent.setClass(DevelopPlanActivity.this, CarDriverDevelopPlaneActivity.class);
						startActivity(intent);
					}
				}
				// Both values are null only when the list is empty or no entry set either slot in
				// getLimits; a null list gives bzt "0" and a null status, which match neither
				// branch.
				if((bzt==null)&&(status==null)){
					Intent intent = new Intent();
					intent.setClass(DevelopPlanActivity.this, CarDriverDevelopPlaneActivity.class);
					startActivity(intent);
				}
			}
		});
		notifyll = (LinearLayout)findViewById(R.id.notifyll);
		closebtn = (Button)findViewById(R.id.detail_close);
		closebtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Hides the notice bar; the status-search tab shows it again.
				notifyll.setVisibility(View.GONE);	
			}
		});
		
		returnbtn = (Button)findViewById(R.id.returnButton_developPlan);
		returnbtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		
		applyDriverBtn = (Button)findViewById(R.id.applyForDriverPlan);
		applyDriverBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Uses the same decision table as the first button, with 2 as this plan's code.
				// The repeat-application toast does not return here, but for bzt "2" the later
				// checks are both false, so nothing else runs.
				String[] vali = getLimits(2);
				String bzt = vali[0];
				String status = vali[1];
				if(status!=null){
					if(status.equals("1")){
						if(bzt.equals("2")){
							Toast.makeText(DevelopPlanActivity.this,"您已经成功申请代驾发展计划,不能重复申请!", Toast.LENGTH_SHORT).show();
						}
						if(bzt.equals("4")){
							Intent intent = new Intent();
							intent.setClass(DevelopPlanActivity.this, DriverDevelopPlanActivity.class);
							startActivity(intent);
						}
						if((!bzt.equals("2"))&&(!bzt.equals("4"))){
							Toast.makeText(DevelopPlanActivity.this, "您已经加入发展计划,不能申请此业务!", Toast.LENGTH_SHORT).show();
						}
					}
					if(status.equals("0")){
							if(bzt.equals("2")){
							Toast.makeText(DevelopPlanActivity.this, "您的申请正在审核中,请耐心等待审核结果!", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(DevelopPlanActivity.this, "您已有业务申请正在审核中,请耐心等待审核结果!", Toast.LENGTH_SHORT).show();
							}
					}
					if(status.equals("2")){
						Intent intent = new Intent();
						intent.setClass(DevelopPlanActivity.this, DriverDevelopPlanActivity.class);
						startActivity(intent);
						}
					}
				if((bzt==null)&&(status==null)){
					Intent intent = new Intent();
					intent.setClass(DevelopPlanActivity.this, DriverDevelopPlanActivity.class);
					startActivity(intent);
				}
			}
		});
		
		applyCarBtn = (Button)findViewById(R.id.applyForCarPlan);
		applyCarBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				String[] vali = getLimits(3);
				String bzt = vali[0];
				String status = vali[1];
				if(status!=null){
				if(status.equals("1")){
					// For code 3 an approved application does not block: a dialog offers to apply
					// for another car, and the negative button only closes the dialog.
					if(bzt.equals("3")){
						new AlertDialog.Builder(DevelopPlanActivity.this)
						.setTitle("温馨提示")
						.setMessage("您已经申请了租车服务,需要再多申请一辆车吗?")
						.setPositiveButton("申请", new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								intent.setClass(DevelopPlanActivity.this, CarDevelopPlanActivity.class);
								startActivity(intent);
							}
						})
						.setNegativeButton("返回",  new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								
							}
						})
						.show();
						
						
					return;
					}
					if(bzt.equals("4")){
						Intent intent = new Intent();
						intent.setClass(DevelopPlanActivity.this, CarDevelopPlanActivity.class);
						startActivity(intent);
					}
					if((!bzt.equals("3"))&&(!bzt.equals("4"))){
						Toast.makeText(DevelopPlanActivity.this, "您已经加入发展计划,不能申请此业务!", Toast.LENGTH_SHORT).show();
					}
				}
				if(status.equals("0")){
						if(bzt.equals("3")){
						Toast.makeText(DevelopPlanActivity.this, "您的申请正在审核中,请耐心等待审核结果!", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(DevelopPlanActivity.this, "您已有业务申请正在审核中,请耐心等待审核结果!", Toast.LENGTH_SHORT).show();
						}
				}
				if(status.equals("2")){
				Intent intent = new Intent();
				intent.setClass(DevelopPlanActivity.this, CarDevelopPlanActivity.class);
				startActivity(intent);
				}
				}
				if((bzt==null)&&(status==null)){
					Intent intent = new Intent();
					intent.setClass(DevelopPlanActivity.this, CarDevelopPlanActivity.class);
					startActivity(intent);
				}
			}
		});
		
		applySalesManbtn = (Button)findViewById(R.id.applyForSalesMan);
		applySalesManbtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Code 4 is never opened from status 1. getLimits reports status 1 for any
				// approved entry, so every approved user only gets a toast.
				String[] vali = getLimits(4);
				String bzt = vali[0];
				String status = vali[1];
				if(status!=null){
					if(status.equals("1")){
						if(bzt.equals("4")){
							Toast.makeText(DevelopPlanActivity.this,"您已经成功申请业务员发展计划了,不能重复申请!", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(DevelopPlanActivity.this, "您已经加入发展计划,您已具备业务员身份!", Toast.LENGTH_SHORT).show();
						}
					}
					if(status.equals("0")){
						if(bzt.equals("4")){
						Toast.makeText(DevelopPlanActivity.this, "您的申请正在审核中,请耐心等待审核结果!", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(DevelopPlanActivity.this, "您已有业务申请正在审核中,请耐心等待审核结果!", Toast.LENGTH_SHORT).show();
						}
					}
					if(status.equals("2")){
				Intent intent = new Intent();
				intent.setClass(DevelopPlanActivity.this, SalesManDvpActivity.class);
				startActivity(intent);
				}
			}
				if((bzt==null)&&(status==null)){
					Intent intent = new Intent();
					intent.setClass(DevelopPlanActivity.this, SalesManDvpActivity.class);
					startActivity(intent);
				}
			}
		});
		
		
		applyStateSearchbtn = (Button)findViewById(R.id.applyStateSearchbtn);
		applyStateSearchbtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Switches to the status panel and shows the notice bar again if the close button
				// hid it.
				applyll.setVisibility(View.GONE);
				applStatell.setVisibility(View.VISIBLE);
				notifyll.setVisibility(View.VISIBLE);
				applyStateSearchbtn.setBackgroundResource(R.drawable.zt2);
				applyJoinPlanbtn.setBackgroundResource(R.drawable.sq1);
				// This must run before the thread starts, because handler cancels dialog when the
				// reply comes.
				showDialog();
				new Thread(){
					public void run() {
						// Replaces the shared list, so later plan-button checks use this fresh
						// result.
						list = DevPlan.getApplyState(mobile);
						if((list!=null)&&list.size() != 0){
						 // Maps the five row keys to the five TextViews of each status row; the
						 // adapter is built here but only attached on the UI thread.
						 adapter = new SimpleAdapter(getApplicationContext(), list,
								R.layout.developplan_searchapplystate,
								new String[] { "bizType","auditStatetv","auditMantv","auditTimetv","auditDeclaretv" }, new int[] {R.id.applyTypetv,R.id.auditStatetv,R.id.auditMantv,R.id.auditTimetv,R.id.auditDeclaretv });
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.what = 2;
							handler.sendMessage(msg);
						}
					}
				}.start();
			}
		});
		applyJoinPlanbtn = (Button)findViewById(R.id.applyJoinPlanbtn);
		applyJoinPlanbtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Returns to the application panel; the tab backgrounds swap between their 1 and 2
				// drawables to mark the active tab.
				applyll.setVisibility(View.VISIBLE);
				applStatell.setVisibility(View.GONE);
				applyStateSearchbtn.setBackgroundResource(R.drawable.zt1);
				applyJoinPlanbtn.setBackgroundResource(R.drawable.sq2);
				
			}
		});
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.cancel();
			switch (msg.what) {
			case 1:
				stateList.setAdapter(adapter);
				// An approved (non-salesman) or still-submitting application leaves the list without click handling
				for(Map<String, Object> map :list){
					String state = map.get("auditStatetv").toString(); 
					String bizType = map.get("bizType").toString();
					// Because && binds tighter than ||, this reads as (approved and not a salesman
					// plan) or submitting.
					if(state.equals("审核通过")&&(!bizType.equals("业务员申请计划"))||state.equals("提交中")){
						return;
					}
				}
				// Only rows whose state is 审核不通过 (not approved) react. Their id and an updateInfo
				// code go to that plan's first form, and this screen then finishes; for example,
				// 租车申请计划 sends updateInfo "3" to the ID-card step.
				stateList.setOnItemClickListener(new OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The new HashMap is replaced at once by the clicked row.
							Map<String, Object> map = new HashMap<String, Object>();
							 map = list.get(position);
							 String audioState = map.get("auditStatetv").toString();
							 String id1=map.get("id").toString();
							 
							if(audioState.equals("审核不通过")){
							 String bizType = map.get("bizType").toString();
							 Intent i=new Intent();
							 i.putExtra("id", id1);
							 if(bizType.equals("租车申请计划")){
								 i.setClass(DevelopPlanActivity.this, CarApplyCar_one_idcardActivity.class);
								 i.putExtra("updateInfo", "3");
								 startActivity(i);
								 finish();
							 }
							 if(bizType.equals("搭车申请计划")){
								 i.setClass(DevelopPlanActivity.this, CarDriverApplyCar_one_drivinglicenseActivity.class);
								 i.putExtra("updateInfo", "1");
								 startActivity(i);
								 finish();
							 }
							 if(bizType.equals("代驾申请计划")){
								 i.setClass(DevelopPlanActivity.this, DriverApplyCar_one_driverActivity.class);
								 i.putExtra("updateInfo", "2");
								 startActivity(i);
								 finish();
							 }
							 if(bizType.equals("业务员申请计划")){
								 i.setClass(DevelopPlanActivity.this, SalesManActivity.class);
								 i.putExtra("updateInfo", "4");
								 startActivity(i);
								 finish();
							 }
						}
					}
				});
				break;
			// No applications were found for this mobile number.
			case 2:
				Toast.makeText(DevelopPlanActivity.this, "你还没有开通任何申请哦!", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	/**
	 * Each call builds a new cancelable spinner and stores it in dialog, replacing the reference
	 * to any earlier one.
	 */
	private void showDialog(){
		dialog = new ProgressDialog(this);  
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
		dialog.setTitle("进度状态");  
		dialog.setMessage("正在查询信息...");
		dialog.setIndeterminate(false);  
		dialog.setCancelable(true);
		dialog. show();
	}
	
	/**
	 * Scans list in order and returns {business code, status}. The first entry with status 0
	 * returns at once, as does the first status 1 entry whose code is not 4. A status 1 entry with
	 * code 4 records {"4","1"} and blocks later matches from overwriting it. Other statuses are
	 * kept only for the requested code, and the last match wins. Example: requesting 3 with
	 * entries (status 2, code 3) then (status 1, code 4) gives {"3","2"}, then {"4","1"}. An empty
	 * list yields {null,null}; a null list yields {"0",null}.
	 */
	private String[]  getLimits(int bizType1) {
		
		String[] limits = new String[2];
		boolean ifSalesMan = true;
		if (list != null) {

			if (list.size() > 0) {

				for (Map<String, Object> map : list) {

					// Both keys must be present in every row, because toString on a missing value
					// throws.
					String status = map.get("bizTypeone").toString();
					String bizType = map.get("oldBzType").toString();
					// oldBzType must be a numeric string, or parseInt throws
					// NumberFormatException.
					int bzt = Integer.parseInt(bizType);
					if (status.equals("0")) {
						limits[0] = bizType;
						limits[1] = "0";
						return limits;
					}
					if (status.equals("1")) {
						if (bzt != 4) {
							limits[0] = bizType;
							limits[1] = "1";
							return limits;
						} else {
							limits[0] = "4";
							limits[1] = "1";
							ifSalesMan = false;
						}
					}else if (bizType1 == bzt
							&& ifSalesMan) {
						limits[0] = bizType;
						limits[1] = status;
					}
				}
				
				// Reached after a full scan with no early return; slots never set stay null.
				return limits;
			}
		}else{
			limits[0]="0";
		}
		
		return limits;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setting a result, unlike the return button, which sets RESULT_OK
		// first. The event is still passed on to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
