/*
 * Resolves string resource ids through the application's Resources, needing no Context argument.
 */
package taurus;

/**
 * 字符串资源工具的封装，方便调用
 */
public class ResourceUtils4 {
    public static String getString5(int resId) {
        return TaurusManager.getApplication().getResources().getString(resId);
    }
}
