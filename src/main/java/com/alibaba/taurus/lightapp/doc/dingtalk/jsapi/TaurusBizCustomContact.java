/*
 * Lets a page pick people from a caller-supplied list of user ids, singly or several at once. The
 * plugin actions and the bridge's process method both set or read a "multiple" flag and call
 * chooseContacts, which copies the users, selectedUsers and disabledUsers arrays into string lists
 * and launches the contact selector. The selection arrives later in onContactsSelected, which
 * answers the same callback with a JSON array of name, avatar and employee id.
 */
package com.alibaba.taurus.lightapp.doc.dingtalk.jsapi;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.biz.CustomContact;
import com.alibaba.taurus.contactselect.ContactSelectLauncher;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.v2.ContactSelectNewModel;
import com.alibaba.taurus.lightapp.doc_interface.bean.JsonWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.BridgeRequest;
import taurus.FileService;
import taurus.JsApiError;
import taurus.JsApiHandler2;
import taurus.JsCallbackWrapper;
import taurus.SelectFinishHandler;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.TinyJsCallback;
import taurus.TinyJsResponder;
import taurus.WebCallback;

public class TaurusBizCustomContact extends CustomContact implements JsApiHandler2 {

  private String defaultTitle = "";

  @Override
  @PluginAction(async = true)
  public ActionResponse choose(ActionRequest actionRequest) {
    // For this plugin action, single or multiple selection comes from the "multiple" arg, which
    // defaults to false. multipleChoose and process() set it from the API name instead.
    try {
      chooseContacts(actionRequest.args, new TinyJsResponder(this, actionRequest));
      return ActionResponse.furtherResponse();
    } catch (Exception e) {
      e.printStackTrace();
      return new ActionResponse(ActionResponse.Status.ERROR, e.getMessage());
    }
  }

  @Override
  @PluginAction(async = true)
  public ActionResponse multipleChoose(ActionRequest actionRequest) {
    try {
      // Overwrites any caller-supplied "multiple" with true; a null args object throws here and is
      // returned as an ERROR response with the exception message.
      actionRequest.args.put("multiple", true);
      chooseContacts(actionRequest.args, new TinyJsResponder(this, actionRequest));
      return ActionResponse.furtherResponse();
    } catch (Exception e) {
      e.printStackTrace();
      return new ActionResponse(ActionResponse.Status.ERROR, e.getMessage());
    }
  }

  private void chooseContacts(JSONObject args, TinyJsCallback jsBridgeResponder) {
    try {
      ArrayList<String> users = new ArrayList<String>();
      ArrayList<String> select_requiredStaffList = new ArrayList<String>();
      ArrayList<String> select_disableStaffList = new ArrayList<String>();

      // The title becomes the selector's tag code, and max defaults to 0 when absent.
      String title = args.optString("title");
      boolean isShowCompanyName = args.optBoolean("isShowCompanyName");

      JSONArray usersArray = args.optJSONArray("users");
      JSONArray selectedUsersArray = args.optJSONArray("selectedUsers");
      JSONArray disabledUsersArray = args.optJSONArray("disabledUsers");

      int max = args.optInt("max", 0);
      boolean multiple = args.optBoolean("multiple");

      // At least one candidate user is required; otherwise error -1 is reported and nothing is
      // launched.
      if (usersArray == null || usersArray.length() <= 0) {
        jsBridgeResponder.onError(new JsApiError("-1", "param is null"));
        return;
      }

      if (selectedUsersArray != null && selectedUsersArray.length() > 0) {
        for (int idx = 0; idx < selectedUsersArray.length(); idx++) {
          // String.valueOf makes numeric ids usable too, e.g. 123 becomes "123".
          select_requiredStaffList.add(String.valueOf(selectedUsersArray.get(idx)));
        }
      }
      if (disabledUsersArray != null && disabledUsersArray.length() > 0) {
        for (int idx = 0; idx < disabledUsersArray.length(); idx++) {
          select_disableStaffList.add(String.valueOf(disabledUsersArray.get(idx)));
        }
      }
      for (int idx = 0; idx < usersArray.length(); idx++) {
        users.add(String.valueOf(usersArray.get(idx)));
      }
      ContactSelectLauncher.Builder builder = new ContactSelectLauncher.Builder();
      // Ids are passed in and returned as employee codes, so the page works in its own employee
      // ids throughout; selectedUsers become required entries and disabledUsers disabled ones.
      builder
          .setTagCode(title)
          .setMaxSelectCount(max)
          .setCustomUidList(users)
          .setRequiredStaffList(select_requiredStaffList)
          .setDisableStaffList(select_disableStaffList)
          .setSupportMultiChoose(multiple)
          .setInputEmployeeCode(true)
          .setOutputEmployeeCode(true)
          .setSelectType(16)
          .setSelectListener((SelectFinishHandler) model-> onContactsSelected(jsBridgeResponder, model));
      builder
          .build()
          .launch(TaurusManager.getApplication());
    } catch (JSONException e) {
      e.printStackTrace();
      // Reading an array element can throw JSONException; that is reported as error 2 and the
      // selector is not launched.
      jsBridgeResponder.onError(new JsApiError("2", e.getMessage()));
    }
  }

