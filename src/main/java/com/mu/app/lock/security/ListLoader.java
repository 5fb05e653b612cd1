/*
 * Loads a List once per request: request first subscribes to the StoreManager query for
 * ListRecord, observed on the Android main thread, and then schedules a MediaScanTask on an RxJava
 * io worker. The observer unwraps the record's value as a List for the success callback. It then
 * disposes its own subscription, so each subscription delivers at most one list. Every request
 * makes a new observer with its own Disposable, and nothing is shared between requests.
 */
package com.mu.app.lock.security;

import com.mu.app.lock.common.task.MediaScanTask;
import com.mu.app.lock.security.SecurityCallbacks.Callback;
import com.mu.app.lock.security.SecurityCallbacks.OnCancel;
import com.mu.app.lock.security.SecurityCallbacks.OnDone;
import com.mu.app.lock.store.StoreManager;
import com.mu.app.lock.store.StoreModels.ListRecord;

import java.util.List;

public class ListLoader {
    private Callback<List> successCallback;
    private OnDone completeCallback;
    private OnCancel errorCallback;

    public ListLoader setSuccessCallback(Callback<List> callback) {
        this.successCallback = callback;
        return this;
    }

    public void request(int requestType) {
        // Subscribing before scheduling the scan puts the observer in place before the task is
        // queued.
        subscribe();
        io.reactivex.schedulers.Schedulers.io().createWorker().schedule(new MediaScanTask(requestType));
    }

    private void subscribe() {
        StoreManager.query(ListRecord.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer() {
            // Held per observer, so disposing one request's subscription leaves the others
            // untouched.
            io.reactivex.disposables.Disposable disposable;

            @Override
            public void onNext(Object value) {
                deliver((ListRecord) value);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable newDisposable) {
                this.disposable = newDisposable;
            }

            public void deliver(ListRecord record) {
                if (ListLoader.this.successCallback != null) {
                    ListLoader.this.successCallback.onDataLoaded((List) record.value);
                }

                // The subscription ends after the first record, even when no callback is set. A
                // later list needs another request.
                dispose();
            }

            @Override
            public void onError(Throwable error) {
                if (ListLoader.this.errorCallback != null)
                    ListLoader.this.errorCallback.onCancel();

                dispose();
            }

            @Override
            public void onComplete() {
                if (ListLoader.this.completeCallback != null)
                    ListLoader.this.completeCallback.onDone();

                dispose();
            }

            private void dispose() {
                if ((this.disposable != null) && (!this.disposable.isDisposed())) {
                    this.disposable.dispose();
                    this.disposable = null;
                }
            }
        });
    }
}
