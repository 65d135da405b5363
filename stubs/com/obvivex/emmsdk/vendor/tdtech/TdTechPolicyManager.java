// Plain stand-in for the TD Tech (dual-system device) policy SDK wrapper
// (com.obvivex.emmsdk.vendor.tdtech), whose vendor service exists only on TD Tech firmware, which
// is not here: it keeps the uninstall white lists the EMM sets, by token, in memory.
package com.obvivex.emmsdk.vendor.tdtech;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TdTechPolicyManager {

    private static TdTechPolicyManager instance;

    /** Token to the list types (1: uninstall white list) it holds. */
    private final Map<String, Set<Integer>> uninstallWhiteLists = new HashMap<String, Set<Integer>>();

    private TdTechPolicyManager() {
    }

    public static synchronized TdTechPolicyManager getInstance(Context context) {
        if (instance == null) {
            instance = new TdTechPolicyManager();
        }
        return instance;
    }

    /** Drops the white list of this type set under token; false when there was none. */
    public synchronized boolean removeUninstallWhiteList(String token, int type) {
        Set<Integer> types = uninstallWhiteLists.get(token);
        if (types == null || !types.remove(type)) {
            return false;
        }
        if (types.isEmpty()) {
            uninstallWhiteLists.remove(token);
        }
        return true;
    }
}
