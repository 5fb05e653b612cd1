/*
 * Serializable pair of an integer type code and a long time.
 */
package com.mu.app.lock.m;

import java.io.Serializable;

public class TimeModel implements Serializable {
	public int type;
    public long time;
}
