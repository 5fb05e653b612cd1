/*
 * Builds the lock overlay. It inflates the fog layout, then adds a pattern grid or a number keypad
 * according to the lock type, and routes input to FogSettings through FogCallbackBinder. Logo and
 * blurred background load on a worker thread in LogoLoader and return through BackgroundUpdater on
 * the handler. handleKey resets or shakes the active input, and restoreState reapplies visibility
 * flags from a Bundle. Both constructors set the shared ResourceHelper before initViews, because
 * loadBackground reads drawables through it.
 */
package com.mu.app.lock.layer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mu.app.lock.R;
import com.mu.app.lock.activity2.PluginContextWrapper;
import com.mu.app.lock.callback.BackPressHandler;
import com.mu.app.lock.callback.FogSettings;
import com.mu.app.lock.callback.StateRestorer;
import com.mu.app.lock.common.widget.fog.BlurImageView;
import com.mu.app.lock.common.widget.fog.NumKeyboardLayout;
import com.mu.app.lock.common.widget.fog.PatternGrid;
import com.mu.app.lock.common.widget.wrapper.ImageViewWrapper;
import com.mu.app.lock.ui.password.NumberKeypad;

public class FogLayerView extends FrameLayout implements StateRestorer, BackPressHandler {

	/**
	 * Runs on the handler's thread with the loaded bitmap. It ignores null or recycled bitmaps,
	 * and casts the logo to ImageView and the background to BlurImageView, so the views passed
	 * must be of those types.
	 */
	class BackgroundUpdater {

		public void onNoBitmap() {
		}

		public void setBitmap(View background, View logo, Bitmap bitmap) {
			if (bitmap == null || bitmap.isRecycled()) {
				return;
			}
			if (logo != null) {
				((ImageView) logo).setImageBitmap(bitmap);
			}
			if (background != null) {
				((BlurImageView) background).setBlurBitmap(bitmap);
			}
		}
	}

	private View rootView;
	private View keypadView;
	private PatternGrid patternView;
	private FrameLayout keyboardLayer;
	private BlurImageView blurView;
	private ImageView backgroundView;
	private ImageView logoView;
	private FogSettings settings;
	private View tipView;
	private Handler handler;
	private String packageName;
	private PluginContextWrapper pluginContext;
	private FogCallbackBinder callbackBinder;
	private boolean isPinMode;
	private NumberKeypad pinKeypad;

	/**
	 * Stays 0 with the two-argument constructor. Only the value 2 changes behaviour: the built-in
	 * fog_bg drawable is shown when the blurred background is hidden.
	 */
	private int mode;

	public FogLayerView(PluginContextWrapper context, FogSettings cb) {
		super(context, null);
		this.settings = cb;
		pluginContext = context;
		// Custom resources are null here, so ResourceHelper.loadDrawable skips the plugin lookup
		// and reads host drawables directly.
		ResourceHelper.getInstance().setResources(context.getResources(), null);
		initViews();
	}

	public FogLayerView(PluginContextWrapper contextWrapper, FogSettings cb, int mode) {
		super(contextWrapper, null);
		this.settings = cb;
		pluginContext = contextWrapper;
		this.mode = mode;
		ResourceHelper.getInstance().setResources(contextWrapper.getResources(), contextWrapper.getCustomResources());
		initViews();
	}

	private void initViews() {

		// With attachToRoot true, inflate returns this view itself, and the lookups below search
		// the inflated children.
		rootView = LayoutInflater.from(pluginContext).inflate(R.layout.default_fog_layer, this, true);
		keyboardLayer = (FrameLayout) rootView.findViewById(R.id.fog_keybord_layer);
		blurView = (BlurImageView) rootView.findViewById(R.id.fog_blur);
		logoView = (ImageView) rootView.findViewById(R.id.fog_logo);
		tipView = rootView.findViewById(R.id.fog_tip);
		packageName = settings.getLockedPackage();
		// Bound to the constructing thread, which must have a Looper; LogoLoader posts its results
		// through it.
		handler = new Handler();
		callbackBinder = new FogCallbackBinder(settings);

		// Lock type 2 selects the PIN branch; exactly one of patternView and
		// pinKeypad is created, and handleKey relies on that.
		isPinMode = settings.getLockType() == 2;

		if (isPinMode) {
			initPin();
		} else {
			initPattern();
		}

		startLoadingLogo();
	}

	private void initPattern() {
		// Pattern mode removes the tip from the layout entirely.
		tipView.setVisibility(GONE);
		patternView = new PatternGrid(pluginContext);
		patternView.setParentView(keyboardLayer);
		patternView.setHidedError(true);
		callbackBinder.bindPattern(patternView);
		patternView.setHidedTrack(settings.isTrackHidden());
	}

