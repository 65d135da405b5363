/*
 * Answers the current-user bridge call with the signed-in user's name, uid and avatar.
 * fetchCurrentUser builds a staff detail query keyed on the session's user id and sends it to the
 * StaffApi service. The reply comes back through SignCallback, where handleStaff fills the result
 * object and handleError passes the error message on.
 */
package com.alibaba.taurus.lightapp.doc.dingtalk.jsapi;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.internal.UserApi;
import com.alibaba.taurus.lightapp.doc_interface.bean.JsonWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.ApiError;
import taurus.DetailQuery;
import taurus.FileService;
import taurus.JsApiError;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.StaffApi;
import taurus.TaurusSdk;
import taurus.TinyJsCallback;
import taurus.TinyJsResponder;

public class TaurusInternalUser extends UserApi {
    @Override
    @PluginAction(async = false)
    public ActionResponse getCurrentUserInfo(ActionRequest request){
        fetchCurrentUser(new TinyJsResponder(this,request));
        return ActionResponse.furtherResponse();
    }

    private void fetchCurrentUser(TinyJsCallback callback) {
        // Created once per call and filled only in handleStaff, after the query returns.
        final JSONObject result = new JSONObject();
        StaffApi staffApi = TaurusSdk.getService(StaffApi.class);
        DetailQuery detailQuery = new DetailQuery.DetailBuilder().setName(SessionManager.getInstance().getUserId()).setEnabled(false).setPageSize(4096).build();
        if(staffApi != null) {
            staffApi.queryStaffDetail(detailQuery, new SignCallback() {
                @Override
                public void onError(Object error) {
                    // The raw error and result are cast to ApiError and Staff before being
                    // handled.
                    handleError((ApiError) error);
                }

                @Override
                public void onSuccess(Object result) {
                    handleStaff((Staff) result);
                }

                public void handleError(ApiError error) {
                    callback.onError(new JsApiError("3",error.getErrorMsg()));
                }

                public void handleStaff(Staff staff) {
                    try {
                        String name = staff.getName();
                        // A null name becomes an empty string, and uid is taken from the session,
                        // not from the staff record.
                        result.put("name", name == null ? "" : name);
                        result.put("uid", SessionManager.getInstance().getUserId());
                        FileService fileService = TaurusSdk.getService(FileService.class);
                        // The avatar is normalized through FileService only when that service
                        // exists and the staff record has an account id; otherwise an empty string
                        // is sent.
                        if (fileService != null && staff.getAccountId() != null) {
                            String avatarUrl = fileService.normalizeUrl(staff.getAvatar());
                            result.put("avatar", avatarUrl);
                        } else {
                            result.put("avatar", "");
                        }
                        callback.onSuccess(new JsonWrapper(result));
                    } catch (JSONException e) {
                        // A JSONException from put is reported with its message instead of a
                        // partial result.
                        e.printStackTrace();
                        callback.onError(new JsApiError("3", e.getMessage()));
                    }
                }
            });
        }
    }
}
