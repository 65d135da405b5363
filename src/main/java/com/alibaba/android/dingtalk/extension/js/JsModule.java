package com.alibaba.android.dingtalk.extension.js;

import com.alibaba.dingtalk.extension.annotation.JSMethod;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A group of JS apis. invoke runs the public method marked {@link JSMethod} with the request's api
 * name, passing the request and the response; an api the module does not have fails with code 1.
 */
public abstract class JsModule {

    private final Map<Integer, JsResponse> activityResultResponses = new HashMap<>();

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

    /**
     * Starts an activity for an api whose answer comes with the activity's result; the response
     * waits under requestCode until onActivityResult.
     */
    protected void startActivityForResult(Activity activity, Intent intent, int requestCode, JsResponse response) {
        activityResultResponses.put(requestCode, response);
        activity.startActivityForResult(intent, requestCode);
    }

    public boolean hasActivityResultResponse(int requestCode) {
        return activityResultResponses.containsKey(requestCode);
    }

    public JsResponse getActivityResultResponse(int requestCode) {
        return activityResultResponses.get(requestCode);
    }

    /**
     * Hands an activity's result to the module that started it; the waiting response is dropped.
     * Modules that start activities answer the response here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, JsResponse response) {
        activityResultResponses.remove(requestCode);
    }
}
