/*
 * Lets the user toggle capture and choose the number of attempts that triggers it, through a
 * CaptureErrorPresenter bound to the toggle row and the dialog row. The presenter reports the
 * chosen count back through onSelected. The switch state read at creation is compared with the
 * current state on each stop, so a statistic is sent only when the setting has changed.
 */
package com.mu.app.lock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mu.app.lock.R;
import com.mu.app.lock.activity2.BaseActivity;
import com.mu.app.lock.common.util.AppPrefs;
import com.mu.app.lock.security.CaptureErrorPresenter;
import com.mu.app.lock.security.TitleBarHolder;
import com.mu.app.lock.stats.StatEvents;

/**
 * Set the capture switch and the number of times that triggers a capture.
 */
public class CapSettingActivity extends BaseActivity 
		implements CaptureErrorPresenter.TimesListener {
	
	private View titleView;
	private View switchLayer;
	private View timesLayer;
	private View switchView;
	private TextView timesText;
	/**
	 * Switch state last reported, 1 for on and 0 for off. It starts from the preference read at
	 * creation.
	 */
	private int                 switchState;
	
	private TitleBarHolder      titleBar;
	private CaptureErrorPresenter switchHelper;

	@Override
	protected void onCreate(Bundle saved) {
		super.onCreate(saved);
		setContentView(R.layout.cap_setting);
		titleView    = findViewById(R.id.cap_setting_title);
		titleBar     = new TitleBarHolder(titleView, this);
		titleBar.setTitle(getString(R.string.camera_title));
		titleBar.setBackgroundSelected(isTitleBarColored());
		switchLayer  = findViewById(R.id.cap_switch_layer);
		timesLayer   = findViewById(R.id.cap_times_layer);
		switchView   = findViewById(R.id.cap_setting_switch);
		timesText    = (TextView)findViewById(R.id.cap_setting_times);
		switchHelper = new CaptureErrorPresenter(this, this);
		switchHelper.bindToggle(switchLayer, switchView);
		switchHelper.bindDialog(timesLayer);
		switchState  = AppPrefs.isCaptureSwitchOn() ? 1 : 0;
		// The label starts as the stored count plus a fixed suffix, and onSelected later replaces
		// it with whatever text the presenter passes.
		onSelected(AppPrefs.getCaptureErrorTimes() + "\u6b21");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// If the switch was on at creation (1) and is off now (0), one event with 0 is sent and
		// switchState becomes 0, so a later stop with no change sends nothing.
		int state = AppPrefs.isCaptureSwitchOn() ? 1 : 0;
		if (switchState != state) {
			StatEvents.sendCaptureSwitch(state);
			switchState = state;
		}
	}

	@Override
	public void onSelected(String times) {
		timesText.setText(times);
	}

}
