/*
 * Opens the contact picker for the internal complex-picker calls and turns the selection into a
 * JSON reply. The request arguments are parsed again with fastjson and their user and department
 * lists are copied into string lists. The picked and required entries together are then checked
 * against maxUsers before the launcher is built. The picker reports back through a
 * SelectFinishHandler, whose result is packed into users, departments and a selected count and
 * sent through the TinyJsResponder. An argument error ends the call with code 3 and no picker.
 */
package com.alibaba.taurus.lightapp.doc.dingtalk.jsapi;

import android.content.Context;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.internal.Contact;
import com.alibaba.taurus.contactselect.ContactSelectLauncher;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.v2.ContactSelectNewModel;
import com.alibaba.taurus.lightapp.doc_interface.bean.JsonWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.FileService;
import taurus.JsApiError;
import taurus.SelectFinishHandler;
import taurus.TaurusLogger;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.TinyJsCallback;
import taurus.TinyJsResponder;

public class TaurusInternalContact extends Contact {
  private static final String TAG = "TaurusInternalContact";
  @Override
  @PluginAction(async = true)
  public ActionResponse internalComplexPicker(ActionRequest actionRequest) {
    // The plain picker passes true for both selection flags, while the WithUid variant passes
    // false for both.
    return this.pickContacts(true, true, actionRequest, false);
  }

  @Override
  @PluginAction(async = true)
  public ActionResponse internalComplexPickerWithUid(ActionRequest actionRequest) {
    return this.pickContacts(false, false, actionRequest, true);
  }

  /**
   * Returns a further response in every case; the picker result, or an argument error, goes out
   * through the responder.
   */
  private ActionResponse pickContacts(final boolean pickUser, final boolean pickDept,
                                      ActionRequest actionRequest, boolean isWithUId) {
    TinyJsCallback tinyJsCallback = new TinyJsResponder(this, actionRequest);
    parseAndPick(pickUser, pickDept, actionRequest.args, tinyJsCallback);
    return ActionResponse.furtherResponse();
  }

