package com.mu.app.lock.common.util2;

import android.view.View;

public class ViewUtils {

	/** Shows the view or takes it out of the layout; a null view is ignored. */
	public static void setVisible(View view, boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
