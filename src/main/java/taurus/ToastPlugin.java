/*
 * Handles the toast bridge call by showing the content parameter with ToastUtil on the request's
 * activity.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ToastPlugin implements JsApiHandler2 {
    @Override
    public List<String> getApiNameList() {

        List<String> apiNames = new ArrayList<>();
        apiNames.add("toast");
        return apiNames;
    }

    @Override
    public boolean process(String apiName, BridgeRequest request, WebCallback callback) {
        // The switch compares the name's hash first and then confirms with equals; a name whose
        // hash matches but whose text differs falls through to default and returns false.
        switch (apiName.hashCode()) {
            case 110532135:
                if (apiName.equals("toast")) {
                    return showToastMessage(request, callback);
                }

            default:
                return false;

        }
    }

    private boolean showToastMessage(BridgeRequest request, WebCallback callback) {
        boolean isTaurusToastStyle = request.getParams().getBooleanValue("taurusToastStyle");
        String content = request.getParams().getString("content");
        String type = request.getParams().getString("type");
        String duration = request.getParams().getString("duration");

        // Empty content shows nothing, but the callback still receives success with an empty
        // object.
        if(!TextUtils.isEmpty(content)) {
            ToastUtil.showToast(request.getActivity(),content);
        }
        callback.onSuccess(new JSONObject());
        return true;
    }
}
