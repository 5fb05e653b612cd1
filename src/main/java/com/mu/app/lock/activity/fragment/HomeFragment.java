/*
 * Shows the app list where apps are locked or unlocked, keeping locked apps (lkd of 1) at the top.
 * A UsageAccessPresenter, built with this fragment and its activity, delivers apps to
 * onAppsLoaded, which reorders them and passes them to the adapter. Each check or uncheck calls
 * addLock or removeLock on the AppMonitor at once and queues the package, and onItemsSettled
 * reorders and commits the queue. onDestroyView commits what is left. It also compares the global
 * switch with the value read in onCreateView and reports a change.
 */
package com.mu.app.lock.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mu.app.lock.R;
import com.mu.app.lock.activity2.HidingScrollFragment;
import com.mu.app.lock.common.lifecycle.DataLoader;
import com.mu.app.lock.common.log.DebugLog;
import com.mu.app.lock.common.util.AppPrefs;
import com.mu.app.lock.common.util.LogisticsConnector;
import com.mu.app.lock.common.util.UpdateArgsBuilder;
import com.mu.app.lock.common.widget.spring.ComRecyclerView;
import com.mu.app.lock.listener.ItemActionListener;
import com.mu.app.lock.m.Aif;
import com.mu.app.lock.m.UpdatedArgs;
import com.mu.app.lock.service.monitor.AppMonitor;
import com.mu.app.lock.stats.StatEvents;
import com.mu.app.lock.adapter.AnimatedRecyclerAdapter;
import com.mu.app.lock.counter.BaseCounter;
import com.mu.app.lock.counter.FixedCounter;
import com.mu.app.lock.counter.ItemCounter;
import com.mu.app.lock.home.adapter.IconHolder;
import com.mu.app.lock.ui.contract.callback.AppsLoadedListener;
import com.mu.app.lock.ui.usage.UsageAccessPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class HomeFragment extends HidingScrollFragment implements ItemActionListener, AppsLoadedListener {
    private View rootView;
    private ComRecyclerView recyclerView;
    private View progressLayer;
    private AnimatedRecyclerAdapter adapter;
    private UsageAccessPresenter presenter;
    private View goTopView;
    /**
     * Switch value read by each onCreateView. onDestroyView compares it with the current value to
     * see whether it changed while the view was shown.
     */
    private boolean switchOn;
    private AppMonitor service;
    /**
     * Packages locked since the last settle. Each handler removes the package from the other list,
     * so a package is never in both. reorder reads both lists, and onItemsSettled clears them.
     */
    private LinkedList<String> addedPackages = new LinkedList<>();
    private LinkedList<String> removedPackages = new LinkedList<>();
    private List<Aif> appInfos = new ArrayList<>(1);
    /**
     * Pending changes keyed by package. A second toggle before a commit removes the entry, so lock
     * followed by unlock sends nothing for that app.
     */
    private Map<String, Aif> changedApps = new HashMap<>();
    /**
     * Maps a package to its index in the first list reorder() saw, or past them for an app seen
     * later. This is the sort key for the unchecked apps in every later reorder.
     */
    private Map<String, Integer> positions = new HashMap<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once. Later calls return the same root without rebuilding the
        // adapter; they only register the presenter's observer again, as onDestroyView drops it.
        if(this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.home_content, null, false);
            this.recyclerView = (ComRecyclerView)this.rootView.findViewById(R.id.home_recycler_view);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity().getApplicationContext()));
            IconHolder.IconItemFactory factory = IconHolder.createFactory();
            factory.setListener(this);
            this.adapter = new AnimatedRecyclerAdapter<>(factory);
            this.recyclerView.setAdapter(this.adapter);
            // The list holds one FixedCounter item until onAppsLoaded passes the app items to
            // updateItems.
            this.adapter.setItems(Collections.singletonList(new FixedCounter(FixedCounter.FIRST_ID)), true);
            this.attachHidingScroll(this.recyclerView);
            this.goTopView = this.rootView.findViewById(R.id.go_top);
            this.presenter = new UsageAccessPresenter(this, this.getActivity());
            this.progressLayer = this.rootView.findViewById(R.id.home_progress_layer);
            this.presenter.registerObserver(this.getActivity().getApplicationContext());
            this.presenter.setMode(1);
        } else {
            // Only the observer is registered again, because onDestroyView unregisters it each
            // time.
            this.presenter.registerObserver(this.getActivity().getApplicationContext());
        }
        // Read on every onCreateView, not just the first. Each view's lifetime is then compared
        // against its own starting value.
        this.switchOn = AppPrefs.isSwitchOn();

        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected String getPageName() {
        return "HomeFragment";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sends toggles that onItemsSettled has not yet committed.
        this.commitChanges();
        // Example: the switch was off when the view was created and is on now, so statusFlag is 1.
        // Both the stat event and the service start get 1. If the value did not change, neither is
        // sent.
        if(this.switchOn != AppPrefs.isSwitchOn()) {
            int statusFlag = AppPrefs.isSwitchOn()?1:0;
            StatEvents.sendSwitchStatus(statusFlag);
            this.startLogisticsService(statusFlag);
        }

        if(this.presenter != null) {
            this.presenter.unregisterObserver(this.getActivity().getApplicationContext());
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Starts the service by class name with the flag under "switch_on". It needs the fragment
     * still attached, as it calls getActivity() twice.
     */
    private void startLogisticsService(int statusFlag) {
        Intent serviceIntent = new Intent();
        serviceIntent.putExtra("switch_on", statusFlag);
        serviceIntent.setClassName(this.getActivity().getApplicationContext(), "com.mu.app.lock.service.LogisticsService");
        this.getActivity().startService(serviceIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAppsLoaded(List<Aif> appInfos) {
        // The new list replaces the old one. reorder keeps the positions already assigned and
        // appends new packages after them.
        this.appInfos = appInfos;
        DebugLog.logMessage("MyFragment onresume  appInfos");
        this.reorder();
        this.adapter.updateItems(this.toItems(this.appInfos));
        this.showContent();
    }

    public void showContent() {
        // With no view built there is nothing to reveal, so nothing is posted. Otherwise the list
        // is shown and both progress views are hidden one second later.
        if(this.rootView != null) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(HomeFragment.this.recyclerView != null && HomeFragment.this.recyclerView.getVisibility() != View.VISIBLE) {

                        HomeFragment.this.recyclerView.setVisibility(View.VISIBLE);
                    }
                    HomeFragment.this.rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    HomeFragment.this.progressLayer.setVisibility(View.GONE);
                }
            }, 1000L);
        }

    }

    @Override
    public <T> void onItemsSettled(T item) {
        // Acts only when something was toggled since the last settle. reorder must come before
        // clearing, as it reads both lists to set lkd and move the toggled apps. commitChanges
        // then sends the batch.
        if(this.adapter != null && (this.addedPackages.size() > 0 || this.removedPackages.size() > 0)) {
            this.reorder();
            this.addedPackages.clear();
            this.removedPackages.clear();
            this.commitChanges();
        }

    }

    @Override
    public void onItemChecked(Aif aif) {
        if(aif != null) {
            try {
                String packageName = aif.pn;
                if(this.service == null) {
                    // Fetched once and cached. If the connector has no service yet, the lock call
                    // is skipped, but the change is still queued below.
                    this.service = LogisticsConnector.getInstance().getService();
                }

                if(this.service != null) {
                    // A RemoteException here jumps to the catch and skips the queueing below, so
                    // that toggle is neither reordered nor committed.
                    this.service.addLock(packageName);
                }

                if(!this.addedPackages.contains(packageName)) {
                    this.addedPackages.add(packageName);
                }

                if(this.removedPackages.contains(packageName)) {
                    this.removedPackages.remove(packageName);
                }

                // The first change adds the app. A second change before a commit removes it, as
                // the two cancel out.
                if(this.changedApps.containsKey(packageName)) {
                    this.changedApps.remove(packageName);
                } else {
                    this.changedApps.put(packageName, aif);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Mirror of onItemChecked: it calls removeLock and queues the package in removedPackages.
     */
    @Override
    public void onItemUnchecked(Aif aif) {
        if(aif != null) {
            try {
                String packageName = aif.pn;
                if(this.service == null) {
                    this.service = LogisticsConnector.getInstance().getService();
                }

                if(this.service != null) {
                    this.service.removeLock(packageName);
                }

                if(this.addedPackages.contains(packageName)) {
                    this.addedPackages.remove(packageName);
                }

                if(!this.removedPackages.contains(packageName)) {
                    this.removedPackages.add(packageName);
                }

                if(this.changedApps.containsKey(packageName)) {
                    this.changedApps.remove(packageName);
                } else {
                    this.changedApps.put(packageName, aif);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * UpdateArgsBuilder turns all pending changes into one list of update args, and DataLoader
     * receives them with the argument 4. A lock stat event per app then reports its current lkd.
     * The map is then cleared, so a repeat call without new toggles sends nothing.
     */
    private void commitChanges() {
        if(this.changedApps != null && this.changedApps.size() > 0) {
            synchronized(this) {
                List<UpdatedArgs> args = UpdateArgsBuilder.buildUpdateArgs(this.changedApps);
                DataLoader.getInstance().loadRecords(4, args);
                Iterator iterator = this.changedApps.entrySet().iterator();

                while(iterator.hasNext()) {
                    Entry entry = (Entry)iterator.next();
                    Aif aif = (Aif)entry.getValue();
                    StatEvents.sendLockApp(aif.pn, aif.lkd);
                }

                this.changedApps.clear();
            }
        }

    }

    // Checked apps go first; the others follow in their original order.
    private void reorder() {
        ArrayList combine = new ArrayList();
        ArrayList uncheckedPositions = new ArrayList();
        if(this.appInfos != null) {
            int size = this.appInfos.size();
            // positions keeps the first load order; an app that a later load brings is put after
            // all those seen before it.
            for(int i = 0; i < size; ++i) {
                Aif aif = this.appInfos.get(i);
                if(!this.positions.containsKey(aif.pn)) {
                    this.positions.put(aif.pn, this.positions.size());
                }

                // An app unlocked since the last settle is set to 0 first, so it drops to the
                // unchecked branch even if lkd still read 1.
                if(this.removedPackages.contains(aif.pn)) {
                    aif.lkd = 0;
                }

                if(aif.lkd == 1) {
                    combine.add(this.positions.get(aif.pn));
                } else if(this.addedPackages.contains(aif.pn)) {
                    combine.add(this.positions.get(aif.pn));
                    aif.lkd = 1;
                } else {
                    Integer position = this.positions.get(aif.pn);
                    if(position != null) {
                        uncheckedPositions.add(position);
                    }
                }
            }

            // Example: the original order is A0 B1 C2 D3 and A and C are locked. combine is [0,2],
            // uncheckedPositions is [1,3], and the result is A C B D.
            Collections.sort(uncheckedPositions);
            combine.addAll(uncheckedPositions);
            this.applyOrder(combine);
        }

    }

    /**
     * Puts each app at the index of its position within orderList. With orderList [0,2,1,3], app B
     * (position 1) lands at index 2 and app C (position 2) at index 1. reorder files every app
     * into one of its two lists, so each position is found.
     */
    private void applyOrder(List<Integer> orderList) {
        int size = this.appInfos.size();
        Aif[] sortedArray = new Aif[size];

        for(int i = 0; i < size; ++i) {
            Aif aif = this.appInfos.get(i);
            int index = orderList.indexOf(this.positions.get(aif.pn));
            sortedArray[index] = aif;
        }

        // The result is fixed-size and backed by the array. appInfos stays that way until the next
        // onAppsLoaded replaces it.
        this.appInfos = Arrays.asList(sortedArray);
    }

    /**
     * One ItemCounter per app, in list order, so the adapter rows match the reordered appInfos.
     */
    private List<BaseCounter> toItems(List<Aif> apps) {
        ArrayList items = new ArrayList();
        Iterator iterator = apps.iterator();

        while(iterator.hasNext()) {
            Aif aif = (Aif)iterator.next();
            items.add(new ItemCounter(aif));
        }

        return items;
    }
}
