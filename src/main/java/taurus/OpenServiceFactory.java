/*
 * Maps service interfaces to implementation classes registered by subclasses, and builds a fresh,
 * initialized instance on each createService call.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.service.OpenService;
import com.alibaba.android.rimet.extension.service.OpenServiceWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * 按服务接口类型创建对应实现实例的工厂
 */
public class OpenServiceFactory {

    private Map<Class<? extends OpenService>, Class<? extends OpenService>> factories = new HashMap<Class<? extends OpenService>, Class<? extends OpenService>>();

    protected final void registerFactory(Class<? extends OpenService> c,
                                         Class<? extends OpenService> impl) {
        // Registering the same interface again replaces the earlier implementation.
        factories.put(c, impl);
    }

    public final OpenService createService(String bundleId, Class<? extends OpenService> service) {
        // Lookup is by exact interface class; an unregistered type returns null.
        Class<? extends OpenService> c = factories.get(service);
        if (c != null) {
            try {
                // Needs an accessible no-argument constructor. Any failure here or in setBundleId
                // or init is printed and turns into a null result.
                OpenService instance = c.newInstance();
                instance.setBundleId(bundleId);
                instance.init();
                // Bundle-sensitive services are returned inside an OpenServiceWrapper that carries
                // the bundle id.
                if (instance.isBundleIdSensitive()) {
                    return new OpenServiceWrapper(bundleId, instance);
                } else {
                    return instance;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
