/*
 * Fills a ListView with one row per Sqif from the list given at construction, reusing rows through
 * a holder kept in the view's tag. Clicking a row passes its Sqif to the CaptureClickListener, and
 * the divider line is hidden only on the last row.
 */
package com.mu.app.lock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mu.app.lock.R;
import com.mu.app.lock.listener.CaptureClickListener;
import com.mu.app.lock.m.Sqif;

import java.util.List;

public class ChooseAdapter extends BaseAdapter {

	private static class ChooseViewHolder {
		View itemView;
		TextView textView;
	}

	private List<Sqif> items;
	private Context context;
	private CaptureClickListener listener;

	public ChooseAdapter(Context context, List<Sqif> items, CaptureClickListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChooseViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dialog_choose_item, parent, false);
			holder = new ChooseViewHolder();
		} else {
			// A recycled row carries the holder stored in its tag at the end of an earlier
			// getView. Its views are still looked up again below.
			holder = (ChooseViewHolder) convertView.getTag();
		}
		holder.itemView = convertView;
		holder.textView = (TextView) holder.itemView
				.findViewById(R.id.choose_item_text);
		final Sqif item = items.get(position);
		bindHolder(holder, item, position);
		convertView.setTag(holder);
		return convertView;
	}

	private void bindHolder(ChooseViewHolder holder, final Sqif item,
			int position) {
		holder.textView.setText(item.qt);
		// A new listener is set on every bind, so a recycled row reports the item it shows now
		// rather than the one it showed before.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(item);
			}
		});
		// Both branches set visibility because a recycled row that was last before would otherwise
		// keep its hidden divider.
		if (position == getCount() - 1) {
			holder.itemView.findViewById(R.id.choose_item_line).setVisibility(
					View.GONE);
		} else {
			holder.itemView.findViewById(R.id.choose_item_line).setVisibility(
					View.VISIBLE);
		}
	}

}
