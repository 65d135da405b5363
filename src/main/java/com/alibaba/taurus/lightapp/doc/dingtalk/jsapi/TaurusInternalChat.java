/*
 * Serves internal chat JS calls through two entry points: the light-app runtime's plugin actions,
 * and process, which handles the same four API names for the bridge. Sending a message first turns
 * the target staff ID into an account ID. It then gets a conversation, through ImNavigator when
 * openChat is set or by creating one otherwise, and builds and sends each message into it. Picking
 * a group and jumping to a conversation are handed to the tiny-JS dispatcher, and joining by biz
 * type goes to the group service. Every path reports through a TinyJsCallback, with error code 3
 * for failures.
 */
package com.alibaba.taurus.lightapp.doc.dingtalk.jsapi;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.biz.InternalChat;
import com.alibaba.taurus.im.base.IMGroupService;
import com.alibaba.taurus.lightapp.doc.been.UserEmployeeAccountIds;
import com.alibaba.taurus.lightapp.doc_interface.bean.JsonWrapper;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.SendNameAppender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.ApiError;
import taurus.BridgeRequest;
import taurus.DocIdConverter;
import taurus.ImConfigService;
import taurus.ImNavigator;
import taurus.JsApiError;
import taurus.JsApiHandler2;
import taurus.JsCallbackWrapper;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.TaurusLog;
import taurus.TaurusSdk;
import taurus.TinyJsCallback;
import taurus.TinyJsDispatcher;
import taurus.TinyJsResponder;
import taurus.WebCallback;

public class TaurusInternalChat extends InternalChat implements JsApiHandler2 {

  private static final String TAG = "TaurusInternalChat";

  /**
   * Time in milliseconds of the last accepted sendToUser call. Both entry points share it, so
   * plugin sends and bridge sends throttle each other.
   */
  private long lastSendTime;

  @Override
  @PluginAction(async = true)
  public ActionResponse getCurrentOpenId(ActionRequest actionRequest) {
    try {
      // The open ID handed back is the session's user ID. The reply goes out through success and
      // the OK status is returned as well; any exception while building it gives a bare ERROR
      // status with no callback.
      String userId = SessionManager.getInstance().getUserId();
      JSONObject data = new JSONObject();
      data.put("openId", userId);
      success(data, actionRequest.callbackId);
    } catch (Exception e) {
      return new ActionResponse(ActionResponse.Status.ERROR);
    }
    return new ActionResponse(ActionResponse.Status.OK);
  }

  @Override
  @PluginAction(async = true)
  public ActionResponse sendMultiMsges(ActionRequest actionRequest) {
    TinyJsCallback callback = new TinyJsResponder(this, actionRequest);
    sendToUser(getContext(), actionRequest.args, callback);
    return ActionResponse.furtherResponse();
  }

