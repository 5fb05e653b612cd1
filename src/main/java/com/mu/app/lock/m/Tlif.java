/*
 * Record for one date with an id, a duration and three counters.
 */
package com.mu.app.lock.m;

public class Tlif {
	public long id;
	public int year;
	public int month;
	public int day;
	public int duration;
	public int PITime; //徐调整次数
	public long lockTime; //成功加锁次数
	public long lightTime;//解锁次数
}
