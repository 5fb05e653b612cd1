/*
 * Bridges a background media scan and the UI: request schedules a MediaScanTask on an RxJava io
 * worker, while subscribe listens to the StoreManager query for ListIntRecord and hands each
 * record to the success callback on the Android main thread. The subscription's Disposable is kept
 * on the loader itself, so dispose can cancel it from outside. An error or completion also
 * releases it. The two calls are independent: records reach the callback only while a subscription
 * made by subscribe is open.
 */
package com.mu.app.lock.security;

import com.mu.app.lock.common.task.MediaScanTask;
import com.mu.app.lock.security.SecurityCallbacks.Callback;
import com.mu.app.lock.security.SecurityCallbacks.OnCancel;
import com.mu.app.lock.security.SecurityCallbacks.OnDone;
import com.mu.app.lock.store.StoreManager;
import com.mu.app.lock.store.StoreModels.ListIntRecord;

public class ItemLoader {

    private Callback successCallback;
    private OnDone completeCallback;
    private io.reactivex.disposables.Disposable disposable;
    private OnCancel errorCallback;

    public ItemLoader setErrorCallback(OnCancel callback) {
        this.errorCallback = callback;
        return this;
    }

    public ItemLoader setSuccessCallback(Callback callback) {
        this.successCallback = callback;
        return this;
    }

    /**
     * Each call takes a new worker from the io scheduler and returns at once. It does not
     * subscribe, so it delivers nothing itself.
     */
    public void request(int requestType) {
        io.reactivex.schedulers.Schedulers.io().createWorker().schedule(new MediaScanTask(requestType));
    }

    public void subscribe() {
        StoreManager.query(ListIntRecord.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer() {
            @Override
            public void onNext(Object value) {
                deliver((ListIntRecord) value);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable newDisposable) {
                // Stored on the outer loader rather than on the observer, so that
                // ItemLoader.dispose can cancel this subscription.
                ItemLoader.this.disposable = newDisposable;
            }

            public void deliver(ListIntRecord record) {
                // The callback is optional. With none set, records are dropped but the
                // subscription stays open.
                if (ItemLoader.this.successCallback != null) {
                    ItemLoader.this.successCallback.onDataLoaded(record);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (ItemLoader.this.errorCallback != null)
                    ItemLoader.this.errorCallback.onCancel();

                ItemLoader.this.dispose();
            }

            @Override
            public void onComplete() {
                if (ItemLoader.this.completeCallback != null)
                    ItemLoader.this.completeCallback.onDone();

                ItemLoader.this.dispose();
            }
        });
    }

    public void dispose() {
        if ((this.disposable != null) && (!this.disposable.isDisposed())) {
            this.disposable.dispose();
            this.disposable = null;
        }
    }
}
