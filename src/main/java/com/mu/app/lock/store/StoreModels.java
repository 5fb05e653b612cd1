/*
 * Record types meant to be pushed through StoreManager, so that query can pick them out by class.
 * Each keeps its main payload in the shared value field, and some add a flag, a count or a name.
 */
package com.mu.app.lock.store;

import com.mu.app.lock.m.Skif;

import java.util.List;

public class StoreModels {

	/**
	 * Supplies the untyped value field, so readers must cast it to the payload type their record
	 * class stores.
	 */
	private static class ValueHolder{
		public Object value;
	}

	public static class SkifRecord extends ValueHolder{
		public SkifRecord(Skif skif) {
			this.value = skif;
		}
	}

	public static class BoolRecord extends ValueHolder{
		public final boolean enabled;
		/**
		 * name is stored as the record's value.
		 */
		public BoolRecord(String name,boolean enabled) {
			this.value = name;
			this.enabled = enabled;
		}
	}

	public static class ListRecord extends ValueHolder{
		public ListRecord(List list) {
			this.value = list;
		}
	}

	public static class ListIntRecord extends ValueHolder{
		public final int count;
		public ListIntRecord(List list,int count) {
			this.value = list;
			this.count = count;
		}
	}

	public static class ModelRecord extends ValueHolder{
		public final int count;
		public final String name;
		public final boolean enabled;
		/**
		 * The argument order differs from the field order.
		 */
		public ModelRecord(boolean enabled,int count, String value, String name){
			this.count = count;
			this.name = name;
			this.enabled = enabled;
			this.value = value;
		}
	}
}
