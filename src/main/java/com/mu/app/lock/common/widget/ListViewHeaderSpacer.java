package com.mu.app.lock.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mu.app.lock.common.util2.ScreenUtils;

public class ListViewHeaderSpacer extends View {
	public ListViewHeaderSpacer(Context context) {
		super(context);
	}

	public ListViewHeaderSpacer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Always 56dp tall, whatever height the parent asks for.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), ScreenUtils.dpToPxApp(56));
	}
}
