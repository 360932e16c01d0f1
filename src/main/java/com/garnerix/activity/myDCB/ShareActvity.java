/*
 * Lets the signed-in user share the app as plain text, or recommend a new customer by phone number
 * and name. Pressing btn_sharebtn swaps the share buttons for a recommend form, and GetVG swaps
 * them back. While a number is typed, a text watcher looks it up and sets strtext when the number
 * already belongs to a user; the submit button then refuses to send. Otherwise submission runs
 * developNewGuest on a worker thread, stores the reply in jsondata and posts message 0. handler
 * then reads the reply's code and shows the result.
 */
package com.garnerix.activity.myDCB;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.bean.User;
import com.garnerix.biz.myDCB.MydcbBusinaess;
import com.garnerix.biz.myDCB.UserInfo;
import com.garnerix.util.Validate;

import org.codehaus.jettison.json.JSONObject;

public class ShareActvity extends Activity {
	/**
	 * Raw JSON reply from developNewGuest. It is written by the worker thread and read by handler
	 * only after message 0 arrives.
	 */
	private String jsondata;
	private Button retushart_btn,sharebutton_btn,stare_btnbusinss,btn_sharebtn;
	private TableLayout share_tablelayout;
	private EditText edtPassnumberone,edtPassnumber;
	/**
	 * strtext is non-empty only when the text watcher found the typed number already registered.
	 * mobile is the signed-in user's own number.
	 */
	private String mobile , strtext = "",guesname,gusenumber;
	private Message msg;
	private ProgressDialog dialog;
	private TextView stare_haohang1,stare_haohang2;
	private UserInfo uInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharebtn);
		init();
		dialog = new ProgressDialog(ShareActvity.this);
		// Read from the app's private preferences, with "" if none was stored. It is sent as the
		// first argument of developNewGuest.
		mobile = getSharedPreferences("com.northdoo.garnerix",
				Activity.MODE_PRIVATE).getString("mobile_no", "");
		uInfo = new UserInfo();
		retushart_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		sharebutton_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//实例化Intent对象
                Intent sendInt = new Intent(Intent.ACTION_SEND); 
                //添加分享内容类型
                sendInt.setType("text/plain"); 
                //添加分享标题
                sendInt.putExtra(Intent.EXTRA_SUBJECT, "分享");
                //添加分享内容
               sendInt.putExtra(Intent.EXTRA_TEXT, "\"发现一个好应用呢，叫“搭车宝”,安卓版,苹果版都有,安卓版下载地址\" \nhttp://www.download.example/garnerix1.apk \n"+"\"各大应用商店都可下载，大家快去瞧瞧吧！\"!");
                //添加启动方式
		               sendInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //在Activity上创建“选择框”（调用系统的“分享”功能）
                startActivity(Intent.createChooser(sendInt, getTitle())); 

			}
		});
		// Switches to the recommend form: the table, submit button and second label are shown, and
		// the share buttons and first label are hidden. GetVG does the reverse.
		btn_sharebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share_tablelayout.setVisibility(View.VISIBLE);
				stare_btnbusinss.setVisibility(View.VISIBLE);
				stare_haohang2.setVisibility(View.VISIBLE);
				sharebutton_btn.setVisibility(View.GONE);
				btn_sharebtn.setVisibility(View.GONE);
				stare_haohang1.setVisibility(View.GONE);
				
			}
		});
		stare_btnbusinss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gusenumber=edtPassnumberone.getText().toString();
				guesname=edtPassnumber.getText().toString();
				// Relies on the watcher's last verdict rather than looking the number up again.
				if (strtext.length()>0 ) {
					Toast.makeText(ShareActvity.this,"不能推荐已注册用户", Toast.LENGTH_LONG).show();
				}else{
					// The number's format is checked before the name. Number errors appear on the
					// field itself, while a missing name only shows a toast.
					boolean reg = Validate.validatePhoneNumber(gusenumber);
					if(!reg){
						edtPassnumberone.setError("输入电话号码不合法法");
					}else if(guesname==null || guesname.equals("")){
						Toast.makeText(ShareActvity.this,"姓名不能为空", Toast.LENGTH_LONG).show();
					}else if(gusenumber == null || gusenumber.equals("")){
						edtPassnumberone.setError("电话号码不能为空");
					}
					else{
						// The dialog is cancelable, so the user may dismiss it early; handler
						// still calls cancel when the reply arrives.
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);   
						dialog.setTitle("进度状态");   
						dialog.setMessage("正在提交您的信息");   
						dialog.setIndeterminate(false);   
						dialog.setCancelable(true);   
						dialog.show(); 
						// The network call runs off the main thread; the result travels back only
						// through jsondata and message 0.
						new Thread() {
							@Override
							public void run() {
								jsondata = MydcbBusinaess.developNewGuest(mobile,gusenumber,guesname);
								msg = new Message();
								msg.what = 0;
								handler.sendMessage(msg);
							}
						}.start();
					}
				}
				
			}
		});
		edtPassnumberone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				gusenumber=edtPassnumberone.getText().toString();
				// A lookup happens only from 11 characters up. Shorter or invalid input leaves
				// strtext as it was, so a flag from an earlier number stays set.
				if (gusenumber.length() == 11 || gusenumber.length()> 11) {
					boolean reg = Validate.validatePhoneNumber(gusenumber);
					if (!reg) {
						Toast.makeText(ShareActvity.this,"输入电话号码不合法", Toast.LENGTH_LONG).show();
						edtPassnumberone.setError("输入电话号码不合法");
					} else {
						//判断用户信息
						User uObj = uInfo.getUserInfoByMobile(gusenumber);
						// A non-null name from getUserInfoByMobile is taken to mean the number is
						// registered. The marker value only needs to be non-empty for the check in
						// the submit button.
						String  userName = uObj.getName();
						if(userName != null){
							strtext="123456";
							Toast.makeText(ShareActvity.this,"不能推荐已注册用户", Toast.LENGTH_LONG).show();
							
						}else{
							strtext="";
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	public void init(){
		retushart_btn = (Button)findViewById(R.id.retushart_btn)	;
		sharebutton_btn = (Button)findViewById(R.id.sharebutton_btn);
		btn_sharebtn = (Button)findViewById(R.id.btn_sharebtn);
		share_tablelayout = (TableLayout)findViewById(R.id.share_tablelayout);
		edtPassnumberone = (EditText)findViewById(R.id.share_edittext_three);
		edtPassnumber = (EditText)findViewById(R.id.share_edittext_two);
		stare_btnbusinss = (Button)findViewById(R.id.stare_btnbusinss);
		stare_haohang1 = (TextView)findViewById(R.id.stare_haohang1);
		stare_haohang2 = (TextView)findViewById(R.id.stare_haohang2);
	}
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dialog.cancel();
				try {
					JSONObject jo = new JSONObject(jsondata);
					String resultsote = jo.getString("code");
					// Code "2" shows success and returns to the share view. Code "4" reports the
					// customer as already bound. Any other code only closes the dialog.
					if(resultsote.equals("2")){
						Toast.makeText(ShareActvity.this,"新客户推荐信息发送成功", Toast.LENGTH_LONG).show();
						GetVG();
					}
					if(resultsote.equals("4")){
						Toast.makeText(ShareActvity.this,"该客户已被绑定，暂时不能推荐", Toast.LENGTH_LONG).show();
					}
				}catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ShareActvity.this,"搭车宝服务连接有误", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};
	 /**
	  * Restores the initial layout shown before btn_sharebtn was pressed.
	  */
	 public  void GetVG(){
		 share_tablelayout.setVisibility(View.GONE);
			stare_btnbusinss.setVisibility(View.GONE);
			stare_haohang2.setVisibility(View.GONE);
			sharebutton_btn.setVisibility(View.VISIBLE);
			btn_sharebtn.setVisibility(View.VISIBLE);
			stare_haohang1.setVisibility(View.VISIBLE);
	 }
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // Back finishes the activity, and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK ) { 
           finish(); 
        } 
        
        return super.onKeyDown(keyCode, event); 
    } 
}
