package com.mu.app.lock.m;

/**
 * Plain field holder; name and displayName start null, counts zero.
 */
public class Rskif {
	public int id;
	public int fn; //包含的文件数
	public String name; //包名或者URL
	public String displayName; //显示名字
}
