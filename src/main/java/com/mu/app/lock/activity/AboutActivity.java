/*
 * Shows the about screen: a title bar with an unhighlighted background above a version line made
 * from a string resource plus a fixed literal.
 */
package com.mu.app.lock.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.mu.app.lock.R;
import com.mu.app.lock.activity2.FullScreenActivity;
import com.mu.app.lock.security.TitleBarHolder;

/**
 * Display Application Version Information.
 * 显示应用版本信息
 */
public class AboutActivity extends FullScreenActivity {
	
	private TitleBarHolder titleBar;
	private TextView       versionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		versionView = (TextView)findViewById(R.id.about_version);
		// The version is a literal joined to the label, so it has to be edited here when the
		// release number changes.
		versionView.setText(getString(R.string.about_version) 
				+ "4.0.0");
		initTitleBar();
	}
	
	private void initTitleBar() {
		titleBar = new TitleBarHolder(
				findViewById(R.id.about_title), this);
		titleBar.setTitle(getString(R.string.about_title));
		titleBar.setBackgroundSelected(false);
	}
	
}
