package com.mu.app.lock.common.util;

import com.mu.app.lock.layer.LogoUtils;

/**
 * What the lists show of an app: its label and where its saved icon is.
 */
public class PackageIdentity {

	/** The label as shown, "" for none. */
	public static String getLabel(String appName) {
		return appName == null ? "" : appName.trim();
	}

	/** The saved icon of the package, under the logo folder. */
	public static String getIconPath(String packageName) {
		return PathHelper.getLogoPath(LogoUtils.getLogoFileName(packageName));
	}
}
