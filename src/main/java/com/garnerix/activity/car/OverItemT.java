/*
 * Searches for cars around a longitude and latitude and shows the results as tappable markers on
 * MapSearchActivity's map. The constructor runs CarDriverSearch.searchCar and keeps each result
 * whose coordinates parse. It labels each kept result with brand, model and daily price, records
 * its point-to-car-id pair in MapSearchActivity.carIconMap, and then calls populate. Because the
 * search runs in the constructor, building the overlay blocks whichever thread creates it. Tapping
 * a marker moves MapSearchActivity's popup onto it, fills the popup's texts and sets carIdStr for
 * the detail screen.
 */
package com.garnerix.activity.car;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.garnerix.bean.CarSearchResult;
import com.garnerix.biz.CarDriverSearch;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class OverItemT extends ItemizedOverlay<OverlayItem> {
	private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	private Drawable marker;
	private Context mContext;

	public OverItemT(Drawable marker, Context context, String myLongitude,
			String myLatitude) {
		super(boundCenterBottom(marker));
		this.marker = marker;
		this.mContext = context;
		DecimalFormat priceFormater = new DecimalFormat("#0.00");
		CarDriverSearch cdSearch = new CarDriverSearch();
		// The coordinates are passed on as received; from onCreate they are empty strings when no
		// position is stored.
		ArrayList<CarSearchResult> cdList = cdSearch.searchCar(myLongitude,
				myLatitude, "1", "12");
		// Clearing first drops the ids of any earlier search, so carIconMap holds only this
		// overlay's points.
		MapSearchActivity.carIconMap.clear();
		Iterator<CarSearchResult> itr = cdList.iterator();
		while (itr.hasNext()) {
			CarSearchResult sResult = itr.next();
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
			// Microdegrees: a longitude of 116.404 becomes 116404000.
			GeoPoint p1 = new GeoPoint((int) (latitude * 1E6),
					(int) (longitude * 1E6));
			String carTitle = sResult.getCar_drand() + " "
					+ sResult.getCar_model();
			// A missing or empty price stays 0, and any price not above 0 keeps the fixed zero
			// label.
			double startPrice = 0;
			if (sResult.getPer_day_price() != null
					&& !sResult.getPer_day_price().equals("")) {
				startPrice = Double.parseDouble(sResult.getPer_day_price());
			}
			String startPriceStr = "￥0.00/天";
			if (startPrice > 0) {
				// For example, "45" parses to 45.0 and is shown as "￥45.00/天".
				startPriceStr = "￥" + priceFormater.format(startPrice) + "/天";
			}
			String carStr = sResult.getCar_id();
			MapSearchActivity.carIconMap.put(p1, carStr);
			mGeoList.add(new OverlayItem(p1, carTitle, startPriceStr));
		}
		// populate() reads size() and createItem(i) for every index, so it must run after mGeoList
		// is complete.
		populate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		// Walks the items from last to first and draws each label 30 px left of the item's screen
		// point, before super.draw paints the markers.
		for (int index = size() - 1; index >= 0; index--) { // 遍历mGeoList
			OverlayItem overLayItem = getItem(index); // 得到给定索引的item
			String title = "";
			// 把经纬度变换到相对于MapView左上角的屏幕像素坐标
			Point point = projection.toPixels(overLayItem.getPoint(), null);
			Paint paintText = new Paint();
			paintText.setColor(Color.BLUE); // 设置颜色
			paintText.setTextSize(15); // 设置字号
			canvas.drawText(title, point.x - 30, point.y, paintText); // 绘制文本
		}
		super.draw(canvas, mapView, shadow); // 调用Overlay该函数，绘制该Item
		boundCenterBottom(marker);
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mGeoList.get(i);
	}

	@Override
	public int size() {
		return mGeoList.size();
	}

	@Override
	protected boolean onTap(int i) {
		// Anchoring with BOTTOM_CENTER at the item's point places the popup above the marker.
		// Returning true consumes the tap.
		setFocus(mGeoList.get(i));
		GeoPoint pt = mGeoList.get(i).getPoint();
		MapSearchActivity.mMapView.updateViewLayout(MapSearchActivity.mPopView,
				new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
						MapView.LayoutParams.WRAP_CONTENT, pt,
						MapView.LayoutParams.BOTTOM_CENTER));
		MapSearchActivity.mPopView.setVisibility(View.VISIBLE);
		// pt is the very GeoPoint used as the key in the constructor, so this finds the car's id
		// unless a later search has cleared the map.
		String carStr = (String) MapSearchActivity.carIconMap.get(pt);
		MapSearchActivity.carIdStr = carStr;
		MapSearchActivity.popview_title_txt.setText(mGeoList.get(i).getTitle());
		MapSearchActivity.popview_price_txt.setText(mGeoList.get(i).getSnippet());
		return true;
	}

	@Override
	public boolean onTap(GeoPoint arg0, MapView arg1) {
		// Runs on every map tap: the popup is hidden first, then super.onTap calls onTap(int) if a
		// marker was hit, which shows it again.
		MapSearchActivity.mPopView.setVisibility(View.GONE);
		return super.onTap(arg0, arg1);
	}
}
