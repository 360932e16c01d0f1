package com.garnerix.activity.driver;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.garnerix.bean.DriverSearchResult;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * One driver marker per result (title the name, snippet the start price); a tap on a marker opens
 * ResultMapActivity's popup at it and keeps the driver's mobile for the details screen.
 */
class OverItemR extends ItemizedOverlay<OverlayItem> {

	private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

	public OverItemR(Drawable marker, Context context, ArrayList<DriverSearchResult> cdList) {
		super(boundCenterBottom(marker));
		DecimalFormat priceFormater = new DecimalFormat("#0.00");

		ResultMapActivity.carIconMap.clear();
		for (DriverSearchResult sResult : cdList) {
			// A row with a null, empty or non-numeric coordinate is skipped.
			if (sResult.getLatitude() == null || sResult.getLongitude() == null) {
				continue;
			}
			GeoPoint p1;
			try {
				p1 = new GeoPoint((int) (Double.parseDouble(sResult.getLatitude()) * 1e6),
						(int) (Double.parseDouble(sResult.getLongitude()) * 1e6));
			} catch (NumberFormatException e) {
				continue;
			}
			double startPrice = Double.parseDouble(sResult.getStart_price());
			String startPriceStr = "起步￥" + (startPrice > 0 ? priceFormater.format(startPrice) : "0.00");
			ResultMapActivity.carIconMap.put(p1, sResult.getMobile());
			mGeoList.add(new OverlayItem(p1, sResult.getUsername(), startPriceStr));
		}
		populate();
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
		setFocus(mGeoList.get(i));
		GeoPoint pt = mGeoList.get(i).getPoint();
		ResultMapActivity.mMapView.updateViewLayout(ResultMapActivity.mPopView,
				new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, pt, MapView.LayoutParams.BOTTOM_CENTER));
		ResultMapActivity.mPopView.setVisibility(View.VISIBLE);
		ResultMapActivity.driverMoblieNoStr = (String) ResultMapActivity.carIconMap.get(pt);
		ResultMapActivity.popview_title_txt.setText(mGeoList.get(i).getTitle());
		ResultMapActivity.popview_price_txt.setText(mGeoList.get(i).getSnippet());
		return true;
	}

	@Override
	public boolean onTap(GeoPoint arg0, MapView arg1) {
		// Hidden first; when the tap hits a marker, super calls onTap(int), which shows it again.
		ResultMapActivity.mPopView.setVisibility(View.GONE);
		return super.onTap(arg0, arg1);
	}
}
