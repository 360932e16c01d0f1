/*
 * Shows the memo list layout when created; it loads no data and sets no listeners of its own.
 */
package com.garnerix.activity.myDCB.serviceCentre.messageMemo;

import android.app.Activity;
import android.os.Bundle;

import com.garnerix.R;

public class CheckMemeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servicecentre_messagecentre_showmemolist);
	}	
}
