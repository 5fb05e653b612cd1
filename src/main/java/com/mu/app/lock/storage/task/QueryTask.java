/*
 * Runnable that queries one table on the executor thread and posts the outcome to a Handler, so
 * results reach whichever thread owns that handler. run fetches rows through ContentResolverUtils
 * with the stored selection and sort order, then deliverResult wraps them in a Message. Subclasses
 * may override either step using the protected fields.
 */
package com.mu.app.lock.storage.task;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mu.app.lock.TraceApplication;
import com.mu.app.lock.storage.database.ContentResolverUtils;
import com.mu.app.lock.storage.database.TableUris;

import java.io.Serializable;
import java.util.List;

public class QueryTask<T> implements Runnable {

    protected Handler handler;
    protected Context context;
    protected List<T> results;
    private T payload;
    private int tableId;
    private String selection;
    private String[] selectionArgs;
    private String sortOrder;

    public QueryTask(Handler handler, T obj, int tableId, String selection, String[] selectionArgs, String sortOrder) {
        // An instance of the row type is needed; a Class object is refused at construction.
        if (obj instanceof Class) {
            throw new IllegalArgumentException("Argument is illegal");
        }
        this.handler = handler;
        // Holds the application context rather than the caller's.
        this.context = TraceApplication.getInstance().getApplicationContext();
        this.payload = obj;
        this.tableId = tableId;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    @Override
    public void run() {
        results = query();
        deliverResult();
    }

    protected List<T> query() {
        Uri uri = TableUris.uriFor(tableId);
        return ContentResolverUtils.query(payload, context, uri, selection, selectionArgs, sortOrder);
    }

    // arg1 is 1 when rows were found (sent in the "_list" bundle entry), 2 otherwise
    protected void deliverResult() {
        Message msg = handler.obtainMessage();
        boolean hasResults = (results != null) && (results.size() > 0);
        msg.arg1 = hasResults ? 1 : 2;
        if (hasResults) {
            Bundle bundle = new Bundle();
            // The list must be Serializable, or this cast throws.
            bundle.putSerializable("_list", (Serializable) results);
            msg.setData(bundle);
        }
        handler.sendMessage(msg);
    }

}
