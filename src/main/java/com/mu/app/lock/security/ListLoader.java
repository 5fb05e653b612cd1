package com.mu.app.lock.security;

import com.mu.app.lock.common.task.MediaScanTask;
import com.mu.app.lock.security.Callbacks.Callback;
import com.mu.app.lock.security.Callbacks.OnCancel;
import com.mu.app.lock.security.Callbacks.OnDone;
import com.mu.app.lock.store.StoreManager;
import com.mu.app.lock.store.StoreModels.ListRecord;

import java.util.List;

public class ListLoader {
    private Callback<List> successCallback;
    private OnDone errorCallback;
    private OnCancel completeCallback;

    public ListLoader setSuccessCallback(Callback<List> callback) {
        this.successCallback = callback;
        return this;
    }

    public void request(int requestType) {
        subscribe();
        b.a.g.a_2.a().a().a(new MediaScanTask(requestType));
    }

    private void subscribe() {
        StoreManager.query(ListRecord.class).a(b.a.a.b.a_2.a()).a(new b.a.d_2() {
            b.a.b.b_2 disposable;

            @Override
            public void a_(Object value) {
                deliver((ListRecord) value);
            }

            @Override
            public void a(b.a.b.b_2 newDisposable) {
                this.disposable = newDisposable;
            }

            public void deliver(ListRecord record) {
                if (ListLoader.this.successCallback != null) {
                    ListLoader.this.successCallback.onResult((List) record.data);
                }

                dispose();
            }

            @Override
            public void a(Throwable error) {
                if (ListLoader.this.completeCallback != null)
                    ListLoader.this.completeCallback.onCancel();

                dispose();
            }

            @Override
            public void b_() {
                if (ListLoader.this.errorCallback != null)
                    ListLoader.this.errorCallback.onDone();

                dispose();
            }

            private void dispose() {
                if ((this.disposable != null) && (!this.disposable.b())) {
                    this.disposable.a();
                    this.disposable = null;
                }
            }
        });
    }
}
