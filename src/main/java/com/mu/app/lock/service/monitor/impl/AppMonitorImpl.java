package com.mu.app.lock.service.monitor.impl;

import android.os.RemoteException;

import com.mu.app.lock.common.log.LogUtils;
import com.mu.app.lock.common.lifecycle.TopAppMonitor;
import com.mu.app.lock.common.util2.StringUtils;
import com.mu.app.lock.common.util.PackageUtils;
import com.mu.app.lock.event.EventDispatcher;
import com.mu.app.lock.event.Events;
import com.mu.app.lock.service.monitor.AppMonitor;

public class AppMonitorImpl extends AppMonitor.AppMonitorStub {

    public AppMonitorImpl() {
    }

    @Override
    public void addLock(String packageName) throws RemoteException {
        if (StringUtils.isNotEmpty(packageName)) {
            LogUtils.log("AIDLAppMonitorImp add lock :   " + packageName);
            TopAppMonitor.getInstance().getLockStore().addLock(packageName, PackageUtils.lookup(packageName));
        }
    }

    @Override
    public void removeLock(String packageName) throws RemoteException {
        if (StringUtils.isNotEmpty(packageName)) {
            TopAppMonitor.getInstance().getLockStore().removeLock(packageName);
        }
    }

    @Override
    public void replaceLock(String packageName) throws RemoteException {
        if (StringUtils.isNotEmpty(packageName)) {
            TopAppMonitor.getInstance().getLockStore().replaceLock(packageName, PackageUtils.lookup(packageName));
        }
    }

    @Override
    public void clearLock(String packageName) throws RemoteException {
        if (StringUtils.isNotEmpty(packageName)) {
            TopAppMonitor.getInstance().getLockStore().clearLock(packageName);
        }
    }


    @Override
    public void setMode(int mode) throws RemoteException {
        TopAppMonitor.getInstance().getLockStore().setMode(mode);
    }

    @Override
    public void setModeWithTime(int mode, long timeLimit) throws RemoteException {
        TopAppMonitor.getInstance().getLockStore().setModeWithTime(mode, timeLimit);
    }

    @Override
    public void onAppEvent(String currApp, int batteryLevel) throws RemoteException {
    }

    @Override
    public void postAppEvent(String pkgName, boolean success) throws RemoteException {
        EventDispatcher.post(new Events.AppEvent(pkgName, success));
    }
}
