/*
 * Handles routes the router could not resolve by passing the postcard to registered
 * RouteInterceptor instances. onLost picks a context, gets the interceptors from the
 * ServiceRegistry2 service, and sorts them by descending priority. The first interceptor whose
 * intercept returns true runs onInterrupt, and no later interceptor is tried.
 */
package com.alibaba.taurus.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.service.DegradeService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.RouteInterceptor;
import taurus.ServiceRegistry2;
import taurus.TaurusLogger;
import taurus.TaurusManager;
import taurus.TaurusSdk;

/**
 * DegradeService的实现类，实现onLost方法
 * 当告知路由失败时，会回调 onLost 方法，开发者可以在此处做降级处理
 */
public class ARouterDegradeService implements DegradeService {

  @Override
  public void onLost(Context context, Postcard postcard) {
    Context targetContext = context;
    // A null caller context falls back to the application context, so degradation still runs when
    // no context is passed.
    if (targetContext == null) {
      targetContext = TaurusManager.getApplication().getApplicationContext();
    }
    if (targetContext == null || postcard == null) {
      return;
    }

    try {
      List<RouteInterceptor> handlers = getSortedDegradeHandlers();
      if (handlers == null) {
        return;
      }
      // 按优先级依次尝试，第一个能处理的拦截器负责降级
      for (RouteInterceptor item : handlers) {
        if (item.intercept(targetContext, postcard)) {
          item.onInterrupt(targetContext, postcard);
          return;
        }
      }
    } catch (Throwable throwable) {
      // 打印下失败的log.打印失败原因
      TaurusLogger.errorWithThrowable("HOME", "ARouterDegradeService", "onPageLost:", throwable);
    }
  }

  @Override
  public void init(Context context) {
  }

  private List<RouteInterceptor> getSortedDegradeHandlers() {
    ServiceRegistry2 registry = TaurusSdk.getService(ServiceRegistry2.class);
    if (registry == null) {
      return null;
    }
    List<RouteInterceptor> all = registry.getAll(RouteInterceptor.class);

    if (all == null) {
      return null;
    }
    // Sorting a copy leaves the list returned by the registry in its original order.
    List<RouteInterceptor> result = new ArrayList<>(all);
    Collections.sort(result, (RouteInterceptor o1, RouteInterceptor o2) -> compareByPriority(o1, o2));
    return result;
  }

  // 优先级高的排在前面
  private static int compareByPriority(RouteInterceptor o1, RouteInterceptor o2) {
    // This gives descending order. For priorities 5 and 2, the result is 2 - 5 = -3, so the
    // priority 5 interceptor comes first.
    return o2.getPriority() - o1.getPriority();
  }
}
