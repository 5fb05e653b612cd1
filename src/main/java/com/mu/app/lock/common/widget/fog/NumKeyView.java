/*
 * Renders one keypad key as an image whose background swaps between pressed and released artwork.
 * It reports the key's view id to the registered listener as soon as a finger lands on it.
 */
package com.mu.app.lock.common.widget.fog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.mu.app.lock.common.util2.KeypadDrawables;
import com.mu.app.lock.layer.ResourceHelper;

/**
 * Number of keyboard keys
 * 
 * 
 */
public class NumKeyView extends ImageView {
	private boolean pressed;
	private NumClickListener callback;

	public NumKeyView(Context context) {
		super(context);
		init();
	}

	public void setNumClickCallBack(NumClickListener callback) {
		this.callback = callback;
	}

	private void init() {
	}

	/**
	 * Touch events
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int resId;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			pressed = true;
			if (callback != null) {
				// The listener fires on ACTION_DOWN, not on release. A key therefore counts once
				// per touch even if the finger slides off, and each key needs its own view id to
				// be told apart.
				callback.onNumClick(this.getId());
			}
			resId = KeypadDrawables.getKeyDrawable(getId(), pressed);
			// An id of zero or less means there is no artwork for this key and state, so the
			// background is left as it is.
			if (resId > 0) {
				setBackgroudSelf(resId);
			}
		}
			break;
		case MotionEvent.ACTION_UP:
		// Cancel is handled like release so that a key whose gesture is taken by a parent does not
		// stay drawn as pressed.
		case MotionEvent.ACTION_CANCEL: {
			pressed = false;
			resId = KeypadDrawables.getKeyDrawable(getId(), pressed);
			if (resId > 0) {
				setBackgroudSelf(resId);
			}
		}
			break;
		}
		invalidate();
		// Returning true for every action keeps this view receiving the rest of the gesture,
		// including the up or cancel that restores the released image.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	private void setBackgroudSelf(int drawableId) {
		Drawable d = null;
		try {
			d = ResourceHelper.getInstance().loadDrawable(drawableId);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		if (d != null) {
			// setBackground exists only from API 16, so older devices fall back to
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				setBackgroundDrawable(d);
			} else {
				setBackground(d);
			}
		}
	}

	public void clearCallback() {
		if (callback != null) {
			callback = null;
		}
	}

	/**
	 * Click on the callback function for the resulting
	 * 
	 * 
	 */
	public interface NumClickListener {
		public void onNumClick(int id);
	}

}
