/*
 * Runnable that applies one UpdatedArgs (values, selection and arguments) to the table named by
 * its id, through ContentResolverUtils.update. updateRows is protected so BatchUpdateTask can
 * reuse it for many argument sets; run needs non-null args.
 */
package com.mu.app.lock.storage.task;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mu.app.lock.m.UpdatedArgs;
import com.mu.app.lock.storage.database.ContentResolverUtils;
import com.mu.app.lock.storage.database.TableUris;

public class UpdateTask implements Runnable {

    private Context context;
    private UpdatedArgs args;
    private int tableId;

    public UpdateTask(UpdatedArgs args, Context context, int tableId) {
        this.args = args;
        this.context = context;
        this.tableId = tableId;
    }

    @Override
    public void run() {
        updateRows(args.contentValues, args.selection, args.selectionArgs);
    }

    protected void updateRows(ContentValues contentValues, String selection, String[] selectionArgs) {
        Uri uri = TableUris.uriFor(tableId);
        if (uri != null) {
            ContentResolverUtils.update(context, uri, contentValues, selection, selectionArgs);
        }
    }

}
