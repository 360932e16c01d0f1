/*
 * Shows the details of one pay transaction. onCreate inflates the layout and calls init to bind
 * the return button and six text views. It then copies six string extras from the launching Intent
 * into those views, one value per view, in a fixed order. Both the return button and the back key
 * close the screen.
 */
package com.garnerix.activity.myDCB.CarPayCenter.carpayTrade;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garnerix.R;

/**
 *  我的车宝 - 流水详情
 */
public class Mydcb_car_pay_Trade_Two extends Activity {

	private Button btn_car_pay_return;

	private TextView text_zixi_text_one;

	private TextView text_zixi_text_two;

	private TextView text_zixi_text_three;

	private TextView text_zixi_text_four;

	private TextView text_zixi_text_fiver;

	private TextView text_zixi_text_six;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydcb_car_pay_tran_xi);
		// init has to run after setContentView, because findViewById searches the inflated layout;
		// called earlier, every field would stay null.
		init();

		// The extra keys must match the ones the launching screen put into its Intent.
		Bundle bundle = this.getIntent().getExtras();
		String tran_type = bundle.getString("tran_type");
		String amount = bundle.getString("amount");
		String tran_datetime = bundle.getString("tran_datetime");
		String tran_description = bundle.getString("tran_description");
		String mobile = bundle.getString("mobile");
		String reference_tran_id = bundle.getString("reference_tran_id");
		text_zixi_text_one.setText(tran_type);
		text_zixi_text_two.setText(amount);
		text_zixi_text_three.setText(tran_datetime);
		text_zixi_text_four.setText(tran_description);
		text_zixi_text_fiver.setText(mobile);
		text_zixi_text_six.setText(reference_tran_id);

		btn_car_pay_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void init() {
		/** 返回按钮 */
		btn_car_pay_return = (Button) findViewById(R.id.btn_car_pay_Trand);

		text_zixi_text_one = (TextView) findViewById(R.id.text_zixi_text_one);
		text_zixi_text_two = (TextView) findViewById(R.id.text_zixi_text_two);
		text_zixi_text_three = (TextView) findViewById(R.id.text_zixi_text_three);
		text_zixi_text_four = (TextView) findViewById(R.id.text_zixi_text_four);
		text_zixi_text_fiver = (TextView) findViewById(R.id.text_zixi_text_fiver);
		text_zixi_text_six = (TextView) findViewById(R.id.text_zixi_text_six);

	}

	/** 监听返回键 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen here, and the event is still passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
