/*
 * Applies a list of updates to one table in a single executor run, reusing updateRows. Each entry
 * is a separate provider update, applied in list order; a null list does nothing.
 */
package com.mu.app.lock.storage.task;

import android.content.Context;

import com.mu.app.lock.m.UpdatedArgs;

import java.util.List;

public class BatchUpdateTask extends UpdateTask {

    private List<UpdatedArgs> updates;

    public BatchUpdateTask(Context context, int tableId, List<UpdatedArgs> updates) {
        super(null, context, tableId);
        this.updates = updates;
    }

    @Override
    public void run() {
        if (updates != null) {
            for (UpdatedArgs args : updates) {
                updateRows(args.contentValues, args.selection, args.selectionArgs);
            }
        }
    }

}
