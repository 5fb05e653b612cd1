/*
 * Builds the password and security settings page. The view is inflated once, and six views share
 * one click handler that branches on the clicked view's id. Two rows flip the shake and trace
 * switches, which are saved in AppPrefs and reported as stat events. The other rows open
 * PWSettingActivity, QSecurityActivity or AboutActivity. The cached passwordMode sets both the
 * change row's label and the mode the settings screen opens with, and onResume refreshes it.
 */
package com.mu.app.lock.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mu.app.lock.R;
import com.mu.app.lock.activity.AboutActivity;
import com.mu.app.lock.activity.PWSettingActivity;
import com.mu.app.lock.activity.QSecurityActivity;
import com.mu.app.lock.activity2.BaseFragment;
import com.mu.app.lock.common.util.AppPrefs;
import com.mu.app.lock.stats.StatEvents;

public class PasswordFragment extends BaseFragment {
    private View rootView;
    private View patternLayer;
    private View changeLayer;
    private View traceLayer;
    private View shakenLayer;
    private View traceSwitch;
    private View shakenSwitch;
    private View aboutLayer;
    private TextView changeDesc;
    private View securityContainer;
    /**
     * Cached copy of AppPrefs.getPwsModel(). It starts at 0 and only updateChangeText changes it.
     */
    private int passwordMode;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built only once. Later calls return the same root without reading the switch prefs
        // again, so the switches keep the state of their views.
        if(this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.pass_content, container, false);
            this.patternLayer = this.rootView.findViewById(R.id.pass_pattern_layer);
            this.changeLayer = this.rootView.findViewById(R.id.pass_change_layer);
            this.traceLayer = this.rootView.findViewById(R.id.pass_trace_layer);
            this.shakenLayer = this.rootView.findViewById(R.id.pass_shaken_layer);
            this.shakenSwitch = this.rootView.findViewById(R.id.pass_shaken_switch);
            this.traceSwitch = this.rootView.findViewById(R.id.pass_trace_switch);
            this.aboutLayer = this.rootView.findViewById(R.id.about_layer);
            this.changeDesc = (TextView)this.rootView.findViewById(R.id.pass_change_des);
            this.securityContainer = this.rootView.findViewById(R.id.pass_security_container);
            this.updateChangeText();
            this.bindClicks(this.patternLayer);
            this.bindClicks(this.changeLayer);
            this.bindClicks(this.securityContainer);
            this.bindClicks(this.traceLayer);
            this.bindClicks(this.shakenLayer);
            this.bindClicks(this.aboutLayer);
            this.traceSwitch.setSelected(AppPrefs.isTraceSwitchOn());
            this.shakenSwitch.setSelected(AppPrefs.isShakenSwitchOn());
        }

        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the label on return from the settings screen, where the mode may have changed.
        this.updateChangeText();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected String getPageName() {
        return "PasswordFragment";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void updateChangeText() {
        // The label changes only when AppPrefs reports a mode different from the cached one. Mode
        // 2 shows pass_change_ptn and any other value pass_change_num. If the stored mode is 0 on
        // the first call, the label keeps what the layout set.
        if(this.passwordMode != AppPrefs.getPwsModel()) {
            this.passwordMode = AppPrefs.getPwsModel();
            if(this.passwordMode == 2) {
                this.changeDesc.setText(this.getString(R.string.pass_change_ptn));
            } else {
                this.changeDesc.setText(this.getString(R.string.pass_change_num));
            }
        }

    }

    private void bindClicks(final View target) {
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mode;
                switch(target.getId()) {
                    case R.id.pass_shaken_layer:
                        PasswordFragment.this.toggleShaken();
                        break;
                    case R.id.pass_trace_layer:
                        PasswordFragment.this.toggleTrace();
                        break;
                    case R.id.pass_change_layer:
                        // Switching opens the settings for the other password mode.
                        mode = PasswordFragment.this.passwordMode == 2?1:2;
                        // Example: with passwordMode 2 the screen opens with mode 1 and from 3.
                        // With 1 or 0 it opens with mode 2.
                        PasswordFragment.this.openPasswordSettings(mode, 3);
                        break;
                    case R.id.pass_security_container:
                        PasswordFragment.this.openSecuritySettings();
                        break;
                    case R.id.about_layer:
                        PasswordFragment.this.openAbout();
                        break;
                    // The pattern row is the only bound view without its own case, so its clicks
                    // land here. It opens the settings for the current mode with from 2.
                    default:
                        PasswordFragment.this.openPasswordSettings(PasswordFragment.this.passwordMode, 2);
                }

            }
        });
    }

    private void toggleShaken() {
        // The new value is the inverse of the view's selected state. The view, the pref and the
        // stat event all receive it.
        boolean isShakenSwitchOn = !this.shakenSwitch.isSelected();
        this.shakenSwitch.setSelected(isShakenSwitchOn);
        AppPrefs.setShakenSwitch(isShakenSwitchOn);
        StatEvents.sendShakenStatus(isShakenSwitchOn?1:0);
    }

    private void toggleTrace() {
        boolean isTraceSwitchOn = !this.traceSwitch.isSelected();
        this.traceSwitch.setSelected(isTraceSwitchOn);
        AppPrefs.setTraceSwitch(isTraceSwitchOn);
        // The trace event carries 1 when the switch is turned on and 3 when off, while the shake
        // event uses 1 and 0.
        StatEvents.sendTraceStatus(isTraceSwitchOn?1:3);
    }

    /**
     * The parameter passwordMode shadows the field. The mode goes under pws_model and the caller's
     * code under pws_from: 2 from the pattern row, 3 from the change row.
     */
    private void openPasswordSettings(int passwordMode, int from) {
        Intent passSetting = new Intent();
        passSetting.putExtra("pws_from", from);
        passSetting.putExtra("pws_model", passwordMode);
        passSetting.setClass(this.getActivity().getApplicationContext(), PWSettingActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is set because the intent is built with the application context.
        passSetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(passSetting);
    }

    private void openSecuritySettings() {
        Intent intent = new Intent();
        // Same launch pattern as the password settings, passing sqa_from 2 and NEW_TASK, since the
        // intent uses the application context.
        intent.putExtra("sqa_from", 2);
        intent.setClass(this.getActivity().getApplicationContext(), QSecurityActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    private void openAbout() {
        Intent intent = new Intent();
        intent.setClass(this.getActivity().getApplicationContext(), AboutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }
}
