/*
 * Shows a records list and current-month and last-month income reports, each in its own ListView
 * under its own navigation row, with the data fetched through MydcbBusinaess. onCreate reads the
 * mobile number from shared preferences, wires the three tab buttons and loads the first tab. Each
 * tab click switches which row and list are visible, marks its button through background
 * drawables, shows the shared progress dialog via showDiagProgree and starts a background thread
 * for the query. The thread stores its result in that tab's list field and posts a what code to
 * that tab's own Handler. That Handler runs on the UI thread, cancels the dialog and either binds
 * a SimpleAdapter or shows an alert.
 */
package com.garnerix.activity.myDCB.mydcbbusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TableRow;

import com.garnerix.R;
import com.garnerix.biz.myDCB.MydcbBusinaess;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MydcbbusinessoneActivity extends Activity {
    private Button return_business_one;
    private Button btn_businaess_tui_one;
    private Button btn_businaess_now_one;
    private Button btn_businaess_last_one;
    private ListView btn_business_one_lv;
    /**
     * Navigation rows, one per tab; each tab's click listener makes its own row visible and hides
     * the other two.
     */
    private TableRow mydcbbusinss_daohang_one;
    private TableRow mydcbbusinss_daohang_two;
    private TableRow mydcbbusinss_daohang_san;


    /**
     * Lists for the second and third tabs; the click listeners keep exactly one of the three
     * ListViews visible at a time.
     */
    private ListView btn_business_one_lvone;
    private ListView btn_business_one_lvtwo;

    /**
     * Result holders written by worker threads and read by the handlers once the message arrives;
     * each starts empty and is replaced, possibly by null, on every fetch.
     */
    private List<Map<String, Object>> listywuone = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> listywutwo = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> listywuthree = new ArrayList<Map<String, Object>>();

    private SimpleAdapter adapter;
    private SimpleAdapter adapterone;
    private SimpleAdapter adaptertwo;

    /**
     * Single progress dialog reused by all three tabs; showDiagProgree reconfigures and shows it,
     * and every handler case cancels it.
     */
    private ProgressDialog dialog;//进度ing
    /**
     * Read once in onCreate before any fetch starts and passed unchanged to every query; a missing
     * preference gives an empty string.
     */
    private String mobile;


    /**
     * Created fresh by getbusinaessdate for the records query; the other two tabs call static
     * methods and do not use it.
     */
    private MydcbBusinaess mydcbBusinaess;
    /**
     * Each worker thread assigns a new Message here just before sending it; the handlers read
     * their own parameter, not this field.
     */
    private Message msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must follow setContentView, because findViewById finds nothing before a layout is
        // set, and must precede the listener wiring below, which would otherwise call into null
        // buttons.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydcb_business_one);
        init();
        // Built before showDiagProgree is first called below; showing a null dialog would throw.
        dialog = new ProgressDialog(this);
        SharedPreferences pre = getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE);
        mobile = pre.getString("mobile_no", "");
        return_business_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MydcbbusinessoneActivity.this.finish();
            }
        });
        // Loads the first tab at start; the visibility calls that follow match the state the first
        // tab's button sets.
        showDiagProgree(0);
        getbusinaessdate();
        btn_business_one_lv.setVisibility(View.VISIBLE);
        btn_business_one_lvone.setVisibility(View.GONE);
        btn_business_one_lvtwo.setVisibility(View.GONE);

        // First tab: re-runs the records query on every click rather than reusing listywuone.
        btn_businaess_tui_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mydcbbusinss_daohang_one.setVisibility(View.VISIBLE);
                mydcbbusinss_daohang_two.setVisibility(View.GONE);
                mydcbbusinss_daohang_san.setVisibility(View.GONE);
                btn_businaess_tui_one.setBackgroundResource(R.drawable.bu_jilu_one);
                btn_businaess_now_one.setBackgroundResource(R.drawable.bu_jilu_one_1);
                btn_businaess_last_one.setBackgroundResource(R.drawable.bu_jilu_one_2);
                btn_business_one_lv.setVisibility(View.VISIBLE);
                btn_business_one_lvone.setVisibility(View.GONE);
                btn_business_one_lvtwo.setVisibility(View.GONE);
                showDiagProgree(0);
                getbusinaessdate();
            }
        });

        btn_businaess_now_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second tab: shows its navigation row and list, hides the others, and swaps the
                // button backgrounds to mark it selected.
                mydcbbusinss_daohang_two.setVisibility(View.VISIBLE);
                mydcbbusinss_daohang_one.setVisibility(View.GONE);
                mydcbbusinss_daohang_san.setVisibility(View.GONE);
                btn_businaess_now_one.setBackgroundResource(R.drawable.bu_jilu_two);
                btn_businaess_tui_one.setBackgroundResource(R.drawable.bu_jilu_one_3);
                btn_businaess_last_one.setBackgroundResource(R.drawable.bu_jilu_one_2);
                btn_business_one_lv.setVisibility(View.GONE);
                btn_business_one_lvone.setVisibility(View.VISIBLE);
                btn_business_one_lvtwo.setVisibility(View.GONE);
                showDiagProgree(1);
                // The query runs off the UI thread and reports to handler2 with code 1 for a
                // non-empty list and 2 for null or empty; for example, three rows send 1 and an
                // empty list sends 2.
                new Thread() {
                    @Override
                    public void run() {
                        listywutwo = MydcbBusinaess.searchCurrentMonthIncomeReport(mobile);
                        if (listywutwo == null || listywutwo.size() <= 0) {
                            msg = new Message();
                            msg.what = 2;
                            handler2.sendMessage(msg);
                        } else {
                            msg = new Message();
                            msg.what = 1;
                            handler2.sendMessage(msg);
                        }
                    }
                }.start();
            }

        });

        btn_businaess_last_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mydcbbusinss_daohang_san.setVisibility(View.VISIBLE);
                mydcbbusinss_daohang_one.setVisibility(View.GONE);
                mydcbbusinss_daohang_two.setVisibility(View.GONE);
                btn_businaess_last_one.setBackgroundResource(R.drawable.bu_jilu_three);
                btn_businaess_now_one.setBackgroundResource(R.drawable.bu_jilu_one_1);
                btn_businaess_tui_one.setBackgroundResource(R.drawable.bu_jilu_one_3);
                btn_business_one_lv.setVisibility(View.GONE);
                btn_business_one_lvone.setVisibility(View.GONE);
                btn_business_one_lvtwo.setVisibility(View.VISIBLE);
                showDiagProgree(2);
                // Same pattern with handler3, but the codes are shifted: 2 for a non-empty list
                // and 3 for null or empty. So 2 means opposite things in handler2 and handler3.
                new Thread() {
                    @Override
                    public void run() {

                        listywuthree = MydcbBusinaess.searchLastMonthIncomeReport(mobile);
                        if (listywuthree == null || listywuthree.size() <= 0) {
                            msg = new Message();
                            msg.what = 3;
                            handler3.sendMessage(msg);
                        } else {
                            msg = new Message();
                            msg.what = 2;
                            handler3.sendMessage(msg);
                        }
                    }
                }.start();
            }

        });
    }


    /**
     * Binds the view fields from R.layout.mydcb_business_one; an id missing from that layout
     * leaves its field null, and the first call on it throws.
     */
    public void init() {
        return_business_one = (Button) findViewById(R.id.return_business_one);
        btn_businaess_tui_one = (Button) findViewById(R.id.btn_businaess_tui_one);
        btn_businaess_now_one = (Button) findViewById(R.id.btn_businaess_now_one);
        btn_businaess_last_one = (Button) findViewById(R.id.btn_businaess_last_one);
        btn_business_one_lv = (ListView) findViewById(R.id.btn_business_one_lv);
        mydcbbusinss_daohang_one = (TableRow) findViewById(R.id.mydcbbusinss_daohang_one);
        mydcbbusinss_daohang_two = (TableRow) findViewById(R.id.mydcbbusinss_daohang_two);
        mydcbbusinss_daohang_san = (TableRow) findViewById(R.id.mydcbbusinss_daohang_san);
        btn_business_one_lvone = (ListView) findViewById(R.id.btn_business_one_lvone);
        btn_business_one_lvtwo = (ListView) findViewById(R.id.btn_business_one_lvtwo);
    }

    /**
     * Asks for page 1 with 200 rows. A List never equals a String under the List equals contract,
     * so only a null result takes the code-1 branch.
     */
    public void getbusinaessdate() {
        new Thread() {
            public void run() {
                mydcbBusinaess = new MydcbBusinaess();
                listywuone = mydcbBusinaess.searchRecordsPager(mobile, 1, 200);

                if (listywuone == null || listywuone.equals("")) {
                    msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } else {
                    msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }


    /**
     * Created as a field, so it is bound to the main thread's looper and handleMessage runs on the
     * UI thread. what 0 means the fetch returned a list, possibly empty; what 1 means it returned
     * null. A screen left before the reply came has no window for an alert, so none is shown then;
     * handler2 and handler3 do the same.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Cancelling first in every case closes the spinner whether the list or the
                    // alert follows.
                    dialog.cancel();
                    // An empty list arrives under code 0, so this size check is where it turns
                    // into the same alert that case 1 shows.
                    if (listywuone == null || listywuone.size() == 0) {

                        if (!isFinishing()) new AlertDialog.Builder(MydcbbusinessoneActivity.this).setTitle("温馨提醒").setMessage("你还没有推荐数据！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    } else {
                        // Only this adapter build is wrapped; an exception is printed and the list
                        // keeps whatever adapter it had before.
                        try {
                            // Each map's guest_name and recommend_time fill the two text views of
                            // the shared row layout; a missing key leaves that view's text blank.
                            adapter = new SimpleAdapter(MydcbbusinessoneActivity.this, listywuone, R.layout.mydcb_businaess_two, new String[]{"guest_name", "recommend_time"},
                                    new int[]{R.id.btn_businaess_two, R.id.text_btn_businaess_two});
                            btn_business_one_lv.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                case 1:
                    dialog.cancel();
                    if (!isFinishing()) new AlertDialog.Builder(MydcbbusinessoneActivity.this).setTitle("温馨提醒").setMessage("你还没有推荐数据！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                    break;
            }

        }
    };
    final Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    dialog.cancel();
                    // The worker sends 1 only for a non-empty list, but this check reads the field
                    // again, and a later click may have replaced it before the message is handled.
                    if (listywutwo == null || listywutwo.size() == 0) {

                        if (!isFinishing()) new AlertDialog.Builder(MydcbbusinessoneActivity.this).setTitle("温馨提醒").setMessage("你还没有本月提成数据！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    } else {
                        // Same row layout as the records tab, with income_stat in the second text
                        // view instead of recommend_time.
                        adapterone = new SimpleAdapter(MydcbbusinessoneActivity.this, listywutwo, R.layout.mydcb_businaess_two, new String[]{"guest_name", "income_stat"},
                                new int[]{R.id.btn_businaess_two, R.id.text_btn_businaess_two});

                        btn_business_one_lvone.setAdapter(adapterone);
                    }
                    break;
                case 2:
                    dialog.cancel();
                    if (!isFinishing()) new AlertDialog.Builder(MydcbbusinessoneActivity.this).setTitle("温馨提醒").setMessage("你还没有本月提成数据！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                    break;
            }

        }
    };

    final Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 2 is the success case here, unlike handler2, where 2 is the empty case.
                case 2:
                    dialog.cancel();
                    if (listywuthree == null || listywuthree.size() == 0) {

                        if (!isFinishing()) new AlertDialog.Builder(MydcbbusinessoneActivity.this).setTitle("温馨提醒").setMessage("你还没有月提成数据！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    } else {
                        // Puts the month key in the first text view, where the other two tabs put
                        // guest_name.
                        adaptertwo = new SimpleAdapter(MydcbbusinessoneActivity.this, listywuthree, R.layout.mydcb_businaess_two, new String[]{"month", "income_stat"},
                                new int[]{R.id.btn_businaess_two, R.id.text_btn_businaess_two});

                        btn_business_one_lvtwo.setAdapter(adaptertwo);
                    }
                    break;
                case 3:
                    dialog.cancel();
                    if (!isFinishing()) new AlertDialog.Builder(MydcbbusinessoneActivity.this).setTitle("温馨提醒").setMessage("你没有上月提成数据").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                    break;
            }

        }
    };

    /**
     * Steps 0, 1 and 2 pick the message for the records, current-month and last-month queries; any
     * other value keeps the message from the previous call. Because the dialog is cancelable, the
     * user can dismiss the spinner with back, and the handler's cancel still runs when the reply
     * arrives.
     */
    private void showDiagProgree(int step) {
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle("进度状态");
        switch (step) {
            case 0:
                dialog.setMessage("正在查询推荐记录...");
                break;
            case 1:
                dialog.setMessage("正在查询本月提成记录...");
                break;
            case 2:
                dialog.setMessage("正在查询月提成记录...");
                break;

        }
        dialog.setIndeterminate(false);
        dialog.setCancelable(true);
        dialog.show();

    }


    /**
     * Shows a one-button alert with the given text, and its button closes this activity. The alert
     * is created and shown on the caller's thread, so it must be called on the UI thread.
     */
    public void networkErrorExitSystem(String errMessage) {
        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(errMessage)
                .setPositiveButton("退出",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        }).create();
        alert.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the activity here, and the event is still passed to the superclass
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();// 返回
        }

        return super.onKeyDown(keyCode, event);
    }

}
