package com.mu.app.lock.security;

/**
 * Callbacks of the image loaders: a loaded result, a failed load and a finished stream.
 */
public interface SecurityCallbacks {

    interface Callback<T> {
        void onDataLoaded(T data);
    }

    interface OnCancel {
        void onCancel();
    }

    interface OnDone {
        void onDone();
    }
}
