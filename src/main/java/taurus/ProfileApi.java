/*
 * A bridge handler for one API name. process returns false for any other name, so the bridge can
 * try another handler, and returns true once it has answered the call, by success or by failure.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * openUserProfile: opens the profile page of the user with the given uid.
 */
public class ProfileApi implements JsApiHandler2 {

    @Override
    public List<String> getApiNameList() {
        return Collections.singletonList("openUserProfile");
    }

    @Override
    public boolean process(String name, BridgeRequest request, WebCallback callback) {
        if (!"openUserProfile".equals(name)) {
            return false;
        }
        Activity activity = request.getActivity();
        JSONObject params = request.getParams();
        // A missing params object or a missing uid key gives 0, which the check below rejects, as
        // it does negative ids.
        long uid = params == null ? 0 : params.getLongValue("uid");
        if (activity == null || uid <= 0) {
            callback.onFail("2");
            return true;
        }
        ContactInterface.getInterfaceImpl().navToUserProfile(activity, uid);
        callback.onSuccess(new JSONObject());
        return true;
    }
}
