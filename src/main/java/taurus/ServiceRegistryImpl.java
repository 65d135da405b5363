/*
 * Keeps three maps keyed by interface class: static instances, ValueProviders and ValueListeners,
 * each holding a list so that one type can have many entries. Every public method synchronizes on
 * the registry. Adding or removing a provider immediately calls each listener of that type with
 * the full provider list, while notifyValueAdded tells listeners about one provider that is
 * already registered.
 */
package taurus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务注册表 - 管理静态服务实例、动态Provider及其监听器
 *
 * <p>同一类型可注册多个实例或Provider。
 */
public class ServiceRegistryImpl implements ServiceRegistry {

    /**
     * 动态Provider注册表：Type -> Provider列表
     */
    private final Map<Class, List<ValueProvider>> providers = new HashMap<>();

    /**
     * 监听器注册表：Type -> Listener列表
     */
    private final Map<Class, List<ValueListener>> listeners = new HashMap<>();

    /**
     * 静态服务实例表：Type -> 实例列表
     * 支持同一类型的多个实例
     */
    private final Map<Class, List<Object>> instances = new HashMap<>();

    /**
     * 注册静态服务实例
     *
     * @param type 接口类型
     * @param service 服务实例
     */
    @Override
    public synchronized <T> void register(Class<T> type, T service) {
        // register and getAll take the registry lock, like the provider and listener methods.
        List<Object> list = instances.get(type);
        // The list for a type is created on first use. Duplicates are kept, so registering the
        // same service twice makes getAll return it twice.
        if (list == null) {
            list = new ArrayList<>();
            instances.put(type, list);
        }
        list.add(service);
    }

    /**
     * 获取指定类型注册的所有服务实例
     *
     * @param type 接口类型
     * @return 该类型的所有服务列表，未注册则返回null
     */
    @Override
    public synchronized <T> List<T> getAll(Class<T> type) {
        // Returns a copy of the internal list. Returns null when the type was never
        // registered.
        List<Object> list = instances.get(type);
        if (list == null) return null;
        // The copy lets callers iterate or modify the result without holding the lock or changing
        // the registry; the cast is unchecked and relies on register's typed signature.
        return new ArrayList<>((List<T>) list);
    }

    /**
     * 注册动态Provider
     *
     * <p>支持同一类型的多个Provider
     *
     * @param type 接口类型
     * @param provider 服务提供者
     * @param <T> 服务类型
     */
    @Override
    public synchronized <T> void registerProvider(Class<T> type, ValueProvider<T> provider) {
        List<ValueProvider>  list = providers.get(type);
        if (list == null){
            list = new ArrayList<>();
            providers.put(type, list);
        }
        list.add(provider);

        // Listeners run while the lock is held. A listener that calls back into the registry on
        // the same thread re-enters the lock, but other threads wait until all listeners return.
        notifyListeners(type);
    }

    @Override
    public synchronized <T> void unregisterProvider(Class<T> type, ValueProvider<T> provider) {
        List<ValueProvider>  list = providers.get(type);
        if (list != null){
            list.remove(provider);
        }

        // Listeners are notified even when the provider was absent and nothing was removed.
        notifyListeners(type);
    }

    @Override
    public synchronized <T> void registerListener(Class<T> type, ValueListener<T> listener) {
        List<ValueListener>  list = listeners.get(type);
        if (list == null){
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        list.add(listener);
    }

    @Override
    public synchronized <T> void unregisterListener(Class<T> type, ValueListener<T> listener) {
        List<ValueListener>  list = listeners.get(type);
        if (list != null){
            list.remove(listener);
        }
    }

    private synchronized  <T> void notifyListeners(Class<T> type){
        List<ValueListener> vList = listeners.get(type);
        List<ValueProvider> pList = providers.get(type);
        if (vList != null){
            for (ValueListener v : vList){
                // Listeners receive the live internal list, not a copy, and it is null when the
                // type never had any providers.
                v.onValuesChanged(pList);
            }
        }
    }

    @Override
    public synchronized <T> List<ValueProvider<T>> getProviders(Class<T> type) {
        List<ValueProvider> list = providers.get(type);
        if(list == null) return null;
        List<ValueProvider<T>> pList = new ArrayList<>();
        for (ValueProvider p: list){
            pList.add(p);
        }
        return pList;
    }

        @Override
    public synchronized <T> void notifyValueAdded(Class<T> type, ValueProvider<T> provider) {
            List<ValueListener>  list = listeners.get(type);
        List<ValueProvider>  plist = providers.get(type);

        // Unknown providers are ignored, so only a provider already added through registerProvider
        // reaches onValueAdded.
        if (plist == null || !plist.contains(provider)){
            return;
        }
        if (list != null){
            for (ValueListener v : list){
                v.onValueAdded(provider);
            }
        }
    }
}
