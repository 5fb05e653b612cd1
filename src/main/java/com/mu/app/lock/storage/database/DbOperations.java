/*
 * Static helpers that route reads and writes for the lock database through the content provider.
 * Writes are wrapped in RowTask or UpdateTask and handed to the primary executor, so they run
 * later and off the caller's thread. Reads call ContentResolverUtils directly and return on the
 * calling thread. Tables are picked by numeric id, which TableUris.uriFor turns into a content
 * URI. queryPage relies on the provider treating a tb_table selection that contains "limit" as a
 * complete SQL statement.
 */
package com.mu.app.lock.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mu.app.lock.TraceApplication;
import com.mu.app.lock.common.IdGenerator;
import com.mu.app.lock.common.lifecycle.ExecutorManager;
import com.mu.app.lock.common.util.AppPrefs;
import com.mu.app.lock.common.util.DateUtils;
import com.mu.app.lock.common.util2.StringUtils;
import com.mu.app.lock.m.Pwaif;
import com.mu.app.lock.m.Tlif;
import com.mu.app.lock.m.UpdatedArgs;
import com.mu.app.lock.storage.task.RowTask;
import com.mu.app.lock.storage.task.UpdateTask;

import java.util.ArrayList;
import java.util.List;

public class DbOperations {

    public static void saveLock(final Tlif lock) {
        saveRecord(lock, 2, false);
    }

    /**
     * No result or error reaches the caller. When withId is set, RowTask passes the table's id
     * column name to insertObject; otherwise it passes an empty name.
     */
    public static <T> void saveRecord(T obj, int tableId, boolean withId) {
        Context context = TraceApplication.getInstance().getApplicationContext();
        RowTask<T> task = new RowTask<T>(obj, context, tableId, withId);
        ExecutorManager.getInstance().executePrimary(task);
    }

    public static void updateLockDuration(final long startTime) {
        // Zero means no lock start was recorded, so nothing is written.
        if (startTime == 0) {
            return;
        }
        Context context = TraceApplication.getInstance().getApplicationContext();
        UpdatedArgs args = new UpdatedArgs();
        long id = IdGenerator.generateId(AppPrefs.getLockTimes());
        args.selection = " id = ? ";
        args.selectionArgs = new String[] {
            id + " "
        };
        ContentValues values = new ContentValues();
        long now = DateUtils.currentTimeMillis();
        int hour = DateUtils.getHourOfDay();
        values.put("lockTime", now);
        // Elapsed milliseconds are narrowed to int: a start 90000 ms ago stores 90000, and spans
        // beyond Integer.MAX_VALUE ms (about 24.8 days) wrap.
        values.put("duration", (int) (now - startTime));
        values.put("PITime", hour);
        args.contentValues = values;
        UpdateTask task = new UpdateTask(args, context, 2);
        ExecutorManager.getInstance().executePrimary(task);
    }

    public static Pwaif getPwAlias(Context context) {
        Uri uri = TableUris.uriFor(5);
        String selection = " alias = ? ";
        String[] selectionArgs = new String[] {
            "com.mu.app.lock.pwalias"
        };
        List<Pwaif> list = ContentResolverUtils.query(new Pwaif(), context, uri, selection, selectionArgs, null);
        Pwaif pw = null;
        if ((list != null) && (list.size() > 0)) {
            pw = list.get(0);
        }
        return pw;
    }

    // selectionArgs, when given, are year, month and day
    public static <T> List queryList(T bean, int tableId, final String[] selectionArgs) {
        List<T> list = new ArrayList<T>();
        if (bean instanceof Class) {
            return list;
        }
        StringBuilder selection = null;
        if (selectionArgs != null) {
            selection = new StringBuilder();
            selection.append(" year = ? ");
            selection.append(" and ").append(" month = ? ");
            selection.append(" and ").append(" day = ? ");
        }
        Context context = TraceApplication.getInstance().getApplicationContext();
        Uri uri = TableUris.uriFor(tableId);
        if (selection == null) {
            list = ContentResolverUtils.query(bean, context, uri, null, null, null);
        } else {
            list = ContentResolverUtils.query(bean, context, uri, selection.toString(), selectionArgs, null);
        }
        return list;
    }

    public static <T> T queryFirst(T bean, int tableId, final String[] selectionArgs) {
        List<T> list = queryList(bean, tableId, selectionArgs);
        if ((list != null) && (list.size() > 0)) {
            return list.get(0);
        }
        return null;
    }

    // builds a raw paged statement; the provider runs it as raw SQL
    public static <T> List<T> queryPage(T bean, String table, String where, String orderby, String[] selectionArgs) {
        // Table id 10 resolves to tb_table, which makes the provider run the selection as raw SQL
        // whatever table is named in the statement.
        Uri uri = TableUris.uriFor(10);
        StringBuffer selection = new StringBuffer(" select * from ");
        selection.append(table).append(" ");
        if (StringUtils.isNotEmpty(where)) {
            selection.append(" where ").append(where).append(" ");
        }
        if (StringUtils.isNotEmpty(orderby)) {
            // orderby is appended verbatim, so it must include its own order by keywords.
            selection.append(orderby).append(" ");
        }
        // selectionArgs must fill any placeholders in where first, then the offset and the row
        // count; for example, rows 41 to 60 need "40" and "20" last.
        selection.append(" limit ? , ? ");
        return ContentResolverUtils.query(bean, TraceApplication.getInstance().getApplicationContext(), uri, selection.toString(), selectionArgs, null);
    }

}
