/*
 * Lets the user query their transaction history by date range and type, and then open one record
 * in detail. Two date pickers write the start and end dates into text fields as yyyy-MM-dd. The
 * query button re-parses that text and rejects an end date that is earlier than or equal to the
 * start. It then calls CarPayTran.getTransactionList on a worker thread with the fixed arguments
 * "1" and "200". The worker reports to handler with what 0 (rows in obj) or what 1 (no rows). On
 * the UI thread, handler closes the progress dialog, binds the rows to the ListView and sends row
 * taps to Mydcb_car_pay_Trade_Two.
 */
package com.garnerix.activity.myDCB.CarPayCenter.carpayTrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.garnerix.R;
import com.garnerix.biz.myDCB.CarPayTran;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 消费记录
 */
public class Mydcb_car_pay_Trade extends Activity
{
	private Button car_pay_btn_jilu_retn;

	private EditText showDate = null;
	private Button pick_StartDate = null;
	private static final int SHOW_DATAPICK = 0;
	private Button pick_endDate = null;
	private EditText showTime_date = null;
	private static final int DATE_DIALOG_ID = 1;
	private static final int TIME_DIALOG_ID = 3;
	private Button btn_ok_trade_ok;
	private Spinner spinner_one;

	/**
	 * Type code sent with the query and set from the spinner position: position 0 gives "-1" and
	 * positions 1 to 6 give "1" to "6". It stays null until the spinner reports a selection.
	 */
	private String tran_type = null;
	/**
	 * Set by handler from the query thread's result. The item click indexes this same list, so
	 * click positions match the adapter's rows.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	private String mobile, startdate, enddate;

	private SharedPreferences sp;
	private static final int SHOW_TIMEPICK = 2;
	/**
	 * Sized 2 here, but the query button replaces both arrays with the result of split. For a
	 * yyyy-MM-dd string that result has three parts.
	 */
	private String[] datastrone = new String[2];
	private String[] datastrtwo = new String[2];
	private SimpleAdapter adapterlist;
	private Message msg;
	private ListView list_btn_jilv_lv;
	private ProgressDialog dialog;
	private LinearLayout car_set_applyJoinPlanll_trade;

