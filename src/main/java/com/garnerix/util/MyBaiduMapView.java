package com.garnerix.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.MapView;

/**
 * 记录最后一次触摸位置的地图(长按时按该位置重新搜索)
 */
public class MyBaiduMapView extends MapView {
	private int mLastMotionX;
	private int mLastMotionY;

	public MyBaiduMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mLastMotionX = (int) ev.getX();
		mLastMotionY = (int) ev.getY();
		return super.dispatchTouchEvent(ev);
	}

	public int getmLastMotionX() {
		return mLastMotionX;
	}

	public int getmLastMotionY() {
		return mLastMotionY;
	}
}
