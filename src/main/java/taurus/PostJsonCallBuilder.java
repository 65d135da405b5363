/*
 * Serialises POST parameters to JSON when the parameter type is json. Content-Type is set even
 * when params is null, and in that case no body is attached. A "single-body" entry replaces the
 * whole map as the payload.
 */
package taurus;

import anet.channel.request.ByteArrayEntry;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.network.ParamType;
import com.alibaba.taurus.network.RequestMethod;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class PostJsonCallBuilder implements ParamProcessor {

    @Override
    public boolean supports(RequestMethod requestMethod, ParamType paramType) {
        return requestMethod == RequestMethod.Post && paramType == ParamType.json;
    }

    @Override
    public void applyParams(HttpRequest2 request, Map<String, Object> params) {
        request.setMethod("POST");
        request.addHeader("Content-Type", "application/json; charset=" + request.getCharset());
        if (params != null) {
            String body = "";
            Object singleBody = params.get("single-body");
            // A String single body is sent as it is, and any other object is serialised. For
            // example, a list of 1 and 2 is sent as [1,2].
            if (singleBody != null) {
                if (singleBody instanceof String) {
                    body = (String) singleBody;
                } else {
                    body = JSON.toJSONString(singleBody);
                }
            } else {
                // Without a single body the whole map is serialised, so {a=1} becomes {"a":1}.
                body = JSON.toJSONString(params);
            }
            try {
                ByteArrayEntry byteArrayEntry = new ByteArrayEntry(body.getBytes(request.getCharset()));
                request.setBodyEntry(byteArrayEntry);
            } catch (UnsupportedEncodingException e) {
                NetworkLogger.logError("buildParams", "PostJsonCallBuilder setBodyEntry error");
            }
        }
    }
}