	/**
	 * The index of each label is the spinner position mapped to tran_type, so reordering the
	 * labels changes which code is sent.
	 */
	private static final String[] arrs = new String[] { "查询的交易类型", "充值", "提现", "支付诚信", "消费支付", "诚信金转消费", "保证金" };
	private ArrayAdapter<String> adapter;
	/**
	 * Start date parts. The month is zero-based as in Calendar, so updateDisplay adds 1 when it
	 * writes the field.
	 */
	private int mYearone;
	private int mMonthone;
	private int mDayone;
	/**
	 * End date parts, using the same zero-based month convention as the start date.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	// 开始时间提醒
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		// Stores the picked start date and rewrites the start field, which is the text the query
		// button reads.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			mYearone = year;
			mMonthone = monthOfYear;
			mDayone = dayOfMonth;
			updateDisplay();
		}
		
	};

	// 结束时间提醒
	private DatePickerDialog.OnDateSetListener mDateSetListenerone = new DatePickerDialog.OnDateSetListener()
	{
		// Same as the start listener, but it updates the end date and the end field.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplayone();
		}
	};

	// 根据消息弹出日期对话框
	Handler dateandtimeHandler = new Handler()
	{
		// A message with what 0 opens dialog id 1, and what 2 opens id 3. The picker buttons
		// instead call showDialog directly with view ids.
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			case SHOW_TIMEPICK:
				showDialog(TIME_DIALOG_ID);
				break;
			default:
				break;
			}
		}
	};

	private int Date;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydcb_car_pay_trade);
		init();
		dialog = new ProgressDialog(this);
		// 隐藏软键盘
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		final Calendar c = Calendar.getInstance();
		// By default the range ends today and starts one month earlier on the same day of the
		// month, or on that month's last day when it is shorter.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		mYearone = c.get(Calendar.YEAR);
		mMonthone = c.get(Calendar.MONTH) - 1;
		// 一月时退到上一年的十二月
		if (mMonthone < 0)
		{
			mMonthone = 11;
			mYearone = mYearone - 1;
		}
		// Example: on the 31st of March, mMonthone becomes 1 (February), and in a non-leap year
		// February's maximum is 28, so the start day is 28.
		mDayone = Math.min(c.get(Calendar.DAY_OF_MONTH), new java.util.GregorianCalendar(mYearone, mMonthone, 1).getActualMaximum(Calendar.DAY_OF_MONTH));

		// 显示开始日期
		updateDisplay();
		// 显示结束日期
		updateDisplayone();
		car_set_applyJoinPlanll_trade = (LinearLayout) findViewById(R.id.car_set_applyJoinPlanll_trade);
		list_btn_jilv_lv = (ListView) findViewById(R.id.list_btn_jilv_lv);

		// 返回
		car_pay_btn_jilu_retn.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{

				finish();
			}
		});

		btn_ok_trade_ok.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// Preferences and the mobile number are read again on every query instead of being
				// kept from creation.
				sp = getSharedPreferences("com.northdoo.garnerix", Activity.MODE_PRIVATE);
				mobile = sp.getString("mobile_no", "");
				startdate = showDate.getText().toString();
				enddate = showTime_date.getText().toString();

				// 开始日期的字段
				datastrone = startdate.split("-", 0);
				// updateDisplay and updateDisplayone always write yyyy-MM-dd, so the split gives
				// year, month and day at indexes 0 to 2.
				String year = datastrone[0];
				String month = datastrone[1];
				String day = datastrone[2];

				// 结束时间的字段
				datastrtwo = enddate.split("-", 0);
				String yearone = datastrtwo[0];
				String monthone = datastrtwo[1];
				String dayone = datastrtwo[2];

				// Compares year, then month, then day. For example, a start month of 5 against an
				// end month of 4 in the same year is rejected by the month test. An equal date
				// gets its own prompt, so only a strictly later end date reaches the query.
				if (Integer.parseInt(year) > Integer.parseInt(yearone))
				{
					Toast.makeText(Mydcb_car_pay_Trade.this, "结束日期一定要大于开始日期", Toast.LENGTH_LONG).show();
				}
				else if (Integer.parseInt(year) == Integer.parseInt(yearone) && Integer.parseInt(month) > Integer.parseInt(monthone))
				{
					Toast.makeText(Mydcb_car_pay_Trade.this, "结束日期一定要大于开始日期", Toast.LENGTH_LONG).show();

				}
				else if (Integer.parseInt(year) == Integer.parseInt(yearone) && Integer.parseInt(month) == Integer.parseInt(monthone)
						&& Integer.parseInt(day) > Integer.parseInt(dayone))
				{
					Toast.makeText(Mydcb_car_pay_Trade.this, "结束日期一定要大于开始日期", Toast.LENGTH_LONG).show();
				}
				else if (Integer.parseInt(year) == Integer.parseInt(yearone) && Integer.parseInt(month) == Integer.parseInt(monthone)
						&& Integer.parseInt(day) == Integer.parseInt(dayone))
				{
					Toast.makeText(Mydcb_car_pay_Trade.this, "请设置好查询条件", Toast.LENGTH_LONG).show();
				}
				else
				{

					// 设置ProgressDialog 的风格
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					// 设置ProgressDialog 的标题
					dialog.setTitle("进度状态");
					// 设置ProgressDialog 提示信息
					dialog.setMessage("正在取得数据");
					// 设置ProgressDialog 的进度条是否不明确
					dialog.setIndeterminate(false);
					// 设置ProgressDialog 是否可以按退回按键取消
					dialog.setCancelable(true);
					// 让ProgressDialog显示
					dialog.show();
					// Switches the screen from the filter form to the result list before the data
					// arrives.
					spinner_one.setVisibility(View.INVISIBLE);
					car_set_applyJoinPlanll_trade.setVisibility(View.INVISIBLE);
					list_btn_jilv_lv.setVisibility(View.VISIBLE);
					new Thread()
					{
						public void run()
						{
							// 线程开始
							List<Map<String, Object>> result = CarPayTran.getTransactionList(mobile, tran_type, startdate, enddate, "1", "200");
							// An empty result is sent as what 1, so the handler shows the no-data
							// toast instead of binding an empty list.
							if (result.size() > 0)
							{
								msg = new Message();
								msg.what = 0;
								msg.obj = result;
								// Sent to handler so that the dialog and the list are changed on
								// the UI thread.
								handler.sendMessage(msg);
							}
							else
							{
								msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							}

						}
					}.start();

				}

			}
		});

		spinner_one = (Spinner) findViewById(R.id.spinner_one);

		// 将可选内容与ArrayAdapter连接起来
		adapter = new ArrayAdapter<String>(this, R.layout.style, arrs);

		// 将adapter 添加到spinner中
		spinner_one.setAdapter(adapter);

		// 添加事件Spinner事件监听
		spinner_one.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
		{

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// 为每一项添加单击事件
				switch (position)
				{
				case 0:
					tran_type = "-1";
					break;
				case 1:
					tran_type = "1";
					break;
				case 2:
					tran_type = "2";
					break;
				case 3:
					tran_type = "3";
					break;
				case 4:
					tran_type = "4";
					break;
				case 5:
					tran_type = "5";
					break;
				case 6:
					tran_type = "6";
					break;

				// arrs has seven entries, so positions 0 to 6 are all covered, and the default
				// leaves tran_type unchanged.
				default:
					break;
				}

			}

			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});

		// 开始日期
		pick_StartDate.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// The button's view id doubles as the dialog id, and onCreateDialog matches the
				// same id. Activity builds a managed dialog once per id and reuses it when
				// showDialog is called again.
				showDialog(R.id.pickdate);
			}
		});

		// 结束日期
		pick_endDate.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				showDialog(R.id.picktime_date);
			}
		});

	}

	/**
	 * 显示开始日期
	 */
	private void updateDisplay()
	{
		showDate.setText(new StringBuilder().append(mYearone).append("-").append((mMonthone + 1) < 10 ? "0" + (mMonthone + 1) : (mMonthone + 1)).append("-")
				.append((mDayone < 10) ? "0" + mDayone : mDayone));
	}

