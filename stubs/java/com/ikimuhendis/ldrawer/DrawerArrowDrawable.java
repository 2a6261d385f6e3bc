/*
 * Draws three grey bars and only rotates them up to half a turn with progress, unlike ldrawer,
 * which morphs them into an arrow.
 */
package com.ikimuhendis.ldrawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.View;

// Stand-in for the ldrawer library's drawer image: three plain bars, turned by the drawer's progress.
public class DrawerArrowDrawable extends ShapeDrawable {
	private float progress;

	public DrawerArrowDrawable(Context context) {
		super(new PathShape(bars(), 24, 24));
		getPaint().setColor(0xff888888);
		int size = Math.round(24 * context.getResources().getDisplayMetrics().density);
		setIntrinsicWidth(size);
		setIntrinsicHeight(size);
	}

	private static Path bars() {
		Path path = new Path();
		for (int y = 6; y <= 18; y += 6) {
			path.addRect(4, y - 1, 20, y + 1, Path.Direction.CW);
		}
		return path;
	}

	// true when laid out right-to-left
	public boolean isLayoutRtl() {
		return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}

	void setProgress(float progress) {
		this.progress = progress;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		canvas.save();
		canvas.rotate((isLayoutRtl() ? -180 : 180) * progress, b.exactCenterX(), b.exactCenterY());
		super.draw(canvas);
		canvas.restore();
	}
}
