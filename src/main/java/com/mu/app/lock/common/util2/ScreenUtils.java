package com.mu.app.lock.common.util2;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;

import com.mu.app.lock.TraceApplication;

public class ScreenUtils {

	/**
	 * Rounds to the nearest pixel: 10dp at density 1.5 gives (int)(15 + 0.5) = 15, and 3dp gives
	 * (int)(4.5 + 0.5) = 5.
	 */
	public final static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Same rounding as dpToPx, but density comes from the application context, so field
	 * initializers can call it without a view context.
	 */
	public final static int dpToPxApp(float dp) {
		final float scale = TraceApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public final static int getMinScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Math.min(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * The offset is taken from the height only: 1080x1920 with offset 200 gives min(1080, 1720) =
	 * 1080.
	 */
	public final static int getMinSizeWithOffset(Context context, int offset) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Math.min(dm.widthPixels, dm.heightPixels - offset);
	}

	public final static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public final static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Returns null when v is null or has no parent. Otherwise returns the rectangle the parent
	 * reports as visible for v.
	 */
	public final static Rect getVisibleRect(View v) {
		if (v == null)
			return null;
		ViewParent parent = v.getParent();
		if (parent == null)
			return null;
		Rect frame = new Rect();
		Point offset = new Point();
		parent.getChildVisibleRect(v, frame, offset);
		return frame;
	}

	/**
	 * A null view gives 0. Falls back to v.getTop() when no visible rect can be computed.
	 */
	public final static int getVisibleTop(View v) {
		if (v == null)
			return 0;
		Rect visibleRect = getVisibleRect(v);
		return (visibleRect != null ? visibleRect.top : v.getTop());
	}
	
	/**
	 * Reads metrics from the window manager's default display rather than from resources.
	 */
	public static final DisplayMetrics getDisplayMetrics(){
		DisplayMetrics metrics;
		WindowManager windowManager = (WindowManager)TraceApplication.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);  
	    metrics = new DisplayMetrics();
	    windowManager.getDefaultDisplay().getMetrics(metrics);
	    return metrics;
	}
}
