/*
 * Accepts only system messages on the "miniappNotification" channel. For each loaded batch, it
 * hands the newest message's payload to the web page controller as a JS API call named by the
 * payload's eventType. lastMsgTime holds the newest time accepted so far, so a batch whose newest
 * message is older is logged and dropped.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.im.base.idl.SysMsgModel;

import java.util.List;

public class MiniAppNotificationListener implements ListListener2<SysMsgModel> {

    // 已处理的最新消息时间，用于丢弃乱序的旧消息
    private long lastMsgTime = 0L;

    @Override
    public boolean accept(SysMsgModel msg) {
        return TextUtils.equals("miniappNotification", msg.bizChannel);
    }

    @Override
    public void onLoaded(List<SysMsgModel> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // A later message replaces the pick only when its time is strictly greater, so on a tie
        // the earlier one in list order wins; e.g. times 5, 9, 9 pick the first 9.
        SysMsgModel lastMsg = list.get(0);
        // 取时间最新的一条消息
        for (SysMsgModel msg : list) {
            if (lastMsg.msgTime < msg.msgTime) {
                lastMsg = msg;
            }
        }

        // An equal time passes this check, so a batch whose newest time matches the last one is
        // sent again. The time is stored before the payload is parsed, so even an unusable payload
        // moves it forward.
        if (lastMsg.msgTime < lastMsgTime) {
            TaurusLogger.error("_IM_GD_", "MiniAppNotificationReceivedListener", "msg has wrong order, previous msg's time is " + lastMsgTime + " next msg's time is " + lastMsg.msgTime);
        } else {
            lastMsgTime = lastMsg.msgTime;
            JSONObject payloadJsonObj = JSON.parseObject(lastMsg.payload);
            if (payloadJsonObj == null) {
                TaurusLogger.error("_IM_GD_", "MiniAppNotificationReceivedListener", "payload is empty");
                return;
            }
            final String eventType = payloadJsonObj.getString("eventType");
            if (TextUtils.isEmpty(eventType)) {
                TaurusLogger.error("_IM_GD_", "MiniAppNotificationReceivedListener", "eventType is null");
            } else {
                WebPageController webPageController = TaurusSdk.getService(WebPageController.class);
                // Success results are ignored; a failure is only logged with its message and the
                // event type.
                webPageController.callJsApi(null, eventType, payloadJsonObj, new JsonBridgeCallback() {
                    @Override
                    public void accept(JSONObject jsonObject) {

                    }

                    @Override
                    public void accept(String code, String msg) {
                        TaurusLogger.error("_IM_GD_", "MiniAppNotificationReceivedListener", "sendToWebApp:" + msg + ",eventType:" + eventType);
                    }
                });
            }

        }
    }

    @Override
    public void onEmpty() {

    }

}
