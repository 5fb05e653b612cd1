/*
 * Counter wrapping a Skif state; computeValue returns the private STATE_ID, drawn once from
 * SequenceGenerator when the class initializes, so all instances share it.
 */
package com.mu.app.lock.counter;

import com.mu.app.lock.m.Skif;

public class StateCounter extends BaseCounter {

    private static final int STATE_ID = SequenceGenerator.next();

    private final Skif state;

    public StateCounter(Skif state) {
        super();
        this.state = state;
    }

    @Override
    public int computeValue() {
        return STATE_ID;
    }

    public Skif getState() {
        return state;
    }
}
