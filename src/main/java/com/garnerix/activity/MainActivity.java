package com.garnerix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.garnerix.R;

/**
 * 启动界面:搭车、代驾、租车的附近搜索,服务中心,我的搭车宝,分享
 */
public class MainActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		int[] buttons = { R.id.carDriver_btn, R.id.driver_btn, R.id.car_btn,
				R.id.serviceCentre_btn, R.id.mydcb_btn, R.id.share_btn };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
