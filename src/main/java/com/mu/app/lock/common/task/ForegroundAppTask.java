/*
 * Timer job that samples the app currently in the foreground and reports it to a Handler. Each
 * report is a message with arg1 = 1 and a Bundle holding "pkgName" and, when non-empty, "actName".
 * Below Lollipop it reads the whole component, giving both package and activity. From Lollipop on,
 * only the package name is fetched.
 */
package com.mu.app.lock.common.task;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mu.app.lock.TraceApplication;
import com.mu.app.lock.common.util2.PathUtils;
import com.mu.app.lock.common.util2.StringUtils;

import java.util.TimerTask;

public class ForegroundAppTask extends TimerTask {

    private Handler handler;
    private Context context;

    /**
     * These fields persist between runs. Below Lollipop, a null component resends the previous
     * values. On Lollipop and later, activityName is never assigned, so it stays empty and
     * "actName" is never added.
     */
    String activityName = "";
    String packageName = "";


    public ForegroundAppTask(Handler handler){
        this.handler = handler;
        context = TraceApplication.getInstance().getApplicationContext();
    }

    @Override
    public void run() {

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // old style

            ComponentName componentName = PathUtils.getForegroundComponent(context);
            if(componentName != null){

                activityName = componentName.getClassName();
                packageName = componentName.getPackageName();
            }
        }else{

            packageName = PathUtils.getForegroundPackage(context);
        }
        sendForegroundInfo();
    }

    private void sendForegroundInfo(){

        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        msg.arg1 = 1;
        bundle.putString("pkgName", packageName);

        if(StringUtils.isNotEmpty(activityName)){
            bundle.putString("actName", activityName);
        }

        msg.setData(bundle);

        handler.sendMessage(msg);
    }
}
