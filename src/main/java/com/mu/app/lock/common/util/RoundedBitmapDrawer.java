/*
 * Paints bitmaps onto a caller's Canvas through a BitmapShader clipped to rounded shapes. A
 * rounded-rectangle path fills a ShapeDrawable whose paint carries the shader. For the bordered
 * variants, that drawable is inset by one unit over a light-gray rounded background so the gray
 * shows as an edge. The circle and all-corner variants draw the shader-filled shape directly, with
 * anti-aliasing and clamped edges.
 */
package com.mu.app.lock.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;

/**
 * 圆角矩形绘制。
 */
public class RoundedBitmapDrawer {
	private static final int whiteColor = Color.parseColor("#ffffff");
	private static final int lightGrayColor = Color.parseColor("#ecedee");
	
	/**
	 * 绘制圆角矩形Bitmap
	 */
	public static void drawRoundedBitmap(
			Canvas canvas, 
			Bitmap bitmap, 
			int width, 
			int height, 
			float radius
	) {
		// MIRROR tiling reflects the bitmap to fill any area larger than it, instead of stretching
		// it.
		drawRoundedBitmapWithMode(canvas, bitmap, width, height, radius, TileMode.MIRROR, TileMode.MIRROR);
	}
	
	/**
	 * 绘制带边框的圆角矩形Bitmap，仅上方两角为圆角
	 */
	public static void drawRoundedBitmapWithMode(
			Canvas canvas, 
			Bitmap bitmap, 
			int width, 
			int height, 
			float radius, 
			TileMode xMode,
			TileMode yMode
	) {
		canvas.save();
		// Radii come in x,y pairs for the top-left, top-right, bottom-right and bottom-left
		// corners, so only the top two corners are rounded. This save/restore wraps the one inside
		// drawRoundedBitmapWithRadii.
		drawRoundedBitmapWithRadii(canvas, bitmap, new float[] { radius, radius, radius, radius, 0f, 0f, 0f, 0f }, width, height, radius, xMode, yMode);
		canvas.restore();
	}
	
	/**
	 * 绘制带边框的圆角矩形Bitmap
	 */
	public static void drawRoundedBitmapWithRadii(
			Canvas canvas, 
			Bitmap bitmap, 
			float[] radii,
			int width, 
			int height, 
			float radius, 
			TileMode xMode,
			TileMode yMode
	) {
		canvas.save();
		
		/**
		 * The drawer path which is used to generate a rounded rect shape.
		 */
		Path path = new Path();
		// radii must hold eight values, an x,y pair for each corner, or addRoundRect throws.
		path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
		path.close();
		
		/**
		 * The drawable contains the rounded rect shape.
		 */
		ShapeDrawable shapeDrawable = new ShapeDrawable(new PathShape(path, width, height));
		Paint paint = shapeDrawable.getPaint();
		// The shader maps the bitmap at its own size from the drawable's origin; xMode and yMode
		// decide what fills the space past its edges.
		BitmapShader shader = new BitmapShader(bitmap, xMode, yMode);
		paint.setShader(shader);
		// PathShape was built for width×height, so these bounds draw the path unscaled. The inset
		// below later resets them.
		shapeDrawable.setBounds(0, 0, width, height);
		
		/**
		 * the painter used to paint bottom rounded region.
		 */
		PaintDrawable background = new PaintDrawable(lightGrayColor);
		// The background uses the same radii, so its corners line up with the bitmap layer.
		background.setCornerRadii(radii);
		background.setBounds(0, 0, width, height);

		/**
		 * layer the the bitmap shape.
		 */
		InsetDrawable inset = new InsetDrawable(shapeDrawable, 1, 1, 1, 0);
		// The inset of 1 on the left, top and right, and 0 at the bottom, shrinks the bitmap
		// shape. This leaves a one-unit gray edge on three sides and none along the bottom.
		// Setting these bounds pushes the reduced bounds down to shapeDrawable, and PathShape
		// scales the path to fit them.
		inset.setBounds(0, 0, width, height);
		
		/**
		 * draw...
		 */
		Drawable[] layers = new Drawable[]{background, inset};
		// Layers draw in array order, so the gray background goes first and the bitmap goes on
		// top.
		LayerDrawable layerDrawable = new LayerDrawable(layers);
		layerDrawable.setBounds(0, 0, width, height);
		layerDrawable.draw(canvas);
		
		canvas.restore();
	}
	
	public static final void drawCircleBitmap(Bitmap bm, Canvas canvas, int width, int height) {
		Path path = new Path();
		// The circle is centered at (height, height) with radius height, so its diameter is
		// 2×height. With width 100 and height 50 it exactly fills the width×width bounds; other
		// ratios clip the circle or leave gaps.
		path.addCircle(height, height, height, Direction.CW);
		path.close();
		
		ShapeDrawable sd = new ShapeDrawable(new PathShape(path, width, width));
		Paint paint = sd.getPaint();
		paint.setAntiAlias(true);
		
		// CLAMP repeats the edge pixels wherever the shape extends past the bitmap.
		BitmapShader bs = new BitmapShader(bm, TileMode.CLAMP, TileMode.CLAMP);
		paint.setShader(bs);
		sd.setBounds(0, 0, width, width);
		sd.draw(canvas);
	}

	/**
	 * 绘制圆角矩形图片
	 * @param bm 位图
	 * @param canvas 画布
	 * @param width 宽度
	 * @param height 高度
	 * @param r 圆角半径
	 */
	public static final void drawRoundRectBitmap(Bitmap bm, Canvas canvas, int width, int height, float r) {
		Path path = new Path();
		// All four corners share radius r on both axes.
		float[] radii = new float[]{ r, r, r, r, r, r, r, r };
		path.addRoundRect(new RectF(0, 0, width, height), radii, Direction.CW);
		path.close();
		
		ShapeDrawable sd = new ShapeDrawable(new PathShape(path, width, height));
		Paint paint = sd.getPaint();
		paint.setAntiAlias(true);
		
		BitmapShader bs = new BitmapShader(bm, TileMode.CLAMP, TileMode.CLAMP);
		paint.setShader(bs);
		sd.setBounds(0, 0, width, height);
		sd.draw(canvas);
	}
}
