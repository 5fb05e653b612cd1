package com.mu.app.lock.common.util2;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.mu.app.lock.common.util.DateUtils;

import java.util.List;

/**
 * Finds the app in the foreground: the top task's component before API 21, the package of the
 * last move to the foreground in the usage events from API 21.
 */
public class PathUtils {

	/** How far back the usage events are read. */
	private static final long EVENT_WINDOW = 10 * 1000L;

	@SuppressWarnings("deprecation")
	public static ComponentName getForegroundComponent(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return null;
		}
		return tasks.get(0).topActivity;
	}

	/**
	 * Returns null when no app came to the foreground lately, or without usage access.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static String getForegroundPackage(Context context) {
		UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
		long now = DateUtils.currentTimeMillis();
		UsageEvents events = usm.queryEvents(now - EVENT_WINDOW, now);
		String pkg = null;
		UsageEvents.Event event = new UsageEvents.Event();
		while (events != null && events.hasNextEvent()) {
			events.getNextEvent(event);
			if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
				pkg = event.getPackageName();
			}
		}
		return pkg;
	}
}
