/*
 * When run, calls onRefresh on the given LockCallback, on whatever thread runs the task.
 */
package com.mu.app.lock.common.task;

import com.mu.app.lock.callback.LockCallback;

public class RefreshTask implements Runnable {

    private LockCallback target;
    public RefreshTask(LockCallback target){
        this.target = target;
    }

    @Override
    public void run() {

        target.onRefresh();
    }
}
