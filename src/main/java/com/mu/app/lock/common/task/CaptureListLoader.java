/*
 * Reads one page of rows from tb_capture, sorted by ct, then day, month and year, all descending.
 * It sends the page to the Handler under "cap_list" with arg1 2.
 */
package com.mu.app.lock.common.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mu.app.lock.m.Ctif;
import com.mu.app.lock.storage.database.DbOperations;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能 : 拍照记录加载处理器<br>
 * 描述 : 拍照记录加载处理器<br>
 */
public class CaptureListLoader implements Runnable {

    private Handler handler;
    private int limit = 100; // 每页要去多少记录
    private List<Ctif> captures;
    private int offset;// 查找下一页的偏移量

    /**
     * 功能 : 拍照记录加载处理器<br>
     * 描述 : 拍照记录加载处理器<br>
     */
    public CaptureListLoader(Handler handler, int offset) {
        this.captures = new ArrayList<>();
        this.handler = handler;
        this.offset = offset;
    }

    /**
     * limit overrides the default of 100 after the two-argument constructor has run.
     */
    public CaptureListLoader(Handler handler, int offset, int limit) {
        this(handler, offset);
        this.limit = limit;
    }

    @Override
    public void run() {
        loadCaptures();
        sendCaptures();
    }

    private void loadCaptures() {
        String sortOrder = " order by ct DESC , day DESC , month DESC , year DESC ";
        String[] selectionArgs = new String[]{"" + offset,
                "" + limit};
        List<Ctif> infos = DbOperations.queryPage(new Ctif(), "tb_capture", null, sortOrder,
                selectionArgs);
        // A null result keeps the empty list made in the constructor, so the handler always
        // receives a list.
        if (infos != null) {
            captures = infos;
        }
    }

    private void sendCaptures() {
        // obtainMessage takes a pooled Message already targeted at this handler.
        Message msg = handler.obtainMessage();
        Bundle b = new Bundle();
        b.putSerializable("cap_list", (Serializable) captures);
        msg.setData(b);
        msg.arg1 = 2;
        handler.sendMessage(msg);
    }
}
