/*
 * Groups a ContentValues with a selection and its arguments for one update call.
 */
package com.mu.app.lock.m;

import android.content.ContentValues;

public class UpdatedArgs {
	public ContentValues contentValues;
    public String selection;
    public String[] selectionArgs;
}
