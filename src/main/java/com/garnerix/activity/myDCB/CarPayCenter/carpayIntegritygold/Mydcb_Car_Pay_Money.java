/*
 * Shows the user's 诚信豆 records in two switchable lists, the unfreeze list and the
 * transfer-to-consumption list, each fetched through static CarPayTran calls on a background
 * thread using the stored mobile number. Each load shows the single shared progress dialog, runs
 * the fetch off the UI thread, then posts a Message to handler (what 0 for a list, 2 for null) or
 * handler2 (what 1). Those handlers cancel the dialog, warn on an empty result, bind a
 * SimpleAdapter and install the row click listener. Tapping a row copies that row's map values
 * into a Bundle and opens a detail screen.
 */
package com.garnerix.activity.myDCB.CarPayCenter.carpayIntegritygold;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.biz.myDCB.CarPayTran;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的大车宝——》车宝支付中心——》诚信豆
 */
public class Mydcb_Car_Pay_Money extends Activity {
    private ListView car_pay_thjiedonglv,car_pay_thaw_list_one_LV;//解冻列表、转消费列表
    /**
     * Replaced wholesale by the worker thread in jiedong; the click listener reads this field at
     * click time rather than holding its own reference.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();//解冻数据集合
    private List<Map<String, Object>> listone= new ArrayList<Map<String, Object>>();//转诚信豆列表数据集合
    private Button re_car_pay_btn,car_btn_next,car_pay_thaw_btn_one,car_pay_fee;
    private SimpleAdapter adapter,adapterone;
    private LinearLayout dvp_bottom_linea;
    private SharedPreferences sp;
    /**
     * Defaults to an empty string when no "mobile_no" was saved, and that empty value is still
     * passed to both fetches.
     */
    private String mobile;

    private CarPayTran cartran;
    /**
     * One dialog instance serves both tabs; showDiagProgree only changes its message, so at most
     * one progress dialog is ever on screen from this activity.
     */
    private ProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydcb_car_pay_one_one);
        // Must run before any listener is attached, since every view field is null until init
        // looks it up.
        init();
        sp=getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE);
        mobile=sp.getString("mobile_no","");
        dialog = new ProgressDialog(Mydcb_Car_Pay_Money.this);//加载对话框
        cartran= new CarPayTran();

//返回按钮
        re_car_pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
//加载解冻列表
        showDiagProgree(0);
        jiedong();
        car_pay_thjiedonglv.setVisibility(View.VISIBLE);//显示解冻列表
        car_pay_thaw_list_one_LV.setVisibility(View.GONE);//隐藏转消费列表
//选当项卡解冻
        car_pay_thaw_btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swapping the two tab backgrounds marks which tab is selected; the transfer tab's
                // handler sets the opposite pair.
                car_pay_thaw_btn_one.setBackgroundResource(R.drawable.mydcbcarpaycenter_jiedong);
                car_pay_fee.setBackgroundResource(R.drawable.mydcbcarpaycenzhuatwo);
                dvp_bottom_linea.setVisibility(View.VISIBLE);
                car_pay_thjiedonglv.setVisibility(View.VISIBLE);//显示解冻列表
                car_pay_thaw_list_one_LV.setVisibility(View.GONE);
                showDiagProgree(0);
                jiedong();
            }
        });
