/*
 * Reports how many processors the Java runtime can use; TaskConfig and TaurusExecutors size their
 * pools from this count.
 */
package taurus;

/**
 * 获取CPU数量
 *
 */
public class CpuUtils {

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
