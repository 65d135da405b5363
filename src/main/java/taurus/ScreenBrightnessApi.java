package taurus;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * setScreenBrightness and getScreenBrightness of the page's window, from 0 to 1; -1 follows the
 * system brightness.
 */
public class ScreenBrightnessApi implements JsApiHandler2 {

    @Override
    public List<String> getApiNameList() {
        return Arrays.asList("setScreenBrightness", "getScreenBrightness");
    }

    @Override
    public boolean process(String name, BridgeRequest request, WebCallback callback) {
        if (!getApiNameList().contains(name)) {
            return false;
        }
        Activity activity = request.getActivity();
        if (activity == null) {
            callback.onFail("3");
            return true;
        }
        JSONObject result = new JSONObject();
        if ("setScreenBrightness".equals(name)) {
            JSONObject params = request.getParams();
            if (params == null || !params.containsKey("brightness")) {
                callback.onFail("2");
                return true;
            }
            float brightness = params.getFloatValue("brightness");
            BrightnessUtils.setBrightness(activity, brightness < 0 ? -1 : Math.round(Math.min(brightness, 1f) * 255));
        } else {
            int value = BrightnessUtils.getBrightness(activity);
            result.put("brightness", value < 0 ? -1f : value / 255f);
        }
        callback.onSuccess(result);
        return true;
    }
}
