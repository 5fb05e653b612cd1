/*
 * Public-field record for one skin entry: codes, a name, two preview images, an MD5 and two
 * download URLs.
 */
package com.mu.app.lock.m;

public class SkinInfo {
	public int type;
	public int category;
	public int id;
	public String name;
	public String simg; //显示图
	public String bimg; // 大的显示图
	public String md5;//MD5加密
	public String nurl; //下载地址
	public String gurl; //下载地址
    public String size;
    public String download;
}
