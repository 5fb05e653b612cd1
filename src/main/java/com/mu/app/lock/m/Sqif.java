package com.mu.app.lock.m;

/**
 * The question and answer start empty, and type starts at zero.
 */
public class Sqif {
	public int type; //问题类型
	public String qt = ""; //问题
	public String asw = ""; //答案
}
