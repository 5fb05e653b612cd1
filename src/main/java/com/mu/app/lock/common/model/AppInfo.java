/*
 * Holds one item's loading data: a content hash, a lifecycle state, the loaded bitmap, the target
 * view, a callback and a source path, all as public mutable fields.
 */
package com.mu.app.lock.common.model;

import android.graphics.Bitmap;

import com.mu.app.lock.listener.ImageLoadCallback;
import com.mu.app.lock.common.lifecycle.LoaderState;
import com.mu.app.lock.common.widget.wrapper.ViewWrapper;

public class AppInfo {
    public ImageLoadCallback callback;
    public String hash;
    public LoaderState state;
    public Bitmap icon;
    public ViewWrapper view;

    public String path;
}
