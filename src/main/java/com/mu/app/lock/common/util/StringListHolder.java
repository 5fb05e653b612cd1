/*
 * Exposes one static synchronized list of strings through an instance supplied by LazyValue. Every
 * instance reads and writes the same static list.
 */
package com.mu.app.lock.common.util;

import com.mu.app.lock.common.LazyValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class StringListHolder {
	
	private static List<String> items = Collections.synchronizedList(new ArrayList<String>());
	
	private static LazyValue<StringListHolder> holder = new LazyValue<StringListHolder>() {

		@Override
		protected StringListHolder create() {
			return new StringListHolder();
		}
	};
	
	private StringListHolder() {}
	
	public static StringListHolder getInstance() {
		return holder.get();
	}
	
	public boolean isEmpty() {
		return items.isEmpty();
	}
	
	/**
	 * 注意同步问题
	 */
	public void addAll(Collection items) {
		// The parameter shadows the field, so this.items names the static list and items names the
		// incoming collection. The whole addAll runs under the list's lock.
		this.items.addAll(items);
	}
	
	/**
	 * 注意同步问题
	 */
	public void clear() {
		items.clear();
	}
	
	/**
	 * 返回只读的集合。
	 * 遍历过程中add or remove items 将报错 java.util.ConcurrentModificationException
	 */
	public List getItems() {
		// The view is backed by the live list and shows later addAll or clear calls. Iterating it
		// is not guarded by the list's lock.
		return Collections.unmodifiableList(items);
	}
}
