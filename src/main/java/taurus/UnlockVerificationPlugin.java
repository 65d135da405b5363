/*
 * Handles unlockWithSecurityVerification by running the AuthFlow service's verification on the
 * request's activity and mapping its outcome onto the web callback.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

public class UnlockVerificationPlugin implements JsApiHandler2 {

    @Override
    public List<String> getApiNameList() {
        return Arrays.asList("unlockWithSecurityVerification");
    }

    @Override
    public boolean process(String apiName, BridgeRequest request, WebCallback callback) {
        if ("unlockWithSecurityVerification".equals(apiName)) {
            unlock(request, callback);
            return true;
        }
        return false;
    }

    private void unlock(BridgeRequest request, WebCallback callback) {
        // Without a callback nothing happens, although process has already counted the call as
        // handled.
        if (callback == null) {
            return;
        }

        if (request.getActivity() == null) {
            callback.onFail("3");
            return;
        }

        AuthFlow authFlow = TaurusSdk.getService(AuthFlow.class);
        if (authFlow == null) {
            callback.onFail("-1");
            return;
        }

        // Failure maps to code -1, success to a null result, and error to code 24 with verifyFail;
        // the verifier's own codes and messages are not passed on.
        authFlow.verify(request.getActivity(), new AuthResultCallback() {
            @Override
            public void onFailure(int i, String s) {
                callback.onFail("-1");
            }

            @Override
            public void onSuccess(String s) {
                callback.onSuccess((JSONObject) null);
            }

            @Override
            public void onError(int i, String s, String s1) {
                callback.onError("24", "verifyFail");
            }
        });
    }
}
