/*
 * Draws a blurred, faded copy of a supplied bitmap under a translucent radial gradient tinted from
 * that bitmap. setBlurBitmap stores the bitmap, rebuilds the gradient paint and requests a redraw.
 * onDraw then paints the gradient over the whole canvas, blurs the bitmap again on every draw and
 * stretches the result past the screen edges.
 */
package com.mu.app.lock.common.widget.fog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.mu.app.lock.common.util2.ScreenUtils;

public class BlurImageView extends ImageView {
	private final int blurRadius = 30;
	private Bitmap blurBitmap;
	private final int heightPx;
	private final int widthPx;
	private Paint gradientPaint;
	private final int fadeSize = ScreenUtils.dpToPxApp(48.0F);
	public BlurImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dm = ScreenUtils.getDisplayMetrics();
		heightPx = dm.heightPixels;
		widthPx = dm.widthPixels;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (gradientPaint != null) {
			canvas.drawPaint(gradientPaint);
		}
		if (blurBitmap != null) {
			// blurRadius becomes transparent padding and fadeSize the side of the square the
			// bitmap is drawn into, so the result is fadeSize + 30 pixels square.
			Bitmap bitmapBlurred = FastBlur.blurDrawable(new BitmapDrawable(blurBitmap), blurRadius, fadeSize);
			drawBlurred(canvas, bitmapBlurred);
		}
	}
	private void updateGradient() {
		// A null bitmap leaves any earlier gradient paint in place, so it is still drawn.
		if (blurBitmap != null) {
			int dark = GradientColors.centerColor(blurBitmap);
			int light = GradientColors.edgeColor(dark);
			int alpha = 204;
			// Centred on the bottom-right corner of the screen with the screen width as radius;
			// CLAMP keeps the edge colour beyond that radius.
			RadialGradient radialGradient = new RadialGradient(widthPx, heightPx, widthPx,
					dark, light, Shader.TileMode.CLAMP);
			gradientPaint = new Paint();
			gradientPaint.setDither(true);
			gradientPaint.setAlpha(alpha);
			gradientPaint.setShader(radialGradient);
		}
	}
	private void drawBlurred(Canvas canvas, Bitmap cachedBlurredBackground) {
		Drawable drawable = new BitmapDrawable(cachedBlurredBackground);
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		float imageScaleIndex = 1.4f;
		int newHeight = (int) (metrics.heightPixels * imageScaleIndex);
		int excHeight = newHeight - metrics.widthPixels;
		int excHeightHalf = excHeight / 2;

		drawable.setAlpha(150);
		// On a 1080 by 1920 screen, newHeight is 2688, excHeight is 1608 and excHeightHalf is 804,
		// so the bounds run from (-804, -402) to (1884, 2286), overflowing every side.
		drawable.setBounds(-excHeightHalf, -excHeightHalf / 2, metrics.widthPixels + excHeightHalf, newHeight - excHeightHalf / 2);
		drawable.draw(canvas);
	}
	public void setBlurBitmap(Bitmap bitmap) {
		blurBitmap = bitmap;
		updateGradient();
		invalidate();
	}
}