  private void sendToUser(Context context, JSONObject param, final TinyJsCallback callback) {
    // Calls are accepted at most once per 10 seconds. For example, a call at 12,000 ms after one
    // at 5,000 ms is only 7,000 ms later and is refused. The time is stored before userId is
    // checked, so a call refused for a missing user still starts a new window.
    if (System.currentTimeMillis() - lastSendTime < 10L * 1000) {
      callback.onError(new JsApiError("3", "message must be sent at an interval of 10s"));
      return;
    }
    lastSendTime = System.currentTimeMillis();
    final String userId = param.optString("userId");
    final boolean openChat = param.optBoolean("openChat");
    final JSONArray messages = param.optJSONArray("messages");
    if (TextUtils.isEmpty(userId)) {
      callback.onError(new JsApiError("3", "userId can't be null"));
      return;
    }
    // fetchUidsByStaffIds takes a list, so the single staff ID is wrapped in one, and only the
    // first account ID returned is used.
    final ArrayList<String> empLIds = new ArrayList<>(1);
    empLIds.add(userId);
    DocIdConverter.Companion.fetchUidsByStaffIds(empLIds, new DocIdConverter.StaffUidCallback() {
      @Override
      public void onSuccess(ArrayList<UserEmployeeAccountIds> accountIdList) {
        List<String> accountIds = new ArrayList<>(1);
        if (accountIdList == null || accountIdList.size() == 0) {
          callback.onError(new JsApiError("3", "accountId is null"));
        } else {
          accountIds.add(String.valueOf(accountIdList.get(0).accountId));
          // When openChat is set, the conversation comes from ImNavigator using an activity
          // resolved from the context; otherwise ImConfigService creates it. Either way the
          // messages are sent into the resulting conversation, and a missing service is reported
          // as an error.
          if (openChat) {
            ImNavigator imNavigator = TaurusSdk.getService(ImNavigator.class);
            if (imNavigator != null) {
              // SignCallback delivers untyped objects, which are cast to ApiError and
              // Conversation, so a result of any other type would throw a ClassCastException here.
              imNavigator.getConversationWithUsers(TinyJsDispatcher.resolveActivity(context), accountIds, new SignCallback() {
                @Override
                public void onError(Object error) {
                  onOpenChatFailed((ApiError) error);
                }

                @Override
                public void onSuccess(Object result) {
                  onConversationReady((Conversation) result);
                }

                protected void onOpenChatFailed(ApiError error) {
                  callback.onError(new JsApiError("3", "im openChatV2 fail"));
                }

                protected void onConversationReady(Conversation result) {
                  sendMessages(messages, result, callback);
                }
              });
            } else {
              callback.onError(new JsApiError("3", "ImNavigator is null"));
            }
          } else {
            ImConfigService imConfigService = TaurusSdk.getService(ImConfigService.class);
            if (imConfigService != null) {
              imConfigService.createConversation2(TinyJsDispatcher.resolveActivity(context), accountIds, new SignCallback() {
                @Override
                public void onError(Object error) {
                  onCreateFailed((ApiError) error);
                }

                @Override
                public void onSuccess(Object result) {
                  onConversationReady((Conversation) result);
                }

                protected void onCreateFailed(ApiError error) {
                  callback.onError(new JsApiError("3", "im createConversation fail"));
                }

                protected void onConversationReady(Conversation result) {
                  sendMessages(messages, result, callback);
                }
              });
            } else {
              callback.onError(new JsApiError("3", "ImConfigService is null"));
            }
          }
        }
      }

      @Override
      public void onError(String errorCode, String errorMessage) {
        callback.onError(new JsApiError("3", errorMessage));
      }
    });
  }

  /**
   * Messages go out one after another without waiting for the previous send. Each send reports to
   * the same callback: an empty JSON object on success, code 3 on an exception.
   */
  private void sendMessages(JSONArray messages, Conversation conversation, final TinyJsCallback callback) {
    if (messages == null) {
      return;
    }
    for (int i = 0; i < messages.length(); i++) {
      try {
        JSONObject currMsg = messages.getJSONObject(i);
        String type = currMsg.optString("type");
        String title = currMsg.optString("title");
        String content = currMsg.optString("content");
        String url = currMsg.optString("url");
        String image = currMsg.optString("image");
        String screenshotId = currMsg.optString("screenshotId");
        Message msg;
        MessageBuilder messageBuilder = IMEngine.getIMService(MessageBuilder.class);
        // Only three types are built. Text uses content; link uses url, title, content and image;
        // screenshot passes screenshotId with an empty second argument. Any other type is skipped
        // with no reply.
        if ("text".equals(type)) {
          msg = messageBuilder.buildTextMessage(content);
        } else if ("link".equals(type)) {
          msg = messageBuilder.buildLinkedMessage(url, title, content, image, new HashMap<String, String>());
        } else if ("screenshot".equals(type)) {
          msg = messageBuilder.buildImageMessage(screenshotId, "");
        } else {
          continue;
        }
        msg.sendTo(conversation, (SendNameAppender) null, new Callback<Message>() {
          @Override
          public void onProgress(Message message, int progress) {
            onMessageProgress(message, progress);
          }

          @Override
          public void onSuccess(Message message) {
            onMessageSent(message);
          }

          protected void onMessageProgress(Message message, int progress) {
          }

          protected void onMessageSent(Message message) {
            callback.onSuccess(new JsonWrapper(new JSONObject()));
          }

          @Override
          public void onException(String code, String reason) {
            callback.onError(new JsApiError("3", "message send exception"));
          }
        });
      } catch (JSONException e) {
        // A malformed entry reports a parse error, but the loop goes on to the next message.
        e.printStackTrace();
        callback.onError(new JsApiError("3", "sendMsgs json parse error"));
      }
    }
  }

  @Override
  @PluginAction(async = true)
  public ActionResponse pickGroupConversation(ActionRequest actionRequest) {
    TinyJsCallback callback = new TinyJsResponder(this, actionRequest);
    // The tiny-JS dispatcher does all the work of picking a group, and the responder relays its
    // answer.
    TinyJsDispatcher.dispatchTinyJs("pickGroupConversation", getContext(), actionRequest, callback);
    return ActionResponse.furtherResponse();
  }

