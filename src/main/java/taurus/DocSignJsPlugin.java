/*
 * Connects three JavaScript API names to the signing service. showSignature opens the signing flow
 * and returns its result as JSON, subscribe registers a callback for an event channel, and
 * unsubscribe removes it. process returns true for a known name even when validation then fails,
 * because errors go to the WebCallback instead. The plugin keeps at most one subscription in its
 * two fields: subscribe replaces it, unsubscribe clears it only for a matching channel, and
 * showSignature registers it again after submitting a signing request.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.docsigninterface.model.DocSignParamModel;
import com.alibaba.dinggov.docsigninterface.model.DocSignResultModel;
import com.alibaba.dinggov.docsigninterface.model.RealmSubscribeParamModel;
import com.alibaba.dinggov.docsigninterface.model.RealmSubscribeResultModel;
import com.alibaba.dinggov.docsigninterface.model.RealmUnsubscribeParamModel;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 签批相关JSAPI入口，入参统一用JSONObject
 */
public class DocSignJsPlugin extends AbstractJsApiHandler {
    /**
     * Set together in subscribe and cleared together in unsubscribe, so both are null or both
     * non-null.
     */
    private DataCallback2<RealmSubscribeResultModel> subscribeCallback = null;
    private RealmSubscribeParamModel subscribeParams = null;

    @Override
    public List<String> getApiNameList() {
        // The names here must match the cases in process.
        List<String> apiList = new ArrayList<>();
        apiList.add("showSignature");
        apiList.add("subscribe");
        apiList.add("unsubscribe");
        return apiList;
    }

    @Override
    public boolean process(String apiName, BridgeRequest request, WebCallback callback) {
        if (TextUtils.isEmpty(apiName)) {
            return false;
        }
        switch (apiName) {
            case "showSignature":
                showSignature(request, callback);
                return true;
            case "subscribe":
                subscribe(request, callback);
                return true;
            case "unsubscribe":
                unsubscribe(request, callback);
                return true;
            default:
                break;
        }
        return false;
    }

