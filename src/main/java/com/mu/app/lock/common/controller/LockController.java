/*
 * Gives a lock screen its display flags and locked package, and turns each password entry into a
 * background check. onPasswordInput posts a Runnable to the given Handler. When that Runnable
 * runs, it builds a TopAppMonitorTask from the package name, the password, the same Handler and
 * TopAppMonitor's lock store, then hands the task to ExecutorManager's primary executor. Track,
 * shake and lock-type answers are read from AppSettings on every call, while the tip, logo and
 * background flags live in this instance.
 */
package com.mu.app.lock.common.controller;

import android.os.Handler;

import com.mu.app.lock.common.lifecycle.ExecutorManager;
import com.mu.app.lock.callback.FogSettings;
import com.mu.app.lock.common.lifecycle.TopAppMonitor;
import com.mu.app.lock.common.task.TopAppMonitorTask;
import com.mu.app.lock.common.util.AppSettings;

public class LockController  implements FogSettings{

    /**
     * All three flags start false. Only tipHidden has a setter here, so logoHidden and
     * backgroundHidden stay false for the life of this object.
     */
    private boolean tipHidden, logoHidden, backgroundHidden;
    private String packageName;
    private Handler handler;

    public LockController(Handler handler, String packageName){
        this.packageName = packageName;
        this.handler = handler;
    }

    @Override
    public boolean onPasswordInput( final String password) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                TopAppMonitorTask task;
                 task = new TopAppMonitorTask(packageName, password, handler, TopAppMonitor.getInstance().getLockStore());

                // 执行任务检查
                ExecutorManager.getInstance().executePrimary(task);
            }
        });

        // Returns false at once, because the check itself only starts later, when the Handler runs
        // the posted Runnable.
        return false;
    }

    @Override
    public boolean isTipHidden() {
        return tipHidden;
    }

    @Override
    public boolean isTrackHidden() {
        return AppSettings.isTraceSwitchOn();
    }

    @Override
    public boolean isLogoHidden() {
        return logoHidden;
    }

    @Override
    public boolean isShakeEnabled() {
        return AppSettings.isShakenSwitchOn();
    }

    @Override
    public boolean isBackgroundHidden() {
        return backgroundHidden;
    }

    @Override
    public String getLockedPackage() {
        return packageName;
    }

    @Override
    public int getLockType() {
        return AppSettings.getPwsModel();
    }

    public void setTipHidden(boolean tipHidden) {
        this.tipHidden = tipHidden;
    }
}
