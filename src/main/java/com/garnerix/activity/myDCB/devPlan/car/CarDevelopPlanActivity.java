/*
 * Shows the car plan entry screen with three buttons. Agree opens the first application step,
 * CarApplyCar_one_idcardActivity; disagree returns to DevelopPlanActivity; return simply closes
 * the screen.
 */
package com.garnerix.activity.myDCB.devPlan.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garnerix.R;
import com.garnerix.activity.myDCB.DevelopPlanActivity;

/**
 * 车暖养计划&退出页面
 * 
 */
public class CarDevelopPlanActivity extends Activity {
	private Button agree, disagree;// 确定/取消
	private Button returnbtn;// 返回

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.car_developplan);

		agree = (Button) findViewById(R.id.agree_car);
		agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CarDevelopPlanActivity.this,
						CarApplyCar_one_idcardActivity.class);

				startActivity(intent);
				// Finishing here means that backing out of the application step does not return to
				// this screen.
				finish();
			}
		});

		disagree = (Button) findViewById(R.id.disagree_car);
		disagree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CarDevelopPlanActivity.this, DevelopPlanActivity.class);
				
				startActivity(intent);
				finish();
			}

		});

		returnbtn = (Button) findViewById(R.id.returnButton_carPlan1);
		returnbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
