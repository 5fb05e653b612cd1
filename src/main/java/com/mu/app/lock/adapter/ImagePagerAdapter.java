/*
 * Pages through a list of Ctif items with one ImageView each, and keeps the views in a SparseArray
 * by position so they are reused. instantiateItem builds a path from the item through PathHelper
 * and asks DataLoader to load it, passing this adapter as the callback. onLoadComplete then puts
 * the bitmap on the view. Because getItemPosition always returns POSITION_NONE, every
 * notifyDataSetChanged makes the pager destroy and rebuild all its pages instead of keeping them.
 */
package com.mu.app.lock.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mu.app.lock.common.lifecycle.DataLoader;
import com.mu.app.lock.common.util.PathHelper;
import com.mu.app.lock.common.widget.wrapper.ImageViewWrapper;
import com.mu.app.lock.listener.CaptureClickListener;
import com.mu.app.lock.listener.ImageLoadCallback;
import com.mu.app.lock.m.Ctif;

import java.util.List;

/**
 * Pager adapter that shows one ImageView per item and loads each image asynchronously. onPageSelected passes
 * the item at the given index to the listener.
 */
public class ImagePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener,
        ImageLoadCallback {

    private List<Ctif> items;

    /**
     * Created on the thread that runs the constructor, so that thread needs a Looper. It is handed
     * to DataLoader with each load.
     */
    private Handler handler;

    private CaptureClickListener listener;

    private Context context;

    /**
     * Views are keyed by page position, so a page gets back the same ImageView each time it is
     * instantiated while its position stays the same.
     */
    private SparseArray<View> views;

    public ImagePagerAdapter(Context context, List<Ctif> captures,
    		CaptureClickListener listener) {
        // The list is held by reference, not copied. The constructor calls items.size(), so
        // captures must not be null here, even though getCount allows null.
        items = captures;
        this.listener = listener;
        this.context = context;
        handler = new Handler();
        views = new SparseArray<View>(items.size());
    }

    public Ctif removeItem(int pos) {
        // Drops both the cached view and the item at pos. A position outside the item list returns
        // null.
        if (views.size() > pos) {
            views.remove(pos);
        }
        return items.size() > pos ? items.remove(pos) : null;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        Ctif item = items.get(i);
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        if (view == null) {
            view = new ImageView(context);
            views.put(position, view);
        }
        String url = PathHelper.getCapturePath(items.get(position).ct / 100 + "");
        // The load starts on every instantiate, including for a reused view that already shows an
        // image.
        DataLoader.getInstance().loadIconAsync(url, new ImageViewWrapper(
                (ImageView) view), this, handler);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void onLoadStart(String url, View view) {

    }

    @Override
    public void onLoadComplete(String url, View view, Bitmap bitmap) {
        if (view != null && bitmap != null && !bitmap.isRecycled()) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
    }

}
