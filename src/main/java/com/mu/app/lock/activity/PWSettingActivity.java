/*
 * Shows the password setup screen and hands the work to a PasswordLayout built over the inflated
 * pw_setting view. onCreate reads the "pws_from" and "pws_model" intent extras, and initViews
 * works out the effective mode from them and the stored prefs before building the layout.
 * onDestroy releases that layout.
 */
package com.mu.app.lock.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mu.app.lock.R;
import com.mu.app.lock.activity2.BaseActivity;
import com.mu.app.lock.common.util.AppPrefs;
import com.mu.app.lock.common.util.LogisticsConnector;
import com.mu.app.lock.layer.ResourceHelper;
import com.mu.app.lock.security.TitleBarHolder;
import com.mu.app.lock.ui.password.PasswordLayout;

public class PWSettingActivity extends BaseActivity {

    private View rootView;
    private TitleBarHolder titlePresenter;
    private PasswordLayout pwSettingPresenter;
    private int from;
    private int model;

    @Override
    protected void onCreate(Bundle bundle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // FLAG_SECURE keeps the window's contents out of screenshots and the recent-apps
            // thumbnail.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        ResourceHelper.getInstance().setResources(getResources(), null);
        // The layout is inflated before super.onCreate, so rootView already exists when
        // setContentView runs.
        rootView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.pw_setting, null);
        super.onCreate(bundle);
        setContentView(rootView);
        Intent intent = getIntent();
        // When the extras are missing, from is 1 and model is 0.
        from = intent.getIntExtra("pws_from", 1);
        model = intent.getIntExtra("pws_model", 0);
        initViews();
        LogisticsConnector.getInstance().bind(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if onDestroy arrives before initViews built the layout.
        if (pwSettingPresenter != null) {
            pwSettingPresenter.release();
        }
    }

    private void initViews() {
        titlePresenter = new TitleBarHolder(rootView.findViewById(R.id.pws_title), this);
        titlePresenter.setTitle(getString(R.string.pws_setting));
        boolean isFreshVersion = AppPrefs.isFreshVersion();
        // On a fresh version, the value 5 is used only for this layout, and the field keeps the
        // intent's value. The stored model is set to 1, but this.model is reloaded only when from
        // is 1. So with fresh version, intent from 1 and model 0, the layout gets from 5 and model
        // 0.
        int from = isFreshVersion ? 5 : this.from;
        if (isFreshVersion) {
            AppPrefs.setPwsModel(1);
        }
        if (from == 1) {
            // With from 1, the model comes from prefs rather than the intent. For example, intent
            // model 0 with stored model 1 builds the layout with 1, and the back button is hidden.
            this.model = AppPrefs.getPwsModel();
            titlePresenter.setSubtitle(getString(R.string.app_name));
            titlePresenter.hideBack();
        }
        pwSettingPresenter = new PasswordLayout(rootView,
                getApplicationContext(), from, model, this);
    }

    @Override
    protected void setupTheme() {
        // requestWindowFeature works only before any content is set, so this hook has to run ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
        applyWindowStyle(getResources().getColor(R.color.c_main), 0);
    }
}
