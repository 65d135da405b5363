package com.alibaba.android.dingtalk.extension.js;

import com.alibaba.dingtalk.extension.annotation.JSMethod;

import java.lang.reflect.Method;

/**
 * A group of JS apis. invoke runs the public method marked {@link JSMethod} with the request's api
 * name, passing the request and the response; an api the module does not have fails with code 1.
 */
public abstract class JsModule {

    public void invoke(JsRequest request, JsResponse response) {
        String api = request.getApi();
        for (Method method : getClass().getMethods()) {
            JSMethod jsMethod = method.getAnnotation(JSMethod.class);
            if (jsMethod == null || !jsMethod.value().equals(api)) {
                continue;
            }
            try {
                method.invoke(this, request, response);
            } catch (Exception e) {
                response.notifyFailed(2, api + " failed: " + e);
            }
            return;
        }
        response.notifyFailed(1, "api not support: " + api);
    }
}
