/*
 * Blurs a drawable by rendering it into a padded ARGB bitmap and running separable passes over its
 * pixel array. Each pass blurs rows and writes them transposed. Calling a pass twice with width
 * and height swapped therefore blurs horizontally, then vertically, and restores the original
 * layout. blurDrawable ping-pongs between two arrays this way.
 */
package com.mu.app.lock.common.widget.fog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class FastBlur {
	/**
	 * The integer part sets the box kernel and the fractional part sets the neighbour weight in
	 * weightedBlurPass.
	 */
	private static float horizontalRadius = 5;
	private static float verticalRadius = 5;
	/**
	 * Draws the drawable into a transparent square bitmap and blurs it with
	 * repeated box passes followed by a weighted pass in both directions.
	 *
	 * @param drawable   drawable to be blurred
	 * @param radius     transparent padding around the drawable
	 * @param size       size of the drawable inside the bitmap
	 * @return blurred bitmap
	 */
	public static Bitmap blurDrawable(Drawable drawable, int radius, int size) {
		Paint paint = new Paint();
		paint.setAlpha(204);
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		int w = size + radius;
		int h = size + radius;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Centres the drawable, leaving radius / 2 transparent pixels on each side; with radius 30
		// and size 144 the bitmap is 174 square and the drawable spans 15 to 159.
		drawable.setBounds(new Rect(radius / 2, radius / 2, radius / 2 + size, radius / 2 + size));
		drawable.setAlpha(204);
		drawable.setFilterBitmap(true);
		drawable.setDither(true);
		drawable.draw(canvas);
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] data = new int[w * h];
		// Each iteration leaves the result back in pix in row-major order; repeated box passes
		// approximate a Gaussian blur.
		for (int i = 0; i < 4; i++) {
			boxBlurPass(pix, data, w, h, horizontalRadius);
			boxBlurPass(data, pix, h, w, verticalRadius);
		}
		// With both radii at 5 the fractional part is 0, so these two passes copy each pixel and
		// only transpose it twice.
		weightedBlurPass(pix, data, w, h, horizontalRadius);
		weightedBlurPass(data, pix, h, w, verticalRadius);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Box blur of each row, written transposed into result.
	 */
	public static void boxBlurPass(int[] data, int[] result, int width, int height,
	                               float blurRadius) {

		final int lastX = width - 1;
		final int iRadius = (int) blurRadius;
		final int kernelSize = iRadius * 2 + 1;
		// Channel sums are at most 255 * kernelSize, so this table replaces a division per
		// channel; radius 5 gives kernel 11 and 2816 entries.
		final int[] divTable = new int[256 * kernelSize];

		for (int i = 0; i < 256 * kernelSize; i++) {
			divTable[i] = i / kernelSize;
		}

		int yi = 0;
		int yw = 0;

		for (int y = 0; y < height; y++) {
			int alpha = 0;
			int red = 0;
			int green = 0;
			int blue = 0;

			// Seeds the window for x = 0; indices outside the row clamp to its first or last
			// pixel, so edge pixels repeat.
			for (int x = -iRadius; x <= iRadius; x++) {
				final int color = data[yw + clamp(x, 0, lastX)];
				alpha += (color >> 24) & 0xFF;
				red += (color >> 16) & 0xFF;
				green += (color >> 8) & 0xFF;
				blue += color & 0xFF;
			}

			for (int x = 0; x < width; x++) {

				result[yi] = (divTable[alpha] << 24)
						| (divTable[red] << 16)
						| (divTable[green] << 8)
						| (divTable[blue]);

				// Slides the window one pixel right: the pixel at x + iRadius + 1 is added and the
				// one at x - iRadius removed, both clamped to the row.
				int enterX = x + iRadius + 1;
				if (enterX > lastX) {
					enterX = lastX;
				}
				int leaveX = x - iRadius;
				if (leaveX < 0) {
					leaveX = 0;
				}
				int color1 = data[yw + enterX];
				int color2 = data[yw + leaveX];

				alpha += ((color1 >> 24) & 0xFF) - ((color2 >> 24) & 0xFF);
				// Masked differences are multiples of 0x10000, and the arithmetic shift keeps a
				// negative difference negative.
				red += (((color1 & 0xFF0000) - (color2 & 0xFF0000)) >> 16);
				green += (((color1 & 0x00FF00) - (color2 & 0x00FF00)) >> 8);
				blue += ((color1 & 0x0000FF) - (color2 & 0x0000FF));
				// Output is transposed: pixel (x, y) lands at result[x * height + y].
				yi += height;
			}

			yi = y + 1;
			yw += width;
		}
	}

	/**
	 * Blurs each row with its direct neighbours weighted by the fractional
	 * part of the radius, written transposed into result.
	 */
	public static void weightedBlurPass(int[] data, int[] result, int width, int height,
	                                    float blurRadius) {

		final int iRadius = (int) blurRadius;
		final float fr = blurRadius - iRadius;

		// Normalises the weights, which are 1 for the centre and fr for each neighbour, summing to
		// 1 + 2 * fr.
		final float f = 1f / (1 + 2 * fr);
		int yi = 0;
		int yw = 0;

		for (int y = 0; y < height; y++) {

			// The first and last pixel of each row are copied unblurred because each lacks one
			// neighbour.
			int col = data[yw];
			result[yi] = col;

			yi += height;

			for (int x = 1; x < width - 1; x++) {

				final int col1 = data[yw + x - 1];
				final int col2 = data[yw + x];
				final int col3 = data[yw + x + 1];

				final int a = (int) (((int) ((((col1 >> 24) & 0xFF) + ((col3 >> 24) & 0xFF)) * fr) + ((col2 >> 24) & 0xFF)) * f);
				final int r = (int) (((int) ((((col1 >> 16) & 0xFF) + ((col3 >> 16) & 0xFF)) * fr) + ((col2 >> 16) & 0xFF)) * f);
				final int g = (int) (((int) ((((col1 >> 8) & 0xFF) + ((col3 >> 8) & 0xFF)) * fr) + ((col2 >> 8) & 0xFF)) * f);
				final int b = (int) (((int) ((((col1) & 0xFF) + ((col3) & 0xFF)) * fr) + ((col2) & 0xFF)) * f);
				result[yi] = (a << 24) | (r << 16) | (g << 8) | b;

				yi += height;
			}

			result[yi] = data[yw + width - 1];

			yi = y + 1;
			yw += width;
		}
	}

	public static int clamp(int x, int a, int b) {
		return (x < a) ? a : (x > b) ? b : x;
	}

}
