/*
 * Wraps Glide loads of local files and URLs into ImageViews. The fallback variant attaches a
 * listener that, when the file fails to load, shows the installed app's icon instead and saves
 * that icon to the package's icon path for later loads.
 */
package com.mu.app.lock.common.util2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mu.app.lock.common.util.PackageIdentity;
import com.mu.app.lock.common.widget.CycleImageView;

import java.io.File;

public class ImageLoader {

    public static void loadFile(Context context, ImageView view, String path) {
        Glide.with(context).load(new File(path)).into(view);
    }

    public static void loadFileWithFallback(Context context, ImageView view, String packageName, String path) {
        // The view must be a CycleImageView for the fallback to show; any other view fails the
        // cast inside onException, which is caught, so Glide's own error handling applies.
        Glide.with(context).load(new File(path))
                .listener(createAppIconListener(context, packageName, view))
                .into(view);
    }

    public static void loadUrl(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    private static RequestListener<File, GlideDrawable> createAppIconListener(final Context context, final String packageName,
                                                                             final ImageView view) {
        return new RequestListener<File, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                boolean shown = false;
                try {
                    // Runs only when Glide reports that the file could not be loaded.
                    PackageManager pm = context.getPackageManager();
                    Bitmap icon = loadAppIcon(packageName, pm);
                    if (icon != null) {
                        ((CycleImageView) view).setImageBitmapForNoCycle(icon);
                        shown = true;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Once the app's icon shows, true keeps Glide from putting its error drawable over it.
                return shown;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, File model,
                                           Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Returning false lets Glide set the loaded drawable on the view as usual.
                return false;
            }

        };
    }

    private static Bitmap loadAppIcon(String packageName, PackageManager pm) {

        Bitmap icon = null;
        // A null PackageManager gives null at once.
        if (pm == null) return icon;
        try {
            // An uninstalled package throws NameNotFoundException, which is caught and gives null.
            Drawable drawable = pm.getApplicationIcon(packageName);
            if (drawable != null) {
                // A drawable that is not a BitmapDrawable fails this cast before icon is set, so
                // null is returned.
                icon = ((BitmapDrawable) drawable).getBitmap();
                //将图标保存到文件中
                String savePath = PackageIdentity.getIconPath(packageName);
                // Saves only when no file exists yet, so each package's icon is written once; if
                // saving throws, the bitmap is still returned.
                if (!FileUtils.isFile(savePath)) {
                    IoUtils.saveBitmap(icon, savePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }

}
