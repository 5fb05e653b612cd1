/*
 * Process-wide bus: save pushes any object into one serialized PublishSubject, and query returns
 * that stream filtered to a given class.
 */
package com.mu.app.lock.store;

import com.mu.app.lock.common.LazyValue;

public class StoreManager {

	private static LazyValue<StoreManager> sInstance = new LazyValue<StoreManager>() {
		@Override
		protected StoreManager create() {
			return new StoreManager();
		}
	};

	private final io.reactivex.subjects.Subject client;

	private StoreManager() {
		// toSerialized lets save be called from several threads. A PublishSubject replays nothing,
		// so subscribers see only objects saved after they subscribe.
		client = io.reactivex.subjects.PublishSubject.create().toSerialized();
	}
	
	public static void save(Object obj){
		sInstance.get().client.onNext(obj);
	}

	public static <T> io.reactivex.Observable<T> query(Class<T> clazz){
		return sInstance.get().client.ofType(clazz);
	}
}
