package com.mu.app.lock.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import com.mu.app.lock.common.util2.ScreenUtils;
import com.mu.app.lock.R;

/**
 * RecyclerView with optional snap on fling (snapMode 1), an indicator bar under one item, and
 * fixed 25px fading edges.
 */
public class FadingRecyclerView extends RecyclerView {
    private int snapMode = 0;
    private int selectedPosition;
    private int indicatorPosition = RecyclerView.NO_POSITION;
    private float indicatorOffset;
    private int indicatorHeight = ScreenUtils.dpToPxApp(2);
    private int indicatorBottomInset;
    private final Paint indicatorPaint = new Paint();
    private int fadingEdgeLength = 25;

    public FadingRecyclerView(Context context) {
        this(context, null);
    }

    public FadingRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FadingRecyclerView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        // Only indicatorColor is read. Without it the paint keeps its default color.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.FadingRecyclerView);

        if (ta.hasValue(R.styleable.FadingRecyclerView_indicatorColor)) {
            indicatorPaint.setColor(ta.getColor(R.styleable.FadingRecyclerView_indicatorColor,
                    indicatorPaint.getColor()));
        }
        ta.recycle();
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    public void setIndicatorBottomInset(int indicatorBottomInset) {
        this.indicatorBottomInset = indicatorBottomInset;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        return super.onCreateDrawableState(extraSpace
                + (snapMode == 1 ? 0 : 0));
    }

    private void init() {

    }


    /**
     * The listener gets every size change, after RecyclerView has handled it.
     */
    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    public void setSnap(int snapMode) {
        this.snapMode = snapMode;
    }

    /**
     * The position a fling in snap mode steps away from.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (listener != null) {
            listener.onSizeChanged(this, w, h, oldw, oldh);
        }
    }

    private ScrollListener listener;

    @Override
    public boolean fling(int velocityX, int velocityY) {
        final int minimumVelocity = ViewConfiguration.get(getContext())
                .getScaledMinimumFlingVelocity();
        // direction is -1, 0 or 1, the sign of the horizontal velocity, and is nonzero only above the
        // system minimum fling velocity. super runs before snapping.
        int direction = Math.abs(velocityX) > minimumVelocity ? (int) Math
                .signum(velocityX) : 0;
        final boolean consumed = super.fling(velocityX, velocityY);

        snapToPosition(direction);
        return consumed;
    }

    // Snap scrolling to a valid position.
    private void snapToPosition(int direction) {
        // Active only in snapMode 1 with children laid out. If the centered child is already
        // selected, it steps one item in the fling direction, clamped to 0..count-1. Otherwise the
        // centered child itself is the target. The target becomes the selected position.
        if (snapMode != 1 || getChildCount() == 0)
            return;

        final int nearestPosition = findCenterChildPosition();
        if (nearestPosition != RecyclerView.NO_POSITION) {
            final int headerViews = 0;

            if (nearestPosition == selectedPosition) {
                final int contentViews = getAdapter().getItemCount();
                int targetPosition = clamp(nearestPosition + direction,
                        headerViews, contentViews - 1);
                selectedPosition = targetPosition;
                smoothScrollToPosition(targetPosition);
            } else {
                selectedPosition = nearestPosition;
                smoothScrollToPosition(nearestPosition);
            }
        }
    }

    /**
     * clamp(5, 0, 3) = 3 and clamp(-1, 0, 3) = 0.
     */
    public int clamp(int val, int min, int max) {
        return val < min ? min : (val > max ? max : val);
    }

    /**
     * Compares horizontal centers only. On a tie the earlier child wins.
     */
    private int findCenterChildPosition() {
        int width = getWidth();

        int center = width / 2;
        int closestDistance = Integer.MAX_VALUE;
        View closestView = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childCenter = child.getLeft() + child.getWidth() / 2;
            int distance = Math.abs(childCenter - center);
            if (distance < closestDistance) {
                closestDistance = distance;
                closestView = child;
            }
        }

        return getChildAdapterPosition(closestView);
    }

    public interface ScrollListener {
        void onSizeChanged(FadingRecyclerView view, int w, int h, int oldw,
                            int oldh);
    }

    /**
     * Updates the indicator drawn below the item at the given position.
     *
     * @param position The position of the item the indicator belongs to
     * @param offset   The offset towards the next item; values greater than
     *                 zero move the indicator towards it.
     */
    public void updateIndicator(int position, float offset) {
        // Passing NO_POSITION hides the indicator on the next draw.
        indicatorPosition = position;
        indicatorOffset = offset;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        drawIndicator(canvas);
    }

    /**
     * Renders the indicator.
     *
     * @param canvas The canvas to draw on
     */
    private void drawIndicator(Canvas canvas) {
        if (indicatorPosition == RecyclerView.NO_POSITION) {
            return;
        }

        if (getChildCount() <= 0) {
            return;
        }
        View view = getLayoutManager().findViewByPosition(indicatorPosition);
        if (view == null) {
            return;
        }
        // The next item is looked up only when offset > 0. Width moves toward the next item's
        // width: width 100, next 60, offset 0.25 gives 100 - 10 = 90.
        View nextView = indicatorOffset <= 0 ? null : getLayoutManager().findViewByPosition(
                indicatorPosition + 1);
        int width = view.getWidth();
        Point left, right;
        left = new Point();
        left.x = view.getLeft() + (view.getWidth() / 2);
        left.y = view.getBottom();

        // With no next view, the target point is one item width to the right, so the bar still
        // slides by offset.
        if (nextView == null) {
            right = new Point();
            right.x = left.x + view.getWidth();
            right.y = left.y;
        } else {
            width -= (int) ((width - nextView.getWidth()) * indicatorOffset);

            right = new Point();
            right.x = nextView.getLeft() + (nextView.getWidth() / 2);
            right.y = nextView.getBottom();
        }
        int startX = (int) lerp(left.x, right.x, indicatorOffset) - width / 2;
        // The bar's bottom sits indicatorBottomInset above the interpolated item bottom.
        final int top = (int) lerp(left.y, right.y, indicatorOffset)
                - indicatorHeight - indicatorBottomInset;
        canvas.drawRect(startX, top, startX + width, top + indicatorHeight,
                indicatorPaint);

    }

    /**
     * lerp(10, 30, 0.25) = 15.
     */
    public float lerp(float a, float b, float offset) {
        return a + ((b - a) * offset);
    }

    @Override
    public int getVerticalFadingEdgeLength() {
        return fadingEdgeLength;
    }

    @Override
    public int getHorizontalFadingEdgeLength() {
        return fadingEdgeLength;
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        // Applies only to a LinearLayoutManager. The top edge fades in over the first 25px of
        // vertical scroll: offset 10 gives 0.4.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            int offset = computeVerticalScrollOffset();
            int length = fadingEdgeLength;
            if (offset < length) {
                return (float) offset / (float) length;
            }
            return 1.0f;
        } else {
            return super.getTopFadingEdgeStrength();
        }
    }

}
