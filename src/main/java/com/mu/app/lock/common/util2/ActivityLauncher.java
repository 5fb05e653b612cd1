package com.mu.app.lock.common.util2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.mu.app.lock.activity.FogActivity;

public class ActivityLauncher {
	/**
	 * A null context or class is ignored silently. NEW_TASK lets this run from a non-Activity
	 * context such as the application or a service.
	 */
	public final static void startActivity(Context context, Class<?> activity) {
		if (context != null && activity != null) {
			Intent intent = new Intent();
			intent.setClass(context, activity);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Sends the package as "fog_pkg" and the caller tag as "fog_FROM". A null context or a null or
	 * empty package starts nothing.
	 */
	public final static void startFogActivity(Context context, String pkgName,
			int from) {
		if (context != null && StringUtils.isNotEmpty(pkgName)) {
			Intent intent = new Intent();
			intent.setClass(context, FogActivity.class);
			intent.putExtra("fog_pkg", pkgName);
			intent.putExtra("fog_FROM", from);
			// CLEAR_TASK exists only from API 11, so older devices get the same flags without it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			} else {
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			}

			context.startActivity(intent);
		}
	}
}
