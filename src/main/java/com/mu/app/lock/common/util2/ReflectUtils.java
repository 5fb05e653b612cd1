/*
 * Reflection helpers that map a field's type to a numeric code and set fields. They also copy an
 * object's declared fields into ContentValues, fill those fields from a JSONObject by name, and
 * invoke instance or static methods by class name and method name. Most failures are swallowed or
 * logged, which leaves a null result or an unchanged field. getSystemProperty reads a platform
 * property through invokeStaticMethod.
 */
package com.mu.app.lock.common.util2;

import android.content.ContentValues;

import com.mu.app.lock.common.log.DebugLog;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReflectUtils {
	
	/**
	 * The codes are: int or Integer 1, long or Long 2, short or Short 3, boolean or Boolean 4, and
	 * String 6. A null field or any other type gives -1.
	 */
	public static int getFieldTypeCode(Field field) {
		int typeCode = -1;
		if (field == null) {
			return typeCode;
		}
		
		String type = field.getType().getName();
		if ("int".equals(type) || "java.lang.Integer".equals(type)) {
			typeCode = 1;
		} else if ("short".equals(type) || "java.lang.Short".equals(type)) {
			typeCode = 3;
		} else if ("long".equals(type) || "java.lang.Long".equals(type)) {
			typeCode = 2;
		} else if ("boolean".equals(type) || "java.lang.Boolean".equals(type)) {
			typeCode = 4;
		} else if ("java.lang.String".equals(type)) {
			typeCode = 6;
		}
		
		return typeCode;
	}
	
	/**
	 * A null value is logged and skipped, so this method cannot set a field to null. A type
	 * mismatch is logged rather than thrown.
	 */
	public static <T> void setFieldValue(T obj, Field field,
			Object value) {
		if (value == null) {
			DebugLog.logWarning("ReflectUtils", "value is null");
			return;
		}

		field.setAccessible(true);
		try {
			field.set(obj, value);
		} catch (IllegalArgumentException e) {
			DebugLog.logWarning("ReflectUtils", e.getMessage());
		} catch (IllegalAccessException e) {
			DebugLog.logWarning("ReflectUtils", e.getMessage());
		}
	}
	
	/**
	 * Returns null when exclude is empty, so callers must name a field to skip. Only Integer,
	 * Short, Long, Boolean, Float, Double and String values are copied; null values and other
	 * types are left out.
	 */
	public static <T> ContentValues toContentValues(T obj, String exclude) {
		if (obj == null || obj instanceof Class || !StringUtils.isNotEmpty(exclude)) {
			return null;
		}
		
		ContentValues result = new ContentValues();
		try {
			// getDeclaredFields returns only the fields declared in the object's own class, not
			// those of its superclasses. An exception partway through returns a partly filled
			// result.
			Field[] fields = obj.getClass().getDeclaredFields();
			if (fields != null) {
				for (Field f : fields) {
					f.setAccessible(true);
					Object value = f.get(obj);
					String key = f.getName();
					if (StringUtils.isNotEmpty(exclude) && key.equals(exclude)) {
						continue;
					}
					
					if (value instanceof Integer) {
						result.put(key, (Integer) value);
					} else if (value instanceof Short) {
						result.put(key, (Short) value);
					} else if (value instanceof Long) {
						result.put(key, (Long) value);
					} else if (value instanceof Boolean) {
						result.put(key, (Boolean) value);
					} else if (value instanceof Float) {
						result.put(key, (Float) value);
					} else if (value instanceof Double) {
						result.put(key, (Double) value);
					} else if (value instanceof String) {
						result.put(key, (String) value);
					}
				}
			}
		} catch (Exception e) {
		}
		
		return result;
	}
	
	/**
	 * Looks up a public method on className with getMethod, which includes inherited methods, and
	 * invokes it on obj. Returns null when obj is null, on any failure, or when the method is
	 * void.
	 */
	public static Object invokeMethod(String className, String methodName,
			Object obj, Class<?>[] parameterTypes, Object ... args) {
		Object res = null;
		if (obj != null) {
			try {
				Class<?> clazz = Class.forName(className);
				if (clazz != null) {
					Method method = clazz.getMethod(methodName, parameterTypes);
					if (method != null) {
						method.setAccessible(true);
						res = method.invoke(obj, args);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return res;
	}
	
	/**
	 * Sets each declared field from the JSON value with the same name, and sends JSON arrays
	 * through setArrayField. A missing key leaves the field unchanged. A value that does not fit
	 * the field, such as a JSON string for an int field, is skipped.
	 */
	public static <T> void fillFromJson(T obj, JSONObject json) {
		if (json == null || obj == null || obj instanceof Class<?>) {
			return;
		}

		Field[] fields = obj.getClass().getDeclaredFields();
		if (fields != null) {
			for (Field field : fields) {
				field.setAccessible(true);
				String name = field.getName();
				try {
					Object jValue = json.opt(name);
					if (jValue instanceof JSONArray) {
						JSONArray jArray = (JSONArray) jValue;
						setArrayField(obj, field, jArray);
					} else {
						if (jValue != null) {
							field.set(obj, jValue);
						}
					}
				} catch (IllegalArgumentException iae) {
				} catch (IllegalAccessException iae) {
				}
			}
		}
	}
	
	/**
	 * Builds an array of the field's component type with the same length as the JSON array and
	 * fills it in order. An element that does not fit the component type makes Array.set throw
	 * IllegalArgumentException, which fillFromJson catches, so the field stays unchanged.
	 */
	public static <T> void setArrayField(T obj, Field field, JSONArray jArray) {
		if (field == null || jArray == null || obj == null ||
				obj instanceof Class<?>) {
			return;
		}
		
		int len = jArray.length();
		Object value = Array.newInstance(
				field.getType().getComponentType(), len);
		int count = 0;
		for (int i = 0; i < len; ++i) {
			Object v = jArray.opt(i);
			if (v != null) {
				Array.set(value, count++, v);
			}
		}

		try {
			field.set(obj, value);
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}
	
	/**
	 * Uses the same lookup as invokeMethod but with a null receiver, so only static methods
	 * succeed. Exceptions are dropped without any output.
	 */
	public static Object invokeStaticMethod(String clazzName,
			String methodName, Class<?>[] parameterTypes, Object ... args) {
		Object res = null;
		try {
			Class<?> clazz = Class.forName(clazzName);
			if (clazz != null) {
				Method method = clazz.getMethod(methodName, parameterTypes);
				if (method != null) {
					method.setAccessible(true);
					res = method.invoke(null, args);
				}
			}
		} catch (Exception e) {
		}
		
		return res;
	}
	
	/**
	 * Returns null unless SystemProperties.get(String) succeeds and returns a String.
	 */
	public static String getSystemProperty(String property) {
		String result = null;
		try {
			Object propObj = invokeStaticMethod(
					"android.os.SystemProperties",
					"get", new Class<?>[]{String.class}, property);
			if (propObj != null && propObj instanceof String) {
				result = (String) propObj;
			}
		} catch (Exception e) {
		}
		
		return result;
	}
}
