/*
 * Hook mapping a parameter map plus an extra object to a result map.
 */
package taurus;

import java.util.Map;

public interface ParamMapper {
    Map<String, Object> mapParams(Map<String, Object> params, Object mertop);
}
