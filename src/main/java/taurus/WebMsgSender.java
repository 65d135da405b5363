/*
 * Pushes voice-to-text events to a web page by firing JS APIs through the WebPageController
 * service, addressed by page URL. Data updates go out on "ai.voiceToText.onDataUpdate" and errors
 * on "ai.voiceToText.onError", each tagged with the taskId. If the service is missing or the URL
 * is empty, the event is dropped and only a log entry is written.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 向 WEB 推送消息
 */
public class WebMsgSender {

    /**
     * 推送语音转文字内容
     */
    public void sendDataUpdate(String url, String taskId, List<String> texts) {
        WebPageController webService = TaurusSdk.getService(WebPageController.class);
        if (webService != null && !StringUtils4.isEmpty(url)) {
            // A success reply from the page needs no action; only delivery failures are logged.
            JsonBridgeCallback callback = new JsonBridgeCallback() {
                @Override
                public void accept(JSONObject jsonObject) {
                }

                @Override
                public void accept(String errorCode, String errorDesc) {
                    TaurusLogger2.logError("WebMsgSender", "onNetworkTypeChanged failed:" + errorCode + errorDesc);
                }
            };

            // Every update is marked complete with soundLevel -1, so no interim updates are
            // produced here.
            JSONObject data = new JSONObject();
            data.put("taskId", taskId);
            data.put("texts", texts);
            data.put("isComplete", true);
            data.put("soundLevel", -1);
            webService.fireJsApi(url, "ai.voiceToText.onDataUpdate", data, callback);
        } else {
            TaurusLogger2.logError("WebMsgSender", "onDataUpdate send to web failed, WebService or url is null!");
        }
    }


    /**
     * 录音失败通知
     */
    public void sendError(String url, String taskId, String code, String msg) {
        WebPageController webService = TaurusSdk.getService(WebPageController.class);
        if (webService != null && !StringUtils4.isEmpty(url)) {
            JsonBridgeCallback callback = new JsonBridgeCallback() {
                @Override
                public void accept(JSONObject jsonObject) {
                }

                @Override
                public void accept(String errorCode, String errorDesc) {
                    TaurusLogger2.logError("WebMsgSender", "onNetworkTypeChanged failed:" + errorCode + errorDesc);
                }
            };

            // errorMsg may be null, e.g. when an exception without a message is reported.
            JSONObject data = new JSONObject();
            data.put("taskId", taskId);
            data.put("errorCode", code);
            data.put("errorMsg", msg);
            webService.fireJsApi(url, "ai.voiceToText.onError", data, callback);
        } else {
            TaurusLogger2.logError("WebMsgSender", "onDataUpdate send to web failed, WebService or url is null!");
        }
    }
}
