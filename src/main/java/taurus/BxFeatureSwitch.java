package taurus;

/**
 * <pre>
 *      desc   : 开关相关
 * </pre>
 */
public interface BxFeatureSwitch {
    /**
     * @return true开启X5安全, 否则false
     */
    boolean isEnabled();
}
