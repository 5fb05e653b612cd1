/*
 * Saves a security question and answer in table 8 on the calling thread. run checks for a row with
 * this question and type 0, and inserts one carrying only the question when none exists. It then
 * updates the rows with type 1, setting qt to the question and asw to the answer passed through
 * Md5Utils.xorChars.
 */
package com.mu.app.lock.common.task;

import android.content.ContentValues;
import android.content.Context;

import com.mu.app.lock.TraceApplication;
import com.mu.app.lock.common.util2.Md5Utils;
import com.mu.app.lock.m.Sqif;
import com.mu.app.lock.m.UpdatedArgs;
import com.mu.app.lock.storage.database.ContentResolverUtils;
import com.mu.app.lock.storage.database.TableUris;
import com.mu.app.lock.storage.task.RowTask;
import com.mu.app.lock.storage.task.UpdateTask;

import java.util.List;

/**
 * 功能 : 保存答案的处理器<br>
 * 描述 : 保存答案的处理器<br>
 */
public class SecurityAnswerSaver implements Runnable {

    private String question;
    private Context context;
    private String answer;

    public SecurityAnswerSaver(String question, String answer) {
        this.question = question;
        this.answer = answer;
        this.context = TraceApplication.getInstance()
                .getApplicationContext();
    }

    @Override
    public void run() {
        boolean exist = existsInDb();
        if (!exist) {
            insertAnswer();
        }
        // Runs whether or not a row was just inserted; the insert and the update match different
        // type values.
        updateAnswer();
    }

    private boolean existsInDb() {
        String selection = " qt = ? and type = ? ";
        // type is bound as the string "0", alongside the question text.
        String[] args = new String[]{question, "0"};
        List<Sqif> items = ContentResolverUtils.query(new Sqif(),
                context,
                TableUris.uriFor(8), selection, args, null);
        return items != null && items.size() > 0;
    }

    private void updateAnswer() {
        UpdatedArgs upargs = new UpdatedArgs();
        ContentValues cv = new ContentValues();
        cv.put("qt", question);
        // asw receives only the value from Md5Utils.xorChars, not the answer as given.
        cv.put("asw", Md5Utils.xorChars(answer));
        upargs.contentValues = cv;
        upargs.selectionArgs = new String[]{"" + 1};
        upargs.selection = " type = ? ";
        new UpdateTask(upargs, context, 8).run();
    }

    private void insertAnswer() {
        Sqif item = new Sqif();
        item.type = 0;
        item.qt = question;
        new RowTask<Sqif>(item, context, 8, false)
                .run();
    }
}
