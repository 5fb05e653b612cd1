/*
 * Shows a full-screen, swipeable set of images of one kind and, for kind 4, lets the current image
 * be deleted. onCreate reads the "type" and "image" extras and asks a ListLoader for the paths.
 * onDataLoaded fills the SubscriptionPagerAdapter and opens on the requested image, and the title
 * bar's right button reaches deleteCurrentImage through onClick.
 */
package com.mu.app.lock.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.mu.app.lock.R;
import com.mu.app.lock.activity2.FullScreenActivity;
import com.mu.app.lock.security.ListLoader;
import com.mu.app.lock.security.SecurityCallbacks;
import com.mu.app.lock.security.TitleBarHolder;
import com.mu.app.lock.adapter.SubscriptionPagerAdapter;

import java.util.Collections;
import java.util.List;

public class SubscriptDetailActivity extends FullScreenActivity implements View.OnClickListener, SecurityCallbacks.Callback {

    private ViewPager pager;
    private String targetImage;
    private SubscriptionPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_subscription_detial);
        int from = getIntent().getIntExtra("type", 0);
        targetImage = getIntent().getStringExtra("image");
        pager = (ViewPager) findViewById(R.id.subscription_detail_viewpager);
        // Keeps up to five pages on each side of the current one alive, so nearby images are not
        // rebuilt while swiping.
        pager.setOffscreenPageLimit(5);
        adapter = new SubscriptionPagerAdapter(this, from);
        TitleBarHolder tb = TitleBarHolder.create(findViewById(R.id.title_bar), this);
        tb.setTitle("");
        tb.setBackgroundSelected(isTitleBarColored());
        // Only kind 4 gets the delete button and this click listener, so onClick is reached only
        // there.
        if (from == 4) {
            tb.setDeleteVisibility(View.VISIBLE).setRightClickListener(this);
            tb.setRightBackground(R.drawable.del_bg);
        }
        new ListLoader().setSuccessCallback(this).request(from);
    }

    @Override
    public void onDataLoaded(Object obj) {
        findViewById(R.id.loading).setVisibility(View.GONE);
        // A null or empty result only hides the loading view, and the pager is left without an
        // adapter.
        if (obj != null) {
            List<String> list = (List<String>) obj;
            if (!list.isEmpty()) {
                adapter.addPaths(Collections.unmodifiableList(list));
                pager.setAdapter(adapter);
                // indexOf returns -1 when the image is not in the list, and ViewPager clamps that
                // to page 0.
                int target = list.indexOf(targetImage);
                pager.setCurrentItem(target);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_layer:
                deleteCurrentImage();
                break;
        }
    }

    private void deleteCurrentImage() {
        int position = this.pager.getCurrentItem();
        // size is the index of the last page before removal; four images give size 3.
        int size = adapter.getCount() - 1;
        // removeItem takes the page's image out of the list and returns it, so clearImage deletes
        // that file.
        String target = adapter.removeItem(position);
        adapter.notifyDataSetChanged();
        // On the last page the pager steps back one page, and if it is also the only page
        // onComplete runs first. Any other page is replaced in place by the next image.
        if (position == size) {
            if (position == 0) {
                onComplete();
            }
            this.pager.setCurrentItem(position - 1);
        }
        if (!TextUtils.isEmpty(target)) {
            adapter.clearImage(target);
        }
    }

}
