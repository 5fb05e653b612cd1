package com.mu.app.lock.security;

import android.os.Handler;
import android.os.Message;

import com.mu.app.lock.common.lifecycle.DataLoader;
import com.mu.app.lock.common.task.TimeModelLoader;
import com.mu.app.lock.m.TimeModel;
import com.mu.app.lock.screen.base.TimeSelectionListener;

import java.util.List;

/**
 * Loads the lock time options of one screen and the chosen one: the general lock rules (types 1
 * and 2) for a from below 3, else the usage-limit group of that type (3 or 4).
 */
public class TimeQueryLoader {

	private final TimeSelectionListener listener;
	private final int from;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 1 carries the options under "_list" and the chosen one under "lms_model".
			if (msg.arg1 == 1) {
				List<TimeModel> times = (List<TimeModel>) msg.getData().getSerializable("_list");
				TimeModel selected = (TimeModel) msg.getData().getSerializable("lms_model");
				listener.onTimeSelected(times, selected);
			}
		}
	};

	public TimeQueryLoader(TimeSelectionListener listener, int from) {
		this.listener = listener;
		this.from = from;
	}

	public void query() {
		TimeModelLoader loader;
		if (from < 3) {
			loader = new TimeModelLoader(handler, from, from, " type < ? ", new String[] { "3" }, " type , time ");
		} else {
			loader = new TimeModelLoader(handler, from, from, " type = ? ", new String[] { "" + from }, " time ");
		}
		DataLoader.getInstance().submit(loader);
	}
}
