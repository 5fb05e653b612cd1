/*
 * Opens the app's SQLite database, creating every table on first creation and adding a table when
 * a version 1 file is opened. SchemaBuilder supplies each CREATE statement. Once all of them
 * succeed, a new thread runs DefaultDataTask, so that work happens off the thread that opened the
 * database.
 */
package com.mu.app.lock.storage.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mu.app.lock.common.log.DebugLog;
import com.mu.app.lock.common.task.DefaultDataTask;

public class LockDatabaseHelper extends SQLiteOpenHelper {


    private static final String DATABASE_NAME = "mlock.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade the next time an existing file with a
     * lower number is opened.
     */
    private static final int DATABASE_VERSION = 2;

    public LockDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String commTableSql = SchemaBuilder.createTableSql();
        String lockTableSql = SchemaBuilder.createLockTableSql();
        String dyLockTableSql = SchemaBuilder.createDyLockTableSql();
        String appInfoTableSql = SchemaBuilder.createAppInfoTableSql();

        try {
            // If one statement fails, the rest are skipped, and so is runInitTask; the error goes on
            // to the caller, so the database is not marked created and the next open tries again.
            db.execSQL(dyLockTableSql);
            db.execSQL(commTableSql);
            db.execSQL(lockTableSql);
            db.execSQL(appInfoTableSql);

            db.execSQL(SchemaBuilder.createAliasTableSql());
            db.execSQL(SchemaBuilder.createModelTableSql());
            db.execSQL(SchemaBuilder.createTimeModelTableSql());
            db.execSQL(SchemaBuilder.createSecurityTableSql());

            db.execSQL(SchemaBuilder.createCaptureTableSql());
            db.execSQL(SchemaBuilder.createRandomSkinTableSql());


            // Reached only after all ten tables exist; the thread is started and not waited on.
            runInitTask();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DebugLog.logMessage("old  =  " + oldVersion);
        // With the version at 2, 1 is the only old version that can arrive here, and it gains the
        // random skin table.
        if (oldVersion == 1) {
            db.execSQL(SchemaBuilder.createRandomSkinTableSql());

        }

    }


    private void runInitTask() {
        // onCreate runs once per newly created database file, so one such thread starts per new
        // file.
        Thread thread = new Thread(new DefaultDataTask());
        thread.start();
    }


}
