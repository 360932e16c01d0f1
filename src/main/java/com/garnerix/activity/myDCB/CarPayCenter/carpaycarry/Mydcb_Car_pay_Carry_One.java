/*
 * First step of a withdrawal. The screen is set up only after both a device network check and a
 * service status check pass; if either fails, a dialog whose single button closes the screen is
 * shown instead. When both pass, it loads the account balance for the stored mobile number, lets
 * the user pick an amount from a fixed list, and validates the bank details on Next. It then hands
 * every entry to the second step through Intent extras. The spinner listener sets the shared field
 * monneey, and the Next listener reads it together with the balance captured in onCreate.
 */
package com.garnerix.activity.myDCB.CarPayCenter.carpaycarry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.bean.CarPayuserInfo;
import com.garnerix.biz.myDCB.CarPayTran;
import com.garnerix.util.Network;
import com.garnerix.util.Validate;

/**
 * 我的车宝-车宝支付- 用户提现  第一步  
 */
public class Mydcb_Car_pay_Carry_One extends Activity{

	/*** 返回按钮*/
	private Button re_car_pay_carry_one;
	
	/** 车宝余额text */
	private TextView car_pay_useryue_carry_one;
	
	/*** 下一步*/
	private Button car_btn_next_carry_one;
	
	/**提现金额下拉框*/
	private Spinner mySpinner;
	/**
	 * Built over arrs, so a spinner position is also an index into arrs.
	 */
	private ArrayAdapter<String> adapter;
	
	/**开户银行卡的*/
	
	private  EditText carpay_Kaio_huhang_carry_one;
	/**开户账号的*/
	
	private  EditText carpay_kaihu_user_carry_one;
	/**开户名字*/
	
	private  EditText carpay_name_user_carry_one;
	
	/**车宝支付密码,手机号码*/
	
	private  EditText carpay_cb_pass_carry_oneg;
	/*提交刷卡金额*/
	private String monneey;
	/**车宝用户信息*/
	private CarPayuserInfo infobean;
	private CarPayTran cartran;
	
