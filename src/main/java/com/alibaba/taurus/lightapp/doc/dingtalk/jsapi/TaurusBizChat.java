/*
 * Serves the biz.chat JS APIs through two entry points: plugin actions, which reply through a
 * TinyJsResponder, and the bridge's process method, which wraps a WebCallback in a
 * JsCallbackWrapper. Both paths end up in startSingleChat or selectConversations, which look up
 * their services from TaurusSdk and report through the same TinyJsCallback interface. Conversation
 * picking finishes asynchronously: the contact selector calls onContactSelectResult, which turns
 * the chosen models into JSON. chooseConversationByCorpId is handed to TinyJsDispatcher under
 * "pickGroupConversation" instead.
 */
package com.alibaba.taurus.lightapp.doc.dingtalk.jsapi;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.biz.Chat;
import com.alibaba.taurus.contactselect.ContactSelectParam;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.lightapp.doc_interface.bean.JsonWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.ContactSelectProvider;
import taurus.ImConfigService;
import taurus.ItemData;
import taurus.JsApiError;
import taurus.JsApiHandler2;
import taurus.JsCallbackWrapper;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.TinyJsCallback;
import taurus.TinyJsDispatcher;
import taurus.TinyJsResponder;
import taurus.WebCallback;
import taurus.BridgeRequest;

public class TaurusBizChat extends Chat implements JsApiHandler2 {

    @Override
    @PluginAction(async = false)
    public ActionResponse openSingleChat(ActionRequest actionRequest) {
        JSONObject params = actionRequest.args;
        // The result is delivered through the TinyJsResponder, so the returned response only tells
        // the runtime an answer will follow.
        startSingleChat(getContext(), params, new TinyJsResponder(this, actionRequest));
        return ActionResponse.furtherResponse();
    }

    private void startSingleChat(Context context, JSONObject params,
        TinyJsCallback jsBridgeResponder) {

        // A missing userId yields an empty string, which is still passed on as a one-element list.
        String uId = params.optString("userId");
        ImConfigService imConfigService = TaurusSdk.getService(ImConfigService.class);
        // When the service is missing, nothing opens and an error is reported below.
        if (imConfigService != null) {
            List<String> userIds = new ArrayList<String>(1);
            userIds.add(uId);
            imConfigService.createConversationLegacy(TinyJsDispatcher.resolveActivity(context), userIds, null);
            // Success is reported right after the conversation request is issued, not after the
            // conversation has opened.
            jsBridgeResponder.onSuccess(new JsonWrapper(new JSONObject()));
        } else {
            jsBridgeResponder.onError(new JsApiError("3", "No im service"));
        }
    }

