// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): a layer of marked points; a tap picks the nearest item near it.
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	/** A tap this many pixels from an item's point (or on its marker) hits the item. */
	private static final int TAP_RADIUS = 24;

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();
	private Item focus;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Bounds the drawable so that its bottom centre is at (0, 0). */
	protected static Drawable boundCenterBottom(Drawable drawable) {
		int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
		drawable.setBounds(-w / 2, -h, w - w / 2, 0);
		return drawable;
	}

	/** Takes the items from size() and createItem(int). */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	public final Item getItem(int i) {
		return items.get(i);
	}

	public void setFocus(Item item) {
		focus = item;
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(point, null), p = new Point();
		int best = -1;
		long bestDistance = Long.MAX_VALUE;
		for (int i = 0; i < items.size(); i++) {
			projection.toPixels(items.get(i).getPoint(), p);
			int dx = tap.x - p.x, dy = tap.y - p.y;
			long d = (long) dx * dx + (long) dy * dy;
			boolean hit = d <= TAP_RADIUS * TAP_RADIUS || defaultMarker != null && defaultMarker.getBounds().contains(dx, dy);
			if (hit && d < bestDistance) {
				best = i;
				bestDistance = d;
			}
		}
		return best >= 0 && onTap(best);
	}

	public boolean onSnapToItem(int x, int y, Point snapPoint, MapView mapView) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || defaultMarker == null) return;
		Point p = new Point();
		for (Item item : items) {
			mapView.getProjection().toPixels(item.getPoint(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}
}
