/*
 * Carries a host network call's outcome to the SDK: the network client parses the reply into the
 * type getType() returns, then calls onResult with the value or onError with the code and message.
 */
package com.obravex.meeting.api.network;

import android.util.Log;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 网络请求结果回调。getType() 为结果的类型，供网络客户端把应答解析成 T；默认取子类声明的类型参数，
 * 例如 new AMSDKResultCallBack&lt;JSONObject&gt;() {...} 得到 JSONObject。
 *
 * @param <T> 结果类型
 */
public abstract class AMSDKResultCallBack<T> {

    private static final String TAG = "AMSDKResultCallBack";

    /**
     * 结果类型：子类声明的类型参数，取不到时为 Object。
     */
    public Type getType() {
        // Reads the type argument that the runtime class's direct superclass was declared with; a
        // subclass of the raw type yields a plain Class here and so gets Object.
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
            if (args.length > 0) {
                return args[0];
            }
        }
        return Object.class;
    }

    /**
     * 请求成功
     */
    public abstract void onResult(T result);

    /**
     * 请求失败；未覆写时只记录日志
     */
    public void onError(String errCode, String errMsg) {
        Log.w(TAG, "request failed, code:" + errCode + ", msg:" + errMsg);
    }
}
