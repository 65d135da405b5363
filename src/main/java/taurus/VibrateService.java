/*
 * Vibrates the device for a duration chosen by the page in response to the vibrate bridge call,
 * and reports success, or code 3 when the device has no vibrator.
 */
package taurus;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class VibrateService implements JsApiHandler2 {
    @Override
    public List<String> getApiNameList() {
        List<String> apiList = new ArrayList<>();
        apiList.add("vibrate");
        return apiList;
    }

    @Override
    public boolean process(String api, BridgeRequest req, WebCallback callBack) {
        if(TextUtils.isEmpty(api)){
            return false;
        }

        switch (api) {
            case "vibrate":
                vibrate(req, callBack);
                return true;
            default: {
                return false;
            }
        }
    }

    private void vibrate(BridgeRequest req, WebCallback callback) {
        JSONObject params = req.getParams();
        // Missing params, a missing duration or a non-positive one all fall back to 1000 ms;
        // unlike VibrationHelper there is no upper cap, so 5000 vibrates for five seconds.
        long duration = 1000;
        if (params != null) {
            duration = params.getLongValue("duration");
            if (duration <= 0) {
                duration = 1000;
            }
        }
        Vibrator vibrator = (Vibrator) req.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if(null != vibrator && vibrator.hasVibrator()){
            // 启动震动,设置震动时间
            vibrator.vibrate(duration);
            // The callback is null-checked here because process passes it on without checking it.
            if (callback != null) {
                callback.onSuccess(new JSONObject());
            }
        }else{
            if (callback != null) {
                callback.onFail("3");
            }
            return;
        }
    }
}
