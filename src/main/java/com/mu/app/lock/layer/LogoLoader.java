/*
 * Runs on a worker thread to find a bitmap for one package: first a decoded file at
 * PackageIdentity.getIconPath, then the installed application icon. A found bitmap is posted
 * through the handler to BackgroundUpdater.setBitmap. Otherwise, or on any exception, onNoBitmap
 * runs on the worker thread itself.
 */
package com.mu.app.lock.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.mu.app.lock.common.util.PackageIdentity;
import com.mu.app.lock.common.widget.wrapper.ViewWrapper;

public class LogoLoader implements Runnable {
	private FogLayerView.BackgroundUpdater updater;
	private Handler handler;
	/**
	 * Either wrapper may be null, and that view is then left untouched.
	 */
	private ViewWrapper logoViewSupplier;
	private ViewWrapper blurViewSupplier;
	private Context context;
	private String packageName;

	public LogoLoader(Context context, FogLayerView.BackgroundUpdater updater, Handler handler, ViewWrapper blurViewSupplier, ViewWrapper logoViewSupplier,
			String packageName) {
		this.context = context;
		this.handler = handler;
		this.updater = updater;
		this.packageName = packageName;
		this.logoViewSupplier = logoViewSupplier;
		this.blurViewSupplier = blurViewSupplier;
	}

	@Override
	public void run() {

		try {

			Bitmap bitmap = loadCachedLogo();

			// the cached logo, else the application icon, is posted to the views
			if (bitmap == null) {
				// getApplicationIcon throws NameNotFoundException for an unknown package, which
				// the outer catch turns into onNoBitmap.
				Drawable logoDrawable = context.getPackageManager().getApplicationIcon(packageName);

				if (logoDrawable != null) {
					// Assumes the icon is a BitmapDrawable; any other type throws
					// ClassCastException, which the catch below logs before calling onNoBitmap.
					bitmap = ((BitmapDrawable) logoDrawable).getBitmap();
				}
			}
			if (bitmap != null) {
				postBitmap(bitmap);
				// Returning here skips the onNoBitmap call below.
				return;
			}
			updater.onNoBitmap();
		} catch (Exception e) {
			e.printStackTrace();
			updater.onNoBitmap();
		}
	}

	private void postBitmap(final Bitmap bitmap) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The wrappers are read on the handler's thread when the post runs, not when
				// loading started.
				View logo = (logoViewSupplier != null) ? logoViewSupplier.getView() : null;
				View background = (blurViewSupplier != null) ? blurViewSupplier.getView() : null;
				updater.setBitmap(background, logo, bitmap);
			}
		});
	}

	private Bitmap loadCachedLogo() {
		String fileName = PackageIdentity.getIconPath(packageName);
		Bitmap b = null;
		try {
			// decodeLogo yields null for an empty name or a missing file. Exceptions are logged
			// and also give null, so run falls back to the application icon.
			b = LogoUtils.decodeLogo(fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
}
