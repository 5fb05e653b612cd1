/*
 * Lists lock time choices for a mode picked by the lms_from extra. Values below 3 save the general
 * lock model, while values of 3 and up save a group interval keyed by that value, and 3 and 4 get
 * their own titles. TimeQueryLoader loads the choices and hands them to onTimeSelected. A tapped
 * choice is sent to the remote service at once and remembered. On each stop, the remembered choice
 * is written by an UpdateTask through DataLoader and a statistic is sent.
 */
package com.mu.app.lock.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.ListView;

import com.mu.app.lock.R;
import com.mu.app.lock.activity2.BaseActivity;
import com.mu.app.lock.common.lifecycle.DataLoader;
import com.mu.app.lock.common.util.DateUtils;
import com.mu.app.lock.common.util.LogisticsConnector;
import com.mu.app.lock.listener.CaptureClickListener;
import com.mu.app.lock.m.TimeModel;
import com.mu.app.lock.m.UpdatedArgs;
import com.mu.app.lock.security.TimeQueryLoader;
import com.mu.app.lock.security.TitleBarHolder;
import com.mu.app.lock.adapter.TimeAdapter;
import com.mu.app.lock.screen.base.TimeSelectionListener;
import com.mu.app.lock.stats.StatEvents;
import com.mu.app.lock.storage.task.UpdateTask;

import java.util.List;

/**
 * Lock model setting screen.
 */
public class LMSettingActivity extends BaseActivity 
        implements CaptureClickListener, TimeSelectionListener {
	
	private View             titleView;
	private ListView         listView;
	/**
	 * Launch mode from lms_from, default 1. It picks the title, the rows saved on stop and the
	 * statistic sent.
	 */
	private int              from;
	private LogisticsConnector serviceConnector;
	private TimeAdapter      adapter;
	/**
	 * Last choice tapped. It stays null until a tap, and while it is null, onStop saves nothing.
	 */
	private TimeModel selectedModel;
	private TitleBarHolder   titleBar;
	private TimeQueryLoader presenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_model_setting);
		listView          = (ListView)findViewById(R.id.com_list);
		listView.setVerticalScrollBarEnabled(false);
		titleView         = findViewById(R.id.lms_title);
		from = getIntent().getIntExtra("lms_from", 1);
		presenter         = new TimeQueryLoader(this, from);
		presenter.query();
		serviceConnector  = LogisticsConnector.getInstance();
		// Bound here so the service can be reached through getService when a choice is tapped.
		serviceConnector.bind(getApplicationContext());
		initTitleBar();
	}
	
	private void initTitleBar() {
		titleBar = new TitleBarHolder(titleView, this);
		switch(from) {
		case 3:
			titleBar.setTitle(getString(R.string.addict_lock));
			break;
		case 4:
			titleBar.setTitle(getString(R.string.addict_unlock));
			break;
		default:
			titleBar.setTitle(getString(R.string.h_lock_model));
			break;
		}
		titleBar.setBackgroundSelected(isTitleBarColored());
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
		// Saving runs on every stop, so stopping again with the same choice submits the same
		// update again.
		if (from < 3) {
			saveLockModel();
		} else {
			saveGroupInterval(from);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onTimeSelected(List<TimeModel> times, TimeModel selected) {
		// A null list leaves the progress layer showing. The adapter and its preselected item are
		// created only for the first list, and later lists only replace the items.
		if (times != null) {
			hideProgress();
			if (adapter == null) {
				adapter = new TimeAdapter(getApplicationContext(),selected, 
						this, from);
				listView.setAdapter(adapter);
			}
			adapter.setItems(times);
		}
	}

	public void hideProgress() {
		findViewById(R.id.lms_progress_layer).setVisibility(View.GONE);
	}

	@Override
	public <T> void onItemClick(T data) {
		selectedModel = (TimeModel)data;
		try {
			// The time is multiplied by getMinuteMillis, the same value saved as interval on stop.
			// A RemoteException is printed, and the choice is still kept for saving.
			serviceConnector.getService().setModeWithTime(selectedModel.type, 
				  selectedModel.time * DateUtils.getMinuteMillis());
		} catch (RemoteException ex) {
			ex.printStackTrace();
		}
	}
	
	private void saveLockModel() {
		if (selectedModel != null) {
			UpdatedArgs   dataModel       = new UpdatedArgs();
			// Lock model rows are those with cgy 1, and each of them gets the new type and
			// interval.
			dataModel.selection           = " cgy = ? ";
			dataModel.selectionArgs       = new String[] 
					{ "1" };
			ContentValues values          = new ContentValues();
			values.put("type", selectedModel.type);
			values.put("interval", 
					selectedModel.time * DateUtils.getMinuteMillis());
			dataModel.contentValues       = values;
			UpdateTask updateTask = new UpdateTask(dataModel,
					getApplicationContext(),
					6);
			DataLoader.getInstance().submit(updateTask);
			StatEvents.sendLockModel(selectedModel.type,
					(int)selectedModel.time);
		}
	}
	
	private void saveGroupInterval(int category) {
		if (selectedModel != null) {
			UpdatedArgs   dataModel       = new UpdatedArgs();
			// Group rows have cgy 2 and a type equal to the launch mode, so mode 3 and mode 4
			// update different rows.
			dataModel.selection           = " cgy = ? and type = ? ";
			dataModel.selectionArgs       = new String[] { 
					"2", "" + category };
			ContentValues values          = new ContentValues();
			values.put("type", selectedModel.type);
			values.put("interval", 
					selectedModel.time * DateUtils.getMinuteMillis());
			dataModel.contentValues       = values;
			UpdateTask updateTask = new UpdateTask(
					dataModel, getApplicationContext(),
					6);
			DataLoader.getInstance().submit(updateTask);
			// Mode 3 reports through sendAdditModel, and every other group mode reports through
			// sendAdditTime.
			if (category == 3) {
				StatEvents.sendAdditModel((int)selectedModel.time);
			} else {
				StatEvents.sendAdditTime((int)selectedModel.time);
			}
		}
	}
	
}
