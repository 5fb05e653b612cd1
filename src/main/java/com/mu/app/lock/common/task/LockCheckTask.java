/*
 * Runs one password check through PasswordChecker and always reports back through its sendResult.
 * The report carries the verification outcome, or false when verifyPassword throws any Exception.
 */
package com.mu.app.lock.common.task;

import android.os.Handler;

import com.mu.app.lock.common.util.PasswordChecker;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 密码校验任务
 */
public class LockCheckTask implements Runnable {

    private PasswordChecker verifier;

    public LockCheckTask(String password, Handler handler){
        verifier = new PasswordChecker(password, handler);
    }

    @Override
    public void run() {

        ReentrantLock lock = new ReentrantLock();
        lock.lock();

        try {
            boolean found = verifier.verifyPassword();

            // 发送通知
            verifier.sendResult(found);


        } catch (Exception e) {
            verifier.sendResult(false);
        }finally{
            lock.unlock();
        }
    }


}
