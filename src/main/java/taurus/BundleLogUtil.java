/*
 * Formats dynamic-bundle logs: logDynamicBundle joins its pieces into one trace under the
 * "DynamicBundle" tag, and listToString renders a list with a trailing comma, so [a, b] becomes
 * "[a,b,]" and null becomes "[]".
 */
package taurus;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.List;

public class BundleLogUtil {
    public static void logDynamicBundle(String... texts) {
        TraceUtil.recordSimpleTrace("DynamicBundle", StringUtils3.concat(texts));
    }

    public static String listToString(List<String> bundleList) {
        DDStringBuilder result = DDStringBuilderProxy.getDDStringBuilder();
        result.append("[");
        if (bundleList != null) {
            for (String bundle : bundleList) {
                result.append(bundle).append(",");
            }
        }
        result.append("]");
        return result.toString();
    }
}
