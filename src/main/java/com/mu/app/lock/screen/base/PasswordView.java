package com.mu.app.lock.screen.base;

/**
 * Shares the hint and description methods with PasswordInputView, but the two
 * interfaces are not related.
 */
public interface PasswordView extends ActionListener {
	public void showHint(String hint);
	public void showDescription(String description);
	public void showQuestion(String question);
	
	public String getQuestion();
	public String getAnswer();
	public void showDatePicker();
	public void hideDatePicker();
	public void showQuestionEdit();
	public void hideQuestionEdit();
}
