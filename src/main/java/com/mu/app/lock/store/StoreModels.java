package com.mu.app.lock.store;

import com.mu.app.lock.m.Skif;

import java.util.List;

public class StoreModels {

	/**
	 * Each record keeps its main payload in the inherited value field; the subclasses add only
	 * fixed extra fields.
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
		 * tbName is stored as the record's value, and isTt becomes enabled.
		 */
		public BoolRecord(String tbName,boolean isTt) {
			this.value = tbName;
			this.enabled = isTt;
		}
	}

	public static class ListRecord extends ValueHolder{
		public ListRecord(List list) {
			this.value = list;
		}
	}

	public static class ListIntRecord extends ValueHolder{
		public final int count;
		public ListIntRecord(List list,int down) {
			this.value = list;
			count = down;
		}
	}

	public static class ModelRecord extends ValueHolder{
		public final int count;
		public final String name;
		public final boolean enabled;
		/**
		 * The argument order differs from the field order: val becomes value, mm becomes name, and
		 * ede becomes enabled.
		 */
		public ModelRecord(boolean ede,int down, String val, String mm){
			count = down;
			name = mm;
			enabled = ede;
			value = val;
		}
	}
}
