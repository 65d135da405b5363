/*
 * Contract for deciding which named APIs a bundle may call, with authorization entries reported
 * through the callback and matched by API name.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.rimet.extension.openapi.auth.model.ApiAuthInfo;

import java.util.List;

public interface NativeAuthHandler {
    public void queryApiAuth(final String bundleId, List<String> apiNames, ApiCallback<List<ApiAuthInfo>> callback);
}
