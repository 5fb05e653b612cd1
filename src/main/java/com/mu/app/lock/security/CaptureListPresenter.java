package com.mu.app.lock.security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mu.app.lock.R;
import com.mu.app.lock.activity.CapSettingActivity;
import com.mu.app.lock.adapter.GenericRecyclerAdapter;
import com.mu.app.lock.common.lifecycle.DataLoader;
import com.mu.app.lock.common.task.CaptureListLoader;
import com.mu.app.lock.common.task.ItemCleanupTask;
import com.mu.app.lock.common.widget.popup.ChoiceAdapter;
import com.mu.app.lock.common.widget.popup.ChoiceItem;
import com.mu.app.lock.common.widget.popup.ListDialog;
import com.mu.app.lock.counter.FixedCounter;
import com.mu.app.lock.m.Ctif;
import com.mu.app.lock.stats.ActionEvents;
import com.mu.app.lock.storage.database.TableUris;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the capture list: the header row, then the rows of tb_capture newest first, loaded a page
 * at a time and loaded again when the table changes. The title bar's more button opens a menu with
 * the capture settings and delete-all.
 */
public class CaptureListPresenter implements View.OnClickListener {

    /** Rows asked for per page; a shorter page is the last one. */
    private static final int PAGE_SIZE = 100;

    private Activity activity;
    private GenericRecyclerAdapter adapter;
    private TitleBarHolder titleBar;
    private Handler handler;
    private CapturesObserver observer;
    private ListDialog menuDialog;
    /** The captures shown, without the header row. */
    private List<Ctif> captures = new ArrayList<>();
    private int offset;
    private boolean loading;
    private boolean pending;

    public CaptureListPresenter(Activity activity, GenericRecyclerAdapter adapter, TitleBarHolder titleBar) {
        this.activity = activity;
        this.adapter = adapter;
        this.titleBar = titleBar;
        initHandler();
        initMenu();
        bindMore();
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // arg1 2 carries a page under "cap_list"; arg1 1 reports that delete-all is done.
                switch (msg.arg1) {
                    case 2:
                        onPageLoaded((List<Ctif>) msg.getData().getSerializable("cap_list"));
                        break;
                    case 1:
                        loadCaps();
                        break;
                }
            }
        };
        observer = new CapturesObserver(handler);
    }

    /**
     * Loads the list again from its first page. One load runs at a time, so a request made during
     * a load starts a new one when that load ends.
     */
    public void loadCaps() {
        if (loading) {
            pending = true;
        } else {
            loading = true;
            offset = 0;
            DataLoader.getInstance().submit(new CaptureListLoader(handler, offset, PAGE_SIZE));
        }
    }

    private void onPageLoaded(List<Ctif> page) {
        // The first page replaces the list after the header; later pages are added to its end.
        if (offset == 0) {
            captures.clear();
            markDays(page);
            captures.addAll(page);
            List<Object> items = new ArrayList<>(page.size() + 1);
            items.add(new FixedCounter(FixedCounter.FIRST_ID));
            items.addAll(page);
            adapter.setItems(items, true);
        } else {
            markDays(page);
            captures.addAll(page);
            adapter.setItems(page, false);
        }
        offset += page.size();
        if (pending) {
            loading = false;
            pending = false;
            loadCaps();
        } else if (page.size() == PAGE_SIZE) {
            DataLoader.getInstance().submit(new CaptureListLoader(handler, offset, PAGE_SIZE));
        } else {
            loading = false;
        }
    }

    /**
     * The newest capture of each day opens that day on the timeline (indix 1); the others of the
     * day get 0.
     */
    private void markDays(List<Ctif> page) {
        Ctif previous = captures.isEmpty() ? null : captures.get(captures.size() - 1);
        for (Ctif capture : page) {
            boolean sameDay = previous != null && previous.year == capture.year
                    && previous.month == capture.month && previous.day == capture.day;
            capture.indix = sameDay ? 0 : 1;
            previous = capture;
        }
    }

    private void initMenu() {
        menuDialog = new ListDialog(activity, R.style.dialog);
        List<ChoiceItem> items = new ArrayList<>(2);

        ChoiceItem setting = new ChoiceItem();
        setting.id = R.id.cap_menu_setting;
        setting.text = activity.getString(R.string.cap_menu_setting);
        items.add(setting);

        ChoiceItem delete = new ChoiceItem();
        delete.id = R.id.cap_menu_delete;
        delete.text = activity.getString(R.string.cap_menu_delete);
        items.add(delete);

        menuDialog.getListView().setAdapter(new ChoiceAdapter(activity, items, this));
    }

    private void bindMore() {
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionEvents.captureMore();
                // The menu is placed below the right part of the title bar.
                int right = activity.getResources().getDimensionPixelSize(R.dimen.dp_18);
                int top = activity.getResources().getDimensionPixelSize(R.dimen.dp_8);
                menuDialog.positionWithWidth(right, titleBar.getRightTop() + top, 0).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cap_menu_setting:
                menuDialog.dismiss();
                ActionEvents.captureSetting();
                activity.startActivity(new Intent(activity, CapSettingActivity.class));
                break;
            case R.id.cap_menu_delete:
                menuDialog.dismiss();
                ActionEvents.captureDelAll();
                // The task gets a copy, since a reload replaces the list while it deletes.
                DataLoader.getInstance().submit(new ItemCleanupTask(new ArrayList<>(captures), handler));
                break;
        }
    }

    class CapturesObserver extends ContentObserver {

        public CapturesObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            loadCaps();
        }
    }

    public void registerObserver(Context context) {
        context.getContentResolver().registerContentObserver(TableUris.uriFor(9), true, observer);
    }

    public void unregisterObserver(Context context) {
        context.getContentResolver().unregisterContentObserver(observer);
    }
}
