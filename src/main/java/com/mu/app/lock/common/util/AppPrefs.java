/*
 * Typed getters and setters over SycnSHPreProvider for the app switch, lock count, password mode,
 * recorded version, shake, trace and capture switches, capture error count and red-dot state.
 * Every read supplies its own default, so a key that was never written reads as that default.
 */
package com.mu.app.lock.common.util;

import com.mu.app.lock.service.SycnSHPreProvider;

public class AppPrefs {

	
	/**是否开启软件开关*/
	public static final boolean isSwitchOn() {
		// An unset key defaults to 1, so the switch starts on. Any stored value other than 1 reads
		// as off.
		return SycnSHPreProvider.getInt("switch_on", 1) == 1;
	}
	
	public static final void toggleSwitchOn() {
		// Writes 0 unless the stored (or default) value is 0, in which case it writes 1. Stored 1
		// becomes 0, stored 0 becomes 1, and stored 5 becomes 0, after which isSwitchOn reports
		// false.
		SycnSHPreProvider.putInt("switch_on", !(SycnSHPreProvider.getInt("switch_on", 1) == 0) ? 0 : 1); 
	}
	
	/**锁定次数*/
	public static final int getLockTimes() {
		return SycnSHPreProvider.getInt("k_lock_times", 1);
	}
	
	public static final void setLockTimes(int lockTimes) {
		SycnSHPreProvider.putInt("k_lock_times", lockTimes);
	}
	
	/**密码方式*/
	public static final int getPwsModel() {
		return SycnSHPreProvider.getInt("k_pws_model", 1);
	}
	
	public static final void setPwsModel(int model) {
		SycnSHPreProvider.putInt("k_pws_model", model);
	}
	
	
	/**
	 * 是否未记录过版本。
	 */
	public static final boolean isFreshVersion() {
		// True until markVersionUpdated, or any other non-zero write to k_last_version; 0 is the
		// unset default.
		return SycnSHPreProvider.getInt("k_last_version", 0) == 0;
	}
	
	/**
	 * 记录当前版本
	 */
	public static final void markVersionUpdated() {
		// Always stores the fixed value 15. isFreshVersion only tells zero from non-zero.
		SycnSHPreProvider.putInt("k_last_version", 15);
	}
	
	
	/**
	 * 摇一摇
	 */
	public static final void setShakenSwitch(boolean openShaken) {
		SycnSHPreProvider.putBoolean("shaken_switch", openShaken);
	}
	
	/**摇一摇是否开启*/
	public static final boolean isShakenSwitchOn() {
		// Shake and capture default to on when never written, while the trace switch below
		// defaults to off.
		return SycnSHPreProvider.getBoolean("shaken_switch", true);
	}
	
	/**
	 * 轨迹服务开关
	 */
	public static final void setTraceSwitch(boolean openTrace) {
		SycnSHPreProvider.putBoolean("trace_switch", openTrace);
	}
	
	/**是否开启轨迹服务 */
	public static final boolean isTraceSwitchOn() {
		return SycnSHPreProvider.getBoolean("trace_switch", false);
	}
	
	/**
	 * 截图开关
	 */
	public static final void setCaptureSwitch(boolean openCapture) {
		SycnSHPreProvider.putBoolean("capture_switch", openCapture);
	}
	/**是否开启截图*/
	public static final boolean isCaptureSwitchOn() {
		return SycnSHPreProvider.getBoolean("capture_switch", true);
	}
	
	
	/**
	 * 截图错误次数
	 */
	public static final int getCaptureErrorTimes() {
		// Reads 2 when nothing has been stored.
		return SycnSHPreProvider.getInt("capture_error_times", 2);
	}
	
	public static final void setCaptureErrorTimes(int n) {
		SycnSHPreProvider.putInt("capture_error_times", n);
	}
	
	/**
	 * 引导页
	 */
	public static final void resetUsageFirstShown() {
		// Only the reset lives here; the key is written as false, not removed.
		SycnSHPreProvider.putBoolean("usage_first_shown", false);
	}

	
	/**************************************************************************************************/
	/**
	 * 订阅模块是否显示红点
	 */
	public static final boolean isSubscribeRedDotOn() {
		return SycnSHPreProvider.getBoolean("subscribe_red_dot", true);
	}
	
	public static final void setSubscribeRedDot(boolean showRedDot) {
		SycnSHPreProvider.putBoolean("subscribe_red_dot", showRedDot);
	}
}
