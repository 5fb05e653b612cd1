/*
 * Lists TimeModel rows in a ListView, each showing its time followed by the minute unit and a
 * switch that is selected on the row matching the chosen model. Tapping a row's checkbox makes
 * that model the selection, redraws the list and passes the model to the listener. Rows are
 * grouped by type: a title is shown above the first row and above any row whose type differs from
 * the row that last got a title. lastType tracks that type, and notifyDataSetChanged resets it to
 * 0.
 */
package com.mu.app.lock.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mu.app.lock.R;
import com.mu.app.lock.listener.CaptureClickListener;
import com.mu.app.lock.m.TimeModel;

import java.util.List;

public class TimeAdapter extends BaseAdapter {

	private static class TimeViewHolder {
		View rootView;
		TextView text;
		View checkbox;
		View switchLayer;
		ImageView switchView;
	}

	private Context context;
	private CaptureClickListener listener;
	private List<TimeModel> items;
	/**
	 * Matched by type and time rather than by reference, so an equal model from a new list still
	 * shows as selected.
	 */
	private TimeModel selected;

	/**
	 * Picks the title text in bindTitle. Below 3 the title follows each row's type, while 3 and
	 * above choose one of two fixed titles.
	 */
	private int lockType;

	private final String minuteUnit;

	public TimeAdapter(Context context, TimeModel selected,
			CaptureClickListener listener, int lockType) {
		this.context = context;
		this.selected = selected;
		this.listener = listener;
		minuteUnit = this.context.getResources().getString(R.string.minute);
		this.lockType = lockType;
	}

	public void setItems(List<TimeModel> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Type of the row that most recently got a title, carried from one getView call to the next.
	 */
	private int lastType;

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		lastType = 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TimeViewHolder holder;
		TimeModel model = items.get(position);
		if (convertView == null) {
			holder = new TimeViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.lms_item,
					parent, false);
			holder.rootView = convertView;
		} else {
			holder = (TimeViewHolder) convertView.getTag();
		}
		bindHolder(holder, model, position);
		convertView.setTag(holder);
		return convertView;
	}

	private void bindHolder(final TimeViewHolder holder,
			final TimeModel model, int position) {
		holder.text = (TextView) holder.rootView
				.findViewById(R.id.checkbox_text);
		holder.switchView = (ImageView) holder.rootView
				.findViewById(R.id.checkbox_switch);
		holder.switchLayer = holder.rootView
				.findViewById(R.id.checkbox_switch_layer);
		holder.text.setText(model.time + " " + minuteUnit);
		holder.checkbox = holder.rootView.findViewById(R.id.lms_checkbox);
		if (selected != null && model.type == selected.type
				&& model.time == selected.time) {
			holder.switchView.setSelected(true);
		} else {
			holder.switchView.setSelected(false);
		}
		holder.checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The switch turns on at once, and notifyDataSetChanged then redraws every row so
				// the previous selection turns off.
				holder.switchView.setSelected(true);
				selected = model;
				notifyDataSetChanged();
				if (listener != null) {
					listener.onItemClick(model);
				}
			}
		});
		// A recycled row may carry a title and a hidden divider from the row it showed before.
		holder.rootView.findViewById(R.id.lms_item_title_layer).setVisibility(View.GONE);
		holder.rootView.findViewById(R.id.checkbox_line).setVisibility(View.VISIBLE);
		// For example, types 1, 1, 2 bound in order give titles on rows 0 and 2. Row 1 matches
		// lastType 1 and gets none.
		if (position == 0 || lastType != model.type) {
			bindTitle(holder, position, model.type);
			lastType = model.type;
		}
	}

	private void bindTitle(TimeViewHolder holder, int position, int type) {
		holder.rootView.findViewById(R.id.lms_item_title_layer).setVisibility(
				View.VISIBLE);
		TextView title = (TextView) holder.rootView
				.findViewById(R.id.lms_itme_title);
		Resources resources = context.getResources();

		title.setText(lockType < 3 ? (type == 1 ? resources
				.getString(R.string.lms_lock_title1) : resources
				.getString(R.string.lms_lock_title2)) : (lockType == 3 ? resources
				.getString(R.string.addict_lock_time) : resources
				.getString(R.string.addict_unlock_time)));
		// The divider is hidden only when the last row also starts a group. Otherwise it stays
		// visible, as bindHolder set it.
		if (position == items.size() - 1) {
			holder.rootView.findViewById(R.id.checkbox_line).setVisibility(
					View.GONE);
		}
	}
}
