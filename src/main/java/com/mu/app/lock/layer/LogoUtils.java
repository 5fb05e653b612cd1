/*
 * Helpers for logo files: a file name built from a package name, and decoding a file path into a
 * bitmap.
 */
package com.mu.app.lock.layer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mu.app.lock.common.util2.FileUtils;
import com.mu.app.lock.common.util2.StringUtils;

public class LogoUtils {
	public static String getLogoFileName(String packageName) {
		// Dots become underscores, so a.b.c gives logo_a_b_c, and an empty name gives logo.
		return StringUtils.isNotEmpty(packageName) ? ("logo_" + packageName.replace(".", "_")) : "logo";
	}

	public static Bitmap decodeLogo(String fileName) {
		// Null when the path is empty or not a file; BitmapFactory.decodeFile also returns null
		// for data it cannot decode.
		return StringUtils.isNotEmpty(fileName) && FileUtils.isFile(fileName) ? BitmapFactory.decodeFile(fileName) : null;
	}

}
