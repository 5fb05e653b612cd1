/*
 * Gives read access, plus one setter for the trace switch, to the same key names AppPrefs and
 * SkinPrefs use, but through the Preferences singleton instead of SycnSHPreProvider. Defaults
 * mostly match those classes; the skin resource name here defaults to an empty string.
 */
package com.mu.app.lock.common.util;

import com.mu.app.lock.common.lifecycle.Preferences;

/**
 * 应用轻量级配置管理类
 */
public class AppSettings {

	/**是否开启软件开关*/
	public static final boolean isSwitchOn() {
		return Preferences.getInstance().getInt("switch_on", 1) == 1;
	}
	
	/**密码方式*/
	public static final int getPwsModel() {
		return Preferences.getInstance().getInt("k_pws_model", 1);
	}
	
	/**摇一摇是否开启*/
	public static final boolean isShakenSwitchOn() {
		return Preferences.getInstance().getBoolean("shaken_switch", true);
	}

	/**是否开启轨迹服务*/
	public static final boolean isTraceSwitchOn() {
		return Preferences.getInstance().getBoolean("trace_switch", false);
	}

	/**是否开启截图*/
	public static final boolean isCaptureSwitchOn() {
		return Preferences.getInstance().getBoolean("capture_switch", true);
	}

	/**截图错误次数*/
	public static final int getCaptureErrorTimes() {
		return Preferences.getInstance().getInt("capture_error_times", 2);
	}
	
	/**皮肤来源*/
	public static final int getSkinType() {
		return Preferences.getInstance().getInt("skin_type", 1);
	}
	
	/**资源名称*/
	public static final String getSkinResName() {
		// SkinPrefs.getSkinResName reads this key with a non-empty default, so the two readers
		// return different values while the key is unset.
		return Preferences.getInstance().getString("skin_res_name", "");
	}
	
	/**【皮肤】上报ID*/
	public static final int getSkinReportId() {
		return Preferences.getInstance().getInt("skin_report_id", 0);
	}
	
	/**
	 * This is the only writer in this class, and it goes through Preferences rather than
	 * SycnSHPreProvider as AppPrefs.setTraceSwitch does.
	 */
	public static final void setTraceSwitch(boolean traceSwitch){
		Preferences.getInstance().putBoolean("trace_switch", traceSwitch);
	}
}
