/*
 * Receives the loaded Aif list; UsageAccessPresenter calls it from its Handler.
 */
package com.mu.app.lock.ui.contract.callback;

import com.mu.app.lock.m.Aif;

import java.util.List;

public interface AppsLoadedListener {
    void onAppsLoaded(List<Aif> records);
}
