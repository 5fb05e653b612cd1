/*
 * Hands out increasing ints from a static counter that starts at zero.
 */
package com.mu.app.lock.counter;

public class SequenceGenerator {

    /**
     * Starts at zero by default, so the first next() call returns 0 and the second returns 1.
     */
    private static int counter;

    public static int next(){
        return counter++;
    }
}
