/*
 * Header row whose two tappable layers each open LMSettingActivity, passing an "lms_from" extra of
 * 4 for the lock layer and 3 for the setting layer.
 */
package com.mu.app.lock.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mu.app.lock.R;
import com.mu.app.lock.activity.LMSettingActivity;

public class AddictHeaderHolder extends BaseHolder {

  public AddictHeaderHolder( View itemView) {
    super(itemView);
    setLayerClick(itemView.findViewById(R.id.addict_lock_layer), 4);
    setLayerClick(itemView.findViewById(R.id.addict_setting_layer), 3);
  }

  /**
   * A layer missing from the layout is skipped. FLAG_ACTIVITY_NEW_TASK lets startActivity run even
   * when the item view's context is not an Activity.
   */
  private void setLayerClick(View layerView, final int from){
    final Context context = itemView.getContext();
    if (layerView != null){
      layerView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick( View v) {
          Intent intent = new Intent();
          intent.putExtra("lms_from", from);
          intent.setClass(context, LMSettingActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
        }
      });
    }
  }
}
