package com.mu.app.lock.storage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mu.app.lock.common.lifecycle.ExecutorManager;
import com.mu.app.lock.storage.task.DailyStatTask;

public class UpgradeReceiver {

    private Context context;

    private BroadcastReceiver receiver;

    public UpgradeReceiver(Context context) {
        this.context = context;
        initReceiver();
    }

    private void initReceiver(){
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    if ("com.itrace.receive.a_upgrade_tdlinfo".equalsIgnoreCase(action)) {
                        ExecutorManager.getInstance().executePrimary(new DailyStatTask());
                    } else if ("com.itrace.receive.a_monitor_topact".equals(action)) {

                    }
                }
            };
        }
        registerReceiver();
    }

    private void registerReceiver() {
        if (receiver != null && context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.itrace.receive.a_upgrade_tdlinfo");
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregister() {
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
