/*
 * Wraps a title bar layout: its views are looked up once by id from the root, and the methods then
 * change their text, visibility, background and click handling. Most methods check for null, so
 * those calls still work on a layout that lacks some of these ids. The ones returning
 * TitleBarHolder can be chained. The back button reports to the ActionListener's onComplete.
 */
package com.mu.app.lock.security;

import android.view.View;
import android.widget.TextView;

import com.mu.app.lock.R;
import com.mu.app.lock.common.util2.ScreenUtils;
import com.mu.app.lock.screen.base.ActionListener;

public class TitleBarHolder {

    private ActionListener listener;

    private View root;
    private View backButton;

    private TextView titleView;
    private TextView subtitleView;

    private View rightLayer;
    private View deleteButton;
    private View settingButton;
    private View moreButton;

    public TitleBarHolder(View root, ActionListener listener) {
        this.root = root;
        this.listener = listener;

        findViews();
    }

    public static TitleBarHolder create(View view, ActionListener listener) {
        return new TitleBarHolder(view, listener);
    }

    private void findViews() {
        this.backButton = this.root.findViewById(R.id.t_back);
        this.moreButton = this.root.findViewById(R.id.t_more);
        this.settingButton = this.root.findViewById(R.id.t_setting);

        this.titleView = ((TextView) this.root.findViewById(R.id.t_title));
        this.subtitleView = ((TextView) this.root.findViewById(R.id.t_title2));

        this.rightLayer = this.root.findViewById(R.id.title_right_layer);
        this.deleteButton = this.root.findViewById(R.id.t_del);

        // Done last, so the back button has already been looked up when its listener is attached.
        bindBack();
    }

    public void setTitle(String title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
            // Title and subtitle share one slot: showing one hides the other.
            this.titleView.setVisibility(View.VISIBLE);
            this.subtitleView.setVisibility(View.GONE);
        }
    }

    public TitleBarHolder setSubtitle(String subtext) {
        if (this.subtitleView != null) {
            this.subtitleView.setText(subtext);
            this.subtitleView.setVisibility(View.VISIBLE);
            this.titleView.setVisibility(View.GONE);
        }

        return this;
    }

    private void bindBack() {
        if (this.backButton != null) {
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a null listener the back button does nothing.
                    if (TitleBarHolder.this.listener != null)
                        TitleBarHolder.this.listener.onComplete();
                }
            });
        }
    }

    public TitleBarHolder setRightClickListener(View.OnClickListener clickListener) {
        if (this.rightLayer != null) {
            this.rightLayer.setOnClickListener(clickListener);
        }
        return this;
    }

    public void hideBack() {
        // INVISIBLE keeps the button's space in the layout. A button that is already GONE is left
        // as it is.
        if ((this.backButton != null) && (this.backButton.getVisibility() != View.GONE)) {
            this.backButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The flag is inverted: true makes the right area unclickable, and false makes it clickable.
     */
    public void setRightClickable(boolean disabled) {
        this.rightLayer.setClickable(!disabled);
    }

    public void showMore() {
        // The visibility check skips the call when the button already has the wanted state.
        if ((this.moreButton != null) && (this.moreButton.getVisibility() != View.VISIBLE)) {
            this.moreButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideMore() {
        if ((this.moreButton != null) && (this.moreButton.getVisibility() != View.GONE)) {
            this.moreButton.setVisibility(View.GONE);
        }
    }

    public void showSetting() {
        if ((this.settingButton != null) && (this.settingButton.getVisibility() != View.VISIBLE)) {
            this.settingButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideSetting() {
        if ((this.settingButton != null) && (this.settingButton.getVisibility() != View.GONE)) {
            this.settingButton.setVisibility(View.GONE);
        }
    }

    public TitleBarHolder setBackgroundSelected(boolean selected) {
        if (this.root != null) {
            // Selected uses the c_main colour resource; otherwise a transparent one is used.
            int colorRes = selected ? R.color.c_main : R.color.c_transparent;
            this.root.setBackgroundResource(colorRes);
        }
        return this;
    }

    /**
     * Takes a View visibility constant, such as VISIBLE, INVISIBLE or GONE, as it is.
     */
    public TitleBarHolder setDeleteVisibility(int visibility) {
        if (this.deleteButton != null) {
            this.deleteButton.setVisibility(visibility);
        }
        return this;
    }

    public int getRightTop() {
        // Returns ScreenUtils' visible top for the right area. This is the same measure the
        // question picker uses to place its dialog.
        return ScreenUtils.getVisibleTop(this.rightLayer);
    }

    /**
     * Takes a colour value, unlike setBackgroundSelected, which takes colour resources.
     */
    public TitleBarHolder setBackgroundColor(int color) {
        if (this.root != null) {
            this.root.setBackgroundColor(color);
        }

        return this;
    }

    public void setRightBackground(int resId) {
        this.rightLayer.setBackgroundResource(resId);
    }
}
