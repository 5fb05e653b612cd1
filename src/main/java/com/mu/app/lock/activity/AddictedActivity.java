/*
 * Shows the app list under a header, sends lock and unlock requests to the lock service, and keeps
 * locked apps at the top. The lock and unlock callbacks note pending package names in
 * addedPackages and removedPackages and keep net changes in changedApps. updateAppList sorts and
 * shows a new list, then schedules refreshList one second later. refreshList re-sorts only when
 * something is pending, clears the pending lists and calls commitChanges, which also runs in
 * onStop, so each net change is recorded once and then dropped.
 */
package com.mu.app.lock.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.mu.app.lock.R;
import com.mu.app.lock.base.BaseActivity;
import com.mu.app.lock.common.manager.LockServiceManager;
import com.mu.app.lock.common.manager.MapConverter;
import com.mu.app.lock.common.record.RecordManager;
import com.mu.app.lock.listener.AppLockListener;
import com.mu.app.lock.ui.adapter.AppListAdapter;
import com.mu.app.lock.ui.controller.AddictController;
import com.mu.app.lock.ui.callback.AppItemListener;
import com.mu.app.lock.ui.callback.host.FinishListener;
import com.mu.app.lock.ui.TitleBar;
import com.mu.app.lock.m.Aif;
import com.mu.app.lock.service.remote.LockServiceClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 显示应用列表，并处理用户加锁、解锁的操作
 */
