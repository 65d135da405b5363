/*
 * Merges a base parameter map and an extra value into a new OrderedParamMap, putting the base
 * entries in first and the value's entries after them. A value that is a Map is used as is. Any
 * other value is turned into a field map by BeanUtil. Null inputs are skipped, so two nulls give
 * an empty map.
 */
package taurus;

import java.util.Map;

public class DefaultResponseMapper implements ParamMapper {

    @Override
    public Map<String, Object> mapParams( Map<String, Object> preMap,  Object val) {
        OrderedParamMap<Object> params = new OrderedParamMap<Object>();

        if (preMap != null) {
            params.putAll(preMap);
        }

        if(val != null){
            Map<String, Object> valMap = toMap(val);
            if (valMap != null) {
                params.putAll(valMap);
            }
        }

        return params;
    }

    private Map<String, Object> toMap(Object val) {
        Map<String, Object> api = null;

        try {
            if (val instanceof Map) {
                api = (Map<String, Object>) val;

            } else {
                api = BeanUtil.toFieldMap(val);
            }
        } catch (Exception e) {
            NetworkLogger.logError("toMap error ", e.getMessage());
        }

        return api;
    }
}
