/*
 * Counter wrapping an Aif item whose value is the class-wide TYPE_ID, identical for every instance
 * whatever item it holds.
 */
package com.mu.app.lock.counter;

import com.mu.app.lock.m.Aif;

public class ItemCounter extends BaseCounter {
    public static final int TYPE_ID = SequenceGenerator.next();

    private final Aif item;

    public ItemCounter(Aif info) {
        super();
        this.item = info;
    }

    @Override
    public int computeValue() {
        return TYPE_ID;
    }

    public Aif getItem() {
        return item;
    }
}
