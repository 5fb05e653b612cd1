/*
 * Static shortcuts that each report one fixed event id by passing the application context and that
 * id to b_2.a.
 */
package com.mu.app.lock.stats;

import com.b.b.b_2;
import com.mu.app.lock.TraceApplication;

public class ActionEvents {
	/**
	 * Every public method here routes through this. The context comes from the TraceApplication
	 * singleton, so that instance must already exist.
	 */
	private static final void sendEvent(String eventId) {
		b_2.a(TraceApplication.getInstance().getApplicationContext(), eventId);
	}

    /**
     *
     *更多
     */
    public static final void screenMore() {
        sendEvent("S_SCREEN_MORE");
    }

    /**
     *
     *首次忘记密码
     */
    public static final void firstForget() {
        sendEvent("S_FIRST_FORGET");
    }

    /**
     *
     *忘记密码
     */
    public static final void screenForget() {
        sendEvent("S_SCREEN_FORGET");
    }

    
    /**
     *
     *拍照设置款更多
     */
    public static final void captureMore() {
        sendEvent("S_CAPTURE_MORE");
    }
    
    /**
    *
    *拍照设置
    */
    public static final void captureSetting() {
        sendEvent("S_CAPTURE_SETTING");
    }
    
    /**
     *
     *删除所有
     */
    public static final void captureDelAll() {
        sendEvent("S_CAPTURE_DEL_ALL");
    }
}
