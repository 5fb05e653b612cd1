/*
 * Reads and writes files and app assets: PNG bitmaps, text, and copies of assets to storage, with
 * helpers that close streams and ignore close errors. Write paths first create the parent
 * directory through FileUtils, and streams are closed in finally blocks through the close helpers.
 * Failures are reported as a false or null result or a printed stack trace. writeText is the
 * exception: it throws when given empty input.
 */
package com.mu.app.lock.common.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

/**
 * Provides streaming methods for reading and writing bytes from
 * and to the user storage.
 */
public final class IoUtils {

    /**
     * Saves the bitmap as PNG at quality 100. Returns false for a null bitmap, an empty path, or a
     * file that cannot be created; otherwise it returns the result of compress.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || !StringUtils.isNotEmpty(path)) {
            return false;
        }

        boolean isSuccess = false;
        File file = new File(path);
        if (!file.exists()) {
            try {
                // Taking the file name out of the path leaves its directory, so /a/b/c.png becomes
                // /a/b/. That directory is created before the file.
                FileUtils.ensureDirectory(path.replace(file.getName(), ""));
                file.createNewFile();
            } catch (IOException e) {
                return false;
            }
        }

        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        catch (IOException e) {
            // This is reached when the stream cannot be opened, so isSuccess is still false. The
            // finally block still closes os.
            return isSuccess;
        }
        finally {
            closeOutputStream(os);
        }

        return isSuccess;
    }

    /**
     * Overwrites path with the bytes of content in the platform default charset. A null or empty
     * argument throws, but I/O errors are only printed.
     */
    public static void writeText(String path, String content) {
        if (!StringUtils.isNotEmpty(path) || !StringUtils.isNotEmpty(content)) {
            throw new IllegalArgumentException("Illegal argument, path =  "
                    + path + "  and  content  = " + content);
        }

        OutputStream os = null;
        try {
            File file = new File(path);
            FileUtils.ensureDirectory(path.replace(file.getName(), ""));
            os = new FileOutputStream(file);
            os.write(content.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeOutputStream(os);
        }
    }

    /**
     * Returns null for an empty path, for a path that is not a file, or for any decoding error,
     * because every Throwable is caught.
     */
    public static Bitmap readBitmap(String path) {
        Bitmap result = null;
        if (!StringUtils.isNotEmpty(path) || !FileUtils.isFile(path)) {
            return result;
        }

        FileInputStream fis = null;
        try {
            File file = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at full size and gives the decoder a 64 KB buffer for its temporary storage.
            options.inSampleSize = 1;
            byte[] tempStorage = new byte[64 * 1024];
            options.inTempStorage = tempStorage;
            options.inPurgeable = true;
            fis = new FileInputStream(file);
            result = BitmapFactory.decodeStream(fis, null, options);
        } catch (Throwable e) {
        } finally {
            closeInputStream(fis);
        }

        return result;
    }

    /**
     * Joins the asset's lines with no separator, so "a\nb" yields "ab". Returns null when the
     * asset cannot be opened or read.
     */
    public static String readAssetText(Context ctx, String file) {
        InputStream inStream = null;
        BufferedReader reader = null;
        String result = null;
        try {
            inStream = ctx.getAssets().open(file);
            reader = new BufferedReader(new InputStreamReader(inStream));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            result = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing inStream after the reader covers the case where the asset opened but the
            // reader was never built.
            closeReader(reader);
            closeInputStream(inStream);
        }

        return result;
    }

    /**
     * Closes the stream if it is not null and ignores any IOException; the two close helpers below
     * follow the same rule.
     */
    public static void closeInputStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    public static void closeOutputStream(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
            }
        }
    }

    public static void closeReader(Reader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Replaces targetName with the asset that has the same file name, so /data/x/db.dat is filled
     * from the asset db.dat. Any existing file is deleted and created again first.
     */
    public static void copyAssetToFile(Context ctx, String targetName) {
        try {
            File target = new File(targetName);
            if (FileUtils.isFile(target)) {
                FileUtils.deleteFile(target);
            }
            FileUtils.createFile(target);

            // the asset is looked up by the target's file name
            InputStream is = ctx.getAssets().open(target.getName());
            copyStreamToFile(is, targetName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies src to targetName in 4 KB chunks and closes src in its finally block even when
     * copying fails, so the caller hands the stream over to this method.
     */
    private static void copyStreamToFile(InputStream src, String targetName) {
        if (src == null) {
            return;
        }

        File target = new File(targetName);
        OutputStream os = null;
        try {
            if (!FileUtils.isFile(target)) {
                FileUtils.createFile(target);
            }

            os = new FileOutputStream(target);

            byte[] buf = new byte[4096];
            int len;
            // The loop stops on a read of 0 as well as on -1 at the end of the stream.
            while ((len = src.read(buf)) > 0) {
                os.write(buf, 0, len);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeOutputStream(os);
            closeInputStream(src);
        }
    }
}
