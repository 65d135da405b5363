/*
 * registerServices registers a DocSignDelegate as the DocSignApi service and, when a
 * WebPageController service is already registered, adds a DocSignJsPlugin to it as a JS API; init
 * does nothing.
 */
package com.alibaba.dinggov.docsign;

import android.content.Context;

import com.alibaba.taurus.framework.service.ModuleService;

import taurus.DocSignApi;
import taurus.DocSignDelegate;
import taurus.DocSignJsPlugin;
import taurus.TaurusSdk;
import taurus.WebPageController;

public class DocSignModuleService implements ModuleService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void registerServices() {
        DocSignApi docSignApi = new DocSignDelegate();
        TaurusSdk.registerService(DocSignApi.class, docSignApi);
        WebPageController controller = TaurusSdk.getService(WebPageController.class);
        // With no controller registered yet the JS plugin is skipped, so whether it is added
        // depends on registration order.
        if (controller != null) {
            DocSignJsPlugin docSignJsPlugin = new DocSignJsPlugin();
            controller.registerJsApi(docSignJsPlugin);
        }
    }
}
