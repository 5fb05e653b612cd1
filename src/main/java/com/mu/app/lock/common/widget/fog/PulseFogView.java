/*
 * Shows one pattern node as an image view with the normal node artwork as its background, plus an
 * optional scale pulse. With animEnabled set, startPulse shrinks the view from full to 90% scale,
 * and the end of that animation calls reversePulse to grow it back. Both steps are posted to the
 * handler made when the view is constructed. As declared, animEnabled is false, so no animators
 * are built and both pulse methods do nothing.
 */
package com.mu.app.lock.common.widget.fog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import com.nineoldandroids.animation.PropertyValuesHolder;
import com.mu.app.lock.R;
import com.mu.app.lock.layer.ResourceHelper;

/**
 * Pulse ImageView
 * 
 */
public class PulseFogView extends ImageView {
	private Paint paint;
	private int color;
	private Handler handler = new Handler();
	private com.nineoldandroids.animation.Animator growAnim;
	private com.nineoldandroids.animation.Animator shrinkAnim;
	private float scaleLow = 0.9f; // Initial scale value low ebb
	private float scaleHigh = 1.0f; // Initial scale value high ebb

	private int animDuration = 100;
	private boolean animEnabled = false;

	public PulseFogView(Context context) {
		super(context);
		init();
	}

	/** Initialize the animation amplitude */
	private void createAnimators() {
		// Animators are built only under the same flag that the pulse methods check, so those
		// methods never reach a null animator.
		if (animEnabled) {
			shrinkAnim = com.nineoldandroids.animation.ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("scaleX", new float[] { scaleHigh, scaleLow }),
					PropertyValuesHolder.ofFloat("scaleY", new float[] { scaleHigh, scaleLow }));

			growAnim = com.nineoldandroids.animation.ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("scaleX", new float[] { scaleLow, scaleHigh }),
					PropertyValuesHolder.ofFloat("scaleY", new float[] { scaleLow, scaleHigh }));

			// Ending the shrink starts the grow, so each startPulse gives one dip and return.
			shrinkAnim.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
					reversePulse();
				}

				@Override
				public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

				}

				@Override
				public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

				}
			});
		}
	}

	private void init() {
		color = Color.parseColor("#44e944");
		paint = new Paint();
		paint.setColor(color);
		setScaleType(ImageView.ScaleType.FIT_CENTER);

		setBackgroudSelf(R.drawable.fog_nor);
		// Field initialisers run before the constructor body, so animEnabled already holds its
		// value when the animators are built.
		createAnimators();

	}

	private void setBackgroudSelf(int drawableId) {
		Drawable d = null;
		try {
			d = ResourceHelper.getInstance().loadDrawable(drawableId);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		if (d != null) {
			// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				setBackgroundDrawable(d);
			} else {
				setBackground(d);
			}
		}
	}

	public void startPulse() {
		if (animEnabled) {
			// The no-argument Handler is bound to the looper of the thread that constructed the
			// view, so the animation starts there.
			handler.post(new Runnable() {
				@Override
				public void run() {
					shrinkAnim.start();
					// Cancelling the grow stops one left over from an earlier pulse, so it does
					// not fight the new shrink.
					growAnim.cancel();
				}
			});
		}
	}

	public void reversePulse() {
		if (animEnabled) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The shrink is cancelled before growing, so the two scale animations never
					// run at once.
					shrinkAnim.cancel();
					growAnim.start();
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
