/*
 * Brings the stored app table in line with what is installed now. run loads every stored row from
 * table 4 and scans PackageManager into newAppInfos and packageNames. It then walks the stored
 * rows: a package seen again is removed from packageNames and, if its ist is 2, handed to
 * AppInfoTask(1, 1, pn). A package no longer installed with ist 1 goes to AppInfoTask(2, 2, pn).
 * Scanned apps still left in packageNames are saved as new rows, followed by a closing row with
 * lastStatus 200.
 */
package com.mu.app.lock.common.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.mu.app.lock.TraceApplication;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 功能 : 应用列表刷新任务<br>
 * 描述 : 应用列表刷新任务<br>
 */
public class AppListRefresher implements Runnable {

    private Context context;
    private List<Aif> appInfos;
    private List<Aif> newAppInfos;
    /**
     * Holds names from the current scan. Each name matched to a stored row is removed, so after
     * the first loop only apps new to the table remain.
     */
    private List<String> packageNames;

    public AppListRefresher() {
        this.context = TraceApplication.getInstance().getApplicationContext();
        appInfos = new ArrayList<Aif>();
        newAppInfos = new ArrayList<Aif>();
        packageNames = new ArrayList<String>();
    }

    @Override
    public void run() {
        // Both steps must finish before the comparison below, which consumes packageNames.
        loadAppInfos();
        scanInstalledApps();
        try {
            int size = 0;
            if (null != appInfos && appInfos.size() > 0) {
                size = appInfos.size();
                for (int i = 0; i < size; i++) {
                    Aif r = appInfos.get(i);
                    // Example: stored rows a and b have ist 1, and the scan finds a and c. a is
                    // removed from packageNames and left as it is, b goes to AppInfoTask(2, 2, b),
                    // and c stays in packageNames for the second loop to save.
                    if (packageNames.contains(r.pn)) {
                        //packageNames存放本次扫描到的已安装应用列表，而appInfos为数据库存放的程序记录，
                        // 处理上次标记为卸载而本次扫描到的应用
                        packageNames.remove(r.pn);
                        if (r.ist == 2) {
                            // AppInfoTask is run on this thread, so each update finishes before
                            // the next row is checked.
                            new AppInfoTask(1, 1, r.pn).run();
                        }
                    } else {
                        //packageNames中未扫到的应用列表，将其由安装状态置为不安装状态
                        if (r.ist == 1) {
                            new AppInfoTask(2, 2, r.pn).run();
                        }
                    }
                }
            }
            if (null != newAppInfos && newAppInfos.size() > 0) {
                size = newAppInfos.size();
                for (int i = 0; i < size; i++) {
                    Aif r = newAppInfos.get(i);
                    if (null != r) {
                        //该应用存在于packageNames中，即存在于已安装应用中，
                        //则将其存入新的安装应用数据库
                        if (packageNames.contains(r.pn)) {
                            // Apps already stored are not saved again here, so their stored an,
                            // apt, adt and lgn keep their old values.
                            saveAppInfo(r);
                        }
                    }
                }
            }
            // Written whenever nothing above threw, even when both lists are empty.
            Aif lastApp = new Aif();
            lastApp.lastStatus = 200;
            saveAppInfo(lastApp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadAppInfos() {
        // No selection is given, so rows of every ist value are read, unlike AppInfoScanner, which
        // reads ist 1 only.
        Uri uri = TableUris.uriFor(4);
        appInfos = ContentResolverUtils.query(new Aif(), TraceApplication
                        .getInstance().getApplicationContext(), uri, null, null,
                null);
    }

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
            // Returning here leaves packageNames empty, so every stored row with ist 1 is then
            // passed to AppInfoTask(2, 2, pn).
            if (packages == null) {
                return;
            }

            for (PackageInfo p : packages) {
                String packageName = p.packageName;
                if ("com.mu.app.lock".equalsIgnoreCase(packageName)) { // 排除自己
                    continue;
                }
                Aif appinfo = new Aif();
                appinfo.pn = packageName;
                appinfo.an = p.applicationInfo.loadLabel(pm).toString();
                appinfo.lgn = LogoUtils.getLogoFileName(appinfo.pn);

                appinfo.ist = 1;

                Drawable icon = p.applicationInfo.loadIcon(pm);

                // 判断是系统应用还是第三方应用
                boolean isUserApp = (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
                int type = readRecommendLevel(isUserApp, appParser, appinfo.pn);
                int addictType = readRecommendLevel(isUserApp, addictParser, appinfo.pn);

                appinfo.apt = type;
                appinfo.adt = addictType;

                String path = PathHelper.getLogoPath(appinfo.lgn);
                // Runs for every installed package, stored or not; an existing icon file is never
                // overwritten.
                saveIcon(icon, path);

                newAppInfos.add(appinfo);
                packageNames.add(appinfo.pn);
                DebugLog.logMessage("updateappinfo pn =  "
                        + appinfo.pn + "   ;  an  =  "
                        + appinfo.an);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A scan cut short misses installed apps, so no stored app is marked uninstalled.
            appInfos = null;
        }
    }

    /**
     * Uses the same rule as AppInfoScanner's copy: 5 for non-system apps, 6 for system apps,
     * replaced by an all-digit ini value for the package. This copy does not log.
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

        return level;
    }

    private void saveIcon(Drawable d, String path) {
        // The bitmap is drawn on every call; only the file write depends on the check.
        Bitmap bitmap = toBitmap(d);

        if (!FileUtils.isFile(path)) {
            synchronized (this) {
                IoUtils.saveBitmap(bitmap, path);
            }
        }
    }

    /** Draws any icon, adaptive or not, into a bitmap of its own size. */
    static Bitmap toBitmap(Drawable d) {
        // Package-private and static, so AppInfoScanner can reuse it without an instance.
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(),
                d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw; a drawable's bounds start empty, so it would otherwise
        // draw nothing.
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);
        return bitmap;
    }

    private void saveAppInfo(Aif app) {
        DbOperations.saveRecord(app, 4, false);
    }
}
