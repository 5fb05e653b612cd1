package com.mu.app.lock.m;

/**
 * String fields start empty rather than null. Numeric fields start at zero.
 */
public class Aif {
	public int id;
	public String pn = "";//包名
	public String tan = ""; //标题
	public String lgn = "";// 语言
	public String an = "";// 应用名,替换主题名
	public int apt;
	public int lkd;// 是否加锁，0，1
	public int atd;// 自动延时锁定，单位秒
	public int ist; //是否已下载
	public int adt;//状态
	public int lastStatus;//最后的状态
	public long itt;//时间
	public long uitt;
}
