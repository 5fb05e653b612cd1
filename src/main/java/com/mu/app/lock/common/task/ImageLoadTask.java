package com.mu.app.lock.common.task;

import android.graphics.Bitmap;

import com.mu.app.lock.listener.ImageLoadCallback;
import com.mu.app.lock.common.lifecycle.LoaderState;
import com.mu.app.lock.common.model.AppInfo;
import com.mu.app.lock.common.widget.wrapper.ViewWrapper;

// It will check if image target is occupied before set image on it.
public class ImageLoadTask implements Runnable {

    private ViewWrapper widget;
    private String path, hash;
    private Bitmap bitmap;

    private ImageLoadCallback callback;
    private LoaderState cache;

    public ImageLoadTask(AppInfo item){

        this.widget = item.view;
        this.path = item.path;
        this.callback = item.callback;
        this.cache = item.state;
        this.bitmap = item.icon;
        this.hash = item.hash;
    }


    @Override
    public void run() {

        if(widget.isRecycled()){
            // image view has become reciled, one take over this view
            // DON'T TOUCH this view any!
            callback.onLoadStart(path, widget.getView());
        }else {
            // if widget is still occupided, check whether has been replaced by other item
            if(hasChanged()){
                // has been replaced by other item
                // DON'T DO any TOUCH on this view!
                callback.onLoadStart(path, widget.getView());
            }else{
                // now we can set a new image on this imageview
                cache.trackWidget(widget);
                callback.onLoadComplete(path, widget.getView(), bitmap);
            }
        }

    }


    private boolean hasChanged(){
        String currentHash = cache.getTrackedHash(widget);
        return !hash.equals(currentHash);
    }
}
