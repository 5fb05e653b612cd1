/*
 * Home header row whose buttons open the settings, skin list, subscription and capture activities
 * through one launcher method. The subscription red dot is shown when AppPrefs reports it on. A
 * tap on the subscription button clears both the dot and the stored flag before opening the
 * subscription screen. On devices without a front camera, the capture switch preference is forced
 * off and the capture button is hidden instead of being wired.
 */
package com.mu.app.lock.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mu.app.lock.R;
import com.mu.app.lock.activity.CaptureActivity;
import com.mu.app.lock.activity.LMSettingActivity;
import com.mu.app.lock.activity.SkinListActivity;
import com.mu.app.lock.activity.SubscriptionActivity;
import com.mu.app.lock.common.log.DebugLog;
import com.mu.app.lock.common.util.AppPrefs;
import com.mu.app.lock.common.util2.CameraUtils;
import com.mu.app.lock.common.util2.ViewUtils;

public class HomeHeaderHolder extends BaseHolder {

  public HomeHeaderHolder( View itemView) {
    super(itemView);
    itemView.findViewById(R.id.h_setting_layer).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick( View v) {
        startActivityFor(LMSettingActivity.class);
      }
    });
    itemView.findViewById(R.id.h_skin_layer).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick( View v) {
        startActivityFor(SkinListActivity.class);
      }
    });
    final View subDot = itemView.findViewById(R.id.subscribe_red_dot);
    // The flag is read once at construction, so the click handler acts on that snapshot rather
    // than rereading the preference.
    final boolean hasRedDot = AppPrefs.isSubscribeRedDotOn();
    if (hasRedDot){
      ViewUtils.setVisible(subDot, true);
    }
    itemView.findViewById(R.id.h_subscription).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick( View v) {
        if (hasRedDot){
          ViewUtils.setVisible(subDot, false);
          AppPrefs.setSubscribeRedDot(false);
        }
        startActivityFor(SubscriptionActivity.class);
      }
    });
    View captureLayer = itemView.findViewById(R.id.h_capture_layer);
    if (CameraUtils.hasFrontCamera() == false){
      AppPrefs.setCaptureSwitch(false);
      captureLayer.setVisibility(View.GONE);
    } else {
      captureLayer.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick( View v) {
          startActivityFor(CaptureActivity.class);
        }
      });
    }
    CameraUtils.isFrontCameraInUse();
    DebugLog.logMessage("CameraUtils  CaptureActivity isUsedCamera(context)  =  ");
  }

  /**
   * A null class is ignored. FLAG_ACTIVITY_NEW_TASK lets the item view's context start the
   * activity even when that context is not an Activity.
   */
  private void startActivityFor(Class actClass){
    if (actClass != null){
      Context context = itemView.getContext();
      Intent intent = new Intent();
      intent.setClass(context, actClass);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }
}
