/*
 * Pay-centre menu. onCreate routes seven buttons to this activity. onClick maps six of them to
 * their screens; the return button takes the default branch, which finishes instead of starting
 * anything.
 */
package com.garnerix.activity.myDCB.CarPayCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnerix.R;
import com.garnerix.activity.myDCB.CarPayCenter.carpayIntegritygold.Mydcb_Car_Pay_Money;
import com.garnerix.activity.myDCB.CarPayCenter.carpayPrepaid.Mydcb_Car_pay_Prepaid_Phoen;
import com.garnerix.activity.myDCB.CarPayCenter.carpayTrade.Mydcb_car_pay_Trade;
import com.garnerix.activity.myDCB.CarPayCenter.carpaycarry.Mydcb_Car_pay_Carry_One;
import com.garnerix.activity.myDCB.CarPayCenter.carpayconsumption.Mydcb_Car_Pay_Money_Directly;
import com.garnerix.activity.myDCB.CarPayCenter.carpayuserinfo.Mydcb_Car_Pay_UseInfo;

/**
 * 我的搭车宝——》车宝支付中心: 账户信息、诚信金、消费支付、提现、充值、交易记录
 */
public class Mydcb_Car_Pay_Centen extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydcb_car_pay_one);
		for (int id : new int[] { R.id.mydcb_car_pay_return_btn, R.id.about_us_btn_user, R.id.my_dcb_btn_gold,
				R.id.my_dcb_btn_consume, R.id.my_dcb_btn_carry, R.id.my_dcb_btn_prepai, R.id.my_dcb_btn_trade }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	public void onClick(View v) {
		// Stays null only on the default path, which returns before startActivity.
		Class<?> next = null;
		switch (v.getId()) {
		case R.id.about_us_btn_user:
			next = Mydcb_Car_Pay_UseInfo.class;
			break;
		case R.id.my_dcb_btn_gold:
			next = Mydcb_Car_Pay_Money.class;
			break;
		case R.id.my_dcb_btn_consume:
			next = Mydcb_Car_Pay_Money_Directly.class;
			break;
		case R.id.my_dcb_btn_carry:
			next = Mydcb_Car_pay_Carry_One.class;
			break;
		case R.id.my_dcb_btn_prepai:
			next = Mydcb_Car_pay_Prepaid_Phoen.class;
			break;
		case R.id.my_dcb_btn_trade:
			next = Mydcb_car_pay_Trade.class;
			break;
		// The return button, or any unlisted id, closes this screen.
		default:
			finish();
			return;
		}
		// Each choice opens over this menu, so Back returns here.
		startActivity(new Intent(this, next));
	}
}
