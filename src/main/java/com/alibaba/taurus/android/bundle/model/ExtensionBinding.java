package com.alibaba.taurus.android.bundle.model;

import java.io.Serializable;

/**
 * Binds an extension to an extension point. The point id holds container id and slot id in one
 * string, "containerId$slotId".
 */
public class ExtensionBinding implements Serializable {
    public String extensionPointId = "";
    public Extension extension;

    /**
     * The part before the first '$'; an id without '$' makes substring throw.
     */
    public String getContainerId() {
        return extensionPointId.substring(0, extensionPointId.indexOf("$"));
    }

    /**
     * The part after the first '$', or the whole id when it has none.
     */
    public String getSlotId() {
        return extensionPointId.substring(extensionPointId.indexOf("$") + 1);
    }
}
