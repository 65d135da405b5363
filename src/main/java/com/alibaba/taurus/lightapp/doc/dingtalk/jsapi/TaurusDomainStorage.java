/*
 * Backs a light app's getItem, setItem and removeItem storage calls with a local table of JS
 * key-value data. Each call checks its arguments on the calling thread. An empty key, or for
 * setItem an empty value, returns an error response with code 2 at once. Otherwise the database
 * work runs on the shared IO executor and the method returns a further-response marker, so the
 * real answer arrives later through the request's callbackId. Every reply, success or failure, is
 * posted to the main handler before success or fail is called.
 */
package com.alibaba.taurus.lightapp.doc.dingtalk.jsapi;

import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.util.DomainStorage;
import com.alibaba.taurus.android.database.js.dao.JsDataDao;
import com.alibaba.taurus.android.database.js.model.JsDataEntity;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.SessionManager;
import taurus.TaurusJsDatabaseManager;

public class TaurusDomainStorage extends DomainStorage {
  @Override
  @PluginAction(async = true)
  public ActionResponse getItem(ActionRequest actionRequest) {
    // optString gives an empty string, not null, when name is absent, so the isEmpty check covers
    // both a missing and a blank key.
    final String name = actionRequest.args.optString("name");
    final JSONObject jo = new JSONObject();
    if (TextUtils.isEmpty(name)) {
      return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid key"));
    } else {
      ThreadPool.getInstance().getIoExecutor().execute(() -> TaurusDomainStorage.this.fetchItem(name, jo, actionRequest));
      return ActionResponse.furtherResponse();
    }
  }

  private void fetchItem(String name, final JSONObject jo, final ActionRequest action) {
    // readJsData answers through a callback. onSuccess puts the stored string under value and
    // replies, and onError turns the message into an error result with code 3. Both paths post to
    // the main handler before replying.
    TaurusJsDatabaseManager.Companion.getInstance().readJsData(name, new TaurusJsDatabaseManager.DataCallback() {
      @Override
      public void onSuccess(String result) {
        ThreadPool.getMainHandler().post(() -> replyValue(jo, result, action));
      }

      private void replyValue(JSONObject jo, String result, ActionRequest action) {
        try {
          jo.put("value", result);
          TaurusDomainStorage.this.replyWithObject(jo, action);
        } catch (JSONException e) {
          reportError("getItem error :" + e.getMessage());
        }
      }

      private void reportError(String errorMsg) {
        TaurusDomainStorage.this.fail(buildErrorResult(3, errorMsg), action.callbackId);
      }

      @Override
      public void onError(String errorCode, String errorMsg) {
        ThreadPool.getMainHandler().post(() -> reportError(errorMsg));
      }
    });
  }

  private void replyWithObject(JSONObject jo, ActionRequest action) {
    this.success(jo, action.callbackId);
  }

  @Override
  @PluginAction(async = true)
  public ActionResponse removeItem(ActionRequest actionRequest) {
    final String name = actionRequest.args.optString("name");
    if (TextUtils.isEmpty(name)) {
      return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid key"));
    } else {
      ThreadPool.getInstance().getIoExecutor().execute(() -> TaurusDomainStorage.this.deleteItemAndReply(name, actionRequest));
      return ActionResponse.furtherResponse();
    }
  }

  private void deleteItemAndReply(String name, final ActionRequest action) {
    // The delete gives no result to check, so success is posted to the main handler as soon as
    // deleteJsData returns.
    TaurusJsDatabaseManager.Companion.getInstance().deleteJsData(name);
    ThreadPool.getMainHandler().post(() -> TaurusDomainStorage.this.replySuccess(action));
  }

  private void replySuccess(ActionRequest action) {
    this.success(action.callbackId);
  }

  @Override
  @PluginAction(async = true)
  public ActionResponse setItem(ActionRequest actionRequest) {
    final String name = actionRequest.args.optString("name");
    final String value = actionRequest.args.optString("value");
    // Both key and value must be non-empty, so an empty string value is rejected with code 2
    // rather than stored.
    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
      ThreadPool.getInstance().getIoExecutor().execute(() -> TaurusDomainStorage.this.saveItem(name, value, actionRequest));
      return ActionResponse.furtherResponse();
    } else {
      return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid key or value"));
    }
  }

  private void saveItem(String name, String value, ActionRequest action) {
    // Rows go to the database of the user currently in the session, with the save time kept as
    // epoch milliseconds in decimal text.
    JsDataDao jsDataDao =
             TaurusJsDatabaseManager.Companion.getInstance().getDatabase(SessionManager.getInstance().getUserId()).jsDataDao();
    JsDataEntity jsDataEntity = new JsDataEntity();
    jsDataEntity.setJsKey(name);
    jsDataEntity.setJsValue(value);
    jsDataEntity.setTimeStamp(String.valueOf(System.currentTimeMillis()));
    jsDataDao.insertJsDataEntity(jsDataEntity);
    ThreadPool.getMainHandler().post(() -> TaurusDomainStorage.this.replySaved(action));
  }

  private void replySaved(ActionRequest action) {
    this.success(action.callbackId);
  }
}
