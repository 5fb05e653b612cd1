/*
 * Contract for reacting to a key press, told whether the press came from a touch event.
 */
package com.mu.app.lock.callback;

public interface BackPressHandler {
	public boolean handleKey(boolean fromTouchEvent);
}
