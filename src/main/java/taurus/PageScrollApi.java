/*
 * Answers one bridge action, matched case-insensitively. Any other action returns false, which
 * leaves it for other handlers. Every matched call returns true after reporting either success or
 * a failure code.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.webview.APWebView;

import java.util.Arrays;
import java.util.List;

/**
 * 页面滚动 API: pageScrollTo scrolls the page's document to scrollTop (CSS pixels from the top).
 */
public class PageScrollApi implements JsApiHandler2 {

    private final String apiName = "pageScrollTo";

    @Override
    public List<String> getApiNameList() {
        return Arrays.asList(apiName);
    }

    @Override
    public boolean process(String actionName, BridgeRequest request, WebCallback callback) {
        if (!apiName.equalsIgnoreCase(actionName)) {
            return false;
        }
        APWebView webView = request.getWebView();
        if (webView == null) {
            callback.onFail("3");
            return true;
        }
        JSONObject param = request.getParams();
        // getInteger is null when the key is absent, and that fails with code "2".
        if (param == null || param.getInteger("scrollTop") == null) {
            callback.onFail("2");
            return true;
        }
        // Negative values clamp to 0: -40 scrolls to the top, while 120 runs window.scrollTo(0,
        // 120).
        int scrollTop = Math.max(0, param.getIntValue("scrollTop"));
        webView.evaluateJavascript("window.scrollTo(0, " + scrollTop + ")", null);
        callback.onSuccess(new JSONObject());
        return true;
    }
}
