package com.mu.app.lock.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.mu.app.lock.capture.CameraController;
import com.mu.app.lock.common.log.DebugLog;
import com.mu.app.lock.common.util.camera.CameraHolder;
import com.mu.app.lock.common.util2.CameraUtils;
import com.mu.app.lock.common.util2.SystemUtils;

/**
 * Preview surface for the camera. The controller is created only after the surface exists and a
 * front camera is present.
 */
public class CapturePreview extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holder;

    private boolean surfaceReady;

    private boolean cameraReady;

    private int rotation;

    private CameraController controller;
    
    private String pkgName = "";
    
    private boolean fogMode;

    public CapturePreview(Context context) {
        super(context);

        initHolder();
    }

    public CapturePreview(Context context, AttributeSet atr) {
        super(context, atr);
        initHolder();
    }

    /**
     * PUSH_BUFFERS is needed for camera preview on older platform versions. Rotation is read once
     * here and later passed to open.
     */
    private void initHolder() {
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        rotation = SystemUtils.getDefaultDisplay().getRotation();
    }

    /**
     * On a hidden view this only makes it visible, and the stored mode and package reach the
     * controller when the surface is created. On a visible view it pushes the new values, restarts
     * the preview and captures at once.
     */
    public void show(boolean fog,final String pkg) {
    	this.pkgName = pkg;
    	this.fogMode = fog;
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        } else {
            if (controller != null){
            	controller.setFogMode(fogMode) ;
            	controller.setPackageName(pkgName);
            	controller.stopPreview();
        		
	            controller.startPreview();
	            controller.capture();
            }
        }
    }

    /**
     * Gets the controller from CameraHolder when none is held; surfaceDestroyed drops it, so a new
     * surface opens the camera again.
     */
    private void initCamera( ) {
        if (controller == null) {
        	DebugLog.logMessage("CaptureFloatDialog  notigy  initCamera");
			controller = CameraHolder.getInstance().getCameraCapture();
			controller.setPackageName(pkgName);
			controller.setFogMode(fogMode);
			controller.open(holder,rotation,null);
		}

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Without a front camera no controller is created here, and no preview starts.
        cameraReady = CameraUtils.hasFrontCamera();
        surfaceReady = true;
        if (surfaceReady && cameraReady) {
        	DebugLog.logMessage("CaptureFloatDialog  create");
            initCamera( );
            controller.startPreview();
        }



    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Captures on every surface change once a controller exists.
        if (controller != null){
            controller.capture();
            DebugLog.logMessage("CaptureFloatDialog  change capture");
        }

        DebugLog.logMessage("CaptureFloatDialog  change");


    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // Preview is stopped before the camera is released.
        if (controller != null){
            controller.stopPreview();
            controller.release();
            controller = null;
            DebugLog.logMessage("CaptureFloatDialog surfaceDestroyed change");
        }
        
     
    }

}
