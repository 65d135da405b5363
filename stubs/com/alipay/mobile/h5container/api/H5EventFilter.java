// Stand-in for the H5 container's (Nebula) event filter: the bridge actions a plugin asks to be
// handed, as the plugin adds them in onPrepare.
package com.alipay.mobile.h5container.api;

import java.util.LinkedHashSet;
import java.util.Set;

public class H5EventFilter {
    private final Set<String> actions = new LinkedHashSet<>();

    public void addAction(String action) {
        if (action != null) {
            actions.add(action);
        }
    }

    /**
     * Whether a plugin with this filter is handed the action.
     */
    public boolean hasAction(String action) {
        return actions.contains(action);
    }
}
