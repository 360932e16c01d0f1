/*
 * Lets the user pick a car type and a seat count to filter search results, and saves the pick to
 * the preferences file that ResultMapActivity reads. onCreate restores the stored choice by
 * checking the matching radio buttons. Checking them fires the group listeners, which copies the
 * choice into selectedCheXing and selectedZuoWei. The listeners turn each checked button into a
 * code: empty for all, "0" to "3" for the four types, or the seat count "5", "7" or "12". Only the
 * OK button writes these codes, together with a "yes" flag; return and back leave the stored
 * filter unchanged.
 */
package com.garnerix.activity.car;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garnerix.R;

/**
 * 搜索结果的筛选条件（车型、座位）
 */
public class ScreenResultActivity extends Activity {
	/** 条件确定 */
	Button okBtn;
	/** 重置 */
	Button resetBtn;
	/** 返回选车 */
	Button returnButton;
	// 筛选结果
	RadioGroup screen_chexing;
	RadioGroup screen_zuowei;
	RadioButton screen_chexing_all;
	RadioButton screen_chexing_jiben;
	RadioButton screen_chexing_zhongji;
	RadioButton screen_chexing_gaoji;
	RadioButton screen_chexing_haohua;
	RadioButton screen_zuowei_all;
	RadioButton screen_zuowei_5;
	RadioButton screen_zuowei_7;
	RadioButton screen_zuowei_12;
	/**
	 * An empty string means no filter. These hold the codes that OK will write; they start empty
	 * and change only through the group listeners.
	 */
	String selectedCheXing = "";
	String selectedZuoWei = "";
	/**
	 * Assigned at the start of onCreate, before any click handler can read it.
	 */
	SharedPreferences sp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_screen_result_car_list);
		sp = getSharedPreferences("com.northdoo.garnerix",
				Context.MODE_PRIVATE);

		returnButton = (Button) findViewById(R.id.returnButton);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenResultActivity.this.finish();
			}

		});

		okBtn = (Button) findViewById(R.id.okBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 记录到共享文件中
				SharedPreferences.Editor editor = sp.edit();
				// The flag is written as "yes" on every confirm, even when both codes are empty.
				// commit writes synchronously, before finish closes the screen.
				editor.putString("result_screen_selected", "yes");
				editor.putString("result_screen_cheXing", selectedCheXing);
				editor.putString("result_screen_zuoWei", selectedZuoWei);
				editor.commit();
				ScreenResultActivity.this.finish();
			}
		});

		resetBtn = (Button) findViewById(R.id.resetBtn);
		resetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Checking the two "all" buttons fires the group listeners, which set both codes
				// back to empty. Nothing is saved until OK is pressed.
				screen_chexing_all.setChecked(true);
				screen_chexing_jiben.setChecked(false);
				screen_chexing_zhongji.setChecked(false);
				screen_chexing_gaoji.setChecked(false);

				screen_zuowei_all.setChecked(true);
				screen_zuowei_5.setChecked(false);
				screen_zuowei_7.setChecked(false);
				screen_zuowei_12.setChecked(false);

			}
		});

		screen_chexing = (RadioGroup) findViewById(R.id.screen_chexing);
		// The listeners are attached before the radio buttons are looked up. The listeners only
		// read those fields when a check changes, and the first such change happens below, after
		// the lookups.
		screen_chexing.setOnCheckedChangeListener(cheXingRadio);
		screen_zuowei = (RadioGroup) findViewById(R.id.screen_zuowei);
		screen_zuowei.setOnCheckedChangeListener(zhuWeiRadio);

		screen_chexing_all = (RadioButton) findViewById(R.id.screen_chexing_all);
		screen_chexing_jiben = (RadioButton) findViewById(R.id.screen_chexing_jiben);
		screen_chexing_zhongji = (RadioButton) findViewById(R.id.screen_chexing_zhongji);
		screen_chexing_gaoji = (RadioButton) findViewById(R.id.screen_chexing_gaoji);
		screen_chexing_haohua = (RadioButton) findViewById(R.id.screen_chexing_haohua);

		screen_zuowei_all = (RadioButton) findViewById(R.id.screen_zuowei_all);
		screen_zuowei_5 = (RadioButton) findViewById(R.id.screen_zuowei_5);
		screen_zuowei_7 = (RadioButton) findViewById(R.id.screen_zuowei_7);
		screen_zuowei_12 = (RadioButton) findViewById(R.id.screen_zuowei_12);

		// Each known stored code checks exactly one type button. A stored code matching none of
		// the five values changes nothing here, so selectedCheXing stays empty and OK would save
		// empty.
		String cheXing = sp.getString("result_screen_cheXing", "");
		if (cheXing.equals("")) {
			screen_chexing_all.setChecked(true);
			screen_chexing_jiben.setChecked(false);
			screen_chexing_zhongji.setChecked(false);
			screen_chexing_gaoji.setChecked(false);
			screen_chexing_haohua.setChecked(false);
		}

		if (cheXing.equals("0")) {
			screen_chexing_all.setChecked(false);
			screen_chexing_jiben.setChecked(true);
			screen_chexing_zhongji.setChecked(false);
			screen_chexing_gaoji.setChecked(false);
			screen_chexing_haohua.setChecked(false);
		}

		if (cheXing.equals("1")) {
			screen_chexing_all.setChecked(false);
			screen_chexing_jiben.setChecked(false);
			screen_chexing_zhongji.setChecked(true);
			screen_chexing_gaoji.setChecked(false);
			screen_chexing_haohua.setChecked(false);
		}

		// For example, a stored "2" checks the gaoji button, whose listener sets selectedCheXing
		// to "2". Pressing OK straight away therefore saves the same value back.
		if (cheXing.equals("2")) {
			screen_chexing_all.setChecked(false);
			screen_chexing_jiben.setChecked(false);
			screen_chexing_zhongji.setChecked(false);
			screen_chexing_gaoji.setChecked(true);
			screen_chexing_haohua.setChecked(false);
		}

		if (cheXing.equals("3")) {
			screen_chexing_all.setChecked(false);
			screen_chexing_jiben.setChecked(false);
			screen_chexing_zhongji.setChecked(false);
			screen_chexing_gaoji.setChecked(false);
			screen_chexing_haohua.setChecked(true);
		}

		// The seat codes are the seat counts themselves. An empty stored code checks the "all"
		// button, and any other unlisted value leaves the seat buttons as they are.
		String zuoWei = sp.getString("result_screen_zuoWei", "");
		if (zuoWei.equals("")) {
			screen_zuowei_all.setChecked(true);
			screen_zuowei_5.setChecked(false);
			screen_zuowei_7.setChecked(false);
			screen_zuowei_12.setChecked(false);
		}
		if (zuoWei.equals("5")) {
			screen_zuowei_all.setChecked(false);
			screen_zuowei_5.setChecked(true);
			screen_zuowei_7.setChecked(false);
			screen_zuowei_12.setChecked(false);
		}
		if (zuoWei.equals("7")) {
			screen_zuowei_all.setChecked(false);
			screen_zuowei_5.setChecked(false);
			screen_zuowei_7.setChecked(true);
			screen_zuowei_12.setChecked(false);
		}
		if (zuoWei.equals("12")) {
			screen_zuowei_all.setChecked(false);
			screen_zuowei_5.setChecked(false);
			screen_zuowei_7.setChecked(false);
			screen_zuowei_12.setChecked(true);
		}

	}

	private RadioGroup.OnCheckedChangeListener cheXingRadio = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The checked id is compared against each looked-up button's id. An id matching none
			// of them leaves the previous code in place.
			if (checkedId == screen_chexing_all.getId()) {
				selectedCheXing = "";
			} else if (checkedId == screen_chexing_jiben.getId()) {
				selectedCheXing = "0";
			} else if (checkedId == screen_chexing_zhongji.getId()) {
				selectedCheXing = "1";
			} else if (checkedId == screen_chexing_gaoji.getId()) {
				selectedCheXing = "2";
			} else if (checkedId == screen_chexing_haohua.getId()) {
				selectedCheXing = "3";
			}
		}
	};

	private RadioGroup.OnCheckedChangeListener zhuWeiRadio = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Works like the type listener, but stores the seat count as text. For example,
			// checking the 7-seat button makes OK save "7".
			if (checkedId == screen_zuowei_all.getId()) {
				selectedZuoWei = "";
			} else if (checkedId == screen_zuowei_5.getId()) {
				selectedZuoWei = "5";
			} else if (checkedId == screen_zuowei_7.getId()) {
				selectedZuoWei = "7";
			} else if (checkedId == screen_zuowei_12.getId()) {
				selectedZuoWei = "12";
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without saving, like the return button. The key event is still
		// passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ScreenResultActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}


}
