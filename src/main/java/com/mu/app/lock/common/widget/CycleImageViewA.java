package com.mu.app.lock.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mu.app.lock.common.util.RoundedBitmapDrawer;

public class CycleImageViewA extends ImageView {
    private int radius;
    private int diameter;
    private Bitmap image;
    Matrix matrix;

    public CycleImageViewA(Context context) {
        super(context);

    }

    public CycleImageViewA(Context context, AttributeSet atts) {
        super(context, atts);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        diameter = Math.min(this.getMeasuredWidth(), this.getMeasuredHeight());
        radius = diameter / 2;
        this.setMeasuredDimension(diameter, diameter);
    }

    /**
     * Replaces ImageView drawing entirely. Nothing is drawn until a bitmap is set.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawCircle(canvas);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        super.setImageBitmap(image);
    }

    /**
     * The matrix is set on every draw, from the bitmap and diameter: scale = (diameter + 16) /
     * bitSize, so diameter 120 with a 200px bitmap gives 0.68.
     */
    public void drawCircle(Canvas canvas) {
        if(image == null || image.isRecycled())return;
        int bitSize = Math.min(image.getWidth(), image.getHeight());
        int zoom = 8;
        if (matrix == null) {
            matrix = new Matrix();
        }
        float scale = (diameter + zoom * 2) * 1.0f / bitSize;
        matrix.setScale(scale, scale);


        // The crop starts 8px in on both axes and spans the shorter side minus 8.
        bitSize = bitSize - zoom;
        if(image == null || image.isRecycled())return;
        // A new scaled bitmap is made on every draw and recycled right after.
        Bitmap targetBitmap = Bitmap.createBitmap(image, zoom, zoom, bitSize, bitSize, matrix, true);
        RoundedBitmapDrawer.drawCircleBitmap(targetBitmap, canvas, diameter, radius);
        recycleBitmap(targetBitmap );
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !image.isRecycled()) {
            bitmap.recycle();
        }
    }


}
