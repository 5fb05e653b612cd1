/*
 * Draws a translucent rounded overlay over its children while the layout is pressed. A change of
 * press state triggers a redraw, and the overlay is painted after the children so it lies on top
 * of them.
 */
package com.mu.app.lock.common.widget.ripple;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A clickable layout that shades its rounded area while it is pressed.
 */
public class RippleView extends FrameLayout {

	private final Paint pressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private float roundRadius;

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setWillNotDraw(false);
		// ARGB with alpha 0x33, so black at about 20% opacity.
		pressPaint.setColor(0x33000000);
	}

	public void setRoundRadius(int radius) {
		roundRadius = radius;
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Without this redraw the overlay would not appear or vanish when a press starts or ends.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isPressed()) {
			bounds.set(0, 0, getWidth(), getHeight());
			canvas.drawRoundRect(bounds, roundRadius, roundRadius, pressPaint);
		}
	}
}
