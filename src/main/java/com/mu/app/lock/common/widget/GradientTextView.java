package com.mu.app.lock.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mu.app.lock.R;
import com.mu.app.lock.common.util2.ScreenUtils;

public class GradientTextView extends TextView {
	private Paint paint;
	private float gradientHeight = ScreenUtils.dpToPxApp(40);
	private float gradientStep = ScreenUtils.dpToPxApp(10);
	private boolean started = false;
	private float shimmerX = 0;
	private float shimmerStart = 0;
	private long startTime = 0;
	private long frameTime = 0;
	private Shader shader;
	private int highlightColor;
	private int cycleCount = 0;
	private Handler handler;
	private ShimmerRunnable shimmerRunnable;
	private boolean running;
	private Object lock;

	public GradientTextView(Context context) {
		super(context);
		init();
	}

	public GradientTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GradientTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Replaces the field defaults with text-size values: 30px text gives height 45 and step 10.
	 * The 50ms loop runs while the view is attached.
	 */
	private void init() {
		highlightColor = getResources().getColor(R.color.c_main);
		paint = getPaint();
		gradientHeight = 1.5f * getTextSize();
		gradientStep = getTextSize() / 3;
		running = false;
		lock = new Object();
		handler = new Handler();
		shimmerRunnable = new ShimmerRunnable();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.postDelayed(shimmerRunnable, 50);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Detach stops the loop; attach starts it again.
		super.onDetachedFromWindow();
		if (handler != null && shimmerRunnable != null) {
			handler.removeCallbacks(shimmerRunnable);
		}
	}

	class ShimmerRunnable implements Runnable {
		@Override
		public void run() {
			// shimmerX moves by one step per tick until it passes twice the width, then jumps to
			// -width/3: width 300 restarts at -100.
			shimmerX = shimmerX > GradientTextView.this.getWidth() * 2 ? -GradientTextView.this
					.getWidth() / 3
					: shimmerX + gradientStep;
			// White center fading to highlightColor, centered vertically at gradientHeight / 2.
			shader = new RadialGradient(shimmerX, gradientHeight / 2,
					gradientHeight, 0xFFFFFFFF, highlightColor,
					Shader.TileMode.CLAMP);
			paint.setShader(shader);
			postInvalidate();
			if (shimmerX > GradientTextView.this.getWidth() * 1.5f) {
				cycleCount++;
			}
			handler.postDelayed(shimmerRunnable, 50);
		}
	}
}
