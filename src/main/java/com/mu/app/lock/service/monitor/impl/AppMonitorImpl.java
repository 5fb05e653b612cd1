package com.mu.app.lock.service.monitor.impl;

import android.os.RemoteException;

import com.mu.app.lock.common.log.DebugLog;
import com.mu.app.lock.common.lifecycle.TopAppMonitor;
import com.mu.app.lock.common.util2.StringUtils;
import com.mu.app.lock.common.util.UpdateArgsBuilder;
import com.mu.app.lock.service.monitor.AppMonitor;
import com.mu.app.lock.store.StoreManager;
import com.mu.app.lock.store.StoreModels;

public class AppMonitorImpl extends AppMonitor.AppMonitorStub {

    public AppMonitorImpl() {
    }

    @Override
    public void addLock(String packageName) throws RemoteException {
        if (StringUtils.isNotEmpty(packageName)) {
            DebugLog.logMessage("AIDLAppMonitorImp add lock :   " + packageName);
            TopAppMonitor.getInstance().getLockStore().addLock(packageName, UpdateArgsBuilder.buildTmif(packageName));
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
            TopAppMonitor.getInstance().getLockStore().replaceLock(packageName, UpdateArgsBuilder.buildTmif(packageName));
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
        StoreManager.save(new StoreModels.BoolRecord(pkgName, success));
    }
}
