/*
 * Rebuilds today's summary row in the per-day table (id 3) from today's lock records in tb_lock
 * (id 2). The summary holds the count, total duration, longest duration and the hour of the
 * longest lock. A summary is created when none exists for the date; otherwise the existing one is
 * overwritten by dlId. Reads and the update run on the calling thread, while a new summary is
 * inserted through the executor.
 */
package com.mu.app.lock.storage.task;

import android.content.ContentValues;
import android.net.Uri;

import com.mu.app.lock.TraceApplication;
import com.mu.app.lock.common.IdGenerator;
import com.mu.app.lock.common.log.DebugLog;
import com.mu.app.lock.common.util.DateUtils;
import com.mu.app.lock.common.util2.ReflectUtils;
import com.mu.app.lock.m.Tkdif;
import com.mu.app.lock.m.Tlif;
import com.mu.app.lock.storage.database.ContentResolverUtils;
import com.mu.app.lock.storage.database.DbOperations;
import com.mu.app.lock.storage.database.TableUris;

import java.util.List;

public class DailyStatTask implements Runnable {

    @Override
    public void run() {
        DebugLog.logTagged("EnumLog", "   TDLTimerTaks ---------------run");
        // Year, month and day as strings, in the order queryList expects.
        String[] dateArgs = new String[] {
                DateUtils.getYear() + "", (DateUtils.getMonth()) + "", DateUtils.getDayOfMonth() + ""
        };
        List<Tlif> list = DbOperations.queryList(new Tlif(), 2, dateArgs);
        if (list == null) {
            return;
        }
        int size = list.size();
        // If there are no locks today, no summary is created or changed.
        if (size <= 0) {
            return;
        }
        boolean isStatInserted = false;
        Tkdif dayStat = DbOperations.queryFirst(new Tkdif(), 3, dateArgs);
        if (dayStat == null) {
            isStatInserted = false;
            dayStat = newDailyStat(size);
        } else {
            isStatInserted = true;
        }
        int totalDuration = 0;
        int maxDuration = 0;
        int mdPITime = 0;
        for (int i = 0; i < size; i++) {
            Tlif lock = list.get(i);
            totalDuration += lock.duration;
            // Using <= lets a later lock with an equal duration win: durations 3000, 5000 and 5000
            // at hours 8, 9 and 10 give a total of 13000, a max of 5000 and hour 10.
            if (maxDuration <= lock.duration) {
                mdPITime = lock.PITime;
            }
            maxDuration = Math.max(maxDuration, lock.duration);
        }
        dayStat.times = size;
        dayStat.duration = totalDuration;
        dayStat.maxDuration = maxDuration;
        dayStat.MDPITime = mdPITime;
        if (!isStatInserted) {
            DbOperations.saveRecord(dayStat, 3, false);
        } else {
            Uri u = TableUris.uriFor(3);
            ContentValues cv = ReflectUtils.toContentValues(dayStat, "dlId");
            ContentResolverUtils.update(TraceApplication.getInstance().getApplicationContext(), u, cv, " dlId = ? ", new String[] {
                    dayStat.dlId + ""
            });
        }
    }

    private Tkdif newDailyStat(int times) {
        Tkdif stat = new Tkdif();
        stat.dlId = (int) IdGenerator.generateId(0);
        stat.times = times;
        stat.year = DateUtils.getYear();
        stat.month = DateUtils.getMonth();
        stat.day = DateUtils.getDayOfMonth();
        return stat;
    }

}
