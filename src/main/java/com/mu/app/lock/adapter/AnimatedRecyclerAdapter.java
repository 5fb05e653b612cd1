/*
 * Shows a list of BaseCounter rows in a RecyclerView, with holder creation and the item animation
 * supplied by an AnimatingFactory. RecyclerView's create and bind callbacks go through
 * createHolder and bindHolder. Binding plays the factory's animation only when a position is bound
 * further down than any bound before, which lastPosition tracks. Each row's view type is its
 * counter's getValue. setItems and updateItems redraw the whole list, while addItems and
 * insertItems report only the inserted range.
 */
package com.mu.app.lock.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.mu.app.lock.R;
import com.mu.app.lock.counter.BaseCounter;
import com.mu.app.lock.home.adapter.BaseHolder;

import java.util.ArrayList;
import java.util.List;

public class AnimatedRecyclerAdapter<T> extends RecyclerView.Adapter {
	
	public static abstract class AnimatingFactory {
		public void animate(BaseHolder holder) {
            holder.itemView.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.item_animation_from_bottom);
			holder.itemView.startAnimation(animation);
		}
		public abstract BaseHolder createHolder(ViewGroup parent, int viewType);
	}
	
	private AnimatingFactory factory;
	private List<BaseCounter> items;
	/**
	 * Highest position animated so far. It starts at -1 so position 0 animates on its first bind.
	 * Nothing here lowers it, so scrolling back up or loading new items does not replay the
	 * animation for positions already passed.
	 */
	private int lastPosition = -1;
	
	public AnimatedRecyclerAdapter(AnimatingFactory factory) {
		items = new ArrayList<BaseCounter>();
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
		if (getItemCount() > 0) {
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
        // A position past the end returns -1 instead of throwing.
        if (!items.isEmpty() && items.size() > position) {
            return items.get(position).getValue();
        } else {
            return -1;
        }
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

    public void setItems(List<BaseCounter> items, boolean clear) {
        if (clear) {
            this.items.clear();
        }
        this.items.addAll(items);

        notifyDataSetChanged();
    }

	/**
	 * Keeps the first row, the header, and replaces the rows after it.
	 */
	public void updateItems(List<BaseCounter> items) {
		if (this.items.size() > 1) {
			// Clearing the subList view removes that range in place from the backing list, leaving
			// only index 0.
			this.items.subList(1, this.items.size()).clear();
		}
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public void addItems(List<BaseCounter> items) {
		// Both branches give getItemCount(), so this always appends at the end. For example, an
		// empty list inserts at 0 and a list of 3 inserts at 3.
		insertItems(items, (getItemCount() == 0) ? 0 : getItemCount());
	}
	
	public void insertItems(List<BaseCounter> items, int position) {
		if (position >= 0) {
			this.items.addAll(position, items);
			notifyItemRangeInserted(position, items.size());
		}
	}

}
