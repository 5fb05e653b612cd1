package com.mu.app.lock.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mu.app.lock.R;
import com.mu.app.lock.common.util2.ScreenUtils;

/**
 * On/off switch: a rounded track with a round thumb. A click toggles the selected state, slides
 * the thumb to the other end and tells the listener.
 */
public class SlidingButton extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final int onColor;
    private final int offColor = Color.parseColor("#ffcccccc");
    // Thumb position, 0 at the left (off) end and 1 at the right (on) end.
    private float thumbOffset;
    private ValueAnimator animator;
    private OnSlidingButtonListener listener;

    public SlidingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        onColor = getResources().getColor(R.color.c_main);
        thumbPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    public void setOnSlidingButtonListener(OnSlidingButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Set from code, the thumb jumps to its end and the listener is not called.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (animator != null) {
            animator.cancel();
        }
        thumbOffset = selected ? 1f : 0f;
        invalidate();
    }

    @Override
    public boolean performClick() {
        boolean checked = !isSelected();
        super.setSelected(checked);
        slideTo(checked ? 1f : 0f);
        if (listener != null) {
            listener.onStateChanged(checked);
        }
        return super.performClick();
    }

    private void slideTo(float end) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(thumbOffset, end);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults to 48dp x 28dp for wrap_content.
        setMeasuredDimension(resolveSize(ScreenUtils.dpToPx(getContext(), 48), widthMeasureSpec),
                resolveSize(ScreenUtils.dpToPx(getContext(), 28), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2;
        track.set(0, 0, getWidth(), height);
        trackPaint.setColor(thumbOffset > 0.5f ? onColor : offColor);
        canvas.drawRoundRect(track, radius, radius, trackPaint);
        // The thumb is inset by 2dp and moves between the two rounded ends.
        float inset = ScreenUtils.dpToPx(getContext(), 2);
        float cx = radius + thumbOffset * (getWidth() - height);
        canvas.drawCircle(cx, radius, radius - inset, thumbPaint);
    }

    public interface OnSlidingButtonListener {
        void onStateChanged(boolean checked);
    }
}
