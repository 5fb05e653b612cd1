/*
 * Common RecyclerView holder base whose bind does nothing unless a subclass overrides it.
 */
package com.mu.app.lock.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseHolder extends RecyclerView.ViewHolder {

  public BaseHolder( View itemView) {
    super(itemView);
  }

  public void bind(Object data, int position, int totalCount){

  }
}
