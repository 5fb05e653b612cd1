/*
 * Shows a splash layout, registers the ScreenKillManager receiver and calls cancelKill, then after
 * 2000 ms opens PWSettingActivity with pws_from 1 and finishes.
 */
package com.mu.app.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.mu.app.lock.R;
import com.mu.app.lock.activity2.FullScreenActivity;
import com.mu.app.lock.common.lifecycle.ScreenKillManager;

/**
 * Splash screen that opens the password setting screen after a short delay.
 */
public class LaunchActivity extends FullScreenActivity {

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
	}
	
	private Handler handler = new Handler();
	private Runnable finishRunnable = new Runnable() {

		@Override
		public void run() {
			openPasswordSetting();
			finish();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch);
		ScreenKillManager.getInstance().registerReceiver();
		ScreenKillManager.getInstance().cancelKill();
		// If the activity is destroyed before the delay ends, onDestroy removes this runnable, so
		// the password screen is not opened.
		handler.postDelayed(finishRunnable, 2000);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacks(finishRunnable);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void openPasswordSetting() {
		Intent    intent = new Intent();
		intent.putExtra("pws_from", 1);
		intent.setClass(getApplicationContext(), PWSettingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launchIntent(intent);
	}

}
