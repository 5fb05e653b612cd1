package com.mu.app.lock.common.lifecycle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.mu.app.lock.common.controller.LockController;
import com.mu.app.lock.common.util.PendingFileCache;
import com.mu.app.lock.common.util.SkinPrefs;
import com.mu.app.lock.common.util.ThemeRendererFactory;
import com.mu.app.lock.layer.FogLayerView;
import com.mu.app.lock.layer.LogoUtils;
import com.mu.app.lock.screen.base.ActionListener;

/**
 * Drives the lock screen: puts the renderer of the chosen skin into the layer and checks what is
 * entered through LockController. A right password completes the screen; a wrong one resets or
 * shakes the input.
 */
public class FogPresenter {

	private Activity activity;
	private ActionListener listener;
	private View layer;
	private LockController controller;
	private FogLayerView renderer;

	/** Gets the check results, arg1 200 for a right password and 201 for a wrong one. */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 200) {
				if (listener != null) {
					listener.onComplete();
				}
			} else if (msg.arg1 == 201 && renderer != null) {
				renderer.handleKey(false);
			}
		}
	};

	public FogPresenter(Activity activity, ActionListener listener, String pkgName, View layer) {
		this.activity = activity;
		this.listener = listener;
		this.layer = layer;
		this.controller = new LockController(handler, pkgName);
	}

	/**
	 * The default skin (type 1) uses the app's own resources, any other the skin's package. A
	 * wallpaper skin (type 4) lies behind it, and the random mode (type 5) shows one of the applied
	 * images.
	 */
	public void show() {
		int skinType = SkinPrefs.getSkinType();
		if (skinType == 1) {
			renderer = ThemeRendererFactory.createDefaultRenderer(activity, controller);
		} else {
			renderer = ThemeRendererFactory.createSkinRenderer(activity, controller);
		}
		if (skinType == 4) {
			layer.setBackgroundResource(SkinPrefs.getSkinWallId());
		} else if (skinType == 5) {
			Bitmap wallpaper = LogoUtils.decodeLogo(PendingFileCache.getInstance().pickRandomFile());
			if (wallpaper != null) {
				layer.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), wallpaper));
			}
		}
		((ViewGroup) layer).addView(renderer, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Nothing to restart: the renderer keeps its input across a pause. */
	public void resume() {
	}

	/** Clears a half-entered password. */
	public void pause() {
		if (renderer != null) {
			renderer.handleKey(true);
		}
	}

	/** Drops the results of checks still running. */
	public void release() {
		handler.removeCallbacksAndMessages(null);
	}

	public void clearCallback() {
		listener = null;
	}
}
