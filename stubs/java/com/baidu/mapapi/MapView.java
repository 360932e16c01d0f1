// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): the map view; it draws a plain ground and its overlays, pans on drag and hands taps to the overlays.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapView extends ViewGroup {
	private GeoPoint center = new GeoPoint(39915000, 116404000);
	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private float lastX, lastY;
	private boolean dragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	void setCenter(GeoPoint point) {
		center = point;
		requestLayout();
		invalidate();
	}

	/**
	 * The body is empty in this stub, so no zoom controls appear; the SDK's MapView shows its
	 * built-in zoom buttons when this is true.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setDrawOverlayWhenZooming(boolean on) {
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		measureChildren(widthSpec, heightSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
	}

	/** A child with MapView.LayoutParams sits at its point (or the top left), placed by its alignment. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			GeoPoint point = lp instanceof LayoutParams ? ((LayoutParams) lp).point : null;
			int align = lp instanceof LayoutParams ? ((LayoutParams) lp).alignment : LayoutParams.TOP_LEFT;
			Point p = point == null ? new Point() : projection.toPixels(point, null);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int hg = align & Gravity.HORIZONTAL_GRAVITY_MASK, vg = align & Gravity.VERTICAL_GRAVITY_MASK;
			int x = p.x - (hg == Gravity.CENTER_HORIZONTAL ? w / 2 : hg == Gravity.RIGHT ? w : 0);
			int y = p.y - (vg == Gravity.CENTER_VERTICAL ? h / 2 : vg == Gravity.BOTTOM ? h : 0);
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only a plain ground colour is drawn here, with no map tiles, unlike the SDK's map view,
		// which draws the map itself beneath the overlays.
		canvas.drawColor(0xFFF2EFE9);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}

	/** A drag moves the centre; a short tap goes to the overlays, topmost first, until one takes it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (!dragging && Math.hypot(x - lastX, y - lastY) <= slop) return true;
			dragging = true;
			setCenter(projection.fromPixels(Math.round(getWidth() / 2 - (x - lastX)), Math.round(getHeight() / 2 - (y - lastY))));
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging && event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
				GeoPoint point = projection.fromPixels((int) x, (int) y);
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(point, this)) break;
				}
			}
			break;
		}
		lastX = x;
		lastY = y;
		return true;
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
