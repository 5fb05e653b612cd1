/*
 * Skin record with an id, type and category codes, a name, a resource name, list and detail image
 * names and two download package names.
 */
package com.mu.app.lock.m;

public class Skif {
	public int id;
	public int type; //	可水平滚动、固定、下拉等
	public int cgy; // 分类
	public int wsd;
	public String name = "";
	public String rsn = ""; // 资源名称，系统内置的为布局名（不带.xml），第三方为zip包名
	public String sml = "";// 小图，（用于列表显示）
	public String bgl = ""; // 大图，用于显示主题详情。（系统内置，用于锁屏背景）
    public String njl = ""; // 普通下载包
    public String gjl = ""; // 最新下载包
    public int rsd;
}
