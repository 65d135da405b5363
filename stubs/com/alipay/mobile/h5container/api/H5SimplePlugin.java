// Stand-in for the H5 container's (Nebula) plain plugin base: a plugin names the bridge actions
// it takes in onPrepare, may take an event before the others (interceptEvent) or handle it
// (handleEvent); the base takes none, and onRelease is called when the page lets it go.
package com.alipay.mobile.h5container.api;

public class H5SimplePlugin {

    public void onPrepare(H5EventFilter filter) {
        // the base plugin asks for no action
    }

    /**
     * True when the plugin took the event, so no other plugin is handed it.
     */
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    /**
     * True when the plugin handled the event.
     */
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    public void onRelease() {
        // the base plugin holds nothing to let go
    }
}
