/*
 * Requests the app list through AifObserverManager and hands the result from a Handler to an
 * AppsLoadedListener. In mode 1 it then prompts for usage-access permission, and the dialog's
 * confirm button opens the system setting. A request made while DataLoader is busy, or a message
 * with arg1 2, sets pending; AppsObserver then re-issues the request on the next change of the
 * watched Uri. The owner must call registerObserver and unregisterObserver for that path to work.
 */
package com.mu.app.lock.ui.usage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import com.mu.app.lock.R;
import com.mu.app.lock.common.lifecycle.AifObserverManager;
import com.mu.app.lock.common.lifecycle.DataLoader;
import com.mu.app.lock.common.util.AppPrefs;
import com.mu.app.lock.common.util2.UsageAccessUtils;
import com.mu.app.lock.common.widget.popup.TextDialog;
import com.mu.app.lock.m.Aif;
import com.mu.app.lock.storage.database.TableUris;
import com.mu.app.lock.ui.contract.callback.AppsLoadedListener;

import java.util.List;

public class UsageAccessPresenter implements View.OnClickListener{
    private AppsLoadedListener listener;
    private Handler handler;

    private TextDialog dialog;
    private Context context;
    /**
     * Set when a request is deferred; AppsObserver consumes it on the next content change.
     */
    private boolean pending;
    private AppsObserver observer;
    private int mode;

    public UsageAccessPresenter(AppsLoadedListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        initHandler();
    }

    /**
     * Leaves context null, so showUsageDialog returns without showing anything.
     */
    public UsageAccessPresenter(AppsLoadedListener listener) {
        this.listener = listener;
        initHandler();
    }

    private void initHandler(){
        // Also given to AppsObserver, and ContentObserver delivers onChange through it, so pending
        // and mode are read and written on this handler's thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.arg1){
                    case 1:
                        // A null list skips the listener, but the mode-1 permission prompt is
                        // still checked.
                        List<Aif> cached = (List<Aif>)msg.getData().getSerializable("_appinfos");
                        if (null != cached)
                            listener.onAppsLoaded(cached);
                        if (mode == 1){
                            showUsageDialog();
                        }
                        break;
                    case 2:
                        pending = true;
                        break;
                }
            }
        };

        observer = new AppsObserver(handler);
    }

    /**
     * Mode 2 asks for a refresh and any other mode for a sync; either result returns through
     * handler.
     */
    public void setMode(int m) {
        mode = m;
        if (DataLoader.getInstance().isLoading()) {
            // reload once the running load reports a change
            pending = true;
        } else {
            if (mode == 2) {
                AifObserverManager.requestRefresh(handler, mode);
            } else {
                AifObserverManager.requestSync(handler, mode);
            }
        }
    }

    private void showUsageDialog() {
        if (null == context) {
            return;
        }

        // Shown only while the permission is missing; the dialog is built once and reused on later
        // calls.
        if (!UsageAccessUtils.hasUsageStatsPermission(context)) {
            if (null == dialog) {
                dialog = new TextDialog(context, R.style.dialog1);
                Resources res = context.getResources();
                dialog.setTitle(res.getString(R.string.dialog_usage_title));
                dialog.setContent(res.getString(R.string.dialog_usage_content));
                dialog.setCanceledOnTouchOutside(false);
                dialog.setSureListener(this);
                dialog.setCancelListener(this);
            }

            AppPrefs.resetUsageFirstShown();
            dialog.setWidth(0).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss; only the confirm button goes on to open the settings screen.
        switch (v.getId()) {
            case R.id.text_dialog_sure:
                dialog.dismiss();
                openUsageSettings();
                break;
            case R.id.text_dialog_cancel:
                dialog.dismiss();
                break;
        }
    }

    private void openUsageSettings() {
        try {
            // Starts only when the setting screen is reported available; any exception from the
            // launch is caught and printed.
            if (UsageAccessUtils.isUsageAccessSettingAvailable(context)) {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                context.startActivity(intent);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    class AppsObserver extends ContentObserver {

        public AppsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Changes are ignored unless a request is pending; a loader still marked as loading is
            // cleared before the request is issued again.
            if (pending) {
                if (DataLoader.getInstance().isLoading()) {
                    DataLoader.getInstance().clearLoading();
                }
                pending = false;
                if (mode == 2) {
                    AifObserverManager.requestRefresh(handler, mode);
                } else {
                    AifObserverManager.requestSync(handler, mode);
                }
            }
        }
    }

    public void registerObserver(Context c) {
        // Watches TableUris.uriFor(4) and, because notifyForDescendants is true, every Uri under
        // it.
        c.getContentResolver().registerContentObserver(
                TableUris.uriFor(4), true, observer);
    }

    public void unregisterObserver(Context c) {
        c.getContentResolver().unregisterContentObserver(observer);
    }
}
