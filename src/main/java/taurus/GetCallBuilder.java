/*
 * Claims every GET request whatever its parameter type. It sets the method and hands each
 * parameter to the request as a name/value pair through setParams.
 */
package taurus;

import com.alibaba.taurus.network.ParamType;
import com.alibaba.taurus.network.RequestMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetCallBuilder implements ParamProcessor {

    @Override
    public boolean supports(RequestMethod requestMethod, ParamType paramType) {
        return requestMethod == RequestMethod.Get;
    }

    @Override
    public void applyParams(HttpRequest2 request, Map<String, Object> params) {
        request.setMethod("GET");
        // With null or empty params, setParams is never called.
        if (params != null && !params.isEmpty()) {
            List<HttpHeader> headerList = new ArrayList<HttpHeader>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Every value must be a String; any other type throws ClassCastException at this
                // cast.
                HttpHeader httpHeader = new HttpHeaderImpl(entry.getKey(), (String) entry.getValue());
                headerList.add(httpHeader);
            }
            request.setParams(headerList);
        }
    }


}
