/*
 * Opens the group-member picker from a web call and returns the chosen ids. process routes the
 * single API name to openGroupContactSelect. That method validates the max count, packs the preset
 * and disabled id lists into a Bundle, registers an activity-result listener and navigates with
 * request code 10003. onGroupContactResult then answers the callback from that result.
 */
package taurus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.activity.OnH5ActivityResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GroupContactSelectApi implements JsApiHandler2 {

    /**
     * Holds the listener registered on the latest call.
     */
    private OnH5ActivityResult resultListener;

    @Override
    public List<String> getApiNameList() {
        List<String> apiList = new ArrayList<>();
        apiList.add("chooseSelectGroupContact");
        return apiList;
    }

    @Override
    public boolean process(String event, BridgeRequest request, WebCallback callback) {
        if (TextUtils.isEmpty(event) || request == null || callback == null) {
            return false;
        }
        switch (event) {
            case "chooseSelectGroupContact":
                return openGroupContactSelect(request, callback);
            default:
                return false;
        }
    }

    /**
     * A missing params object, or a max count that is absent or not an integer, is answered with
     * onFail("2"), and the method returns true.
     */
    private boolean openGroupContactSelect(BridgeRequest request, WebCallback callback) {
        if (request.getParams() == null) {
            callback.onFail("2");
            return true;
        }
        String selectMaxCountGroupContact = request.getParams().getString("selectMaxCountGroupContact");
        int selectMaxCount;
        try {
            selectMaxCount = Integer.parseInt(selectMaxCountGroupContact);
        } catch (NumberFormatException e) {
            callback.onFail("2");
            return true;
        }
        String cId = request.getParams().getString("cId");
        JSONArray selectUserList = request.getParams().getJSONArray("selectUserList");
        JSONArray disabledUserList = request.getParams().getJSONArray("disableUserList");
        // Absent id arrays stay empty lists; toJavaList results are cast to ArrayList for the
        // Bundle.
        List<String> myMultiChoose = new ArrayList<>();
        if (selectUserList != null) {
            myMultiChoose = selectUserList.toJavaList(String.class);
        }
        List<String> myMultiChooseDisabledId = new ArrayList<>();
        if (disabledUserList != null) {
            myMultiChooseDisabledId = disabledUserList.toJavaList(String.class);
        }
        // The listener is registered before navigation so the result has somewhere to go.
        resultListener = (requestCode, resultCode, data) -> onGroupContactResult(callback, requestCode, resultCode, data);
        H5ActivityResultManager.getInstance().put(resultListener);
        Bundle bundle = new Bundle();
        bundle.putBoolean("showLoadingDialog", false);
        bundle.putString("cId", cId);
        bundle.putInt("selectMaxCountGroupContact", selectMaxCount);
        bundle.putStringArrayList("mySelectContactId", (ArrayList<String>) myMultiChoose);
        bundle.putStringArrayList("myDisableContactId", (ArrayList<String>) myMultiChooseDisabledId);
        Router.getInstance().build("/contactselect/select_group_contacts_select.html")
                .with(bundle)
                .navigation(request.getActivity(), 10003);
        return true;
    }

    /**
     * Succeeds only for request code 10003 with result code 10005; anything else is answered with
     * onFail("-1"). With no data, the success carries an empty list. If data lacks the
     * mySelectContactResult extra, requireNonNull throws.
     */
    private static void onGroupContactResult(WebCallback callback, int requestCode, int resultCode, Intent data) {
        if (requestCode == 10003 && callback != null && resultCode == 10005) {
            List<String> mySelectContactIdResult = new ArrayList<>();
            if (data != null) {
                mySelectContactIdResult.clear();
                mySelectContactIdResult.addAll(Objects.requireNonNull(data.getStringArrayListExtra("mySelectContactResult")));
            }
            JSONObject resultData = new JSONObject();
            resultData.put("selectUserList", mySelectContactIdResult);
            callback.onSuccess(resultData);
        } else {
            callback.onFail("-1");
        }
    }
}
