/*
 * Computes a value on the first get, under the instance lock, and keeps it; a null result is not
 * kept, so create runs again on the next get.
 */
package com.mu.app.lock.common;

/**
 * Lazy  持有需要计算的值
 * 
 * @param <T>
 */
public abstract class LazyValue<T> {
	private T value;

	public final T get() {
		synchronized (this) {
			if (this.value == null) {
				this.value = create();
			}
			return this.value;
		}
	}

	protected abstract T create();

}
