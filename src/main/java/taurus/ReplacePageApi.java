/*
 * Handles the replacePage bridge call by running window.location.replace with the given url inside
 * the request's web view. process matches the action name without regard to case. replacePage
 * checks the web view, the activity and the params in that order and fails on the first one
 * missing: "3" for the view or activity, "2" for the params. Once the script has been submitted it
 * answers success.
 */
package taurus;

import android.app.Activity;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.webview.APWebView;

import java.util.Arrays;
import java.util.List;

/**
 * 页面跳转 API动作类
 */
public class ReplacePageApi implements JsApiHandler2 {


    /**
     * Used both as the advertised name and as the value process compares against.
     */
    private final String apiName = "replacePage";

    @Override
    public List<String> getApiNameList() {
        return Arrays.asList(apiName);
    }

    @Override
    public boolean process(String actionName, BridgeRequest request, WebCallback callback) {


        if (apiName.equalsIgnoreCase(actionName)) {
            return replacePage(request, callback);
        }

        return false;
    }

    /**
     * 替换当前页面
     */
    private boolean replacePage(BridgeRequest request, WebCallback callback){
        final String TAG = "ReplacePageServiceImpl";
        APWebView webView = request.getWebView();
        Activity activity = request.getActivity();

        if (webView == null) {
            callback.onFail("3");
            return true;
        }
        if (activity == null) {
            callback.onFail("3");
            return true;
        }

        JSONObject param = request.getParams();
        if (param == null) {
            callback.onFail("2");
            return true;
        }
        TaurusMpaasLog.logInfo(TAG, param.toString());

        String url = param.getString("url");
        // A null url and an empty url both fail with "2".
        if(url != null && !url.equals("")){
            // 转义为 JS 字符串字面量
            String urlStr = JSON.toJSONString(url);
            // Example: the url a"b becomes the literal "a\"b", so the quote stays inside the JS
            // string.
            String replaceSimpleJavaScript = "window.location.replace(" + urlStr + ")";

            // The script's return value goes to handleResult, which does nothing, so the outcome
            // of the navigation is never checked.
            webView.evaluateJavascript(replaceSimpleJavaScript, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    handleResult(s);
                }

                public void handleResult(String s) {

                }
            });

            TaurusMpaasLog.logInfo(TAG, "replace success");

            // Success is sent without waiting for the ValueCallback.
            callback.onSuccess((JSONObject)null);
            return true;
        }else{
            TaurusMpaasLog.logInfo(TAG, "replace url is empty");
            callback.onFail("2");
            return true;
        }
    }
}
