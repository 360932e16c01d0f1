/*
 * Android screen that lets a user change a margin amount, either in steps of 100 with plus and
 * minus buttons or by typing it, and submit it with a payment password. onCreate wires the views
 * and starts GetSeevice, whose background thread fetches account info and posts message 1 or 4 to
 * handler. When that data arrives, handler stores the current margin and the available amount and
 * reveals the confirm button. Confirm checks the input, sends the request on another thread and
 * reports the JSON result through handler. The two threads hand results to handler through the
 * fields infobean, resuls and msg.
 */
package com.garnerix.activity.myDCB.driverSet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.bean.CarPayuserInfo;
import com.garnerix.biz.myDCB.CarPayTran;
import com.garnerix.util.MD5;

import org.codehaus.jettison.json.JSONObject;

/**
 * 设置保证金(点加减号，修改的是设置的保证金额度，同时账户显示是现有保证金的量和可动用的量)
 */
public class Mydcb_Margin_Set extends Activity{

	private Button re_set,queding;//返回和确定
	private EditText nowmoney,paypass;//当前的保证金和支付密码
	private Button meneyreduce,meneyadd;//加减保证金的按钮
	private TextView driversetgoidmeney;//可动用金额的显示
	private CarPayuserInfo infobean;//第三方支付的接口实体
	private Message msg;//线程消息发送接收
	private ProgressBar progres_margin;//正在加载缓冲圈
	private ProgressDialog dialog;//提交后缓冲圈
	private MD5 md5;//加密的接口
	//获取接口返回的保证金和以付的保证金
	private String margin,margin_amount,maroiddata,pay_pass;//现有保证金金额和加减时候的算法
	/**
	 * margitwoone is the running offset from the fetched margin (plus or minus 100 per click),
	 * margitwo is the margin that will be submitted, and meneytotal is margin plus available
	 * amount, the upper limit for margitwo.
	 */
	private int meneyaddreduce,meneyEditText,meneytotal,meney,margitwoone,margitwo;//加减的保证金属
	private SharedPreferences sp;//共享属性
	private String mobile;//活动传值(手机号)
	private String resuls ;//返回值
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.mydcb_margin_one_set);
	   init();
	   getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	   progres_margin.setVisibility(View.VISIBLE);//显示缓冲圈
	   // The confirm button stays hidden until handler case 1 receives a non-null margin.
	   queding.setVisibility(View.GONE);//初始化确认按钮的隐藏
	   dialog = new ProgressDialog(this);//实例化缓冲圈
	   infobean = new CarPayuserInfo();
	   md5 = new MD5();
	   sp = this.getSharedPreferences("com.northdoo.garnerix", Context.MODE_PRIVATE);
	   mobile = sp.getString("mobile_no", "");
	   GetSeevice();//获取接口
	   re_set.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Mydcb_Margin_Set.this.finish();
		 }
	  });
	   queding.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
		   maroiddata = nowmoney.getText().toString();
		   pay_pass = paypass.getText().toString();
		   // The checks run in order and stop at the first error. Example: margin 300 and
		   // available 200 give meneytotal 500, so "600" is rejected and "abc" is rejected because
		   // parseAmount returns -1.
		   if(maroiddata==null||maroiddata.equals("")){
			   nowmoney.setError("输入不能为空");
		   }else if((margitwo = parseAmount(maroiddata))<0||margitwo>meneytotal){
			   nowmoney.setError("输入有错误");
		   }else if(pay_pass==null||pay_pass.equals("")){
			   paypass.setError("输入支付密码不能为空");
		   }else if(pay_pass.length()<6){
			   paypass.setError("最少输入6位数密码");
		   }else{
			   ShowDialog(1); 
			   dialog.show();
			   new Thread(){
				   public void run(){
					    // The password is sent as its MD5 string, not as typed. The reply is kept
					    // in resuls so that handler case 0 can parse it on the UI thread.
					    resuls = CarPayTran.setMarginAmount(mobile, md5.getMD5ofStr(pay_pass), String.valueOf(margitwo), "3");
					    // A null or empty reply counts as a failed submit (message 3), and any
					    // other reply is passed on for JSON parsing (message 0).
					    if(resuls==null||resuls.equals("")){
						    msg = new Message();
					        msg.what = 3;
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
	   });
	   meneyadd.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The button does nothing until handler has stored the fetched amounts.
			if(margin_amount==null||margin==null) return;
			meneyreduce.setEnabled(true);
			nowmoney = (EditText)findViewById(R.id.nowmoney);
			meneyaddreduce = 100;
			// Worked example with margin_amount "300" and margin "200": the first click gives
			// margitwoone 100, margitwo 400 and a displayed available amount of 100. The second
			// click gives 200, 500 and 0, which shows the toast and disables the plus button.
			margitwoone = margitwoone+meneyaddreduce;
			margitwo = Integer.parseInt(margin_amount)+margitwoone;//当前的保证金积分
			meney = Integer.parseInt(margin)-margitwo;
			meneyEditText = Integer.parseInt(margin)-margitwoone;
			nowmoney.setText(String.valueOf(margitwo));
			driversetgoidmeney.setText(String.valueOf(meneyEditText));
			// Plus is disabled once less than one 100 step of available amount remains.
			if(meneyEditText==0||meneyEditText<100){
				Toast.makeText(Mydcb_Margin_Set.this, "不能再点了", Toast.LENGTH_LONG).show();
				meneyadd.setEnabled(false);
			}
			if( margitwo>meneytotal){
				meneyadd.setEnabled(false);
			}
		}
	   });
	   meneyreduce.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) { 
			if(margin_amount==null||margin==null) return;
			meneyadd.setEnabled(true);
			meneyaddreduce = 100;
			// Example from the fetched state with margin_amount 300 and margin 200: each click
			// lowers margitwo by 100 and raises the displayed available amount by 100. After three
			// clicks margitwo reaches 0 and minus is disabled.
			margitwoone = margitwoone-meneyaddreduce;
			 margitwo = Integer.parseInt(margin_amount)+margitwoone;
			 meneyEditText = Integer.parseInt(margin)-margitwoone;
			 meney = Integer.parseInt(margin)+margitwo+Integer.parseInt(margin_amount);
			 nowmoney.setText(String.valueOf(margitwo));
			 driversetgoidmeney.setText(String.valueOf(meneyEditText));
			 if(meneyEditText==-100){
				 meneyreduce.setEnabled(false);
			 }
			 if(margitwo==0){
				 Toast.makeText(Mydcb_Margin_Set.this, "不能再点了", Toast.LENGTH_LONG).show();
				 meneyreduce.setEnabled(false);
			 }
		}
	  });
	}
	/**
	 * 控件加载
	 */
	public void init(){
		re_set = (Button)findViewById(R.id.re_set);
		queding = (Button)findViewById(R.id.queding);
		nowmoney = (EditText)findViewById(R.id.nowmoney);
		paypass = (EditText)findViewById(R.id.paypass);
		meneyreduce = (Button)findViewById(R.id.meneyreduce);
		meneyadd = (Button)findViewById(R.id.meneyadd);
		driversetgoidmeney = (TextView)findViewById(R.id.driversetgoidmeney);
		progres_margin = (ProgressBar)findViewById(R.id.progres_margin);
	}
	/**
	 * Surrounding whitespace is trimmed, and any non-numeric text maps to -1, which the confirm
	 * check rejects in the same way as a negative amount.
	 */
	private int parseAmount(String text){
		try{
			return Integer.parseInt(text.trim());
		}catch(NumberFormatException e){
			return -1;
		}
	}
    /**
     * 获取车付宝账户信息
     */
    public void GetSeevice(){
    	new Thread(){
    		public void run(){
    			 // The network call runs off the UI thread, and the bean is kept in a field for
    			 // handler case 1 to read.
    			 infobean = CarPayTran.getAccountInfo(mobile);
    			 if(infobean==null||infobean.equals("")){
    				 msg = new Message();
                     msg.what = 4;
                     handler.sendMessage(msg);
    			 }else{
    				 msg = new Message();
                     msg.what = 1;
                     handler.sendMessage(msg);
    			 }
    		}
    	}.start();
    }
    /**
	 * @param dialogType 缓冲圈等待信息提示
	 */
	public void ShowDialog(int dialogType) {
		// Type 1 sets the submitting text and type 2 the fetching text. Any other value leaves the
		// previous message in place.
		String title = "进度状态";
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    dialog.setTitle(title);
	    if(dialogType == 1)
	        dialog.setMessage("正在提交信息...");
	    if(dialogType == 2)
	    	dialog.setMessage("正在取得信息");
	    dialog.setIndeterminate(false);
	    dialog.setCancelable(true);
	    dialog.show();
	}
	/**
	 * 处理账户信息获取和保证金提交的结果
	 */
	final Handler handler=new Handler(){
	    public void handleMessage(Message msg){  
	         super.handleMessage(msg);
	         // Message 1 means account info arrived and 4 means fetching it failed. Message 3
	         // means the submit returned nothing, and 0 means a submit reply is waiting in resuls.
	         switch (msg.what) {
			case 1:
				dialog.cancel();
				if(infobean.equals("3")){
				  Toast.makeText(Mydcb_Margin_Set.this, "改好没没有开通车付宝账号", 1).show();
				}else{
				  margin_amount = infobean.getMargin_amount();//保证金
				  margin = infobean.getAmount();//可动用金额
				  if(margin_amount!=null){
					  // margitwo is reset to the fetched margin, so pressing confirm without any
					  // clicks submits the current value. From here on, margin must also parse as
					  // an integer.
					  margitwo = Integer.parseInt(margin_amount);
					  maroiddata = String.valueOf(margitwo);
					  meneytotal = Integer.parseInt(margin_amount)+Integer.parseInt(margin);;//账户的总金额还有保证金
					  progres_margin.setVisibility(View.GONE);//隐藏缓冲圈
					  queding.setVisibility(View.VISIBLE);//显示确认按钮
					  // With a total of zero there is nothing to move, so all three buttons are
					  // disabled.
					  if(meneytotal==0){
						    driversetgoidmeney.setText("您的账户为0,不能设置保证金,请充值");
						    meneyadd.setEnabled(false);
						    meneyreduce.setEnabled(false);
						    queding.setEnabled(false);
					  }else{
					        driversetgoidmeney.setText(margin);
					  }
					  // Plus needs some available amount and minus needs some existing margin.
					  if(Integer.parseInt(margin)==0){
						  meneyadd.setEnabled(false);
					  }
					  if(Integer.parseInt(margin_amount)==0){
						  meneyreduce.setEnabled(false);
					  }
				  }else{
					  meneyadd.setEnabled(false);
					  meneyreduce.setEnabled(false);
					  Toast.makeText(Mydcb_Margin_Set.this, "请检查手机网络", 1).show();
				  }
				  // The editable field starts from the fetched margin, which is what the user
				  // types over.
				  nowmoney.setText(margin_amount);
				  nowmoney.requestFocus();
				}
				break;
			case 4:
				Toast.makeText(Mydcb_Margin_Set.this, "没取到数据,请检查手机网络", 1).show();
				break;
			case 3:
				dialog.cancel();
				Toast.makeText(Mydcb_Margin_Set.this, "数据提交失败,请检查网络",1).show();
				break;
			case 0:
				dialog.cancel();
				JSONObject jasonOne;
				String code = "0";
				String resutlscode = "";
				// In the JSON "code", 1 shows success and closes the screen, and 2 to 5 map to
				// specific errors. Any other code shows a toast with empty text. A parse error or
				// a missing code falls through to the connection-error toast.
				try {
					jasonOne = new JSONObject(resuls);
					code = jasonOne.getString("code");
					if(code.equals("1")){
                        resutlscode = "设置成功";
                        Mydcb_Margin_Set.this.finish();
					}else if(code.equals("2")){
						resutlscode = "账户不存在";
					}else if(code.equals("3")){
						resutlscode = "手机号码不存在";
					}else if(code.equals("4")){
						resutlscode = "密码错误";
					}else if(code.equals("5")){
						resutlscode ="账户余额不足";
					}
					Toast.makeText(Mydcb_Margin_Set.this, resutlscode, 0).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(Mydcb_Margin_Set.this, "搭车宝服务连接有误,请检查手机网络", 0).show();
				}
				break;
			default:
				break;
			}
	    }
    };

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and is still passed to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
