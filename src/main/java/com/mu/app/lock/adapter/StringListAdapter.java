/*
 * Shows a list of strings in a RecyclerView. Holders and view types come from a HolderFactory, and
 * an EmptyHolder is used when there is no factory. Binding animates a row the first time a
 * position beyond lastPosition is bound. When RecyclerView recycles a holder, clearHolder cancels
 * the Glide request on its detail image, so a late load cannot land in a row that now shows
 * another string. addItem and removeItem edit the list under the adapter's lock without notifying
 * RecyclerView, so the change shows after a later setItems or notify call.
 */
package com.mu.app.lock.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bumptech.glide.Glide;
import com.mu.app.lock.R;
import com.mu.app.lock.home.adapter.BaseHolder;
import com.mu.app.lock.home.adapter.EmptyHolder;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends RecyclerView.Adapter {
	
	public static abstract class HolderFactory {
		public void animate(BaseHolder holder) {
            holder.itemView.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.item_animation_from_bottom);
			holder.itemView.startAnimation(animation);
		}
		public abstract BaseHolder createHolder(ViewGroup parent, int viewType);
		public abstract int getItemViewType(int position);
	}
	
	private HolderFactory factory;
	private List<String> items;
	private int lastPosition = -1;
	
	public StringListAdapter(HolderFactory factory) {
		items = new ArrayList<String>();
		this.factory = factory;
	}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Routed through clearHolder, which cancels any pending Glide load on the detail image
        // before calling super.onViewRecycled.
        clearHolder((BaseHolder) holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseHolder) holder, position);
    }

    public BaseHolder createHolder(ViewGroup parent, int viewType) {
		if (factory != null) {
			return factory.createHolder(parent, viewType);
        } else {
			// Without a factory, an EmptyHolder is returned instead of null.
			return EmptyHolder.create(parent.getContext());
		}
	}
	
	public void bindHolder(BaseHolder holder, int position) {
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

    public void setItems(List items, boolean clear) {
        if (clear) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public synchronized void addItem(String item) {
        // A duplicate is ignored, and a new string goes to the top at index 0.
        if (!items.contains(item)) {
            items.add(0, item);
        }
    }

    public synchronized void removeItem(String item) {
        if (items.contains(item)) {
            items.remove(item);
        }
    }
    
	public void clearHolder(BaseHolder holder) {
        // The image is looked up by id in each recycled row. Glide.clear cancels its pending
        // request and releases the resource it held.
        Glide.clear((View) holder.itemView.findViewById(R.id.subscription_detail_img));
		super.onViewRecycled(holder);
	}

}
