package com.mu.app.lock.store;

import com.mu.app.lock.common.LazyValue;

/**
 * One StoreManager per process, created lazily on the first save or query; the private constructor
 * keeps sInstance the only creator.
 */
public class StoreManager {

	private static LazyValue<StoreManager> sInstance = new LazyValue<StoreManager>() {
		@Override
		protected StoreManager createInstance() {
			return new StoreManager();
		}
	};

	private final b.a.h.c client;

	private StoreManager() {
		client = b.a.h.a_2.c().d();
	}
	
	public static void save(Object obj){
		sInstance.get().client.a_(obj);
	}

	public static <T> b.a.b_2<T> query(Class<T> clazz){
		return sInstance.get().client.b(clazz);
	}
}
