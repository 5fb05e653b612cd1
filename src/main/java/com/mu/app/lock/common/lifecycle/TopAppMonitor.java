/*
 * Decides, for each foreground package posted to its handler, whether to open the lock screen, and
 * tracks time spent away on the home screen. On construction it reads app rows from the content
 * provider, putting apps marked lkd into lockStore as ready and apps marked atd as loading. It
 * then loads the three model infos, with defaults for any that are missing. ForegroundAppTask,
 * which TimerManager runs every 100 ms, posts package names here. Home and this app's own package
 * only stamp session times, while other apps go through the cached, lock-rule and usage-limit
 * checks. currentPackage, sessionPackage, lockActive and tipStage carry state from one message to
 * the next.
 */
package com.mu.app.lock.common.lifecycle;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mu.app.lock.R;
import com.mu.app.lock.TraceApplication;
import com.mu.app.lock.common.LazyValue;
import com.mu.app.lock.common.log.DebugLog;
import com.mu.app.lock.common.util.DateUtils;
import com.mu.app.lock.common.util.UpdateArgsBuilder;
import com.mu.app.lock.common.util2.ActivityLauncher;
import com.mu.app.lock.common.util2.StringUtils;
import com.mu.app.lock.common.widget.popup.MyToast;
import com.mu.app.lock.m.Aif;
import com.mu.app.lock.m.TModelInfo;
import com.mu.app.lock.m.Tmif;
import com.mu.app.lock.storage.database.ContentResolverUtils;
import com.mu.app.lock.storage.database.TableUris;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class TopAppMonitor {

    private static final LazyValue<TopAppMonitor> instance = new LazyValue<TopAppMonitor>() {
        @Override
        protected TopAppMonitor create() {
            return createInstance();
        }

        protected TopAppMonitor createInstance() {
            return new TopAppMonitor();
        }
    };

    /**
     * Gives access to the per-package records under the groups ready, loading, failed, paused and
     * cached, plus the model infos and the lock; every record read or write here goes through it.
     */
    private final ModelRegistry lockStore;
    private Handler handler;
    private Context context;

    /**
     * Set on the first home-screen message of a stay, so recordSessionOpen and refreshStartTime
     * run once per stay; the first ordinary app afterwards clears it and calls updateSessionTime.
     */
    private AtomicBoolean lockActive;
    /**
     * Tip stage shared by all limited apps. Stage 0 moves to 1 while more than a minute is left.
     * Stage 1 moves to 2, showing the second tip, between 60 and 90 seconds left. Stage 2 goes
     * back to 0, showing the lock tip, in the last minute.
     */
    private AtomicInteger tipStage;

    /**
     * Last package handled, home and this app included; a message with no name is handled as this
     * package again.
     */
    private String currentPackage;
    /** The timed app that updateSessionTime measures: the one recordSessionOpen stamped last. */
    private String sessionPackage;

    private TopAppMonitor() {
        this.lockStore = ModelRegistry.getInstance();
        this.context = TraceApplication.getInstance().getApplicationContext();
        initHandler();
        loadRules();
        lockActive = new AtomicBoolean();
        tipStage = new AtomicInteger();
    }


    /**
     * Runs when the home screen or this app's own screen, such as the lock screen, is entered. It
     * stamps sot on the paused record of the last app so updateSessionTime can measure the time
     * away from that app. Coming from home or from this app keeps the measure; coming from any
     * other app ends it.
     */
    public void recordSessionOpen() {
        if (lockStore.hasPaused(currentPackage)) {
            sessionPackage = currentPackage;
            Tmif tmif = lockStore.peekPaused(currentPackage);
            tmif.sot = DateUtils.currentTimeMillis();
        } else if (!lockStore.isHomePackage(currentPackage) && !"com.mu.app.lock".equals(currentPackage)) {
            sessionPackage = null;
        }
    }

    /**
     * Keeps time spent on the home screen out of the usage count. Example with a 5 min interval:
     * st 10:00, sot 10:20, now 10:22. Then dtoff is 2 min and dtime is 20 min, so st becomes
     * 10:02. If the time away reaches the interval, usage restarts from now. sot then moves to
     * now, so a second call without a new stamp takes out only the time since this one.
     */
    public void updateSessionTime() {
        if (lockStore.hasPaused(sessionPackage)) {
            Tmif tmif= lockStore.peekPaused(sessionPackage);
            TModelInfo info = lockStore.getSecondaryInfo();
            long now = DateUtils.currentTimeMillis();
            long dtoff = now - tmif.sot;
            long dtime = tmif.sot - tmif.st;
            // With dtoff zero or negative, as when the clock moves back, st stays as it was and
            // only sot moves to now.
            if (dtoff > 0 && dtoff < info.interval && dtime > 0) {
                tmif.st = now - dtime;
            }
            else if (dtoff >= info.interval) {
                tmif.st = now;
            }
            tmif.sot = now;

        }
    }

    public void refreshStartTime() {
        // For a type-2 primary model, reaching home restarts the st of the failed record of the
        // app just left, so isWithinInterval measures from that moment.
        if (lockStore.hasFailed(currentPackage)){
            Tmif tmif = lockStore.peekFailed(currentPackage);
            TModelInfo info = lockStore.getPrimaryInfo();
            if (info.type == 2) {
                tmif.st = DateUtils.currentTimeMillis();
            }
        }
    }

    public void resetLockStore() {
        lockStore.refreshSot();
    }

    public static final TopAppMonitor getInstance() {
        return instance.get();
    }

    public ModelRegistry getLockStore() {
        return lockStore;
    }

    public Handler getHandler() {
        return handler;
    }

    private void initHandler(){
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                int what = msg.arg1;
                Bundle data = msg.getData();
                switch (what){
                    case 1:
                        if(data != null) {
                            String pkgName = data.getString("pkgName");
                            DebugLog.logMessage("TopAppMonitor  " + pkgName);
                            // An empty name re-runs the checks for the last package handled.
                            if (!StringUtils.isNotEmpty(pkgName)) {
                                pkgName = currentPackage;
                            }
                            lockStore.acquire();
                            ReentrantLock lock = lockStore.getLock();
                            try {
                                // If another handling holds the lock, the message is dropped.
                                // break leaves the switch, but finally still unlocks and calls
                                // release, so every acquire is paired with a release.
                                if (!lock.isLocked()) {
                                    lock.lock();
                                } else {
                                    break;
                                }

                                // This app's own package is never locked. The time on it counts
                                // as time away from the app it came from.
                                if ("com.mu.app.lock".equals(pkgName)) {
                                    recordSessionOpen();
                                    currentPackage = pkgName;
                                    break;
                                }
                                // currentPackage still holds the previous app here, which
                                // recordSessionOpen and refreshStartTime both read before it is
                                // replaced.
                                if (lockStore.isHomePackage(pkgName)) {
                                    if (!lockActive.get()) {
                                        lockActive.set(true);
                                        recordSessionOpen();
                                        refreshStartTime();
                                    }
                                    currentPackage = pkgName;
                                    break;
                                }
                                currentPackage = pkgName;

                                if (lockActive.get()) {
                                    lockActive.set(false);
                                    updateSessionTime();
                                }

                                // A cached record means the usage limit has already run out, so
                                // the lock screen opens with lockType 2 at once. Otherwise the
                                // lock rule comes first, and the usage limit is checked only when
                                // that rule does not lock.
                                if (lockStore.hasCached(pkgName)) {
                                    launchLockScreen(pkgName, 2);
                                } else {
                                    boolean shouldLock = shouldLockApp(pkgName);
                                    if (!shouldLock) {
                                        shouldLock = checkAddictionTips(pkgName);
                                    }
                                    if (shouldLock) {
                                        launchLockScreen(pkgName, 1);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    lock.unlock();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                lockStore.release();
                            }
                        }
                        break;
                }
            }
        };
    }

    private void launchLockScreen(String lockPkg, int lockType){
        ActivityLauncher.startFogActivity(TraceApplication.getInstance().getApplicationContext(), lockPkg, lockType);
    }

    /**
     * Only ready packages are checked. On first sight initLockRecord decides; if it does not lock,
     * a failed record is stored, and later visits test that record with isWithinInterval. Once
     * that locks, the failed record is taken out, so the next visit starts over with
     * initLockRecord.
     */
    private boolean shouldLockApp(String pkg) {
        boolean lock = false;
        if (lockStore.hasReady(pkg)) {
            if (!lockStore.hasFailed(pkg)) {
                lock = initLockRecord(pkg);
            } else {
                Tmif tmif = lockStore.peekFailed(pkg);
                lock = isWithinInterval(tmif);
                if (lock) {
                    lockStore.takeFailed(pkg);
                }
            }
        }
        return lock;
    }


    /**
     * Type 1 tests the record's sot, any other type its st. Example with a 10 min interval and st
     * 10:00: at 10:11 it locks; at 10:05 it does not, and st is set to 0. A field at 0 never
     * locks, so a lock needs a fresh stamp, such as the one refreshStartTime sets.
     */
    private boolean isWithinInterval(Tmif tmif) {
        boolean lock = true;
        long currentTime = DateUtils.currentTimeMillis();
        TModelInfo info = lockStore.getPrimaryInfo();
        if (info.type == 1) {
            if (!(tmif.sot > 0 && tmif.sot + info.interval < currentTime)) {
                tmif.sot = 0L;
                lock = false;
            }
        } else {
            if (!(tmif.st > 0 && tmif.st + info.interval < currentTime)) {
                tmif.st = 0L;
                lock = false;
            }
        }
        return lock;
    }


    /**
     * Type 1 uses the model's own sot; other types lock only once interval has passed since
     * firstStartedTime. Example: firstStartedTime 9:00, interval 30 min, now 9:20 gives no lock
     * and stores a failed record with pn set to the package. The default primary model has
     * interval 0, so any time after firstStartedTime locks.
     */
    private boolean initLockRecord(String packageName) {
        boolean lock = true;
        long currentTime = DateUtils.currentTimeMillis();
        TModelInfo info = lockStore.getPrimaryInfo();
        if (info.type == 1) {
            if (!(info.sot > 0 && info.sot + info.interval < currentTime)) {
                lock = false;
            }
        } else {
            if (!(currentTime > info.firstStartedTime + info.interval)) {
                lock = false;
            }
        }
        if (!lock) {
            Tmif tmif = new Tmif();
            tmif.pn = packageName;
            lockStore.putFailed(packageName, tmif);
        }
        return lock;
    }


    // Shows the addiction tips as the usage limit nears; returns true once the limit has passed.
    private boolean checkAddictionTips(String packageName) {
        boolean lockApp = false;
        long now = DateUtils.currentTimeMillis();
        // Only loading packages, those marked atd, have a usage limit.
        if (!lockStore.hasLoading(packageName)) {
            return lockApp;
        }
        if (lockStore.hasPaused(packageName)) {
            Tmif tmif = lockStore.peekPaused(packageName);
            TModelInfo info = lockStore.getSecondaryInfo();
            // Example with a 5 min interval and st 10:00: at 10:05:01 the limit has passed. The
            // paused record gives way to a cached one starting now, and the next message for the
            // app goes straight to the cached branch of the handler.
            if (tmif.st + info.interval < now) {
                lockStore.takePaused(packageName);
                tmif = UpdateArgsBuilder.buildTmifWithStartTime(packageName, now);
                lockStore.putCached(packageName, tmif);
                return true;
            } else {
                long deltaTime = tmif.st + info.interval - now;
                DebugLog.logMessage("LockBroadcastReceiver  dtime =  " + deltaTime);

                // Each poll lands here, so the stages make each tip show once per cycle. With a 5
                // min limit the stage turns 1 early on, the second tip shows on the first poll
                // under 90 s left, and the lock tip on the first poll under 60 s left.
                if (deltaTime <= 60 * 1000 && deltaTime > 0 && tipStage.get() == 2) {
                    tipStage.set(0);
                    showTip(context.getString(R.string.addic_lock_tip));
                } else if (deltaTime > 60 * 1000 && tipStage.get() == 0) {
                    tipStage.set(1);
                } else if (deltaTime < 90 * 1000 && deltaTime > 60 * 1000 && tipStage.get() == 1) {
                    tipStage.set(2);
                    showTip(context.getString(R.string.addic_second_tip));
                }

            }
        } else {
            // First sight of a limited app starts its usage count at now without locking.
            Tmif tmif = UpdateArgsBuilder.buildTmifWithStartTime(packageName, now);
            lockStore.putPaused(packageName, tmif);
        }
        return lockApp;
    }

    public void loadRules() {
        // Table 4 is read twice; a row with both lkd and atd set to 1 ends up both ready and
        // loading.
        Uri uri = TableUris.uriFor(4);
        String lockedWhere = " lkd = ? ";
        String[] lockedArgs = new String[]{"1"};

        String limitedWhere = " atd = ? ";
        String[] limitedArgs = new String[]{"1"};

        List<Aif> lockedApps = ContentResolverUtils.query(new Aif(), TraceApplication.getInstance().getApplicationContext(), uri, lockedWhere, lockedArgs, "");

        List<Aif> limitedApps = ContentResolverUtils.query(new Aif(), TraceApplication.getInstance().getApplicationContext(), uri, limitedWhere, limitedArgs, "");

        applyRecords(1, lockedApps);
        applyRecords(2, limitedApps);

        initModelInfos();
    }



    private void applyRecords(int category, List<Aif> appRecords) {
        if (appRecords != null) {
            for (Aif record : appRecords) {
                switch (category) {
                    case 1:
                        Tmif lockedTmif = UpdateArgsBuilder.buildTmif(record.pn);
                        lockStore.putReady(record.pn, lockedTmif);
                        break;
                    case 2:
                        Tmif limitedTmif = UpdateArgsBuilder.buildTmif(record.pn);
                        lockStore.putLoading(record.pn, limitedTmif);
                        break;
                }

            }
        }
    }

    private void initModelInfos() {
        TModelInfo primaryInfo = null;
        TModelInfo secondaryInfo = null;
        TModelInfo thirdInfo = null;

        Uri uri = TableUris.uriFor(6);
        List<TModelInfo> infos = ContentResolverUtils.query(new TModelInfo(), context, uri, null, null, "");
        if (infos != null && infos.size() > 0) {
            for (TModelInfo info : infos) {
                // Types below 3 are primary, 3 is secondary and above 3 is third; when several
                // rows fall in one group, the last row read wins.
                if (info.type < 3) {
                    primaryInfo = info;
                } else if (info.type == 3) {
                    secondaryInfo = info;
                } else {
                    thirdInfo = info;
                }
            }
        }

        // Defaults when a group has no row: primary is type 2 with interval 0, secondary is 5
        // minutes, third is 1 minute.
        if (primaryInfo == null) {
            primaryInfo = new TModelInfo();
            primaryInfo.interval = 0;
            primaryInfo.cgy = 1;
            primaryInfo.type = 2;
        }

        if (secondaryInfo == null) {
            secondaryInfo = new TModelInfo();
            secondaryInfo.type = 3;
            secondaryInfo.interval = DateUtils.getMinuteMillis() * 5L;
        }

        if (thirdInfo == null) {
            thirdInfo = new TModelInfo();
            thirdInfo.type = 4;
            thirdInfo.interval = DateUtils.getMinuteMillis();
        }
        // The primary model goes through updatePrimary; the other two are filed by their type.
        lockStore.updatePrimary(primaryInfo);
        lockStore.updateByType(secondaryInfo);
        lockStore.updateByType(thirdInfo);
    }

    private void showTip(String text){
        MyToast.makeText(context, text).show();
    }


}
