/*
 * Declares firewall operations sent over Binder by FirewallControlProxy: four take a string list,
 * one only reads state, and each returns a boolean.
 */
package com.obvivex.emmsdk.component.knox.control;

import android.os.IInterface;

import java.util.List;

public interface FirewallControl extends IInterface {
    boolean addAllowedApps(List<String> list);

    boolean removeAllowedApps(List<String> list);

    boolean isFirewallEnabled();

    boolean addBlockedApps(List<String> list);

    boolean removeBlockedApps(List<String> list);
}
