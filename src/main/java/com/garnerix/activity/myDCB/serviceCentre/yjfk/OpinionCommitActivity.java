/*
 * Screen where the user types feedback text. On creation it runs two checks from Network, and only
 * when both return true does it bind the text field and wire the back and submit buttons. When
 * either check fails, it shows a modal dialog whose single button closes the screen. The submit
 * handler reads the text and shows a long toast when the text is empty. The hardware back key also
 * closes the screen.
 */
package com.garnerix.activity.myDCB.serviceCentre.yjfk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.util.Network;

/**
 * 提交意见
 */
public class OpinionCommitActivity extends Activity{

	private EditText contentetet;
	private Button returnBtn,commitBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servicecentre_yjfk);
		//-----------------------------------验证网络状态--------------------------------------------
		boolean networkStatus=Network.isNetworkAvailable(this);//检测网络是否连接
		// When either check fails, contentetet stays null and neither button gets a listener, so
		// the inflated layout sits inert behind the dialog.
		if(networkStatus){
			if(Network.rc7Status()){
				contentetet=(EditText)findViewById(R.id.yjfk_content_et);
				//-----------------------------------返回按钮------------------------------------------
				returnBtn=(Button)findViewById(R.id.bktosrcctr_yjfk_btn);
				returnBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();//结束这个Activity
					}
				});
				//-----------------------------------提交意见------------------------------------------
				commitBtn=(Button)findViewById(R.id.commit_yjfk_btn);
				commitBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String contentstr=contentetet.getText().toString();//内容信息
						// Only a zero-length string is rejected here; the text is not trimmed, so
						// input of only spaces passes the check.
						if(contentstr.length()<=0){//校验
							Toast.makeText(OpinionCommitActivity.this, "请先填写反馈内容!", Toast.LENGTH_LONG).show();
						}
					}
				});
			}else{
				networkErrorExitSystem("搭车宝服务调用失败!");//调用搭车宝服务失败
			}
		}else{
			networkErrorExitSystem("无法连接网络，请检查网络设置!");//网络未链接
		}
	}

	//判断用户网络出问题时系统提示并退出系统
	public void networkErrorExitSystem(String errMessage) {
		AlertDialog alert = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(errMessage).setPositiveButton("退出", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								finish();
							}
	}).create();
	alert.show();
	}
	
	//监听返回按钮
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish() runs before the event is handed to super, and the return value from super is
		// passed back unchanged for every key.
		if(keyCode == KeyEvent.KEYCODE_BACK){	
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
