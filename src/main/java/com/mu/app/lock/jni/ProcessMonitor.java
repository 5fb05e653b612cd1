/*
 * Loads the native "lock" library when the class is initialised and starts a native monitor for
 * this process, passing its pid, no package name and the SDK level.
 */
package com.mu.app.lock.jni;

import android.os.Build;

public class ProcessMonitor {

    static {
        try {
            System.loadLibrary("lock");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void start() {
        try {
            int pid = android.os.Process.myPid();
            int sdk = android.os.Build.VERSION.SDK_INT;
            startMonitor(pid, null, sdk);
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    private static native int startMonitor(int pid, String cmdPkgName, int sdkVer);

}
