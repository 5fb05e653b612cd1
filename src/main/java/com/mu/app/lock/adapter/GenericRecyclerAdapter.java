/*
 * Shows items of any type in a RecyclerView, with holder creation and view types both delegated to
 * an ItemFactory. Binding runs the factory's animation only for positions past the furthest one
 * bound so far. setItems redraws every row, while removeFrom trims the tail of the list and
 * reports just that range.
 */
package com.mu.app.lock.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.mu.app.lock.R;
import com.mu.app.lock.home.adapter.BaseHolder;

import java.util.ArrayList;
import java.util.List;

public class GenericRecyclerAdapter<T> extends RecyclerView.Adapter {
	
	public static abstract class ItemFactory {
		public void animate(BaseHolder holder) {
            holder.itemView.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.item_animation_from_bottom);
			holder.itemView.startAnimation(animation);
		}
		public abstract BaseHolder createHolder(ViewGroup parent, int viewType);
		public abstract int getItemViewType(int position);
	}
	
	private ItemFactory factory;
	private List<T> items;
	/**
	 * Only ever rises. For example, binding positions 0, 1, 2 and then 1 again animates three
	 * times, not four.
	 */
	private int lastPosition = -1;
	
	public GenericRecyclerAdapter(ItemFactory factory) {
		items = new ArrayList<T>();
		this.factory = factory;
	}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseHolder) holder, position);
    }

    public BaseHolder createHolder(ViewGroup parent, int viewType) {
		if (factory != null) {
			return factory.createHolder(parent, viewType);
		}
		return null;
	}
	
	public void bindHolder(BaseHolder holder, int position) {
		// With an empty list nothing is bound, and the holder keeps whatever it showed before.
		if (items.size() > 0) {
			holder.bind(items.get(position), position, getItemCount());
			if (lastPosition < position) {
				if (factory != null) {
					factory.animate(holder);
				}
				lastPosition = position;
			}
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		return factory != null ? factory.getItemViewType(position) : super.getItemViewType(position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

    public void setItems(List<T> items, boolean clear) {
        if (clear) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

	public void removeFrom(int position) {
		// The count from before the removal is kept so the number removed can be worked out. For
		// example, with 5 items, removeFrom(2) removes indices 4, 3 and 2, leaves 2 items, and
		// reports 3 removed starting at position 2. Removing backwards keeps the lower indices
		// valid. A position at or past the end removes nothing and reports 0.
		int count = getItemCount();
		for (int i = items.size() - 1; i >= position; i--) {
			items.remove(i);
		}
		// Notified once the list has changed, with the number of items removed.
		notifyItemRangeRemoved(position, count - getItemCount());
	}
}
