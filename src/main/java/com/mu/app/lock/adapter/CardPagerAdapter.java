package com.mu.app.lock.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.mu.app.lock.common.widget.pager.InflatingView;
import com.mu.app.lock.common.widget.pager.SpringRecyclerPage;
import com.mu.app.lock.security.ItemLoader;

import java.util.List;

/**
 * Pager with a fixed page count. Page 0 is built with type 3 and every other page with type 4.
 */
public class CardPagerAdapter extends PagerAdapter {

	private SparseArray<InflatingView> pages = new SparseArray<InflatingView>();

	private Context context;

	private final ItemLoader itemLoader;

	private final int pageCount;

	/**
	 * Until resume is called, updatePages does nothing.
	 */
	private boolean attached;

	private int currentPage;

	public CardPagerAdapter(Context context, int count, ItemLoader itemLoader) {
		this.pageCount = count;
		this.context = context;
		this.itemLoader = itemLoader;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		InflatingView page = pages.get(position);
		if (page == null) {
			int type = position == 0 ? 3 : 4;
			page = new SpringRecyclerPage(context, type, itemLoader);
			pages.put(position, page);
			// A new page is shown as soon as it is built, even before resume.
			page.onShow();
		}
		container.addView(page.getView(), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return page.getView();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view is detached. The page stays cached and keeps its state.
		container.removeView((View) object);
	}

	public void resume() {
		attached = true;
		updatePages();
	}

	public void release() {
		for (int i = 0; i < pages.size(); i++) {
			InflatingView page = pages.valueAt(i);
			page.onHide();
		}
		pages.clear();
	}

	public void reselect(int position) {
		this.currentPage = position;
		updatePages();
	}

	public void setData(List items, int index) {
		// Indexes past the count, or pages not yet built, are ignored.
		if (index < getCount()) {
			SpringRecyclerPage page = (SpringRecyclerPage) pages.get(index);
			if (page != null) {
				page.setItems(items);
			}
		}
	}

	// Only the current page and its direct neighbours stay shown.
	private void updatePages() {
		if (attached) {
			// Pages are matched by their position, so pages built with gaps between them are
			// handled too. For example, currentPage 0 gives lower 0 and upper 1, so page 2 is hidden.
			int count = pages.size();
			int lower = Math.max(0, currentPage - 1);
			int upper = Math.min(pageCount - 1, currentPage + 1);
			for (int i = 0; i < count; i++) {
				InflatingView page = pages.valueAt(i);
				if (pages.keyAt(i) >= lower && pages.keyAt(i) <= upper) {
					page.onShow();
				} else {
					page.onHide();
				}
			}
		}
	}

}
