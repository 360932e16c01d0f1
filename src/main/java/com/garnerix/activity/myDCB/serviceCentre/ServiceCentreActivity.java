/*
 * A menu screen whose buttons open other screens. The message memo, agreement signing and car pay
 * buttons each read login_success and mobile_no from the same preferences file that
 * ChargeCountSetActivity uses. Each opens its target only when both values are non-empty and falls
 * back to LoginActivity otherwise. The feedback button hands off to UMFeedbackService, the hotline
 * button asks for confirmation before placing a call, and the fare estimate button opens
 * ChargeCountSetActivity without a login check. networkErrorExitSystem and onKeyDown both close
 * the screen with finish.
 */
package com.garnerix.activity.myDCB.serviceCentre;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.garnerix.R;
import com.garnerix.activity.myDCB.CarPayCenter.Mydcb_Car_Pay_Centen;
import com.garnerix.activity.myDCB.LoginActivity;
import com.garnerix.activity.myDCB.serviceCentre.messageMemo.MessageMemoActivity;
import com.garnerix.activity.myDCB.serviceCentre.signAgreement.SignAgreementActivity;
import com.feedback.UMFeedbackService;

public class ServiceCentreActivity extends Activity {
    //定义按钮
    private Button msgMemoBtn;
    private Button callBtn;
    private Button yjfkBtn;
    private Button backBtn;
    private Button  cfbBtn ;
    private Button sgnAgmBtn;//签署协议按钮
    private Button charge_count_btn;//估算车费按钮
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.servicecentre);

        // 为消息备忘按钮设置监听
        msgMemoBtn = (Button) findViewById(R.id.msgMemo);
        msgMemoBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Preferences are read on every click rather than once in onCreate, so a login
                // completed after this screen opened is seen on the next press.
                SharedPreferences sp = getSharedPreferences("com.northdoo.garnerix",
                Activity.MODE_PRIVATE);
		        String loginSuccess = sp.getString("login_success", "");
		        String mobileNo = sp.getString("mobile_no", "");
		        boolean isLogin = false;
				// Both keys must be non-empty. A missing key yields the getString default, so for
				// example a stored login_success with no mobile_no still counts as logged out and
				// routes to LoginActivity.
				if (loginSuccess != null && !loginSuccess.equals("")
						&& mobileNo != null && !mobileNo.equals("")) {
					isLogin = true;
				}
                if (isLogin) {
                    Intent intent = new Intent(ServiceCentreActivity.this,
                            MessageMemoActivity.class);
                    startActivity(intent);   
                } else{
                    // This screen is not finished here, so it stays beneath LoginActivity in the
                    // back stack.
                    Intent intent = new Intent(ServiceCentreActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                }      
            }

        });

        //为签署协议按钮绑定事件监听
        sgnAgmBtn  = (Button) findViewById(R.id.btn_srvCtr_signAgreement);
        sgnAgmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences(
                        "com.northdoo.garnerix", Activity.MODE_PRIVATE);
			    String loginSuccess = sp.getString("login_success", "");
				String mobileNo = sp.getString("mobile_no", "");
				boolean isLogin = false;
				// Same two-key login test as the message memo button; a change to the login rule
				// has to be made in all three copies.
				if (loginSuccess != null && !loginSuccess.equals("")
						&& mobileNo != null && !mobileNo.equals("")) {
					isLogin = true;
				}
				if (isLogin) {          
                    Intent intent = new Intent(ServiceCentreActivity.this,
                            SignAgreementActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ServiceCentreActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        
        //为车费宝绑定事件监听
		cfbBtn = (Button)findViewById(R.id.carpay_btn);
		cfbBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				 SharedPreferences sp = getSharedPreferences("com.northdoo.garnerix",Activity.MODE_PRIVATE);		 
				 String loginSuccess = sp.getString("login_success", "");
				 String mobileNo = sp.getString("mobile_no", "");
				 boolean isLogin = false;
				 // Third copy of the login test, written on one line.
				 if(loginSuccess != null && !loginSuccess.equals("") && mobileNo != null && !mobileNo.equals("")){
					 isLogin = true;
				 }
				if(isLogin){						
					Intent intent = new Intent(ServiceCentreActivity.this,Mydcb_Car_Pay_Centen.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(ServiceCentreActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			}
		});
        
        // 为返回按钮设置监听事件
        backBtn = (Button) findViewById(R.id.backtoshouye_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        // 为意见反馈按钮设置监听事件
        yjfkBtn = (Button) findViewById(R.id.yjfk_btn);
        yjfkBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	// Opens the Umeng feedback UI with this activity as its context; no login is
            	// required.
            	UMFeedbackService.openUmengFeedbackSDK(ServiceCentreActivity.this);
            }
        });

        // 为搭车宝服务热线按钮设置监听事件
        callBtn = (Button) findViewById(R.id.callcentre_btn);
        callBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	// The call is placed only after the user confirms in this dialog.
            	new  AlertDialog.Builder(ServiceCentreActivity.this)
                .setTitle("温馨提醒")
                .setMessage("是否呼叫搭车宝服务热线?")
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	 // ACTION_CALL dials immediately without going through the dialer, and on
                    	 // Android it requires the CALL_PHONE permission.
                    	 Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                    	 ServiceCentreActivity.this.startActivity(intent);
                    }
                })
                .setNegativeButton("不呼叫", new DialogInterface.OnClickListener() {
                    // Left empty because the dialog dismisses itself when a button is pressed, so
                    // declining needs no action.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })   
                .show();
            }
        });
        
        // 为估算车费按钮设置监听事件
        charge_count_btn = (Button) findViewById(R.id.charge_count_btn);
        charge_count_btn.setOnClickListener(new View.OnClickListener(){
          public void onClick(View view){
          	// No login check here; ChargeCountSetActivity reads mobile_no itself and uses it only
          	// to reject the user's own number.
          	Intent intent = new Intent(ServiceCentreActivity.this,ChargeCountSetActivity.class);
          	startActivity(intent);
          }
        });
       
        
        
    }

    /**
	 * 定义方法，目的为当网络异常时，提示错误信息并关闭当前界面
	 * 
	 * @param errMessage
	 *            错误信息
	 */
	public void networkErrorExitSystem(String errMessage) {
		// The only button is the exit button, which finishes this activity when pressed.
		AlertDialog alert = new AlertDialog.Builder(ServiceCentreActivity.this)
				.setTitle("提示").setMessage(errMessage).setPositiveButton(
						"退出", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {

								finish();
							}
						}).create();
		alert.show();
	}
	
	/**
	 * 监听Back键按下事件,关闭当前界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly. The event then still goes to the superclass, so
		// other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 退出
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
