package com.mu.app.lock.activity2;

import android.app.Activity;
import android.os.Bundle;

import com.mu.app.lock.R;
import com.mu.app.lock.common.util.StatusBarColorAnimator;
import com.mu.app.lock.screen.base.ActionListener;

/**
 * A screen with its own title bar in the app's main colour; completing it finishes it.
 */
public abstract class BaseActivity extends Activity implements ActionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setupTheme();
		super.onCreate(savedInstanceState);
	}

	/** Runs before the content view is set; the status bar takes the main colour. */
	protected void setupTheme() {
		applyWindowStyle(getResources().getColor(R.color.c_main), 0);
	}

	/** Whether the title bar shows the main colour. */
	protected boolean isTitleBarColored() {
		return true;
	}

	/** Moves the status bar to the colour over duration ms. */
	protected void applyWindowStyle(int color, int duration) {
		StatusBarColorAnimator.animateStatusBarColor(color, duration, getWindow());
	}

	@Override
	public void onComplete() {
		finish();
	}
}
