/*
 * Shows the lock layer over another app. The layer is inflated once and handed to a FogPresenter
 * that also receives this activity as its ActionListener, and onComplete closes the screen. Launch
 * extras give the package and the source. Lifecycle calls are forwarded to the presenter: resume
 * and pause together with the analytics calls, release on stop, and clearing the callback on
 * destroy. Each call to finish records how long the screen stayed up. The back key starts the home
 * screen instead of running the default back handling.
 */
package com.mu.app.lock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mu.app.lock.R;
import com.mu.app.lock.common.lifecycle.FogPresenter;
import com.mu.app.lock.common.util.AppPrefs;
import com.mu.app.lock.common.util.DateUtils;
import com.mu.app.lock.screen.base.ActionListener;
import com.mu.app.lock.stats.AnalyticsHelper;
import com.mu.app.lock.stats.StatEvents;

/**
 * Lock screen interface.
 */
public class FogActivity extends Activity implements ActionListener {
	
	private int                pwsModel;
	private String             pkgName;
	private long               startTime;
	private int                fromSource;
	/**
	 * Inflated from the application context before super.onCreate, then passed to both
	 * setContentView and the presenter, so both work on the same view.
	 */
	private View               layerView;
	private FogPresenter fogController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		layerView            = LayoutInflater.from(getApplicationContext())
				                        .inflate(R.layout.fog_layer, null);
		// The window feature and flags are set before setContentView, because requestWindowFeature
		// must come before content is added. FLAG_SECURE keeps the window out of screenshots and
		// non-secure displays.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window        = this.getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, 
				WindowManager.LayoutParams.FLAG_SECURE);
		}
		overridePendingTransition(android.R.anim.slide_in_left, 
				android.R.anim.slide_out_right);
		super.onCreate(savedInstanceState);
		setContentView(layerView);
		Intent intent    = getIntent();
		pkgName          = intent.getStringExtra("fog_pkg");
		// fog_FROM defaults to 1 when absent and is used only for the statistic sent in finish.
		fromSource       = intent.getIntExtra("fog_FROM", 1);
		fogController    = new FogPresenter(this, this, pkgName, layerView);
		fogController.show();
		sendKilledBroadcast();
		pwsModel     = AppPrefs.getPwsModel();
		// startTime is taken at the end of onCreate, so the reported interval begins after the
		// presenter has been shown and the broadcast sent.
		startTime    = DateUtils.currentTimeMillis();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		fogController.resume();
		AnalyticsHelper.recordActivityEvent(this, "FogActivity");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		fogController.pause();
		AnalyticsHelper.flushEvent(this, "FogActivity");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		fogController.release();
	}
	
	@Override
	protected void onDestroy() {
		fogController.clearCallback();
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		long now       = DateUtils.currentTimeMillis();
		// Milliseconds are truncated to whole seconds, so a 5750 ms stay reports 5.
		int  interval  = (int)((now - startTime) / 1000L);
		StatEvents.sendLock21(fromSource, pwsModel, interval, now, pkgName);
	    super.finish();
	}

	@Override
	public void onComplete() {
		try {
			finish();
		    overridePendingTransition(android.R.anim.slide_in_left, 
		    		android.R.anim.slide_out_right);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Any failure to start the home intent is ignored, so onComplete still closes the lock
			// screen. Returning true keeps the default back handling from running.
			try {
				Intent  home = new Intent(Intent.ACTION_MAIN);
				home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				home.addCategory(Intent.CATEGORY_HOME);
				startActivity(home);
			} catch (Exception e) {
			}
			onComplete();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	private void sendKilledBroadcast() {
		Intent   intent = new Intent();
		// FLAG_INCLUDE_STOPPED_PACKAGES exists from API 12 and lets receivers in stopped packages
		// get this broadcast too.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}
		intent.setAction("com.mu.a.ui.killed.action");
		sendBroadcast(intent);
	}

}
