/*
 * On start, registers the agent service implementation with the SDK, initializes the gateway
 * singleton, and registers a JS API dispatcher with the web page controller only when that service
 * is available; lazy init and stop do nothing.
 */
package com.alibaba.taurus.ai.agent.kit;

import java.util.Map;

import taurus.AIAgentGateway;
import taurus.AIAgentService;
import taurus.AIAgentServiceImpl;
import taurus.RecordJsApiDispatcher;
import taurus.ServiceLifecycle;
import taurus.TaurusSdk;
import taurus.WebPageController;

public class AIAgentActivator extends ServiceLifecycle {

    @Override
    public void start(Map<String, Object> params) {
        TaurusSdk.registerService(AIAgentService.class, new AIAgentServiceImpl());
        AIAgentGateway.getInstance().init();

        WebPageController webPageController = TaurusSdk.getService(WebPageController.class);
        if (null != webPageController) {
            webPageController.registerJsApi(new RecordJsApiDispatcher());
        }
    }

    @Override
    public void lazyInit() {

    }

    @Override
    public void stop() {

    }
}
