/*
 * Lets the user write a memo and post it either as a new memo or as a reply within an existing
 * memo group. onCreate reads the cached user from SharedPreferences and the Intent extras, then
 * picks a title and starting text by memoType. Server templates are filled by replacing their
 * ${...} placeholders one at a time, in order. The send button calls MessageCentre.replyMemo when
 * a msgGroupId extra was given and MessageCentre.sendMemo otherwise; it then parses the returned
 * JSON, stores the memo through LocationDatabase and closes the screen once the row is saved.
 * getPositionName reverse-geocodes the cached coordinates through the map search service.
 */
package com.garnerix.activity.myDCB.serviceCentre.messageMemo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.garnerix.GarneRixApp;
import com.garnerix.R;
import com.garnerix.biz.SystemSetting;
import com.garnerix.biz.myDCB.MessageCentre;
import com.garnerix.biz.myDCB.MydcbDriverSet;
import com.garnerix.db.LocationDatabase;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

import java.util.regex.Matcher;

public class SendMemoActivity extends Activity {

	private Button sendMsg;
	private Button retrnBtn;
	private EditText content;
	private String msgContent;
	private TextView changeTv;
	/**
	 * Chooses the title and the starting text in onCreate, and is passed to sendMemo as the memo's
	 * type.
	 */
	private String memoType;
	/**
	 * The receiver sent to sendMemo, taken from the phoneNo extra; on the reply path the receiver
	 * comes from the server response instead.
	 */
	private String phoneNo;
	private String servicerType;
	private String terminal="android";
	private String mobile;
	private String userType;
	private String custmName;
	private String custmLocation;
	/**
	 * Starting text of the editor; it stays "" unless a memoType branch below fills it.
	 */
	private String tmpContent="";
	private MydcbDriverSet mydcbDriverSet;
	private String tmpType;
	private String carPrc_kmPrc;
	private String carPrc_startPrc;
	private String carPrc_hoursPrc;
	private String carPrc_dayPrc;
	private String userName;
	private String currAddress;
	/**
	 * Holds "replay" when the Intent carried a msgGroupId, which routes the send button to the
	 * reply path.
	 */
	private String reply;
	private String getContentStr;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servicecentre_messagecentre_pricememo);
	
		//实例化MydcbDriverSet对象
		mydcbDriverSet = new MydcbDriverSet();
		
		changeTv = (TextView) findViewById(R.id.tv_changeTitle);
		
		sendMsg = (Button) findViewById(R.id.btn_msgCentre_sendMsg);
		retrnBtn = (Button) findViewById(R.id.backbtn_msgCtr_pricememo);
		content = (EditText) findViewById(R.id.et_msgCtr_content);
		
		//加载缓存
		SharedPreferences sp = getSharedPreferences("com.northdoo.garnerix",
				Activity.MODE_PRIVATE);
		// Each missing key reads as ""; mobile is the sender passed to both sendMemo and
		// replyMemo.
		mobile = sp.getString("mobile_no", "");
		userType=sp.getString("usertypes", "");
		userName = sp.getString("username", "");
		
		//获取选择备忘录的类型
		Bundle bundle=this.getIntent().getExtras();
		// Without extras, every memoType branch is skipped, so the title keeps its layout text and
		// the editor starts empty.
		if(bundle!=null){
			if( (bundle.getString("msgGroupId")!=null)){
				// Only the presence of msgGroupId is checked here; the id itself is read again
				// from the bundle when the button is clicked.
				reply="replay";
			}
			if(bundle.getString("phoneNo")!=null){
				phoneNo=bundle.getString("phoneNo");
			}
			if(bundle.getString("servicerType")!=null){
				servicerType=bundle.getString("servicerType");
			}
			
			if(bundle.getString("memoType")!=null){
				memoType = bundle.getString("memoType");
			  //模板中占位符 ${...} 的正则表达式
				String regex = "\\$\\{.*?\\}";
				
				if(memoType.equals("message_jiecheweizhi")){
					
					// These quoted labels are the fallbacks when the caller sends no username or
					// custmLocation extra.
					String cstmName = "'客户姓名'";
					String cstmLocation = "'接车位置'";
					
					if (bundle.getString("username")!=null) {
						cstmName = bundle.getString("username").toString();
					}
					
					if (bundle.getString("custmLocation")!=null) {
						cstmLocation = bundle.getString("custmLocation").toString();
					}
					changeTv.setText("赴约备忘");
					tmpContent = getTemplateContent("message_jiecheweizhi");		
					if(tmpContent!=null&&tmpContent.length()>0){
						// The name and location are quoted so that replaceFirst inserts them
						// literally. If it throws, tmpContent keeps the unfilled template.
						try {
							// For a template "${n} at ${l}, ${t}" with name A and location B, the
							// result is "A at B, '接车时间'"; the third placeholder always gets the
							// fixed time label.
							tmpContent = tmpContent.replaceFirst(regex, Matcher.quoteReplacement(cstmName)).replaceFirst(regex, Matcher.quoteReplacement(cstmLocation))
										         .replaceFirst(regex, "'接车时间'");
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}
				
				if(memoType.equals("message_jiaojieche")){
					changeTv.setText("交接车备忘");
					tmpContent = getTemplateContent("message_jiaojieche");
					if(tmpContent!=null&&tmpContent.length()>0){
						// Only the first placeholder is filled; any later ${...} stays in the text
						// as written.
						tmpContent = tmpContent.replaceFirst(regex, "'司机名称'");
					}
				}
				if(memoType.equals("message_jiesuan")){
					changeTv.setText("结算备忘");
					tmpContent = getTemplateContent("message_jiesuan");
					if(tmpContent!=null&&tmpContent.length()>0){
						tmpContent = tmpContent.replaceFirst(regex, "'客户/司机名称'")
											   .replaceFirst(regex, "'搭车/代驾/租车'");
					}
				}
				// No template is fetched for this type, so the editor starts empty.
				if(memoType.equals("message_qita")){
					changeTv.setText("其他备忘");
				}
				if(memoType.equals("message_zuche")){
					changeTv.setText("价格备忘");
		            // For the three price types the text comes verbatim from the content extra,
		            // which must be present or toString throws NullPointerException.
		            tmpContent=bundle.getString("content").toString();
				}
				if(memoType.equals("message_daijia")){
					changeTv.setText("价格备忘");
		            tmpContent=bundle.getString("content").toString();
				}
				
				if(memoType.equals("message_dache")){
					changeTv.setText("价格备忘");
		            tmpContent=bundle.getString("content").toString();
				}
			}
		}		
		 
	 
		//初始化备忘内容
		content.setText(tmpContent);
		// msgContent keeps only the starting text; later edits are read straight from the editor
		// by the click handler.
		msgContent = content.getText().toString().trim();
		
		
		
		//点击发送按钮，发送消息
		sendMsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				LocationDatabase checkMemoDB = new LocationDatabase(SendMemoActivity.this);
				// Slot order is id, time, content, sender, receiver, type and group id, and both
				// paths fill it the same way before insertMemo.
				String[] strArray = new String[7];
			    if(reply!=null&&reply.equals("replay"))
			    {   
			    	try{ 
			    	String memoContent = content.getText().toString().trim();
					String memoGroupId = bundle.getString("msgGroupId").toString();
					
					// The replying user is this phone's user, as for a new memo.
					String result = MessageCentre.replyMemo(mobile, memoGroupId, memoContent, terminal);
				    // A null or empty response leaves the screen open and shows no toast.
				    if(result!=null&&result.length()>0){
						// Each getString throws JSONException if its key is absent, which falls to
						// the catch below and shows the server-error toast.
						JSONObject jobj = new JSONObject(result);
						String date=jobj.getString("create_datetime");// 时间
						String msgId=jobj.getString("id");// 短消息 ID
						String content=jobj.getString("msg_content");// 消息内容
						// s_orguid is the sender (this user) and o_orguid the receiver, as on the
						// new-memo path.
						String srcPhone=jobj.getString("s_orguid");
						String phoneNo=jobj.getString("o_orguid");
						String type=jobj.getString("msg_type");// 短消息类型
						String msgGroupId=jobj.getString("msg_group_id");				 
						
						strArray[0] = msgId;
						strArray[1] = date;
						strArray[2] = content;
						strArray[3] = srcPhone;
						strArray[4] = phoneNo;
						strArray[5] = type;
						strArray[6] = msgGroupId;
						long result1 = checkMemoDB.insertMemo(strArray);
						
						// insertMemo results of zero or less count as a failed save; the value 1
						// passed to makeText is Toast.LENGTH_LONG.
						if (result1 <= 0) {
							Toast.makeText(SendMemoActivity.this,
									"回复消息失败，请重试!", 1).show();
						} else {
							Toast.makeText(SendMemoActivity.this,
									"回复消息成功!", 1).show();
							// The screen closes only after the memo has been stored locally.
							finish();
						}
					}
			    	} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(SendMemoActivity.this, "连接服务器出错了,请您稍候再试!", Toast.LENGTH_SHORT).show();
			    	}
				 }
				 else
				 {
					try{
					 // The text sent is the one in the editor, as the user left it.
					 String memoContent = content.getText().toString().trim();
					 // phoneNo and servicerType come from the extras read in onCreate, so they are
					 // null when the caller did not send them.
					 String result= MessageCentre.sendMemo(mobile, phoneNo, memoContent, memoType, terminal, servicerType);
					
					
					if(result.length()>0){
						JSONObject jobj = new JSONObject(result);
						String date=jobj.getString("create_datetime");// 时间
						String msgId=jobj.getString("id");//  短消息 ID
						String content=jobj.getString("msg_content");// 消息内容
						String srcPhone=jobj.getString("s_orguid");
						String phone=jobj.getString("o_orguid");
						String type=jobj.getString("msg_type");// 短消息类型
						String msgGroupId=jobj.getString("msg_group_id");				 
						
						strArray[0] = msgId;
						strArray[1] = date;
						strArray[2] = content;
						strArray[3] = srcPhone;
						strArray[4] = phone;
						strArray[5] = type;
						strArray[6] = msgGroupId;
						long result1 = checkMemoDB.insertMemo(strArray);
						
						if (result1 <= 0) {
							Toast.makeText(SendMemoActivity.this,
									"消息发送失败，请重试!", 1).show();
						} else {
							Toast.makeText(SendMemoActivity.this,
									"消息发送成功!", 1).show();
							finish();
						}
					   }	
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(SendMemoActivity.this, "连接服务器出错了,请您稍候再试!", Toast.LENGTH_SHORT).show();
					}
				 }
		    	}
			
			});
		  //点击返回按钮，结束本页面
		   retrnBtn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					finish();				
				}
		 });
     } 
	
	/**
	 * 获取模板信息
	 */
	private String getTemplateContent(String typee){
		// On a null template the method shows a toast and calls finish, but still returns null, so
		// the caller's null check skips the placeholder filling.
		String result = SystemSetting.getTemplate(typee);
		if(result == null){
			Toast.makeText(this, "获取模板信息失败啦!", 1).show();
			finish();
		}
		return result;
	}
	
	/**
	 * 获取当前位置名称
	 */
	private String getPositionName(){
		GarneRixApp app = (GarneRixApp) getApplication();// 获得BMapManager实例
		MKSearch mSearch=new MKSearch();
    	
		// The listener only handles address results; it stores the address in currAddress and
		// stops the map manager once one arrives.
		mSearch.init(app.mBMapMan, new MKSearchListener(){

			@Override
			public void onGetAddrResult(MKAddrInfo res, int arg1) {
				
				currAddress= res.strAddr;// 获取当前位置
				
				GarneRixApp app = (GarneRixApp) getApplication();

				app.mBMapMan.stop();
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
				
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int arg1) {
				
			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int arg1, int arg2) {
				
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
				
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int arg1) {
				
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int arg1) {
				
			}								   
		  });							    
		// The map manager is started before the search is sent, and the listener stops it again
		// after the address result.
		app.mBMapMan.start();
			
		SharedPreferences sp = getSharedPreferences("com.northdoo.garnerix", Activity.MODE_PRIVATE);
		String myLongitude = sp.getString("my_longitude", "");// 我的经度
		// parseDouble throws NumberFormatException when no longitude is cached, since the default
		// is "".
		double longitudeDouble = Double.parseDouble(myLongitude);
		String myLatitude = sp.getString("my_latitude", "");// 我的纬度
		double latitudeDouble = Double.parseDouble(myLatitude);
		
		
		// GeoPoint takes microdegrees, so a latitude of 39.9 becomes 39900000; the cast drops any
		// fraction below one microdegree.
		GeoPoint point = new GeoPoint((int) (latitudeDouble * 1E6),(int) (longitudeDouble * 1E6));// 用缓存中的经纬度查询当前位置名称
		mSearch.reverseGeocode(point);

    // This returns currAddress as it stands at this moment; the listener sets it whenever
    // onGetAddrResult runs.
    return currAddress;
    }
	}
