/*
 * Placeholder holder with no binding. create inflates the empty item layout without a parent, and
 * IconItemFactory falls back to it for unknown view types.
 */
package com.mu.app.lock.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mu.app.lock.R;

public class EmptyHolder extends BaseHolder {

  public EmptyHolder( View itemView) {
    super(itemView);
  }

  public static BaseHolder create(Context context){
    View itemView = LayoutInflater.from(context).inflate(R.layout.empty_holder_item, null);
    return new EmptyHolder(itemView);
  }
}
