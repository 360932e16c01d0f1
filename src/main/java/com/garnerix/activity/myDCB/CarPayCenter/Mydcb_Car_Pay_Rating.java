/*
 * Screen where the signed-in user grades a driver or car and leaves a comment after a payment. The
 * target is identified by a phone number and car ID taken from intent extras, or by a phone typed
 * in. onCreate fills the fields and wires the listeners. The submit listener checks the comment,
 * applies a once-per-month limit per phone when asked to, and sends the rating on a background
 * thread, which stores the reply in results and posts message 0 to handler. The monthly limit
 * relies on the shared preference "moblienodatethree", which handler writes and SpliptDate, after
 * and SpliptDateone read back.
 */
package com.garnerix.activity.myDCB.CarPayCenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.biz.CarDriverSearch;
import com.garnerix.biz.myDCB.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 *  我的宝 车主缴费中心 评价 功能
 *
 */
public class Mydcb_Car_Pay_Rating extends Activity {
	
	
	private Button re_car_rating_retun;						 //返回键
	private Button car_btn_rating_ok;    					 //评价提交键
	private EditText car_pay_number_rating;					 //输入支付手机号
	private EditText car_pay_one_name_rating;				 //输入支付车辆ID
	private EditText car_pay_text_rating;					 //输入评语
	private RadioButton b1,b2,b3;
	private RadioGroup bb1;
	private LinearLayout linearlayout_two,linearlayout_mbileophone;
	private String raingcarid;
	/**
	 * The submit thread writes results before posting to handler, which then reads it; mobile is
	 * the user's own phone from shared preferences and is sent as the rater.
	 */
	private String content,results,mobile;
	private CarDriverSearch cardriverrating;
	/**
	 * Grade sent with the comment: 2, 1 or 0 from the three radio buttons; the default of 2
	 * matches b1.
	 */
	private int radiostr = 2;									//评分等级
	/**
	 * CarID comes only from the car_id extra and is sent as it is, so without that extra it stays
	 * null; text typed into the car ID field is never read.
	 */
	private String mobilestr,CarID;
	/**
	 * Phone of the party being rated; it is sent to the server and compared with the stored record
	 * for the monthly limit.
	 */
	private String numberone ="1";
	private Message msg;
	private ProgressDialog dialog;
	
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private String nowDate;
	/**
	 * Static, so every instance shares it; SpliptDate and SpliptDateone each overwrite it.
	 */
	private static  String[] datestr = new String[3];//分割后数组
	/**
	 * SpliptDate fills year, month, day and mobie from the stored record, and SpliptDateone fills
	 * yearone, monthone and dayone from the date one month later.
	 */
	private String day,year,month,yearone,monthone,dayone,mobie,mobieone,dateafter;
	private int one = 0;
	private UserInfo uuserinfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydcb_car_pay_one_two);
		init();
		uuserinfo = new UserInfo();
		dialog = new ProgressDialog(Mydcb_Car_Pay_Rating.this);
		cardriverrating = new CarDriverSearch();
		
		// Mode 0 is private mode; the same preference file also holds the monthly-limit record.
		sp  = getSharedPreferences("com.northdoo.garnerix", 0);
		mobile = sp.getString("mobile_no", "");          //获取用户手机号
		if(getIntent().getStringExtra("driver_moblie_no")!=null){
			numberone = getIntent().getStringExtra("driver_moblie_no");
			car_pay_number_rating.setText(numberone);
		}
		if(getIntent().getStringExtra("car_id")!=null){
			CarID = getIntent().getStringExtra("car_id");
			car_pay_one_name_rating.setText(CarID);
		}
		//-----动态推送跳转过来的数据------
		if(getIntent().getStringExtra("numberDirectly") != null){
			numberone = getIntent().getStringExtra("numberDirectly");
			car_pay_number_rating.setText(numberone);
		}
		//-----交易跳转过来的数据------
		if(getIntent().getStringExtra("o_account_phoneTurn") != null){
			numberone = getIntent().getStringExtra("o_account_phoneTurn");
			car_pay_number_rating.setText(numberone);
		}
		//-----通知跳转过来的手机号------
		if(getIntent().getStringExtra("mobileonethran") != null){
			numberone = getIntent().getStringExtra("mobileonethran");
			car_pay_number_rating.setText(numberone);
		}
		//----我的动态跳转过来的手机号-----
		if(getIntent().getStringExtra("numberimeney") != null){
			numberone = getIntent().getStringExtra("numberimeney");
			car_pay_number_rating.setText(numberone);
		}
		// numberone starts as "1", so with no phone extra its length is 1 and the phone entry row
		// stays visible; the phone typed there is the one rated. Any phone longer than two
		// characters hides that row. When several extras
		// are present, the last one checked here wins.
		if(numberone.length() > 2)
		{
			linearlayout_two.setVisibility(View.GONE);
			linearlayout_mbileophone.setVisibility(View.VISIBLE);
		}else
		{
			linearlayout_two.setVisibility(View.VISIBLE);
			linearlayout_mbileophone.setVisibility(View.GONE);
		}
		
		re_car_rating_retun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 评价等级 选择
		bb1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == b1.getId())
				{radiostr = 2;}
				
				if(checkedId == b2.getId())
				{radiostr= 1;}
				
				if(checkedId == b3.getId())
				{radiostr = 0;}
				
			}
		});
		
		car_btn_rating_ok.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				mobilestr = car_pay_number_rating.getText().toString();
				// 没有带手机号进来时(输入行可见), 评价输入的手机号
				if(linearlayout_two.getVisibility() == View.VISIBLE){
					numberone = mobilestr;
				}
				content = car_pay_text_rating.getText().toString();
				if(content == null || content.equals("")){
					car_pay_text_rating.setError("评语不能为空");
				}else{
					// The monthly limit applies only when the mobileNo extra is present; otherwise
					// every submit goes straight to the server.
					if(getIntent().getStringExtra("mobileNo") != null){
						String datestr = sp.getString("moblienodatethree", "");
						// An empty record means no rating has been stored yet, so the submit goes
						// ahead with the progress dialog.
						if(datestr.length() > 0){
							SpliptDate(datestr);
							// Only a repeat rating of the stored phone is limited; a different
							// phone is sent at once, without showing the progress dialog.
							if(numberone.equals(mobie)){
								//同一号码评价过时比较保存的评价日期
		                 		Calendar date1 = Calendar.getInstance();
		                 		date1.setTime(new Date());
		                 	    // after() needs SpliptDate to have set year, month and day, and
		                 	    // adds one month, which Calendar clamps at month end. For example,
		                 	    // a record on day 31 followed by a 30-day month gives day 30.
		                 	    after();
		                 	    SpliptDateone(dateafter+"-"+mobie);
								Calendar after = Calendar.getInstance();
								// This Calendar keeps the time of day from its creation, a moment
								// later than date1. On the anniversary date itself, date1 is
								// therefore not after it and the rating is refused; it is allowed
								// from the next day.
								after.set(Integer.parseInt(yearone),Integer.parseInt(monthone)-1,Integer.parseInt(dayone));
								boolean falg = date1.after(after);
								if(falg == false){
									Toast.makeText(Mydcb_Car_Pay_Rating.this,"你本月评价过", Toast.LENGTH_LONG).show();
								}else{
									dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									dialog.setTitle("进度状态");
									dialog.setMessage("正在提交数据...");
									dialog.setIndeterminate(false);
									dialog.setCancelable(true); 
									dialog.show();
									if(falg){
									new Thread() {
										public void run() {
											results = cardriverrating.addDriverCarComment(mobile, numberone,CarID,radiostr,content,"3");
											// The record is cleared once the call returns,
											// whatever the server answered, so the limit is gone
											// until handler writes a new record on success.
											sp.edit().putString("moblienodatethree", "").commit();
											msg =new Message();
											msg.what = 0;
											handler.sendMessage(msg);
										}
									}.start();
									} 
								}
							}else{
								new Thread() {
									public void run() {
										results = cardriverrating.addDriverCarComment(mobile, numberone,CarID,radiostr,content,"3");
										msg =new Message();
										msg.what = 0;
										handler.sendMessage(msg);
									}
								}.start();
							}
						}else{
							
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setTitle("进度状态");
							dialog.setMessage("正在提交数据...");
							dialog.setIndeterminate(false);
							dialog.setCancelable(true); 
							dialog.show();
							new Thread() {
								public void run() {
									results = cardriverrating.addDriverCarComment(mobile, numberone,CarID,radiostr,content,"3");
									msg =new Message();
									msg.what = 0;
									handler.sendMessage(msg);
								}
							}.start();
						}
					}else{
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setTitle("进度状态");
						dialog.setMessage("正在提交数据...");
						dialog.setIndeterminate(false);
						dialog.setCancelable(true); 
						dialog.show();
						new Thread() {
							public void run() {
								results = cardriverrating.addDriverCarComment(mobile, numberone,CarID,radiostr,content,"3");
								msg =new Message();
								msg.what = 0;
								handler.sendMessage(msg);
							}
						}.start();
					}
					}
				
			}
		});
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch the
	 * dialog and the views.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 评价提交结果
			case 0:
				dialog.dismiss();
				try {
					// Code "2" means success and "4" bad input; any other code only dismisses the
					// dialog and leaves the screen open, while a reply that is not JSON ends in
					// the catch.
					JSONObject jobj = new JSONObject(results);
					String Code = jobj.getString("code");
					if(Code.equals("2"))
					{Toast.makeText(Mydcb_Car_Pay_Rating.this, "评价成功", Toast.LENGTH_LONG).show();
						if(getIntent().getStringExtra("mobileNo") != null){
							getnoeDate();
							editor = sp.edit();
							mobilestr = car_pay_number_rating.getText().toString();
							// The record has the form yyyy-MM-dd-phone, which SpliptDate splits on
							// dashes. The phone comes from the number field, filled either by
							// onCreate or by the user.
							String nowdateeeString = nowDate+"-"+mobilestr;
							HashMap<String, String> morenMap = new HashMap<String, String>();
							morenMap.put("one", nowdateeeString);
							editor.putString("moblienodatethree", nowdateeeString);
							editor.commit();
							finish();
						}else{
							finish();
						}
					}
					if(Code.equals("4"))
					{Toast.makeText(Mydcb_Car_Pay_Rating.this, "评价输入有误", Toast.LENGTH_LONG).show();}
					
				}catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Mydcb_Car_Pay_Rating.this,  "搭车宝服务连接有误,请稍后再试...", Toast.LENGTH_LONG)
							.show();
				}
				break;
			default:
				break;
			}
		}
	};
	
	//初始化所有控件
	public void init(){
		re_car_rating_retun = (Button) findViewById(R.id.re_car_rating_retun);
		car_btn_rating_ok = (Button) findViewById(R.id.car_btn_rating_ok);
		car_pay_number_rating= (EditText) findViewById(R.id.car_pay_number_rating);
		car_pay_one_name_rating= (EditText) findViewById(R.id.car_pay_one_name_rating);
		car_pay_text_rating= (EditText) findViewById(R.id.car_pay_text_rating);
		bb1 = (RadioGroup) findViewById(R.id.bb1);
		// b1 is bound to the view with id b4, so that button selects grade 2.
		b1 = (RadioButton) findViewById(R.id.b4);
		b2 = (RadioButton) findViewById(R.id.b2);
		b3 = (RadioButton) findViewById(R.id.b3);
		linearlayout_two =  (LinearLayout) findViewById(R.id.linearlayout_two);
		linearlayout_mbileophone =  (LinearLayout) findViewById(R.id.linearlayout_mbileophone);
	}
	
	//获取当前系统时间
	public void getnoeDate(){
		// The zero-padded yyyy-MM-dd form gives exactly three date parts before the phone when the
		// record is split.
		SimpleDateFormat sp  = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		nowDate  = sp.format(date);
	} 
	
	//分割截取的curDate
	public void SpliptDate(String date){
		// Needs at least four dash-separated parts; with limit 0, trailing empty parts are
		// dropped.
		datestr = date.split("-", 0);
		year = datestr[0];  //获得年份
		month = datestr[1];  //获得月份
		day = datestr[2];    //获得日期
		mobie = datestr[3];    //获得手机号码
		}
	//分割截取的curDate
	public void SpliptDateone(String date){
		// Called only with dateafter plus "-" plus mobie, so mobieone ends up equal to mobie.
		datestr = date.split("-", 0);
		yearone = datestr[0];  //获得年份
		monthone = datestr[1];  //获得月份
		dayone = datestr[2];    //获得日期
		mobieone = datestr[3];    //获得手机号码
		}
	public void after(){
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");       //设置时间格式
	        Calendar calendar = Calendar.getInstance();             //创建Calendar对象
	   
	        try {
	        	// Rebuilds the stored date from the parts SpliptDate set; on a parse error the
	        	// stack trace is printed and dateafter keeps its previous value.
	        	String datexml = year+"-"+month+"-"+day;
	            Date date = sdf.parse(datexml);  //指定日期（年，月，日）
	           
	             calendar.setTime(date);   //设置给定的 Date 对象
	             calendar.add(Calendar.MONTH, 1);//加一个月的时间
	             dateafter = sdf.format(calendar.getTime());
	        } catch (ParseException e) {
	            e.printStackTrace();
	        }
	}
	//按返回键关闭页面
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// finish() is called, but the event is still passed to super, which handles back
				// as well.
				finish();
			}
			return super.onKeyDown(keyCode, event);}
		
	
}
