// Stand-in for the UnionPay payment plug-in's screen (action com.unionpay.upomp.bypay.paymain): it never pays.
package com.unionpay.upomp.bypay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/** Shows the order it was given (extra "xml") as unpaid and answers RESULT_CANCELED with an "xml" reply saying so. */
public class PayMain extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("银联支付(替身):订单未支付\n" + getIntent().getStringExtra("xml"));
		setContentView(text);
		setResult(RESULT_CANCELED, new Intent().putExtra("xml", "<upomp><respCode>unpaid</respCode></upomp>"));
	}
}
