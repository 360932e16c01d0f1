/*
 * Shows the driver recruitment terms with three buttons. Agree opens
 * CarDriverApplyCar_one_drivinglicenseActivity and closes this screen. Disagree and return only
 * close the screen.
 */
package com.garnerix.activity.myDCB.devPlan.carDriver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garnerix.R;

/**
 * 司机招募详情
 */
public class CarDriverDevelopPlaneActivity extends Activity {

	private Button agree;
	private Button disagree;
	private Button returnbtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardriver_developplane);
		agree=(Button) findViewById(R.id.agree_cardriver);
		agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent= new Intent();
				intent.setClass(CarDriverDevelopPlaneActivity.this, CarDriverApplyCar_one_drivinglicenseActivity.class);
				startActivity(intent);
				// Finishing here means pressing back from the opened screen does not return to
				// these terms.
				finish();
			}
		});
		
		disagree=(Button) findViewById(R.id.disagree_cardriver);
		disagree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CarDriverDevelopPlaneActivity.this.finish();
			}
		});
		
		returnbtn=(Button) findViewById(R.id.returnButton_carDriver);
		returnbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CarDriverDevelopPlaneActivity.this.finish();				
			}
		});
	}

}
