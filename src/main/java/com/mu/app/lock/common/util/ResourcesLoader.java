/*
 * Turns a skin package file into a Resources object that shares the context's display metrics and
 * configuration.
 */
package com.mu.app.lock.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.mu.app.lock.common.util2.StringUtils;

import java.io.File;
import java.lang.reflect.Method;

public class ResourcesLoader {

	public static Resources loadSkinResources(Context context, String path) {
		Resources resources = null;
		// An empty path, or a path that is not a regular file, returns null.
		if (StringUtils.isNotEmpty(path)) {
			File file = new File(path);
			if (file.isFile()) {
				try {
					// addAssetPath is reached through reflection, and the file's absolute path is
					// registered on a new AssetManager.
					AssetManager assetManager = AssetManager.class.newInstance();
					Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
					addAssetPath.invoke(assetManager, file.getAbsolutePath());
					Resources superRes = context.getResources();
					resources = new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
				} catch (Exception e) {
					// Runtime exceptions propagate. Checked ones, including
					// InvocationTargetException from invoke, give null.
					if (e instanceof RuntimeException) {
						throw (RuntimeException) e;
					}
					resources = null;
				}
			}
		}
		
		return resources;
	}
}