  private void parseAndPick(final boolean selectUser, final boolean selectDepartment,
                            JSONObject jsonObject, final TinyJsCallback tinyJsCallback) {
    try {
      // The org.json arguments are turned into text and parsed into a fastjson object so its typed
      // getters can be used; an absent boolean reads as false and an absent int as 0.
      com.alibaba.fastjson.JSONObject param = JSON.parseObject(jsonObject.toString());
      if (param == null) {
        tinyJsCallback.onError(new JsApiError("3", "param is null"));
        return;
      }
      // title, limitTips, labelId and appId are null when absent and reach the launcher unchanged.
      final String title = param.getString("title");
      final boolean multiple = param.getBooleanValue("multiple");
      final String limitTips = param.getString("limitTips");
      final String labelId = param.getString("labelId");
      final int maxUsers = param.getIntValue("maxUsers");
      JSONArray alreadySelectedUsers = param.getJSONArray("pickedUsers");
      JSONArray requiredUsers = param.getJSONArray("requiredUsers");
      JSONArray forbiddenUsers = param.getJSONArray("disabledUsers");
      JSONArray alreadySelectedDepartments = param.getJSONArray("pickedDepartments");
      JSONArray requiredDepartments = param.getJSONArray("requiredDepartments");
      JSONArray forbiddenDepartments = param.getJSONArray("disabledDepartments");
      // responseUserOnly is read as a nullable Boolean: when it is absent or false, showOrg is
      // true, and when it is true, showOrg is false.
      Boolean onlyNeedUserId = param.getBoolean("responseUserOnly");
      final String bizCode = param.getString("appId");

      boolean showOrg = onlyNeedUserId == null ? true : !onlyNeedUserId;
      final List<String> alreadySelectedUsersList;
      // An absent list becomes an empty one, so the size check below and the launcher always get
      // non-null lists.
      if (alreadySelectedUsers != null) {
        alreadySelectedUsersList = new ArrayList<>(alreadySelectedUsers.size());
        for (int i = 0; i < alreadySelectedUsers.size(); i++) {
          alreadySelectedUsersList.add(alreadySelectedUsers.getString(i));
        }
      } else {
        alreadySelectedUsersList = new ArrayList<>(0);
      }

      final List<String> forbiddenUsersList;
      if (forbiddenUsers != null) {
        forbiddenUsersList = new ArrayList<>(forbiddenUsers.size());
        for (int i = 0; i < forbiddenUsers.size(); i++) {
          forbiddenUsersList.add(forbiddenUsers.getString(i));
        }
      } else {
        forbiddenUsersList = new ArrayList<>(0);
      }

      final List<String> requiredUsersList;
      if (requiredUsers != null) {
        requiredUsersList = new ArrayList<>(requiredUsers.size());
        for (int i = 0; i < requiredUsers.size(); i++) {
          requiredUsersList.add(requiredUsers.get(i).toString());
        }
      } else {
        requiredUsersList = new ArrayList<>(0);
      }

      final List<String> alreadySelectedDepartmentsList;
      if (alreadySelectedDepartments != null) {
        alreadySelectedDepartmentsList = new ArrayList<>(alreadySelectedDepartments.size());
        for (int i = 0; i < alreadySelectedDepartments.size(); i++) {
          alreadySelectedDepartmentsList.add(alreadySelectedDepartments.getString(i));
        }
      } else {
        alreadySelectedDepartmentsList = new ArrayList<>(0);
      }

      final List<String> forbiddenDepartmentsList;
      if (forbiddenDepartments != null) {
        forbiddenDepartmentsList = new ArrayList<>(forbiddenDepartments.size());
        for (int i = 0; i < forbiddenDepartments.size(); i++) {
          forbiddenDepartmentsList.add(forbiddenDepartments.getString(i));
        }
      } else {
        forbiddenDepartmentsList = new ArrayList<>(0);
      }

      final List<String> requiredDepartmentsList;
      if (requiredDepartments != null) {
        requiredDepartmentsList = new ArrayList<>(requiredDepartments.size());
        for (int i = 0; i < requiredDepartments.size(); i++) {
          requiredDepartmentsList.add(requiredDepartments.get(i).toString());
        }
      } else {
        requiredDepartmentsList = new ArrayList<>(0);
      }

      // maxUsers must cover picked plus required users and departments; disabled entries are not
      // counted. For example, maxUsers 3 with 2 picked users and 2 required departments gives 4 >
      // 3 and is rejected. An absent maxUsers is 0, which counts as 1 here as in the picker.
      if ((maxUsers == 0 ? 1 : maxUsers) < alreadySelectedDepartmentsList.size() + alreadySelectedUsersList.size()
                     + requiredDepartmentsList.size() + requiredUsersList.size()) {
        tinyJsCallback.onError(new JsApiError("3", "params error"));
        return;
      }

      // A limit of 0 only gets this far with at most one entry picked or required, and is turned
      // into 1. The picker is launched with the application context.
      launchContactSelect(TaurusManager.getApplication(), maxUsers == 0 ? 1 : maxUsers, title, limitTips, requiredUsersList, alreadySelectedUsersList,
                          forbiddenUsersList, requiredDepartmentsList, alreadySelectedDepartmentsList, forbiddenDepartmentsList, multiple,
                          showOrg, labelId, bizCode, selectUser, selectDepartment, tinyJsCallback);
    } catch (Exception e) {
      // An exception while reading the arguments or launching the picker is logged and reported as
      // the same params error that a failed count check gives.
      TaurusLogger.error("TaurusInternalContact", TAG, "chooseContact : " + e.getMessage());
      tinyJsCallback.onError(new JsApiError("3", "params error"));
    }
  }

