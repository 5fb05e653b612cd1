package com.mu.app.lock.common.util.config;

import com.mu.app.lock.common.util2.Md5Utils;
import com.mu.app.lock.common.util2.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps each entry line to the numeric section header that came before it.
 */
public class ConfigParser {
	protected HashMap<String, String> values = new HashMap<String, String>();
	protected List<String> keys = new ArrayList<String>(0);
	private String currentSection;
	private String[] segments;

	public ConfigParser(String value) {
		parse(value);
	}

	/**
	 * Splits on the literal "AA". Each non-empty segment goes through Md5Utils.xorString and has
	 * "(DD)" replaced by "g" before it is added. An exception stops parsing but keeps the entries
	 * added so far.
	 */
	protected void parse(String value) {
		if (StringUtils.isNotEmpty(value)) {
			try {
				segments = value.split("AA");
				if (segments != null) {
					int length = segments.length;
					for (int i = 0; i < length; i++) {
						String segment = segments[i];
						if (StringUtils.isNotEmpty(segment))
							addEntry(Md5Utils.xorString(segment).replaceAll(
									"\\(DD\\)", "g"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A trimmed entry containing "[" is a header. It becomes the current section only if the text
	 * without brackets is all digits; otherwise the previous section stays. Other entries map to
	 * the current section, which is null before any header. A repeated entry takes the later
	 * section but keeps its first place in keys.
	 */
	protected void addEntry(String entry) {
		if (StringUtils.isNotEmpty(entry)) {
			StringBuilder value = new StringBuilder(entry.trim());

			if (value.toString().contains("[")) {
				String section = value.toString().replace("[", "")
						.replace("]", "");
				if (StringUtils.isDigits(section)) {
					currentSection = section;
				}
			} else {
				values.put(value.toString(), currentSection);
				if (!keys.contains(value.toString())) {
					keys.add(value.toString());
				}
			}
		}
	}

	/**
	 * Unknown keys give "". A null key throws.
	 */
	public String getValue(String key) {
		String val = "";
		if (values.containsKey(key.trim())) {
			val = values.get(key.trim());
		}
		return val;
	}
}
