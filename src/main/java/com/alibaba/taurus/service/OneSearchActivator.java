/*
 * Lifecycle hook whose start registers SearchServiceImpl as the SearchService. When a
 * WebPageController service exists, start also adds a SearchKeywordApi JavaScript API to it;
 * without that controller the step is skipped silently.
 */
package com.alibaba.taurus.service;

import com.alibaba.taurus.SearchService;

import java.util.Map;

import taurus.SearchKeywordApi;
import taurus.SearchServiceImpl;
import taurus.ServiceLifecycle;
import taurus.TaurusSdk;
import taurus.WebPageController;

public class OneSearchActivator extends ServiceLifecycle {
  @Override
  public void start(Map<String, Object> param) {
    TaurusSdk.registerService(SearchService.class, new SearchServiceImpl());
    WebPageController webPageController = TaurusSdk.getService(WebPageController.class);
    if (webPageController != null) {
      webPageController.registerJsApi(new SearchKeywordApi());
    }
  }


  @Override
  public void lazyInit() {

  }

  @Override
  public void stop() {
  }
}
