package taurus;

/**
 * <pre>
 *      desc   : 拦截注册表
 * </pre>
 */
public class BxMatcherRegistry {
    // url匹配器
    private static BxUrlMatcher matcher;

    /**
     * 获取url拦截器
     */
    public static BxUrlMatcher getMatcher() {
        // Null means no matcher, and callers then enable no URL.
        return matcher;
    }

}
