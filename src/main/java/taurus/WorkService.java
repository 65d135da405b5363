/*
 * Static calls to the work-portal backend through NetworkService: fetching the portal list,
 * querying frequent apps and recording an app-open event. Each call builds a NetworkRequest on the
 * base URL from ConfigService's environment config and runs it asynchronously. The first two log
 * failures and pass results to an optional SignCallback; saveOpenEvent ignores the outcome.
 */
package taurus;

import android.os.Bundle;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.web.kit.work.PortalListResultBean;
import com.alibaba.taurus.web.kit.work.workpanel.WorkPanelItem;

import java.util.List;

public class WorkService {
  public static void getPortalList(Bundle extras, final SignCallback<PortalListResultBean> callback) {
    // The same getBaseUrl(2) base is used by all three calls.
    String basePath = TaurusSdk.getService(ConfigService.class).getEnvConfig().getBaseUrl(2);
    NetworkService service = TaurusSdk.getService(NetworkService.class);
    NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder().setBaseUrl(basePath).setPath("/govWork/portal/getPortalList");
    // Connect timeout in ms, read from app_config/web_set_connect_time with 3000 as the default.
    // For example, "5000" gives 5000, while "abc" throws in parseLong, is logged, and leaves 3000.
    long timeOut = 3000;
    try {
      ConfigService configSession = TaurusSdk.getService(ConfigService.class);
      if (configSession != null){
        String LongStr = configSession.getConfig(
            "app_config","web_set_connect_time","3000");
        timeOut = Long.parseLong(LongStr);
      }
    } catch (Exception e){
      TaurusLogger.error("taurusWeb", "WorkServiceImpl", e.getMessage());
    }
    requestBuilder.setConnectTimeout(timeOut);
    service.executeAsync(requestBuilder.build(), PortalListResultBean.class, new CallbackAdapter2<PortalListResultBean>(){
      @Override
      public void onComplete(ResultWrapper2 resultBv) {
        // Stores the response's Request-Id header in the caller's extras bundle under requestId.
        extras.putString("requestId",(String) resultBv.getResultHeaders().get("Request-Id"));
      }
      @Override
      public void onSuccess(PortalListResultBean portalListResultBean) {
        TaurusLogger.debug("WorkServiceImpl", "WorkServiceImpl", "onSuccess====" + portalListResultBean);
        // callback may be null; the result is then only logged.
        if (callback != null) {
          callback.onSuccess(portalListResultBean);
        }
      }

      @Override
      public void onError(ApiError apiError) {
        TaurusLogger.error("taurusWeb", "WorkServiceImpl",
            "getPortalList fail, errorCode =" + apiError.errorCode + "errorMsg =" + apiError.errorMsg);

        if (callback != null) {
          callback.onError(apiError);
        }
      }
    });
  }

  /**
   * Asks for a List of WorkPanelItem elements for terminalType APP; the callback, if given,
   * receives the list or the ApiError.
   */
  public static void queryFrequentApps(final SignCallback<List<WorkPanelItem>> callback) {
    String basePath = TaurusSdk.getService(ConfigService.class).getEnvConfig().getBaseUrl(2);
    TaurusSdk.getService(NetworkService.class)
        .executeAsyncWithCallback(
            new NetworkRequest.Builder()
                .setBaseUrl(basePath)
                .setPath("/govWork/app/queryFrequentApps")
                .setResultType("List")
                .addParam("terminalType", "APP")
                .build(),
            WorkPanelItem.class,
            new SimpleNetworkCallback<List<WorkPanelItem>>() {

              @Override
              public void onError(ApiError apiError) {
                TaurusLogger.error("taurusWeb", "WorkServiceImpl",
                    "queryFrequentApps fail, errorCode =" + apiError.errorCode + "errorMsg =" + apiError.errorMsg);

                if (callback != null) {
                  callback.onError(apiError);
                }
              }

              @Override
              public void onSuccess(List<WorkPanelItem> result) {
                TaurusLogger.debug("WorkServiceImpl", "WorkServiceImpl", "onSuccess==========" + result.toString());
                if (callback != null) {
                  callback.onSuccess(result);
                }
              }
            });
  }

  public static void saveOpenEvent(WorkPanelItem item) {
    // Sends nothing for portalId 0 or a null appId; getAppTypeProperties must be non-null.
    if (item.getPortalId() == 0 || item.getAppTypeProperties().getAppId() == null) {
      return;
    }

    String basePath = TaurusSdk.getService(ConfigService.class).getEnvConfig().getBaseUrl(2);

    NetworkService service = TaurusSdk.getService(NetworkService.class);

    NetworkRequest request =
        new NetworkRequest.Builder()
            .setBaseUrl(basePath)
            .setPath("/govWork/portal/saveEvent")
            .addParam("eventType", "OPEN_APP")
            .addParam("portalId", "" + item.getPortalId())
            .addParam("appId", item.getAppTypeProperties().getAppId())
            .build();
    // Fire and forget: both callbacks are empty, so success and errors alike are ignored.
    service.executeAsyncWithCallback(request, String.class, new SimpleNetworkCallback<String>() {
      @Override
      public void onSuccess(String s) {
      }

      @Override
      public void onError(ApiError error) {
      }
    });
  }
}
