/*
 * Map overlay holding one marker, placed at the point given to the constructor with the given
 * title and a null snippet; MapSearchActivity uses it to mark a long-pressed point.
 */
package com.garnerix.activity.car;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.List;

class OverItemO extends ItemizedOverlay<OverlayItem> {
	private List<OverlayItem> rGeoList = new ArrayList<OverlayItem>();

	public OverItemO(Drawable marker, Context context,GeoPoint pt,String su) {
		super(boundCenterBottom(marker));
		rGeoList.add(new OverlayItem(pt, su, null));
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return rGeoList.get(i);
	}

	@Override
	public int size() {
		return rGeoList.size();
	}

	@Override
	public boolean onSnapToItem(int i, int j, Point point, MapView mapview) {
		Log.e("ItemizedOverlayDemo", "enter onSnapToItem()!");
		// Returning false reports that no item snapped to the touched point.
		return false;
	}
}
