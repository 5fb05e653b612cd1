/*
 * Tells whether an AbsListView or a RecyclerView is scrolled fully to its top or bottom; for
 * RecyclerView it handles linear and staggered-grid layout managers. Top checks combine the first
 * visible position with the first child's top edge less padding, and bottom checks compare the
 * last visible position with the item count. When the edge child is at least as tall as the view,
 * the RecyclerView checks use canScrollVertically instead, and before Ice Cream Sandwich they also
 * test scrollY. A null view always reports false.
 */
package com.mu.app.lock.common.util2;

import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.AbsListView;

import java.lang.reflect.Field;

public class ScrollUtils {
    /**
     * Reports top only when position 0 is the first visible one and its top sits exactly at the
     * top padding. A list with no children counts as at top if its first visible position is 0.
     */
    public static boolean isListAtTop(final AbsListView absListView) {
        if (null == absListView) {
            return false;
        }

        int top = 0;
        if (absListView.getChildCount() > 0) {
            View childView = absListView.getChildAt(0);
            top = childView.getTop() - absListView.getPaddingTop();
        }

        return (absListView.getFirstVisiblePosition() == 0 && top == 0);
    }

    /**
     * Returns true only when the adapter's last item is visible and its bottom edge is within the
     * measured height. A list with no adapter or no children gives false.
     */
    public static boolean isListAtBottom(final AbsListView absListView) {
        if (absListView == null || absListView.getAdapter() == null) {
            return false;
        }

        boolean isAtLast = false;

        if (absListView.getChildCount() > 0) {
            isAtLast = (absListView.getLastVisiblePosition() == absListView.getAdapter().getCount() - 1);

            if (isAtLast) {
                View lastVisibleChild = absListView.getChildAt(absListView.getChildCount() - 1);
                isAtLast = (lastVisibleChild.getBottom() <= absListView.getMeasuredHeight());
            }
        }

        return isAtLast;
    }

    /**
     * An empty or missing layout manager counts as at top. Layout managers other than linear and
     * staggered grid count as not at top, unless the first child is at least as tall as the view.
     */
    public static boolean isRecyclerAtTop(final RecyclerView view) {
        if (view == null) {
            return false;
        }

        boolean isAtFirst = true;
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if (layoutManager == null || layoutManager.getItemCount() == 0) {
            return isAtFirst;
        }

        int firstVisPos = 0;
        int firstPosTop = 0;

        if (view.getChildCount() > 0) {
            View firstChild = view.getChildAt(0);
            // For example, a 200 px view whose first child is 120 px tall takes this branch and
            // measures the child's offset. A 300 px child goes to the scroll query below instead.
            if (firstChild == null || firstChild.getMeasuredHeight() < view.getMeasuredHeight()) {
                View topChild = view.getChildAt(0);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) topChild.getLayoutParams();
                // Computes the first child's offset below the top of the content: its top minus
                // its top margin, the value from getInsetTop and the top padding. An offset of 0
                // means the child is flush with the top.
                firstPosTop = topChild.getTop() - lp.topMargin - getInsetTop(lp) - view.getPaddingTop();
            } else {
                // a child taller than the list: ask the view whether it can still scroll up
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    return !ViewCompat.canScrollVertically(view, -1) && view.getScrollY() <= 0;
                } else {
                    return !ViewCompat.canScrollVertically(view, -1);
                }
            }
        }

        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            firstVisPos = linearLayoutManager.findFirstVisibleItemPosition();
            // firstVisPos < 1 also accepts -1, which means no item is visible, as being at the
            // first position.
            isAtFirst = (firstVisPos < 1 && firstPosTop == 0);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // Checks only the first visible position of the first span.
            firstVisPos = staggeredGridLayoutManager.findFirstVisibleItemPositions(null)[0];
            isAtFirst = (firstVisPos < 1 && firstPosTop == 0);
        } else {
            isAtFirst = false;
        }

        return isAtFirst;
    }

    private static int getInsetTop(RecyclerView.LayoutParams lp) {
        int res = 0;
        try {
            String fieldName = "";
            Field rectField = RecyclerView.LayoutParams.class.getDeclaredField(fieldName);
            rectField.setAccessible(true);
            Rect rect = (Rect) rectField.get(lp);
            res = rect.top;
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Unlike the top check, an empty or missing layout manager counts as not at bottom.
     */
    public static boolean isRecyclerAtBottom(final RecyclerView recyclerView) {
        if (null == recyclerView) {
            return false;
        }

        boolean isAtLast = true;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null || layoutManager.getItemCount() == 0) {
            return false;
        }

        int lastVisPos = 0;

        if (layoutManager instanceof LinearLayoutManager) {
            View lastChild = recyclerView
                    .getChildAt(recyclerView.getChildCount() - 1);
            // lastChild is null when there are no children, because getChildAt(-1) returns null.
            if (lastChild == null || lastChild.getMeasuredHeight() < recyclerView.getMeasuredHeight()) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                lastVisPos = linearLayoutManager.findLastVisibleItemPosition();
                // Compares only positions, so a last item that is only partly visible already
                // counts as being at the bottom.
                isAtLast = (lastVisPos == linearLayoutManager.getItemCount() - 1);
                return isAtLast;
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    return !ViewCompat.canScrollVertically(recyclerView, 1) && recyclerView.getScrollY() >= 0;
                }

                return !ViewCompat.canScrollVertically(recyclerView, 1);
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] positions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);

            int lastItem = staggeredGridLayoutManager.getItemCount() - 1;

            // Any span that shows the last item counts as bottom; for example, positions {8, 9}
            // with 10 items return true.
            for (int p : positions) {
                if (p == lastItem) {
                    return true;
                }
            }

            return false;
        }

        // Any other type of layout manager never counts as being at the bottom.
        return false;
    }
}
