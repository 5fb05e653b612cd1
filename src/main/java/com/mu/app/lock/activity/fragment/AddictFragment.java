/*
 * Shows the installed apps as a checkable list and keeps the checked ones (atd of 1) at the top. A
 * UsageAccessPresenter, given this fragment as its listener, delivers the app list to
 * onAppsLoaded. That method reorders the list, passes it to the adapter and reveals it. Each check
 * or uncheck calls the AppMonitor service at once and queues the package in addedPackages or
 * removedPackages and in changedApps. onItemsSettled then reorders and commits the queue, and
 * onDestroyView commits anything still pending. A commit sends the batch to DataLoader and one
 * stat event per changed app.
 */
package com.mu.app.lock.activity.fragment;

import android.content.Context;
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

public class AddictFragment extends HidingScrollFragment implements ItemActionListener, AppsLoadedListener {
    private View rootView;
    private ComRecyclerView recyclerView;
    private View progressLayer;
    private UsageAccessPresenter presenter;
    private Context context;
    private AppMonitor service;
    private View goTopView;
    private AnimatedRecyclerAdapter adapter;
    /**
     * Packages checked since the last settle. Each handler removes the package from the other
     * list, so a package is never in both. reorder reads these lists to set atd, and
     * onItemsSettled clears them afterwards.
     */
    private LinkedList<String> addedPackages = new LinkedList<>();
    private LinkedList<String> removedPackages = new LinkedList<>();
    /**
     * Starts empty. onAppsLoaded replaces it, and applyOrder then replaces it with a fixed-size
     * list in display order.
     */
    private List<Aif> appInfos = new ArrayList<>(1);
    /**
     * Pending changes not yet committed, keyed by package. A second toggle of the same package
     * removes its entry. For example, checking and then unchecking an app before a commit leaves
     * nothing to send for it.
     */
    private Map<String, Aif> changedApps = new HashMap<>();
    /**
     * Maps a package to its index in the first list reorder() saw, or past them for an app seen
     * later. Later reorders sort the unchecked apps by this index.
     */
    private Map<String, Integer> positions = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once; later calls return the same root and do not run
        // initViews() again. They only register the observer again, as onDestroyView drops it.
        if(this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.addict_layer, null, false);
            this.context = this.getActivity().getApplicationContext();
            this.initViews();
        } else {
            this.presenter.registerObserver(this.context);
        }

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
        return "AddictFragment";
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onStop();
        // Toggles that onItemsSettled has not yet committed are sent here, before the observer is
        // dropped.
        this.commitChanges();
        if(this.presenter != null) {
            this.presenter.unregisterObserver(this.context);
        }

        super.onDestroyView();
    }

    /**
     * Runs once, from the first onCreateView, after rootView and context are set. The list starts
     * with a single FixedCounter item until onAppsLoaded passes the app items to updateItems.
     */
    private void initViews() {
        this.progressLayer = this.rootView.findViewById(R.id.addict_progress_layer);
        this.goTopView = this.rootView.findViewById(R.id.go_top);
        this.recyclerView = (ComRecyclerView)this.rootView.findViewById(R.id.addict_com_list);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity().getApplicationContext()));
        IconHolder.IconItemFactory factory = IconHolder.createFactory();
        factory.setListener(this).setMultiMode(true);
        this.adapter = new AnimatedRecyclerAdapter<>(factory);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setItems(Collections.singletonList(new FixedCounter(FixedCounter.SECOND_ID)), true);
        this.attachHidingScroll(this.recyclerView);
        this.presenter = new UsageAccessPresenter(this);
        this.presenter.registerObserver(this.context);
        this.presenter.setMode(2);
    }

    @Override
    public void onAppsLoaded(List<Aif> appInfos) {
        // The new list replaces the old one before reorder runs. reorder keeps the positions
        // already assigned and gives new packages the next free index.
        this.appInfos = appInfos;
        this.reorder();
        this.adapter.updateItems(this.toItems(this.appInfos));
        this.showContent();
    }

    /**
     * Reveals the list and hides both progress views one second after the call. The delay runs on
     * a Handler bound to the calling thread's Looper.
     */
    public void showContent() {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(AddictFragment.this.recyclerView != null && AddictFragment.this.recyclerView.getVisibility() != View.VISIBLE) {
                    AddictFragment.this.recyclerView.setVisibility(View.VISIBLE);
                }

                AddictFragment.this.rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                AddictFragment.this.progressLayer.setVisibility(View.GONE);
            }
        }, 1000L);
    }

    @Override
    public <T> void onItemsSettled(T item) {
        // Acts only when something was toggled since the last settle. reorder must run before the
        // lists are cleared, because it reads them to fix atd and move the toggled apps.
        // commitChanges then sends the batch.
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
                // The service is fetched once and cached. If the connector has none yet, the lock
                // call is skipped, but the lists below still record the change.
                if(this.service == null) {
                    this.service = LogisticsConnector.getInstance().getService();
                }

                if(this.service != null) {
                    // If this call throws RemoteException, the catch skips the list updates below.
                    // That toggle is then neither reordered nor committed.
                    this.service.replaceLock(packageName);
                }

                if(!this.addedPackages.contains(packageName)) {
                    this.addedPackages.add(packageName);
                }

                if(this.removedPackages.contains(packageName)) {
                    this.removedPackages.remove(packageName);
                }

                // The first change to a package adds it. A second change before a commit removes
                // it, as the two cancel out.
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
     * Mirror of onItemChecked: it calls clearLock and moves the package into removedPackages
     * instead.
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
                    this.service.clearLock(packageName);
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
     * UpdateArgsBuilder turns the whole map into one list of update args, and DataLoader receives
     * them with the argument 4. One stat event per app then carries its current atd. Clearing the
     * map means a second call with no new toggles does nothing.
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
                    StatEvents.sendAdditApp(aif.pn, aif.atd);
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

                // An app unchecked since the last settle is set to 0 first, so it falls through to
                // the unchecked branch even if atd still read 1.
                if(this.removedPackages.contains(aif.pn)) {
                    aif.atd = 0;
                }

                if(aif.atd == 1) {
                    combine.add(this.positions.get(aif.pn));
                } else if(this.addedPackages.contains(aif.pn)) {
                    combine.add(this.positions.get(aif.pn));
                    aif.atd = 1;
                } else {
                    Integer position = this.positions.get(aif.pn);
                    if(position != null) {
                        uncheckedPositions.add(position);
                    }
                }
            }

            // Example: the original order is A0 B1 C2 D3 and B and D are checked. combine is
            // [1,3], uncheckedPositions is [0,2], the order is [1,3,0,2], and the result is
            // B D A C.
            Collections.sort(uncheckedPositions);
            combine.addAll(uncheckedPositions);
            this.applyOrder(combine);
        }

    }

    /**
     * Puts each app at the index where its position appears in orderList. With orderList
     * [1,3,0,2], app C (position 2) goes to index 3 and app A (position 0) to index 2. reorder
     * files every app into combine or uncheckedPositions, so each app's position is found.
     */
    private void applyOrder(List<Integer> orderList) {
        int size = this.appInfos.size();
        Aif[] sortedArray = new Aif[size];

        for(int i = 0; i < size; ++i) {
            Aif aif = this.appInfos.get(i);
            int index = orderList.indexOf(this.positions.get(aif.pn));
            sortedArray[index] = aif;
        }

        // Arrays.asList gives a fixed-size list backed by the array. Nothing can be added to or
        // removed from appInfos until the next load replaces it.
        this.appInfos = Arrays.asList(sortedArray);
    }

    /**
     * Wraps each app in an ItemCounter in the same order, so the adapter rows follow the reordered
     * list.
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
