/*
 * Builds numeric ids by joining the current year, month and day with a count as decimal digits.
 */
package com.mu.app.lock.common;

import com.mu.app.lock.common.log.DebugLog;
import com.mu.app.lock.common.util.DateUtils;

public class IdGenerator {

	public static long generateId(int count) {
		return composeId(DateUtils.getYear(), DateUtils.getMonth(), DateUtils
				.getDayOfMonth(), count);
	}

	public static long composeId(int year, int month, int day, int count) {
		StringBuilder sb = new StringBuilder();
		// Parts that are zero or negative are left out and nothing is padded, so parts 12, 3, 4
		// and count 5 give 12345.
		if (year > 0) {
			sb.append(year);
		}
		if (month > 0) {
			sb.append(month);
		}
		if (day > 0) {
			sb.append(day);
		}
		sb.append(count);
		// Stays 0 when parsing fails, for example past 19 digits or a negative count after other
		// digits; the failure is only logged.
		long id =0l;
		try {
			id = Long.parseLong(sb.toString());  
		} catch (NumberFormatException e) {
			 DebugLog.logTagged("Generator", e.getMessage());
		}
		return id;
	}
}
