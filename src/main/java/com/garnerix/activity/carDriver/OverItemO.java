/*
 * Map overlay that shows one marker with a title at a given point, built the same way as the
 * overlay in MapRouteDistanceActivity; MapSearchActivity uses it for the long-pressed point.
 */
package com.garnerix.activity.carDriver;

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
    
    public OverItemO(Drawable marker, Context context,GeoPoint pt,String title) {
    	 // The marker is anchored by its bottom centre, and the single item must be added before
    	 // populate() reads size and createItem.
    	 super(boundCenterBottom(marker));
    	 rGeoList.add(new OverlayItem(pt, title, null));
    	 // 生成所有的Item，准备好要显示的数据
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
    public boolean onSnapToItem(int i, int j, Point point, 
                                 MapView mapview) {
         // Only logs, and returning false leaves snapping off.
         Log.e("ItemizedOverlayDemo","enter onSnapToItem()!");        
         return false;
    }       
}
