package com.obvivex.emmsdk.core.password;

/**
 * Whether the device still has to get a password that meets the pushed password policy; set by
 * the password check each time it runs.
 */
public class PasswordStateManager {

    private static final PasswordStateManager INSTANCE = new PasswordStateManager();

    private volatile boolean passwordRequired;

    private PasswordStateManager() {
    }

    public static PasswordStateManager getInstance() {
        return INSTANCE;
    }

    public void setPasswordRequired(boolean passwordRequired) {
        this.passwordRequired = passwordRequired;
    }
}
