package com.mu.app.lock.common.util.config;

import android.content.Context;

import com.mu.app.lock.TraceApplication;
import com.mu.app.lock.common.log.DebugLog;
import com.mu.app.lock.common.util2.IoUtils;
import com.mu.app.lock.common.util2.Md5Utils;
import com.mu.app.lock.common.util2.StringUtils;

public class ConfigLoader {
	/**
	 * Builds a parser only when the asset text is non-empty and its MD5 passes
	 * Md5Utils.isKnownValue. Otherwise returns null, so callers must check.
	 */
	public static ConfigParser load(String path) {
		String value = "";

		Context context = TraceApplication.getInstance()
				.getApplicationContext();
		value = IoUtils.readAssetText(context, path);

		if (StringUtils.isNotEmpty(value)
				&& Md5Utils.isKnownValue(Md5Utils.md5String(value))) {
			DebugLog.logMessage(value);
		}else{
			value = "";
		}

		return StringUtils.isNotEmpty(value) ? new ConfigParser(value) : null;

	}

}
