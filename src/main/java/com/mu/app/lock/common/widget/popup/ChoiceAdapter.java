/*
 * Serves a fixed list of ChoiceItem entries as TextView rows of a ListView. Each row carries its
 * item's id as its view id and shares one click listener, so that listener tells rows apart by
 * view.getId() rather than by position.
 */
package com.mu.app.lock.common.widget.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mu.app.lock.R;

import java.util.List;

/**
 * The rows of a menu dialog; a tap reaches the listener with a view whose id is the row's.
 */
public class ChoiceAdapter extends BaseAdapter {

	private final Context context;
	private final List<ChoiceItem> items;
	private final View.OnClickListener listener;

	public ChoiceAdapter(Context context, List<ChoiceItem> items, View.OnClickListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast straight to TextView, so the root of the choice_item layout must
		// be one.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) LayoutInflater.from(context).inflate(R.layout.choice_item, parent, false);
		}
		ChoiceItem item = items.get(position);
		// Set on every bind, because a recycled view still holds the id of the row it showed
		// before.
		view.setId(item.id);
		view.setText(item.text);
		view.setOnClickListener(listener);
		return view;
	}
}
