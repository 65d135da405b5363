/*
 * Two mail operations sent over Binder by MailControlProxy, each returning a boolean.
 */
package com.obvivex.emmsdk.component.knox.control;

import android.os.IInterface;

public interface MailControl extends IInterface {
    boolean setBlockingEnabled(boolean enabled);

    boolean addBlockedAddress(String address);
}