  /**
   * Fills the callback only when at least one contact was chosen; a null or empty selection
   * produces no callback at all. Always returns false.
   */
  private static boolean onContactsSelected(TinyJsCallback jsBridgeResponder,
      ContactSelectNewModel model) {
    List<ContactSelectModel.ContactSelectObject> contactSelectObjects = model.getContactObjects();
    if (contactSelectObjects != null && contactSelectObjects.size() > 0) {
      JSONArray jsonArray = new JSONArray();
      for (ContactSelectModel.ContactSelectObject object : contactSelectObjects) {
        JSONObject jsonObject = new JSONObject();
        try {
          jsonObject.put("name", object.getName());
          FileService fileService = TaurusSdk.getService(FileService.class);
          // Each avatar is passed through the FileService's normalizeUrl before it is returned.
          jsonObject.put("avatar", fileService.normalizeUrl(object.getAvatar()));
          jsonObject.put("emplId", object.getEmployeeCode());
          jsonArray.put(jsonObject);
        } catch (JSONException e) {
          // A contact whose fields fail to serialise is skipped, and the rest are still returned.
          e.printStackTrace();
        }
      }
      jsBridgeResponder.onSuccess(new JsonWrapper(jsonArray));
    }
    return false;
  }

  @Override
  public List<String> getApiNameList() {
    List<String> apiNameList = new ArrayList<>();
    apiNameList.add("biz.customContact.choose");
    apiNameList.add("biz.customContact.multipleChoose");
    return apiNameList;
  }

  @Override
  public boolean process(String apiName, BridgeRequest bridgeRequest, WebCallback webCallback) {
    if (TextUtils.isEmpty(apiName)) {
      return false;
    } else{
      switch (apiName) {
        case "biz.customContact.choose":
          try {
            // The flag is written into the request's own params before they are reserialised into
            // org.json, so the API name overrides any "multiple" value the page sent.
            bridgeRequest.getParams().put("multiple", false);
            com.alibaba.fastjson.JSONObject params = bridgeRequest.getParams();
            JSONObject jsonObject = new JSONObject(params.toJSONString());
            chooseContacts(jsonObject, new JsCallbackWrapper(webCallback));
          } catch (JSONException e) {
            e.printStackTrace();
          }
          return true;
        case "biz.customContact.multipleChoose":
          try {
            bridgeRequest.getParams().put("multiple", true);
            com.alibaba.fastjson.JSONObject params = bridgeRequest.getParams();
            JSONObject jsonObject = new JSONObject(params.toJSONString());
            chooseContacts(jsonObject, new JsCallbackWrapper(webCallback));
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
