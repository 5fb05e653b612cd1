/*
 * Template for counters: getValue simply returns whatever the subclass's computeValue produces.
 */
package com.mu.app.lock.counter;

public abstract class BaseCounter {
    public int getValue() {
        return computeValue();
    }

    public abstract int computeValue();
}
