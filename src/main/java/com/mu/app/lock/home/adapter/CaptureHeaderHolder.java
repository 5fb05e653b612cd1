/*
 * Static capture-list header that keeps the inherited no-op bind.
 */
package com.mu.app.lock.home.adapter;

import android.view.View;

public class CaptureHeaderHolder extends BaseHolder {

  public CaptureHeaderHolder( View itemView) {
    super(itemView);
  }
}
