/*
 * Shows nearby cars as a paged list, six results per page, around the phone position stored in
 * preferences. initGetData and the load-more button each start a background thread that runs
 * loadMoreData. loadMoreData requests the next page, saves the results to LocationDatabase, turns
 * each result into a row map with setItemData and posts the rows into list on the UI thread. The
 * handler then installs the adapter (message 0) or refreshes it (message 3). onScroll compares the
 * row count with the server total to switch the footer button to its finished state, and carIdList
 * grows in step with list so that a tapped position maps to a car id.
 */
package com.garnerix.activity.car;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.baidu.mapapi.LocationListener;
import com.garnerix.R;
import com.garnerix.bean.CarSearchResult;
import com.garnerix.bean.CarSearchResultObject;
import com.garnerix.biz.CarDriverSearch;
import com.garnerix.biz.SystemSetting;
import com.garnerix.db.LocationDatabase;
import com.garnerix.util.AsynImageLoader;
import com.garnerix.util.CarBrandAndModelData;
import com.garnerix.util.LocationUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索列表显示
 * 
 * */
public class ListSearchActivity extends Activity implements
        AbsListView.OnScrollListener
{

    private Button returnButton;

    private Button searchCheButton;
    private Button mapButton;

    LocationListener mLocationListener = null; // 更新位置监听器

    private ListView car_search_list = null;

    private ImageView carPhotoView = null;

    private Resources rs = null;

    /**
     * Replaced by getProgressDialogStart on every load. Handler messages 0 and 3 cancel whichever
     * dialog was shown last.
     */
    private ProgressDialog dialog = null;

    private Location currLocation = null;

    private LocationDatabase ldb = null;

    private Bitmap defautBitmap = null;

    private CarDriverSearch cdSearch; // 搜索工具

    private Button loadMoreButton; // 加载更多
    private View loadMoreView;

    /**
     * Set on every scroll callback from the first visible position and the visible count. The
     * index counts the footer when it is on screen.
     */
    private int visibleLastIndex = 0; // 最后的可视项索引

    private int visibleItemCount; // 当前窗口可见项总数

    /**
     * Total result count reported by the server. It stays 0 until page 1 arrives, and onScroll
     * compares it with the list size to detect the end.
     */
    private int datasize = 0;

    /**
     * Phone position used both for the search request and for each row's distance. Both stay 0.0
     * until a stored position with both values non-empty is read.
     */
    private double latitude;

    private double longitude;

    // 定义AsynImageLoader对象
    private AsynImageLoader mImageAsynLoader;

    private SimpleAdapter car_driver_search_Adapter;

    /**
     * Rows backing the adapter, one map per car keyed by the names listed in initGetData. Rows are
     * added only on the UI thread, through the handler post in loadMoreData.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    /**
     * Car ids in the same order as list, appended by setItemData as each row is built.
     */
    private ArrayList<String> carIdList = new ArrayList<String>();

    String imageServerUrl = null;

    /**
     * Contents of the carBrandAndModel.json asset. setItemData uses it to find each car's picture,
     * and it is passed with each result page to the local database. It stays empty if the asset
     * cannot be read.
     */
    private String carPhotoJsonStr = "";
    public Message msg;

    private SharedPreferences sp = null;
    
    
    /**
     * Set once the end-of-data state has been shown, so onScroll does not repeat the toast on
     * later scroll events.
     */
    private boolean dataLoadFlag = false;
    // True while a load-more thread is running
    private volatile boolean loadingMore = false;

    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {

            switch (msg.what)
            {

            // Posted by initGetData after page 1 is loaded and the adapter is built. A click
            // position indexes carIdList, which setItemData fills in the same order as list.
            case 0:
                dialog.cancel();
                car_search_list.setAdapter(car_driver_search_Adapter);
                car_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id)
                    {
                        // Positions at or past the row count belong to the footer view, which has
                        // its own click handler, so they are ignored.
                        if (position >= list.size())
                        {
                            return;
                        }
                        String carIdStr = carIdList.get(position);
                        Intent intent = new Intent(ListSearchActivity.this,
                                SearchDetailActivity.class);
                        intent.putExtra("car_id", carIdStr);
                        startActivity(intent);
                    }
                });
                break;
            case 3:
                // Closes the dialog started by the load-more tap. It then redraws with the rows
                // that loadMoreData's earlier handler post already added to list.
                dialog.cancel();
                car_driver_search_Adapter.notifyDataSetChanged();
                loadMoreButton.setText("查看更多...");
                break;

            default:
                break;

            }
        }

    };

    /**
     * Each call creates a new cancelable spinner dialog and overwrites the field. The next handler
     * message therefore cancels the most recently shown one.
     */
    private void getProgressDialogStart()
    {
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle("进度状态");
        dialog.setMessage("正在搜索附近的车辆...");
        dialog.setIndeterminate(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_car_list);
        
        // Read before initGetData starts, because the background load uses carPhotoJsonStr for
        // every row.
        try
        {
            InputStream in = getAssets().open("carBrandAndModel.json");
            carPhotoJsonStr = CarBrandAndModelData.getFileString(in);           
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        

        rs = getResources();

        carPhotoView = (ImageView) findViewById(R.id.car_photo_img);

        car_search_list = (ListView) findViewById(R.id.search_car_list);

        defautBitmap = BitmapFactory.decodeResource(rs, R.drawable.no_image);

        // cdSearch and ldb must exist before initGetData starts its thread, which uses both.
        cdSearch = new CarDriverSearch();
        imageServerUrl = new SystemSetting().getImageServerUrl();

        ldb = new LocationDatabase(ListSearchActivity.this);

        // Loads page 1 around the phone's position, then sets the adapter; the footer with the
        // load-more button shows from the first opening.
        initGetData();

        returnButton = (Button) findViewById(R.id.returnButton);

        returnButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });

        searchCheButton = (Button) findViewById(R.id.searchCheButton);

        searchCheButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                Intent intent = new Intent(ListSearchActivity.this,
                        CustomSearchActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mapButton = (Button) findViewById(R.id.mapButton);

        mapButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(ListSearchActivity.this,
                        MapSearchActivity.class);
                startActivity(intent);
                finish();
            }
        });

        loadMoreView = getLayoutInflater().inflate(R.layout.list_load_more,
                null);

        loadMoreButton = (Button) loadMoreView
                .findViewById(R.id.loadMoreButton);

        loadMoreButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // A tap while a load is still running returns at once, so only one thread at a
                // time advances currPageNum.
                if (loadingMore)
                {
                    return;
                }
                loadingMore = true;
                getProgressDialogStart();
               
                loadMoreButton.setText("正在加载中...");
                
                new Thread()
                {
                    public void run()
                    {
                        loadMoreData();
                        msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                        // Cleared only after message 3 is queued, so a tap arriving before then is
                        // still refused.
                        loadingMore = false;
                    }
                }.start();

            }
        });
        // Handler message 0 cannot run until onCreate returns on the main thread. This footer is
        // therefore always attached before setAdapter is called.
        car_search_list.addFooterView(loadMoreView); // 设置列表底部视图

        car_search_list.setOnScrollListener(this); // 设置ListView的滚动监听器

        // 创建AsynImageLoader对象
        mImageAsynLoader = new AsynImageLoader(handler);
    }

    /**
     * Both callers run this on a worker thread. Everything except the final list.addAll happens
     * off the UI thread.
     */
    public void loadMoreData()
    {
        // The stored position is read again for every page, so a position updated since the last
        // page is used for the next request. If either value is empty, the previous coordinates
        // are kept.
        sp = getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE);
        sp.edit();
        if ((!sp.getString("my_longitude", "").equals(""))
                && (!sp.getString("my_latitude", "").equals("")))
        {
            longitude = Double.parseDouble(sp.getString("my_longitude", ""));
            latitude = Double.parseDouble(sp.getString("my_latitude", ""));
        }
        // currPageNum starts at "0", so initGetData's load requests page 1 and each load-more the
        // next page, with a page size of 6. The page number advances before the request is made.
        int currPageNumInt = Integer.parseInt(currPageNum);
        currPageNum = String.valueOf((currPageNumInt + 1));

        CarSearchResultObject searchCarObj = cdSearch.searchCarObj(
                String.valueOf(longitude), String.valueOf(latitude),
                currPageNum, "6");
        ArrayList<CarSearchResult> cdList = searchCarObj.getResultList();
        // datasize is replaced by the total in each page's reply, so onScroll always compares
        // against the latest count.
        datasize = searchCarObj.getTotal();

        // Results are written to the local table before being added to the list.
        ldb.insertCarSearchResult(cdList, carPhotoJsonStr);

        final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < cdList.size(); i++)
        {
            CarSearchResult csrObj = cdList.get(i);
            Map<String, Object> map = setItemData(csrObj);
            rows.add(map);
        }
        // The rows join the adapter's list on the UI thread, before the caller's message refreshes it.
        handler.post(new Runnable()
        {
            public void run()
            {
                list.addAll(rows);
            }
        });
    }
    
    /**
     * Builds one adapter row from a search result and also appends its car id to carIdList. It
     * must be called once per row, in row order, to keep click positions aligned.
     */
    public Map<String, Object> setItemData(CarSearchResult csrObj)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("car_title", csrObj.getCar_drand() + " " + csrObj.getCar_model());
        map.put("seat_number", csrObj.getSeat_number());
        
        // An absent or empty deposit is shown as "0".
        String depositStr = "0";
        if((csrObj.getDeposit() != null)&&(!csrObj.getDeposit().equalsIgnoreCase("")))
        {
            depositStr = csrObj.getDeposit();
        }
        
        map.put("deposit", depositStr);

        String perDayPrice = "0.00";

        // 获取当天是星期几
        int currDayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        // Exactly one of the seven checks matches the current day, so the row shows that weekday's
        // price from the result and the "0.00" default is never kept. The day is taken when the
        // row is built, not when it is drawn.
        if (currDayOfWeek == Calendar.MONDAY)// 价格（周一）
            perDayPrice = csrObj.getMonday_price();

        if (currDayOfWeek == Calendar.TUESDAY)// 价格（周二）
            perDayPrice = csrObj.getTuesday_price();

        if (currDayOfWeek == Calendar.WEDNESDAY)// 价格（周三）
            perDayPrice = csrObj.getWednesday_price();

        if (currDayOfWeek == Calendar.THURSDAY)// 价格（周四）
            perDayPrice = csrObj.getThursday_price();

        if (currDayOfWeek == Calendar.FRIDAY)// 价格（周五）
            perDayPrice = csrObj.getFriday_price();

        if (currDayOfWeek == Calendar.SATURDAY)// 价格（周六）
            perDayPrice = csrObj.getSaturday_price();

        if (currDayOfWeek == Calendar.SUNDAY)// 价格（周日）
            perDayPrice = csrObj.getSunday_price();

        map.put("per_day_price", perDayPrice);
        carIdList.add(csrObj.getCar_id());

        String starStr = csrObj.getCar_star();
        int starVal = R.drawable.star1;
        // Star ratings "1" to "5" select star1 to star5. A null or empty rating selects star0, and
        // any other text keeps star1.
        if((starStr != null)&&(!starStr.equalsIgnoreCase("")))
        {
            if (starStr.equals("1"))
                starVal = R.drawable.star1;
            else if (starStr.equals("2"))
                starVal = R.drawable.star2;
            else if (starStr.equals("3"))
                starVal = R.drawable.star3;
            else if (starStr.equals("4"))
                starVal = R.drawable.star4;
            else if (starStr.equals("5"))
                starVal = R.drawable.star5;
        }
        else
        {
            starVal = R.drawable.star0;
        }
        

        map.put("car_star", starVal);

        String workStr = csrObj.getWork_status();

        // Status "0" selects ml; any other value, including null or empty, keeps kx.
        int workStatusVal = R.drawable.kx;
        
        if((workStr != null)&&(!workStr.equalsIgnoreCase("")))
        {
            if (workStr.equals("0"))
                workStatusVal = R.drawable.ml;
            else if (workStr.equals("1"))
                workStatusVal = R.drawable.kx;
        }
        

        map.put("work_status", workStatusVal);
        
        
        //获取车辆图片
        String carPhotoName = CarBrandAndModelData.getCarTypeOrPic(carPhotoJsonStr, csrObj.getCar_drand(), 
                csrObj.getCar_model(), 1);
        
        // The picture name is cut at its last dot and looked up as a drawable in package
        // com.garnerix, so "abc.png" becomes "abc". getIdentifier returns 0 when no such drawable
        // exists.
        carPhotoName =  carPhotoName.substring(0,carPhotoName.lastIndexOf("."));
        
        map.put("car_photo", this.getResources().getIdentifier(carPhotoName, "drawable", "com.garnerix"));

        // Car coordinates arrive as strings and are parsed here. The phone position is read again
        // from preferences for each row, under the same rule as in loadMoreData.
        String lat = csrObj.getLatitude();
        double latDouble = Double.parseDouble(lat);
        String lot = csrObj.getLongitude();
        double lotDouble = Double.parseDouble(lot);

        sp = getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE);
        if ((!sp.getString("my_longitude", "").equals(""))
                && (!sp.getString("my_latitude", "").equals("")))
        {
            longitude = Double.parseDouble(sp.getString("my_longitude", ""));
            latitude = Double.parseDouble(sp.getString("my_latitude", ""));
        }
        double distance = LocationUtil.distanceByLngLat(latitude, longitude,
                latDouble, lotDouble);
        // The distance is truncated to a whole number, treated as metres, before the unit is
        // chosen.
        int intDis = new Double(distance).intValue();

        // 不足1000米显示米，否则显示公里
        String distanceStr = "";
        if (intDis < 1000)
        {
            distanceStr = new StringBuilder("距您 ").append(intDis).append(" 米").toString();
        }
        else
        {
            // intDis / 1000 is integer division, so kilometres are rounded down. For example,
            // 850.7 gives "距您 850 米" and 2740 gives "距您 2 公里".
            double distanceDouble = intDis / 1000;
            int distanceInt = new Double(distanceDouble).intValue();
            distanceStr = new StringBuilder("距您 ").append(distanceInt).append(" 公里").toString();
        }
        map.put("distance", distanceStr);
        return map;
    }


    /**
     * Page number most recently requested, kept as a string; loadMoreData parses it and increments
     * it.
     */
    private String currPageNum = "0";// 当前页码(已加载的页)

    @Override
    protected void onDestroy()
    {
        // Closes the local database opened in onCreate.
        ldb.close();
        super.onDestroy();
    }

    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        int itemsLastIndex = car_driver_search_Adapter.getCount() - 1; // 数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项

    }

    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount)
    {

        this.visibleItemCount = visibleItemCount;
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

        // The list's item count includes the footer, so all rows are loaded when it equals
        // datasize + 1. With a total of 14, pages of 6, 6 and 2 rows give 15 items and trigger the
        // finished state.
        if (totalItemCount == (datasize + 1))
        {
            if (!dataLoadFlag)
            {
                loadMoreButton.setText("数据已加载完毕");
                loadMoreButton.setEnabled(false);
                Toast.makeText(this, "数据已加载完毕.", Toast.LENGTH_SHORT).show();
                dataLoadFlag = true;
            }
        }
    }

    private void initGetData()
    {
        getProgressDialogStart();
        new Thread()
        {
            public void run()
            {
                loadMoreData();
                // The adapter is built on the worker thread around the same list object, which is
                // still empty here because loadMoreData only posted its rows. That post was queued
                // on the same handler before message 0, so list is filled by the time setAdapter
                // runs.
                car_driver_search_Adapter = new SimpleAdapter(
                        getApplicationContext(),
                        list,
                        R.layout.search_car_list_detail,
                        new String[] { "car_title", "seat_number", "distance",
                                "per_day_price", "car_star", "work_status",
                                "car_photo", "distance", "deposit" },
                        new int[] { R.id.car_title_txt, R.id.seat_number_txt,
                                R.id.distance_txt, R.id.price1_txt,
                                R.id.star_leval_img, R.id.car_status_img,
                                R.id.car_photo_img, R.id.distance_txt,
                                R.id.price2_txt });

                msg = new Message();
                msg.what = 0;
                // Sent only after loadMoreData returns, so the dialog stays up for the whole first
                // request.
                handler.sendMessage(msg);
            }
        }.start();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch(keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            ListSearchActivity.this.finish();
         break;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 自己实现SimpleAdapter.ViewBinder接口
     */
    public class MyViewBinder implements SimpleAdapter.ViewBinder
    {
        private Bitmap defautMBitmap;

        public MyViewBinder(Bitmap defautBitmap)
        {
            this.defautMBitmap = defautBitmap;
        }

        /**
         * For an ImageView given a String, stores the string as the view's tag and hands the view
         * to mImageAsynLoader with the default bitmap. It then returns true so SimpleAdapter skips
         * its own binding. Any other view or value returns false, which leaves SimpleAdapter's
         * default binding in place.
         */
        @Override
        public boolean setViewValue(View view, Object data,
                String textRepresentation)
        {
            boolean isBind = false;
            if (view instanceof ImageView & data instanceof String)
            {
                ImageView iv = (ImageView) view;
                iv.setTag(data);
                mImageAsynLoader.loadBitmap(iv, defautMBitmap);
                isBind = true;
            }
            return isBind;
        }
    }
}
