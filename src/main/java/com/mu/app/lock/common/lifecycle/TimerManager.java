package com.mu.app.lock.common.lifecycle;

import com.mu.app.lock.common.LazyValue;
import com.mu.app.lock.common.log.DebugLog;
import com.mu.app.lock.common.task.ForegroundAppTask;
import com.mu.app.lock.common.util.AppSettings;

import java.util.Timer;
import java.util.TimerTask;

public class TimerManager {
	
    private static final LazyValue<TimerManager> instance = new LazyValue<TimerManager>() {
        @Override
        protected TimerManager create() {
            return createInstance();
        }

        protected TimerManager createInstance() {
            return new TimerManager();
        }
    };
    private TimerManager(){}
    private final Timer timer  = new Timer();
    private TimerTask timerTask;
    public static final TimerManager getInstance() {
        return instance.get();
    }

    /**
     * Set false by startTopMonitor and true again by cancelTask. While it is false the monitor
     * already polls, so a further start adds no second task.
     */
    private boolean cancelled = true;

    /**
     * Does nothing while the AppSettings switch is off or the monitor already polls. Otherwise it
     * polls the foreground app every 100 ms, starting at once, and posts each result to
     * TopAppMonitor's handler.
     */
    public void startTopMonitor(){
    	if (!AppSettings.isSwitchOn()) {
			DebugLog.logMessage("TimerManager  service do not startTopMonitor");
			return;
		}
    	if (!cancelled) {
    		return;
    	}
    	
        cancelled = false;

        getInstance().schedule(new ForegroundAppTask(TopAppMonitor.getInstance().getHandler()), 0, 100);
    }

    /**
     * Only the latest task is kept, so cancelTask stops just that one. java.util.Timer throws
     * IllegalStateException if a task is scheduled twice.
     */
    public void schedule(TimerTask task, long delay, long period){
        if(timer != null){
            timerTask = task;
            DebugLog.logTagged("EnumLog", "   TDLTimerTaks schedule---------------  delay =  "+ period);
            timer.schedule(timerTask, delay, period);
        }
    }

    public void cancelTask(){
        if(timer != null && timerTask != null){
        	timerTask.cancel();
            cancelled = true;
        }
    }
}
