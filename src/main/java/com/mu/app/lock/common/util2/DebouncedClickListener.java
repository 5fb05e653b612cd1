/*
 * Drops clicks that arrive within intervalMs of the last accepted click and hands every other
 * click to onThrottledClick.
 */
package com.mu.app.lock.common.util2;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    protected final int intervalMs;
    protected long lastClickTime;

    public DebouncedClickListener() {
        this(300);
    }

    public DebouncedClickListener(int intervalMs) {
        super();
        this.intervalMs = intervalMs;
        // Starting at -intervalMs lets the first click through. For example, at uptime 0 with the
        // default of 300, 0 minus -300 gives 300, which is not below 300.
        this.lastClickTime = -intervalMs;
    }

    @Override
    public final void onClick(View view) {
        long now = SystemClock.uptimeMillis();
        if (now - this.lastClickTime < this.intervalMs) {
        	return;
        }
        
        this.lastClickTime = now;
        onThrottledClick(view);
    }

    public abstract void onThrottledClick(View view);
}
