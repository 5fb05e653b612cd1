/*
 * Contract for reapplying view settings from a Bundle, such as FogLayerView's visibility flags.
 */
package com.mu.app.lock.callback;

import android.os.Bundle;

public interface StateRestorer {
	public void restoreState(Bundle outState);
}
