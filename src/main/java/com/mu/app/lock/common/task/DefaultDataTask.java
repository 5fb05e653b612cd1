/*
 * Seeds the database with default rows: seven security-question rows into table index 8, then time
 * models from the tm.json asset into table index 7. Each row is written by calling a RowTask's run
 * directly on the current thread, so run() returns only after every insert has finished.
 */
package com.mu.app.lock.common.task;

import android.content.Context;

import com.mu.app.lock.TraceApplication;
import com.mu.app.lock.common.util2.IoUtils;
import com.mu.app.lock.common.util2.Md5Utils;
import com.mu.app.lock.common.util2.ReflectUtils;
import com.mu.app.lock.common.util2.StringUtils;
import com.mu.app.lock.m.Sqif;
import com.mu.app.lock.m.TimeModel;
import com.mu.app.lock.storage.task.RowTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultDataTask implements Runnable {

    private Context context;

    public DefaultDataTask(){
        context = TraceApplication.getInstance().getApplicationContext();
    }

    @Override
    public void run() {

        // load default question items to database
        insertDefaultQuestions();

        // load default times to database
        loadTimeModels();
    }

    private void loadTimeModels(){
        // insert default data from tm.json
        String content = IoUtils.readAssetText(context, "tm.json");
        // The asset is used only when it is non-empty and its MD5 passes Md5Utils.isKnownValue;
        // otherwise no time models are inserted. The raw text goes through Md5Utils.xorString
        // before JSON parsing.
        if(StringUtils.isNotEmpty(content) && Md5Utils.isKnownValue(Md5Utils.md5String(content))) {
            String json = Md5Utils.xorString(content);

            try {
                JSONArray arr = new JSONArray(json);
                if (arr != null) {
                    int len = arr.length();
                    for (int i = 0; i < len; i++) {
                        // A malformed element throws JSONException, which ends the loop. Models
                        // inserted before it stay in the table.
                        JSONObject obj = arr.getJSONObject(i);

                        TimeModel tm = new TimeModel();
                        ReflectUtils.fillFromJson(tm, obj);
                        RowTask<TimeModel> task = new RowTask<>(tm, context, 7, true);
                        task.run();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void insertDefaultQuestions(){

        String[] defaultQuestions = new String[]{
              "", "自定义问题", "您的生日是？",
                "您最尊敬的人是？", "您最尊敬的老师是？",
                "您最好的朋友是？", "您最喜欢的电影是？"
        };

        for(int i = 0; i < defaultQuestions.length; i++){

            Sqif item =new Sqif();
            item.qt = defaultQuestions[i];

            // The type is set by position: the empty first entry gets 1, the second gets 2, and
            // the five remaining questions get 0.
            if(i == 0) {
                item.type = 1;
            }else if(i == 1){
                item.type = 2;
            }
            else{
                item.type = 0;
            }

            RowTask<Sqif> task = new RowTask<>(item, context, 8, true);
            task.run();
        }
    }
}
