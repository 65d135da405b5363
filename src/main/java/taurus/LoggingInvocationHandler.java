/*
 * Proxy handler that records the bundle, the service's simple name and the method name of each
 * call with MonitorManager, then forwards the call to the target object.
 */
package taurus;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 服务代理接口调用记录器
 *
 */
class LoggingInvocationHandler implements InvocationHandler {

    private String bundleId;
    private Object target;
    private Class<?> serviceType;

    public LoggingInvocationHandler(String bundleId, Class<?> serviceType, Object target) {
        this.bundleId = bundleId;
        this.target = target;
        this.serviceType = serviceType;
    }

    @Override
    public Object invoke(Object object, Method method, Object[] params) throws Throwable {
        // If the bundle id, service type or method is null, the call is neither recorded nor
        // forwarded, and null is returned.
        if (bundleId != null && serviceType != null && method != null) {
            MonitorManager.getInstance().recordServiceInvoke(bundleId, serviceType.getSimpleName(), method.getName());
            try {
                return method.invoke(target, params);
            } catch (InvocationTargetException e) {
                // Rethrows the target's own exception instead of the reflection wrapper, so proxy
                // callers see what the service threw.
                throw e.getCause();
            }
        }
        return null;
    }
}
