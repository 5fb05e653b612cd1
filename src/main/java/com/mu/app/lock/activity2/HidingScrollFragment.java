package com.mu.app.lock.activity2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A tab page with a list: the title bar and the bottom menu slide away while the list scrolls
 * down and come back when it scrolls up.
 */
public abstract class HidingScrollFragment extends BaseFragment {

	private View headerView;
	private View footerView;
	private boolean barsHidden;

	public void setHeaderView(View header) {
		this.headerView = header;
	}

	public void setFooterView(View footer) {
		this.footerView = footer;
	}

	protected void attachHidingScroll(RecyclerView list) {
		list.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (dy > 0 && !barsHidden) {
					showBars(false);
				} else if (dy < 0 && barsHidden) {
					showBars(true);
				}
			}
		});
	}

	private void showBars(boolean show) {
		barsHidden = !show;
		if (headerView != null) {
			headerView.animate().translationY(show ? 0 : -headerView.getHeight());
		}
		if (footerView != null) {
			footerView.animate().translationY(show ? 0 : footerView.getHeight());
		}
	}
}
