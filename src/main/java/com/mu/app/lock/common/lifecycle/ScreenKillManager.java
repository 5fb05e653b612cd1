/*
 * Ends this app's own process 8 seconds after the screen turns off, after the action
 * com.mu.a.ui.killed.action arrives, or when HomeLauncherManager sees a home launcher, unless the
 * screen turns on first. The receiver reacts to screen-off and that action by clearing
 * HomeLauncherManager's tasks and calling scheduleKill. It reacts to screen-on by calling
 * cancelKill. Nothing is received until registerReceiver runs, and the kill task unregisters the
 * receiver itself before the process ends.
 */
package com.mu.app.lock.common.lifecycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Process;

import com.mu.app.lock.TraceApplication;
import com.mu.app.lock.common.LazyValue;
import com.mu.app.lock.common.log.DebugLog;
import com.mu.app.lock.common.util.LogisticsConnector;
import com.mu.app.lock.stats.AnalyticsHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class ScreenKillManager {
	
	private static final LazyValue<ScreenKillManager> instance = new LazyValue<ScreenKillManager>() {
        @Override
        protected ScreenKillManager create() {
            return createInstance();
        }

        protected ScreenKillManager createInstance() {
            return new ScreenKillManager();
        }
    };
    
    private BroadcastReceiver screenReceiver;
    /**
     * True while killTask is posted, so cancelKill calls removeCallbacks only when something is
     * pending.
     */
    private AtomicBoolean killScheduled;
    private AtomicBoolean receiverRegistered;
    private Handler handler;
    private Runnable killTask;
    private Context context;
    
    private ScreenKillManager(){
    	screenReceiver = new BroadcastReceiver() {
		   @Override
		   public void onReceive(Context context, Intent intent) {
			   String action = intent.getAction();
			   DebugLog.logMessage("ScreenUIKilledManager action = " + action);
               // Actions compare without case; a null action matches none of the branches and is
               // ignored.
               if (Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(action)) {
                    HomeLauncherManager.getInstance().clearTasks();
                    scheduleKill();
                }else if (Intent.ACTION_SCREEN_ON.equalsIgnoreCase(action)) {
                    cancelKill();
                }else{
                	if("com.mu.a.ui.killed.action".equalsIgnoreCase(action)){
                		HomeLauncherManager.getInstance().clearTasks();
                        scheduleKill();
                	}
                }

		   }
		};
		
		killScheduled = new AtomicBoolean();
		// Created on the thread that builds the manager; killTask runs on that thread's Looper.
		handler = new Handler();
		context = TraceApplication.getInstance().getApplicationContext();
		receiverRegistered = new AtomicBoolean();
		
		initKillTask();
    }
	
	private void initKillTask(){
		killTask = new Runnable() {
            @Override
            public void run() {
        
              // Analytics flush, callback clearing and unbinding come first because killProcess
              // ends the process and nothing after it executes.
              AnalyticsHelper.flush(context);
              HomeLauncherManager.getInstance().clearTasks();
              unregisterReceiver();
              LogisticsConnector.getInstance().unbind();
              Process.killProcess(Process.myPid());
            }
       };

	}
    
	public  static final ScreenKillManager getInstance(){
		return instance.get();
	}
    
    public void scheduleKill(){
        // Cancelling first keeps only one pending kill and restarts the delay: screen off at 0 s
        // and again at 5 s gives a single kill at 13 s.
        cancelKill();
        handler.postDelayed(killTask, 8000L);
        killScheduled.set(true);
    }


    public void cancelKill(){
        if(killScheduled.get()) {
            if(handler != null && killTask != null){
                handler.removeCallbacks(killTask);
            }
            killScheduled.set(false);
        }
    }
	
	public void registerReceiver(){
        if(!receiverRegistered.get() && screenReceiver != null && context != null){
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction("com.mu.a.ui.killed.action");
            context.registerReceiver(screenReceiver, filter);
            // The flag keeps a second call from registering the same receiver again.
            receiverRegistered.set(true);
        }
	}
	
	public void unregisterReceiver(){
		 if(receiverRegistered.get() && context != null && screenReceiver != null){
		     try {
				context.unregisterReceiver(screenReceiver);
			 } catch (Exception e) {
				 e.printStackTrace();
			 }finally{
		        // Cleared even when unregistering throws, so a later registerReceiver can register
		        // again.
		        receiverRegistered.set(false);
			 }
         }
	}
	

}
