package com.mu.app.lock.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mu.app.lock.R;
import com.mu.app.lock.common.util.RoundedBitmapDrawer;

public class RoundImageView extends ImageView {
    private Bitmap image;
    private float cornerRadius;

    private int shape;
    private Matrix matrix;

    public RoundImageView(Context context) {
        super(context);
        initCornerRadius();
    }

    public RoundImageView(Context context, AttributeSet atts) {
        super(context, atts);
        initCornerRadius();
    }

    private void initCornerRadius() {
        // Corner radius in pixels from R.dimen.dp_8.
        cornerRadius = getResources().getDimensionPixelSize(R.dimen.dp_8);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        invalidate();
    }

    /**
     * Only a BitmapDrawable is accepted; any other drawable throws ClassCastException, and null is
     * ignored. Its bitmap is drawn as the image.
     */
    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        if (drawable != null) {
            image = ((BitmapDrawable) drawable).getBitmap();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) {
            super.onDraw(canvas);
            return;
        }

        int width = getWidth();
        int height = getHeight();

        int bitWidth = image.getWidth();
        int bitHeight = image.getHeight();
        float scaleW = (width * 1.0f) / bitWidth;
        float scaleH = (height * 1.0f) / bitHeight;
        // The matrix is set on every draw, from this draw's sizes, and fits the whole bitmap: a
        // 300x200 view with a 600x600 bitmap gives 0.33.
        if (matrix == null) {
            matrix = new Matrix();
        }
        float scale = Math.min(scaleH, scaleW);
        matrix.setScale(scale, scale);
        if (image == null || image.isRecycled()) return;
        Bitmap targetBitmap = Bitmap.createBitmap(image, 0, 0, bitWidth, bitHeight, matrix, true);
        // Shape 1 and 2 choose the drawing; any other value, including the default 0, draws
        // nothing.
        if(shape == 1 ){
            RoundedBitmapDrawer.drawRoundRectBitmap(targetBitmap, canvas, width, height, cornerRadius);
        }else if(shape == 2){
            RoundedBitmapDrawer.drawRoundedBitmap(canvas,targetBitmap,width, height,cornerRadius);
        }
        recycleBitmap(targetBitmap);
    }

    public void setType(int shape){
        this.shape = shape;

    }
    private void recycleBitmap(Bitmap bitmap) {
        if(bitmap != null  && bitmap != image && !image.isRecycled()){
            bitmap.recycle();
        }
    }
}
