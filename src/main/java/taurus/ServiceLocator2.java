package taurus;

/**
 * 服务容器基类
 */
public abstract class ServiceLocator2 {

    /**
     * 获取服务容器实例对象
     *
     * @return 服务容器实例
     */
    public static ServiceLocator2 getInstance() {
        // Returns null before any TaurusApp exists, so callers must check the result for null.
        if (TaurusApp.getInstance() == null) {
            return null;
        }
        return TaurusApp.getInstance().getPluginRegistry();
    }

    /**
     * 获取指定类型的服务
     *
     * @param service 服务类型的class对象
     * @param <T> 服务类型
     * @return 指定类型的服务对象
     */
    public abstract <T> T getPlugin(Class<T> service);

    /**
     * 判断服务是否已注册.
     *
     * @param service 服务类型的class对象
     */
    public abstract boolean isRegistered(Object service);
}
