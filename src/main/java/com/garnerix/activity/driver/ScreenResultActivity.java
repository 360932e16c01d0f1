/*
 * Lets the user pick a sex filter for the driver search results and keeps it in the app's shared
 * preferences. On open, the radio buttons are restored from result_screen_sex: "" checks all, "1"
 * checks man and "0" checks woman. The group listener keeps selectedSex in step with the checked
 * button. OK writes selectedSex together with result_screen_selected = "yes" and closes; reset and
 * back change nothing stored.
 */
package com.garnerix.activity.driver;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garnerix.R;

public class ScreenResultActivity extends Activity {

	// 返回按钮
	Button returnButton;
	Button okBtn;
	Button resetBtn;

	// 性别单选按钮
	RadioButton screen_sex_all;
	RadioButton screen_sex_man;
	RadioButton screen_sex_woman;

	// 组
	RadioGroup screen_sex;

	// 选择了的筛选条件
	String selectedSex = "";

	SharedPreferences sp = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_screen_result_driver_list);
		sp = this.getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE);

		// 返回响应按钮
		returnButton = (Button) findViewById(R.id.returnButton);
		returnButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		okBtn = (Button) findViewById(R.id.okBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存筛选条件以便后来使用
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("result_screen_selected", "yes");
				editor.putString("result_screen_sex", selectedSex);
				editor.commit();

				finish();
			}
		});

		resetBtn = (Button) findViewById(R.id.resetBtn);
		resetBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checking all fires the group listener, which sets selectedSex back to ""; this
				// is kept only if OK is pressed afterwards.
				screen_sex_all.setChecked(true);
				screen_sex_man.setChecked(false);
				screen_sex_woman.setChecked(false);
			}
		});

		screen_sex = (RadioGroup) findViewById(R.id.screen_sex);
		// 添加监听方法
		screen_sex.setOnCheckedChangeListener(sexRadio);

		screen_sex_all = (RadioButton) findViewById(R.id.screen_sex_all);
		screen_sex_man = (RadioButton) findViewById(R.id.screen_sex_man);
		screen_sex_woman = (RadioButton) findViewById(R.id.screen_sex_woman);

		// 默认所有性别
		String sex = sp.getString("result_screen_sex", "");
		// A stored value other than "", "1" or "0" checks no button and leaves selectedSex at "".
		if (sex.equals("")) {
			screen_sex_all.setChecked(true);
			screen_sex_man.setChecked(false);
			screen_sex_woman.setChecked(false);
		}
		// 男人
		if (sex.equals("1")) {
			screen_sex_all.setChecked(false);
			screen_sex_man.setChecked(true);
			screen_sex_woman.setChecked(false);
		}
		// 女人
		if (sex.equals("0")) {
			screen_sex_all.setChecked(false);
			screen_sex_man.setChecked(false);
			screen_sex_woman.setChecked(true);
		}
	}

	/**
	 * Maps the checked id to the stored code; an id matching no button leaves selectedSex
	 * unchanged.
	 */
	private RadioGroup.OnCheckedChangeListener sexRadio = // 监听method
	new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == screen_sex_all.getId())
				selectedSex = "";
			else if (checkedId == screen_sex_man.getId())
				selectedSex = "1";
			else if (checkedId == screen_sex_woman.getId())
				selectedSex = "0";
		}

	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
