package com.mu.app.lock.security;

import android.app.Activity;
import android.view.View;

import com.mu.app.lock.R;
import com.mu.app.lock.common.util.AppPrefs;
import com.mu.app.lock.common.util2.ScreenUtils;
import com.mu.app.lock.common.widget.popup.ChoiceAdapter;
import com.mu.app.lock.common.widget.popup.ChoiceItem;
import com.mu.app.lock.common.widget.popup.ListDialog;
import com.mu.app.lock.stats.StatEvents;

import java.util.ArrayList;
import java.util.List;

/**
 * The capture settings: the switch that turns the capture on or off, and the chooser of how many
 * wrong tries take a photo.
 */
public class CaptureErrorPresenter implements View.OnClickListener {

    /** Hears the chosen number of wrong tries, as the text to show for it. */
    public interface TimesListener {
        void onSelected(String times);
    }

    /** The numbers of wrong tries offered. */
    private static final int[] TIMES = { 1, 2, 3, 4, 5 };

    private Activity activity;
    private TimesListener listener;
    private ListDialog timesDialog;

    public CaptureErrorPresenter(Activity activity, TimesListener listener) {
        this.activity = activity;
        this.listener = listener;
        initDialog();
    }

    private void initDialog() {
        timesDialog = new ListDialog(activity, R.style.dialog);
        List<ChoiceItem> items = new ArrayList<>(TIMES.length);
        for (int times : TIMES) {
            // A row's id is the number of tries it stands for.
            ChoiceItem item = new ChoiceItem();
            item.id = times;
            item.text = times + "\u6b21";
            items.add(item);
        }
        timesDialog.getListView().setAdapter(new ChoiceAdapter(activity, items, this));
    }

    /**
     * The switch view starts from the stored preference; a tap on its row flips the view and the
     * preference together.
     */
    public void bindToggle(View layer, final View switchView) {
        switchView.setSelected(AppPrefs.isCaptureSwitchOn());
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isCaptureSwitchOn = !switchView.isSelected();
                switchView.setSelected(isCaptureSwitchOn);
                AppPrefs.setCaptureSwitch(isCaptureSwitchOn);
            }
        });
    }

    /** A tap on the row opens the chooser beside it. */
    public void bindDialog(final View anchor) {
        anchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int right = activity.getResources().getDimensionPixelSize(R.dimen.dp_18);
                int offset = ScreenUtils.getVisibleTop(anchor);
                timesDialog.positionTopRight(right, offset + 5).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int times = view.getId();
        timesDialog.dismiss();
        AppPrefs.setCaptureErrorTimes(times);
        StatEvents.sendCaptureTimes(times);
        listener.onSelected(times + "\u6b21");
    }
}
