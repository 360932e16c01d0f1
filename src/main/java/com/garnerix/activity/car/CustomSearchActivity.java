/*
 * Hosts the personalised search screen, whose buttons open the list search, map search, map point
 * selection and result list screens. The search point starts as the phone position stored under
 * my_longitude and my_latitude, which onCreate copies into the map_select_* preference keys.
 * onResume then reads those keys back, so a point written there while another screen is open
 * replaces it when this screen returns. onDestroy blanks the map_select_* keys, so the next
 * opening starts again from the phone position.
 */
package com.garnerix.activity.car;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garnerix.R;
import com.garnerix.activity.carDriver.MapSelectActivity;
import com.garnerix.db.LocationDatabase;

/**
 * 个性化搜索
 * 
 * */
public class CustomSearchActivity extends Activity
{
    private Button returnButton;

    private Button shenBianCheButton;
    private Button searchCarBtn;
    private Button mapButton;
    private Button selectMapBtn;
    private LocationDatabase ldb = null;

    /**
     * Longitude and latitude of the search point as strings. They stay empty until onCreate reads
     * the stored phone position, and onResume replaces them only with non-empty stored values.
     */
    private String mapSelectjingDu = "";
    private String mapSelectweiDu = "";
    
    /**
     * Address text of the chosen point, set in onResume from map_select_addr when that key is
     * non-empty.
     */
    private String mapSelectAddr = "";
    private SharedPreferences sp = null;
    private TextView use_car_addr;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_car_custom);
       
        use_car_addr = (TextView)findViewById(R.id.use_car_addr);
        
        // ListSearchActivity reads my_longitude and my_latitude from the same preferences file, so
        // both screens use one stored phone position.
        sp = getSharedPreferences("com.northdoo.garnerix", MODE_PRIVATE);

        returnButton = (Button) findViewById(R.id.returnButton);

        returnButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });

        shenBianCheButton = (Button) findViewById(R.id.shenBianCheButton);

        shenBianCheButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(CustomSearchActivity.this,
                        ListSearchActivity.class);
                startActivity(intent);
                finish();
            }
        });

        searchCarBtn = (Button) findViewById(R.id.searchCarBtn);

        searchCarBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Sends the current search point, not the address, to the result list. If no
                // position was ever stored, both extras are empty strings.
                Intent intent = new Intent(CustomSearchActivity.this,
                        ResultListActivity.class);
                intent.putExtra("mapSelectjingDu", mapSelectjingDu);
                intent.putExtra("mapSelectweiDu", mapSelectweiDu);
                startActivity(intent);
            }
        });

        mapButton = (Button) findViewById(R.id.mapButton);

        mapButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(CustomSearchActivity.this,
                        MapSearchActivity.class);
                startActivity(intent);
                finish();
            }
        });
        
        selectMapBtn =(Button) findViewById(R.id.selectMapBtn);
        selectMapBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Unlike the list and map buttons, this one does not finish the activity. onResume
                // therefore runs on return and picks up whatever is then stored under the
                // map_select_* keys.
                Intent intent = new Intent(CustomSearchActivity.this,
                        MapSelectActivity.class);
                startActivity(intent);
            }
        });

          // Runs once per creation, before the first onResume. Seeding the map_select_* keys here
          // makes that onResume see the phone position rather than an empty value.
          mapSelectjingDu = sp.getString("my_longitude", "");
          mapSelectweiDu = sp.getString("my_latitude", "");
          
          System.out.println(" souche  mapSelectjingDu  "+mapSelectjingDu+"   mapSelectweiDu:  "+mapSelectweiDu);
          
          SharedPreferences.Editor edt = sp.edit();
          
          edt.putString("map_select_jingdu", mapSelectjingDu);
          edt.putString("map_select_weidu", mapSelectweiDu);

          // commit writes synchronously, so the seeded values are stored before onResume reads
          // them.
          edt.commit();
    }
    
    @Override
    protected void onResume()
    {
        //获取地图选择地址
         String jingdu = sp.getString("map_select_jingdu", "");
         String weidu = sp.getString("map_select_weidu", ""); 
         String addr = sp.getString("map_select_addr", "");
         
         // An empty key leaves the field unchanged, so a blank stored value never erases a point
         // already held.
         if(!jingdu.equals(""))
         {
            mapSelectjingDu = jingdu;
         }
         
         if(!weidu.equals(""))
         {
             mapSelectweiDu = weidu;
         }
         
         // The address label changes only when an address is stored. onCreate seeds coordinates
         // but no address, so the label keeps its layout text until an address is written.
         if(!addr.equals(""))
         {
             mapSelectAddr = addr;
             use_car_addr.setText(addr);
         }
         
         
        super.onResume();
    }
    
    
    @Override
    protected void onDestroy()
    {
        //退出时清除地址
         SharedPreferences.Editor edt = sp.edit();
         // Blanking the keys is enough because onResume treats an empty string the same as an
         // absent key.
         edt.putString("map_select_jingdu", "");
         edt.putString("map_select_weidu", "");
         edt.putString("map_select_addr", "" );
         
         edt.commit();     
        super.onDestroy();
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
            CustomSearchActivity.this.finish();
         break;

        }
        return super.onKeyDown(keyCode, event);
    }
}
