/*
 * Password policy operations sent over Binder by PasswordPolicyControlProxy: one query and six
 * setters taking an int or a flag, each returning a boolean.
 */
package com.obvivex.emmsdk.component.knox.control;

import android.os.IInterface;

public interface PasswordPolicyControl extends IInterface {
    boolean isPasswordPolicyEnabled();

    boolean setMinPasswordLength(int i);

    boolean setPasswordPolicyEnabled(boolean enabled);

    boolean setMaxPasswordAge(int i);

    boolean setPasswordHistoryLength(int i);

    boolean setMaxFailedAttempts(int i);

    boolean setPasswordQuality(int i);
}
