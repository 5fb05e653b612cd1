/*
 * Serializable record of a package name with a day, month and year, a count and a time.
 */
package com.mu.app.lock.m;

import java.io.Serializable;

public class Ctif implements Serializable {
	public String pn;
	public int day;
	public int month;
	public int year;
	public int indix; //次数
	public long ct; //时间
}
