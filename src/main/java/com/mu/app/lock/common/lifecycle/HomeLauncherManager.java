/*
 * Keeps the list of home-launcher packages and a set of LockCallback tasks, and reacts when a home
 * launcher comes to the foreground. notifyHomeLaunch submits a ForegroundAppTask to DataLoader
 * with this manager's handler. The handler gets the foreground package name back. If it is a home
 * launcher, the handler clears all tasks, calling onTaskCleared on each, and asks
 * ScreenKillManager to schedule its kill. Between those events, tasks come and go through addTask
 * and the remove methods.
 */
package com.mu.app.lock.common.lifecycle;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mu.app.lock.TraceApplication;
import com.mu.app.lock.callback.LockCallback;
import com.mu.app.lock.common.LazyValue;
import com.mu.app.lock.common.task.ForegroundAppTask;
import com.mu.app.lock.common.util2.StringUtils;
import com.mu.app.lock.common.util2.UsageAccessUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeLauncherManager {
	
	private static final LazyValue<HomeLauncherManager> instance = new LazyValue<HomeLauncherManager>() {
		@Override
		protected HomeLauncherManager create() {
			return createInstance();
		}

		protected HomeLauncherManager createInstance() {
			return new HomeLauncherManager();
		}
	};
	
	private Handler handler;
	/**
	 * Keyed by the decimal string of each callback's hashCode, so two callbacks with equal hash
	 * codes share one entry.
	 */
	private Map<String, LockCallback> taskMap;
	private List<String> homePackages;
	private Context context;
	
    private HomeLauncherManager(){
    	handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // The message kind is read from arg1, not from what; kind 1 carries the package
                // under the key pkgName, and any other kind is ignored.
                int what = msg.arg1;
                Bundle data = msg.getData();
                switch (what){
                    case 1:
                        if(data != null){
                        	String pkgName = data.getString("pkgName");
                      	   if(StringUtils.isNotEmpty(pkgName) && homePackages != null){
                      		   if(homePackages.contains(pkgName)){
                      			   clearTasks();
                      			   ScreenKillManager.getInstance().scheduleKill();
                      		   }
                      	   }
                        }
                        break;
                }
            }
        };
        
        taskMap = Collections.synchronizedMap(new HashMap<String, LockCallback>(0));
        homePackages = new ArrayList<String>(0);
        context = TraceApplication.getInstance().getApplicationContext();
        // Home packages are read once here; launchers installed later are not in the list.
        loadHomePackages();
    }
    
	public  static HomeLauncherManager getInstance() {
		return instance.get();
	}
	
	
	private void loadHomePackages(){
		try {
			PackageManager pm = TraceApplication.getInstance().getApplicationContext().getPackageManager();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> homeList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo resolveInfo : homeList) {
				// Several home activities in one package add that package only once.
				if(!this.homePackages.contains(resolveInfo.activityInfo.packageName)){
					this.homePackages.add(resolveInfo.activityInfo.packageName);
				}
			}
		} catch (Exception e) {
			// A failure leaves the list as far as it got, possibly empty, and isHomePackage then
			// answers false for the missing packages.
			e.printStackTrace();
		}
	}
	
	public boolean isHomePackage(String pkg){
		return homePackages.contains(pkg);
	}
	
	public void addTask(final LockCallback task){
		if(task != null){
			if(!taskMap.containsKey("" + task.hashCode())){
				taskMap.put("" + task.hashCode(), task);
			}
		}
	}
	
	public void removeTask(final LockCallback task){
		if(task != null){
			if(taskMap.containsKey("" + task.hashCode())){
				taskMap.remove("" + task.hashCode());
			}
		}
	}
	
	public void removeTaskInstance(final LockCallback task){
		// task must not be null: hashCode is called on it with no check, unlike in removeTask.
		if(taskMap.containsKey("" + task.hashCode())){
			try {
				taskMap.remove("" + task.hashCode());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void clearTasks(){
		if(taskMap != null){
		   // Works on a copy of the keys so callbacks can run while the map changes. remove
		   // returns the callback only to the thread that took it out, so each one gets
		   // onTaskCleared at most once. If a callback throws, the loop stops and clear drops the
		   // rest without notifying them.
		   List<String> keySet = new ArrayList<String>(taskMap.keySet());
		   if(keySet != null){
			  try {
				  for (String key : keySet) {
					 if(key != null){
						LockCallback callback = taskMap.remove(key);
						if(callback != null){
							callback.onTaskCleared();
						}
					 }
				  }
			  } catch (Exception e) {
				  e.printStackTrace();
			  }
			  
			  taskMap.clear();
		   }
		}
	}
	
	public boolean notifyHomeLaunch(){
		boolean result = false;
		// Without usage-stats permission nothing is submitted and false comes back; true only
		// means the task was submitted, not that a home launcher was found.
		if(UsageAccessUtils.hasUsageStatsPermission(context)){
		     DataLoader.getInstance().submit(new ForegroundAppTask(handler));
		     result = true;
		}
		return result;
	}
    
}