	private void initPin() {
		// The keypad is centred in the keyboard layer at its natural size.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		keypadView = new NumKeyboardLayout(pluginContext);
		keypadView.setLayoutParams(params);
		keyboardLayer.addView(keypadView);

		pinKeypad = new NumberKeypad(keyboardLayer, tipView, pluginContext);
		callbackBinder.bindPin(pinKeypad);
		boolean hideTip = settings.isTipHidden();
		if (hideTip) {
			// INVISIBLE keeps the tip's space in the layout, unlike the GONE used in pattern mode.
			tipView.setVisibility(INVISIBLE);
		}
	}

	/**
	 * Starts no loader when both logo and background are hidden. A hidden view gets a null wrapper
	 * so the loader leaves it alone; the icon loads on a new thread and is posted back through
	 * handler, created on the constructing thread.
	 */
	private void startLoadingLogo() {
		ImageViewWrapper logoWrap = null;
		ImageViewWrapper bgWrap = null;
		if (!settings.isLogoHidden()) {
			logoWrap = new ImageViewWrapper(logoView);
		} else {
			logoView.setVisibility(View.INVISIBLE);
		}

		if (!settings.isBackgroundHidden()) {
			bgWrap = new ImageViewWrapper(blurView);
		} else {
			blurView.setVisibility(GONE);
			// With the blur hidden, mode 2 shows the static background drawable in its place.
			if (mode == 2) {
				loadBackground();
			}
		}
		if (logoWrap == null && bgWrap == null) {
			return;
		}
		LogoLoader logoLoader = new LogoLoader(pluginContext, new BackgroundUpdater(), handler, bgWrap, logoWrap, packageName);
		new Thread(logoLoader).start();
		invalidate();
	}

	/**
	 * Shows fog_bg only when both the view and the drawable exist; the drawable comes from
	 * ResourceHelper, plugin copy first. A missing resource is logged and leaves the view as it
	 * was.
	 */
	private void loadBackground() {
		
		backgroundView = (ImageView) rootView.findViewById(R.id.fog_bg);

		Drawable d = null;
		try {
			d = ResourceHelper.getInstance().loadDrawable(R.drawable.fog_bg);
		} catch (Resources.NotFoundException e) {

			e.printStackTrace();

		}

		if (backgroundView != null && d != null) {
			backgroundView.setVisibility(View.VISIBLE);
			// setBackground exists from API 16; earlier versions need setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				backgroundView.setBackgroundDrawable(d);
			} else {
				backgroundView.setBackground(d);
			}
		}
	}

	public BackPressHandler getResultHandle() {
		return this;
	}

	/**
	 * PIN mode shakes the keypad only for non-touch calls with shaking enabled, else resets
	 * it; the grid resets after 100 ms. Always returns false.
	 */
	@Override
	public boolean handleKey(boolean fromTouchEvent) {

		if (isPinMode) {
			boolean shake = !fromTouchEvent && settings.isShakeEnabled();
			if (shake) {
				pinKeypad.startShake();
			} else {
				pinKeypad.reset();
			}
		} else {
			patternView.resetAfterDelay(100);
		}
		return false;
	}

	/**
	 * Each key is optional and applies only when present and its view exists; true hides the view
	 * and false shows it. _trace acts on the pattern grid, so it does nothing in PIN mode. Logo
	 * and tip use INVISIBLE and the background uses GONE, matching startLoadingLogo and initPin.
	 */
	@Override
	public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}
		if (savedInstanceState.containsKey("_trace") && patternView != null) {
			boolean hidden = savedInstanceState.getBoolean("_trace");
			patternView.setHidedTrack(hidden);
		}
		if (savedInstanceState.containsKey("_logo") && logoView != null) {
			if (savedInstanceState.getBoolean("_logo")) {
				logoView.setVisibility(INVISIBLE);
			} else {
				logoView.setVisibility(VISIBLE);
			}
		}
		if (savedInstanceState.containsKey("_tip") && tipView != null) {
			if (savedInstanceState.getBoolean("_tip")) {
				tipView.setVisibility(INVISIBLE);
			} else {
				tipView.setVisibility(VISIBLE);
			}
		}
		if (savedInstanceState.containsKey("_bg") && blurView != null) {
			if (savedInstanceState.getBoolean("_bg")) {
				blurView.setVisibility(GONE);
			} else {
				blurView.setVisibility(VISIBLE);
			}
		}
	}
}
