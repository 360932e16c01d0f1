/*
 * Map overlay of car markers built from an already fetched list of search results, driving the
 * popup fields of ResultMapActivity. The constructor turns each result with usable coordinates
 * into a marker whose title is brand and model and whose snippet is the daily price. It records
 * each marker's point against its car id in MapSearchActivity.carIconMap, then calls populate.
 * Tapping a marker moves ResultMapActivity's popup onto it, fills the popup's texts and stores the
 * car id in ResultMapActivity.carIdStr; a tap on the map hides that popup first.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class OverItemR extends ItemizedOverlay<OverlayItem> {
	private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	private Drawable marker;
	private Context mContext;

	public OverItemR(Drawable marker, Context context,
			ArrayList<CarSearchResult> cdList) {
		// boundCenterBottom anchors each marker with its bottom centre on the item's point.
		super(boundCenterBottom(marker));
		this.marker = marker;
		this.mContext = context;
		// "#0.00" always gives two decimals: 128.5 becomes "128.50" and 0.5 becomes "0.50".
		DecimalFormat priceFormater = new DecimalFormat("#0.00");
		// Clearing the shared map first drops the ids of any earlier search, so afterwards only
		// this overlay's points resolve.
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
			GeoPoint p1 = new GeoPoint((int) (latitude * 1E6),
					(int) (longitude * 1E6));
			String carTitle = sResult.getCar_drand() + " "
					+ sResult.getCar_model();
			// A missing or empty price stays 0 and, like any price not above 0, is shown with the
			// fixed zero label.
			double startPrice = 0;
			if (sResult.getPer_day_price() != null
					&& !sResult.getPer_day_price().equals("")) {
				startPrice = Double.parseDouble(sResult.getPer_day_price());
			}
			String startPriceStr = "￥0.00/天";
			if (startPrice > 0) {
				startPriceStr = "￥" + priceFormater.format(startPrice) + "/天";
			}
			String carStr=sResult.getCar_id();
			MapSearchActivity.carIconMap.put(p1, carStr);
			mGeoList.add(new OverlayItem(p1, carTitle, startPriceStr));
		}
		// populate() reads size() and createItem(i) for each index, so it must follow the filling
		// of mGeoList.
		populate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		// Walks the items from last to first and draws each label 30 px left of the item's screen
		// point and level with it, before super.draw paints the markers.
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
		// The popup is anchored with BOTTOM_CENTER at the item's point, so it sits above the
		// marker.
		setFocus(mGeoList.get(i));
		GeoPoint pt = mGeoList.get(i).getPoint();
		ResultMapActivity.mMapView.updateViewLayout(ResultMapActivity.mPopView,
				new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
						MapView.LayoutParams.WRAP_CONTENT, pt,
						MapView.LayoutParams.BOTTOM_CENTER));
		ResultMapActivity.mPopView.setVisibility(View.VISIBLE);
		// pt is the same GeoPoint object stored as the key in the constructor, so the lookup finds
		// that car's id unless another overlay has cleared the map since.
		String carStr=(String) MapSearchActivity.carIconMap.get(pt);
		ResultMapActivity.carIdStr=carStr;
		ResultMapActivity.popview_title_txt.setText(mGeoList.get(i).getTitle());
		ResultMapActivity.popview_price_txt.setText(mGeoList.get(i).getSnippet());
		return true;
	}

	@Override
	public boolean onTap(GeoPoint arg0, MapView arg1) {
		// Runs on any map tap: the popup is hidden, and super.onTap calls onTap(int) when the tap
		// hits a marker, which shows it again.
		ResultMapActivity.mPopView.setVisibility(View.GONE);
		return super.onTap(arg0, arg1);
	}
}