	/**
	 * 显示结束日期
	 */
	private void updateDisplayone()
	{
		showTime_date.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
				.append((mDay < 10) ? "0" + mDay : mDay));
	}

	// 当点击设置按钮的时候，将其提示为当前的系统时间。。。
	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		case R.id.pickdate:
		{
			// Opens on the current start values, which are the values the field shows when the
			// dialog is first built.
			DatePickerDialog obj = new DatePickerDialog(this, mDateSetListener, mYearone, mMonthone, mDayone);
			return obj;
		}
		case R.id.picktime_date:
		{
			DatePickerDialog obj = new DatePickerDialog(this, mDateSetListenerone, mYear, mMonth, mDay);

			return obj;
		}

		default:

		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		switch (id)
		{
		case DATE_DIALOG_ID:
		{
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
		}
	}

	/**
	 * 成功之后的Handler操作
	 */
	final Handler handler = new Handler()
	{
		// Runs on the UI thread for messages from the query thread, and both handled cases cancel
		// the progress dialog first.
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 0:
				dialog.cancel();
				list = (List<Map<String, Object>>) msg.obj;
				// Each row map's "tran_type", "tran_datetime" and "amount" values are bound as
				// text to the three row views, in that order.
				adapterlist = new SimpleAdapter(getApplicationContext(), list, R.layout.mydcb_car_pay_thrade_one, new String[]
				{ "tran_type", "tran_datetime", "amount" }, new int[]
				{ R.id.star_leval_munber_text, R.id.xiegang2_txt_text, R.id.munber_text });

				// 设置列表的适配器
				list_btn_jilv_lv.setAdapter(adapterlist);
				// 单机监听事件
				list_btn_jilv_lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						// The position indexes the same list the adapter was built from. The
						// detail screen receives these values as strings under the same key names.
						Map<String, Object> map = list.get(position);
						Object tran_id = map.get("tran_id");
						Object tran_id_id = map.get("id");
						Object tran_type = map.get("tran_type");
						Object amount = map.get("amount");
						Object tran_datetime = map.get("tran_datetime");
						Object tran_description = map.get("tran_description");
						Object mobile = map.get("mobile");
						Object reference_tran_id = map.get("reference_tran_id");
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("tran_id", tran_id.toString());
						bundle.putString("tran_type", tran_type.toString());
						bundle.putString("amount", amount.toString());
						bundle.putString("tran_datetime", tran_datetime.toString());
						bundle.putString("tran_description", tran_description.toString());
						bundle.putString("mobile", mobile.toString());
						bundle.putString("reference_tran_id", reference_tran_id.toString());
						intent.putExtras(bundle);
						intent.setClass(Mydcb_car_pay_Trade.this, Mydcb_car_pay_Trade_Two.class);
						startActivity(intent);
					}
				});

				break;
			case 1:
				dialog.cancel();
				Toast.makeText(Mydcb_car_pay_Trade.this, "你还没有数据", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}

		};
	};

	/**
	 * 控件赋值
	 */
	public void init()
	{
		// Binds the views that onCreate's listeners and the two display methods use, so it must
		// run before them.
		car_pay_btn_jilu_retn = (Button) findViewById(R.id.car_pay_btn_jilu_retn);
		showDate = (EditText) findViewById(R.id.showdate);
		pick_StartDate = (Button) findViewById(R.id.pickdate);
		pick_endDate = (Button) findViewById(R.id.picktime_date);
		showTime_date = (EditText) findViewById(R.id.showtime_date);
		btn_ok_trade_ok = (Button) findViewById(R.id.btn_ok_trade_ok);
		car_set_applyJoinPlanll_trade = (LinearLayout) findViewById(R.id.car_set_applyJoinPlanll_trade);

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
