/*
 * Loads the installed-app list on a worker thread and hands it to a Handler. run waits for its
 * turn on the shared LoaderState, then reads stored rows with ist 1 from table 4. Only when there
 * are none does it scan PackageManager, saving each app's icon file and row, then a closing row
 * with lastStatus 200. The list goes out under "_appinfos", with arg1 1 for stored rows or a
 * failed scan and 2 for a fresh scan. After that the turn is given back and any waiters are woken.
 */
package com.mu.app.lock.common.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mu.app.lock.TraceApplication;
import com.mu.app.lock.common.lifecycle.LoaderState;
import com.mu.app.lock.common.log.DebugLog;
import com.mu.app.lock.layer.LogoUtils;
import com.mu.app.lock.common.util.PathHelper;
import com.mu.app.lock.common.util2.FileUtils;
import com.mu.app.lock.common.util2.IoUtils;
import com.mu.app.lock.common.util2.StringUtils;
import com.mu.app.lock.common.util.config.ConfigLoader;
import com.mu.app.lock.common.util.config.ConfigParser;
import com.mu.app.lock.m.Aif;
import com.mu.app.lock.storage.database.ContentResolverUtils;
import com.mu.app.lock.storage.database.DbOperations;
import com.mu.app.lock.storage.database.TableUris;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能 : 本地应用信息提取器,用于抽取本地所有应用的基本信息<br>
 * 描述 : 本地应用信息提取器,用于抽取本地所有应用的基本信息<br>
 */
public class AppInfoScanner implements Runnable {

    private LoaderState syncState;
    private Context context;
    private Handler handler;
    private int category;
    private int scanType;
    private List<Aif> appInfos;

    /**
     * 功能 : 本地应用信息提取器,用于抽取本地所有应用的基本信息<br>
     * 描述 : 本地应用信息提取器,用于抽取本地所有应用的基本信息<br>
     */
    public AppInfoScanner(Context context, LoaderState syncState,
                          Handler handler, int category, int type) {
        this.context = context;
        this.syncState = syncState;
        this.handler = handler;
        this.category = category;
        this.scanType = type;
        appInfos = new ArrayList<>();
    }

    @Override
    public void run() {
        // Takes the loading turn before any database work; notifyWaiters at the end gives it back,
        // so the two calls must stay paired.
        waitForTurn();
        DebugLog.logMessage("MyFragment wait after  " + category);
        boolean isStored = loadStoredAppInfos();
        // scanInstalledApps sends its own message, so only the stored branch sends here; arg1 1
        // marks a list read from the database.
        if (!isStored) {
            scanInstalledApps();
        } else {
            sendResult(1);
        }
        notifyWaiters();
    }

    private void sendResult(int lastStatus) {
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putSerializable("_appinfos", (Serializable) appInfos);
        msg.setData(data);
        msg.arg1 = lastStatus;
        handler.sendMessage(msg);
    }

