package com.mu.app.lock.common.widget.popup;

import android.content.Context;
import android.widget.Toast;

/**
 * The monitor's tips, shown as a long toast.
 */
public class MyToast {

	public static Toast makeText(Context context, String text) {
		return Toast.makeText(context, text, Toast.LENGTH_LONG);
	}
}
