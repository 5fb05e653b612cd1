/*
 * Reads an icon bitmap from disk. When one is read, it stores the bitmap on the request and posts
 * an ImageLoadTask to the handler's thread. The read holds the ReentrantLock that the request's
 * LoaderState returns for this path.
 */
package com.mu.app.lock.common.task;

import android.graphics.Bitmap;
import android.os.Handler;

import com.mu.app.lock.common.lifecycle.LoaderState;
import com.mu.app.lock.common.model.AppInfo;
import com.mu.app.lock.common.util2.IoUtils;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 功能 : 图标加载任务<br>
 * 描述 : 图标加载任务<br>
 */
public class IconLoadTask implements Runnable {

    private String path;
    private LoaderState syncState;
    private ReentrantLock lock;
    private Handler handler;
    private AppInfo request;

    /**
     * 功能 : 图标加载任务<br>
     * 描述 : 图标加载任务<br>
     */
    public IconLoadTask(String path, Handler handler, AppInfo request) {
        this.path = path;
        this.syncState = request.state;
        this.request = request;
        this.handler = handler;
    }

    @Override
    public void run() {
        lock = syncState.getLockFor(path);
        Bitmap icon = null;
        lock.lock();
        try {
            icon = IoUtils.readBitmap(path);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Released in finally, so a failed read never leaves the path locked.
            lock.unlock();
        }

        // A null bitmap posts nothing and leaves request.icon as it was.
        if (icon != null) {
            request.icon = icon;
            ImageLoadTask task = new ImageLoadTask(request);
            handler.post(task);
        }
    }

}
