/*
 * Runs a horizontal RecyclerView of titled tabs as a ViewPager indicator. As a page change
 * listener it moves the drawn indicator while the pager scrolls. On each selected page it reports
 * onReselect, records currentIndex and refreshes every tab holder, so only the matching tab is
 * marked selected. Tapping a tab reports onSelect with its position. Tabs split the recycler width
 * evenly, and smooth scrolls centre the target tab.
 */
package com.mu.app.lock.common.widget.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mu.app.lock.R;
import com.mu.app.lock.common.util2.ScreenUtils;
import com.mu.app.lock.common.widget.FadingRecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Indicator of the view pager
 */
public class IndicatorBar implements ViewPager.OnPageChangeListener {
	private final FadingRecyclerView indicatorView;
	private final IndicatorListener listener;
	/**
	 * setItems replaces this reference rather than copying the list, and the adapter reads it
	 * directly.
	 */
	private List<IndicatorItem> items = new ArrayList<>();
	private int currentIndex;
	/**
	 * Every holder adds itself here when created, so selectPage can refresh each of them.
	 */
	private final Set<Refreshable> refreshables = new HashSet<>();
	private final IndicatorAdapter adapter;

	public IndicatorBar(View parent, IndicatorListener listener) {
		this.indicatorView = (FadingRecyclerView) parent.findViewById(R.id.indicator_fading_recycler_view);
		this.listener = listener;
		this.indicatorView.setLayoutManager(new CenterLayoutManager(indicatorView.getContext()));
		// Places the indicator at position 0 with no offset before any items exist.
		this.indicatorView.updateIndicator(0, 0f);
		this.adapter = new IndicatorAdapter();
		this.indicatorView.setAdapter(adapter);
		setIndicatorHeight(ScreenUtils.dpToPxApp(1.0F));
	}

	public void setIndicatorHeight(int indicatorHeight) {
		indicatorView.setIndicatorHeight(indicatorHeight);
	}
	private void addRefreshable(IndicatorBar.Refreshable refreshable) {
		refreshables.add(refreshable);
	}
	private void dispatchSelect(int pos) {
		// Negative positions such as RecyclerView.NO_POSITION are ignored.
		if (pos >= 0) {
			listener.onSelect(pos);
		}
	}
	public void setItems(List<IndicatorItem> newItems) {
		items = newItems;
		adapter.notifyDataSetChanged();
	}
	public void selectPage(int index) {
		// Snaps the indicator to the page with zero offset.
		updateScroll(index, 0f);
		// Set before the loop below, since refreshSelection compares each holder's position with
		// it.
		currentIndex = index;
		indicatorView.setSelectedPosition(currentIndex);
		for (IndicatorBar.Refreshable refreshable : refreshables) {
			refreshable.refreshSelection();
		}
	}
	/**
	 * Adjust the indicator when the view pager is scrolling.
	 */
	public void updateScroll(int position, float positionOffset) {
		indicatorView.updateIndicator(position, positionOffset);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		indicatorView.updateIndicator(position, positionOffset);
	}

	@Override
	public void onPageSelected(int position) {
		// Called for every page the pager selects, before the selection is applied, so
		// currentIndex still holds the previous page here.
		listener.onReselect(position);
		selectPage(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	private interface Refreshable {
		void refreshSelection();
	}

	public interface IndicatorListener {
		/**
		 * Select a new indicator at a certain index
		 */
		void onSelect(int index);
		/**
		 * Reselect an already selected indicator at a certain index
		 */
		void onReselect(int index);
	}
	private class IndicatorHolder extends RecyclerView.ViewHolder implements Refreshable {
		private final TextView label;
		@SuppressLint("ResourceType")
		private IndicatorHolder(View itemView) {
			super(itemView);
			label = (TextView) itemView;
			label.setTextColor(android.support.v4.content.ContextCompat.getColorStateList(itemView.getContext(), R.drawable.indicator_selector));
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A holder that is unbound or being changed has no position, and the click is
					// dropped.
					if (getAdapterPosition() != RecyclerView.NO_POSITION) {
						dispatchSelect(getAdapterPosition());
					}
				}
			});
			IndicatorBar.this.addRefreshable(this);
		}
		@SuppressLint("ResourceType")
		void bind(IndicatorItem page, int position) {
			label.setText(page.title);
			// Rebinding recomputes the selection, so recycled holders do not keep a stale selected
			// state.
			setSelectedState(position == currentIndex);
		}
		@Override
		public void refreshSelection() {
			int position = getAdapterPosition();
			if (position != RecyclerView.NO_POSITION) {
				setSelectedState(position == currentIndex);
			}
		}
		void setSelectedState(boolean selected) {
			label.setSelected(selected);
		}
	}

	private static class CenterLayoutManager extends LinearLayoutManager {
		public CenterLayoutManager(Context context) {
			super(context, HORIZONTAL, false);
		}

		@Override
		public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
			LinearSmoothScroller scroller = new CenterSmoothScroller(recyclerView.getContext());
			scroller.setTargetPosition(position);
			startSmoothScroll(scroller);
		}

		private class CenterSmoothScroller extends LinearSmoothScroller {
			CenterSmoothScroller(Context context) {
				super(context);
			}

			@Override
			protected int calculateTimeForScrolling(int dx) {
				// At least 100 ms, so short distances still animate visibly.
				return Math.max(super.calculateTimeForScrolling(dx), 100);
			}

			@Override
			public PointF computeScrollVectorForPosition(int targetPosition) {
				return CenterLayoutManager.this.computeScrollVectorForPosition(targetPosition);
			}
			@Override
			public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
			             int snapPreference) {
				// Returns the box centre minus the view centre; for a box from 0 to 1080 and a
				// view from 800 to 1000 that is 540 - 900 = -360.
				return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
			}
		}
	}

	private class IndicatorAdapter extends RecyclerView.Adapter<IndicatorHolder> {
		@Override
		public IndicatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(IndicatorHolder holder, int position) {
			bindItem(holder, position);
		}

		public IndicatorHolder createItemHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.indicator_toolbar_item, parent, false);
			IndicatorHolder holder = new IndicatorHolder(view);
			if (getItemCount() > 0) {
				// With a 1080 px wide recycler and four items, each tab is 270 px wide.
				int width = indicatorView.getWidth() / getItemCount();
				ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
				if (params != null) {
					params.width = width;
				}
			}
			return holder;
		}

		public void bindItem(IndicatorHolder holder, int position) {
			holder.bind(items.get(position), position);
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public int getItemViewType(int position) {
			// Using the width as the view type makes the recycler create fresh holders after a
			// width change instead of reusing ones sized for the old width.
			return indicatorView.getWidth();
		}
	}
}
