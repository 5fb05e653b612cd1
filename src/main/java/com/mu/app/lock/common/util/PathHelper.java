/*
 * Builds absolute paths for app files. Logos, thumbnails and captures go in a mu.app.lock/img
 * subtree under FileUtils.getStorageDir, while password and skin files go under
 * FileUtils.getPrivateDir. Each method joins the base directory, a separator, a fixed relative
 * directory and the given name, and does not check that anything exists.
 */
package com.mu.app.lock.common.util;

import com.mu.app.lock.TraceApplication;
import com.mu.app.lock.common.util2.FileUtils;

import java.io.File;

public class PathHelper {
	private static final String separator = File.separator;
	private static final String anrDir = "mu.app.lock" + separator + "anr/";
	private static final String dumpDir = "mu.app.lock" + separator + "dump/";
	private static final String imgDir = "mu.app.lock" + separator + "img/";
	/**
	 * Built from imgDir, so with the Android separator "/" this is "mu.app.lock/img/logo/".
	 */
	private static final String logoDir = imgDir + "logo/";
	private static final String skimDir = imgDir + "skim/";
	private static final String captureDir = imgDir + "capture/";
	
	private static final String pwDir = "mu.app.lock" + separator + "pw/";
	

	/**
	 * 获得logo存储路径
	 */
	public static final String getLogoPath(String name) {
		// For example, the name "a.png" gives <storage>/mu.app.lock/img/logo/a.png.
		return FileUtils.getStorageDir(TraceApplication.getInstance().getApplicationContext())
				+ separator + logoDir + name;
	}
	
	/**
	 * 获得略缩图存储路径
	 */
	public static final String getSkimPath(String name) {
		return FileUtils.getStorageDir(TraceApplication.getInstance().getApplicationContext())
				+ separator + skimDir + name;
	}
	
	/**
	 * 获得略缩图存储文件夹路径
	 */
	public static final String getSkimDir() {
		// Ends with a trailing slash. PendingFileCache lists this directory and later rebuilds
		// each entry's path with getSkimPath.
		return FileUtils.getStorageDir(TraceApplication.getInstance().getApplicationContext())
				+ separator + skimDir;
	}
	
	/**
	 * 获得截图存储路径
	 */
	public static final String getCapturePath(String name) {
		return FileUtils.getStorageDir(TraceApplication.getInstance().getApplicationContext())
				+ separator + captureDir + name;
	}
	
	/**
	 * 获取密码文件路径。
	 */
	public static final String getPwPath(String name) {
		// The name comes from the stored password record, as PasswordChecker uses it.
		return FileUtils.getPrivateDir(TraceApplication.getInstance().getApplicationContext())
				+ separator + pwDir + name;
	}
	
	/**
	 * 【皮肤】获得皮肤存储路径
	 */
	public static final String getSkinPath(String name) {
		// Unlike the other methods, this one skips the mu.app.lock prefix and appends .skin: the
		// name "moren" gives <private>/skin/moren.skin.
		return FileUtils.getPrivateDir(TraceApplication.getInstance().getApplicationContext())
				+ separator + "skin/" + name + ".skin";
	}
}
