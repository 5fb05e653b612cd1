/*
 * Shows one of two background drawables over a transparent colour to mark a tip as selected or
 * not, starting unselected; setTipSelected swaps the drawable and redraws.
 */
package com.mu.app.lock.common.widget.fog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mu.app.lock.layer.ResourceHelper;

public class NumberTipView extends ImageView {
    private boolean selected;

    public NumberTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    private void initBackground() {
        setBackgroundColor(ResourceHelper.getTransparentColor());
        setBackgroudSelf(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void setBackgroudSelf(boolean selected){
        int resId;
        if(selected){
            resId = com.mu.app.lock.R.drawable.tip_sel;
        }
        else {
            resId = com.mu.app.lock.R.drawable.tip_nor;
        }
    	Drawable drawable = null;
    	try{
    	drawable = ResourceHelper.getInstance().loadDrawable(resId);
    	}catch(Resources.NotFoundException e){
    		e.printStackTrace();
    	}
        if(drawable != null) {
            // setBackground exists from API 16 (Jelly Bean), so older versions fall back to
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                setBackgroundDrawable(drawable);
            }
            else {
                setBackground(drawable);
            }
        }
    }

    public void setTipSelected(boolean selected){
        this.selected = selected;
        setBackgroudSelf(selected);
        invalidate();
    }
}
