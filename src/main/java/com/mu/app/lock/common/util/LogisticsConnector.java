/*
 * Binds the whole process to LogisticsService. bind starts a BIND_AUTO_CREATE connection, the
 * connection callback stores the AppMonitor interface, and unbind or a disconnect clears the
 * context and the bound flag so that bind can run again. The bound flag blocks repeat binds from
 * the first call on, before the service has actually connected.
 */
package com.mu.app.lock.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mu.app.lock.service.LogisticsService;
import com.mu.app.lock.service.monitor.AppMonitor;

import java.util.concurrent.atomic.AtomicBoolean;

public class LogisticsConnector {
	private Context context;
	private AppMonitor service;
	/**
	 * Set true in bind before bindService is called, and cleared by unbind or by
	 * onServiceDisconnected.
	 */
	private AtomicBoolean bound = new AtomicBoolean();
	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Until this callback runs, getService returns null even though isBound already
			// reports true.
			LogisticsConnector.this.service = AppMonitor.AppMonitorStub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// The service reference keeps its value here; only the context and the bound flag are
			// reset.
			LogisticsConnector.this.context = null;
			LogisticsConnector.this.bound.set(false);
		}
	};

	private LogisticsConnector() {
	}
	
	public static final LogisticsConnector getInstance() {
		return InstanceHolder.SINGLETON.getInstance();
	}
	
	public final void bind(Context context) {
		// A null context or an existing binding makes the call a no-op.
		if (context != null && !bound.get()) {
			bound.set(true);
			this.context = context;
			bindService();
		}
	}
	
	private void bindService() {
		if (context != null) {
			Intent intent = new Intent();
			intent.setClass(context, LogisticsService.class);
			context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		}
	}

	public final void unbind() {
		// If unbindService throws, the exception is printed, and context and bound keep their
		// values.
		if (context != null && connection != null && bound.get()) {
			try {
				context.unbindService(connection);
				context = null;
				bound.set(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public final boolean isBound() {
		return bound.get();
	}
	
	public AppMonitor getService() {
		return service;
	}

	/**
	 * The JVM creates the single instance when this enum is initialized, which happens on the
	 * first getInstance call.
	 */
	private static enum InstanceHolder {
		SINGLETON;
		private LogisticsConnector instance = new LogisticsConnector();
		public LogisticsConnector getInstance() {
			return instance;
		}
	}
}
