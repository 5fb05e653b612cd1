/*
 * Resolves storage roots and wraps file checks and synchronized create, delete and copy steps.
 * createFile builds on the others: it clears a regular file that blocks the parent path, creates
 * the parent directories, then creates the file.
 */
package com.mu.app.lock.common.util2;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Uses the external storage root while it is mounted, otherwise the app's internal files
     * directory; a null context throws.
     */
    public static String getStorageDir(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("PrivacyFileUtils : there is NULLPointException !");
        }

        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            path = context.getFilesDir().getAbsolutePath();
        }

        return path;
    }

    /**
     * 获取internal storage的目录
     *
     * @param context
     * @return
     */
    public static String getPrivateDir(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("PrivacyFileUtils : there is NULLPointException !");
        }
        return context.getFilesDir().getAbsolutePath();
    }


    public static boolean isFile(String file) {
        // Paths rejected by StringUtils.isNotEmpty give false without touching the filesystem.
        return (StringUtils.isNotEmpty(file)) && isFile(new File(file));
    }

    public static boolean isFile(File file) {
        return (file != null) && (file.exists()) && (file.isFile());
    }

    public static boolean isDirectory(String filePath) {
        return (StringUtils.isNotEmpty(filePath)) && isDirectory(new File(filePath));
    }

    public static boolean isDirectory(File file) {
        // No separate exists check is needed, since File.isDirectory is false for a missing path.
        return (file != null) && (file.isDirectory());
    }


    public static synchronized boolean createFile(File file) {
        boolean isSuccess = false;
        // Gives false, not true, when the file already exists as a regular file.
        if ((file != null) && (!isFile(file))) {
            String parent = file.getParent();

            isSuccess = true;
            if (!isDirectory(parent)) {
                // A regular file at the parent path would block mkdirs, so it is deleted first.
                if (isFile(parent)) {
                    deleteFile(parent);
                }
                isSuccess = createDirectory(parent);
            }

            if (isSuccess) {
                try {
                    isSuccess = file.createNewFile();
                } catch (IOException e) {
                    isSuccess = false;
                }

            }
        }

        return isSuccess;
    }


    public static synchronized boolean createDirectory(String path) {
        return createDirectory(new File(path));
    }


    public static synchronized boolean createDirectory(File file) {
        boolean flag = false;
        // Gives false when the directory already exists, so false alone does not mean failure;
        // mkdirs also creates missing ancestors.
        if ((file != null) && (!isDirectory(file))) {
            flag = file.mkdirs();
        }
        return flag;
    }


    public static synchronized boolean deleteFile(String path) {
        return (StringUtils.isNotEmpty(path)) && deleteFile(new File(path));
    }

    public static synchronized boolean deleteFile(File file) {
        boolean isDeleted = false;
        // Only regular files are deleted; directories and missing paths give false.
        if (isFile(file)) {
            try {
                isDeleted = file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isDeleted;
    }

    public static synchronized void ensureDirectory(String dir) {
        // create
        File directory = new File(dir);
        if (!directory.exists()) {
            // The mkdirs result is ignored, so a failure goes unreported.
            directory.mkdirs();
        }
    }

    /**
     * Overwrites any existing destination in 1 KB chunks. Errors are printed and not reported to
     * the caller, and both streams are closed in every outcome.
     */
    public static synchronized void copyFile(String fromFile, String toFile) {

        InputStream in = null;
        OutputStream out = null;
        // Create the destination directory if needed
        FileUtils.createDirectory(new File(toFile).getParent());
        try {
            in = new FileInputStream(fromFile);
            out = new FileOutputStream(toFile);
            byte buffer[] = new byte[1024];
            int c;
            while ((c = in.read(buffer)) > 0) {
                out.write(buffer, 0, c);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            IoUtils.closeInputStream(in);
            IoUtils.closeOutputStream(out);
        }
    }

    /**
     * 获取选中图片的名字
     *
     * @param path
     * @return
     */
    public static String getSelectName(String path) {
        // Appends the suffix to the bare file name, or gives an empty string when the path is not
        // an existing regular file.
        return isFile(path) ? new File(path).getName() + "_select" : "";
    }

    public static String getFileName(String path) {
        return isFile(path) ? new File(path).getName() : "";
    }

}