//选当项卡转消费
        car_pay_fee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                car_pay_thaw_btn_one.setBackgroundResource(R.drawable.mydcbcarpaycenter_jiedongone);
                car_pay_fee.setBackgroundResource(R.drawable.mydcbcarpaycenzhuanone);
                dvp_bottom_linea.setVisibility(View.VISIBLE);
                car_pay_thjiedonglv.setVisibility(View.GONE);//隐藏解冻列表
                car_pay_thaw_list_one_LV.setVisibility(View.VISIBLE);//显示转消费列表
                showDiagProgree(1);
                // The network call runs on its own thread; the UI is only touched later, through
                // handler2 on the main thread.
                new Thread(){
                    @Override
                    public void run() {
                        /**转消费列表*/
                        listone=CarPayTran.getIntegrityGolds(mobile, "1", "200");
                        // No message is sent when the result is null, so handler2 only ever runs
                        // with a non-null listone.
                        if (listone != null) {
                            // 发送信号
                            Message msg = new Message();
                            msg.what = 1;
                            handler2.sendMessage(msg);
                        }
                    }
                }.start();
            }
        });



    }
    /**初始化*/
    public void init(){
        re_car_pay_btn=(Button) findViewById(R.id.re_car_pay_btn);
        car_btn_next=(Button)findViewById(R.id.car_pay_next_two_one);
        car_pay_thaw_btn_one=(Button)findViewById(R.id.car_pay_thaw_btn_one);
        car_pay_fee=(Button)findViewById(R.id.car_pay_fee);
        car_pay_thjiedonglv=(ListView)findViewById(R.id.car_pay_thjiedonglv);//解冻列表
        car_pay_thaw_list_one_LV=(ListView)findViewById(R.id.car_pay_thaw_list_one_LV);//转消费列表
        dvp_bottom_linea=(LinearLayout)findViewById(R.id.dvp_bottom_linea);
    }

    /**
     * 解冻
     */
    public void jiedong() {
        // Each call starts a new thread, so pressing the unfreeze tab twice runs two fetches that
        // both write list and both post to handler.
        new Thread() {
            @Override
            public void run() {
                /**解冻列表*/
                list=CarPayTran.getUnfreezeIntegrityGolds(mobile, "1", "200");
                // A null result is reported as what 2 (network toast); any non-null list, even an
                // empty one, is reported as what 0.
                if (list == null) {
                    // 发送信号
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } else {
                    // 发送信号
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Built with the no-argument Handler constructor while the activity is created, so it is bound
     * to the main thread's looper and handleMessage may touch views.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //解冻列表数据加载完成，关掉对话框
                    dialog.cancel();
                    // An empty or missing list shows a "no data" alert whose OK button does
                    // nothing but close it; the adapter is still bound below.
                    if (list == null || list.size() == 0) {
                        new AlertDialog.Builder(Mydcb_Car_Pay_Money.this).setTitle("温馨提醒").setMessage("你还没有数据！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                    }
                    // An empty result still builds a new adapter, so the next line never keeps
                    // rows from the previous load.
                    if (list != null) {
                        adapter = new SimpleAdapter(Mydcb_Car_Pay_Money.this, list, R.layout.mydcb_car_pay_fiverone, new String[] { "o_name", "create_datetime", "use_description", "amount" }, new int[] { R.id.applyTypetv_one_oneone, R.id.auditStatetv_one_twoone, R.id.auditMantv_two_oneone,R.id.auditTimetv_car_moneyone });
                    }
                    // Each success resets the listener as well as the adapter, so the newest
                    // listener always indexes into the current list field.
                    car_pay_thjiedonglv.setAdapter(adapter);
                    car_pay_thjiedonglv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {
                            // position indexes the same list the adapter was built from, because
                            // both read the list field set by the latest fetch.
                            Map<String, Object> map = list.get(position);
                            Object gord_id = map.get("id");
                            String groid=gord_id.toString();//采集到id
                            Intent intent = new Intent(Mydcb_Car_Pay_Money.this,Mydcb_Car_Pay_Money_Text.class);
                            Bundle bundle = new Bundle();
                            // Every row must carry non-null "id", "s_name", "s_phone",
                            // "create_datetime", "use_description" and "amount" values, because
                            // toString is called on each; the id is passed on under the key
                            // "groid".
                            String paysperosn=map.get("s_name").toString();//受赠方
                            String phone= map.get("s_phone").toString();//手机号
                            String paytime = map.get("create_datetime").toString();//时间
                            String payyotu = map.get("use_description").toString();//用途
                            String paymoney = map.get("amount").toString();//金额
                            bundle.putString("s_name", paysperosn);
                            bundle.putString("create_datetime", paytime);
                            bundle.putString("use_description", payyotu);
                            bundle.putString("amount", paymoney);
                            bundle.putString("groid", groid);//id后台需要
                            bundle.putString("s_phone", phone);//电话
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                    });

                    break;
                // On failure the dialog is left as it is (it can be cancelled by the user) and the
                // current adapter is not changed.
                case 2:
                    //加载失败，提示检查网络
                    Toast.makeText(Mydcb_Car_Pay_Money.this, "请检查手机网络！", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Separate handler for the transfer list, also bound to the main thread; it only acts on what
     * 1.
     */
    final Handler handler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //转消费列表数据加载完成，关掉对话框
                    dialog.cancel();

                    // The null test is kept here even though the worker never posts for null; only
                    // the empty-list case reaches this alert in practice.
                    if (listone == null || listone.size() == 0) {
                        new AlertDialog.Builder(Mydcb_Car_Pay_Money.this).setTitle("温馨提醒").setMessage("你还没有数据！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                    }
                    if (listone != null) {
                         /*为listone列表加载数据*/
                        adapterone = new SimpleAdapter(Mydcb_Car_Pay_Money.this, listone, R.layout.mydcb_car_pay_five, new String[] { "o_name", "create_datetime", "use_description", "amount" }, new int[] { R.id.applyTypetv_one_one, R.id.auditStatetv_one_two, R.id.auditMantv_two_one,R.id.auditTimetv_car_money });

                    } car_pay_thaw_list_one_LV.setAdapter(adapterone);
                    /**点击转消费列表单条数据进入下一个界面*/
                    car_pay_thaw_list_one_LV.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {
                            // Each transfer row must hold non-null "id", "o_name",
                            // "create_datetime", "use_description", "amount" and "o_account_phone"
                            // values; they travel under different Bundle keys ("idstr",
                            // "receiName", "time", "descr", "amount", "acPhn") than the unfreeze
                            // screen uses.
                            Map<String, Object> map11= listone.get(position);
                            String idstr=map11.get("id").toString();
                            String receiName=map11.get("o_name").toString();
                            String time=map11.get("create_datetime").toString();
                            String descr=map11.get("use_description").toString();
                            String amount=map11.get("amount").toString();
                            String acPhn=map11.get("o_account_phone").toString();
                            Bundle bundle=new Bundle();
                            bundle.putString("idstr",idstr);
                            bundle.putString("receiName",receiName);
                            bundle.putString("time",time);
                            bundle.putString("descr",descr);
                            bundle.putString("amount",amount);
                            bundle.putString("acPhn",acPhn);
                            Intent intent=new Intent();
                            intent.putExtras(bundle);
                            intent.setClass(Mydcb_Car_Pay_Money.this,Mydcb_Car_Pay_Turn_Two.class);
                            startActivity(intent);
                            // Unlike the unfreeze detail, opening the transfer screen also closes
                            // this activity, so returning from it does not come back here.
                            finish();
                        }
                    });

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 显示加载列表的进度对话框
     */
    private void showDiagProgree(int i) {
        // Style, title and cancelable flag are reapplied on every call; only the message depends
        // on i.
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle("进度状态");
        // 0 selects the unfreeze text and 1 the transfer text; any other value keeps whatever
        // message was set last.
        switch (i) {
            case 0:
                dialog.setMessage("正在加载解冻列表...");
                break;
            case 1:
                dialog.setMessage("正在加载转消费列表...");
                break;
        }
        dialog.setIndeterminate(false);
        // Cancelable, so the back key can dismiss the spinner while the fetch thread keeps running
        // and later still posts its message.
        dialog.setCancelable(true);
        dialog.show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity; every key, back included, is then passed on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
