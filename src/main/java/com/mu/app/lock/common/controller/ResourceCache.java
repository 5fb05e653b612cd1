/*
 * Process-wide cache of Android Resources keyed by path, holding each value through a
 * WeakReference so the garbage collector can reclaim it. The single instance is created by the
 * enum Holder, which the JVM initialises once, on the first getInstance call.
 */
package com.mu.app.lock.common.controller;

import android.content.res.Resources;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ResourceCache {

    private Map<String, WeakReference<Resources>> resourceRefs = Collections.synchronizedMap(new HashMap<String, WeakReference<Resources>>());


    public static ResourceCache getInstance(){
        return Holder.SINGLETON.getInstance();
    }


    public boolean isCached(String path){
        boolean cached = false;
        if(resourceRefs.containsKey(path)) {
            WeakReference<Resources> ref = resourceRefs.get(path);
            // An entry counts as cached only if its reference exists and has not been cleared, so
            // a key mapped to a cleared reference reports false.
            cached = ((ref != null) && (ref.get() != null));
        }

        return cached;

    }

    public WeakReference<Resources> getCached(String path){
        if(isCached(path)){
            return resourceRefs.get(path);
        }
        return null;
    }

    private enum Holder{
        SINGLETON;
        private ResourceCache instance;

        Holder(){
            instance = new ResourceCache();
        }

        public ResourceCache getInstance(){
            return instance;
        }
    }

}
