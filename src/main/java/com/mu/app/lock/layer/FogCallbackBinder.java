/*
 * Connects pattern and PIN input widgets to a FogSettings, so that each finished entry reaches its
 * onPasswordInput through onResult.
 */
package com.mu.app.lock.layer;

import com.mu.app.lock.callback.FogSettings;
import com.mu.app.lock.common.util2.StringUtils;
import com.mu.app.lock.common.widget.fog.PatternGrid;
import com.mu.app.lock.common.widget.fog.PatternTrackView;
import com.mu.app.lock.ui.password.NumberKeypad;

public class FogCallbackBinder {
	private PatternTrackView.PatternCallback patternCallback;
	private PatternTrackView.PatternCallback pinCallback;
	/**
	 * Receives every forwarded password; passing a null here fails only once input arrives.
	 */
	private FogSettings lockCallback;

	public FogCallbackBinder(FogSettings cb) {
		this.lockCallback = cb;
	}

	/**
	 * The pattern callback is created once and reused on later binds; it drops empty passwords.
	 */
	public void bindPattern(PatternGrid patternGrid) {
		if (patternCallback == null) {
			patternCallback = new PatternTrackView.PatternCallback() {

				@Override
				public void onPatternComplete(String password) {
					if (StringUtils.isNotEmpty(password)) {
						onResult(password);
					}
				}
			};
		}
		patternGrid.setResultCallback(patternCallback);
	}

	public void bindPin(NumberKeypad keypad) {
		// Makes a new callback on every call and forwards any password, empty ones included,
		// unlike the pattern path.
		pinCallback = new PatternTrackView.PatternCallback() {

			@Override
			public void onPatternComplete(String password) {
				onResult(password);
			}
		};
		keypad.setResultListener(pinCallback);
	}

	private void onResult(String password) {
		lockCallback.onPasswordInput(password);
	}

}
