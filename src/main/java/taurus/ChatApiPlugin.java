/*
 * Handles five chat bridge calls from a web page: opening a one-to-one or group chat, picking a
 * conversation, creating a group from picked staff, and picking a group conversation. process
 * sends each API name to a private handler. The handlers read arguments from the request's JSON
 * params and report bad input through callback.onError with code "2". When a needed SDK service is
 * absent they return false, the same value process gives for an unknown name. Most handlers finish
 * later, when a navigator, config service or contact-select screen calls back, and only then is
 * the web callback resolved. The launcher field is shared between pickChat and the confirm dialog
 * handler, which closes the picker after reporting success.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.contactselect.ContactSelectLauncher;
import com.alibaba.taurus.contactselect.ContactSelectParam;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.SendNameAppender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ChatApiPlugin implements JsApiHandler2{

    @Override
    public List<String> getApiNameList() {
        // Each name listed here must also match a case in process; a name added only here reaches
        // the end of process and yields false.
        List<String> apis = new ArrayList<>();
        apis.add("openChat");
        apis.add("pickChat");
        apis.add("createChatGroup");//唤起创建群组页
        apis.add("toConversation");
        apis.add("pickGroupConversation");
        return apis;
    }

    @Override
    public boolean process(String apiName, BridgeRequest request, WebCallback callback) {
        // An empty or null name is rejected before the switch, because switching on a null String
        // throws NullPointerException.
        if(TextUtils.isEmpty(apiName)){
            return false;
        }

        switch (apiName){
            case "openChat":
                return openChat(request, callback);
            case "pickChat":
                return pickChat(request, callback);
            case "createChatGroup":
                return createGroup(request, callback);
            case "toConversation":
                return openGroupChat(request, callback);
            case "pickGroupConversation":
                return pickGroupConversation(request, callback);
        }

        // Unknown names end here with false, meaning this plugin did not handle the call.
        return false;
    }

    private boolean openChat(BridgeRequest request, WebCallback callback) {
        JSONObject params = request.getParams();
        final String corpId = params.getString("corpId");
        final String userId = params.getString("userId");
        final String chatId = params.getString("chatId");

        // At least one of userId or chatId is required; with neither, the page gets error code "2"
        // and true is returned because the call was answered.
        if(TextUtils.isEmpty(userId) && TextUtils.isEmpty(chatId)){
            callback.onError("2", request.getActivity().getString(ResourceIds11.StringIds.js_api_response_params_invalid));
            return true;
        }

        // chatId wins when both are given: userId "u1" with chatId "c9" opens conversation c9 and
        // ignores u1.
        if(!TextUtils.isEmpty(chatId )){
            return openGroupChat(request,callback);
        }

        return openSingleChat(request,callback);
    }

    private boolean openSingleChat(BridgeRequest request,WebCallback callback){
        // Without the navigator service nothing is sent to the page and false is returned.
        ImNavigator navigatorService = TaurusSdk.getService(ImNavigator.class);
        if (null == navigatorService) {
            return false;
        }

        JSONObject params = request.getParams();
        final String corpId = params.getString("corpId");
        final String userId = params.getString("userId");

        // userId is checked again because this method reads it from the params itself instead of
        // receiving it from openChat.
        if(TextUtils.isEmpty(userId)) {
            callback.onError("2", request.getActivity().getString(ResourceIds11.StringIds.js_api_response_params_invalid));
            return true;
        }

        // The conversation is looked up from a one-element user list; the page's callback is
        // resolved only inside this SignCallback, after this method has already returned true.
        navigatorService.getConversationWithUsers(request.getActivity(), Arrays.asList(userId), new SignCallback<Conversation>() {
            @Override
            public void onError(ApiError error) {
                callback.onError(error.errorCode,error.errorMsg);
            }

            @Override
            public void onSuccess(Conversation conversation) {
                // The optional text param is sent into the resolved conversation before success is
                // reported; the send result is not awaited, so the page gets success even if the
                // send later fails and only the log shows it.
                String msg = request.getParams().getString("text");
                if(!TextUtils.isEmpty(msg)){
                    sendTextMessage(msg,conversation);
                }

                // Success carries no payload; the cast selects the JSONObject overload of
                // onSuccess for null.
                callback.onSuccess((JSONObject)null);
            }
        });

        return true;
    }

    /**
     * Used both by openChat and by the toConversation API; it requires chatId and otherwise
     * mirrors openSingleChat, resolving the conversation by id instead of by user list.
     */
    private boolean openGroupChat(BridgeRequest request,WebCallback callback){
        ImNavigator navigatorService = TaurusSdk.getService(ImNavigator.class);
        if (null == navigatorService) return false;

        JSONObject params = request.getParams();
        final String corpId = params.getString("corpId");
        final String chatId = params.getString("chatId");

        if(TextUtils.isEmpty(chatId)) {
            callback.onError("2", request.getActivity().getString(ResourceIds11.StringIds.js_api_response_params_invalid));
            return true;
        }

        navigatorService.getConversation5(request.getActivity(), chatId, new SignCallback<Conversation>() {
            @Override
            public void onError(ApiError error) {
                callback.onError(error.errorCode,error.errorMsg);
            }

            @Override
            public void onSuccess(Conversation conversation) {
                String msg = request.getParams().getString("text");
                if(!TextUtils.isEmpty(msg)){
                    sendTextMessage(msg,conversation);
                }

                callback.onSuccess((JSONObject)null);
            }
        });

        return true;
    }

    /**
     * Holds the picker started by the latest pickChat so that onDialogConfirm can close it; each
     * pickChat replaces it, while createGroup uses its own local launcher and leaves this field
     * alone.
     */
    ContactSelectLauncher launcher;

    private boolean pickChat(BridgeRequest request,WebCallback callback) {
        // Only the presence of the config service is checked here; the service itself is not
        // called in this method.
        if (null == TaurusSdk.getService(ImConfigService.class)) {
            return false;
        }

        JSONObject params = request.getParams();
        final String corpId = params.getString("corpId");

        boolean isConfirm = false;
        // isConfirm defaults to true when the param is absent; only an explicit false skips the
        // confirmation dialog in onChatPicked.
        if(request.getParams().getBoolean("isConfirm") == null){
            //默认为确认
            isConfirm = true;
        }else{
            //根据参数来
            isConfirm = request.getParams().getBoolean("isConfirm");
        }

        //是否允许外部用户可见(默认值false)
        boolean enableExternalUser = request.getParams().getBooleanValue("enableExternalUser");

        //是否允许创建群(默认值false)
        boolean isAllowCreateGroup = request.getParams().getBooleanValue("isAllowCreateGroup");

        // A missing corpId is answered with error code "2" before any screen opens.
        if(TextUtils.isEmpty(corpId)){
            callback.onError("2",request.getActivity().getString(ResourceIds11.StringIds.js_api_response_params_invalid));
            return true;
        }

        // self and f exist for the event handler lambda: isConfirm is assigned twice, so it is not
        // effectively final and cannot be captured directly.
        final ChatApiPlugin self = ChatApiPlugin.this;

        final boolean f = isConfirm;

        //弹出一个选择联系人页面
        launcher = new ContactSelectLauncher.Builder()
                .setSelectType(4)
                .setSelectScene("SEARCH_SELECT_CONVERSATION")
                .setDefaultMultiChooseMode(false)
                .setDisableDingdingDomain(enableExternalUser)
                .setAllowCreateGroup(isAllowCreateGroup)
                .setEventHandler(event -> self.onChatPicked(callback, f, event))
                .build();
        // Opens a single-choice picker over conversations (select type 4) with enableExternalUser
        // passed unchanged to the domain-disabling setter; the pick arrives later through
        // onChatPicked, not through this return value.
        launcher.launch(request.getActivity());

        return true;
    }

    /**
     * Only EVENT_SELECT_FINISH is acted on; every other tag returns false. With no selection, or
     * any exception while reading it, such as a first item whose conversation is null, the page
     * gets fail code "3".
     */
    private boolean onChatPicked(WebCallback callback,boolean isConfirm,ItemData event){
        if (TextUtils.equals(event.tag, "EVENT_SELECT_FINISH")) {
            //选择凭条结束模式
            try {
                final List<ContactSelectModel> selectModels = (List<ContactSelectModel>) event.data;
                if(selectModels == null || selectModels.size() == 0){
                    callback.onFail("3");
                    return false;
                }

                Conversation conversation = selectModels.get(0).getConversation();
                String title = conversation.title();
                // The first selection supplies cid and title, and the title falls back to the
                // contact's name when the conversation's title is empty.
                if(TextUtils.isEmpty(title)){
                    title = selectModels.get(0).getContactSelectObject().getName();
                }
                final JSONObject resp = new JSONObject();
                resp.put("cid",conversation.conversationId());
                resp.put("title",title);

                // With confirmation on, the result is held until the user answers a dialog on the
                // current top activity; true is returned whether or not the dialog could be shown.
                if(isConfirm){
                    final Activity currentActivity = AppStateTracker.getInstance().getTopActivity().get();
                    if(currentActivity != null){
                        //尝试显示
                        final ChatApiPlugin self = ChatApiPlugin.this;
                        new AlertDialog.Builder(currentActivity)
                                .setTitle(ResourceIds11.StringIds.chat_select_dialog_title)
                                .setNegativeButton(ResourceIds11.StringIds.taurus_cancel,(dialog,which)->ChatApiPlugin.onDialogCancel(callback,dialog,which))
                                .setPositiveButton(ResourceIds11.StringIds.taurus_sure,( dialog, which)->self.onDialogConfirm(callback,resp,dialog,which))
                                .show();
                    }else {
                        // There is no top activity to host the dialog, so the pick is reported as
                        // failed with code "3".
                        callback.onFail("3");
                    }

                    return true;
                }

                // Without confirmation the result goes straight to the page and the method falls
                // through to return false.
                callback.onSuccess(resp);

            }catch (Exception e){
                callback.onFail("3");
            }
        }

        return false;
    }

    /**
     * Cancelling reports fail code "-1", kept apart from the "3" used for an empty or failed pick;
     * the picker is not closed here.
     */
    private static void onDialogCancel(WebCallback callback, DialogInterface dialog,int which){
        callback.onFail("-1");
    }

    /**
     * Reports the picked conversation, then closes the picker through the shared launcher field,
     * which must still be the one from the pickChat that produced resp.
     */
    private void onDialogConfirm(WebCallback callback,JSONObject resp, DialogInterface dialog,int which){
        callback.onSuccess(resp);
        launcher.finishAll();
    }


    /**
     * Opens a multi-choice staff picker capped at 200 selections and preselected with the users
     * param; the group is created later in onGroupCreateSelect.
     */
    private boolean createGroup(BridgeRequest request,WebCallback callback) {
        if (null == TaurusSdk.getService(ImConfigService.class)) {
            return false;
        }

        JSONObject params = request.getParams();
        final String corpId = params.getString("corpId");
        JSONArray users = params.getJSONArray("users");

        List<String> staffIds = new ArrayList<>();
        // A missing or empty users array leaves nothing preselected; each entry is read with
        // getString, so a numeric id becomes its text form.
        if(users != null && users.size() > 0){
            for(int i = 0;i < users.size();i ++){
                staffIds.add(users.getString(i));
            }
        }

        ContactSelectLauncher.Builder builder = new ContactSelectLauncher.Builder();
        final ChatApiPlugin self = this;
        builder.setMaxSelectCount(200)
                .setSelectType(2)
                .setSelectedStaffList(staffIds)
                .setSupportMultiChoose(true)
                .setDefaultMultiChooseMode(true)
                .setSelectScene("CREATE_GROUP")
                .setEventHandler(event -> self.onGroupCreateSelect(request, callback, event));
        // This launcher is local, so it never replaces the field that pickChat and onDialogConfirm
        // share.
        ContactSelectLauncher launcher = builder.build();
        launcher.launch(request.getActivity());

        return true;
    }

    /**
     * Serves two picker events, and both branches return false. On EVENT_SELECT_FINISH it creates
     * a conversation from the selected users and returns its id as "id", or error code "12". On
     * EVENT_TRANSFER_CONTACT it tells the picker which staff may not be selected.
     */
    private boolean onGroupCreateSelect(BridgeRequest request,WebCallback callback,ItemData event){
        if (TextUtils.equals(event.tag, "EVENT_SELECT_FINISH")) {
            // 选择结束模式
            List<ContactSelectModel> selectModels = (List<ContactSelectModel>) event.data;
            // An empty selection sends nothing to the page.
            if (selectModels != null && selectModels.size() > 0){
                ArrayList<String> staffIds = new ArrayList<>();
                for (ContactSelectModel selectModel : selectModels){
                    // Contacts with no contact object or an empty user id are skipped, so picking
                    // three contacts where one lacks an id creates the group with two.
                    if (selectModel.getContactSelectObject() != null
                            && !TextUtils.isEmpty(selectModel.getContactSelectObject().getUserId())){
                        staffIds.add(selectModel.getContactSelectObject().getUserId());
                    }
                }

                // createGroup checked that this service exists before opening the picker.
                ImConfigService configService = TaurusSdk.getService(ImConfigService.class);
                configService.createConversation2(request.getActivity(), staffIds, new SignCallback<Conversation>() {
                    @Override
                    public void onError(ApiError error) {
                        callback.onError("12",error.errorMsg);
                    }

                    @Override
                    public void onSuccess(Conversation conversation) {
                        JSONObject respParams = new JSONObject();
                        respParams.put("id",conversation.conversationId());
                        callback.onSuccess(respParams);
                    }
                });
            }
        } else if (TextUtils.equals(event.tag, "EVENT_TRANSFER_CONTACT")) {
            // 数据转移模式
            List<ContactSelectModel> sourceModels = (List<ContactSelectModel>) event.data;
            ArrayList<String> disableSelectIds = new ArrayList<>();
            if (sourceModels != null && sourceModels.size() > 0) {
                for (int j = 0; j < sourceModels.size(); j++) {
                    // Only type 0 items whose visibility model reports not visible are inspected;
                    // such a staff is disabled when any of its service type codes is
                    // GROUP_CHAT_PULL_INVALID, and a code listed twice adds the account id twice.
                    if (sourceModels.get(j).getType() == 0) {
                        Staff staff = sourceModels.get(j).getStaff();
                        if (staff.getVisibilityModel() != null && !staff.getVisibilityModel().isVisibility()) {
                            List<Staff.OperatorModel> operatorModels = staff.getVisibilityModel().getServiceTypeModels();
                            if (operatorModels != null) {
                                for (int k = 0; k < operatorModels.size(); k++) {
                                    if (TextUtils.equals("GROUP_CHAT_PULL_INVALID", operatorModels.get(k).getServiceTypeCode())) {
                                        disableSelectIds.add(sourceModels.get(j).getStaff().getAccountId());
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The disabled ids go back to the picker through the event's extras under
            // contactDisableSelectedIds; the Bundle is created if absent and the list is written
            // even when empty.
            if (event.extras == null) {
                event.extras = new Bundle();
            }
            event.extras.putStringArrayList("contactDisableSelectedIds", disableSelectIds);
        }
        return false;
    }

    /**
     * Builds a text message with the IM message builder and sends it with no sender-name appender;
     * success and progress are ignored and only failures are logged.
     */
    private void sendTextMessage(String text,Conversation conversation){
        MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
        Message msg = builder.buildTextMessage(text);

        msg.sendTo(conversation, (SendNameAppender) null, new Callback() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                TaurusLogger.error("taurusWeb","ChatServiceImpl","sendTextMessage failed:" + code + ", " + reason);
            }
        });
    }

    private boolean pickGroupConversation(BridgeRequest request,WebCallback callback){
        // These four values are read from the params; the picker below is configured from
        // showGroups and fixed values.
        int bizType = request.getParams().getIntValue("bizType");
        long templateId = request.getParams().getLongValue("templateId");
        String title = request.getParams().getString("title");
        boolean enterprise = request.getParams().getBooleanValue("enterprise");

        Boolean showGroups = false;
        // showGroups is true only when the owner param is absent; any owner value, true or false
        // alike, turns it off.
        if(request.getParams().getBoolean("owner") == null){
            showGroups = true;
        }

        ContactSelectProvider provider = TaurusSdk.getService(ContactSelectProvider.class);
        // Without a provider nothing is opened and false is returned.
        if(provider == null) return false;

        ContactSelectParam.Builder builderParam = new ContactSelectParam.Builder();
        builderParam.setSelectType(64)
                .setScene("SEARCH_SELECT_CONVERSATION")
                .setShowGroups(showGroups)
                .setCheckable(false)
                .setStaffIds(Collections.singletonList("dingding"))
                .setEventHandler(new IEventHandler() {
                    @Override
                    public boolean handleEvent(ItemData event) {
                        // On EVENT_SELECT_FINISH the page always gets success: chatId and title of
                        // the first selection when it has a conversation, otherwise an empty
                        // object, so an empty pick still resolves the call with {}.
                        if (TextUtils.equals(event.tag, "EVENT_SELECT_FINISH")) {
                            // 选择结束模式
                            List<ContactSelectModel> selectModels = (List<ContactSelectModel>) event.data;
                            JSONObject result  = new JSONObject();
                            if(selectModels != null && selectModels.size() > 0) {
                                Conversation conversation =  selectModels.get(0).getConversation();
                                if(conversation != null){
                                    result.put("chatId",conversation.conversationId());
                                    result.put("title",conversation.title());
                                }
                            }
                            callback.onSuccess(result);
                        }
                        return false;
                    }
                });

        // The result reaches the page only through the event handler above; true means the picker
        // was started.
        provider.startSelect(request.getActivity(),builderParam.build());

        return true;
    }
}
