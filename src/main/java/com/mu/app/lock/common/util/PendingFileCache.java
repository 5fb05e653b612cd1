/*
 * Keeps an in-memory pool of thumbnail file names and a small string map, both guarded by this
 * object's monitor. scanFiles fills the pool from the thumbnail directory, and BoolRecord events
 * from StoreManager keep it current: an enabled record removes its name and a disabled one adds
 * it. pickRandomFile draws from the pool and drops names whose file has disappeared.
 */
package com.mu.app.lock.common.util;

import io.reactivex.Observer;

import com.mu.app.lock.common.util2.FileUtils;
import com.mu.app.lock.common.util2.RandomUtils;
import com.mu.app.lock.store.StoreManager;
import com.mu.app.lock.store.StoreModels;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待定文件缓存
 */
public class PendingFileCache {
	
	/**
	 * Holds bare names, and full paths come from PathHelper.getSkimPath. Both are a plain
	 * ArrayList and HashMap, used only under this object's lock.
	 */
	private List<String> files = new ArrayList<String>();
	/**
	 * A key-value store where the first value put for a key is kept.
	 */
	private Map<String, String> values = new HashMap<String, String>();

	private PendingFileCache() {
		// The subscription starts when the singleton is built, on the first getInstance call.
		// Errors are ignored.
		StoreManager.query(StoreModels.BoolRecord.class).subscribe(new Observer<StoreModels.BoolRecord>() {

			@Override
			public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
			}

			@Override
			public void onNext(StoreModels.BoolRecord record) {
				handleRecord(record);
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onComplete() {
			}
			
			public void handleRecord(StoreModels.BoolRecord record) {
				// record.value is cast to String and is expected to be a bare file name, the same
				// form that scanFiles stores.
				if (record.enabled) {
					PendingFileCache.this.removeFile((String) record.value);
				} else {
					PendingFileCache.this.addFile((String) record.value);
				}
			}
		});
	}
	
	public static PendingFileCache getInstance() {
		return PendingFileCache.InstanceHolder.SINGLETON.getInstance();
	}
	
	public void scanFiles() {
		// Runs on an RxJava io worker, so the pool may still be empty right after scanFiles
		// returns.
		io.reactivex.schedulers.Schedulers.io().createWorker().schedule(new Runnable() {
			
			@Override
			public void run() {
				if (FileUtils.isDirectory(PathHelper.getSkimDir())) {
					File dir = new File(PathHelper.getSkimDir());
					File[] list = dir.listFiles();
					for (File file : list) {
						String name = file.getName();
						// Names are added without the contains check that addFile uses. A name
						// seen twice, for example after a second scan or after a record already
						// added it, appears twice and is picked more often.
						synchronized (PendingFileCache.this) {
							files.add(name);
						}
					}
				}
			}
		});
	}
	
	/**
	 * 随机获取文件，文件不存在时从缓存中移除
	 * @return 没有返回null
	 */
	public synchronized String pickRandomFile() {
		String path = null;
		
		int len = files.size();
		if (len > 0) {
			// RandomUtils.randomInt(len) is used as the index into the current list.
			String file = files.get(RandomUtils.randomInt(len));
			path = PathHelper.getSkimPath(file);
			if (!FileUtils.isFile(path)) {
				// A missing file's name is removed (first occurrence only) and null is returned
				// without trying another name, so callers may retry.
				files.remove(file);
				path = null;
			}
		}
		
		return path;
	}
	
	public synchronized void addFile(String file) {
		if (!files.contains(file)) {
			files.add(file);
		}
	}
	
	public synchronized void removeFile(String file) {
		files.remove(file);
	}
	
	public synchronized void putValue(String key, String value) {
		// An existing key is left unchanged; remove the key first to replace its value.
		if (!values.containsKey(key)) {
			values.put(key, value);
		}
	}
	
	public synchronized void removeValue(String key) {
		if (values.containsKey(key)) {
			values.remove(key);
		}
	}
	
	/**
	 * 返回value，如没有则返回null
	 */
	public synchronized String getValue(String key) {
		return values.get(key);
	}

	private static enum InstanceHolder {
		SINGLETON;
		private PendingFileCache instance = new PendingFileCache();
		
		public PendingFileCache getInstance() {
			return instance;
		}
	}
}
