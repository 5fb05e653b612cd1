/*
 * Record for one date, split into year, month and day, with duration, count and adjustment fields.
 */
package com.mu.app.lock.m;

public class Tkdif {
	public int year;
	public int month;
	public int day;
	public int duration;
	public int times; //显示次数
	public int maxDuration;//最长时间
	public int dlId;//下载额
	public int MDPITime;//调整时间
}
