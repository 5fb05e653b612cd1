/*
 * Counter that reports a constant set at construction; its two static IDs are drawn from
 * SequenceGenerator in declaration order.
 */
package com.mu.app.lock.counter;

public class FixedCounter extends BaseCounter {
    public static final int FIRST_ID = SequenceGenerator.next();
    public static final int SECOND_ID = SequenceGenerator.next();

    private final int value;

    public FixedCounter(int value) {
        super();
        this.value = value;
    }

    @Override
    public int computeValue() {
        return value;
    }
}
