/*
 * Shows one page per image path, each with its image loaded by Glide and a button whose action
 * depends on mode. In mode 4 the button deletes the file at the path. In any other mode it copies
 * the file to the path from PathHelper.getSkimPath. Both actions do their file step, a
 * PendingFileCache change, a StoreManager record and a service event on an RxJava io worker, and
 * post a toast through MainHandler. Page views are cached per path, and POSITION_NONE makes every
 * notifyDataSetChanged rebuild all pages, so a removeItem followed by a notify drops the page.
 */
package com.mu.app.lock.adapter;

import android.content.Context;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mu.app.lock.R;
import com.mu.app.lock.common.util.LogisticsConnector;
import com.mu.app.lock.common.util.PathHelper;
import com.mu.app.lock.common.util.PendingFileCache;
import com.mu.app.lock.common.util2.DebouncedClickListener;
import com.mu.app.lock.common.util2.FileUtils;
import com.mu.app.lock.common.util2.MainHandler;
import com.mu.app.lock.store.StoreManager;
import com.mu.app.lock.store.StoreModels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Kept in page order. addPaths only appends, and the pager sees the new pages once
     * notifyDataSetChanged is called.
     */
    private List<String> paths = new ArrayList<>();

    /**
     * Page views are keyed by path. A page whose path's view is already shown gets a view of its
     * own, which then takes the key.
     */
    private Map<String, View> pageViews;

    private Context context;

    /**
     * The value 4 selects the remove label and action in createPage, and any other value selects
     * set. clearImage also writes it into the record it saves.
     */
    private final int mode;

    public SubscriptionPagerAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        pageViews = new HashMap<>();
    }

    public String removeItem(int pos) {
        // The cached view is dropped and its Glide request cleared before the path is removed. An
        // index outside the list leaves both untouched and returns null.
        if (paths.size() > pos && pos >= 0) {
            String removePath = paths.get(pos);
            View view = pageViews.remove(removePath);
            if (view != null) {
                Glide.clear((View) view.findViewById(R.id.subscription_detail_img));
            }
        }
        return paths.size() > pos && pos >= 0 ? paths.remove(pos) : null;
    }

    public void addPaths(List<String> paths) {
        this.paths.addAll(paths);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public int getCount() {
        return paths != null ? paths.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String path = paths.get(position);
        View view = pageViews.get(path);
        // For example, with paths [a, a] at positions 0 and 1, page 1 finds page 0's view still
        // attached and builds its own.
        if (view == null || view.getParent() != null) {
            view = createPage(position);
            pageViews.put(path, view);
        }
        // The image is reloaded on every instantiate, because destroyItem clears the Glide load when the
        // page leaves.
        Glide.with(view.getContext()).load(path)
                .into((ImageView) view.findViewById(R.id.subscription_detail_img));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        Glide.clear((View) view.findViewById(R.id.subscription_detail_img));
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    private View createPage(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.subscription_detail_item, null);

        final String path = paths.get(position);
        Button btn = (Button) view.findViewById(R.id.subscription_detail_button);
        // The label and the action both come from mode and from the path captured when the page is
        // built.
        btn.setText(mode == 4 ? "移除图片" : "使用图片");
        btn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (mode == 4) {
                    removeImage(path);
                } else {
                    setImage(path);
                }
            }
        });
        view.setTag(path);

        return view;
    }

    private void setImage(final String path) {
        final String name = FileUtils.getSelectName(path);
        // If the target file already exists, nothing is copied or recorded, and only the success
        // toast is shown.
        if (!FileUtils.isFile(PathHelper.getSkimPath(name))) {
            // Copy, cache entry, store record and service update all run inside the runnable
            // handed to Schedulers.io(), in that order.
            io.reactivex.schedulers.Schedulers.io().createWorker().schedule(new Runnable() {
                @Override
                public void run() {
                    FileUtils.copyFile(path, PathHelper.getSkimPath(name));
                    // This runs on an io thread, so showResult posts the toast to the main thread.
                    // The toast comes straight after the copy, before the cache, record and
                    // service steps.
                    showResult(false);
                    PendingFileCache.getInstance().putValue(name, path);
                    StoreManager.save(new StoreModels.ModelRecord(false, 3, path,
                            PathHelper.getSkimPath(name)));
                    try {
                        // The event is sent only while the connector is bound. A RemoteException
                        // is printed and the job ends.
                        if (LogisticsConnector.getInstance().isBound()) {
                            LogisticsConnector.getInstance().getService().postAppEvent(name, false);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            showResult(false);
        }
    }

    private void removeImage(final String path) {
        // A path that is no longer a file skips all cleanup and only shows the removal toast.
        if (FileUtils.isFile(path)) {
            io.reactivex.schedulers.Schedulers.io().createWorker().schedule(new Runnable() {
                @Override
                public void run() {
                    String name = FileUtils.getFileName(path);
                    FileUtils.deleteFile(path);
                    showResult(true);
                    // The cache entry is read before it is removed, so its value goes into the
                    // saved record.
                    String target = PendingFileCache.getInstance().getValue(name);
                    PendingFileCache.getInstance().removeValue(name);
                    StoreManager.save(new StoreModels.ModelRecord(false, 4, path, target));
                    try {
                        if (LogisticsConnector.getInstance().isBound()) {
                            LogisticsConnector.getInstance().getService().postAppEvent(name, true);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            showResult(true);
        }
    }

    public void clearImage(String path) {
        // Unlike removeImage, this runs on the calling thread, touches no cache or service and
        // shows no toast. The record gets the adapter's mode and an empty target.
        if (FileUtils.isFile(path)) {
            FileUtils.deleteFile(path);
            StoreManager.save(new StoreModels.ModelRecord(true, mode, path, ""));
        }
    }

    private void showResult(boolean clear) {
        final String msg = clear ? "移除成功" : "设置成功";
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

}
