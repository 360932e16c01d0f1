/*
 * Launcher screen that wires six buttons to the search, service-centre, my-DCB and share screens.
 * At creation it always starts the background position service. It starts the position report
 * service only when the stored login flag is "yes", and it offers an update download when Version
 * reports a newer version.
 */
package com.garnerix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.garnerix.R;
import com.garnerix.activity.myDCB.ShareActvity;
import com.garnerix.activity.myDCB.UpdateService;
import com.garnerix.service.PositionByBackgroundService;
import com.garnerix.service.PositionReportService;
import com.garnerix.util.Version;

/**
 * 启动界面:搭车、代驾、租车的附近搜索,服务中心,我的搭车宝,分享
 */
public class MainActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Every id listed here must exist in R.layout.main, or findViewById returns null and
		// setOnClickListener throws.
		int[] buttons = { R.id.carDriver_btn, R.id.driver_btn, R.id.car_btn,
				R.id.serviceCentre_btn, R.id.mydcb_btn, R.id.share_btn };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
		// 基站位置上报;已登录时位置上报(同登录时);检查新版本,有则询问是否下载
		startService(new Intent(this, PositionByBackgroundService.class));
		// A missing key reads as "", so a user who never logged in does not start the report
		// service.
		if (getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE).getString("login_success", "").equals("yes")) {
			startService(new Intent(this, PositionReportService.class));
		}
		final Version version = Version.getNewVersion(this);
		// Null means there is no newer version, and no dialog is shown.
		if (version != null) {
			// OK hands the Version object to UpdateService as the "version" extra; cancel only
			// closes the dialog.
			new AlertDialog.Builder(this).setTitle("软件升级").setMessage("发现新版本" + version.getVersionName() + ",是否下载更新?")
					.setPositiveButton(R.string.alert_dialog_ok, (dialog, which) -> startService(new Intent(this, UpdateService.class).putExtra("version", version)))
					.setNegativeButton(R.string.alert_dialog_cancel, null).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here fall through and do nothing.
		switch (v.getId()) {
		case R.id.mydcb_btn:
			startActivity(new Intent(this, com.garnerix.activity.myDCB.MyDCBActivity.class));
			break;
		case R.id.share_btn:
			startActivity(new Intent(this, ShareActvity.class));
			break;
		case R.id.carDriver_btn:
			// 搭车: 身边车列表
			startActivity(new Intent(this, com.garnerix.activity.carDriver.ListSearchActivity.class));
			break;
		case R.id.car_btn:
			// 租车: 身边车列表
			startActivity(new Intent(this, com.garnerix.activity.car.ListSearchActivity.class));
			break;
		case R.id.serviceCentre_btn:
			startActivity(new Intent(this, com.garnerix.activity.myDCB.serviceCentre.ServiceCentreActivity.class));
			break;
		case R.id.driver_btn:
			// 代驾: 身边代驾列表
			startActivity(new Intent(this, com.garnerix.activity.driver.ListSearchActivity.class));
			break;
		}
	}
}