	/**
	 * Holds the text of the field labelled mobile number / pay password, read afresh on each Next
	 * click and forwarded under the key "phototmunber".
	 */
	private String phototmunber;
	//开始金额下拉框显示
	private static final String [] arrs= {
		"500","1000","1500","2000"
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// monneey is null until the selection listener stores an amount, and the Next handler
		// parses whatever it holds.
		monneey=null;
		setContentView(R.layout.mydcb_car_pay_carry_one);
		init();
		// Network is checked first, then service status, and only the branch where both succeed
		// installs any listener.
		boolean network_Evn=Network.isNetworkAvailable(this);
	   if(network_Evn)
	   {
		   boolean system_URL_Evn=Network.rc7Status();
		   if(system_URL_Evn)
		   {
			   cartran=new CarPayTran();
			   infobean=new CarPayuserInfo(); 
			   /* 读取车宝份额户*/
			   SharedPreferences userMobileInfo =this.getSharedPreferences("com.northdoo.garnerix", Activity.MODE_PRIVATE);
			   String use_mobile=userMobileInfo.getString("mobile_no","");
			   // The CarPayuserInfo created just above is replaced by the looked-up one, and its
			   // balance string is kept in money_amount for the comparison on Next.
			   infobean=CarPayTran.getAccountInfo(use_mobile);
			  String money_amount=infobean.getAmount();
			   /*把车宝余额展示出来*/
			   car_pay_useryue_carry_one.setText(money_amount);
			   /* 返回 */
				re_car_pay_carry_one.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}});
				adapter = new ArrayAdapter<String>(this, R.layout.style,arrs);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mySpinner.setAdapter(adapter);	
				mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// The adapter was built from the same arrs array, so position 2, for
						// example, maps to "1500".
						monneey = arrs[position];
					}

					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
				car_btn_next_carry_one.setOnClickListener(new View.OnClickListener() {	
					public void onClick(View v) {
						/*手机号码,车宝支付密码*/
						phototmunber=carpay_cb_pass_carry_oneg.getText().toString();
						/*名字*/
						String name=carpay_name_user_carry_one.getText().toString();
						/** 开户银行卡 */
			            String huhang=carpay_Kaio_huhang_carry_one.getText().toString();
			            /** 开户账号*/
			            String zhanghu=carpay_kaihu_user_carry_one.getText().toString();
			            // Checks run in order (bank account, mobile/password, name, bank), and
			            // only the first failing field gets an error.
			            boolean bankNumber= Validate.validateBankNumber(zhanghu);
			            if(!bankNumber)
			            {
			            	carpay_kaihu_user_carry_one.setError("开户输入非法");
			            }
			           else if(arrs==null || arrs.equals(""))
	        			{
			        	   
	        			}
			           else if(phototmunber==null || phototmunber.equals(""))
	        			{
	        				carpay_cb_pass_carry_oneg.setError("手机号码不能为空");
	        			}
			           else if(name==null || name.equals(""))
	        			{
	        				carpay_name_user_carry_one.setError("名字不能为空");
	        			}
			           else if(huhang==null || huhang.equals(""))
	        			{
	        				carpay_Kaio_huhang_carry_one.setError("开户行不能为空");
	        			}
			           else 
			           {
			        	   // Balance and amount are compared as ints, so the balance string must
			        	   // parse as an integer. For example, a balance of "1200" with "1500"
			        	   // selected fails and shows the low-balance toast, while "1000" passes.
			        	   int n_money=Integer.parseInt(money_amount);
			        	   int s_money=Integer.parseInt(monneey);
			        	   if(s_money>=0 && s_money<=n_money)
			        	   {
			        		   	// These extra keys are the ones Mydcb_Car_pay_Carry_Two reads back
			        		   	// in its onCreate.
			        		   	Intent intent=new Intent();
								intent.putExtra("monneey", monneey);
								intent.putExtra("name", name);
								intent.putExtra("huhang", huhang);
								intent.putExtra("zhanghu", zhanghu);
								intent.putExtra("phototmunber", phototmunber);
								intent.setClass(Mydcb_Car_pay_Carry_One.this, Mydcb_Car_pay_Carry_Two.class);
								startActivity(intent);
								// Finishing here takes this step off the back stack, so leaving
								// step two does not return to it.
								finish();
			        	   }
			        	   else
			        	   {
			        		   Toast.makeText(Mydcb_Car_pay_Carry_One.this,"余额不足", Toast.LENGTH_LONG).show();
			        	   }
			           }
					}
				});
		   }
		   else
		   {
				// The status check failed even though the network is up.
				this.networkErrorExitSystem("搭车宝服务调用失败!");
		   }
   }
  else
  {
	 this.networkErrorExitSystem("搭车宝服务连接有误...");
  }
   }

	
	
	/**
	 * The bank-name field is bound to view id car_pay_username_carry_one and the account field to
	 * car_pay_user_carry_one; keep these pairings in step with the layout ids.
	 */
	public void init()
	{
		/***返回  */
		re_car_pay_carry_one=(Button) findViewById(R.id.re_car_pay_carry_one);
		/*** 车宝支付-搬到提现————下一步  */
		car_btn_next_carry_one=(Button) findViewById(R.id.car_btn_next_carry_one);
		/**车宝用户份额*/
		car_pay_useryue_carry_one=(TextView) findViewById(R.id.car_pay_useryue_carry_one);
		/**提现金额下拉框*/
		mySpinner = (Spinner) findViewById(R.id.spinner);
		/**开户银行卡的*/
		carpay_Kaio_huhang_carry_one=(EditText) findViewById(R.id.car_pay_username_carry_one);
		/**开户账号的*/
		carpay_kaihu_user_carry_one=(EditText) findViewById(R.id.car_pay_user_carry_one);
		/** 开户名字*/
		carpay_name_user_carry_one=(EditText) findViewById(R.id.car_pay_name_carry_one);
		
		/**车宝密码,手机号码*/
		carpay_cb_pass_carry_oneg=(EditText) findViewById(R.id.car_pay_pass_carry_one);
	}
	/* 网络异常退出系统 */
	public void networkErrorExitSystem(String errMessage) {
		// The dialog's only button closes the screen, which leaves the user no way to continue
		// after a failed check.
		AlertDialog alert = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(errMessage).setPositiveButton("退出",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								finish();
							}
						}).create();
		alert.show();
	}

	/** 监听返回键 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, then the event is passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
