/*
 * Serves three account-related JS API actions to web pages: an auth code, the logged-in staff
 * profile and the current session's account identifiers. process routes each action name to a
 * private fetch method, and every fetch method answers through the supplied WebCallback with a
 * JSONObject or an error. The auth code and the staff profile come from asynchronous SDK services,
 * and their SignCallback forwards results and errors to the WebCallback. The account identifiers
 * are read synchronously from SessionManager.
 */
package com.alibaba.taurus.web.core.open.jsapi.auth;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.account.AccountService;
import com.alibaba.dinggov.bundle.account.model.AuthCode;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taurus.ApiError;
import taurus.BridgeRequest;
import taurus.JsApiHandler2;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.StaffApi;
import taurus.TaurusSdk;
import taurus.WebCallback;

/**
 * js API实现
 */
public class AuthServiceImpl implements JsApiHandler2 {

    @Override
    public List<String> getApiNameList() {
        // A new list is built on every call, so a caller may change it without affecting later
        // calls; it holds exactly the three names that process handles.
        List<String> apiNameList = new ArrayList<>();
        apiNameList.add("getAuthCode");
        apiNameList.add("getLoginUser");
        apiNameList.add("getAccount");
        return apiNameList;
    }

    @Override
    public boolean process(String actionName, BridgeRequest request, WebCallback callback) {
        // An empty or null name is rejected before the switch, which would throw on a null String;
        // any name not listed below also ends with false.
        if (TextUtils.isEmpty(actionName)) {
            return false;
        }
        switch (actionName) {
            case "getAuthCode":
                fetchAuthCode(request, callback);
                return true;
            case "getLoginUser":
                fetchLoginUser(request, callback);
                return true;
            case "getAccount":
                fetchAccount(request, callback);
                return true;
            default:
                break;
        }

        return false;
    }


    private void fetchAuthCode(BridgeRequest request, final WebCallback callback) {
        String corpId = request.getParams().getString("corpId");
        // The auth code is requested for the realm id held by the session manager, and the reply
        // arrives later through the SignCallback.
        String realmId = SessionManager.getInstance().getRealmId();
        TaurusSdk.getService(AccountService.class).fetchAuthCode(realmId, new SignCallback<AuthCode>(){

            @Override
            public void onSuccess(AuthCode authCode) {
                handleAuthCode(authCode);
            }

            @Override
            public void onError(ApiError apiError) {
                handleError(apiError);
            }

            public void handleError(ApiError apiError) {
                callback.onError(apiError.errorCode, apiError.errorMsg);
            }

            public void handleAuthCode(AuthCode authCode) {
                JSONObject object = new JSONObject();
                // The reply carries only code and expiresIn, e.g. {"code":"abc","expiresIn":7200};
                // service errors are forwarded with their own errorCode and errorMsg.
                object.put("code", authCode.code);
                object.put("expiresIn", authCode.expiresIn);
                callback.onSuccess(object);
            }
        });
    }

    private void fetchLoginUser(BridgeRequest request, final WebCallback callback) {

        TaurusSdk.getService(StaffApi.class).getStaffByFlags(true, true, new SignCallback<Staff>() {
            @Override
            public void onSuccess(Staff staff) {
                handleStaff(staff);
            }

            @Override
            public void onError(ApiError apiError) {
                handleError(apiError);
            }

            public void handleError(ApiError apiError) {
                callback.onError(apiError.errorCode, apiError.errorMsg);
            }

            public void handleStaff(Staff staff) {
                JSONObject object = new JSONObject();
                object.put("name", staff.getName());
                object.put("avatarMediaId", staff.getAvatar());
                // mainOrg is added only when both the main job and its unit org exist, so a staff
                // member without a main job yields name, avatarMediaId and accountId only.
                if (staff.getMainJob() != null && staff.getMainJob().getUnitOrg() != null) {
                    object.put("mainOrg", staff.getMainJob().getUnitOrg().name);
                }
                object.put("accountId", staff.getAccountId());
                callback.onSuccess(object);
            }
        });
    }

    private void fetchAccount(BridgeRequest request, final WebCallback callback) {
        // No service call is made: the values come straight from the current session, and the
        // callback fires before the method returns.
        UserInfo userInfo = SessionManager.getInstance().getCurrentUser();
        String accountId = userInfo.accountId;
        String employeeId = userInfo.employeeCode;
        String tenantId = SessionManager.getInstance().getRealmId();

        JSONObject object = new JSONObject();
        object.put("accountId", accountId);
        object.put("employeeCode", employeeId);
        // tenantId is the session's realm id, the same value fetchAuthCode sends, and employeeCode
        // is taken from UserInfo.employeeCode.
        object.put("tenantId", tenantId);

        callback.onSuccess(object);
    }

    /**
     * Serializable holder for an account id, an employee code and a tenant id, all set once
     * through the constructor.
     */
    static class WebInternalAccount implements Serializable {
        String accountId;
        String employeeCode;
        String tenantId;

        public WebInternalAccount(String accountId, String employeeCode, String tenantId) {
            this.accountId = accountId;
            this.employeeCode = employeeCode;
            this.tenantId = tenantId;
        }
    }
}
