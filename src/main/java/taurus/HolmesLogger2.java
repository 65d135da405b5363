/*
 * Static helpers that pass a debug or info trace, with its business type, trace id, class name,
 * content and extra map, unchanged to the HolmesInterface implementation.
 */
package taurus;

import com.alibaba.dingtalk.holmesinterface.HolmesInterface;

import java.util.Map;

public class HolmesLogger2 {
    public static void traceDebug(final String bizType, final String traceId, final String className, final String content, final Map<String, Object> info) {
        HolmesInterface.getInterfaceImpl().traceD(bizType, traceId, className, content, info);
    }
    
    public static void traceInfo(final String bizType, final String traceId, final String className, final String content, final Map<String, Object> info) {
        HolmesInterface.getInterfaceImpl().traceI(bizType, traceId, className, content, info);
    }
}
