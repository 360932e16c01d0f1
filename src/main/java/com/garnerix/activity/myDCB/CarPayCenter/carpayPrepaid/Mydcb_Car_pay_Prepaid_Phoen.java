/*
 * Lets the signed-in user top up their account. On creation it reads the stored mobile number,
 * fetches the balance on a background thread and shows it, and prefills the account field with the
 * number. The Next button sends the entered amount with that number through CarPayTran.submitOrder
 * on a worker thread. Back on the UI thread it parses the JSON reply, and a code of "1" hands the
 * reply's "result" string to the UnionPay payment screen through an intent action. Network calls
 * stay off the UI thread, and every view update is posted back with runOnUiThread.
 */
package com.garnerix.activity.myDCB.CarPayCenter.carpayPrepaid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.bean.CarPayuserInfo;
import com.garnerix.biz.myDCB.CarPayTran;
import com.unionpay.upomp.bypay.util.UPOMP;
import com.unionpay.upomp.bypay.util.Utils;

import org.codehaus.jettison.json.JSONObject;

/**
 * 充值页面
 */
public class Mydcb_Car_pay_Prepaid_Phoen extends Activity
{

	private Button re_car_pay_prepaid_one;
	private TextView car_pay_useryue_prepaid_one;
	private EditText car_pay_nowmoney_prepaid_one;
	private EditText car_pay_pass_prepaid_one;
	private Button car_btn_next_prepaid_one;
	private Message msg;
	/**
	 * Starts as an empty instance and is replaced on the worker thread by whatever getAccountInfo
	 * returns.
	 */
	private CarPayuserInfo infobean;

	private String money_amount, mobile1;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mydcb_car_pya_prepaid_phone_one);
		init();
		infobean = new CarPayuserInfo();
		// 获得账号
		SharedPreferences sp = getSharedPreferences("com.northdoo.garnerix", Activity.MODE_PRIVATE);
		// Read under "mobile_no" with an empty-string default, and this one value is used for both
		// the balance lookup and the order submission.
		mobile1 = sp.getString("mobile_no", "");

		// 得到余额
		new Thread()
		{
			public void run()
			{
				infobean = CarPayTran.getAccountInfo(mobile1);
				// The balance text is set inside runOnUiThread because views may only be changed
				// on the UI thread.
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						money_amount = infobean.getAmount();
						car_pay_useryue_prepaid_one.setText(money_amount);
					}
				});
			}
		}.start();

		// 充值账号
		car_pay_pass_prepaid_one.setText(mobile1);

		// 返回
		re_car_pay_prepaid_one.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{

				finish();
			}
		});

		// 下一步然后跳到银联支付的页面中
		car_btn_next_prepaid_one.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				final String amaout = car_pay_nowmoney_prepaid_one.getText().toString();
				// Only emptiness is checked here, and the text is sent exactly as typed with no
				// numeric parsing.
				if (amaout != null && !amaout.equals(""))
				{
					new Thread()
					{
						public void run()
						{
							final String retuts = CarPayTran.submitOrder(mobile1, amaout);
							runOnUiThread(new Runnable()
							{
								public void run()
								{
									// A null or empty reply is reported as a network problem
									// rather than a rejected order.
									if (retuts == null || retuts.equals(""))
									{
										Toast.makeText(Mydcb_Car_pay_Prepaid_Phoen.this, "请检查手机网络", Toast.LENGTH_LONG).show();
									}
									else
									{
										try
										{

											JSONObject jObject = new JSONObject(retuts);
											// Only a "code" of exactly "1" starts payment, and any
											// other code shows the input-error toast. A reply that
											// is not JSON, or lacks "code" or "result", throws a
											// JSONException and lands in the catch below.
											if (jObject.getString("code").equals("1"))
											{

												Toast.makeText(Mydcb_Car_pay_Prepaid_Phoen.this, "向账户号码" + mobile1 + "充值", Toast.LENGTH_LONG).show();
												String xml = jObject.getString("result");
												// 设置包名

												Utils.setPackageName("com.garnerix");

												//初始化
												UPOMP.init();

												// The server's "result" string is passed on
												// unchanged under the "xml" key to whichever
												// activity handles this action.
												Intent intent = new Intent();
												intent.setAction("com.unionpay.upomp.bypay.paymain");
												Bundle mBundle = new Bundle();
												mBundle.putString("xml", xml.toString());							
												intent.putExtras(mBundle);
												startActivity(intent);

											}
											else
											{

												Toast.makeText(Mydcb_Car_pay_Prepaid_Phoen.this, "填写有误，请稍后再试...", Toast.LENGTH_LONG).show();

											}

										}
										catch (Exception e)
										{
											e.printStackTrace();
											Toast.makeText(Mydcb_Car_pay_Prepaid_Phoen.this, "搭车宝连接有误,请稍后再试...", Toast.LENGTH_LONG).show();
										}

									}
								}
							});
						}
					}.start();
				}
				else
				{
					// setError puts the message on the amount field itself instead of showing a
					// toast.
					car_pay_nowmoney_prepaid_one.setError("金额不能为空");

				}

			}
		});

	}

	public void init()
	{

		re_car_pay_prepaid_one = (Button) findViewById(R.id.re_car_pay_prepaid_one);
		car_pay_useryue_prepaid_one = (TextView) findViewById(R.id.car_pay_useryue_prepaid_one);
		car_pay_nowmoney_prepaid_one = (EditText) findViewById(R.id.car_pay_nowmoney_prepaid_one);
		car_pay_pass_prepaid_one = (EditText) findViewById(R.id.car_pay_pass_prepaid_one);
		car_btn_next_prepaid_one = (Button) findViewById(R.id.btn_bang_prepaid_one);
	}

	/**
	 * Shows a notice with the given text, and its single button finishes this activity.
	 */
	public void networkErrorExitSystem(String errMessage)
	{
		AlertDialog alert = new AlertDialog.Builder(this).setTitle("提示").setMessage(errMessage).setPositiveButton("退出", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				finish();
			}

		}).create();
		alert.show();
	}

	/**
	 * Back finishes the activity, and the event still goes to the default handling, whose result
	 * is returned.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
