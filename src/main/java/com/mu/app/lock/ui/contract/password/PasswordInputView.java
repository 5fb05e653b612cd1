/*
 * Display contract that PasswordController drives: hint, description and resetting texts, plus
 * setting and reading which input mode is visible.
 */
package com.mu.app.lock.ui.contract.password;

import com.mu.app.lock.screen.base.ActionListener;

public interface PasswordInputView extends ActionListener {
    void showHint(String hint);

    void showDescription(String description);

    void showResetting(String description);

    void setPasswordMode(int mode);

    int getPasswordMode();
}
