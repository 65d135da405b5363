/*
 * Answers the web bridge's getDeviceInfo call with a JSON object of the phone's brand, model,
 * platform, system release and SDK level. It adds the screen width, height and density when the
 * request carries an activity, then passes the object to the callback's onSuccess.
 */
package taurus;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * getDeviceInfo: the phone's brand, model, system version and screen size.
 */
public class DeviceInfoApi implements JsApiHandler2 {

    @Override
    public List<String> getApiNameList() {
        return Collections.singletonList("getDeviceInfo");
    }

    @Override
    public boolean process(String name, BridgeRequest request, WebCallback callback) {
        // Returning false leaves any other API name to another handler; true tells the bridge that
        // this handler answered.
        if (!"getDeviceInfo".equals(name)) {
            return false;
        }
        Activity activity = request.getActivity();
        JSONObject result = new JSONObject();
        result.put("brand", Build.BRAND);
        result.put("model", Build.MODEL);
        result.put("platform", "android");
        result.put("version", Build.VERSION.RELEASE);
        result.put("sdkVersion", Build.VERSION.SDK_INT);
        // The screen fields come from the activity's resources, so without an activity they are
        // left out rather than filled.
        if (activity != null) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            result.put("screenWidth", metrics.widthPixels);
            result.put("screenHeight", metrics.heightPixels);
            result.put("density", metrics.density);
        }
        callback.onSuccess(result);
        return true;
    }
}
