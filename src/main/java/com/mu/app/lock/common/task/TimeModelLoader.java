/*
 * Queries table 7 through QueryTask and sends the rows, with one TimeModel setting, to a handler.
 * When rows exist, arg1 is 1 and the bundle holds them under "_list", plus a TimeModel under
 * "lms_model". That TimeModel comes from table 6: the cgy 1 row when type is below 3, else the cgy
 * 2 row for this type. A missing setting row is first inserted with its default. With no rows,
 * arg1 is 2 and no bundle is attached.
 */
package com.mu.app.lock.common.task;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mu.app.lock.common.util.DateUtils;
import com.mu.app.lock.m.TModelInfo;
import com.mu.app.lock.m.TimeModel;
import com.mu.app.lock.storage.database.ContentResolverUtils;
import com.mu.app.lock.storage.database.TableUris;
import com.mu.app.lock.storage.task.QueryTask;
import com.mu.app.lock.storage.task.RowTask;

import java.io.Serializable;
import java.util.List;

/**
 * 功能 : 拍照频率加载任务<br>
 * 描述 : 拍照频率加载任务<br>
 */
public class TimeModelLoader extends QueryTask {

    private int category;
    /**
     * type picks which table 6 row backs the TimeModel, and the default used when that row is
     * missing.
     */
    private int type;

    public TimeModelLoader(Handler h, int category, int type, String selection,
                           String[] args, String sortOrder) {
        super(h, new TimeModel(), 7, selection, args, sortOrder);
        this.category = category;
        this.type = type;
    }

    @Override
    public void run() {
        // results and query come from QueryTask; deliverResult may insert setting rows on this
        // thread before sending.
        results = query();
        deliverResult();
    }

    @Override
    protected void deliverResult() {
        boolean result = results != null && results.size() > 0;
        Message msg = handler.obtainMessage();
        msg.arg1 = result ? 1 : 2;
        if (result) {
            TimeModel timeModel = null;
            if (type < 3) {
                timeModel = loadDefaultModel();
            } else {
                timeModel = loadTypedModel();
            }
            Bundle data = new Bundle();
            data.putSerializable("_list", (Serializable) results);
            data.putSerializable("lms_model", timeModel);
            msg.setData(data);
        }

        handler.sendMessage(msg);
    }

    // 类型为default的值获取
    private TimeModel loadDefaultModel() {
        TimeModel result = new TimeModel();
        Uri uri = TableUris.uriFor(6);
        String selection = " cgy = ? ";
        String[] args = new String[]{"1"};
        List<TModelInfo> infos = ContentResolverUtils.query(new TModelInfo(), context, uri,
                selection, args, "");
        TModelInfo info = null;
        if (null != infos && infos.size() > 0) {
            info = infos.get(0);
            // interval is held as a multiple of getMinuteMillis, and time as the count of those;
            // an interval of 5 * getMinuteMillis() reads back as time 5.
            result.time = info.interval / DateUtils.getMinuteMillis();
            result.type = info.type;
        } else {
            // When no cgy 1 row exists yet, one with type 2 and interval 0 is inserted so later
            // runs find it, and time 0 is returned.
            info = new TModelInfo();
            info.type = 2;
            info.cgy = 1;
            info.interval = 0;
            result.type = info.type;
            result.time = 0;
            new RowTask<TModelInfo>(info, context, 6, false).run();
        }

        return result;
    }

    // 类型为timetype的值获取
    private TimeModel loadTypedModel() {
        TimeModel result = new TimeModel();

        Uri uri = TableUris.uriFor(6);
        String selection = " cgy = ? and type = ? "; // 类型为：type
        String[] args = new String[]{"2", ""
                + type};
        List<TModelInfo> infos = ContentResolverUtils.query(new TModelInfo(), context, uri,
                selection, args, "");
        TModelInfo info = null;
        if (null != infos && infos.size() > 0) {
            info = infos.get(0);
            result.time = info.interval / DateUtils.getMinuteMillis();
            result.type = info.type;
        } else {
            info = new TModelInfo();
            info.type = type;
            info.cgy = 2;
            int count;
            // Defaults are 20 for type 3 and 5 for any higher type. Example: type 4 with no row
            // inserts interval 5 * getMinuteMillis() and returns time 5.
            if (type == 3) {
                count = 20;
            } else {
                count = 5;
            }
            info.interval = count * DateUtils.getMinuteMillis();
            result.type = info.type;
            result.time = count;
            new RowTask<TModelInfo>(info, context, 6, false).run();
        }

        return result;
    }

}
