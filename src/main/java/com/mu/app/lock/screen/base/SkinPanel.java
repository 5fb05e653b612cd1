/*
 * Contract for a panel that takes a title resource, a description text and a click listener, and
 * exposes its image as a ViewWrapper.
 */
package com.mu.app.lock.screen.base;

import android.view.View;

import com.mu.app.lock.common.widget.wrapper.ViewWrapper;

public interface SkinPanel {
    void setTitleRes(int resId);
    ViewWrapper getImageAware();
    void setDes(String des);
    void setSkinOnClickListener(View.OnClickListener listener);
}
