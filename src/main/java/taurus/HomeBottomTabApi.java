/*
 * Handles the showHomeBottomTab bridge call by passing the boolean "show" parameter to the current
 * activity, which must implement OnBooleanChangeListener. process routes only that action name and
 * returns false for any other. showHomeBottomTab reports errors through the callback and still
 * returns true. The requested value is also stored in a static flag shared by all instances.
 */
package taurus;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

public class HomeBottomTabApi implements JsApiHandler2 {
    /**
     * Static, so the last value set by any instance lasts as long as the class is loaded; it
     * starts as true.
     */
    private static boolean homeBottomTabVisible = true;

    @Override
    public List<String> getApiNameList() {
        return Arrays.asList("showHomeBottomTab");
    }

    @Override
    public boolean process(String actionName, BridgeRequest request, WebCallback callback) {
        if ("showHomeBottomTab".equals(actionName)) {
            return showHomeBottomTab(request, callback);
        }
        return false;
    }

    private boolean showHomeBottomTab(BridgeRequest request, WebCallback callback) {
        Activity activity = request.getActivity();
        // Checked before the params are read: a missing activity, or one that does not implement
        // the listener, gets error code "4", and true still marks the call as handled.
        if (activity == null || !(activity instanceof OnBooleanChangeListener)) {
            callback.onError("4", TaurusManager.getApplication().getString(ResourceIds11.StringIds.js_api_response_illegal_invoke));
            return true;
        }

        JSONObject params = request.getParams();
        if (params == null) {
            callback.onError("2", request.getActivity().getResources().getString(ResourceIds11.StringIds.js_api_response_params_invalid));
            return true;
        }

        // fastjson's getBooleanValue gives false when "show" is absent, so an empty params object
        // hides the tab.
        boolean show = params.getBooleanValue("show");
        setHomeBottomTabVisible(show);

        ((OnBooleanChangeListener) activity).onChanged(show);
        callback.onSuccess((JSONObject) null);

        return true;
    }

    private void setHomeBottomTabVisible(boolean visible) {
        HomeBottomTabApi.homeBottomTabVisible = visible;
    }
}