public class AddictedActivity extends BaseActivity implements
		AppLockListener, AppItemListener, FinishListener {

	private View headerView;
	ListView listView;
	private AddictController controller;
	private AppListAdapter adapter;
	/**
	 * Package names locked since the last refresh; the lock and unlock callbacks keep a name in at
	 * most one of the two lists, and sortAppList reads both to set each item's atd flag.
	 */
	private LinkedList addedPackages = new LinkedList();
	private LinkedList removedPackages = new LinkedList();
	private LockServiceClient lockService;
	private View titleView;
	private TitleBar titleBar;
    /**
     * Current list in display order; sortAppList replaces it with a fixed-size list backed by an
     * array.
     */
    private List appList = new ArrayList(1);
    private View settingLayer, lockLayer;

    /** 存放要被锁定或者解锁的应用信息 */
    private Map changedApps = new HashMap();

    /** 包名到其在原始列表中位置的映射 */
    private Map packagePositions = new HashMap();

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setContentView(R.layout.addict_layer);
		initViews();
	}

	private void initViews() {
		listView = (ListView) this.findViewById(R.id.addict_com_list);
		headerView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.addict_head, null);

        settingLayer = headerView.findViewById(R.id.addict_setting_layer);
        lockLayer = headerView.findViewById(R.id.addict_lock_layer);

		listView.addHeaderView(headerView);
		adapter = new AppListAdapter(this.getApplicationContext(), this, true);
		listView.setAdapter(adapter);
		controller = new AddictController(this);
		controller.loadApps(2);

		titleBar = new TitleBar(titleView, this);
		titleBar.setTitle(this.getString(R.string.addict_title));
        // Each header layer passes its own index to beginLocking: 4 for the lock layer, 3 for the
        // setting layer.
        bindClickAction(lockLayer, 4);
        bindClickAction(settingLayer, 3);
	}

    private void bindClickAction(View target, final int index) {
        // A header layout without that view id simply leaves it unbound.
        if (target != null) {
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceScreenManager.getInstance().beginLocking(index, AddictedActivity.this);
                }
            });
        }
    }
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

        // Flushes net changes whenever the screen stops, even if the delayed refresh never ran.
        commitChanges();
	}

	@Override
	public void updateAppList(List list) {
		if (adapter != null) {
            this.appList = list;
            sortAppList();
            adapter.setAppList(appList);
            // Posted 1000 ms later on a Handler for the current thread; the refresh does nothing
            // unless a lock or unlock happened in the meantime.
            scheduleRefresh();
		}
	}

    public void scheduleRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshList(null);
            }
        }, 1000);
    }

    @Override
    public void refreshList(Object param) {
        if (adapter != null && (addedPackages.size() > 0 || removedPackages.size() > 0)) {

            // Sorting must run before the lists are cleared, because sortAppList reads them to set
            // each item's atd flag.
            sortAppList();
            adapter.setAppList(appList);
            adapter.notifyDataSetChanged();
            addedPackages.clear();
            removedPackages.clear();
            commitChanges();
        }
    }

	@Override
	public void onAppLocked(Aif appInfo) {
        if (appInfo != null) {
            try {
                String packageName = appInfo.pn;
                if (lockService == null) {
                    lockService = LockServiceManager.getInstance().getLockService();
                }
                if (lockService != null) {
                    lockService.lockApp(packageName);
                }

                // If lockApp throws RemoteException these steps are skipped, so the pending lists
                // and changedApps stay as they were.
                if (!addedPackages.contains(packageName)) {
                    addedPackages.add(packageName);
                }
                if (removedPackages.contains(packageName)) {
                    removedPackages.remove(packageName);
                }
                // changedApps holds only net changes: unlocking A and then locking A removes A's
                // entry, leaving nothing to record for it.
                if (changedApps.containsKey(packageName)) {
                    changedApps.remove(packageName);
                } else {
                    changedApps.put(packageName, appInfo);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}

	@Override
	public void onAppUnlocked(Aif appInfo) {
        if (appInfo != null) {
            try {
                String pn = appInfo.pn;
                if (lockService == null) {
                    lockService = LockServiceManager.getInstance().getLockService();
                }
                if (lockService != null) {
                    lockService.unlockApp(pn);
                }
                if (addedPackages.contains(pn)) {
                    addedPackages.remove(pn);
                }
                if (!removedPackages.contains(pn)) {
                    removedPackages.add(pn);
                }
                // Same toggle as in onAppLocked: a pending lock of this package is cancelled
                // instead of being recorded.
                if (changedApps.containsKey(pn)) {
                    changedApps.remove(pn);
                } else {
                    changedApps.put(pn, appInfo);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}

    private void commitChanges() {
        // Skips recording when nothing changed; otherwise the entries are recorded under 4 and the
        // map is emptied so they are not recorded twice.
        if (changedApps != null && changedApps.size() > 0) {
            synchronized (this) {
                List packages = MapConverter.toList(changedApps);
                RecordManager.getInstance().record(4, packages);
                changedApps.clear();
            }
        }
    }

    /** 已加锁的应用排在前面，其余按原始位置排序 */
    private void sortAppList() {
        List usedApps = new ArrayList();
        List unuseredApps = new ArrayList();
        int appSize;
        int cached;
        if (appList != null) {
            appSize = appList.size();
            // Positions are stored only while the map is empty, that is on the first list sorted,
            // so later sorts still rank items by that first order.
            cached = packagePositions.size();
            for (int i = 0; i < appSize; i++) {
                Aif info = (Aif) appList.get(i);
                if (cached < 1) {
                    packagePositions.put(info.pn, i);
                }

                // A pending unlock clears the flag and a pending lock sets it, so pending changes
                // override the item's stored state.
                if (removedPackages.contains(info.pn)) {
                    info.atd = 0;
                }
                if (info.atd == 1) {
                    usedApps.add(packagePositions.get(info.pn));
                } else if (addedPackages.contains(info.pn)) {
                    usedApps.add(packagePositions.get(info.pn));
                    info.atd = 1;
                } else {
                    unuseredApps.add(packagePositions.get(info.pn));
                }
            }
            // Locked apps keep their current relative order and the rest return to original order;
            // with A(0), B(1), C(2) and only B locked, the order becomes [1, 0, 2].
            Collections.sort(unuseredApps);
            usedApps.addAll(unuseredApps);

            applySortOrder(usedApps);
        }
    }

    private void applySortOrder(List order) {
        int size = appList.size();
        Aif[] sorted = new Aif[size];
        for (int i = 0; i < size; i++) {
            Aif info = (Aif) appList.get(i);
            // Each item goes to the slot where its original position sits in the order; with [1,
            // 0, 2], A (position 0) lands at index 1 and B at 0, giving B, A, C.
            int position = order.indexOf(packagePositions.get(info.pn));
            sorted[position] = info;
        }
        appList = Arrays.asList(sorted);
    }

	@Override
	public void finishSafely() {
		try {
			// Any exception thrown while finishing is printed instead of being passed to the
			// caller.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
