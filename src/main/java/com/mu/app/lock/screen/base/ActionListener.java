/*
 * Single completion callback; PasswordLayout forwards its own onComplete to one of these.
 */
package com.mu.app.lock.screen.base;

public interface ActionListener {
    void onComplete();
}
