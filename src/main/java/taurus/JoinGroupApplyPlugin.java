/*
 * Handles the showJoinGroupApply bridge call by opening a native applicant page with the request's
 * details, then reporting that page's outcome to the web callback. showJoinGroupApply checks the
 * parameters, registers a result listener with H5ActivityResultManager, and navigates with request
 * code 10002. handleActivityResult later turns the returned result code into a failure, a refusal
 * with its reason, or an agreement.
 */
package taurus;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.activity.OnH5ActivityResult;

import java.util.ArrayList;
import java.util.List;

public class JoinGroupApplyPlugin implements JsApiHandler2 {

    @Override
    public List<String> getApiNameList() {
        List<String> apiNames = new ArrayList<>();
        apiNames.add("showJoinGroupApply");
        return apiNames;
    }

    @Override
    public boolean process(String apiName, BridgeRequest request, WebCallback callback) {

        // Returning false tells the caller the call was not handled. Once the name matches, true
        // is returned even when the call fails, because the failure goes through the callback.
        if (TextUtils.isEmpty(apiName) || request == null || callback == null) return false;

        switch (apiName) {
            case "showJoinGroupApply":
                return showJoinGroupApply(request, callback);

        }
        return false;
    }


    /**
     * Each call replaces this listener with one bound to the latest callback.
     */
    private OnH5ActivityResult activityResult;

    private boolean showJoinGroupApply(BridgeRequest request, WebCallback callback) {

        if (request.getParams() == null) {

            callback.onFail("2");
            return true;
        }

        String uid = request.getParams().getString("applicantUid");
        String applytenantId = request.getParams().getString("applicantTenantId");
        String applyReason = request.getParams().getString("applicantReason");
        String applierName = request.getParams().getString("groupName");
        String applyState = request.getParams().getString("applyState");
        // 确保参数
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(applytenantId) || TextUtils.isEmpty(applyReason) || TextUtils.isEmpty(applierName)) {
            callback.onFail("2");
            return true;
        }

        // The lambda captures this call's callback, so the page result is reported to the web page
        // that asked for it.
        activityResult = (requestCode, resultCode, intent) -> handleActivityResult(callback, requestCode, resultCode, intent);
        H5ActivityResultManager.getInstance().put(activityResult);

        Router.getInstance().build("/user/applicant_group_page.html")
                .withString("applicant_uid", uid)
                .withString("applicant_name", applierName)
                .withString("applicant_reason", applyReason)
                .withString("applicant_tenantId", applytenantId)
                .withString("applicant_state", applyState)
                .navigation(request.getActivity(), 10002);
        return true;
    }


    /**
     * Results with any other request code are ignored. Code -1 reports failure "-1". Code 1
     * reports refuse, with the reply text taken from key_refuse_reason, or an empty string if
     * there is none. Code 2 reports agree, and any other code sends nothing.
     */
    private static void handleActivityResult(WebCallback callback, int requestCode, int resultCode, Intent intent) {
        if (requestCode != 10002 || callback == null) {
            return;
        }
        if (resultCode == -1) {
            callback.onFail("-1");
        } else if (resultCode == 1) {
            String refuseReason = null;
            if (intent != null) {
                refuseReason = intent.getStringExtra("key_refuse_reason");
            }
            if (refuseReason == null) {
                refuseReason = "";
            }
            JSONObject result = new JSONObject();
            result.put("reply", refuseReason);
            result.put("applyResult", "refuse");
            callback.onSuccess(result);
        } else if (resultCode == 2) {
            JSONObject result = new JSONObject();
            result.put("applyResult", "agree");
            callback.onSuccess(result);
        }
    }


}
