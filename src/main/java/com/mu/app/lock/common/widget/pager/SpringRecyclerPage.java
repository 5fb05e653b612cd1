/*
 * Shows one category of string items in a two-column staggered grid inside a pager page. Items
 * come from itemLoader when the page is shown with an empty list, or through setItems. A store
 * subscription adds or removes single names and marks the page for a refresh on its next show.
 * Touch handling pauses Glide image requests during fast vertical flings and resumes them when the
 * finger lifts.
 */
package com.mu.app.lock.common.widget.pager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.bumptech.glide.Glide;
import com.mu.app.lock.R;
import com.mu.app.lock.common.util2.ScreenUtils;
import com.mu.app.lock.common.util2.ViewUtils;
import com.mu.app.lock.security.ItemLoader;
import com.mu.app.lock.adapter.StringListAdapter;
import com.mu.app.lock.home.adapter.SpaceItemDecoration;
import com.mu.app.lock.home.adapter.SubscriptionHolder;
import com.mu.app.lock.store.StoreManager;
import com.mu.app.lock.store.StoreModels;

import java.util.List;

/**
 *  A spring page implements list view
 */
public class SpringRecyclerPage extends InflatingView implements View.OnTouchListener {
	private final ItemLoader itemLoader;
	/**
	 * Compared with record.count in observeEvents, and used to pick the holder factory and the
	 * request event.
	 */
	private final int type;
	private View loadingView;
	private StringListAdapter adapter;
	/**
	 * Set by store updates and consumed by onShow, which then refreshes the whole list.
	 */
	private boolean pendingLoad;
	private final int maxFlingVelocity;
	private final int minFlingVelocity;
	private VelocityTracker velocityTracker;

	public SpringRecyclerPage(Context ctx, int type, ItemLoader itemLoader) {
		super(ctx);
		this.type = type;
		this.itemLoader = itemLoader;
		maxFlingVelocity = ViewConfiguration.get(ctx).getScaledMaximumFlingVelocity();
		minFlingVelocity = ViewConfiguration.get(ctx).getScaledMinimumFlingVelocity();
		// createView returns null because it runs before type and itemLoader are set, so the
		// real view is inflated here once they are.
		view = inflateView(ctx);
		observeEvents();
	}
	@Override
	protected View createView(Context context) {
		return null;
	}
	private View inflateView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.spring_recycler_view, null);
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
		loadingView = view.findViewById(R.id.loading);

		// GAP_HANDLING_NONE stops the layout from moving items between columns to close gaps.
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dpToPxApp(4.0F)));
		adapter = new StringListAdapter(SubscriptionHolder.createFactory(type));
		recyclerView.setAdapter(adapter);
		recyclerView.setOnTouchListener(this);
		return view;
	}
	public void setItems(List data) {
		// The loading view is hidden even when data is null, which leaves the list unchanged.
		ViewUtils.setVisible(loadingView, false);
		if (data != null) {
			adapter.setItems(data, true);
		}
	}

	@Override
	public void onShow() {
		// An update recorded by observeEvents takes priority over a request. Otherwise
		// itemLoader is asked with event 1 for type 3 and event 2 for every other type.
		if (pendingLoad) {
			pendingLoad = false;
			adapter.notifyDataSetChanged();
		} else if (adapter.getItemCount() == 0) {
			int event = type == 3 ? 1 : 2;
			itemLoader.request(event);
		}
	}

	@Override
	public void onHide() {
		super.onHide();
	}
	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.clear();
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
	private void observeEvents() {
		StoreManager.query(StoreModels.ModelRecord.class).subscribe(new io.reactivex.functions.Consumer<StoreModels.ModelRecord>() {
			@Override
			public void accept(StoreModels.ModelRecord record) throws Exception {
				// record.value must be a String, as it is cast; an empty one is ignored.
				String name = (String) record.value;
				if (!TextUtils.isEmpty(name)) {
					pendingLoad = true;
					// A record whose count matches this page's type removes the name here. For
					// another page, a disabled record adds record.name, and an empty record.name
					// leaves nothing pending. An enabled record for another page changes no items
					// but still sets pendingLoad.
					if (type == record.count) {
						adapter.removeItem(name);
					} else if (type != record.count && !record.enabled) {
						if (TextUtils.isEmpty(record.name)) {
							pendingLoad = false;
						} else {
							adapter.addItem(record.name);
						}
					}
				}
			}
		});
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (velocityTracker == null) {
			// One tracker serves one gesture; it is recycled on UP or CANCEL and obtained again at
			// the next event.
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		int act = event.getAction();
		switch (act & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE: {
				// Units of 1000 give pixels per second, capped at the maximum fling speed.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				float velocityY = velocityTracker.getYVelocity();
				// Above the minimum fling speed image loading pauses; at slower speeds paused
				// requests resume.
				if (Math.abs(velocityY) > minFlingVelocity && !Glide.with(getContext()).isPaused()) {
					Glide.with(getContext()).pauseRequests();
				} else if (Glide.with(getContext()).isPaused()) {
					Glide.with(getContext()).resumeRequests();
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			default:
				break;
		}
		switch (act & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				Glide.with(getContext()).resumeRequests();
				releaseVelocityTracker();
				break;
		}
		// Returning false leaves the event to the RecyclerView, so scrolling still works.
		return false;
	}
}
