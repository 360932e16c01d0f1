/*
 * Lets the signed-in user send money to another registered user's mobile number, then hands the
 * entered details to one of two follow-up screens. onCreate loads the sender's mobile from shared
 * preferences, fetches the account balance through CarPayTran, and wires the tab buttons, back
 * button and next button. A text watcher on the payee number field looks up the payee's name once
 * eleven digits are typed. Pressing next checks the fields in a fixed order, shows a summary
 * dialog, and only its confirm button starts the next activity, chosen by which tab was last
 * selected.
 */
package com.garnerix.activity.myDCB.CarPayCenter.carpayconsumption;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.activity.myDCB.CarPayCenter.carpayIntegritygold.Mydcb_Car_Pay_Money_Three;
import com.garnerix.bean.CarPayuserInfo;
import com.garnerix.bean.User;
import com.garnerix.biz.myDCB.CarPayTran;
import com.garnerix.biz.myDCB.UserInfo;
import com.garnerix.util.Validate;

public class Mydcb_Car_Pay_Money_Directly extends Activity {

	private Button car_btn_next_btn;
	private TextView car_pay_balance_nine;
	private EditText car_pay_number_nine;
	private EditText car_pay_one_name_nie;
	private EditText car_pay_nowmoney_nine;
	private EditText pay_car_paypass_nine;
	private TextView car_pay_number_text_ten;
	private TextView car_pay_one_name_text_ten;
	private TextView car_pay_nowmoney_text_ten;
	private TextView pay_car_paypass_text_ten;
	private TableLayout text_tablelayoutone;

	private String munber;
	private String userName;
	private String nameone;
	private String moneyone;
	private String yotuone;
	private Button applyzhijiexiaofei;
	private Button applypaygoinmeney;

