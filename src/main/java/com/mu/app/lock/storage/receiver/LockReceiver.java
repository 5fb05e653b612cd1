package com.mu.app.lock.storage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mu.app.lock.common.lifecycle.ExecutorManager;
import com.mu.app.lock.common.IdGenerator;
import com.mu.app.lock.common.log.DebugLog;
import com.mu.app.lock.common.lifecycle.TimerManager;
import com.mu.app.lock.common.lifecycle.TimestampHolder;
import com.mu.app.lock.common.lifecycle.TopAppMonitor;
import com.mu.app.lock.common.task.AppInfoTask;
import com.mu.app.lock.common.util2.StringUtils;
import com.mu.app.lock.common.util.AppPrefs;
import com.mu.app.lock.common.util.DateUtils;
import com.mu.app.lock.m.Tlif;
import com.mu.app.lock.storage.database.DbOperations;

public class LockReceiver {

    private Context context;

    private BroadcastReceiver screenReceiver;
    private BroadcastReceiver packageReceiver;

    public LockReceiver(Context context) {
        this.context = context;
        initReceivers();
    }

    private void initReceivers() {
        if (screenReceiver == null) {
            screenReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    DebugLog.logMessage("LockBroadcastReceiver  action = " + action);
                    //screen on record light timestamp
                    if (Intent.ACTION_SCREEN_ON.equalsIgnoreCase(action)) {
                        Tlif tlif = createLockInfo();
                        DbOperations.saveLock(tlif);
                        TimestampHolder.getInstance().setTimestamp(tlif.lightTime);

                        TimerManager.getInstance().startTopMonitor();
                        TopAppMonitor.getInstance().updateSessionTime();
                    } else if (Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(action)) {
                        //record lock time
                        DbOperations.updateLockDuration(TimestampHolder.getInstance().getTimestamp());

                        AppPrefs.setLockTimes(AppPrefs.getLockTimes() + 1);

                        //set time for detail
                        TopAppMonitor.getInstance().getLockStore().setLockTime(DateUtils.currentTimeMillis());
                        //record detail
                        TopAppMonitor.getInstance().recordSessionOpen();
                        TopAppMonitor.getInstance().resetLockStore();

                        TimerManager.getInstance().cancelTask();
                    }
                }
            };
        }

        if (packageReceiver == null) {
            packageReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    DebugLog.logMessage("LockBroadcastReceiver  action = " + action);
                    //queue an app info task when a package is added or removed
                    if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action)) {
                        String pkg = intent.getDataString();
                        onPackageChanged(1, 1, pkg);
                    } else if (Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(action)) {
                        String pkg = intent.getDataString();
                        onPackageChanged(2, 2, pkg);
                    }
                }
            };
        }

        registerReceivers();
    }

    private void registerReceivers() {
        if (context != null) {
            if (screenReceiver != null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                context.registerReceiver(screenReceiver, filter);
            }

            if (packageReceiver != null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                filter.addDataScheme("package");
                context.registerReceiver(packageReceiver, filter);
            }
        }
    }

    public void unregisterReceivers() {
        if (context != null) {
            if (screenReceiver != null)
                context.unregisterReceiver(screenReceiver);
            if (packageReceiver != null)
                context.unregisterReceiver(packageReceiver);
        }
    }

    private Tlif createLockInfo() {
        Tlif info = new Tlif();
        info.lightTime = DateUtils.currentTimeMillis();
        info.day = DateUtils.getDayOfMonth();
        info.month = DateUtils.getMonth();
        info.year = DateUtils.getYear();
        int count = AppPrefs.getLockTimes();

        info.id = IdGenerator.composeId(info.year, info.month, info.day, count);
        return info;
    }

    // strips the "package:" prefix from the intent data before queuing the task
    private void onPackageChanged(int installStatus, int index, String packageName) {
        if (StringUtils.isNotEmpty(packageName)) {
            packageName = packageName.trim().replace("package:", "");
            AppInfoTask task = new AppInfoTask(installStatus, index, packageName);
            ExecutorManager.getInstance().executePrimary(task);
        }
    }
}
