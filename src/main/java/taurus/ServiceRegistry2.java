package taurus;

import java.util.List;

/**
 * 服务注册接口
 *
 * <p>提供服务实例、动态Provider及其监听器的注册和查询能力，
 * 同一类型可注册多个实例或Provider。
 */
public interface ServiceRegistry2 {

    /**
     * 注册静态服务实例
     *
     * @param type 接口类型
     * @param service 服务实例
     * @param <T> 服务类型
     */
    @Deprecated
    <T> void register(Class<T> type, T service);

    /**
     * 获取指定类型注册的所有服务实例
     *
     * @param type 接口类型
     * @param <T> 服务类型
     * @return 该类型的所有服务列表，未注册则返回null
     */
    <T> List<T> getAll(Class<T> type);

    /**
     * 注册动态服务提供者，同一类型每次注册都会累加
     *
     * @param type 接口类型
     * @param provider 服务提供者
     * @param <T> 服务类型
     */
    <T> void registerProvider(Class<T> type, ValueProvider<T> provider);

    /**
     * Registers a plain value (not a ValueProvider) of type as a static instance, so getAll finds
     * it: the route interceptors handed in this way are read through getAll(RouteInterceptor).
     */
    default <T> void registerProvider(Class<T> type, final T value) {
        register(type, value);
    }

    <T> void registerListener(Class<T> type, ValueListener<T> provider);

    /**
     * 获取所有ValueProvider*/
    <T> List<ValueProvider<T>> getProviders(Class<T> type);

    /**
     * 移除ValueProvider*/
    <T> void unregisterProvider(Class<T> type, ValueProvider<T> provider);

    /**
     * 不再监听*/
    <T> void unregisterListener(Class<T> type, ValueListener<T> listener);

    /**
     * 通知相应的监听者*/
    <T> void notifyValueAdded(Class<T> type, ValueProvider<T> provider);
}
