package com.mu.app.lock.common.widget.fog;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.mu.app.lock.common.util2.ColorUtils;

/**
 * The two colours of the lock screen's background gradient, taken from the app's icon.
 */
public class GradientColors {

	/** The opaque colour at the bitmap's centre. */
	public static int centerColor(Bitmap bitmap) {
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) | 0xFF000000;
	}

	/** The centre colour halfway to white. */
	public static int edgeColor(int center) {
		return ColorUtils.interpolateColor(center, Color.WHITE, 0.5f);
	}
}
