package com.mu.app.lock.common.util2;

public class StringUtils {
	public final static boolean isNotEmpty(String value) {
		return value != null && !"".equals(value);
	}

	/**
	 * True only when every char is an ASCII digit 0-9. An empty string passes, and null throws.
	 */
	public final static boolean isDigits(String value) {
		boolean result = false;
		for (char c : value.toCharArray()) {
			if (c < '0' || c > '9')
				return result;
		}
		return true;
	}
}
