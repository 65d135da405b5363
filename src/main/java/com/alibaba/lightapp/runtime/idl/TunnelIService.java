/*
 * Declares two tunnel calls that both use LoadCallback. One sends an IsvHttpRequest and returns an
 * IsvHttpResponse; the other sends a raw API request string and gets a string back.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.IsvHttpRequest;
import com.alibaba.lightapp.runtime.idl.model.IsvHttpResponse;
import com.laiwang.idl.AppName;

import taurus.LoadCallback;
import taurus.ServiceBase;

@AppName("DD")
public interface TunnelIService extends ServiceBase {
    // lwp 转 http的额通道
    void httpOverLwp( IsvHttpRequest request, LoadCallback<IsvHttpResponse> callback);
    /*mtop注入，负责解析的方式*/
    void mtop( String apiRequest,LoadCallback<String> callback);
}
