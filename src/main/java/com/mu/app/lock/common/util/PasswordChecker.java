/*
 * Checks a typed password against the stored password record. The record's file must hash to its
 * stored MD5 before the password itself is compared, and sendResult reports the outcome to a
 * Handler.
 */
package com.mu.app.lock.common.util;

import android.os.Handler;
import android.os.Message;

import com.mu.app.lock.TraceApplication;
import com.mu.app.lock.common.util2.Md5Utils;
import com.mu.app.lock.m.Pwaif;
import com.mu.app.lock.storage.database.DbOperations;

import java.io.File;
import java.io.IOException;

public class PasswordChecker {
	private String password;
	private Handler handler;

	public PasswordChecker(String password, Handler handler) {
		this.password = password;
		this.handler = handler;
	}
	
	public void sendResult(boolean result) {
		// 200 means success and 201 failure; the receiving handler reads msg.arg1.
		int arg1 = result ? 200 : 201;
		Message msg = handler.obtainMessage();
		msg.arg1 = arg1;
		handler.sendMessage(msg);
	}
	
	/**
	 * 先校验密码文件的MD5，再比较密码。
	 */
	public boolean verifyPassword() {
		boolean verified = false;
		
		// With no stored record, verification fails.
		Pwaif alias = DbOperations.getPwAlias(TraceApplication.getInstance().getApplicationContext());
		if (alias == null) {
			verified = false;
		} else {
			String path = PathHelper.getPwPath(alias.fileName);
			File file = new File(path);
			String md5 = "";
			try {
				// A read error is printed, not rethrown, and md5 keeps its initial value.
				md5 = Md5Utils.fileMd5(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if (md5.equals(alias.md5)) {
				// The input is compared with alias.password after that value is passed through
				// Md5Utils.xorString.
				verified = password.equals(Md5Utils.xorString(alias.password));
			} else {
				verified = false;
			}
		}
		
		return verified;
	}
}
