package com.mu.app.lock.m;

/**
 * Plain field holder; all strings start null and createdTime zero.
 */
public class Pwaif {
	public String fileName;// 文件名
	public String alias;// 别名
	public String md5; //md5
    public String password; //密码
    public long createdTime;//时间
}
