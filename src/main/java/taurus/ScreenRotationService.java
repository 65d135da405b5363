/*
 * Lets a web page flip the activity between portrait and landscape or force it back to portrait.
 * process dispatches rotateView and resetView, and both answer with an empty success object.
 */
package taurus;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ScreenRotationService implements JsApiHandler2 {
    @Override
    public List<String> getApiNameList() {
        List<String> apiList = new ArrayList<>();
        apiList.add("rotateView");
        apiList.add("resetView");
        return apiList;
    }

    @Override
    public boolean process(String api, BridgeRequest req, WebCallback callBack) {
        if(TextUtils.isEmpty(api)){
            return false;
        }

        switch (api) {
            case "rotateView":
                toggleOrientation(req, callBack);
                return true;
            case "resetView":
                resetOrientation(req, callBack);
                return true;
            default: {
                return false;
            }
        }
    }

    /**
     * Reads the current configuration rather than the requested orientation and requests the
     * opposite one; an undefined orientation leaves the request unchanged but still reports
     * success.
     */
    private void toggleOrientation(BridgeRequest req,WebCallback callback) {
        // 获取当前设备屏幕的方向
        int orientation = req.getActivity().getResources().getConfiguration().orientation;
        //判断设备方向并旋转
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 当设备处于横屏显示时主动竖屏
            req.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 当设备处于竖屏显示时主动横屏
            req.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        callback.onSuccess(new JSONObject());
    }

    /**
     * Resets by locking to portrait rather than clearing the lock, so the screen stays portrait
     * after this call.
     */
    private void resetOrientation(BridgeRequest req, WebCallback callback) {
        req.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        callback.onSuccess(new JSONObject());
    }
}
