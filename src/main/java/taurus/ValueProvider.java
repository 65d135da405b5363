package taurus;

/**
 * 值提供者
 *
 * 用于动态提供值
 *
 */
public interface ValueProvider<T> {

    /**
     * 获取配置的值
     */
    T get();

}
