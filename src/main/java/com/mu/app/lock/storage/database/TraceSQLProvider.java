/*
 * Content provider that serves every table through one LockDatabaseHelper, resolving the table
 * from the URI via TableUris. Queries go through SQLiteDatabase.query, except paged tb_table
 * requests, whose selection runs as a raw statement. Inserts into the app table are deduplicated
 * or turned into change notifications. Deletes notify observers; updates and plain inserts do not.
 * The database field is reassigned from the helper at the start of each call, and rawQuery reads
 * whatever query set.
 */
package com.mu.app.lock.storage.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mu.app.lock.common.log.DebugLog;
import com.mu.app.lock.common.util2.StringUtils;

public class TraceSQLProvider extends TableUris {

    /**
     * Created in onCreate; every operation gets its database from it.
     */
    private LockDatabaseHelper dbHelper;
    /**
     * Overwritten on each call; only insert is synchronized.
     */
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        dbHelper = new LockDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        database = dbHelper.getReadableDatabase();
        String tableName = tableNameOf(uri);

        // paged queries on tb_table carry a full SQL statement in the selection
        if (tableName.equals("tb_table") && StringUtils.isNotEmpty(selection) && selection.contains("limit")) {

            // Any tb_table selection containing the text limit takes this path. Here projection
            // and sortOrder are ignored, and selection must be a full statement.
            return rawQuery(selection, selectionArgs);
        } else {

            // groupBy and having are always null.
            return database.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        }

    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues contentValues) {

        try {
            // Code 4 is tb_appinfo; every other table inserts directly.
            int code = uriMatcher.match(uri);
            database = dbHelper.getWritableDatabase();
            String tableName = tableNameOf(uri);
            switch (code) {
                case 4:
                    // status 200 only notifies observers; other app rows are inserted once per pn and an
                    Integer lastStatus = contentValues.getAsInteger("lastStatus");
                    // A missing lastStatus counts as not 200, so the row takes the dedup path.
                    if (lastStatus == null || lastStatus.intValue() != 200) {
                        DebugLog.logMessage("HomeFragment sMatcher flag  =  " + contentValues.getAsString("pn")
                                + "   name  =  " + contentValues.getAsString("an"));
                        Cursor cursor = database
                                .query(
                                        tableName,
                                        null,
                                        " pn = ? and  an = ? ",
                                        new String[] {
                                                contentValues.getAsString("pn"),
                                                contentValues.getAsString("an")
                                        },
                                        null,
                                        null,
                                        null);
                        // A successful moveToNext means a row with this pn and an already exists,
                        // so nothing is inserted.
                        if (cursor == null || !cursor.moveToNext()) {
                            database.insert(tableName, null, contentValues);
                        } else {
                            DebugLog.logMessage("HomeFragment sMatcher cursor.moveToNext() flag  =  "
                                    + contentValues.getAsString("pn")
                                    + "   name  =  "
                                    + contentValues.getAsString("an"));
                        }
                        if (cursor != null)
                            cursor.close();
                    } else {
                        DebugLog.logMessage("MyFragment handleMessage onChange endaa IDataConstant  = ");
                        // Nothing is stored for status 200; observers of this URI are only told
                        // that something changed.
                        getContext().getContentResolver().notifyChange(uri, null);
                    }
                    break;
                default:
                    database.insert(tableName, null, contentValues);
            }
        } catch (Exception e) {
            DebugLog.logWarning("TraceSQLProvider", e.toString());
            return null;
        }
        // The URI is returned even when the row was skipped as a duplicate or
        // SQLiteDatabase.insert returned -1. Only an exception yields null.
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        try {
            database = dbHelper.getWritableDatabase();
            String tableName = tableNameOf(uri);
            // A null selection deletes every row of the table.
            count = database.delete(tableName, selection, selectionArgs);
            // Observers are notified even when count is 0.
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            DebugLog.logWarning("TraceSQLProvider", e.toString());
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        int count = 0;
        try {
            database = dbHelper.getWritableDatabase();
            String tableName = tableNameOf(uri);
            // No change notification is sent for updates.
            count = database.update(tableName, contentValues, selection, selectionArgs);
        } catch (Exception e) {
            DebugLog.logWarning("TraceSQLProvider", e.toString());
        }
        return count;
    }

    private Cursor rawQuery(String sql, String[] selectionArgs) {
        // Uses the database field that was set by the query call that routed here.
        return database.rawQuery(sql, selectionArgs);
    }

}
