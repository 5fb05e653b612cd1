/*
 * Shows one skin entry in a SkinPanel and lets the user choose it. bindSkin stores the skin, draws
 * its image, name and selected mark, and listens to StoreManager's SkifRecord query. A click on an
 * unselected skin writes its fields to SkinPrefs and saves a SkifRecord. Each listening presenter
 * then recomputes its mark against the new prefs.
 */
package com.mu.app.lock.security;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mu.app.lock.common.util.SkinPrefs;
import com.mu.app.lock.m.Skif;
import com.mu.app.lock.screen.base.SkinPanel;
import com.mu.app.lock.store.StoreManager;
import com.mu.app.lock.store.StoreModels.SkifRecord;

public class SkinItemPresenter implements View.OnClickListener {
    private Skif skin;
    private SkinPanel view;
    private Context context;

    public SkinItemPresenter(Context context, SkinPanel view) {
        this.context = context;
        this.view = view;
    }

    public void bindSkin(Skif skin) {
        if (skin != null) {
            this.skin = skin;
            render();
            StoreManager.query(SkifRecord.class).subscribe(new io.reactivex.functions.Consumer<SkifRecord>() {
                @Override
                public void accept(SkifRecord record) throws Exception {
                    SkinItemPresenter.this.updateSelection();
                }
            });
        }
    }

    private void render() {
        // Glide treats an Integer model as a resource id, so rsd is loaded as a drawable resource.
        Glide.with(this.context).load(Integer.valueOf(this.skin.rsd)).into((ImageView) this.view.getImageAware().getView());
        updateSelection();

        this.view.setDes(this.skin.name);
        this.view.setSkinOnClickListener(this);
    }

    private void updateSelection() {
        if (isSelected())
            this.view.setTitleRes(View.VISIBLE);
        else
            this.view.setTitleRes(View.GONE);
    }

    private boolean isSelected() {
        if (this.skin != null) {
            // Selected only when both the resource name, ignoring case, and the type match the
            // saved prefs. A skin with the same name but another type is not selected.
            return (this.skin.rsn.equalsIgnoreCase(SkinPrefs.getSkinResName()))
                    && (this.skin.type == SkinPrefs.getSkinType());
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // skin is non-null here, because this listener is set only from render, which runs only
        // after a non-null skin is stored.
        if ((!isSelected())) {
            SkinPrefs.setSkinResName(this.skin.rsn);
            SkinPrefs.setSkinType(this.skin.type);
            SkinPrefs.setSkinWallId(this.skin.wsd);
            SkinPrefs.setSkinReportId(this.skin.id);

            StoreManager.save(new SkifRecord(this.skin));
        }
    }
}
