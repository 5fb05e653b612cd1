package com.mu.app.lock.screen.base;

/**
 * Shares the hint, description and resetting methods with PasswordInputView, but the two
 * interfaces are not related.
 */
public interface PasswordView extends ActionListener {
	public void showHint(String hint);
	public void showDescription(String description);
	public void showResetting(String desciption);
	
	public String getPassword();
	public String getStatus();
	public void showTip();
	public void hideTip();
	public void reset();
	public void showKeypad();
}
