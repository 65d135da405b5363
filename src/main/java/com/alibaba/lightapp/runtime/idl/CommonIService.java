/*
 * Declares two lookups. One takes no input and returns a list of domain strings; the other returns
 * a UrlStatusModel for a single URL.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.UrlStatusModel;
import com.laiwang.idl.AppName;

import java.util.List;

import taurus.ServiceBase;
import taurus.ServiceCallback;

@AppName("DD")
public interface CommonIService extends ServiceBase {
    /*
    * 支持SafeTunnel的域名列表
    * */
    void getSafeTunnelDomains(ServiceCallback<List<String>> serviceCallback);
    
    /*获取URL的合法性*/
    void getUrlStatus(String url,ServiceCallback<UrlStatusModel> callback);
}
