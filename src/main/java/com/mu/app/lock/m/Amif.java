/*
 * Holds a package name with two integer codes, type and cgy.
 */
package com.mu.app.lock.m;

public class Amif {
	public String pn;
	public int type;
	public int cgy;
}