	private LinearLayout linealayout_carpay_one;
	private LinearLayout linealayout_carpay_two;
	private LinearLayout linearla_edtext;
	private UserInfo uInfo;
	/**
	 * Selects the destination screen on confirm: 1 opens Mydcb_Car_Pay_Money_Directly_Three, 2
	 * opens Mydcb_Car_Pay_Money_Three; it starts at 1, so confirming without touching either tab
	 * goes to the first.
	 */
	private int TAGone = 1;
	private SharedPreferences sp;
	private CarPayuserInfo infobean;
	private String number;
	private String name;
	private String mobile;
	/**
	 * Balance string from the account lookup; it is shown on screen and also used as the upper
	 * bound for the amount entered.
	 */
	private String money_amount;
	private Button mydcbcarpaycenterretun_onebtn;
	private String munberone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydcb_car_pay_nine);

		// Must run before anything below, because every view field stays null until init has
		// looked it up in the layout just set.
		init();

		uInfo = new UserInfo();
		infobean = new CarPayuserInfo();
		// The sender's mobile defaults to an empty string when the preference is missing, and that
		// value is what the account lookup receives.
		sp = getSharedPreferences("com.northdoo.garnerix", 0);
		mobile = sp.getString("mobile_no", "");
		infobean = CarPayTran.getAccountInfo(mobile);
		money_amount = infobean.getAmount();

		car_pay_balance_nine.setText(money_amount);
		// Attached before the intent prefill, so an eleven-digit number passed in by the caller
		// triggers the name lookup just like typing would.
		car_pay_number_nine.addTextChangedListener(textWatcher);

		if (getIntent().getStringExtra("driver_moblie_no") != null) {
			number = getIntent().getStringExtra("driver_moblie_no");
			car_pay_number_nine.setText(number);
		}

		// Applied after the prefilled number, so a name supplied by the caller replaces any name
		// the watcher's lookup has just written.
		if (getIntent().getStringExtra("driver_name") != null) {
			name = getIntent().getStringExtra("driver_name");
			car_pay_one_name_nie.setText(name);
		}

		// Focus is requested on each field in turn; when every request succeeds, the password
		// field, asked last, ends up focused.
		car_pay_number_nine.requestFocus();
		car_pay_one_name_nie.requestFocus();
		car_pay_nowmoney_nine.requestFocus();
		pay_car_paypass_nine.requestFocus();

		mydcbcarpaycenterretun_onebtn
				.setOnClickListener(new android.view.View.OnClickListener() {

					public void onClick(View v) {
						finish();
					}
				});

		// Shows the first panel and hides the second, swaps both button backgrounds, and sets
		// TAGone to 1; the other tab does the mirror image with 2.
		applyzhijiexiaofei.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				linealayout_carpay_one.setVisibility(View.VISIBLE);
				linealayout_carpay_two.setVisibility(View.GONE);
				applyzhijiexiaofei
						.setBackgroundResource(R.drawable.zhijiezhifupaydachebaoone);
				applypaygoinmeney
						.setBackgroundResource(R.drawable.zhifuchengxinjmenyone);
				TAGone = 1;
			}
		});

		applypaygoinmeney.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				TAGone = 2;
				applypaygoinmeney
						.setBackgroundResource(R.drawable.zhifuchengxinjmenytwo);
				applyzhijiexiaofei
						.setBackgroundResource(R.drawable.zhijiezhifupaydachebaotwo);
				linealayout_carpay_one.setVisibility(View.GONE);
				linealayout_carpay_two.setVisibility(View.VISIBLE);
			}
		});
		car_btn_next_btn.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// All four fields are read at click time, so edits made after the name
						// lookup are what get validated and sent.
						munberone = car_pay_number_nine.getText().toString();
						nameone = car_pay_one_name_nie.getText().toString();
						moneyone = car_pay_nowmoney_nine.getText().toString();
						yotuone = pay_car_paypass_nine.getText().toString();

						if (moneyone == null || moneyone.equals("")) {
							car_pay_nowmoney_nine.setError("不能为空");
						} else {
							// The bound check runs only when a balance was returned; for example,
							// with a balance of "500", inputs "0" or "600" are rejected and "200"
							// passes, while an empty balance skips the check entirely.
							if (money_amount.length() != 0) {
								int money_amountone = Integer
										.parseInt(money_amount);
								int moneytwo = Integer.parseInt(moneyone);
								if (moneytwo == 0 || moneytwo < 0
										|| moneytwo > money_amountone) {
									car_pay_nowmoney_nine.setError("输入金额有误,请填写正确");
									return;
								}
							}

							// Checks run in order (number format, not the sender's own number,
							// amount, name), and each failure stops before the dialog, so only one
							// error shows per click.
							boolean reg = Validate
									.validatePhoneNumber(munberone);
							if (reg == false) {
								car_pay_number_nine.setError("输入电话号码非法");
							} else {
								// Compared as exact strings against the stored mobile, so the same
								// number typed with extra characters would not match here.
								if (munberone.equals(mobile)) {
									Toast.makeText(
											Mydcb_Car_Pay_Money_Directly.this,
											"不能输入自己的电话号码", Toast.LENGTH_LONG)
											.show();
								} else {
									if (moneyone == null
											|| moneyone.equals("")) {
										car_pay_nowmoney_nine
												.setError("输入金额有误,请填写正确");
									} else {
										if (nameone == null
												|| nameone.equals("")) {
											Toast
													.makeText(
															Mydcb_Car_Pay_Money_Directly.this,
															"姓名不能为空",
															Toast.LENGTH_LONG)
													.show();
										} else {
											LayoutInflater
													.from(Mydcb_Car_Pay_Money_Directly.this);

											// The summary repeats payee number, name, amount and
											// purpose; nothing is sent or started unless the user
											// presses the confirm button.
											AlertDialog dialog = new AlertDialog.Builder(
													Mydcb_Car_Pay_Money_Directly.this)

													.setTitle("提交清单")

													.setMessage(
															"\n收款人手机号码:  "
																	+ munberone
																	+ "\n收款人名字:  "
																	+ nameone
																	+ "\n输入金额:  "
																	+ moneyone
																	+ "\n用途:  "
																	+ yotuone)

													.setPositiveButton(
															"确定",
															new DialogInterface.OnClickListener() {

																public void onClick(
																		DialogInterface dialog,
																		int which) {

																	// The next screen reads these four extras under the
																	// keys "munber", "name", "money" and "yotu".
																	Intent intent = new Intent();
																	intent
																			.putExtra(
																					"munber",
																					munberone);
																	intent
																			.putExtra(
																					"name",
																					nameone);
																	intent
																			.putExtra(
																					"money",
																					moneyone);
																	intent
																			.putExtra(
																					"yotu",
																					yotuone);
																	// Any TAGone value other than 1 or 2 matches no
																	// case, so confirming would then start nothing.
																	switch (TAGone) {
																	case 1:
																		intent
																				.setClass(
																						Mydcb_Car_Pay_Money_Directly.this,
																						Mydcb_Car_Pay_Money_Directly_Three.class);
																		startActivity(intent);
																		break;
																	case 2:
																		intent
																				.setClass(
																						Mydcb_Car_Pay_Money_Directly.this,
																						Mydcb_Car_Pay_Money_Three.class);
																		startActivity(intent);
																		break;
																	}
																}
															})

													.setNegativeButton(
															"取消",
															new DialogInterface.OnClickListener() {

																// Cancel only closes the dialog, leaving every field
																// as entered so the user can correct it.
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																}
															})

													.create();
											dialog.show();

										}

									}
								}

							}
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private TextWatcher textWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Runs after every edit, including programmatic setText calls, so each keystroke at the
		// target length repeats the lookup.
		public void afterTextChanged(Editable s) {
			// 手机号输满11位时查询收款人姓名
			munber = car_pay_number_nine.getText().toString();
			// Only an exact length of eleven triggers the lookup; an empty name in the result
			// clears the name field and tells the user the number is not registered.
			if (munber.length() == 11) {
				User uObj = uInfo.getUserInfoByMobile(munber);
				userName = uObj.getName();
				if (userName == null || userName.equals("")) {
					car_pay_one_name_nie.setText("");
					Toast.makeText(Mydcb_Car_Pay_Money_Directly.this,
							"不是注册用户", Toast.LENGTH_SHORT).show();
				} else {
					car_pay_one_name_nie.setText(userName);
				}

			}
			// Longer input only raises a toast; the field is not trimmed, and the number check on
			// next decides whether it can be used.
			if (munber.length() > 11) {
				Toast.makeText(Mydcb_Car_Pay_Money_Directly.this, "输入有误",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Binds every view field from the layout set in onCreate; it returns nulls if called before
	 * setContentView.
	 */
	public void init() {

		mydcbcarpaycenterretun_onebtn = (Button) findViewById(R.id.mydcbcarpaycenterretun_onebtn);
		car_pay_balance_nine = (TextView) findViewById(R.id.car_pay_balance_nine);
		car_btn_next_btn = (Button) findViewById(R.id.car_btn_next_btn);
		car_pay_number_nine = (EditText) findViewById(R.id.car_pay_number_nine);
		car_pay_one_name_nie = (EditText) findViewById(R.id.car_pay_one_name_nie);
		car_pay_nowmoney_nine = (EditText) findViewById(R.id.car_pay_nowmoney_nine);
		pay_car_paypass_nine = (EditText) findViewById(R.id.pay_car_paypass_nine);
		applyzhijiexiaofei = (Button) findViewById(R.id.applyzhijiexiaofei);
		applypaygoinmeney = (Button) findViewById(R.id.applypaygoinmeney);
		linearla_edtext = (LinearLayout) findViewById(R.id.linearla_edtext);
		linealayout_carpay_one = (LinearLayout) findViewById(R.id.linealayout_carpay_one);
		linealayout_carpay_two = (LinearLayout) findViewById(R.id.linealayout_carpay_two);
		text_tablelayoutone = (TableLayout) findViewById(R.id.text_tablelayoutone);
		car_pay_number_text_ten = (TextView) findViewById(R.id.car_pay_number_text_ten);
		car_pay_one_name_text_ten = (TextView) findViewById(R.id.car_pay_one_name_text_ten);
		car_pay_nowmoney_text_ten = (TextView) findViewById(R.id.car_pay_nowmoney_text_ten);
		pay_car_paypass_text_ten = (TextView) findViewById(R.id.pay_car_paypass_text_ten);

	}

	/**
	 * Shows a dialog with the given message whose only button closes this activity.
	 */
	public void networkErrorExitSystem(String errMessage) {
		AlertDialog alert = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(errMessage).setPositiveButton("退出",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						}).create();
		alert.show();
	}

	/** 按返回键时关闭当前Activity */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on back, then still passes the event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
