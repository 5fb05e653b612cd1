/*
 * An immutable tab entry holding a title, a start value and an end value that defaults to -1 when
 * only the start is given.
 */
package com.mu.app.lock.common.widget.pager;

public class IndicatorItem {
	public final String title;
	public final int startValue;
	public final int endValue;

	public IndicatorItem(String title, int startValue) {
		this(title, startValue, -1);
	}

	public IndicatorItem(String title, int startValue, int endValue) {
		this.title = title;
		this.startValue = startValue;
		this.endValue = endValue;
	}
}
