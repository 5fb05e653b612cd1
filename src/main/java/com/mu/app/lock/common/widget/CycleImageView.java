package com.mu.app.lock.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CycleImageView extends ImageView {
	 private int radius;
	 private int diameter;
	 private Bitmap image;
	 private boolean cycled;
    
    public CycleImageView(Context context) {
        super(context);
        
    }

    public CycleImageView(Context context, AttributeSet atts) {
        super(context, atts) ;
      }
    /**
     * Forces a square of the smaller measured side: 200x120 measures 120x120 with radius 60.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
   
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
    	diameter = Math.min(this.getMeasuredWidth(), this.getMeasuredHeight());
    	radius = diameter / 2;
    	this.setMeasuredDimension(diameter, diameter);
     }
    @Override
    protected void onDraw(Canvas canvas)
    {
    	super.onDraw(canvas);
    	if(cycled)return;
    
    }
   
    @Override
    public void setImageBitmap(Bitmap bitmap){
    	// The bitmap is stored but not handed to ImageView, unlike setImageBitmapForNoCycle.
    	image = bitmap;
    	cycled = true;
    	invalidate();
    	
    }

    
    public void setImageBitmapForNoCycle(Bitmap bitmap){
    	image = bitmap;
    	cycled = false;
    	super.setImageBitmap(image);
    	invalidate();
    }
    
    
   
}
