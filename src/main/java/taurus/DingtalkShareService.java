/*
 * Bridges two web API names to the DD share SDK: one reports whether the installed client supports
 * the share API, and the other asks the client for an auth code. process rebuilds the shared
 * ddShareApi field from the request's activity and the configured app id before it dispatches, so
 * both handlers use the API object created for the current call. For the auth-code call, a
 * DDShareReceiver that wraps the callback is registered for the dd_share_intent_filter action
 * before the request is sent. That receiver, not this class, answers the page later.
 */
package taurus;

import android.content.IntentFilter;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.web.core.receiver.DDShareReceiver;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;

import java.util.ArrayList;
import java.util.List;

public class DingtalkShareService implements JsApiHandler2 {

    private IDDShareApi ddShareApi;

    @Override
    public List<String> getApiNameList() {
        List<String> apiNameList = new ArrayList<>();
        apiNameList.add("getInstallDingtalkStatus");
        apiNameList.add("getAuthCodeFromDingtalk");
        return apiNameList;
    }

    @Override
    public boolean process(String name, BridgeRequest request, WebCallback callback) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (request == null) {
            return false;
        }
        // The API object is rebuilt on every call, even for names that reach the default branch,
        // so the field holds whatever the latest request's activity produced.
        ddShareApi = DDShareApiFactory.createDDShareApi(request.getActivity() , SettingUtil.getString2(R.string.dd_share_app_id) , true);
        switch (name) {
            case "getInstallDingtalkStatus":
                getInstallDingtalkStatus(callback);
                return true;
            case "getAuthCodeFromDingtalk":
                getAuthCodeFromDingtalk(request, callback);
                return true;
            default:
                return false;
        }
    }

    /**
     * 返回钉钉是否支持分享API
     * @param callback
     */
    private void getInstallDingtalkStatus(WebCallback callback) {
        if (callback != null) {
            JSONObject resultJSON = new JSONObject();
            resultJSON.put("isSupport" , ddShareApi.isDDSupportAPI());
            callback.onSuccess(resultJSON);
        }
    }

    /**
     * 从钉钉获取授权码
     * @param callback
     */
    private void getAuthCodeFromDingtalk(BridgeRequest request, WebCallback callback) {
        if (callback != null) {
            // The receiver is registered first so it is already in place before the request can
            // produce any reply.
            registerShareReceiver(request, callback);
            sendAuthRequest();
        }
    }

    private void registerShareReceiver(BridgeRequest request, WebCallback callback) {
        DDShareReceiver ddShareReceiver = new DDShareReceiver(callback);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("dd_share_intent_filter");
        request.getActivity().registerReceiver(ddShareReceiver , intentFilter);
    }

    private void sendAuthRequest() {
        SendAuth.Req sendAuthReq = new SendAuth.Req();
        sendAuthReq.scope = "sns_login";
        sendAuthReq.state = "DingTalk4Gov";
        // When the request needs a higher SDK level than the client supports, nothing is sent and
        // no failure is passed to the callback here; the receiver registered just before stays
        // registered.
        if (sendAuthReq.getSupportVersion() > ddShareApi.getDDSupportAPI()) {
            return;
        }
        ddShareApi.sendReq(sendAuthReq);
    }

}
