/*
 * Gives static access to the application Context through TraceApplication.getInstance(), for code
 * that has no Context of its own.
 */
package com.mu.app.lock.common.util2;

import android.content.Context;

import com.mu.app.lock.TraceApplication;

public class AppContextHolder {

    public static Context getAppContext(){
        return TraceApplication.getInstance().getApplicationContext();
    }

}
