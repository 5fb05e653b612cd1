package com.mu.app.lock.common.lifecycle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.mu.app.lock.TraceApplication;
import com.mu.app.lock.common.LazyValue;
import com.mu.app.lock.common.model.AppInfo;
import com.mu.app.lock.common.task.IconLoadTask;
import com.mu.app.lock.common.util.PackageIdentity;
import com.mu.app.lock.common.util2.ImageLoader;
import com.mu.app.lock.common.widget.wrapper.ViewWrapper;
import com.mu.app.lock.listener.ImageLoadCallback;
import com.mu.app.lock.listener.impl.DefaultCallback;
import com.mu.app.lock.m.UpdatedArgs;
import com.mu.app.lock.storage.task.BatchUpdateTask;

import java.util.List;

/**
 * Runs the screens' background work on ExecutorManager's pools: tasks, icon and image loads into
 * views, and row updates. Its LoaderState tells whether an app list load is running.
 */
public class DataLoader {

	private static final LazyValue<DataLoader> instance = new LazyValue<DataLoader>() {
		@Override
		protected DataLoader create() {
			return new DataLoader();
		}
	};

	private final LoaderState state = new LoaderState();
	/** Where the app icons' callbacks run. */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private DataLoader() {
	}

	public static final DataLoader getInstance() {
		return instance.get();
	}

	LoaderState getState() {
		return state;
	}

	/** Runs the task on the primary pool. */
	public void submit(Runnable task) {
		ExecutorManager.getInstance().executePrimary(task);
	}

	/** Runs the task on the secondary pool. */
	public void execute(Runnable task) {
		ExecutorManager.getInstance().executeSecondary(task);
	}

	public boolean isLoading() {
		return state.getLoadingFlag().get();
	}

	public void clearLoading() {
		state.setLoading(false);
	}

	/** Applies the updates to the table's rows. */
	public void loadRecords(int tableId, List<UpdatedArgs> updates) {
		Context context = TraceApplication.getInstance().getApplicationContext();
		submit(new BatchUpdateTask(context, tableId, updates));
	}

	/** Shows the app's saved icon in the view. */
	public void loadIconSync(String packageName, ViewWrapper view) {
		loadIconSyncWithCallback(packageName, view, new DefaultCallback(), mainHandler);
	}

	/** Hands the app's saved icon to the callback on the handler's thread. */
	public void loadIconSyncWithCallback(String packageName, ViewWrapper view, ImageLoadCallback callback, Handler handler) {
		loadIconAsync(PackageIdentity.getIconPath(packageName), view, callback, handler);
	}

	/**
	 * Reads the image file off the calling thread and hands it to the callback on the handler's
	 * thread, unless the view has been given another image meanwhile.
	 */
	public void loadIconAsync(String path, ViewWrapper view, ImageLoadCallback callback, Handler handler) {
		AppInfo request = new AppInfo();
		request.view = view;
		request.path = path;
		request.hash = path;
		request.callback = callback;
		request.state = state;
		state.prepareWidget(view, path);
		execute(new IconLoadTask(path, handler, request));
	}

	/** Shows the app's icon, or the installed app's own, and the image at path. */
	public void loadIcons(Context context, String packageName, String path, ImageView iconView, ImageView imageView, Handler handler) {
		ImageLoader.loadFileWithFallback(context, iconView, packageName, PackageIdentity.getIconPath(packageName));
		ImageLoader.loadFile(context, imageView, path);
	}
}
