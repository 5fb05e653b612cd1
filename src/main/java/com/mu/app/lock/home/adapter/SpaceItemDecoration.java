/*
 * Pads every side of every item by the same spacing. Neighbouring items end up twice the spacing
 * apart, while the outer edges get it once.
 */
package com.mu.app.lock.home.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

  private int spacing;

  public SpaceItemDecoration(int spacing) {
    this.spacing = spacing;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                             RecyclerView.State state) {
    outRect.set(spacing, spacing, spacing, spacing);
  }
}
