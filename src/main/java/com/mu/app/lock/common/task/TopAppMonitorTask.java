/*
 * Verifies a password for a package and reports the outcome through PasswordChecker. run calls
 * acquire on the ModelRegistry and takes its ReentrantLock, then checks the password. On success
 * it updates the registry's entries for the package, then sends the result; any exception sends
 * false. finally unlocks, then calls release.
 */
package com.mu.app.lock.common.task;

import android.os.Handler;

import com.mu.app.lock.common.lifecycle.ModelRegistry;
import com.mu.app.lock.common.log.DebugLog;
import com.mu.app.lock.common.util.DateUtils;
import com.mu.app.lock.common.util.PasswordChecker;
import com.mu.app.lock.m.Tmif;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 功能 : 最新获取用户操作进程的吐丝<br>
 * 描述 : 最新获取用户操作进程的吐丝<br>
 */
public class TopAppMonitorTask implements Runnable {

    private PasswordChecker checker;
    private ModelRegistry lockHost;
    private String packageName;

    public TopAppMonitorTask(String packageName, String password, Handler handler,
                             ModelRegistry lockHost) {
        this.checker = new PasswordChecker(password, handler);
        this.lockHost = lockHost;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        ReentrantLock lock = lockHost.getLock();
        try {
            boolean pass;
            lockHost.acquire();
            // isLocked only feeds a log line; lock() below still blocks until the holder unlocks.
            if (lock.isLocked()) {
                DebugLog.logMessage("TopAppMonitor12  islocker");
            }
            lock.lock();

            pass = checker.verifyPassword();

            if (pass) {
                recordAppUsage();
            }
            checker.sendResult(pass);

        } catch (Exception e) {
            checker.sendResult(false);
        } finally {
            DebugLog.logMessage("TopAppMonitor22  unlocker1234");
            try {
                // Wrapped because an exception before lock() means this thread does not hold the
                // lock, and unlock then throws IllegalMonitorStateException.
                lock.unlock();
            } catch (Exception e) {
                e.printStackTrace();
            }
            lockHost.release();
        }

    }

    private void recordAppUsage() {
        long currentTime = DateUtils.currentTimeMillis();
        // The two checks are independent. A package for which both hasReady and hasLoading hold
        // gets a failed entry with sot and st 0, and also a paused entry with st set to now.
        if (lockHost.hasReady(packageName)) {
            Tmif info = new Tmif();
            info.pn = packageName;
            info.sot = 0L;
            info.st = 0L;
            lockHost.putFailed(packageName, info);
        }
        if (lockHost.hasLoading(packageName)) {
            Tmif info = new Tmif();
            info.pn = packageName;
            info.st = currentTime;
            lockHost.putPaused(packageName, info);
        }
    }

}
