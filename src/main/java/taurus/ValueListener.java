package taurus;

import java.util.List;

/**
 * 值提供者变更监听器
 *
 */
public interface ValueListener<T> {

    /**
     * 单独通知某个已注册的Provider
     */
    void onValueAdded(ValueProvider<T> provider);

    /**
     * 当Provider列表变更时，通知全量列表
     */
    void onValuesChanged(List<ValueProvider<T>> providers);
}
