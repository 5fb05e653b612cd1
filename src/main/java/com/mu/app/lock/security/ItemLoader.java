package com.mu.app.lock.security;

import com.mu.app.lock.common.task.MediaScanTask;
import com.mu.app.lock.security.Callbacks.Callback;
import com.mu.app.lock.security.Callbacks.OnCancel;
import com.mu.app.lock.security.Callbacks.OnDone;
import com.mu.app.lock.store.StoreManager;
import com.mu.app.lock.store.StoreModels.ListIntRecord;

public class ItemLoader {

    private Callback successCallback;
    private OnDone errorCallback;
    private b.a.b.b_2 disposable;
    private OnCancel completeCallback;

    public ItemLoader setErrorCallback(OnCancel callback) {
        this.completeCallback = callback;
        return this;
    }

    public ItemLoader setSuccessCallback(Callback callback) {
        this.successCallback = callback;
        return this;
    }

    public void request(int requestType) {
        b.a.g.a_2.a().a().a(new MediaScanTask(requestType));
    }

    public void subscribe() {
        StoreManager.query(ListIntRecord.class).a(b.a.a.b.a_2.a()).a(new b.a.d_2() {
            @Override
            public void a_(Object value) {
                deliver((ListIntRecord) value);
            }

            @Override
            public void a(b.a.b.b_2 newDisposable) {
                ItemLoader.this.disposable = newDisposable;
            }

            public void deliver(ListIntRecord record) {
                if (ItemLoader.this.successCallback != null) {
                    ItemLoader.this.successCallback.onResult(record);
                }
            }

            @Override
            public void a(Throwable error) {
                if (ItemLoader.this.completeCallback != null)
                    ItemLoader.this.completeCallback.onCancel();

                ItemLoader.this.dispose();
            }

            @Override
            public void b_() {
                if (ItemLoader.this.errorCallback != null)
                    ItemLoader.this.errorCallback.onDone();

                ItemLoader.this.dispose();
            }
        });
    }

    public void dispose() {
        if ((this.disposable != null) && (!this.disposable.b())) {
            this.disposable.a();
            this.disposable = null;
        }
    }
}