    //签批
    private void showSignature(BridgeRequest request, final WebCallback callback) {
        JSONObject param = request.getParams();

        // Validation failures have already been reported to the callback, so this only returns.
        if (!checkShowSignatureParams(param, callback)) {
            return;
        }
        //填默认值
        JSONObject params = fillDefaultParams(param);

        DocSignParamModel paramModel = toDocSignParamModel(params);
        // Each result model is converted to a fastjson JSONObject for the page, and progress
        // reports are dropped.
        TaurusSdk.getService(DocSignApi.class).submitDocSign(request.getActivity(), paramModel, new DataCallback2() {
            @Override
            public void onDataReceived(Object data) {
                handleResult((DocSignResultModel) data);
            }

            public void handleResult(DocSignResultModel result) {
                callback.onSuccess((JSONObject) com.alibaba.fastjson.JSON.toJSON(result));
            }


            @Override
            public void onException(String errorCode, String message) {
                callback.onError(errorCode, message);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        });

        //已有订阅时重新注册订阅回调
        if (subscribeCallback != null && subscribeParams != null) {
            // The existing subscription callback is registered again against this request's
            // activity after the signing request is submitted.
            TaurusSdk.getService(DocSignApi.class).subscribeRealm(request.getActivity(), subscribeParams, subscribeCallback);

        }
    }

    //订阅事件
    private void subscribe(BridgeRequest request, final WebCallback callback) {
        JSONObject param = request.getParams();
        // checkChannelParams returns true when the parameters are invalid, the opposite of
        // checkShowSignatureParams.
        if (checkChannelParams(callback, param)) {
            return;
        }

        final RealmSubscribeParamModel paramModel = new RealmSubscribeParamModel();
        paramModel.setChannel(param.getString("channel"));
        // A new subscribe replaces the stored channel and callback without unsubscribing the
        // previous one.
        subscribeParams = paramModel;
        subscribeCallback = new DataCallback2() {
            @Override
            public void onDataReceived(Object data) {
                handleResult((RealmSubscribeResultModel) data);
            }

            public void handleResult(RealmSubscribeResultModel result) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("data", result.getData());

                // The check reads the field when the event arrives, so events are dropped after
                // unsubscribe and for any channel other than exactly "docSign", case-sensitively.
                if (subscribeParams == null || TextUtils.isEmpty(subscribeParams.getChannel()) || !TextUtils.equals("docSign", subscribeParams.getChannel())) {
                    DocSignLog.log("DocSignJsService", "channel error");
                    return;
                }
                // The WebCallback that received the subscribe acknowledgement also receives every
                // forwarded event.
                callback.onSuccess(jsonObject);
            }


            @Override
            public void onException(String errorCode, String message) {
                callback.onError(errorCode, message);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        };
        DocSignApi api = TaurusSdk.getService(DocSignApi.class);
        api.subscribeRealm(request.getActivity(), paramModel, subscribeCallback);

        // The acknowledgement is sent right after registration, before any event can be delivered.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("success", true);
        callback.onSuccess(jsonObject);
    }

    //取消订阅事件
    private void unsubscribe(BridgeRequest request, WebCallback callback) {
        JSONObject param = request.getParams();
        if (checkChannelParams(callback, param)) {
            return;
        }

        RealmUnsubscribeParamModel paramModel = new RealmUnsubscribeParamModel();
        paramModel.setChannel(param.getString("channel"));
        //只有与当前订阅的channel一致时才取消订阅
        if (subscribeParams != null && subscribeParams.getChannel().equalsIgnoreCase(paramModel.getChannel())) {
            subscribeCallback = null;
            subscribeParams = null;
            DocSignApi api = TaurusSdk.getService(DocSignApi.class);
            // No callback is given, so the service's unsubscribe outcome is not reported to the
            // page.
            api.unsubscribeRealm(request.getActivity(), paramModel, null);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("success", true);
            callback.onSuccess(jsonObject);
        } else {
            // A channel that does not match, or unsubscribing with no subscription at all, reports
            // error "2" with a localized message.
            callback.onError("2", request.getActivity().getString(AppResources2.Strings.dosign_unsubscribe_no_channel));
        }
    }

    private boolean checkChannelParams(WebCallback callback, JSONObject param) {
        if (param == null) {
            callback.onError("2", "params is null");
            return true;
        }
        if (TextUtils.isEmpty(param.getString("channel"))) {
            callback.onError("2", "channel is null");
            return true;
        }
        return false;
    }

    private boolean checkShowSignatureParams(JSONObject param, WebCallback callback) {
        if (param == null) {
            callback.onError("2", "params is null");
            return false;
        }
        if (param.getInteger("mode") == null || TextUtils.isEmpty(param.getString("copyRight"))) {
            callback.onError("2", "mode or copyRight is null");
            return false;
        }
        if (param.getInteger("mode") == 0) {
            if (TextUtils.isEmpty(param.getString("userName"))) {
                callback.onError("2", "mode = 0, userName is null");
                return false;
            }
            if (TextUtils.isEmpty(param.getString("url"))) {
                callback.onError("2", "mode = 0, url is null");
                return false;
            }
        }
        if (param.getInteger("mode") == 1) {
            // Mode 1 needs the whole rectangle: if any one of the four values is missing, the
            // request is rejected.
            if (param.getInteger("left") == null || param.getInteger("top") == null || param.getInteger("width") == null || param.getInteger("height") == null) {
                callback.onError("2", "mode = 1, left/top/width/height is null");
                return false;
            }
        }
        return true;
    }

    /**
     * 填默认值
     */
    private JSONObject fillDefaultParams(JSONObject param) {
        // Mode 0 always zeroes the rectangle, replacing any left, top, width or height the page
        // sent, and defaults fileType to "pdf".
        if (param.getInteger("mode") == 0) {
            if (TextUtils.isEmpty(param.getString("fileName"))) {
                param.put("fileName", "");
            }
            if (TextUtils.isEmpty(param.getString("fileType"))) {
                param.put("fileType", "pdf");
            }
            // isSupportPen defaults to false only when absent; a value that is present is kept as
            // sent.
            if (param.getString("isSupportPen") == null) {
                param.put("isSupportPen", false);
            }
            param.put("left", 0);
            param.put("top", 0);
            param.put("width", 0);
            param.put("height", 0);
        }

        // Mode 1 defaults the missing text fields to empty strings, so fileType becomes "" here
        // rather than "pdf".
        if (param.getInteger("mode") == 1) {
            if (TextUtils.isEmpty(param.getString("url"))) {
                param.put("url", "");
            }
            if (TextUtils.isEmpty(param.getString("fileName"))) {
                param.put("fileName", "");
            }
            if (TextUtils.isEmpty(param.getString("fileType"))) {
                param.put("fileType", "");
            }
            if (TextUtils.isEmpty(param.getString("userName"))) {
                param.put("userName", "");
            }
            if (param.getString("isSupportPen") == null) {
                param.put("isSupportPen", false);
            }
        }
        return param;
    }

    private DocSignParamModel toDocSignParamModel(JSONObject params) {
        // The argument order must match the DocSignParamModel constructor exactly, since several
        // neighbouring arguments share a type.
        return new DocSignParamModel(
                params.getInteger("mode"),
                params.getString("url"),
                params.getString("fileName"),
                params.getString("fileType"),
                params.getString("userName"),
                params.getString("copyRight"),
                params.getBoolean("isSupportPen"),
                params.getInteger("left"),
                params.getInteger("top"),
                params.getInteger("width"),
                params.getInteger("height")
        );
    }
}
