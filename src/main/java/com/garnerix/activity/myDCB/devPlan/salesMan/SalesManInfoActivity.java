/*
 * Collects a salesperson's application (name, education, province, city and street address) and
 * submits it to the server, either as a new application or as an update of an existing record.
 * onCreate calls initEditText to bind the views and restore the last saved name and address from
 * the local database, then reads the mobile number and photo URLs from SharedPreferences. Spinner
 * listeners keep the degree, province and city fields current, and choosing a province rebuilds
 * the city list. The submit button runs validate on the UI thread, then a worker thread builds the
 * payload, posts it through DevPlan.applyJoinSalesMan and reports back through showToastHandler.
 */
package com.garnerix.activity.myDCB.devPlan.salesMan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.activity.myDCB.DevelopPlanActivity;
import com.garnerix.biz.myDCB.DevPlan;
import com.garnerix.db.LocationDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * 申请入驻销售人员
 */
public class SalesManInfoActivity extends Activity{

	/**
	 * Holds the intent's "updateInfo" extra, read only when a "picArr" extra exists. Only the
	 * value "4" makes submission send an update that carries the record id.
	 */
	private String updateInfo = "";//定义一个标志，判断是不是来自修改
	private String ImageabslPath = "";
	
	String[] slProvCistrr = { "", "" };
	
	private EditText nameEt, detailEt;//姓名输入框,详细地址输入框
	
	private Spinner degreeSp , provinceSp,citySp;//学位、省、城市选择的spinner
	
	private ArrayAdapter<String> adapter,provaAdapter,cityAdapter;//声明一个ArrayAdparter 类型，用于spinner的设定
	
	private Button returnBtn,sureBtn;//返回按钮,申请按钮
	
	private ProgressDialog dialog;//进度提示框
	
	/**
	 * The order here is the degree spinner's order, because the adapter is built from this same
	 * array. A selected position therefore indexes straight into it to get the education value
	 * that is sent.
	 */
	private String[] strArray = { "高中", "博士", "硕士", "本科", "专科","初中及以下" };
	
	private LocationDatabase db ;
	
	SharedPreferences sp ;
	private String degree;//用户选择结果
	private String province;//省的选中项
	private String city;//城市的选中项
	/**
	 * Trimmed name and address that are written to local database slot 3 before each submission.
	 */
	private String[] strValue;
	private String mobile;//用户的手机号
	/**
	 * Taken from the "picArr" extra. Index 2 is read as the record id, so the array needs at least
	 * three elements.
	 */
	private String[] valueArr;//上个界面传过来的参数

