package com.mu.app.lock.m;

/**
 * pn and an start empty; interval is an int, while st and sot are long.
 */
public class Tmif {
	/** 包名 */
	public String pn = "";

	/** 应用名 */
	public String an = "";

	/** 开始时间 */
	public long st;

	/** 开始偏移时间 */
	public long sot;

	/** 显示时长 */
	public int interval;
}
