/*
 * Typed access through SycnSHPreProvider to the skin settings: type, resource name, report id and
 * wallpaper id. Each is read with its own default.
 */
package com.mu.app.lock.common.util;

import com.mu.app.lock.service.SycnSHPreProvider;

public class SkinPrefs {

	/**
	 * 【皮肤】类型
	 */
	public static final void setSkinType(int skinType) {
		SycnSHPreProvider.putInt("skin_type", skinType);
	}
	
	public static final int getSkinType() {
		// Unset reads as 1, the same default that AppSettings.getSkinType uses.
		return SycnSHPreProvider.getInt("skin_type", 1);
	}
	
	/**
	 * 【皮肤】资源名称
	 */
	public static final void setSkinResName(String resName) {
		SycnSHPreProvider.putString("skin_res_name", resName);
	}
	
	public static final String getSkinResName() {
		// Unset returns "moren". ThemeRendererFactory does not read through this method; it uses
		// AppSettings, whose default for the same key differs.
		return SycnSHPreProvider.getString("skin_res_name", "moren");
	}
	
	/**
	 * 【皮肤】上报ID
	 */
	public static final void setSkinReportId(int reportId) {
		SycnSHPreProvider.putInt("skin_report_id", reportId);
	}
	
	public static final int getSkinReportId() {
		return SycnSHPreProvider.getInt("skin_report_id", 0);
	}
	
	/**
	 * 【皮肤】墙纸ID
	 */
	public static final void setSkinWallId(int wallId) {
		SycnSHPreProvider.putInt("skin_wall_id", wallId);
	}
	
	public static final int getSkinWallId() {
		return SycnSHPreProvider.getInt("skin_wall_id", 0);
	}
}
