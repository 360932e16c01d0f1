/*
 * Shows the order number, name, amount and a fourth value passed in by the previous screen, then
 * hands the same four extras under the same keys to page three. It finishes itself when moving on,
 * so going back from page three skips this page.
 */
package com.garnerix.activity.myDCB.CarPayCenter.carpayconsumption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garnerix.R;
import com.garnerix.biz.myDCB.UserInfo;

/**
 * 车付宝直接直接支付页面二
 * 
 */
public class Mydcb_Car_Pay_Money_Directly_Two extends Activity {
	private Button car_btn_next_ok_ten, re_car_pay_btn_ten;
	private TextView car_pay_number_text_ten, car_pay_one_name_text_ten, car_pay_nowmoney_text_ten, pay_car_paypass_text_ten;
	private EditText pay_car_paypass_number_ten;
	private UserInfo user;
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydcb_car_pay_ten);
		init();
		user = new UserInfo();
		Intent intent=getIntent();
		// Missing extras give null, and setText then shows an empty field.
		final String number=intent.getStringExtra("munber");
		final String name=intent.getStringExtra("name");
		final String money=intent.getStringExtra("money");
		final String totu=intent.getStringExtra("yotu");
		car_pay_number_text_ten.setText(number);
		car_pay_one_name_text_ten.setText(name);
		car_pay_nowmoney_text_ten.setText(money);
		pay_car_paypass_text_ten.setText(totu);
		
		re_car_pay_btn_ten.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Mydcb_Car_Pay_Money_Directly_Two.this.finish();
			}
		});
		// The next button forwards exactly what this page received and adds no user input.
		car_btn_next_ok_ten.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getSharedPreferences("com.northdoo.garnerix", Context.MODE_PRIVATE).getString("mobile_no", "");
				Intent intent = new Intent();
				// 页面三按 "munber" 和 "yotu" 读取
				intent.putExtra("munber", number);
				intent.putExtra("money", money);
				intent.putExtra("yotu", totu);
				intent.putExtra("name", name);
				intent.setClass(Mydcb_Car_Pay_Money_Directly_Two.this, Mydcb_Car_Pay_Money_Directly_Three.class);
				startActivity(intent);
				// Finishing here takes this page off the back stack.
				Mydcb_Car_Pay_Money_Directly_Two.this.finish();
			}
		});
	}

	public void init() {
		re_car_pay_btn_ten = (Button) findViewById(R.id.re_car_pay_btn_ten);
		car_btn_next_ok_ten = (Button) findViewById(R.id.car_btn_next_ok_ten);
		car_pay_number_text_ten = (TextView) findViewById(R.id.car_pay_number_text_ten);
		car_pay_one_name_text_ten = (TextView) findViewById(R.id.car_pay_one_name_text_ten);
		car_pay_nowmoney_text_ten = (TextView) findViewById(R.id.car_pay_nowmoney_text_ten);
		pay_car_paypass_text_ten = (TextView) findViewById(R.id.pay_car_paypass_text_ten);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the page the same way the on-screen return button does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
	
	
}
