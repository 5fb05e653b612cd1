/*
 * Checks whether the app may read usage statistics and whether the system offers a settings screen
 * to grant that access.
 */
package com.mu.app.lock.common.util2;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;

public class UsageAccessUtils {
    @SuppressLint("NewApi")
    public static final boolean hasUsageStatsPermission(final Context ctx) {
        boolean hasPermission = true;
        if (ctx != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Android 5.0 and later: check the usage stats app op
                hasPermission = false;
                try {
                    final PackageManager packageManager = ctx.getPackageManager();
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(),
                            0);
                    AppOpsManager appOpsManager = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
                    int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                            applicationInfo.uid, applicationInfo.packageName);
                    hasPermission = (mode == AppOpsManager.MODE_ALLOWED);
                } catch (final PackageManager.NameNotFoundException ignore) {
                } catch (final RuntimeException unexpectedException) {
                    unexpectedException.printStackTrace();
                }
            }
        }
        return hasPermission;
    }

    /**
     * Returns true when at least one activity resolves the usage access settings action. A null
     * ctx or any exception during the lookup gives false.
     */
    public static boolean isUsageAccessSettingAvailable(Context ctx) {
        boolean result = false;
        Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        try {
            List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(intent, 0);
            if (list.size() > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
