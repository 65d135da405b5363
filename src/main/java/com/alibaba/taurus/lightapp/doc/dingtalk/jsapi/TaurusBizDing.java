/*
 * Sends a ding for the biz.ding.post and biz.ding.create JS APIs, which are handled the same way,
 * from either a plugin action or the bridge's process method. dispatchDing looks at userIdType:
 * when it is empty, "uid" or any value other than "staffid", the args go straight to DingService.
 * For "staffid", the users are first converted to account ids through DocIdConverter, and the ding
 * is sent from its async callback.
 */
package com.alibaba.taurus.lightapp.doc.dingtalk.jsapi;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.biz.Ding;
import com.alibaba.taurus.im.base.DingService;
import com.alibaba.taurus.lightapp.doc.been.UserEmployeeAccountIds;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.BridgeRequest;
import taurus.DocIdConverter;
import taurus.JsApiError;
import taurus.JsApiHandler2;
import taurus.JsCallbackWrapper;
import taurus.TaurusSdk;
import taurus.TinyJsCallback;
import taurus.TinyJsResponder;
import taurus.WebCallback;

public class TaurusBizDing extends Ding implements JsApiHandler2 {

  private static final String logTag = TaurusBizDing.class.getSimpleName();

  @Override
  @PluginAction(async = true)
  public ActionResponse post(ActionRequest actionRequest) {
    // Missing args are answered synchronously with error 2, and no ding is sent.
    if (actionRequest == null || actionRequest.args == null) {
      return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "No params"));
    }
    dispatchDing(getContext(), actionRequest.args, new TinyJsResponder(this, actionRequest));
    return ActionResponse.furtherResponse();
  }

  @Override
  @PluginAction(async = true)
  public ActionResponse create(ActionRequest actionRequest) {
    if (actionRequest == null || actionRequest.args == null) {
      return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "No params"));
    }
    dispatchDing(getContext(), actionRequest.args, new TinyJsResponder(this, actionRequest));
    return ActionResponse.furtherResponse();
  }

  private void dispatchDing(Context context, JSONObject jsonObject,
        TinyJsCallback jsCallback) {
    try {
      String userIdType = jsonObject.optString("userIdType");
      if (TextUtils.isEmpty(userIdType) || "uid".equals(userIdType)) {
        //request userIdType uid
        callDingService(context, jsonObject, jsCallback);
      } else if ("staffid".equals(userIdType)) {
        //request userIdType staffid
        ArrayList<String> userIdList = (ArrayList<String>) JSON
            .parseArray(jsonObject.optString("users"), String.class);
        // A missing or empty users list is not converted and is sent as is.
        if (userIdList == null || userIdList.size() == 0) {
          callDingService(context, jsonObject, jsCallback);
          return;
        }

        // The ding is sent inside this callback, after the conversion has finished, so every
        // branch ends in exactly one callDingService call.
        DocIdConverter.Companion.fetchUidsByStaffIds(userIdList, new DocIdConverter.StaffUidCallback() {
          @Override
          public void onSuccess(ArrayList<UserEmployeeAccountIds> result) {
            try {
              if (result != null && result.size() > 0) {
                List<String> list = new ArrayList();

                for (int i = 0; i < result.size(); i++) {
                  // Each result's accountId becomes a string; the list is stored back under
                  // "users" as a JSON string, e.g. ids 11 and 12 give "[\"11\",\"12\"]". This
                  // matches the input, which was also read as a string.
                  list.add(String.valueOf(result.get(i).accountId));
                }

                Gson gson = new Gson();
                String s = gson.toJson(list);
                jsonObject.put("users", s);

              }
              // An empty result leaves the original staff ids in "users" and still sends the ding.
              callDingService(context, jsonObject, jsCallback);
            } catch (Exception e) {
              e.printStackTrace();
              // The error is reported to the page, and the ding is then still sent, so the
              // callback may be answered twice.
              jsCallback.onError(new JsApiError("-1", e.getMessage()));
              callDingService(context, jsonObject, jsCallback);
            }
          }

          @Override
          public void onError(String errCode, String errMsg) {
            jsCallback.onError(new JsApiError(errCode, errMsg));
            // A failed conversion is reported to the page, and the ding is then sent with the
            // unconverted staff ids.
            callDingService(context, jsonObject, jsCallback);
          }
        });
      } else {
        //request userIdType other
        callDingService(context, jsonObject, jsCallback);
      }
    } catch (Exception e) {
      e.printStackTrace();
      // Reached when parsing users fails before any send, so in this case no ding is sent.
      jsCallback.onError(new JsApiError("-1", e.getMessage()));
    }
  }

  private void callDingService(Context context, JSONObject jsonObject, TinyJsCallback jsCallback) {
    DingService dingService = TaurusSdk.getService(DingService.class);
    // When DingService is available, it receives the callback and answers the page itself;
    // otherwise error -1 is reported here.
    if (dingService != null) {
      dingService.sendDingFromJson(context, jsonObject, jsCallback, 1);
    } else {
      jsCallback.onError(new JsApiError("-1", "DingService is null"));
    }
  }

  @Override
  public List<String> getApiNameList() {
    List<String> apiNameList = new ArrayList<>();
    apiNameList.add("biz.ding.post");
    apiNameList.add("biz.ding.create");
    return apiNameList;
  }

  @Override
  public boolean process(String apiName, BridgeRequest bridgeRequest, WebCallback webCallback) {
    if (TextUtils.isEmpty(apiName)) {
      return false;
    } else {
      switch (apiName) {
        case "biz.ding.post":
        case "biz.ding.create":
          try {
            // Both API names share one path; a parse failure is only printed, so the page gets no
            // answer, but the name still counts as handled.
            JSONObject jsonObject = new JSONObject(bridgeRequest.getParams().toJSONString());
            dispatchDing(bridgeRequest.getActivity(), jsonObject, new JsCallbackWrapper(webCallback));
          } catch (JSONException e) {
            e.printStackTrace();
          }
          return true;
        default:
          return false;
      }
    }
  }
}
