/*
 * Builds requests for the navigation endpoints against a base URL read once from the server
 * configuration at construction. The list fetch goes through NetworkService with a typed response
 * class; save, search and badge requests go through NetworkRequester with a CallbackAdapter. ID
 * lists are sent as comma-joined strings. When the needed service is absent, the request is
 * silently not sent and the callback is never invoked.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.home.server.bean.NavigatorListResponse;
import com.alibaba.taurus.home.server.bean.TotalNavigator;
import com.alibaba.taurus.navigator.bean.NavigationListResponse;
import com.alibaba.taurus.navigator.bean.NavigatorBadgeData;

import java.util.List;

public class NavigatorRepository2 {

    /**
     * Stays empty if ConfigService is missing when the repository is constructed; it is not read
     * again later.
     */
    private String baseUrl = "";

    public NavigatorRepository2() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            baseUrl = configService.getServerConfig().getBaseUrl(2);
        }
    }

    public void fetchNavigatorList(List<String> defaultSelectedIds, List<String> extIds, SimpleNetworkCallback<NavigatorListResponse> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        StringBuilder selectedIds = new StringBuilder();
        // Every ID gets a trailing comma that is then trimmed: ["a","b"] becomes "a,b," and then
        // "a,b". Unlike joinIds, empty entries are kept, so ["a","","b"] gives "a,,b".
        for (String id : defaultSelectedIds) {
            selectedIds.append(id).append(",");
        }
        // The empty check stops deleteCharAt from running on a zero-length builder, which would
        // throw StringIndexOutOfBoundsException.
        if (!TextUtils.isEmpty(selectedIds)) {
            selectedIds.deleteCharAt(selectedIds.length() - 1);
        }


        StringBuilder extensionIds = new StringBuilder();
        for (String id : extIds) {
            extensionIds.append(id).append(",");
        }
        if (!TextUtils.isEmpty(extensionIds)) {
            extensionIds.deleteCharAt(extensionIds.length() - 1);
        }


        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .addParam("defaultNavigationItemIds", selectedIds.toString())
                .addParam("extendNavigationItemIds", extensionIds.toString())
                .setPath("/govWork/V2/navigation/list.json");
        // The request is built either way, but it is dropped and the callback is not called when
        // NetworkService is missing.
        if (networkService != null) {
            networkService.executeAsyncWithCallback(builder.build(), NavigatorListResponse.class, callback);
        }
    }

    public void saveNavigator(List<String> defaultIds, List<String> extensionIds, SignCallback<TotalNavigator> callback) {
        NetworkRequester requester = TaurusSdk.getService(NetworkRequester.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl).setPath("/govWork/V2/navigation/save.json");


        builder.addParam("defaultNavigationItemIds", joinIds(defaultIds));
        builder.addParam("extendNavigationItemIds", joinIds(extensionIds));


        if (requester != null) {
            requester.request(builder.build(), new CallbackAdapter(callback));
        }
    }

    public void searchApps(int nextCursor, String keyWord, SignCallback<NavigationListResponse> callback) {
        NetworkRequester requester = TaurusSdk.getService(NetworkRequester.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl).setPath("/govWork/V2/navigation/app/list.json");


        builder.addParam("nextCursor", String.valueOf(nextCursor));
        builder.addParam("keyWord", keyWord);


        if (requester != null) {
            requester.request(builder.build(), new CallbackAdapter(callback));
        }
    }

    public void fetchBadges(List<String> appIds, SignCallback<NavigatorBadgeData> callback) {
        NetworkRequester requester = TaurusSdk.getService(NetworkRequester.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl).setPath("/govWork/navigation/badge/list.json");
        builder.addParam("appIds", joinIds(appIds));
        if (requester != null) {
            requester.request(builder.build(), new CallbackAdapter(callback));
        }
    }


    /**
     * Skips null and empty entries and adds a comma only between kept ones: ["a", null, "b", ""]
     * gives "a,b", and an empty list gives "".
     */
    public String joinIds(List<String> appIds) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < appIds.size(); i++) {
            if (!TextUtils.isEmpty(appIds.get(i))) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(appIds.get(i));
            }
        }
        return builder.toString();
    }
}
