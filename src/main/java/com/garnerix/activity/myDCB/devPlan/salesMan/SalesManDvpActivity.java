/*
 * Asks the salesperson to agree to the development plan before the photo upload step. Agree opens
 * SalesManActivity, while disagree and return just close this screen.
 */
package com.garnerix.activity.myDCB.devPlan.salesMan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garnerix.R;

/**
 * 业务员发展计划申请
 * @category 发展计划 -业务员信息图片上传
 * */
public class SalesManDvpActivity extends Activity {
	
	private Button agree;//同意按钮
	private Button disagree;//不同意按钮
	private Button returnbtn;//返回按钮
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.salesman_developplan);
			agree = (Button) findViewById(R.id.agree_driver);
			agree.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(SalesManDvpActivity.this,SalesManActivity.class);
					startActivity(intent);
					// Finishing here removes this screen, so going back from the upload screen
					// does not return to it.
					finish();		
				}
			});
	        disagree = (Button) findViewById(R.id.disagree_driver);
			disagree.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
				    finish();		
				}
			});
	        returnbtn = (Button) findViewById(R.id.returnButton_driver);
	        returnbtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
				    finish();		
				}
			});
   }

}
