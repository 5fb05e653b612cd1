/*
 * Shows captured pictures one per page in a ViewPager, with a header that gives the selected
 * capture's icon, date and time, and its place as current/total. The capture passed in the intent
 * picks which day is loaded and which page opens first. Without one, the query has no day filter.
 * The adapter gets this activity as its click listener and is also registered for page changes,
 * and onItemClick refreshes the header. Deleting from the title bar first removes the item from
 * the adapter and moves the pager, then hands the file and row removal to DataLoader.
 */
package com.mu.app.lock.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mu.app.lock.R;
import com.mu.app.lock.activity2.FullScreenActivity;
import com.mu.app.lock.common.lifecycle.DataLoader;
import com.mu.app.lock.common.util.DateUtils;
import com.mu.app.lock.common.util.PathHelper;
import com.mu.app.lock.common.util2.FileUtils;
import com.mu.app.lock.common.widget.CycleImageViewA;
import com.mu.app.lock.common.widget.wrapper.ImageViewWrapper;
import com.mu.app.lock.listener.CaptureClickListener;
import com.mu.app.lock.listener.impl.DefaultCallback;
import com.mu.app.lock.m.Ctif;
import com.mu.app.lock.security.TitleBarHolder;
import com.mu.app.lock.adapter.ImagePagerAdapter;
import com.mu.app.lock.storage.database.ContentResolverUtils;
import com.mu.app.lock.storage.database.DbOperations;
import com.mu.app.lock.storage.database.TableUris;

import java.util.List;

/**
 * Captured pictures activity.
 * 图片查看页界面
 */
public class CapDetailActivity extends FullScreenActivity 
		implements CaptureClickListener {
	
	private Handler               handler;
	private TitleBarHolder        titleBar;
	private ViewPager             viewPager;
	private ImagePagerAdapter     adapter;
	private CycleImageViewA       iconView;
	private TextView              timeView;
	private TextView              sizeView;
	/**
	 * Capture passed in under cap_detail_info, which may be null. When null, no day filter is
	 * used, the first page opens and the header starts empty.
	 */
	private Ctif   capInfo;

	@Override
	protected void onCreate(Bundle saved) {
		super.onCreate(saved);
		setContentView(R.layout.capture_detail);
		handler        = new Handler();
		viewPager     = (ViewPager)findViewById(R.id.cap_detail_vp);
		iconView      = (CycleImageViewA)findViewById(R.id.cap_detail_icon);
		timeView      = (TextView)findViewById(R.id.cap_detail_time);
		sizeView      = (TextView)findViewById(R.id.cap_detail_size);
		
		// The key matches the one CaptureActivity uses when it opens this screen.
		capInfo       = (Ctif)getIntent().
				        getSerializableExtra("cap_detail_info");
		initTitleBar();
		loadCaptures();
	}
	
	private void initTitleBar() {
		titleBar = new TitleBarHolder(findViewById(R.id.cap_detail_title), this);
		titleBar.setTitle(getString(R.string.camera_title));
		titleBar.setBackgroundSelected(false);
		titleBar.setDeleteVisibility(View.VISIBLE);
		titleBar.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// pos is the page being deleted and size is the last index before removal. With
				// three items and pos 2, pos equals size, so the pager steps back to page 1. With
				// pos 1, the page stays and onPageSelected refreshes it for the item that slid
				// into it. With a single item, pos and size are both 0 and onComplete is called.
				int    pos    = viewPager.getCurrentItem();
				int    size   = adapter.getCount() - 1;
				Ctif   info   = adapter.removeItem(pos);
				adapter.notifyDataSetChanged();
				if (pos == size) {
					if (pos == 0) {
						onComplete();
					}
					viewPager.setCurrentItem(pos - 1);
				} else {
					adapter.onPageSelected(pos);
				}
				// The file and row are removed only when the adapter returned an item for that
				// position.
				if (info != null) {
					deleteCapture(info);
				}
			} 
			
		});
	}
	
	private void loadCaptures() {
		String selection = "";
		String[] args;
		if (capInfo != null) {
			// The three placeholders take year, month and day. The two values after them in args
			// go past the placeholders and are passed on to queryPage as they are.
			selection = " year = ? and month = ? and day = ? ";
			args = new String[] { "" + capInfo.year, "" + capInfo.month, 
					"" + capInfo.day, "0", "100" };
		} else {
			// With no capture, the selection is empty and only the two trailing values are passed.
			args = new String[] { "0", "10" };
		}
		// Rows come back ordered by ct from highest to lowest.
		List<Ctif> infos = DbOperations.queryPage(new Ctif(), 
				"tb_capture", selection, " order by ct DESC ", args);
		if (infos != null) {
			adapter = new ImagePagerAdapter(getApplicationContext(), infos, this);
			viewPager.setAdapter(adapter);
			viewPager.addOnPageChangeListener(adapter);
			viewPager.setCurrentItem(findPosition(infos));
			  // The header is filled for the passed capture right after the pager is positioned. A
			  // null capInfo leaves it unset.
			  onItemClick(capInfo);
			adapter.notifyDataSetChanged();
		}
	}
	
	private int findPosition(List<Ctif> infos) {
		int size = infos.size();
		for (int i = 0; i < size; i++) {
			Ctif   info = infos.get(i);
			// Captures are matched by ct alone. If none matches, or no capture was given, the
			// pager opens on the first page.
			if (capInfo != null && info.ct == capInfo.ct) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public <T> void onItemClick(final T data) {
		// data must be a Ctif. The date, time and counter are set only when the time view exists.
		if (data != null) {
			Ctif capture = (Ctif)data;
			    DataLoader.getInstance().loadIconSyncWithCallback(
    				capture.pn, new ImageViewWrapper(iconView), 
    				new DefaultCallback(), handler);
			if (timeView != null) {
				StringBuffer buffer = new StringBuffer();
				buffer.append(capture.year).append("/").append(capture.month).append("/")
					.append(capture.day).append(" ")
					.append(DateUtils.formatHourMinute(capture.ct));
				timeView.setText(buffer.toString());
				// The counter is one-based: current item 2 of 5 shows 3/5.
				int current = viewPager.getCurrentItem() + 1;
				int total   = adapter.getCount();
				sizeView.setText(current + "/" + total);
			}
		}
	}
	
	private void deleteCapture(final Ctif data) {
		DataLoader.getInstance().submit(new Runnable() {
			
			@Override
			public void run() {
				// The file name comes from ct divided by 100 in long arithmetic, so ct 123456
				// gives 1234.
				String path = PathHelper.getCapturePath(("" 
						+ data.ct / 100L));
				// Locking on the activity instance keeps deletions from this screen that run on
				// different threads from overlapping in deleteFile.
				synchronized(CapDetailActivity.this) {
					FileUtils.deleteFile(path);
				}
				Uri      uri  = TableUris.uriFor(9);
				String[] args = new String[] { "" + data.ct, 
						                                    data.pn};
				// The row must match both ct and pn of the removed capture.
				ContentResolverUtils.delete(getApplicationContext(), 
						uri, " ct = ? and pn = ? ", args);
			}
			
		});
	}
	
}
