/*
 * Offers small system helpers: a short vibration and the default display, which is read through
 * TraceApplication's application context.
 */
package com.mu.app.lock.common.util2;

import android.content.Context;
import android.os.Vibrator;
import android.view.Display;
import android.view.WindowManager;

import com.mu.app.lock.TraceApplication;

public class SystemUtils {

    /**
     * 触动
     *
     * @param context context
     */
    public static void vibrate(Context context) {
        try {
            // A null context, a missing service or a denied permission throws; the exception is
            // caught and printed, so no vibration happens.
            final Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Duration is in milliseconds.
            vib.vibrate(300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Display getDefaultDisplay(){
        WindowManager wm = (WindowManager) TraceApplication.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }


}
