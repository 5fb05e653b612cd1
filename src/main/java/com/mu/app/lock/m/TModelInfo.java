/*
 * Plain holder of two integer codes and three long time values.
 */
package com.mu.app.lock.m;

public class TModelInfo {
	public int type;
    public int cgy;
	public long sot;
	public long interval;
	public long firstStartedTime;
}
