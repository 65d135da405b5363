/*
 * Answers "biz.user.get" from both the plugin action get and the bridge process path; the two
 * differ only in the callback adapter, TinyJsResponder or JsCallbackWrapper. fetchUserInfo asks
 * UserProfileRepository for the session's user. When the query succeeds, it maps the UserBean to
 * JSON with nick, corpId, emplId, orgUserName, nickName and avatar, writing "" for any missing
 * value. A missing repository, a query error, or a JSON failure is each reported as code "3".
 */
package com.alibaba.taurus.lightapp.doc.dingtalk.jsapi;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.biz.User;
import com.alibaba.taurus.lightapp.doc_interface.bean.JsonWrapper;
import com.alibaba.taurus.user.interfaze.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.ApiError;
import taurus.BridgeRequest;
import taurus.FileService;
import taurus.JsApiError;
import taurus.JsApiHandler2;
import taurus.JsCallbackWrapper;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.TaurusSdk;
import taurus.TinyJsCallback;
import taurus.TinyJsResponder;
import taurus.UserProfileRepository;
import taurus.UserQuery;
import taurus.WebCallback;

public class TaurusBizUser extends User implements JsApiHandler2 {
    @Override
    @PluginAction(async = false)
    public ActionResponse get(ActionRequest request) {
        // The user info arrives asynchronously through the responder, so furtherResponse defers
        // the plugin reply.
        this.fetchUserInfo(new TinyJsResponder(this, request));
        return ActionResponse.furtherResponse();
    }

    private void fetchUserInfo(TinyJsCallback callback) {
        // A new object is made for each fetch and filled only inside the success callback, so
        // concurrent requests do not share state.
        final JSONObject jsUserInfo = new JSONObject();
        final UserProfileRepository repository = TaurusSdk.getService(UserProfileRepository.class);
        // The query targets the user id held by SessionManager.
        UserQuery query = new UserQuery.UserQueryBuilder().extra(SessionManager.getInstance().getUserId()).flags(4096).build();
        // If the repository service is absent, the error goes out at once and no query is made.
        if (repository != null) {
            repository.queryUser(query, new SignCallback<UserBean>() {
                @Override
                public void onError(ApiError error) {
                    replyError(error);
                }

                @Override
                public void onSuccess(UserBean user) {
                    replyUser(user);
                }

                public void replyError(ApiError error) {
                    callback.onError(new JsApiError("3", error.getErrorMsg()));
                }

                public void replyUser(UserBean user) {
                    try {
                        // A null name object and a null value both give "", so nick, orgUserName
                        // and nickName always carry the same non-null string.
                        String username = user.name != null ? user.name.value : "";
                        jsUserInfo.put("nick", username != null ? username : "");
                        jsUserInfo.put("corpId", user.vieweeTenantId != null ? user.vieweeTenantId : "");
                        jsUserInfo.put("emplId", user.vieweeEmployeeCode != null ? user.vieweeEmployeeCode : "");
                        jsUserInfo.put("orgUserName", username != null ? username : "");
                        jsUserInfo.put("nickName", username != null ? username : "");
                        FileService fileService = TaurusSdk.getService(FileService.class);
                        if (user.avatar != null) {
                            // Sensitive or empty avatars are sent as "" rather than omitted, so the avatar key is
                            // always present in a successful reply.
                            boolean sensitive = user.avatar.sensitive;
                            if (!sensitive && !TextUtils.isEmpty(user.avatar.value)) {
                                // A null result from normalizeUrl is replaced with "", keeping the
                                // avatar value a string.
                                String avatarUrl = fileService.normalizeUrl(user.avatar.value);
                                if (avatarUrl == null) {
                                    avatarUrl = "";
                                }
                                jsUserInfo.put("avatar", avatarUrl);
                            } else {
                                jsUserInfo.put("avatar", "");
                            }
                        } else {
                            jsUserInfo.put("avatar", "");
                        }
                        callback.onSuccess(new JsonWrapper(jsUserInfo));
                    } catch (JSONException e) {
                        // A JSONException is reported as code "3" with its message, and no partial
                        // user object is sent.
                        e.printStackTrace();
                        callback.onError(new JsApiError("3", e.getMessage()));
                    }
                }
            });
        } else {
            callback.onError(new JsApiError("3", "user profile service unavailable"));
        }
    }

    @Override
    public List<String> getApiNameList() {
        List<String> apiNames = new ArrayList<>();
        apiNames.add("biz.user.get");
        return apiNames;
    }

    @Override
    public boolean process(String apiName, BridgeRequest bridgeRequest, WebCallback jsCallback) {
        int action = -1;
        if (TextUtils.isEmpty(apiName)) {
            return false;
        } else {
            switch (apiName) {
                case "biz.user.get":
                    action = 0;
                    break;
            }

            switch (action) {
                case 0:
                    // JsCallbackWrapper adapts the bridge's WebCallback to the TinyJsCallback that
                    // fetchUserInfo expects.
                    fetchUserInfo(new JsCallbackWrapper(jsCallback));
                    return true;
            }
            return false;
        }
    }
}
