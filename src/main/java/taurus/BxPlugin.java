package taurus;

/**
 * <pre>
 *      desc   : X5插件标记接口
 * </pre>
 */
public interface BxPlugin {
}
