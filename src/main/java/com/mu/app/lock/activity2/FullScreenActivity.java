/*
 * Hides the title and status bars of a screen and finishes it when its action completes;
 * subclasses start other screens through launchIntent.
 */
package com.mu.app.lock.activity2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.mu.app.lock.screen.base.ActionListener;

/**
 * A screen without title or status bar; its title bar, if any, is transparent.
 */
public abstract class FullScreenActivity extends Activity implements ActionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both window changes come before super.onCreate, so they are in place before a subclass
		// sets its content view; requestWindowFeature fails once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	}

	protected void launchIntent(Intent intent) {
		startActivity(intent);
	}

	protected boolean isTitleBarColored() {
		return false;
	}

	@Override
	public void onComplete() {
		// Closes this screen alone; the screen below it shows again.
		finish();
	}
}
