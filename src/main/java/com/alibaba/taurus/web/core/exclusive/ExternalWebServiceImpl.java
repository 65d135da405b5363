/*
 * Registered as plugin taurus_web_service_impl, it implements WebService.startUrl by looking up
 * the WebPageController service and passing the given url to its closePage. Nothing happens if
 * that service is not available.
 */
package com.alibaba.taurus.web.core.exclusive;

import com.alibaba.android.dingtalk.openapi.web.service.WebService;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.TaurusSdk;
import taurus.WebPageController;

@RegisterPlugin("taurus_web_service_impl")
public class ExternalWebServiceImpl implements WebService{

    @Override
    public void startUrl(String url) {
        WebPageController webPageController = TaurusSdk.getService(WebPageController.class);
        if(webPageController != null) {
            webPageController.closePage(url);
        }
    }
}
