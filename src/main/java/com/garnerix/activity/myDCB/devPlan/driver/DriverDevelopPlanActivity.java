/*
 * Shows the terms for joining as a driver. Agreeing opens DriverApplyCar_one_driverActivity and
 * closes this screen; disagreeing or going back just closes it.
 */
package com.garnerix.activity.myDCB.devPlan.driver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garnerix.R;

/**
 * 个人加盟申请界面介绍
 */
public class DriverDevelopPlanActivity extends Activity
{
    private Button returnbtn,agree,disagree;
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_developplan);

		// 同意按钮
		agree = (Button) findViewById(R.id.agree_driver);
		agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				
				Intent intent = new Intent();
				intent.setClass(DriverDevelopPlanActivity.this,
						DriverApplyCar_one_driverActivity.class);
				startActivity(intent);
				// Finishing here removes this screen from the back stack, so pressing back from
				// the form does not return to it.
				finish();
			}
		});
		// 不同意按钮
		disagree = (Button) findViewById(R.id.disagree_driver);
		disagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// 返回上一个界面
		returnbtn = (Button) findViewById(R.id.returnButton_driver);
		returnbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

	}

}
