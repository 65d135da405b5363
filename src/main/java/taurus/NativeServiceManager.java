/*
 * Hands out open services by interface type. Each one is created by the first factory that knows
 * the type, and the result is cached per type. Factories come from getServiceFactories, which
 * returns null here; the list is fetched on the first uncached lookup and kept once it is
 * non-null. Wrapped services are unwrapped for the requesting bundle on every lookup, and failures
 * are logged through a LogService found the same way.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.service.LogService;
import com.alibaba.android.dingtalk.extension.service.NativeOpenServiceManager;
import com.alibaba.android.dingtalk.extension.service.OpenService;
import com.alibaba.android.rimet.extension.service.OpenServiceWrapper;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * OpenNative标准服务能力服务管理器
 *
 */
@RegisterPlugin(value = "exclusive_nativeServiceMgr_impl", cacheType = PluginCacheType.CACHE)
public class NativeServiceManager extends NativeOpenServiceManager {

    private List<OpenServiceFactory> serviceFactories;
    /**
     * Keyed by service interface only, so one entry per type is shared across all bundles;
     * bundle-sensitive services are stored as their wrapper.
     */
    private Map<Class<? extends OpenService>, OpenService> serviceCache = new ConcurrentHashMap<Class<? extends OpenService>, OpenService>();

    private OpenService findService(String bundleId, Class<? extends OpenService> c) {
        if (c == null) {
            return null;
        }

        // The bundleId passed to the factory matters only for the first lookup of a type. Later
        // lookups from other bundles reuse the cached entry.
        OpenService ret = serviceCache.get(c);
        if (ret == null) {
            // A null factory list is not kept, so the slot is asked again on each later miss.
            if (serviceFactories == null) {
                serviceFactories = getServiceFactories();
            }
            if (serviceFactories != null) {
                for (OpenServiceFactory factory : serviceFactories) {
                    // The first factory in list order that returns a service wins.
                    ret = factory.createService(bundleId, c);
                    if (ret != null) {
                        break;
                    }
                }
            }
            if (ret != null) {
                serviceCache.put(c, ret);
            }
        }
        // The caller receives what the wrapper returns for this bundle, not the wrapper itself.
        if (ret instanceof OpenServiceWrapper) {
            return ((OpenServiceWrapper) ret).getService(bundleId);
        }
        return ret;
    }

    @Override
    public OpenService getService(String bundleId, Class<? extends OpenService> c) {
        OpenService ret = findService(bundleId, c);
        if (ret == null) {
            // The failure is logged through a LogService looked up under the fixed bundle id dd.
            // If that lookup also fails, nothing is logged, and null is still returned.
            LogService logService = (LogService) findService("dd", LogService.class);
            if (logService != null) {
                logService.error("", bundleId + " get " + c.getSimpleName() + " failed.");
            }
        }
        return ret;
    }

    @Slot("getServiceFactory")
    public List<OpenServiceFactory> getServiceFactories() {
        return null;
    }
}