    private void notifyWaiters() {
        DebugLog.logMessage("MyFragment notifyAllNew category  " + category);
        // Holds the same lock as waitForTurn. It wakes all waiting scanners only when one has set
        // pending, then clears loading so a woken thread's loop can exit and take the turn.
        synchronized (syncState.getLock()) {
            if (syncState.getPendingFlag().get()) {
                syncState.setPending(false);
                try {
                    syncState.getLock().notifyAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            syncState.setLoading(false);
        }
    }

    /** Waits while another scanner runs; the first one woken takes the turn, the others wait on. */
    private void waitForTurn() {
        synchronized (syncState.getLock()) {
            // A loop rather than a single wait, because every thread woken by notifyAll rechecks
            // loading; an interrupt is logged and the wait resumes.
            while (syncState.getLoadingFlag().get()) {
                try {
                    syncState.setPending(true);
                    DebugLog.logMessage("MyFragment wait category  " + category);
                    syncState.getLock().wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Set while the lock is still held, so no other thread can pass the loop between the
            // check and this set.
            syncState.setLoading(true);
        }
    }

    /**
     * 读取数据库中已安装应用的记录<br>
     *
     * @return 是否存在记录
     */
    private boolean loadStoredAppInfos() {
        Uri uri = TableUris.uriFor(4);
        String[] selectionArgs = new String[]{" 1 "};
        String sortOrder = "";
        // SQL sorts adt or apt ascending. With any scanType but 2, an app with apt 5 comes before
        // one with apt 6, and ties are ordered by an, then pn, descending.
        if (scanType == 2) {
            sortOrder = " adt , an DESC , pn  DESC ";
        } else {
            sortOrder = " apt , an DESC , pn  DESC ";
        }
        String selection = " ist = ? ";
        appInfos = ContentResolverUtils.query(new Aif(), TraceApplication
                        .getInstance().getApplicationContext(), uri, selection,
                selectionArgs, sortOrder);
        return appInfos.size() > 0;
    }

    /**
     * 获取本地已安装应用信息
     */
    private void scanInstalledApps() {
        try {
            ConfigParser appParser = ConfigLoader
                    .load("app_recomm.ini");
            ConfigParser addictParser = ConfigLoader
                    .load("addict_recomm.ini");
            PackageManager pm = context.getPackageManager();// 获取安装包管理对象
            // 这是一个获取已安装应用程序列表列表的方法，主要还是利用PackageManager这个类。 getInstalledPackages
            // 这个方法需要接受一个int参数，此处传递了0。实际上吧，这个参数是一些标志位，由于我们需要获得所有已安装应用程序列表，所以这个值传递一个0即可。
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            // With a null package list, nothing is saved and no message is sent from this method.
            if (packages != null) {

                for (PackageInfo p : packages) {
                    String packageName = p.packageName;
                    if ("com.mu.app.lock".equalsIgnoreCase(packageName)) { // 排除自己
                        continue;
                    }
                    Aif appinfo = new Aif();
                    appinfo.pn = packageName;
                    appinfo.an = p.applicationInfo.loadLabel(pm)
                            .toString();
                    appinfo.lgn = LogoUtils.getLogoFileName(appinfo.pn);

                    // Scanned apps are stored with ist 1, the value loadStoredAppInfos selects, so
                    // the next run reads them back instead of scanning.
                    appinfo.ist = 1;
                    Drawable icon = p.applicationInfo.loadIcon(pm);

                    // 判断是系统应用还是第三方应用
                    boolean isUserApp = (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
                    int type = readRecommendLevel(isUserApp, appParser,
                            appinfo.pn);
                    int addictType = readRecommendLevel(isUserApp, addictParser, appinfo.pn);

                    appinfo.apt = type;
                    appinfo.adt = addictType;

                    String path = PathHelper.getLogoPath(appinfo.lgn);
                    // saveIcon writes only when no file exists at the path, so each logo path is
                    // written once.
                    saveIcon(icon, path);

                    // Each row is saved as soon as its app is read, so rows saved before an
                    // exception stay in the table.
                    saveAppInfo(appinfo);
                    appInfos.add(appinfo);
                }
                // arg1 2 marks a freshly scanned list; it is sent before the closing row is saved.
                sendResult(2);
                // A row holding only lastStatus 200 is saved after every app; AppListRefresher
                // ends its run with the same row.
                Aif lastApp = new Aif();
                lastApp.lastStatus = 200;
                saveAppInfo(lastApp);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // The apps saved so far still reach the list.
            sendResult(1);
        }
    }

    /**
     * Starts at 5 for apps without FLAG_SYSTEM and 6 for system apps. The package's ini value
     * replaces it only when that value is non-empty and all digits. Example: a user app whose
     * entry is "3" gets 3, while one with "abc" or no entry keeps 5. A digit string too long for
     * int fails parseInt, which is caught, and the default stays.
     */
    private int readRecommendLevel(boolean isUserApp, ConfigParser parser,
                                   String pn) {

        int level = 6;
        if (isUserApp) { // 非系统应用
            level = 5;
        }
        if (null != parser) {
            String value = parser.getValue(pn);
            if (StringUtils.isNotEmpty(value)
                    && StringUtils.isDigits(value)) {
                try {
                    level = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        DebugLog.logMessage("IniFirstReader type = " + level
                + "    pkg  =  " + pn);
        return level;
    }

    private void saveIcon(Drawable d, String path) {
        if (!FileUtils.isFile(path)) {
            synchronized (this) {
                IoUtils.saveBitmap(AppListRefresher.toBitmap(d), path);
            }
        }
    }

    private void saveAppInfo(Aif app) {
        DbOperations.saveRecord(app, 4, false);
    }
}
