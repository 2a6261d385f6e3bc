package com.ikimuhendis.ldrawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

// Stand-in for the ldrawer library's drawer image: three plain bars, turned by the drawer's progress.
public class a extends Drawable {
	private final Paint paint = new Paint();
	private final int size;
	private float progress;

	public a(Context context) {
		paint.setColor(0xff888888);
		size = Math.round(24 * context.getResources().getDisplayMetrics().density);
	}

	// true when laid out right-to-left
	public boolean a() {
		return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}

	void setProgress(float progress) {
		this.progress = progress;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float h = b.height() / 16f;
		canvas.save();
		canvas.rotate((a() ? -180 : 180) * progress, b.exactCenterX(), b.exactCenterY());
		for (int i = 1; i <= 3; i++) {
			float y = b.top + b.height() * i / 4f;
			canvas.drawRect(b.left + h * 2, y - h, b.right - h * 2, y + h, paint);
		}
		canvas.restore();
	}

	@Override
	public int getIntrinsicWidth() {
		return size;
	}

	@Override
	public int getIntrinsicHeight() {
		return size;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
