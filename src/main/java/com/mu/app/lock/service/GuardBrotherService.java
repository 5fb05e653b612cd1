/*
 * Puts a service in the foreground with a minimum-priority notification built through reflection,
 * then stops it at once; onDestroy removes the notification with stopForeground(true).
 * startForegroundGuard takes any service and silently does nothing if the icon, the builder or
 * startForeground fails.
 */
package com.mu.app.lock.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.mu.app.lock.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class GuardBrotherService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundGuard(this);
        // Stops right after going foreground, so the service does not keep running past its
        // creation.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

    public static void startForegroundGuard(Service service) {
        try {
            // getDrawable throws when the resource is missing, and the empty catch swallows that,
            // so no notification is shown.
            if (service != null && service.getResources().getDrawable(R.drawable.mu) != null) {
                Notification notification = buildNotification(service,
                        R.drawable.mu);
                if (notification != null) {
                    // 200 is the notification id passed to startForeground.
                    service.startForeground(200, notification);
                }
            }
        } catch (Exception e) {
        }
    }

    /** 通过反射构建一个最低优先级的通知，失败时返回 null */
    public static Notification buildNotification(Context c, int smallIconResId) {
        Notification notification = null;
        Class<?> notificationBuilderClass;
        try {
            notificationBuilderClass = Class.forName("android.app.Notification$Builder");
            Constructor<?> notificationBuilderConstructor = notificationBuilderClass
                    .getDeclaredConstructor(Context.class);
            notificationBuilderConstructor.setAccessible(true);
            Object notificationBuilder = notificationBuilderConstructor
                    .newInstance(c);
            // getDeclaredMethod finds only methods declared on Notification.Builder itself; if any
            // lookup fails, the catch makes the method return null.
            Method setSmallIconMethod = notificationBuilderClass.getDeclaredMethod("setSmallIcon", int.class);

            Method setTickerMethod = notificationBuilderClass.getDeclaredMethod("setTicker", CharSequence.class);
            Method setAutoCancelMethod = notificationBuilderClass.getDeclaredMethod("setAutoCancel", boolean.class);
            Method getNotificationMethod = notificationBuilderClass.getDeclaredMethod("getNotification");
            Method setPriorityMethod = notificationBuilderClass.getDeclaredMethod("setPriority", int.class);
            Method setWhenMethod = notificationBuilderClass.getDeclaredMethod("setWhen", long.class);

            setSmallIconMethod.invoke(notificationBuilder, smallIconResId);

            setTickerMethod.invoke(notificationBuilder, "");
            setAutoCancelMethod.invoke(notificationBuilder, true);
            setPriorityMethod.invoke(notificationBuilder, Notification.PRIORITY_MIN);
            // invoke widens the boxed int 0 to the long parameter of setWhen.
            setWhenMethod.invoke(notificationBuilder, 0);

            notification = (Notification) getNotificationMethod
                    .invoke(notificationBuilder);
            // Replaces every flag set by the builder with FLAG_AUTO_CANCEL alone.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        } catch (Exception ex) {
            notification = null;
        }
        return notification;
    }
}