	/**
	 * Parsed with Integer.parseInt when an update is submitted, so it must be decimal integer
	 * text.
	 */
	private String idstr ;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applydvpplan_info_salesman);
		// The database must exist before initEditText runs, because that method queries saved data
		// from it.
		db = new LocationDatabase(this);//获取db
		// Binds the spinners that the listeners below attach to, so it has to run before them.
		initEditText();
		
		sp = getSharedPreferences("com.northdoo.garnerix",Context.MODE_PRIVATE);
		
		// Identifies the applicant in the server call. It is "" when no number has been stored.
		mobile = sp.getString("mobile_no", "");//获得手机号
		
		   
	     // Without this extra, updateInfo stays "" and idstr stays null, so submission takes the
	     // new-application path.
	     if(getIntent().getStringArrayExtra("picArr")!=null){
	    	 updateInfo = getIntent().getStringExtra("updateInfo");
	    	 valueArr = getIntent().getStringArrayExtra("picArr");
	    	//获取id
			 if(valueArr[2]!=null){
				  idstr = valueArr[2];
	    	 }
		 } 
		
		sureBtn = (Button) findViewById(R.id.commitBtn_driverApply);
		sureBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// The dialog is shown before validation so that every showToastHandler message,
				// including the validation-failure code 3, has a dialog to cancel.
				showDialog();				
				// Disabling the button blocks repeated submissions. Handler codes 0, 2 and 3
				// re-enable it; code 1 does not, because the screen then closes.
				sureBtn.setEnabled(false);
				// validate returns true when something is missing, so !isVali means the form is
				// complete.
				boolean isVali = validate();
				if (!isVali) {
					// The network call runs off the UI thread. Results go through
					// showToastHandler, which was created on the main thread and handles messages
					// there.
					new Thread(){
						public void run() {

							//获得所选项
							strValue = new String[]{nameEt.getText().toString().trim(),
									detailEt.getText().toString().trim()};
							// The form text is saved before the network call, so it is still there
							// after a failed submission and initEditText restores it next time.
							db.insertDevelopPlan(3, strValue);//保存到本地数据库
							//提交确定按钮，判断是修改还是新增，并作相关设置
							String Strpeople = "";
							// The update path needs updateInfo equal to "4" and a non-null id.
							// Otherwise, with no "4", a new application is sent.
							if (updateInfo!=null&&updateInfo.equals("4")) {//修改已有信息
								if(idstr!=null){
									int id = Integer.parseInt(idstr);
								// The payload is a single-quoted, JSON-like string built by
								// concatenation. Name and address go through replaceBlank and then
								// escapeQuote, so "O'Neil Li" becomes O\'NeilLi. Degree, province
								// and city are inserted as they are.
								Strpeople = "{'official_name':'"
									+escapeQuote(replaceBlank(nameEt.getText().toString().trim()))
								+ "','address':'"
									+escapeQuote(replaceBlank(detailEt.getText().toString().trim()))
								+ "','education':'"
								+degree
								+"','province':'"
								+province
								+"','city':'"
								+city
								+"','id':'"
								+id
								+"','photo_url_1':'"
								+replaceBlank(sp.getString("SalesManPic","").toString().trim())
								+"','cert_photo_url_1':'"
								+replaceBlank(sp.getString("SalesManIdCardPic","").toString().trim())
								+"','source_channel':'3'}";
								}
								else{
									// Without an id an update cannot be sent, so the screen closes.
									Message msg = new Message();
									// Code 2 shows the submission-failed toast and re-enables the
									// button before the activity closes.
									msg.what = 2;
									showToastHandler.sendMessage(msg);
									finish();
									return;
								}
							}
							else{//新增
							// Same keys as the update payload except id, which the server call
							// does not receive for a new application.
							Strpeople = "{'official_name':'"
							 +escapeQuote(replaceBlank(nameEt.getText().toString().trim()))
								+ "','address':'"
								+escapeQuote(replaceBlank(detailEt.getText().toString().trim()))
								+ "','education':'"+degree
								+"','province':'"
								+province
								+"','city':'"
								+city
							+"','photo_url_1':'"
								+replaceBlank(sp.getString("SalesManPic","").toString().trim())
								+"','cert_photo_url_1':'"
								+replaceBlank(sp.getString("SalesManIdCardPic","").toString().trim())
								+"','source_channel':'3'}";
							}
							
							
								//向服务器提交信息，得到其返回的json格式字符串
								String state = DevPlan.applyJoinSalesMan(mobile,Strpeople);
								String result = "";
								//把json格式的内容转换为json对象
								try {
									// A reply that fails to parse, or whose code cannot be read,
									// sends code 0 (the connection-failure toast) and ends the
									// thread before anything is cleared.
									JSONObject json = new JSONObject(state);
									result = json.getString("code").toString();
								} catch (JSONException e1) {
									e1.printStackTrace();
									showToastHandler.sendEmptyMessage(0);
									return;
								}
								
								//比较结果，加以显示
								
								if(result.equals("2")){
									showToastHandler.sendEmptyMessage(1);
									Intent intent = new Intent();
									intent.setClass(SalesManInfoActivity.this, DevelopPlanActivity.class);
									//保存usertypes(业务状态)到SharedPreferences
									SharedPreferences.Editor editor = sp.edit();
									editor.putString("SalesManPic","");
									editor.putString("SalesManIdCardPic","");
									editor.putString("LocalSalesManPic", "");//清空本地图片参数
									editor.putString("LocalSalesManIdCardPic", "");//清空本地图片参数
									editor.putString("usertypes", "4");//销售人员
									editor.commit();
									//清空该人员的相关信息
									db.open();	
									db.deleteSalesManInfo();
									db.close();
									startActivity(intent);
									finish();
								}
								else{
									showToastHandler.sendEmptyMessage(2);
								}
							
						}
					}.start();
						
				} else {
					// Code 3 reaches the handler's default branch, which shows a generic "fill in
					// correct information" toast. validate has already shown the specific field
					// errors.
					showToastHandler.sendEmptyMessage(3);
				}

			}
		});

		/**
		 * 学位spinner监听器
		 */
		degreeSp
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// arg2 is the selected position. It indexes strArray directly because the
						// adapter was built from it.
						degree = strArray[arg2];
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		
		/**
		 * 省spinner监听器
		 */
		provinceSp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
							
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				 // Each following if compares the chosen name with a fixed province name and
				 // appends that province's string-array resource to list. A name that matches none
				 // of them leaves list empty, which gives an empty city spinner.
				 province = provaAdapter.getItem(arg2).toString();
				List<String> list = new ArrayList<String>();
				String[] array;
				int i;
				
				 
				// This branch also sets the city adapter right away. The shared code after all the
				// branches replaces it with an equivalent adapter in any case.
				if(province.equals("北京市")){
					 array = getResources().getStringArray(R.array.beijing);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
				  cityAdapter = new ArrayAdapter<String>(SalesManInfoActivity.this, android.R.layout.simple_spinner_item, list);
				  cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				  citySp.setAdapter(cityAdapter);	
				  					 }
				
				if(province.equals("天津市")){
					 array = getResources().getStringArray(R.array.tianjin);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]); 
											 }
						
												 }
				if(province.equals("上海市")){
					 array = getResources().getStringArray(R.array.shanghai);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
						
						
												 }
				if(province.equals("重庆市")){
					 array = getResources().getStringArray(R.array.chongqing);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
						
						
												 }
				if(province.equals("黑龙江省")){
					 array = getResources().getStringArray(R.array.heilongjiang);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
						
												 }
				if(province.equals("吉林")){
					 array = getResources().getStringArray(R.array.jilin);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											  }
										 }
				if(province.equals("辽宁省")){
					 array = getResources().getStringArray(R.array.liaoning);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											  }
				 					 }
				if(province.equals("山东省")){
					 array = getResources().getStringArray(R.array.shandong);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
	
											  }
				if(province.equals("山西省")){
					 array = getResources().getStringArray(R.array.shanxi);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
										 }
				if(province.equals("陕西省")){
					 array = getResources().getStringArray(R.array.shanxi3);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
										 }
				if(province.equals("河北省")){
					 array = getResources().getStringArray(R.array.hebei);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
										 }
				if(province.equals("河南省")){
					 array = getResources().getStringArray(R.array.henan);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
										 }
				if(province.equals("湖北省")){
					array = getResources().getStringArray(R.array.hubei);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
										 }
				if(province.equals("湖南省")){
					array = getResources().getStringArray(R.array.hunan);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
										 }
				if(province.equals("海南省")){
					array = getResources().getStringArray(R.array.hainan);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
										 }
				if(province.equals("江苏省")){
					array = getResources().getStringArray(R.array.jiangsu);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
										 }
				if(province.equals("江西省")){
					array = getResources().getStringArray(R.array.jiangxi);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
										 }
				if(province.equals("广东省")){
					array = getResources().getStringArray(R.array.guangdong);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
										 }
				if(province.equals("广西省")){
					array = getResources().getStringArray(R.array.guangxi);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
										 }
				if(province.equals("云南省")){
					array = getResources().getStringArray(R.array.yunnan);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
										 }
				if(province.equals("贵州省")){
					array = getResources().getStringArray(R.array.guizhou);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
										 }
				if(province.equals("四川省")){
					array = getResources().getStringArray(R.array.sichuan);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
										 }
				
				if(province.equals("内蒙古自治区")){
					array = getResources().getStringArray(R.array.neimeng);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
										 }
				if(province.equals("宁夏回族自治区")){
					array = getResources().getStringArray(R.array.ningxia);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
										 }
				
				if(province.equals("甘肃省")){
					array = getResources().getStringArray(R.array.gansu);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
										 }
				if(province.equals("青海省")){
					array = getResources().getStringArray(R.array.qinghai);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
										 }
				if(province.equals("西藏自治区")){
					array = getResources().getStringArray(R.array.xizang);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
										 }
				if(province.equals("新疆自治区")){
					array = getResources().getStringArray(R.array.xinjiang);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
										 }
				if(province.equals("安徽省")){
					array = getResources().getStringArray(R.array.anhui);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
										 }
				if(province.equals("浙江省")){
					array = getResources().getStringArray(R.array.zhejiang);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
										 }
				if(province.equals("福建省")){
					array = getResources().getStringArray(R.array.fujian);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
										 }
				if(province.equals("香港")){
					array = getResources().getStringArray(R.array.xianggang);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
										 }
				if(province.equals("澳门")){
					array = getResources().getStringArray(R.array.aomen);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
										 }				
				
				if(province.equals("台湾")){
					array = getResources().getStringArray(R.array.taiwan);
					  for(i=0;i<array.length;i++){
						  list.add(array[i]);
											 }
										 }				

				  // A fresh adapter is built on every province change, so the city options never
				  // carry over from the previous province.
				  cityAdapter = new ArrayAdapter<String>(SalesManInfoActivity.this, android.R.layout.simple_spinner_item, list);
				  cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				  citySp.setAdapter(cityAdapter);	
				  
				  /**
				   * 城市spinner监听器
				   */
				  citySp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Positions index the adapter that is currently set, so the city always
						// comes from the selected province's list.
						city = (String)cityAdapter.getItem(arg2);
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
			}
			
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		}
	
	/**
	 * 进度条方法部分
	 */
	private void showDialog(){
		// A new dialog is created on each click and replaces the field, so the handler always
		// cancels the latest one.
		dialog = new ProgressDialog(SalesManInfoActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle("进度状态");
		dialog.setMessage("正在提交您的申请至服务器,请您稍等片刻...");
		dialog.setIndeterminate(false);
		// Cancelling only hides the dialog. The worker thread keeps running and still posts its
		// result.
		dialog.setCancelable(true);//使得进度框前进时点击取消能取消
		dialog.show();
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v,  
	                                ContextMenu.ContextMenuInfo menuInfo) {  
			getMenuInflater().inflate(R.menu.menu, menu);  
	} 
	  
	@Override  
	public boolean onContextItemSelected(MenuItem item) {  
	      // Each chosen title is appended to getVal with a "/" before it and to showVal with no
	      // separator. Choosing A and then B gives getVal "/A/B" and showVal "AB".
	      getVal +="/"+item.getTitle().toString();
	      showVal +=item.getTitle().toString();
	      return true;  
	} 
	
	
	String getVal ="";
	String showVal ="";
	
	/**
	 * 根据请求结果显示提示
	 */
	Handler showToastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is cancelled first for every code, which depends on showDialog having run
			// on the same click.
			dialog.cancel();
			switch (msg.what) {
			// Code 0 means the reply could not be parsed. The button is re-enabled so the user can
			// retry.
			case 0:
				sureBtn.setEnabled(true);
				Toast.makeText(SalesManInfoActivity.this, "连接服务器失败!", 1).show();	
				break;
			// Code 1 means success. The button stays disabled because the worker thread then opens
			// DevelopPlanActivity and finishes this activity.
			case 1:
				Toast.makeText(SalesManInfoActivity.this, "提交信息成功!", 1).show();
				break;
			case 2:
				sureBtn.setEnabled(true);
				Toast.makeText(SalesManInfoActivity.this, "提交申请信息失败!", 1).show();
				break;	
			default:
				sureBtn.setEnabled(true);
				Toast.makeText(SalesManInfoActivity.this, "请填写正确信息！", Toast.LENGTH_SHORT).show();	
				break;
			}
		
		}
	};
	/**
	 * Any message sent here opens DevelopPlanActivity and closes this screen, whatever its what
	 * value is.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent(SalesManInfoActivity.this,DevelopPlanActivity.class);
			startActivity(intent);
			finish();
		}
	};
	
	/**
	 * 初始化输入控件
	 */
	public void initEditText() {

		//获得姓名输入框,详细地址输入框
		nameEt = (EditText) findViewById(R.id.salesman_nameEdt);
		provinceSp = (Spinner) findViewById(R.id.salesman_provinceEdt);
		citySp = (Spinner) findViewById(R.id.salesman_cityEdt);
		detailEt = (EditText) findViewById(R.id.salesman_detailAddressEdt);
		//学位spinner属性
		degreeSp = (Spinner) findViewById(R.id.diplomas_spn);
		
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, strArray);
		degreeSp.setAdapter(adapter);
		
		// The entries in this province list must match the names tested in the province listener
		// exactly, or the city list stays empty.
		String[] array = getResources().getStringArray(R.array.province);
		  List<String> list = new ArrayList<String>();
		  for(int i=0;i<array.length;i++){
			  list.add(array[i]);
		  }
		  provaAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		  provaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		  provinceSp.setAdapter(provaAdapter);	
	
		 // Slot 3 is the same slot insertDevelopPlan writes. Index 0 is the name and index 1 the
		 // address, in the order strValue stores them. An empty result leaves both fields blank.
		 String[] rlsts = db.queryOldData(3);//传入参数是查询哪个信息
			if(rlsts.length > 0){
				nameEt.setText(rlsts[0]);
				detailEt.setText(rlsts[1]);
			}
	}
	
	/**
	 * 去除字符串中的空白字符
	 * 
	 * @param str
	 * @return
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// Because \s* matches any run of whitespace, including spaces, every whitespace
			// character is removed: "Li Ming\n" becomes "LiMing". A null input returns "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}
	
	/**
	 * 转义单引号和反斜杠
	 */
	private static String escapeQuote(String str) {
		// Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
		// not doubled again: a'b\ becomes a\'b\\.
		return str.replace("\\", "\\\\").replace("'", "\\'");
	}
	
	/**
	 * 验证非空
	 * 
	 * @return
	 */
	public boolean validate() {
		// true means a problem was found. All four checks run, so every missing field is flagged
		// at once. Province and city come from the spinner listeners, and a null value before any
		// selection counts as empty.
		boolean isVali = false;

		if (TextUtils.isEmpty(nameEt.getText().toString()) ){
			nameEt.setError("姓名不能为空！");
			isVali = true;
		}
		if (TextUtils.isEmpty(province) ){
			Toast.makeText(this, "所在省份不能为空!",Toast.LENGTH_SHORT).show();
			isVali = true;
		}
		if (TextUtils.isEmpty(city) ){
			Toast.makeText(this, "所在城市不能为空!",Toast.LENGTH_SHORT).show();
			isVali = true;
		}
		if (TextUtils.isEmpty(detailEt.getText().toString()) ){
			detailEt.setError("详细地址不能为空！");
			isVali = true;
		}
	
		return isVali;
	}

}