    @Override
    @PluginAction(async = true)
    public ActionResponse chooseConversation(ActionRequest actionRequest) {
        // Missing args are answered synchronously with error 2, and no selector is started.
        if (actionRequest == null || actionRequest.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "No params"));
        }
        selectConversations(actionRequest.args, new TinyJsResponder(this, actionRequest));
        return ActionResponse.furtherResponse();
    }

    @Override
    @PluginAction(async = true)
    public ActionResponse chooseConversationByCorpId(ActionRequest actionRequest) {
        if (actionRequest == null || actionRequest.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "No params"));
        }
        try {
            // Forces owner to false before dispatch; if the put fails, the error is only printed
            // and the request is dispatched unchanged.
            actionRequest.args.put("owner",false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TinyJsDispatcher.dispatchTinyJs("pickGroupConversation", getContext(), actionRequest, new TinyJsResponder(this, actionRequest));
        return ActionResponse.furtherResponse();
    }

    /**
     * Only these two names are routed through process; chooseConversationByCorpId is reachable
     * only as a plugin action.
     */
    @Override
    public List<String> getApiNameList() {
        List<String> apiNames = new ArrayList<>();
        apiNames.add("biz.chat.chooseConversation");
        apiNames.add("biz.chat.openSingleChat");
        return apiNames;
    }

    @Override
    public boolean process(String apiName, BridgeRequest bridgeRequest, WebCallback webCallback) {
        if (TextUtils.isEmpty(apiName)) {
            return false;
        }
        switch (apiName) {
            case "biz.chat.chooseConversation":
                try {
                    // fastjson params are reserialised into an org.json object because
                    // selectConversations reads org.json; if parsing fails, only a stack trace is
                    // printed and the callback never fires, yet the name still counts as handled.
                    JSONObject jsonObject = new JSONObject(bridgeRequest.getParams().toJSONString());
                    selectConversations(jsonObject, new JsCallbackWrapper(webCallback));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            case "biz.chat.openSingleChat":
                // This branch converts the params with TinyJsDispatcher.toOrgJsonObject and opens
                // the chat from the bridge request's activity, not from the plugin context.
                JSONObject jsonObject = TinyJsDispatcher.toOrgJsonObject(bridgeRequest.getParams());
                Context activity = bridgeRequest.getActivity();
                TinyJsCallback tinyJsCallback = new JsCallbackWrapper(webCallback);
                startSingleChat(activity, jsonObject, tinyJsCallback);
                return true;
            default:
                return false;
        }
    }

    private void selectConversations(JSONObject args, TinyJsCallback jsBridgeResponder) {

        // Defaults when a key is absent: isConfirm true, multiple false, isCancelSelected false,
        // max 0.
        boolean allowSubmit = args.optBoolean("isConfirm", true);
        boolean multiple = args.optBoolean("multiple", false);
        boolean allowCancel = args.optBoolean("isCancelSelected", false);
        int max = args.optInt("max");
        JSONArray pickedConvList = args.optJSONArray("pickedConvList");
        ArrayList<String> selectIds = new ArrayList<>();

        if (pickedConvList != null) {
            for (int index = 0; index < pickedConvList.length(); index++) {
                // A non-string entry reports error 3 and is skipped, but the loop and the selector
                // launch still continue, so the caller may also receive a later success.
                try {
                    selectIds.add(pickedConvList.getString(index));
                } catch (JSONException e) {
                    jsBridgeResponder.onError(new JsApiError("3", e.getMessage()));
                }
            }
        }
        ContactSelectProvider contactSelectService = TaurusSdk.getService(ContactSelectProvider.class);
        if (contactSelectService != null) {
            // Already picked conversation ids go in as org ids, and staff ids stay empty; the
            // event handler captures multiple and the responder so the async result is shaped and
            // delivered to the right caller.
            ContactSelectParam param = new ContactSelectParam.Builder()
                .setCheckable(multiple)
                .setMaxSelectCount(max)
                .setOrgIds(selectIds)
                .setScene("SEARCH_SELECT_CONVERSATION")
                .setSelectType(4)
                .setStaffIds(new ArrayList<String>())
                .setEventHandler(itemData -> onContactSelectResult(multiple, jsBridgeResponder, itemData)).build();

            contactSelectService.startSelect(TaurusManager.getApplication(), param);
        } else {
            jsBridgeResponder.onError(new JsApiError("3", "No contact select service"));
        }
    }

    /**
     * Acts only on the EVENT_SELECT_FINISH tag, ignores every other event and always returns
     * false. Multi-select results become an org.json array of {id, title}, while single-select
     * results become one fastjson object.
     */
    private static boolean onContactSelectResult(boolean multiple, TinyJsCallback jsBridgeResponder, ItemData itemData) {
        final String eventName = itemData.tag;
        if (TextUtils.equals(eventName, "EVENT_SELECT_FINISH")) {
            List<ContactSelectModel> selectedContacts = (List<ContactSelectModel>) itemData.data;
            try {
                // The multi-select format is used whenever multiple is set and the list is
                // non-null. A null list falls to the single-select branch, where size() throws
                // and the catch below reports it as error 3.
                if (selectedContacts != null && multiple) {
                    // 多选
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < selectedContacts.size(); i++) {
                        JSONObject convObject = new JSONObject();
                        String id = "";
                        String title = "";
                        // A conversation item supplies its conversationId and title, and an empty
                        // title falls back to the contact name; otherwise a contact item supplies
                        // its cid and name. Items whose id ends up empty are dropped from the
                        // array.
                        if (selectedContacts.get(i).getConversation() != null) {
                            id = selectedContacts.get(i).getConversation().conversationId();
                            title = selectedContacts.get(i).getConversation().title();
                            if (TextUtils.isEmpty(title)) {
                                title = selectedContacts.get(i).getContactSelectObject().getName();
                            }
                        } else if (selectedContacts.get(i).getContactSelectObject() != null) {
                            id = selectedContacts.get(i).getContactSelectObject().getCid();
                            title = selectedContacts.get(i).getContactSelectObject().getName();
                        }
                        if (!TextUtils.isEmpty(id)) {
                            convObject.put("id", id);
                            convObject.put("title", title);
                            jsonArray.put(convObject);
                        }
                    }
                    jsBridgeResponder.onSuccess(new JsonWrapper(jsonArray));
                } else {
                    // 单选
                    com.alibaba.fastjson.JSONObject convObject = new com.alibaba.fastjson.JSONObject();
                    // Only a list of exactly one item fills the object; an empty or longer list
                    // still reports success with an empty object.
                    if (selectedContacts.size() == 1) {
                        if (selectedContacts.get(0).getConversation() != null) {
                            convObject.put("id", selectedContacts.get(0).getConversation().conversationId());
                            String title = selectedContacts.get(0).getConversation().title();
                            if (TextUtils.isEmpty(title)) {
                                title = selectedContacts.get(0).getContactSelectObject().getName();
                            }
                            convObject.put("title", title);
                        } else if (selectedContacts.get(0).getContactSelectObject() != null) {
                            convObject.put("id", selectedContacts.get(0).getContactSelectObject().getCid());
                            convObject.put("title", selectedContacts.get(0).getContactSelectObject().getName());
                        }
                    }
                    jsBridgeResponder.onSuccess(new JsonWrapper(convObject));
                }
            } catch (Exception e) {
                // Any failure while building the result, including a null list or missing contact
                // object, is reported as error 3 with the exception message.
                jsBridgeResponder.onError(new JsApiError("3", e.getMessage()));
            }
        }
        return false;
    }
}
