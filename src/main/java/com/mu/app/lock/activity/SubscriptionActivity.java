/*
 * Hosts two tabs of pictures in a ViewPager fed by a CardPagerAdapter, with an IndicatorBar kept
 * in step with the pager. The ItemLoader reports results to onDataLoaded, which passes the path
 * list and count to the adapter. onResume and onDestroy forward to the adapter, and onDestroy also
 * disposes the loader and clears the shared StringListHolder. A sliding switch stores whether the
 * skin type is 5.
 */
package com.mu.app.lock.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mu.app.lock.R;
import com.mu.app.lock.activity2.BaseActivity;
import com.mu.app.lock.common.util.SkinPrefs;
import com.mu.app.lock.common.util.StringListHolder;
import com.mu.app.lock.common.widget.SlidingButton;
import com.mu.app.lock.common.widget.pager.IndicatorBar;
import com.mu.app.lock.common.widget.pager.IndicatorItem;
import com.mu.app.lock.security.ItemLoader;
import com.mu.app.lock.security.SecurityCallbacks;
import com.mu.app.lock.security.TitleBarHolder;
import com.mu.app.lock.adapter.CardPagerAdapter;
import com.mu.app.lock.store.StoreModels;

import java.util.Arrays;
import java.util.List;

public class SubscriptionActivity extends BaseActivity implements IndicatorBar.IndicatorListener,
        SecurityCallbacks.OnCancel, SecurityCallbacks.Callback {

    private ViewPager pager;
    private CardPagerAdapter adapter;
    private ItemLoader presenter;
    /**
     * Both tab labels are opaque black, and their order gives the index that onSelect and
     * onReselect receive.
     */
    private IndicatorItem[] tabs = {
            new IndicatorItem("推荐图片", Color.parseColor("#ff000000")),
            new IndicatorItem("已应用图片", Color.parseColor("#ff000000")),
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_subscription);
        pager = (ViewPager) findViewById(R.id.theme_view_pager);
        presenter = new ItemLoader();
        presenter.subscribe();
        presenter.setErrorCallback(this).setSuccessCallback(this);
        // The adapter gets two pages and the same loader that delivers data to this activity.
        adapter = new CardPagerAdapter(this, 2, presenter);
        IndicatorBar toolbar = new IndicatorBar(findViewById(R.id.indicator_toolbar), this);
        // The toolbar follows page swipes as a page change listener, while onSelect moves the
        // pager when a tab is chosen.
        pager.addOnPageChangeListener(toolbar);
        pager.setAdapter(adapter);
        TitleBarHolder tb = TitleBarHolder.create(findViewById(R.id.title_bar), this);
        tb.setTitle(getString(R.string.subscription_title));
        tb.setBackgroundSelected(isTitleBarColored());
        initRandomSwitch();
        toolbar.setItems(Arrays.asList(tabs));
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The adapter and loader are released before super.onDestroy, and StringListHolder is
        // cleared so its shared list does not outlive this screen.
        adapter.release();
        if (presenter != null) {
            presenter.dispose();
        }
        StringListHolder.getInstance().clear();
        super.onDestroy();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onDataLoaded(Object obj) {
        // Only a non-null record whose value is a non-null list makes the pager visible, and
        // record.count goes to the adapter along with that list.
        if (obj != null) {
            StoreModels.ListIntRecord record = (StoreModels.ListIntRecord) obj;
            List<String> list = (List<String>) record.value;
            if (list != null) {
                pager.setVisibility(View.VISIBLE);
                adapter.setData(list, record.count);
            }

        }
    }

    private void initRandomSwitch() {
        final SlidingButton button = (SlidingButton) findViewById(R.id.subscribe_setting);
        // The switch starts on when the stored skin type is 5. Turning it off restores the "moren"
        // resource with type 1, the same pair as the default entry in the skin list.
        boolean checked = SkinPrefs.getSkinType() == 5;
        button.setSelected(checked);
        final TextView title = (TextView) findViewById(R.id.subscribe_setting_title);
        title.setText(getSwitchText(checked));
        button.setOnSlidingButtonListener(new SlidingButton.OnSlidingButtonListener() {
            @Override
            public void onStateChanged(boolean checked) {
                title.setText(getSwitchText(checked));
                if (checked) {
                    SkinPrefs.setSkinType(5);
                } else {
                    SkinPrefs.setSkinResName("moren");
                    SkinPrefs.setSkinType(1);
                }
            }
        });
    }

    private String getSwitchText(boolean checked) {
        // Checked maps to the random_theme_off text and unchecked maps to random_theme_on.
        return checked ? getString(R.string.random_theme_off) :
                getString(R.string.random_theme_on);
    }

    @Override
    public void onSelect(int index) {
        // Both indicator callbacks check their field for null before use.
        if (pager != null) {
            pager.setCurrentItem(index);
        }
    }

    @Override
    public void onReselect(int index) {
        if (adapter != null) {
            adapter.reselect(index);
        }
    }
}
