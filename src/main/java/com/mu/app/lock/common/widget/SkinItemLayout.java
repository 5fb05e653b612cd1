/*
 * Builds one skin's grid cell and a SkinItemPresenter for it; the presenter fills the cell through
 * the SkinPanel methods, setting the name, the preview through the wrapped image view, the
 * selected mark's visibility and the click listener.
 */
package com.mu.app.lock.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mu.app.lock.R;
import com.mu.app.lock.common.widget.wrapper.ImageViewWrapper;
import com.mu.app.lock.common.widget.wrapper.ViewWrapper;
import com.mu.app.lock.screen.base.SkinPanel;
import com.mu.app.lock.security.SkinItemPresenter;

/**
 * Grid cell of one skin: preview image, name and a mark shown while the skin is the current one.
 */
public class SkinItemLayout extends FrameLayout implements SkinPanel {
    private final SkinItemPresenter presenter;
    private ImageView imageView;
    private TextView nameView;
    private View selectedView;

    public SkinItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The presenter exists before the children are found, so presenter calls that reach the
        // view setters before onFinishInflate would hit null fields.
        presenter = new SkinItemPresenter(context, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must hold these ids, or the fields stay null.
        imageView = (ImageView) findViewById(R.id.skin_item_image);
        nameView = (TextView) findViewById(R.id.skin_item_name);
        selectedView = findViewById(R.id.skin_item_selected);
    }

    public SkinItemPresenter getPresenter() {
        return presenter;
    }

    /**
     * The presenter passes a visibility here: VISIBLE for the current skin, GONE otherwise.
     */
    @Override
    public void setTitleRes(int visibility) {
        selectedView.setVisibility(visibility);
    }

    @Override
    public ViewWrapper getImageAware() {
        // A new wrapper is made on each call around the same image view.
        return new ImageViewWrapper(imageView);
    }

    @Override
    public void setDes(String des) {
        nameView.setText(des);
    }

    @Override
    public void setSkinOnClickListener(View.OnClickListener listener) {
        // The listener goes on the whole cell, so a tap anywhere on it counts.
        setOnClickListener(listener);
    }
}
