/*
 * Holds one long timestamp in a lazily created singleton; it reads 0 until setTimestamp is first
 * called, and setTimestamp stores whatever value it gets without checking range or order.
 */
package com.mu.app.lock.common.lifecycle;

import com.mu.app.lock.common.LazyValue;

public class TimestampHolder {
	
	   private static final LazyValue<TimestampHolder> instance = new LazyValue<TimestampHolder>() {
	        @Override
	        protected TimestampHolder create() {
	            return createInstance();
	        }

	        protected TimestampHolder createInstance() {
	            return new TimestampHolder();
	        }
	    };

	private TimestampHolder(){
		
	}

    public static TimestampHolder getInstance() {
        return instance.get();
    }
    
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

}
