/*
 * Stand-in for com.laiwang.idl.client.ServiceFactory of the Laiwang RPC protocol client, which no
 * registry serves. The real factory sends each call of an IDL service interface to the server;
 * the servers are not here, so this one answers in this process from its own state: every request
 * object a call carries is kept per service, and a call whose callback expects a type gets back the
 * latest kept object of that type. A call that expects nothing (Void) succeeds once its request is
 * kept; a call for a list of which none was sent gets an empty list; a call for other data never
 * sent fails with code "404". The calls the server stand-in holds (server.LocationSessionRoutes: the
 * real-time location sessions) are answered from its records instead.
 */
package com.laiwang.idl.client;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceFactory {

    private static final Map<Class<?>, Object> sProxies = new ConcurrentHashMap<>();
    private static final Map<Class<?>, List<Object>> sStore = new ConcurrentHashMap<>();

    private ServiceFactory() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> serviceType) {
        if (serviceType == null || !serviceType.isInterface()) {
            throw new IllegalArgumentException("not an IDL service interface: " + serviceType);
        }
        Object proxy = sProxies.get(serviceType);
        if (proxy == null) {
            proxy = Proxy.newProxyInstance(serviceType.getClassLoader(), new Class<?>[]{serviceType},
                    new LocalHandler(serviceType));
            Object previous = ((ConcurrentHashMap<Class<?>, Object>) sProxies).putIfAbsent(serviceType, proxy);
            if (previous != null) {
                proxy = previous;
            }
        }
        return (T) proxy;
    }

    private static final class LocalHandler implements InvocationHandler {
        private final Class<?> mService;

        LocalHandler(Class<?> service) {
            mService = service;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return "LocalService(" + mService.getName() + ")";
                }
            }
            Object callback = null;
            int callbackIndex = -1;
            List<Object> store = sStore.get(mService);
            if (store == null) {
                store = new ArrayList<>();
                List<Object> previous = ((ConcurrentHashMap<Class<?>, List<Object>>) sStore).putIfAbsent(mService, store);
                if (previous != null) {
                    store = previous;
                }
            }
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    if (args[i] != null && findMethod(args[i], "onSuccess", 1) != null) {
                        callback = args[i];
                        callbackIndex = i;
                    } else if (args[i] != null) {
                        synchronized (store) {
                            store.add(args[i]);
                        }
                    }
                }
            }
            if (callback == null) {
                return null;
            }
            Class<?> expected = expectedType(method, callbackIndex);
            // The server stand-in answers the calls it holds (server.LocationSessionRoutes) from its
            // records, as the signed-in user's.
            Object request = args.length > 1 && "RealtimeLocationIService".equals(mService.getSimpleName())
                    ? JSON.toJSON(args[callbackIndex == 0 ? 1 : 0]) : null;
            JSONObject served = !(request instanceof JSONObject) ? null : server.LocationSessionRoutes.answer(mService.getSimpleName(), method.getName(),
                    (JSONObject) request, String.valueOf(UserEngineInterface.getInterfaceImpl().getCurrentUid()));
            if (served != null) {
                deliver(callback, "onSuccess", new Object[]{expected == null || expected == Void.class ? null : served.toJavaObject(expected)});
                return null;
            }
            if (expected == null || expected == Void.class) {
                deliver(callback, "onSuccess", new Object[]{null});
                return null;
            }
            Object answer = null;
            synchronized (store) {
                for (int i = store.size() - 1; i >= 0; i--) {
                    if (expected.isInstance(store.get(i))) {
                        answer = store.get(i);
                        break;
                    }
                }
            }
            if (answer == null && expected == List.class) {
                answer = new ArrayList<>();
            }
            if (answer != null) {
                deliver(callback, "onSuccess", new Object[]{answer});
            } else if (findMethod(callback, "onException", 2) != null) {
                deliver(callback, "onException", new Object[]{"404", "no data kept for " + method.getName()});
            } else {
                deliver(callback, "onError", new Object[]{null});
            }
            return null;
        }

        private static Class<?> expectedType(Method method, int index) {
            Type type = method.getGenericParameterTypes()[index];
            if (type instanceof ParameterizedType) {
                Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
                if (arguments.length == 1) {
                    Type argument = arguments[0];
                    if (argument instanceof ParameterizedType) {
                        argument = ((ParameterizedType) argument).getRawType();
                    }
                    if (argument instanceof Class) {
                        return (Class<?>) argument;
                    }
                }
            }
            return null;
        }

        private static Method findMethod(Object target, String name, int parameterCount) {
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == parameterCount) {
                    return m;
                }
            }
            return null;
        }

        private static void deliver(Object callback, String name, Object[] values) throws Exception {
            Method m = findMethod(callback, name, values.length);
            if (m != null) {
                m.setAccessible(true);
                m.invoke(callback, values);
            }
        }
    }
}
