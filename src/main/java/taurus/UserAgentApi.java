/*
 * Answers getUserAgent, matched ignoring case, with a fixed group, a localized name and the
 * version name from TaurusManager. Any other API name makes process return false.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * 描述: 获取UserAgent的实现
 */
public class UserAgentApi implements JsApiHandler2 {

    @Override
    public List<String> getApiNameList() {
        // Arrays.asList returns a fixed-size list, so callers cannot add names to it.
        return Arrays.asList("getUserAgent");
    }

    @Override
    public boolean process(String apiName, BridgeRequest request, WebCallback webCallback) {
        if (TextUtils.isEmpty(apiName)) {
            return false;
        }

        if ("getUserAgent".equalsIgnoreCase(apiName)) {
            sendUserAgent(request, webCallback);
            return true;
        }
        return false;
    }

    private void sendUserAgent(final BridgeRequest request, final WebCallback callback) {
        JSONObject resultJSON = new JSONObject();
        resultJSON.put("group", "TaurusApp");
        resultJSON.put("name", request.getActivity().getResources().getString(
                TaurusResources.StringIds.taurus_user_agent));
        resultJSON.put("version", TaurusManager.getVersionName());
        callback.onSuccess(resultJSON);
    }
}