  private void launchContactSelect(Context ctx, int maxUsers, String title, String limitTips, List<String> requiredUsers, List<String> alreadySelectedUsers, List<String> forbiddenUsers,
                                   List<String> requiredDepartments, List<String> alreadySelectedDepartments, List<String> forbiddenDepartments, boolean asOne, boolean showOrg,
                                   String labelId, String router, boolean selectUser, boolean selectDepartment, final TinyJsCallback tinyJsCallback) {
    // The builder chain puts the required, picked and disabled lists into the launcher's staff
    // lists for users and its org lists for departments.
    ContactSelectLauncher.Builder builder = new ContactSelectLauncher.Builder();
    int type = !showOrg ? 2 : 3;
    // The outer instance is captured so that the listener can hand the selection to
    // onContactSelected.
    final TaurusInternalContact contact = TaurusInternalContact.this;
    // asOne carries the caller's multiple flag, and router carries appId as the biz code.
    // The launcher crosses two setters: setTagCode gives the page title, setSelectPageTitle the label code.
    builder.setMaxSelectCount(maxUsers).setSelectCountLimitTips(limitTips).setSelectType(type).setTagCode(title).setRequiredStaffList(requiredUsers).setSelectedStaffList(alreadySelectedUsers)
               .setDisableStaffList(forbiddenUsers).setRequiredOrgList(requiredDepartments).setSelectedOrgList(alreadySelectedDepartments)
               .setDisableOrgList(forbiddenDepartments).setSupportMultiChoose(asOne).setSelectVersion(2).setSelectScene("JSAPI").setSelectPageTitle(labelId).setInputEmployeeCode(selectUser)
               .setOutputEmployeeCode(selectDepartment).setAppId(router).setSelectListener(new SelectFinishHandler() {
      @Override
      public boolean onSelectFinish(ContactSelectNewModel selectModel) {
        return contact.onContactSelected(tinyJsCallback, selectModel);
      }
    });
    // The listener holds the callback, so the reply is sent only when the picker reports a
    // finished selection.
    ContactSelectLauncher launcher = builder.build();
    launcher.launch(ctx);
  }

  private boolean onContactSelected(TinyJsCallback tinyJsCallback, ContactSelectNewModel selectModel) {
    // A null model sends no reply. Otherwise selectedCount is the sum of the two list sizes; for
    // example, 2 users and 1 department give 3. It is computed from the source lists, not from the
    // filled arrays.
    if (selectModel != null) {
      com.alibaba.fastjson.JSONObject body = new com.alibaba.fastjson.JSONObject();
      JSONArray users = new JSONArray();
      JSONArray departments = new JSONArray();
      List<ContactSelectModel.ContactSelectObject> userList = selectModel.getContactObjects();
      fillUsers(userList, users);
      List<Organization> departmentList = selectModel.getOrganizations();
      int total = userList.size() + departmentList.size();
      body.put("selectedCount", total);
      fillDepartments(departmentList, departments);
      body.put("users", users);
      body.put("departments", departments);
      // The fastjson body is parsed again into an org.json object for the wrapper; if that parse
      // fails, data stays null and is still sent as the success value.
      JSONObject data = null;
      try {
        data = new JSONObject(body.toJSONString());
      } catch (JSONException e) {
        e.printStackTrace();
      }
      tinyJsCallback.onSuccess(new JsonWrapper(data));
    }
    // Returns false in every case, including when the model is null.
    return false;
  }

  private void fillUsers(List<ContactSelectModel.ContactSelectObject> userList, JSONArray users) {
    try {
      // All users are filled inside one try block, so an exception on one user, for example from a
      // missing FileService, ends the loop and keeps only the users added before it.
      for (int i = 0; i < userList.size(); i++) {
        com.alibaba.fastjson.JSONObject user = new com.alibaba.fastjson.JSONObject();
        user.put("name", userList.get(i).getName());
        user.put("avatar", TaurusSdk.getService(FileService.class).normalizeUrl(userList.get(i).getAvatar()));
        // uid is sent as text by appending an empty string, and emplId carries the employee code
        // as returned.
        user.put("uid", userList.get(i).getUserId() + "");
        user.put("emplId", userList.get(i).getEmployeeCode());
        users.add(user);
      }
    } catch (Exception e) {
      TaurusLogger.error("TaurusInternalContact", TAG, e.getMessage());
    }
  }

  private void fillDepartments(List<Organization> departmentList, JSONArray departments) {
    // Each department is sent with its organization code as id and its employee count as number;
    // unlike the user loop, no exception is caught here.
    for (Organization organization : departmentList) {
      com.alibaba.fastjson.JSONObject department = new com.alibaba.fastjson.JSONObject();
      department.put("name", organization.getName());
      department.put("id", organization.getCode());
      department.put("number", organization.getEmployeeCount());
      departments.add(department);
    }
  }

}
