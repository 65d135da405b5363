/*
 * Grants every requested API: it builds one ApiAuthInfo marked true for each name, in input order,
 * and passes the list to onSuccess before returning.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.rimet.extension.openapi.auth.model.ApiAuthInfo;

import java.util.ArrayList;
import java.util.List;

public class AllowAllAuthHandler implements NativeAuthHandler {

    @Override
    public void queryApiAuth(String bundleId, List<String> apiNames,
        ApiCallback<List<ApiAuthInfo>> callback) {
        List<ApiAuthInfo> infoList = new ArrayList<ApiAuthInfo>();
        for (String api : apiNames) {
            infoList.add(new ApiAuthInfo(api, true));
        }
        callback.onSuccess(infoList);
    }
}
