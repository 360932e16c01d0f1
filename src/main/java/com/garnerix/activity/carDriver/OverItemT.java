/*
 * Runs a car-driver search around a given position and shows the results as tappable markers on a
 * Baidu MapView, driving the popup held in MapSearchActivity. The constructor performs the search
 * itself. It then turns each result into an OverlayItem, stores the result's mobile number in the
 * shared static carIconMap keyed by the item's GeoPoint, and calls populate. Tapping a marker
 * moves and fills the popup and publishes the number; tapping elsewhere on the map hides the
 * popup.
 */
package com.garnerix.activity.carDriver;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.garnerix.bean.CarDriverSearchResult;
import com.garnerix.biz.CarDriverSearch;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class OverItemT extends ItemizedOverlay<OverlayItem> {
	
	/**
	 * Backing list read by createItem and size; it must be filled before populate is called.
	 */
	private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	private Drawable marker;
	private Context mContext;
	
	public OverItemT(Drawable marker, Context context, String myLongitude, String myLatitude){
		super(boundCenterBottom(marker));//ItemizedOverlay不能由java new出来，只能继承
		this.marker = marker;
		this.mContext = context;
		DecimalFormat priceFormater = new DecimalFormat("#0.00");
		
		CarDriverSearch cdSearch = new CarDriverSearch();
    	// Longitude is passed before latitude, matching this constructor's own parameter order;
    	// the call runs inside the constructor, so building the overlay waits for the search to
    	// return.
    	ArrayList<CarDriverSearchResult> cdList = cdSearch.searchDriverCar(myLongitude, myLatitude, "1", "12");
    	// The map is static and shared with the other overlay, so the only entries left are those
    	// of the overlay built last.
    	MapSearchActivity.carIconMap.clear();
    	Iterator<CarDriverSearchResult> itr = cdList.iterator();
    	while(itr.hasNext()) {
    		CarDriverSearchResult sResult = itr.next();
    		// A row with a null, empty or non-numeric coordinate is skipped.
    		if (sResult.getLatitude() == null || sResult.getLongitude() == null) {
    			continue;
    		}
    		double latitude;
    		double longitude;
    		try {
    			latitude = Double.parseDouble(sResult.getLatitude());
    			longitude = Double.parseDouble(sResult.getLongitude());
    		} catch (NumberFormatException e) {
    			continue;
    		}
    		// Coordinates become integer microdegrees, truncated toward zero: a longitude of
    		// 116.404 gives 116404000.
    		GeoPoint p1 = new GeoPoint((int) (latitude*1e6), (int) (longitude*1e6));
    		
    		String carTitle = sResult.getCar_drand() + " " + sResult.getCar_model();
    		double startPrice = 0.0;
			// A null or empty price counts as 0; a non-numeric price throws NumberFormatException
			// out of the constructor.
			if (sResult.getStart_price() != null && !sResult.getStart_price().equals("")) {
				startPrice = Double.parseDouble(sResult.getStart_price());
			}
    		String startPriceStr = "￥0.00"+"/公里";
			// Only a positive price is formatted: 8 becomes ￥8.00/公里, while 0 or less keeps the
			// default text.
			if (startPrice > 0) {
				startPriceStr = "￥"+priceFormater.format(startPrice)+"/公里";
			}
			String mobileStr = sResult.getMobile();
			// onTap reads this number back using the item's point as the key.
			MapSearchActivity.carIconMap.put(p1, mobileStr);
    		mGeoList.add(new OverlayItem(p1, carTitle, startPriceStr));
    	}
		
		// Must follow the loop, since populate reads size and createItem to build the base class's
		// item set.
		populate();//createItem(int)方法构造item。一旦有了数据，在调用其它方法前，首先调用这个方法
	}
	
	@Override
	public void draw(android.graphics.Canvas canvas,
			com.baidu.mapapi.MapView mapView,
			boolean shadow){

		Projection projection = mapView.getProjection();
		for(int index=size()-1; index>=0; index--) {//遍历mGeoList
			OverlayItem overLayItem = getItem(index);//得到给定位置的item
			String title = "";
			//把经纬度变换到相对于MapView左上角的屏幕像素坐标
			Point point = projection.toPixels(overLayItem.getPoint(), null);//point经纬度对应的屏幕上的位置
			
			Paint paintText = new Paint();
			paintText.setColor(Color.BLUE);
			paintText.setTextSize(15);
			// The text sits 30 pixels left of and 10 pixels below the projected point, and it is
			// drawn before the markers so they cover it.
			canvas.drawText(title, point.x-30, point.y+10, paintText);
		}
		super.draw(canvas, mapView, shadow);
	    //调整一个drawable边界，使得（0，0）是这个drawable底部最后一行中心的一个像素
		boundCenterBottom(marker);
	}
	@Override
	protected OverlayItem createItem(int i) {//复写ItemizedOverlay类中的createItem方法，构造item
		return mGeoList.get(i);
	}
	
	@Override
	public int size() {//复写size方法
		return mGeoList.size();
	}
	
	@Override
	protected boolean onTap(int i) {//复写ItemizedOverlay类的onTap方法
		setFocus(mGeoList.get(i));
		GeoPoint pt = mGeoList.get(i).getPoint();
		// The popup's bottom centre is anchored on the tapped point.
		MapSearchActivity.mMapView.updateViewLayout(MapSearchActivity.mPopView, 
				new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, pt, MapView.LayoutParams.BOTTOM_CENTER));
		MapSearchActivity.mPopView.setVisibility(View.VISIBLE);
		// Gives null if carIconMap has been cleared by another overlay since this one was built.
		String mobileStr = (String) MapSearchActivity.carIconMap.get(pt);
		MapSearchActivity.driverMoblieNoStr = mobileStr;
		MapSearchActivity.popview_title_txt.setText(mGeoList.get(i).getTitle());
		MapSearchActivity.popview_price_txt.setText(mGeoList.get(i).getSnippet());
		return true;
	}
	
	@Override
	public boolean onTap(GeoPoint arg0, MapView arg1) {//复写ItemizedOverlay类的onTap方法
		// Hides the popup on any map tap, then returns whatever the base class decides.
		MapSearchActivity.mPopView.setVisibility(View.GONE);
		return super.onTap(arg0, arg1);
	}

}
