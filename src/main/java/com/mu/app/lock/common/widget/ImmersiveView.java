package com.mu.app.lock.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mu.app.lock.common.util.DisplayUtils;

/**
 * 沉浸模式下起作用的View
 */
public class ImmersiveView extends View {

	private final Context context;

	public ImmersiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ImmersiveView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Height is always the bar height from DisplayUtils, whatever the parent allows. Width is
	 * the size of the passed spec.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int navigationBarHeight = DisplayUtils.getSystemBarHeight();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), navigationBarHeight);
	}
}
