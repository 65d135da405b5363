/*
 * Contract for writing a parameter map into an HttpRequest2, for the method and param type that
 * supports accepts.
 */
package taurus;

import com.alibaba.taurus.network.ParamType;
import com.alibaba.taurus.network.RequestMethod;

import java.util.Map;

public interface ParamProcessor {

    boolean supports(RequestMethod requestMethod, ParamType paramType);

    void applyParams(HttpRequest2 httpRequest, Map<String, Object> paramMap);
}
