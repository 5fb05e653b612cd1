/*
 * Runs commands on one of two executors that a lazily created singleton builds from
 * TaskExecutors.newDefaultExecutor. executePrimary and executeSecondary differ only in which
 * executor they use, and both hand the command over only after the same checks.
 */
package com.mu.app.lock.common.lifecycle;

import com.mu.app.lock.common.LazyValue;
import com.mu.app.lock.common.TaskExecutors;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 线程管理
 * */
public class ExecutorManager {
	private static final LazyValue<ExecutorManager> instance = new LazyValue<ExecutorManager>() {
        @Override
        protected ExecutorManager create() {
            return createInstance();
        }

        protected ExecutorManager createInstance() {
            return new ExecutorManager();
        }
    };
    private Executor primaryExecutor;
    private Executor secondaryExecutor;
    
	public static final ExecutorManager getInstance() {
        return instance.get();
    }
	
	private ExecutorManager(){
		primaryExecutor = TaskExecutors.newDefaultExecutor();
		secondaryExecutor = TaskExecutors.newDefaultExecutor();
	}
	
	public void executePrimary(Runnable command){
		// A null command, an executor that is not a ThreadPoolExecutor, or one that has been shut
		// down makes the call return silently; the command is dropped and nothing is thrown.
		if(command != null && primaryExecutor != null && isThreadPool(primaryExecutor) && !isShutdown(primaryExecutor)){
			primaryExecutor.execute(command);
		}
	}
	
	public void executeSecondary(Runnable command){
		if(command != null && secondaryExecutor != null && isThreadPool(secondaryExecutor) && !isShutdown(secondaryExecutor)){
			secondaryExecutor.execute(command);
		}
	}
	

    private boolean isThreadPool(Executor e) {
        return e != null && (e instanceof ThreadPoolExecutor);
    }

    private boolean isShutdown(Executor e) {
        // Called only after isThreadPool has passed, so the cast holds.
        return ((ThreadPoolExecutor) e).isShutdown();
    }

}
