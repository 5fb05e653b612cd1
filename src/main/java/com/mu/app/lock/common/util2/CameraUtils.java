/*
 * Probes camera hardware and opens cameras, using reflection for the multi-camera Camera APIs so
 * the same code runs on platform versions that lack them. getCameraCount sets how far the
 * front-camera searches go, and those searches read each CameraInfo's facing field through
 * getCameraInfoObject and getIntField. isFrontCameraInUse passes the result of findFrontCameraId
 * to isCameraInUse, which briefly opens and releases that camera under the class lock and records
 * any failure in lastException. Most failures are caught and turned into a default such as 1, -1,
 * false or null rather than thrown.
 */
package com.mu.app.lock.common.util2;

import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

import com.mu.app.lock.common.log.DebugLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CameraUtils {

    /**
     * Starts at 1, so a failed reflective lookup or a non-Integer result still reports one camera.
     * Above API 8 the count comes from Camera.getNumberOfCameras, and below it one device model is
     * given 2.
     */
    public static int getCameraCount() {
        int count = 1;
        if (Build.VERSION.SDK_INT > 8) {
            try {
                Method getNumberOfCameras = Camera.class.getMethod("getNumberOfCameras");
                if (getNumberOfCameras != null) {
                    Object obj = getNumberOfCameras.invoke(null);
                    if (obj != null && obj instanceof Integer) {
                        count = (Integer) obj;
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            if (RomUtils.isHtcIncredibleS()) {
                count = 2;
            } else {
                count = 1;
            }
        }
        return count;
    }


    public static boolean hasFrontCamera() {
        // The probe depends on the ROM check: on matching ROMs, two or more cameras count as
        // having a front camera; elsewhere each camera's facing is read.
        return RomUtils.is360Rom() ? hasDualCamera() : hasFrontCameraByReflection();
    }


    public static boolean hasDualCamera() {
        boolean result = false;
        // On API 9 and up, returns true when two or more cameras exist, without checking which way
        // they face; a RuntimeException from getCameraInfo is not caught here and reaches the
        // caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            final int numberOfCameras = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            if (numberOfCameras >= 2) {
                Camera.getCameraInfo(1, cameraInfo);
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }


    public static boolean hasFrontCameraByReflection() {
        try {
            Class<?>[] cameraClasses = Camera.class.getClasses();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                // getCameraCount runs again on every pass because it sits in the loop condition;
                // the search returns true at the first camera whose facing equals
                // CAMERA_FACING_FRONT.
                for (int i = 0; i < getCameraCount(); i++) {
                    for (Class<?> cls : cameraClasses) {
                        if ("android.hardware.Camera$CameraInfo".equals(cls.getName())) {
                            Method getCameraInfo = Camera.class.getMethod("getCameraInfo", Integer.TYPE, cls);
                            if (getCameraInfo != null) {
                                Object cameraInfoInst = cls.newInstance();
                                getCameraInfo.invoke(null, i, cameraInfoInst);
                                Field cameraFacing = cls.getField("facing");
                                if (cameraFacing != null) {
                                    int facing = cameraFacing.getInt(cameraInfoInst);
                                    if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached below API 9, when no camera faces front, or after any caught exception,
        // including failures from getCameraInfo that arrive wrapped in InvocationTargetException.
        return false;
    }

    /**
     * Tries Camera.open(int) by reflection first, then falls back to Camera.open(), which opens
     * the first back-facing camera; exceptions from the fallback are swallowed, so null means
     * neither call worked.
     */
    public static Camera openCamera(int id) {
        Camera camera = null;
        try {
            camera = openCameraByReflection(id);
            if (camera == null) {
                camera = Camera.open();
            }
        } catch (Exception e) {

        }
        return camera;
    }


    private static Camera openCameraByReflection(int id) {
        Camera camera = null;
        try {
            Method open = Camera.class.getMethod("open", Integer.TYPE);
            // Every failure, including a platform refusal wrapped in InvocationTargetException, is
            // swallowed and gives null, so openCamera can try its fallback.
            camera = (Camera) open.invoke(null, id);
        } catch (Exception e) {
        }
        return camera;
    }

    /**
     * Returns the lowest index that faces front, or -1 when none does; with two cameras where
     * index 0 is back and index 1 is front, it returns 1.
     */
    public static int findFrontCameraId() {
        int cameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = getCameraCount();
        for (int i = 0; i < numberOfCameras; i++) {
            if (isFrontCamera(i)) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }


    /**
     * Catches every Throwable, so a failed lookup reads as false; getIntField gives 0 on failure,
     * which equals CAMERA_FACING_BACK, so that case also reads as not front.
     */
    public static boolean isFrontCamera(int id) {
        try {
            Object cameraInfoObj = getCameraInfoObject(id);
            if (cameraInfoObj != null) {
                final int facing = getIntField(cameraInfoObj, "facing");
                return (facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
            } else {
                return false;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Finds the nested CameraInfo class by name, fills a new instance for the given id and returns
     * it; gives null if the class is absent or a listed reflection error occurs, while unchecked
     * exceptions pass to the caller.
     */
    private static Object getCameraInfoObject(int id) {
        try {
            Class<?>[] cameraClasses = Camera.class.getClasses();
            for (Class<?> cls : cameraClasses) {
                final String className = cls.getName();
                if (className.equals("android.hardware.Camera$CameraInfo")) {
                    Method getCameraInfo = Camera.class.getMethod("getCameraInfo", Integer.TYPE, cls);
                    Object infoObj = cls.newInstance();
                    getCameraInfo.invoke(null, id, infoObj);
                    return infoObj;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads a field declared directly on the object's runtime class; on any listed failure the
     * result stays 0.
     */
    private static int getIntField(Object obj, String name) {
        int result = 0;
        try {
            Field field = obj.getClass().getDeclaredField(name);
            result = field.getInt(obj);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Converts a Surface rotation constant to degrees and combines it with the sensor's mounting
     * angle; an unknown rotation counts as 0, and below API 9 nothing is set.
     */
    public static void setCameraDisplayOrientation(int displayOrientation, int cameraId, android.hardware.Camera camera) {

        int degrees = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(cameraId, info);

            switch (displayOrientation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }
            int result = 0;
            // Front cameras are mirrored, so the sum is inverted: sensor 270 with rotation 90
            // gives (270+90)%360 = 0, then (360-0)%360 = 0; sensor 270 with rotation 0 gives 270,
            // then 90.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + degrees) % 360;
                result = (360 - result) % 360;
            } else {
                // Back cameras subtract the rotation, adding 360 to keep the value non-negative:
                // sensor 90 with rotation 90 gives (90-90+360)%360 = 0.
                result = (info.orientation - degrees + 360) % 360;
            }
            camera.setDisplayOrientation(result);

        }
    }


    /**
     * Last failure seen by isCameraInUse; it is written under the class lock but is public and
     * read without it, and a successful probe does not clear it.
     */
    public static Exception lastException = null;

    public static final boolean isFrontCameraInUse() {

        // When no front camera exists, the -1 from findFrontCameraId is passed to isCameraInUse
        // unchanged.
        int frontCameraId = findFrontCameraId();
        boolean inUse = false;
        try {
            inUse = isCameraInUse(frontCameraId);
        } catch (Exception e) {
            e.printStackTrace();
            inUse = false;
        }
        return inUse;
    }

    /**
     * Ignores null and prints exceptions from release, so it can run in a finally block.
     */
    public static void releaseCamera(Camera camera) {
        try {
            if (camera != null) {
                camera.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The result starts true and is cleared only when opening throws. It is true whenever
     * openCameraStrict returns, even with null below API 9 or after a reflection error, and false
     * when opening throws. Synchronized so concurrent probes do not overlap.
     */
    public static synchronized boolean isCameraInUse(int cameraIndex) {
        Camera camera = null;
        boolean inUse = true;
        try {
            camera = openCameraStrict(cameraIndex);
            DebugLog.logMessage("CameraUtils check isCameraInUse camera = " + camera);
        } catch (RuntimeException e) {
            // A RuntimeException, such as the one Camera.open throws when it cannot connect to the
            // camera, is recorded and gives false.
            lastException = e;
            DebugLog.logMessage("CameraUtils isCameraInUse - RuntimeException " + e.getMessage());
            inUse = false;
        } catch (Exception e) {
            inUse = false;
            lastException = e;
            DebugLog.logMessage("CameraUtils isCameraInUse - Exception " + e.getMessage());
        } catch (Throwable tr) {
            // Any other Throwable also gives false.
            if (tr instanceof RuntimeException) {
                lastException = (RuntimeException) tr;
                DebugLog.logMessage("isCameraInUse - Throwable Exception " + tr.getMessage());
            } else if (tr instanceof Exception) {
                lastException = (Exception) tr;
            }
            inUse = false;
        } finally {
            // Runs in every outcome so the probe never leaves the camera open; releaseCamera skips
            // a null camera.
            releaseCamera(camera);
        }
        return inUse;
    }


    /**
     * Unlike openCameraByReflection, rethrows the real cause from inside Camera.open(int) so
     * callers see why opening failed; other reflection failures are printed and give null, and API
     * 8 and below returns null without trying.
     */
    private static Camera openCameraStrict(int cameraIndex) throws Throwable {
        if (Build.VERSION.SDK_INT > 8) {
            Camera camera = null;
            try {
                Method open = Camera.class.getMethod("open", Integer.TYPE);
                camera = (Camera) open.invoke(null, cameraIndex);

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                Throwable cause = e.getTargetException();
                if (cause != null) {
                    throw cause;
                }
            }
            return camera;
        } else {
            return null;
        }
    }


}
