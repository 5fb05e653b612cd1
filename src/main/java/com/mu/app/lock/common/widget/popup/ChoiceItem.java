package com.mu.app.lock.common.widget.popup;

/**
 * One row of a ChoiceAdapter: the view id its click reports, and its text.
 */
public class ChoiceItem {
	public int id;
	public String text;
}
