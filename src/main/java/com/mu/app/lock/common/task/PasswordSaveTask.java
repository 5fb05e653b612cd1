/*
 * Stores a new password and reports whether it took effect, sending a message with arg1 400 on
 * success or 401 on failure. savePassword writes the transformed password to a file named by the
 * MD5 of the plain password. It records that file's modification time and MD5 in a Pwaif row
 * (table index 5), inserting the row the first time and updating it afterwards. It then reads the
 * row back and compares. Any exception is caught in run and reported as failure.
 */
package com.mu.app.lock.common.task;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.mu.app.lock.TraceApplication;
import com.mu.app.lock.common.util.PathHelper;
import com.mu.app.lock.common.util2.IoUtils;
import com.mu.app.lock.common.util2.Md5Utils;
import com.mu.app.lock.m.Pwaif;
import com.mu.app.lock.m.UpdatedArgs;
import com.mu.app.lock.storage.database.ContentResolverUtils;
import com.mu.app.lock.storage.database.DbOperations;
import com.mu.app.lock.storage.database.TableUris;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

public class PasswordSaveTask implements Runnable {
    private Handler handler;
    private Context context;
    private String password;

    public PasswordSaveTask(String password, Handler handler) {
        this.password = password;
        this.handler = handler;
        context = TraceApplication.getInstance().getApplicationContext();
    }

    @Override
    public void run() {

        ReentrantLock lock = new ReentrantLock();
        lock.lock();

        try {
            boolean result = savePassword();
            sendResult(result);
        } catch (Exception e) {
            e.printStackTrace();
            sendResult(false);
        } finally {
            lock.unlock();
        }

    }

    private void sendResult(boolean result) {

        int type = result ?
                400 :
                401;

        Message msg = handler.obtainMessage();
        msg.arg1 = type;

        handler.sendMessage(msg);
    }

    private boolean savePassword() {

        boolean result = false;


        Pwaif alias = DbOperations.getPwAlias(context);

        boolean insert = false;

        // A missing alias row leads to inserting a new row with the fixed alias. The update path
        // later matches on that same alias string.
        if (alias == null) { // first time
            insert = true;
            alias = new Pwaif();
            alias.alias = "com.mu.app.lock.pwalias";
        }

        // file name

        alias.fileName = Md5Utils.md5String(password);
        // write password to file
        String xored = Md5Utils.xorChars(password);

        String pwPath = PathHelper.getPwPath(alias.fileName);
        IoUtils.writeText(pwPath, xored);

        File pwFile = new File(pwPath);
        // File.lastModified returns 0 when the file does not exist, so a failed write leaves
        // createdTime at 0.
        alias.createdTime = pwFile.lastModified();

        try {
            // If hashing fails, the IOException is only logged. md5 keeps whatever value the alias
            // already had, and the save continues.
            alias.md5 = Md5Utils.fileMd5(pwFile);
        } catch (IOException e) {
            e.printStackTrace();

        }

        alias.password = xored;

        if (insert) {
            insertPassword(alias);
        }else{
            updatePassword(alias);
        }


        // Success is judged by reading the row back and checking that Md5Utils.xorString of the
        // stored password equals the input. A row the write never reached therefore normally
        // yields false, and the message carries 401.
        Pwaif newAlias = DbOperations.getPwAlias(context);
        if(newAlias != null) {
            result = password.equals(Md5Utils.xorString(newAlias.password));
        }
        return result;
    }

    private void insertPassword(Pwaif alias) {

        Uri uri = TableUris.uriFor(5);
        // A null URI skips the insert silently. The read-back then finds no row and reports
        // failure.
        if (uri != null) {
            ContentResolverUtils.insertObject(context, uri, alias, "");
        }
    }

    private void updatePassword(Pwaif alias) {

        UpdatedArgs uargs = new UpdatedArgs();
        uargs.selection = " alias = ? ";
        uargs.selectionArgs = new String[]{"com.mu.app.lock.pwalias"};

        ContentValues vals = new ContentValues();
        // Only these four columns change, and alias serves as the selection key.
        vals.put("md5", alias.md5);
        vals.put("fileName", alias.fileName);
        vals.put("password", alias.password);
        vals.put("createdTime", alias.createdTime);

        uargs.contentValues = vals;

        Uri uri = TableUris.uriFor(5);
        if (uri != null) {
            // update
            ContentResolverUtils.update(context, uri,
                    uargs.contentValues, uargs.selection,
                    uargs.selectionArgs);

        }

    }
}
