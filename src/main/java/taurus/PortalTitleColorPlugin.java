/*
 * Handles the updatePortalTitleColor bridge call by sending the requested title color as a local
 * broadcast. The broadcast carries the action intent_action_update_work_title_bar and the extra
 * jsapi_update_work_title_color. Only receivers registered with LocalBroadcastManager in this
 * process get it, and no result is sent to the web callback.
 */
package taurus;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PortalTitleColorPlugin implements JsApiHandler2 {
    @Override
    public List<String> getApiNameList() {
        List<String> apiNames = new ArrayList<>();
        apiNames.add("updatePortalTitleColor");
        return apiNames;
    }

    @Override
    public boolean process(String apiName, BridgeRequest request, WebCallback callback) {

        if (TextUtils.isEmpty(apiName)) {
            return false;
        }
        
        if (TextUtils.equals(apiName, "updatePortalTitleColor")) {
            JSONObject jsonObject = request.getParams();
            try {
                String titleColor = jsonObject.getString("titleColor");
                Intent broadIntent = new Intent();
                broadIntent.putExtra("jsapi_update_work_title_color", titleColor);
                broadIntent.setAction("intent_action_update_work_title_bar");
                LocalBroadcastManager.getInstance(request.getActivity()).sendBroadcast(broadIntent);
            } catch (Exception e) {
                // A failure is only logged with the raw parameters, and the call still counts as
                // handled.
                TaurusLogger.error("taurusWeb", "updatePortalTitleColor PARAMS_INVALID", jsonObject.toJSONString());
            }
            return true;
        }
        return false;
    }
}
