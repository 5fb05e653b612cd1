/*
 * Runnable that inserts one model object into a table through ContentResolverUtils, turning the
 * table id into a URI. When withId is set, it passes the table's id column name. A null URI skips
 * the insert.
 */
package com.mu.app.lock.storage.task;

import android.content.Context;
import android.net.Uri;

import com.mu.app.lock.storage.database.ContentResolverUtils;
import com.mu.app.lock.storage.database.TableUris;

public class RowTask<T> implements Runnable {

    private T value;
    private Context context;
    private int tableId;
    private boolean withId;

    public RowTask(T value, Context context, int tableId, boolean withId) {
        this.value = value;
        this.context = context;
        this.tableId = tableId;
        this.withId = withId;
    }

    @Override
    public void run() {
        Uri uri = TableUris.uriFor(tableId);
        if (uri != null) {
            String idField = withId ? TableUris.idColumnOf(tableId) : "";
            ContentResolverUtils.insertObject(context, uri, value, idField);
        }
    }

}
