/*
 * Runs a sticky Android service. When it is created, it starts GuardBrotherService, scans pending
 * files, registers a LockStorage, schedules the upgrade alarm and starts the TimerManager top
 * monitor. Later start commands can carry a switch_on extra that starts or cancels the
 * TimerManager task, and each bind returns an AppMonitorImpl. onDestroy unregisters the storage
 * that onCreate registered.
 */
package com.mu.app.lock.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mu.app.lock.common.util.AlarmScheduler;
import com.mu.app.lock.common.util.PendingFileCache;
import com.mu.app.lock.common.lifecycle.TimerManager;
import com.mu.app.lock.service.monitor.impl.AppMonitorImpl;
import com.mu.app.lock.storage.receiver.LockStorage;

/**
 * 物流服务
 * 
 */
public class LogisticsService extends Service {

    private LockStorage storage;

    @Override
    public IBinder onBind(Intent intent) {
        // Creates a new AppMonitorImpl on each call.
        return new AppMonitorImpl();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GuardBrotherService.startForegroundGuard(this);
        startService(new Intent(this, GuardBrotherService.class));
        // 扫描未删除的文件
        PendingFileCache.getInstance().scanFiles();
        storage = new LockStorage(getApplicationContext());
        storage.register();
        // 定时升级服务
        AlarmScheduler.scheduleUpgradeAlarm();
        TimerManager.getInstance().startTopMonitor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 根据 switch_on 启动或取消计时器
        if (intent != null) {
            // The default 2 matches neither branch, so an intent without switch_on leaves the
            // monitor as it is.
            int switchOn = intent.getIntExtra("switch_on", 2);
            if (switchOn == 1) {
                TimerManager.getInstance().startTopMonitor();
            } else if (switchOn == 0) {
                TimerManager.getInstance().cancelTask();
            }
        }
        // With START_STICKY the system may restart the service with a null intent, which is why
        // intent is checked above.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
    	// storage is assigned only in onCreate, so this guard covers a destroy that comes before
    	// it.
    	if(storage != null){
    		storage.unregister();
    	}
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

}
