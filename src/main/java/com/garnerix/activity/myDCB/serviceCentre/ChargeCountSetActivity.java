/*
 * Takes another user's phone number, checks it, and opens the fare estimate screen that matches
 * that user's business type. onCreate reads the signed-in user's number from shared preferences.
 * It binds the buttons only when Network.isNetworkAvailable and Network.rc7Status both return
 * true; otherwise networkErrorExitSystem shows an exit dialog. Both estimate buttons validate
 * through ifWrtNo and look the number up through the shared UserInfo instance ui.
 */
package com.garnerix.activity.myDCB.serviceCentre;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.activity.carDriver.FareEstimateActivity;
import com.garnerix.biz.myDCB.UserInfo;
import com.garnerix.util.Network;
import com.garnerix.util.Validate;

/**
 * <p>
 * 用于输入驾驶人的手机号码去估算车费的界面。
 * </p>
 * 
 */
public class ChargeCountSetActivity extends Activity {
	// 定义变量
	private Button return_btn;//返回
	private Button car_driver_charge_count_btn;//搭车服务估算车费
	private Button driver_charge_count_btn;//代驾服务估算车费
	private Button car_charge_count_btn;
	private String phoneNo;
	private EditText opsPhnNo; 
	/**
	 * Created only when both startup checks pass; the click handlers that use it are bound in the
	 * same branch.
	 */
	private UserInfo ui;
	//用户手机号码
	private String mobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 这个类是Activity的子类。
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servicecentre_charge_count_set);
		// The signed-in user's number, or the getString default when none is stored; ifWrtNo
		// compares the input against it.
		mobile = getSharedPreferences("com.northdoo.garnerix", Activity.MODE_PRIVATE).getString("mobile_no", "");
		// 检查网络连接状态
		boolean networkStatus = Network.isNetworkAvailable(this);
		// Listeners are attached only on this success path, so after a failed check no button
		// responds and the dialog is the only way out.
		if (networkStatus) {		
				// 检查搭车宝服务是否可用
				boolean rsStatus = Network.rc7Status();
				if (rsStatus) {
					ui = new UserInfo();
					
					opsPhnNo = (EditText)findViewById(R.id.opsidePhoneNo);
					
					return_btn = (Button)findViewById(R.id.return_btn);
					
					return_btn.setOnClickListener(new View.OnClickListener() {
						
						
						@Override
						public void onClick(View v) {
							finish();
						}
					});
					
					
					car_driver_charge_count_btn = (Button)findViewById(R.id.car_driver_charge_count_btn);
					car_driver_charge_count_btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// ifWrtNo shows its own error toasts, so a false result just ends the
							// click.
							boolean vl = ifWrtNo();
							if(vl==true){
								// ifWrtNo validated the untrimmed text, while the lookup below
								// uses the trimmed value.
								phoneNo = opsPhnNo.getText().toString().trim();
								// Business type "1" selects the carDriver fare screen and any
								// other type shows a refusal toast; for example a number
								// registered with type "2" is accepted only by the other button.
								if(ui.getUserBizType(phoneNo).equals("1")){
								String deriver_name = ui.getUserInfoByMobile(phoneNo).getName();
								// Name and number travel as extras under the keys driver_name and
								// driver_moblie_no, spelled exactly as here.
								Intent intent = new Intent(ChargeCountSetActivity.this,FareEstimateActivity.class);
								intent.putExtra("driver_name", deriver_name);
								intent.putExtra("driver_moblie_no", phoneNo);
								startActivity(intent);
								} else {
									Toast.makeText(ChargeCountSetActivity.this, "对不起，您所输入的司机或车主不能提供搭车服务，不能估算车费！", Toast.LENGTH_SHORT).show();
								}
							}
							
						}
					});
					
					driver_charge_count_btn = (Button) findViewById(R.id.driver_charge_count_btn);
					driver_charge_count_btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							boolean vl = ifWrtNo();
							if(vl==true){
								phoneNo = opsPhnNo.getText().toString().trim();
								if(ui.getUserBizType(phoneNo).equals("2")){
									// Same flow as the first button, but it requires type "2" and
									// targets the driver package's FareEstimateActivity. That
									// class is fully qualified because the carDriver class of the
									// same name is imported.
									Intent intent = new Intent(ChargeCountSetActivity.this,com.garnerix.activity.driver.FareEstimateActivity.class);
									String deriver_name = ui.getUserInfoByMobile(phoneNo).getName();
									intent.putExtra("driver_name", deriver_name);
									intent.putExtra("driver_moblie_no", phoneNo);
									startActivity(intent);
								} else {
									Toast.makeText(ChargeCountSetActivity.this, "对不起，您所输入的司机或车主不能提供代驾服务，不能估算车费！", Toast.LENGTH_SHORT).show();
								}
								
								
							}
							
						}
					});
					
					
					
				
				} else {
				// Reached when the network is up but Network.rc7Status() returns false; the
				// dialog's exit button closes this screen.
				networkErrorExitSystem("搭车宝服务调用失败!");
			    }
		} else {
			networkErrorExitSystem("无法连接网络，请检查网络设置!");
		}

	}

	/**
     * 检查输入的手机号码的合法性
     * <p>
     * 检查信息包括输入格式是否符合规范，输入是否与用户手机号码相同
     * </p>
     * 
     * @return 返回合法性的判断
     */
    private boolean ifWrtNo() {
        boolean ifhvValue = false;
        String value = this.opsPhnNo.getText().toString();
        // The format check comes first; only a well-formed number goes on to the self-number test.
        ifhvValue = Validate.validatePhoneNumber(value);
        if (!ifhvValue) {
            Toast.makeText(this, "请填写正确的手机号码!", Toast.LENGTH_SHORT).show();
        } else {
            // Rejects the user's own stored number. The comparison uses the raw input, so it must
            // match the stored value exactly.
            if (value.equals(this.mobile)) {
                Toast.makeText(this, "输入号码有误!不能填自己的号码!",
                        Toast.LENGTH_SHORT).show();
                ifhvValue = false;
            }
        }
        return ifhvValue;
    }

    /**
	 * 定义方法，目的为当网络异常时，提示错误信息并关闭当前界面
	 * 
	 * @param errMessage
	 *            错误信息
	 */
	public void networkErrorExitSystem(String errMessage) {
		// Shown from onCreate on either startup failure; finish runs only when the exit button is
		// pressed.
		AlertDialog alert = new AlertDialog.Builder(ChargeCountSetActivity.this)
				.setTitle("提示").setMessage(errMessage).setPositiveButton(
						"退出", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {

								finish();
							}
						}).create();
		alert.show();
	}
	
	/**
	 * 监听Back键按下事件,关闭当前界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly, and the event is still passed to the superclass
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 退出
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}


}
