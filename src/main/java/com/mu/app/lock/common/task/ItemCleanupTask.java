/*
 * Deletes a batch of captured items, each an image file plus its row in table index 9. It then
 * tells the Handler it has finished with a message whose arg1 is 1. That message is sent even when
 * the list is null or empty.
 */
package com.mu.app.lock.common.task;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.mu.app.lock.TraceApplication;
import com.mu.app.lock.common.util.PathHelper;
import com.mu.app.lock.common.util2.FileUtils;
import com.mu.app.lock.m.Ctif;
import com.mu.app.lock.storage.database.ContentResolverUtils;
import com.mu.app.lock.storage.database.TableUris;

import java.util.List;

public class ItemCleanupTask implements Runnable {

    private List<Ctif> items;
    private Handler handler;
    private Context context;

    public ItemCleanupTask(List<Ctif> items, Handler handler){
        this.handler = handler;
        this.items = items;
        context = TraceApplication.getInstance().getApplicationContext();
    }

    @Override
    public void run() {

        if(items != null){
            for(Ctif item : items){

                deleteItem(item);
            }
        }

        sendResult();
    }

    private void sendResult(){

        Message msg = handler.obtainMessage();
        msg.arg1 = 1;

        handler.sendMessage(msg);
    }

    private void deleteItem(Ctif ctif){

        // The file name comes from integer division of ct by 100, so ct 1234567 gives file 12345.
        // The row, however, is matched on the full ct together with pn.
        long windowId = ctif.ct/100L;
        // delete file
        String path = PathHelper.getCapturePath(windowId+"");
        synchronized (this){

            FileUtils.deleteFile(path);
        }

        Uri uri = TableUris.uriFor(9);

        String selection = " ct = ? and pn = ? ";
        String[] selectionArgs = new String[]{ctif.ct+"", ctif.pn};
        // delete row
        ContentResolverUtils.delete(context, uri, selection, selectionArgs);
    }
}
