/*
 * On start, registers the map location JS API when a WebPageController is available and installs
 * DefaultLocateNavigator as the LocateNavigator service. The navigator registration does not
 * depend on the controller being present. stop and lazyInit do nothing.
 */
package com.alibaba.taurus.map.kit.activator;

import java.util.Map;

import taurus.DefaultLocateNavigator;
import taurus.LocateNavigator;
import taurus.MapLocationPlugin;
import taurus.ServiceLifecycle;
import taurus.TaurusSdk;
import taurus.WebPageController;

public class MapActivator extends ServiceLifecycle {

    private static final String TAG = "MapActivator";

    @Override
    public void start(Map<String, Object> bundleConfig) {
        // register js api
        WebPageController webPageController = TaurusSdk.getService(WebPageController.class);
        if (webPageController != null) {
            webPageController.registerJsApi(new MapLocationPlugin());
        }

        // register LocateNavigator
        TaurusSdk.registerService(LocateNavigator.class, new DefaultLocateNavigator());
    }

    @Override
    public void stop() {
    }

    @Override
    public void lazyInit() {
    }
}
