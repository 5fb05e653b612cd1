/*
 * Plain holder of an integer id, a string tn and an integer key.
 */
package com.mu.app.lock.m;

public class tbif {
    public int id;
    public String tn;
    public int key;
}
