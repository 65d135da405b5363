package taurus;

/**
 * 文档 Activity 提供者接口。
 *
 * <p>由各文档模块（pdf、wps、ofd）通过路由暴露，
 * {@link DocumentRouter} 通过调用 getActivityClass() 获取目标 Activity 类型，
 * 并注册到 {@link DocumentActivityRegistry}。
 *
 * @see DocumentRouter
 * @see DocumentActivityRegistry
 */
public interface DocumentActivityProvider {

    /**
     * 获取该文档类型对应的 Activity 类型。
     *
     * @return 目标 Activity 的 Class 对象
     */
    Class getActivityClass();
}
