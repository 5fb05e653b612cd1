package com.mu.app.lock.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mu.app.lock.R;
import com.mu.app.lock.common.util2.ScreenUtils;

public class GradientArrowView extends View {
	private Bitmap arrowBitmap;
	private int count = 2;
	private Paint paint;
	private int spacing = 5;
	private int[] offsets;

	public GradientArrowView(Context context) {
		this(context, null);
	}

	public GradientArrowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GradientArrowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The default spacing of 5 is replaced by 2dp.
		this.spacing = ScreenUtils.dpToPx(context, 2);
		paint = new Paint();
		setCount(2);
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Decoded on attach and recycled on detach, so the bitmap exists only while attached.
		arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradient_arrow) ;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	
	if(arrowBitmap != null){
		 if(!arrowBitmap.isRecycled()){
			arrowBitmap.recycle();
		 }
		arrowBitmap = null;
	}
	}
	
	/**
	 * Alpha phases start 70 apart (0, 70, 140, ...). A new array restarts the animation.
	 */
	public void setCount(int count) {
		this.count = count;
		offsets = new int[count];
		for (int i = 0; i < count; i++) {
			offsets[i] = i * 70;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (arrowBitmap != null) {
			// Spacing goes between arrows but not after the last: 2 arrows of 20px with spacing 3
			// give 43 plus padding.
			final int width = (arrowBitmap.getWidth() + spacing) * count
					- spacing + getPaddingLeft() + getPaddingRight();
			final int height = arrowBitmap.getHeight() + getPaddingTop()
					+ getPaddingBottom();
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (arrowBitmap != null && !arrowBitmap.isRecycled()) {
			int left = getPaddingLeft();
			// Highest index is drawn leftmost.
			for (int i = count - 1; i >= 0; i--) {
				int offset = offsets[i];
				// Phase rises by 5 per frame and is mirrored above 255 as 510 - phase, so alpha
				// climbs then falls. At 510 alpha is 0, and the next frame restarts at 5.
				if (offset > 255) {
					offset = 510 - offset;
				}

				if (offset == 0) {
					offsets[i] = 5;
				} else {
					offsets[i] = offsets[i] + 5;
				}

				paint.setAlpha(offset);
				canvas.drawBitmap(arrowBitmap, left, getPaddingTop(), paint);
				left = left + spacing + arrowBitmap.getWidth();
			}
			// Requests another frame on every draw while the bitmap exists, so the animation never
			// pauses.
			invalidate();
		}
	}
}
