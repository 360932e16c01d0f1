/*
 * Shows a fare estimate for one car; the intent supplies the title shown at the top, the driver's
 * mobile number and the car id. The price table button forwards the car id to
 * ShowPriceTableActivity. The count button reads the day, hour and other-fee fields and fills each
 * empty one with "0". It then passes them, with the driver number and car id, to
 * CarDriverSearch.calculateCarFee and shows the returned string as a yuan amount.
 */
package com.garnerix.activity.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.biz.CarDriverSearch;

/**
 * 费用预估
 * 
 * */
public class FareEstimateActivity extends Activity
{
    Button returnButton;
    Button priceTableBtn;
    Button countBtn;
    EditText otherChangeEdit;
    EditText dayEdt ;
    EditText hourEdt;

    TextView driver_name_txt;
    TextView start_end_distance_txt;
    TextView count_result_txt;
    private String carTitle;
    private String driverMobileNo;
    private String carId;
    /**
     * Hold the last values read from the input fields as strings. The count handler overwrites all
     * three before use, so these "0" starting values are never sent.
     */
    private String countHour="0";
    private String otherFee="0";
    private String countDay="0";
    

    DatePicker startDatePicker;
    DatePicker endDatePicker;
    TimePicker startTimePicker;
    TimePicker endTimePicker;
    
    Button selectMapBtnStart;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {        
        super.onCreate(savedInstanceState);
        
        // Keeps the soft keyboard hidden when the screen opens, even though it starts with
        // editable fields.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.search_car_fare_estimate);
        
        carTitle = getIntent().getStringExtra("car_title");
        // Extras are read by these exact keys, including the spelling driver_moblie_no, so the
        // starting screen must use the same names. A missing extra leaves its field null.
        driverMobileNo = getIntent().getStringExtra("driver_moblie_no");
        carId = getIntent().getStringExtra("car_id");

        driver_name_txt =(TextView)findViewById(R.id.driver_name_txt);
        driver_name_txt.setText(carTitle);
        
        start_end_distance_txt =(TextView)findViewById(R.id.start_end_distance_txt);
        count_result_txt =(TextView)findViewById(R.id.count_result_txt);
        otherChangeEdit = (EditText) findViewById(R.id.otherChangeEdit);
        dayEdt = (EditText)findViewById(R.id.useDay_carEdt);
        hourEdt = (EditText) findViewById(R.id.useHour_carEdt);

        returnButton = (Button) findViewById(R.id.returnButton);

        returnButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });


        priceTableBtn = (Button) findViewById(R.id.priceTableBtn);

        priceTableBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(FareEstimateActivity.this,
                        ShowPriceTableActivity.class);
                intent.putExtra("car_id", carId);
                startActivity(intent);
            }
        });

        countBtn = (Button) findViewById(R.id.countBtn);
        

        countBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // A new CarDriverSearch is created on each tap. The fee is computed inside this
                // click handler on the UI thread before the result text is set.
                CarDriverSearch cdSearch = new CarDriverSearch();
                
                otherFee=otherChangeEdit.getText().toString();
                countDay = dayEdt.getText().toString();
                countHour = hourEdt.getText().toString();

                // 小时和天一起计算费用
                if (countDay.equals("") && countHour.equals("")
                        && otherFee.equals(""))
                {
                    // The warning shows only when all three fields are empty. Filling any one of
                    // them, even just the other fee, lets the estimate run with the rest as "0".
                    // Duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(FareEstimateActivity.this, "请填租用写时间！", 1)
                            .show();
                }
                else
                {
                    // Example: days "2", hours empty and other fee empty are sent as "2", "0" and
                    // "0".
                    if (otherFee.equals(""))
                        otherFee = "0";
                    if (countDay.equals(""))
                        countDay = "0";
                    if (countHour.equals(""))
                        countHour = "0";
                    // The fee comes back as a string and is placed unformatted between the yuan
                    // sign and 元. Its number format is whatever calculateCarFee returns.
                    String chargeValue = cdSearch.calculateCarFee(
                            driverMobileNo, carId, countDay, countHour,
                            otherFee);
                    count_result_txt.setText("￥" + chargeValue + "元");
                }
            }
        });


    }


    /**
     * Back finishes the activity, and the key still goes on to the default handling, whose result
     * is returned.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch(keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            FareEstimateActivity.this.finish();
         break;

        }
        return super.onKeyDown(keyCode, event);
    }
}
