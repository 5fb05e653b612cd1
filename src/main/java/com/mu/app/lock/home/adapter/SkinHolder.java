/*
 * Skin list rows. Each bind unwraps the Skif from its StateCounter and hands it to the presenter
 * of the row view, which must be a SkinItemLayout or the cast fails.
 */
package com.mu.app.lock.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mu.app.lock.R;
import com.mu.app.lock.common.widget.SkinItemLayout;
import com.mu.app.lock.adapter.AnimatedRecyclerAdapter;
import com.mu.app.lock.counter.StateCounter;
import com.mu.app.lock.m.Skif;

public class SkinHolder extends BaseHolder {

  public SkinHolder( View itemView) {
    super(itemView);
  }

  @Override public void bind(Object data, int position, int totalCount) {
    Skif record = ((StateCounter) data).getState();
    ((SkinItemLayout) itemView).getPresenter().bindSkin(record);
  }

  public static AnimatedRecyclerAdapter.AnimatingFactory createFactory(){
    return new AnimatedRecyclerAdapter.AnimatingFactory() {
      // Every view type gets the same skin row layout, inflated without a parent.
      @Override public BaseHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.skin_recycler_item, null);
        return new SkinHolder(itemView);
      }
    };
  }
}
