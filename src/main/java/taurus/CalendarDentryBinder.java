/*
 * Sends one asynchronous request that binds a single DentryInfo to a calendar and space. The
 * result is only logged, and nothing is returned to the caller.
 */
package taurus;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.todo.service.model.DentryInfo;

import java.util.ArrayList;
import java.util.List;

public class CalendarDentryBinder {
    public static void bindDentryInfo(String calendarId, String spaceId, DentryInfo dentryInfo) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        // With no ConfigService the base URL is empty, but the request is still built.
        String baseUrl = configService != null ? configService.getEnvConfig().getBaseUrl(2) : "";
        List<DentryInfo> dentryInfos = new ArrayList<>();
        dentryInfos.add(dentryInfo);
        NetworkRequest.Builder builder = new NetworkRequest.Builder().setBaseUrl(baseUrl).setPath("/calendar/calendarManagement/bindCalendarDentryInfo");
        // The dentry is wrapped in a one-element list so it is serialized as a JSON array, e.g.
        // [{...}].
        builder.addParam("calendarId", calendarId).addParam("spaceId", spaceId).addParam("dentryInfo", JSON.toJSONString(dentryInfos));
        if (networkService != null) {
            networkService.executeAsyncWithCallback(builder.build(), String.class, new SimpleNetworkCallback() {
                @Override
                public void onSuccess(Object result) {
                    TodoLogger.logWarning("ScheduleApiServiceImpl", "tansformToOnlineUrl success");
                }

                @Override
                public void onError(ApiError error) {
                    TodoLogger.logError("ScheduleApiServiceImpl", "tansformToOnlineUrl:" + error.getErrorMsg());
                }
            });
        } else {
            // Without a NetworkService the request is dropped and only an error is logged.
            TodoLogger.logError("ScheduleApiServiceImpl", "tansformToOnlineUrl:networkService is null");
        }
    }
}
