package com.mu.app.lock.screen.base;

import com.mu.app.lock.m.TimeModel;

import java.util.List;

/**
 * Gets the whole list plus the selected model as a separate value.
 */
public interface TimeSelectionListener {
    void onTimeSelected(List<TimeModel> times, TimeModel selected);
}
