/*
 * Checks that JsApiAuthHandler and NativeApiAuthHandler read separate caches. ApiAuthCache stores
 * the same bundle id and API name as granted in its JS entries and as refused in its native
 * entries, and each handler must answer with its own entry.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.rimet.extension.openapi.auth.model.ApiAuthInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApiAuthHandlerTest {

    @Test
    public void jsAndNativeHandlersEachAnswerFromTheirOwnCache() {
        // The same API name was granted to the page's JS side and refused to its native side.
        String bundleId = "bundle.auth.test";
        List<String> names = Collections.singletonList("biz.chat.open");
        ApiAuthCache.getInstance().putAuthInfos(bundleId, Collections.singletonList(new ApiAuthInfo("biz.chat.open", true)));
        ApiAuthCache.getInstance().putNativeAuthInfos(bundleId, Collections.singletonList(new ApiAuthInfo("biz.chat.open", false)));

        List<List<ApiAuthInfo>> js = new ArrayList<>();
        // The callback only collects results, so a list of size one right after the call shows
        // that the handler answered synchronously, and exactly once.
        new JsApiAuthHandler().queryApiAuth(bundleId, names, collect(js));
        List<List<ApiAuthInfo>> nativeSide = new ArrayList<>();
        new NativeApiAuthHandler().queryApiAuth(bundleId, names, collect(nativeSide));

        // Both are cache hits, answered at once without a request.
        assertEquals(1, js.size());
        assertTrue(js.get(0).get(0).validateResult);
        assertEquals(1, nativeSide.size());
        assertFalse(nativeSide.get(0).get(0).validateResult);
    }

    private static ApiCallback<List<ApiAuthInfo>> collect(final List<List<ApiAuthInfo>> results) {
        return new ApiCallback<List<ApiAuthInfo>>() {
            @Override
            public void onSuccess(List<ApiAuthInfo> result) {
                results.add(result);
            }

            @Override
            public void onException(String code, String message) {
                // Any exception path fails the test at once with its code and message, since both
                // queries are expected to be answered from the cache.
                throw new AssertionError(code + " " + message);
            }
        };
    }
}
