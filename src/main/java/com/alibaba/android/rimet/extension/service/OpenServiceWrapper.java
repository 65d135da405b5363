package com.alibaba.android.rimet.extension.service;

import com.alibaba.android.dingtalk.extension.service.OpenService;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in the service cache for a bundle-id sensitive service: getService(bundleId) gives each
 * bundle an instance of its own, made like the first one (new instance, setBundleId, init) on
 * first use.
 */
public class OpenServiceWrapper extends OpenService {

    private final Class<? extends OpenService> serviceClass;
    private final Map<String, OpenService> services = new HashMap<>();

    public OpenServiceWrapper(String bundleId, OpenService service) {
        this.serviceClass = service.getClass();
        setBundleId(bundleId);
        services.put(bundleId, service);
    }

    /**
     * The bundle's own instance; null when a new one can't be made.
     */
    public synchronized OpenService getService(String bundleId) {
        OpenService service = services.get(bundleId);
        if (service == null) {
            try {
                service = serviceClass.newInstance();
                service.setBundleId(bundleId);
                service.init();
                services.put(bundleId, service);
            } catch (Exception e) {
                return null;
            }
        }
        return service;
    }
}
