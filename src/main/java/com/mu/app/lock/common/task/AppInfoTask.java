/*
 * Records the install status of one package in the app-info table (URI index 4). If a row for the
 * package exists, run rewrites only its ist column with installStatus. If no row exists and index
 * is 1, it builds a new Aif from PackageManager: label, logo file name, two recommendation types
 * read from app_recomm.ini and addict_recomm.ini, and the icon saved as a bitmap file. When no row
 * exists and index is anything else, nothing is written.
 */
package com.mu.app.lock.common.task;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.mu.app.lock.TraceApplication;
import com.mu.app.lock.layer.LogoUtils;
import com.mu.app.lock.common.util.PathHelper;
import com.mu.app.lock.common.util.config.ConfigLoader;
import com.mu.app.lock.common.util.config.ConfigParser;
import com.mu.app.lock.common.util2.FileUtils;
import com.mu.app.lock.common.util2.IoUtils;
import com.mu.app.lock.common.util2.StringUtils;
import com.mu.app.lock.m.Aif;
import com.mu.app.lock.m.UpdatedArgs;
import com.mu.app.lock.storage.database.ContentResolverUtils;
import com.mu.app.lock.storage.database.DbOperations;
import com.mu.app.lock.storage.database.TableUris;
import com.mu.app.lock.storage.task.UpdateTask;

import java.util.List;

/**
 * Update app info if has already existed,
 * otherwise save app info when index is 1
 */

public class AppInfoTask implements Runnable {

    private final String packageName;
    private final int installStatus;
    private final int index;
    private final Context context;

    public AppInfoTask(int installStatus, int index, String packageName){
        this.index = index;
        this.installStatus = installStatus;
        this.packageName = packageName;
        context = TraceApplication.getInstance().getApplicationContext();
    }

    @Override
    public void run() {
        saveAppInfo();
    }

    private void saveAppInfo(){
        String selection = " pn = ? ";
        // trim() drops surrounding spaces before matching on pn, and a null packageName throws a
        // NullPointerException here before any query runs.
        String[] selectionArgs = new String[]{packageName.trim()};

        Uri uri = TableUris.uriFor(4);
        List<Aif> list = ContentResolverUtils.query(new Aif(), TraceApplication.getInstance().getApplicationContext(),
                uri, selection, selectionArgs, null);
        if(list != null && list.size() > 0){
            // Only the first matching row is examined. Setting ist on it changes the object in
            // memory only; the database change comes from the ContentValues built below.
            Aif appRecord = list.get(0);
            if(appRecord != null){
                appRecord.ist = installStatus;
                // update row
                UpdatedArgs uargs = new UpdatedArgs();
                uargs.selection = selection;
                uargs.selectionArgs = selectionArgs;
                ContentValues vals = new ContentValues();
                vals.put("ist", installStatus);
                uargs.contentValues = vals;
                // run() is called directly, so the update finishes on this task's thread before
                // saveAppInfo returns.
                new UpdateTask(uargs, context, 4).run();
            }
        }else if(index == 1) {
            loadAppInfo();
        }
    }

    private void loadAppInfo(){

        try {
            String appRecomm = "app_recomm.ini";
            String addictRecomm = "addict_recomm.ini";

            ConfigParser appParser = ConfigLoader.load(appRecomm);
            ConfigParser addictParser = ConfigLoader.load(addictRecomm);

            PackageManager pm = context.getPackageManager();
            // An unknown or uninstalled package makes this throw NameNotFoundException, which the
            // catch below logs, so no row is inserted.
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);

            if(appInfo != null){
                Aif info = new Aif();

                info.pn = appInfo.packageName;
                // New rows are always stored with ist 1, whatever installStatus this task was
                // given.
                info.ist = 1;
                info.an = appInfo.loadLabel(pm).toString();
                info.lgn = LogoUtils.getLogoFileName(info.pn);

                Drawable icon = appInfo.loadIcon(pm);     //获取应用图标
                boolean isSys = ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);

                info.apt = readRecommendType(isSys, appParser, info.pn);

                info.adt = readRecommendType(isSys, addictParser, info.pn);

                String logoPath = PathHelper.getLogoPath(info.lgn);
                saveIcon(icon, logoPath);

                insertAppInfo(info);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Starts from the default, 6 for system apps and 5 otherwise, and replaces it only with an
     * all-digit value mapped to the package in parser. For example, a non-system package mapped to
     * "3" gives 3, while an unmapped package or a value like "x3" keeps 5. A digit string too
     * large for an int fails parseInt, and the default is kept.
     */
    private int readRecommendType(boolean isSys, ConfigParser parser, String packageName){

        // non system default type
        int type = 5;

        if(isSys){// system default type
            type = 6;
        }

        if(parser != null){
            String typeStr = parser.getValue(packageName);
            if(StringUtils.isNotEmpty(typeStr) && StringUtils.isDigits(typeStr)){

                try {
                    type = Integer.parseInt(typeStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return type;
    }

    private void saveIcon(Drawable d, String path){
        // The icon is written only when no file exists at path yet, so an existing logo file is
        // kept rather than overwritten.
        if(!FileUtils.isFile(path)) {
            synchronized (this) {
                IoUtils.saveBitmap(AppListRefresher.toBitmap(d), path);
            }
        }
    }

    private void insertAppInfo(Aif info){

        DbOperations.saveRecord(info, 4, false);
    }
}
