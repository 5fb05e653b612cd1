/*
 * Creates FogLayerView renderers bound either to the app's own resources or to a skin package. For
 * a skin, it tries the in-memory ResourceCache under the resource name from AppSettings. Otherwise
 * it falls back to the skin file in the private directory, copying it from assets first if it is
 * absent. It then registers the app and skin resources with ResourceHelper before building the
 * view.
 */
package com.mu.app.lock.common.util;

import android.content.Context;
import android.content.res.Resources;

import com.mu.app.lock.activity2.PluginContextWrapper;
import com.mu.app.lock.callback.FogSettings;
import com.mu.app.lock.common.controller.ResourceCache;
import com.mu.app.lock.common.util2.FileUtils;
import com.mu.app.lock.common.util2.IoUtils;
import com.mu.app.lock.layer.FogLayerView;
import com.mu.app.lock.layer.ResourceHelper;

/**
 * 工厂，产生皮肤化渲染器
 */
public class ThemeRendererFactory {
	
	public static final FogLayerView createDefaultRenderer(Context context, FogSettings settings) {
		return new FogLayerView(new PluginContextWrapper(context, context.getResources()), settings);
	}
	
	public static final FogLayerView createSkinRenderer(Context context, FogSettings settings) {
		Resources skinRes = null;
		String resName = AppSettings.getSkinResName();
		if (ResourceCache.getInstance().isCached(resName)) { //Cached in memory
			try {
				// Any failure in the cache lookup is printed and leaves skinRes null, which sends
				// control to the file path below.
				skinRes = ResourceCache.getInstance().getCached(resName).get();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (skinRes == null) {//先从本地文件取，没有则从assets中拷贝过去.
			String skinFile = PathHelper.getSkinPath(resName);
			if (!FileUtils.isFile(skinFile)) {
				IoUtils.copyAssetToFile(context, skinFile);
			}
			// ResourcesLoader returns null for a missing or unreadable file, and that null is
			// passed unchanged to ResourceHelper and the wrapper. Resources loaded here are not
			// stored back into ResourceCache.
			skinRes = ResourcesLoader.loadSkinResources(context, skinFile);
		}
		ResourceHelper.getInstance().setResources(context.getResources(), skinRes);
		
		return new FogLayerView(new PluginContextWrapper(context, skinRes), settings, 2);
	}
}
