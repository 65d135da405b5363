/*
 * Prepares form-encoded OAuth2 requests and decodes their JSON replies into SignResponse values
 * without ever asking for a retry.
 */
package taurus;

import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class OAuth2GatewayInterceptor implements RequestConverter<HttpRequest2, Call2> {

    @Override
    public HttpRequest2 convert(HttpRequest2 request) {
        // Makes sure a params list exists so later code can add to it, then adds the shared client
        // headers.
        request.addHeader("Content-Type", "application/x-www-form-urlencoded");
        if (request.getParams() == null) {
            request.setParams(new ArrayList());
        }
        ClientHeaderHelper.addClientHeaders(request);
        return request;
    }

    @Override
    public <E> Pair<Boolean, SignResponse> parse(Call2 call2, Class<E> clz) {
        SignResponse response = decodeResponse(call2, clz);
        return new Pair<>(false, response);
    }

    /**
     * First parses the whole body as a JSON object; an unreadable body or one without an object
     * yields the generic ServerErrorResponse. A body with an "error_code" key becomes an error
     * carrying that code and "error_description". Otherwise the body is tried as a list of clz,
     * then a single clz, then untyped JSON, and each attempt decodes the bytes again. The generic
     * error is returned only when all attempts give null.
     */
    private SignResponse decodeResponse(Call2 call2, Class clz) {
        JSONObject res = null;
        try {
            res = JSON.parseObject(new String(call2.getBytedata(), "UTF-8"));
        } catch (Exception ex) {
            NetworkLogger.logThrowable("OAuth2GatewayInterceptor", "OAuth2GatewayInterceptor.handleMoziResponse() failed", ex);
        }

        ApiError errorResponse = new ServerErrorResponse();

        if (res == null) {
            return new SignResponse(errorResponse);
        }

        if (res.containsKey("error_code")) {
            BundleLog.debug("OAuth2GatewayInterceptor", res.toJSONString());
            errorResponse.errorCode = res.getString("error_code");
            errorResponse.errorMsg = res.getString("error_description");
            return new SignResponse(errorResponse);
        }

        Object data = null;
        if (clz != null) {
            try {
                data = JSON.parseArray(new String(call2.getBytedata(), "UTF-8"), clz);
            } catch (Exception ex) {
                NetworkLogger.logThrowable("OAuth2GatewayInterceptor", "OAuth2GatewayInterceptor.handleMoziResponse() failed", ex);
            }

            if (data == null) {
                try {
                    data = JSON.parseObject(new String(call2.getBytedata(), "UTF-8"), clz);
                } catch (Exception ex) {
                    NetworkLogger.logThrowable("OAuth2GatewayInterceptor", "OAuth2GatewayInterceptor.handleMoziResponse() failed", ex);
                }
            }
        }

        if (data == null) {
            try {
                data = JSON.parse(new String(call2.getBytedata(), "UTF-8"));
            } catch (Exception ex) {
                NetworkLogger.logThrowable("OAuth2GatewayInterceptor", "OAuth2GatewayInterceptor.handleMoziResponse() failed", ex);
            }
        }

        if (data == null) {
            return new SignResponse(errorResponse);
        }

        return new SignResponse(data);
    }
}