  @Override
  @PluginAction(async = false)
  public ActionResponse toConversation(ActionRequest actionRequest) {
    try {
      // The dispatched toConversation action is given the cid under the key chatId, and a missing
      // cid is copied as an empty string. Although the action is declared synchronous, it still
      // returns a further response and answers through the responder.
      String cid = actionRequest.args.optString("cid");
      actionRequest.args.put("chatId", cid);
      TinyJsDispatcher.dispatchTinyJs("toConversation", getContext(), actionRequest, new TinyJsResponder(this, actionRequest));
    } catch (Exception e) {
      TaurusLog.logWithCause(TAG, "toConversation:", e);
      return new ActionResponse(ActionResponse.Status.ERROR);
    }
    return ActionResponse.furtherResponse();
  }

  @Override
  @PluginAction(async = true)
  public ActionResponse joinGroupByBizType(ActionRequest actionRequest) {
    TinyJsCallback tinyJsCallback = new TinyJsResponder(this, actionRequest);
    joinGroup(actionRequest.args, tinyJsCallback);
    return ActionResponse.furtherResponse();
  }

  private void joinGroup(JSONObject actionRequest, final TinyJsCallback tinyJsCallback) {
    try {
      // The cid is passed to setGroupAnnouncementTop with fixed extra arguments. Its Boolean
      // result is not inspected, so any success returns an empty object, and a failure forwards
      // the ApiError message.
      String openCid = actionRequest.optString("cid");
      IMGroupService imGroupService = TaurusSdk.getService(IMGroupService.class);
      if (imGroupService != null) {
        imGroupService.setGroupAnnouncementTop(openCid, "initiative", "", new SignCallback() {
          @Override
          public void onError(Object error) {
            onJoinFailed((ApiError) error);
          }

          @Override
          public void onSuccess(Object result) {
            onJoinSucceeded((Boolean) result);
          }

          protected void onJoinFailed(ApiError error) {
            tinyJsCallback.onError(new JsApiError("3", error.getErrorMsg()));
          }

          protected void onJoinSucceeded(Boolean isSucc) {
            tinyJsCallback.onSuccess(new JsonWrapper(new JSONObject()));
          }
        });
      } else {
        tinyJsCallback.onError(new JsApiError("3", "IMGroupService is null"));
      }
    } catch (Exception e) {
      TaurusLog.logWithCause(TAG, "taurusJoinGroupByBizType:  ", e);
      tinyJsCallback.onError(new JsApiError("3", e.getMessage()));
    }
  }

  /**
   * These four names are the ones process accepts; getCurrentOpenId can only be reached as a
   * plugin action.
   */
  @Override
  public List<String> getApiNameList() {
    List<String> list = new ArrayList<>();
    list.add("internal.chat.sendMultiMsges");
    list.add("internal.chat.pickGroupConversation");
    list.add("internal.chat.toConversation");
    list.add("internal.chat.joinGroupByBizType");
    return list;
  }

  @Override
  public boolean process(String apiName, final BridgeRequest bridgeRequest, final WebCallback callback) {
    // Returning false for an empty or unlisted name leaves the call unhandled. True means the call
    // was dispatched, not that it has finished.
    if (TextUtils.isEmpty(apiName)) {
      return false;
    }
    switch (apiName) {
      case "internal.chat.sendMultiMsges":
        // Bridge params are converted to an org.json object and the web callback is wrapped, so
        // the same sendToUser and joinGroup code serves both entry points.
        sendToUser(bridgeRequest.getActivity(), TinyJsDispatcher.toOrgJsonObject(bridgeRequest.getParams()), new JsCallbackWrapper(callback));
        break;
      case "internal.chat.pickGroupConversation":
        TinyJsDispatcher.dispatch("pickGroupConversation", bridgeRequest, callback);
        break;
      case "internal.chat.toConversation":
        try {
          // Unlike the plugin action, getString throws when cid is absent, so the bridge call
          // fails with code 3 instead of sending an empty chatId.
          String cid = bridgeRequest.getParams().getString("cid");
          bridgeRequest.getParams().put("chatId", cid);
          TinyJsDispatcher.dispatch("toConversation", bridgeRequest, callback);
        } catch (Exception e) {
          TaurusLog.logWithCause(TAG, "toConversation:", e);
          callback.onFail("3");
        }
        break;
      case "internal.chat.joinGroupByBizType":
        joinGroup(TinyJsDispatcher.toOrgJsonObject(bridgeRequest.getParams()), new JsCallbackWrapper(callback));
        break;
      default:
        return false;
    }
    return true;
  }
}
