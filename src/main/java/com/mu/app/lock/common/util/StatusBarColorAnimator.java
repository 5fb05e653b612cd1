/*
 * Animates a window's status bar from its current color to a target over a duration, on Android
 * 5.0 or later only. One static ValueAnimator is shared, so each new request cancels the previous
 * one and starts from whatever color the bar shows at that moment. StatusBarApi holds the API 21
 * window calls behind the version check.
 */
package com.mu.app.lock.common.util;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.mu.app.lock.common.util2.ColorUtils;

public class StatusBarColorAnimator {
	/**
	 * Shared across all windows, so only the most recent animation keeps running.
	 */
	private static ValueAnimator animator;
	private static float progress = 0;

	public static void animateStatusBarColor(final int endColor, final int duration, final Window window) {
		if (isLollipopOrLater()) {
			// Cancelling first leaves a half-finished fade at its in-between color, which then
			// becomes startColor below.
			cancelAnimator();

			final int startColor = readStatusBarColor(window);
			// No animator is created when the bar already shows endColor.
			if (startColor != endColor) {
				// A zero duration sets the color at once. A negative duration reaches setDuration,
				// which rejects it.
				if (duration == 0) {
					applyStatusBarColor(endColor, window);
				} else {
					animator = ValueAnimator.ofFloat(0f, 1f);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float progress = (Float) animation.getAnimatedValue();
							// progress runs from 0 to 1, and on each frame
							// ColorUtils.interpolateColor blends the start and end colors at that
							// fraction.
							applyStatusBarColor(ColorUtils.interpolateColor(startColor, endColor, progress), window);
						}
					});
					animator.setDuration(duration);
					// ValueAnimator.start needs a thread with a Looper, normally the UI thread.
					animator.start();
				}
			}
		}
	}

	private static void cancelAnimator() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	private static void applyStatusBarColor(int newColor, Window window) {
		StatusBarApi.applyColor(window, newColor);
	}

	private static int readStatusBarColor(Window window) {
		return StatusBarApi.readColor(window);
	}
	
	/**
	 * API 21, Build.VERSION_CODES.LOLLIPOP
	 * Android5.0以上版本
	 * @return true if android platform's version is Lollipop or later.
	 */
	public static boolean isLollipopOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}
	
	/**
	 * Status bar access for API 21+.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static class StatusBarApi {
		private static void applyColor(Window window, int newColor) {
			// setStatusBarColor only takes effect when the window draws system bar backgrounds, so
			// the flag is added if it is absent.
			if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) == 0) {
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			}
			window.setStatusBarColor(newColor);
		}

		private static int readColor(Window window) {
			return window.getStatusBarColor();
		}
	}
}
