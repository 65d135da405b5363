package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkim.activities.ExpandMsgActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.chat.event.CmailEvent;
import com.alibaba.android.dingtalkim.base.chat.event.DingEvent;
import com.alibaba.android.dingtalkim.base.chat.event.FileEvent;
import com.alibaba.android.dingtalkim.base.chat.event.GeoEvent;
import com.alibaba.android.dingtalkim.base.chat.event.ImageEvent;
import com.alibaba.android.dingtalkim.base.chat.event.LiveEvent;
import com.alibaba.android.dingtalkim.base.chat.event.MessageActionEvent;
import com.alibaba.android.dingtalkim.base.chat.event.MiniAppEvent;
import com.alibaba.android.dingtalkim.base.chat.event.NameCardEvent;
import com.alibaba.android.dingtalkim.base.chat.event.OAEvent;
import com.alibaba.android.dingtalkim.base.chat.event.PhoneEvent;
import com.alibaba.android.dingtalkim.base.chat.event.RedPacketsEvent;
import com.alibaba.android.dingtalkim.base.chat.event.SpaceEvent;
import com.alibaba.android.dingtalkim.base.chat.event.VideoEvent;
import com.alibaba.android.dingtalkim.base.model.GroupBillDo;
import com.alibaba.dingtalk.cspacebase.space.EditOnlineCollaboratorArgs;
import com.alibaba.dingtalk.cspacebase.space.RemindOnlineCollaboratorArgs;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Routes each MessageActionEvent type to its handler. Menu-style actions use the menu handler of
 * the first message's conversation. Handlers that receive only ids in the "mid" and "cid" extras
 * fetch the conversation and message asynchronously before acting.
 */
public class MessageActionHandler implements EventVisitor<MessageActionEvent> {
    @Override
    public void visit(MessageActionEvent event) {
        // A null event or event type is dropped silently; no callback is told.
        if (event == null || event.getData() == null) {
            return;
        }
        // Types in the first group share the menu-handler path; those in the second go through a
        // multi-select handler. A type in neither group and with no case of its own has no effect,
        // so new enum constants must be added here before they do anything.
        switch (event.getData()) {
            case COPY:
            case DELETE:
            case FORWARD:
            case RESEND:
            case DING:
            case MORE:
            case SAVE_SPACE:
            case RECALL:
            case FAVORITE:
            case FAVORITE_EMOTION:
            case TRANSLATE:
            case VOICE_TRANSLATE_SHOW:
            case VOICE_TRANSLATE_HIDE:
            case DING_PEG:
            case SPACE_LINK_SHARE:
            case SHIELD:
            case REPLY:
            case PRINT:
            case COPY_LINK:
            case EDIT_PIC:
            case SET_THEME:
            case FORWARD_SPACE:
            case SINGLE_TASK:
            case SINGLE_INVITATION:
                forwardMessages(event);
                break;
            case COMBO_BATCH_FORWARD:
            case COMBO_MERGE_FORWARD:
            case COMBO_TASK:
            case COMBO_MAIL:
            case COMBO_FAVORITE:
            case COMBO_DINGDRIVE:
            case COMBO_DELETE:
                forwardCombined(event);
                break;
            case CLICK_UNREAD:
                clickUnread(event);
                break;
            case CLICK_CHAT_HISTORY:
                clickChatHistory(event);
                break;
            case CLICK_GROUP_BILL:
                clickGroupBill(event);
                break;
            case CLICK_LINK_CARD:
                clickLinkCard(event);
                break;
            case PRAISE:
                doPraise(event);
                break;
            case COMMENT:
                doComment(event);
                break;
            case SET_PERMISSION:
                setPermission(event);
                break;
            case ONLINE_EDIT:
                onlineEdit(event);
                break;
            case OPEN_DIRECTORY:
                openDirectory(event);
                break;
            case FULL_SCREEN_TEXT:
                fullScreenText(event);
                break;
            case CLICK_MSG:
                onMessageClick(event);
                break;
        }
    }

    /**
     * Opens the praise action on the message named by the "mid" and "cid" extras. The final call
     * casts context to Activity, hence the Activity check. A non-Activity context, missing extras
     * or an empty mid end it before any lookup.
     */
    private void doPraise(final MessageActionEvent event) {
        final Context context = event.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        if (event.getExtras() == null) {
            return;
        }

        // Both extras are read as String values; cid may be null or empty and is passed on as is.
        final String mid = event.getExtras().get("mid");
        String cid = event.getExtras().get("cid");
        if (TextUtils.isEmpty(mid)) {
            return;
        }
        //获取conversation
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                handleConversation(conversation);
            }

            @Override
            public void onException(String code, String msg) {
                TraceUtil.recordTrace("im", null, StringUtils3.concat("doPraise-->getConversation exception, code:  ", code, ", msg:", msg));
            }

            @Override
            public void onProgress(Conversation conversation, int progress) {
            }

            public void handleConversation(final Conversation conversation) {
                if (conversation == null) {
                    return;
                }
                //获取message
                Long msgId = NumberUtils.toLong(mid);
                conversation.getMessage(msgId, new Callback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        handleMessage(message);
                    }

                    @Override
                    public void onException(String code, String msg) {
                        TraceUtil.recordTrace("im", null, StringUtils3.concat("doPraise-->getMessage exception, code:  ", code, ", msg:", msg));
                    }

                    @Override
                    public void onProgress(Message message, int progress) {
                    }

                    public void handleMessage(final Message m) {
                        if (m != null) {
                            ChatMessageUtils.praise((Activity) context, m, null);
                        }
                    }
                });
            }
        }, cid);
    }

    /**
     * Same two-step lookup as doPraise, then opens the comment menu on the fetched message with
     * the current time as its timestamp.
     */
    private void doComment(final MessageActionEvent event) {
        final Context context = event.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        if (event.getExtras() == null) {
            return;
        }

        final String mid = event.getExtras().get("mid");
        String cid = event.getExtras().get("cid");
        if (TextUtils.isEmpty(mid)) {
            return;
        }
        //获取conversation
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                handleConversation(conversation);
            }

            @Override
            public void onException(String code, String msg) {
                TraceUtil.recordTrace("im", null, StringUtils3.concat("doComment-->getConversation exception, code:  ", code, ", msg:", msg));
            }

            @Override
            public void onProgress(Conversation conversation, int progress) {
            }

            public void handleConversation(final Conversation conversation) {
                if (conversation == null) {
                    return;
                }
                //获取message
                Long msgId = NumberUtils.toLong(mid);
                conversation.getMessage(msgId, new Callback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        handleMessage(message);
                    }

                    @Override
                    public void onException(String code, String msg) {
                        TraceUtil.recordTrace("im", null, StringUtils3.concat("doComment-->getMessage exception, code:  ", code, ", msg:", msg));
                    }

                    @Override
                    public void onProgress(Message message, int progress) {
                    }

                    public void handleMessage(final Message m) {
                        if (m != null) {
                            new CommentResponseMenuHandler().handle(context, m.conversation(), m, System.currentTimeMillis(), null, null);
                        }
                    }
                });
            }
        }, cid);
    }

    /**
     * Same two-step lookup as doPraise, then opens the online collaborator editor for the
     * message's space file.
     */
    private void setPermission(final MessageActionEvent event) {
        final Context context = event.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        if (event.getExtras() == null) {
            return;
        }

        final String mid = event.getExtras().get("mid");
        String cid = event.getExtras().get("cid");
        if (TextUtils.isEmpty(mid)) {
            return;
        }
        //获取conversation
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                handleConversation(conversation);
            }

            @Override
            public void onException(String code, String msg) {
                TraceUtil.recordTrace("im", null, StringUtils3.concat("setPermission-->getConversation exception, code:  ", code, ", msg:", msg));
            }

            @Override
            public void onProgress(Conversation conversation, int progress) {
            }

            public void handleConversation(final Conversation conversation) {
                if (conversation == null) {
                    return;
                }
                //获取message
                Long msgId = NumberUtils.toLong(mid);
                conversation.getMessage(msgId, new Callback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        handleMessage(message);
                    }

                    @Override
                    public void onException(String code, String msg) {
                        TraceUtil.recordTrace("im", null, StringUtils3.concat("setPermission-->getMessage exception, code:  ", code, ", msg:", msg));
                    }

                    @Override
                    public void onProgress(Message message, int progress) {
                    }

                    public void handleMessage(final Message m) {
                        if (m == null || m.messageContent() == null) {
                            return;
                        }
                        SpaceDo spaceDo = MessageUtils2.getSpaceDo(m);

                        EditOnlineCollaboratorArgs editOnlineCollaboratorArgs = new EditOnlineCollaboratorArgs();
                        // convId is null when the message has no conversation; the other fields
                        // come from the space payload.
                        editOnlineCollaboratorArgs.convId = m.conversation() != null ? m.conversation().conversationId() : null;
                        editOnlineCollaboratorArgs.spaceId = spaceDo.spaceId;
                        editOnlineCollaboratorArgs.fileId = spaceDo.fileId;
                        // The identifier is "Activity" followed by the current epoch milliseconds,
                        // so two calls in the same millisecond share one value.
                        editOnlineCollaboratorArgs.identifier = StringUtils3.concat("Activity", String.valueOf(System.currentTimeMillis()));
                        editOnlineCollaboratorArgs.msgId = String.valueOf(m.messageId());
                        editOnlineCollaboratorArgs.spaceType = SpaceInterface.getInterfaceImpl().getSpaceTypeForConversation(m.conversation());
                        editOnlineCollaboratorArgs.fileName = spaceDo.fileName;
                        SpaceInterface.getInterfaceImpl().navToEditOnlineCollaborator(context, editOnlineCollaboratorArgs);
                    }
                });
            }
        }, cid);
    }

    /**
     * Same two-step lookup as doPraise, then edits the space file the message carries. Model type
     * 1 joins online collaborative editing; type 2 opens local editing. A payload other than
     * SpaceDo, a null model, or any other type does nothing.
     */
    private void onlineEdit(final MessageActionEvent event) {
        final Context context = event.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        if (event.getExtras() == null) {
            return;
        }

        final String mid = event.getExtras().get("mid");
        String cid = event.getExtras().get("cid");
        if (TextUtils.isEmpty(mid)) {
            return;
        }
        //获取conversation
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                handleConversation(conversation);
            }

            @Override
            public void onException(String code, String msg) {
                TraceUtil.recordTrace("im", null, StringUtils3.concat("onlineEdit-->getConversation exception, code:  ", code, ", msg:", msg));
            }

            @Override
            public void onProgress(Conversation conversation, int progress) {
            }

            public void handleConversation(final Conversation conversation) {
                if (conversation == null) {
                    return;
                }
                //获取message
                Long msgId = NumberUtils.toLong(mid);
                conversation.getMessage(msgId, new Callback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        handleMessage(message);
                    }

                    @Override
                    public void onException(String code, String msg) {
                        TraceUtil.recordTrace("im", null, StringUtils3.concat("onlineEdit-->getMessage exception, code:  ", code, ", msg:", msg));
                    }

                    @Override
                    public void onProgress(Message message, int progress) {
                    }

                    public void handleMessage(final Message m) {
                        if (m == null || m.messageContent() == null) {
                            return;
                        }
                        Object thirdPartyDo = MessageExtras.getThirdPartyDo(m);

                        if (thirdPartyDo instanceof SpaceDo) {
                            SpaceDo spaceDo = (SpaceDo)thirdPartyDo;
                            // An isESafeNetEncrypt value of 2 stops here with the encryption
                            // fail-reason toast, before any edit model is requested.
                            if (spaceDo.isESafeNetEncrypt == 2) {
                                ActivityUtils.showToast(R.string.dt_space_edit_failreason_enc);
                                return;
                            }
                            HybridEditModel hybridEditModel = SpaceInterface.getInterfaceImpl().getHybridEditSupportModel(spaceDo.fileType, MessageUtils2.getHybridEditArg(m), false);
                            if (hybridEditModel != null) {
                                if (hybridEditModel.getType() == 1) {
                                    SpaceFileQuery spaceFileQuery = new SpaceFileQuery();
                                    spaceFileQuery.conversationId = m.conversation() != null ? m.conversation().conversationId() : null;
                                    // The query uses timestamp 0 and no extra. The last edit time
                                    // is read from the "sp_last_edit_time" message extension.
                                    spaceFileQuery.timestamp = 0;
                                    spaceFileQuery.fileId = spaceDo.fileId;
                                    spaceFileQuery.spaceId = spaceDo.spaceId;
                                    spaceFileQuery.messageId = String.valueOf(m.messageId());
                                    spaceFileQuery.extra = null;
                                    spaceFileQuery.lastEditTime = NumberUtils.toLong(m.extension("sp_last_edit_time"));
                                    spaceFileQuery.spaceExtension = MessageUtils2.getSpaceExtension(m);
                                    spaceFileQuery.spaceType = SpaceInterface.getInterfaceImpl().getSpaceTypeForConversation(m.conversation());
                                    spaceFileQuery.fileName = spaceDo.fileName;
                                    spaceFileQuery.hybridEditArg = MessageUtils2.getHybridEditArg(m);
                                    DataCallback2<Void> originCallback = new DataCallback2<Void>(){
                                        @Override
                                        public void onDataReceived(Void aVoid) {
                                            // do nothing
                                        }
                                        @Override
                                        public void onException(String code, String reason) {
                                            // Only code "13020006" opens the collaboration request
                                            // dialog, listing the message sender as the sole
                                            // member. Every other code shows an error toast with
                                            // the code and reason.
                                            if (TextUtils.equals(code, "13020006")) {
                                                RemindOnlineCollaboratorArgs args = new RemindOnlineCollaboratorArgs();
                                                args.conversationId = m.conversation() != null ? m.conversation().conversationId() : null;
                                                args.conversation = m.conversation();
                                                args.msgId = String.valueOf(m.messageId());
                                                args.objectType = 0;
                                                args.objectId = spaceDo.fileId;
                                                args.objectContainerId = spaceDo.spaceId;
                                                List<UserIdentityObject> memberList = new ArrayList<>();
                                                memberList.add(UserIdentityObject.getUserIdentityObject(ContactInterface.getInterfaceImpl().getUserProfile(m.senderId())));
                                                args.memberList = memberList;
                                                SpaceInterface.getInterfaceImpl().showApplyOnlineCollaboratorDialog((Activity) context, args);
                                            } else {
                                                ActivityUtils.showErrorToast(code, reason);
                                            }
                                        }
                                        @Override
                                        public void onProgress(Void aVoid, int i) {
                                            // do nothing
                                        }
                                    };
                                    // context passed the Activity check on entry and is final, so
                                    // it is non-null here. The callback is therefore always
                                    // wrapped by UserTracker with that Activity.
                                    DataCallback2<Void> callback = context != null ? UserTracker.wrapCallback(originCallback, DataCallback2.class, (Activity)context) : originCallback;
                                    SpaceInterface.getInterfaceImpl().participateOnlineDoc((Activity) context, spaceFileQuery, callback);
                                }else if (hybridEditModel.getType() == 2) {
                                    SpaceItem spaceItem = new SpaceItem();
                                    spaceItem.space = spaceDo;
                                    spaceItem.conversationId = m.conversation() != null ? m.conversation().conversationId() : null;
                                    spaceItem.messageId = String.valueOf(m.messageId());
                                    spaceItem.spaceExtension = MessageUtils2.getSpaceExtension(m);
                                    SpaceInterface.getInterfaceImpl().navToLocalEdit((Activity) context, spaceItem);
                                }
                            }
                        }
                    }
                });
            }
        }, cid);
    }

    /**
     * Like onlineEdit, but for SpaceLinkDo payloads. The type-1 query is built from the link
     * alone: no conversation, message id or edit time. On code "13020006" it asks the link's
     * creator for edit permission. Type 2 first converts the link into a SpaceDo for local
     * editing.
     */
    private void openDirectory(final MessageActionEvent event) {
        final Context context = event.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        if (event.getExtras() == null) {
            return;
        }

        final String mid = event.getExtras().get("mid");
        String cid = event.getExtras().get("cid");
        if (TextUtils.isEmpty(mid)) {
            return;
        }
        //获取conversation
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                handleConversation(conversation);
            }

            @Override
            public void onException(String code, String msg) {
                TraceUtil.recordTrace("im", null, StringUtils3.concat("openDirectory-->getConversation exception, code:  ", code, ", msg:", msg));
            }

            @Override
            public void onProgress(Conversation conversation, int progress) {
            }

            public void handleConversation(final Conversation conversation) {
                if (conversation == null) {
                    return;
                }
                //获取message
                Long msgId = NumberUtils.toLong(mid);
                conversation.getMessage(msgId, new Callback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        handleMessage(message);
                    }

                    @Override
                    public void onException(String code, String msg) {
                        TraceUtil.recordTrace("im", null, StringUtils3.concat("openDirectory-->getMessage exception, code:  ", code, ", msg:", msg));
                    }

                    @Override
                    public void onProgress(Message message, int progress) {
                    }

                    public void handleMessage(final Message m) {
                        if (m == null || m.messageContent() == null) {
                            return;
                        }
                        Object thirdPartyDo = MessageExtras.getThirdPartyDo(m);
                        if (thirdPartyDo instanceof SpaceLinkDo) {
                            final SpaceLinkDo spaceLinkDo = (SpaceLinkDo)thirdPartyDo;
                            HybridEditModel hybridEditModel = SpaceInterface.getInterfaceImpl().getHybridEditSupportModel(spaceLinkDo.fileType, MessageUtils2.getHybridEditArg(m), false);
                            if (hybridEditModel != null) {
                                if (hybridEditModel.getType() == 1) {
                                    SpaceFileQuery spaceFileQuery = new SpaceFileQuery();
                                    spaceFileQuery.fileId = spaceLinkDo.fileId;
                                    spaceFileQuery.spaceId = spaceLinkDo.spaceId;
                                    // The space type comes from the link's own spaceType, not from
                                    // the conversation as in onlineEdit.
                                    spaceFileQuery.spaceType = SpaceType2.getSpaceType(spaceLinkDo.spaceType);
                                    spaceFileQuery.fileName = spaceLinkDo.fileName;
                                    DataCallback2<Void> originCallback = new DataCallback2<Void>(){
                                        @Override
                                        public void onDataReceived(Void aVoid) {
                                            // do nothing
                                        }
                                        @Override
                                        public void onException(String code, String reason) {
                                            if (TextUtils.equals(code, "13020006")) {
                                                SpaceInterface.getInterfaceImpl().showApplyOnlineEditPermissionDialog((Activity) context, spaceLinkDo.creatorId);
                                            } else {
                                                ActivityUtils.showErrorToast(code, reason);
                                            }
                                        }
                                        @Override
                                        public void onProgress(Void aVoid, int i) {
                                            // do nothing
                                        }
                                    };
                                    DataCallback2<Void> callback = context != null ? UserTracker.wrapCallback(originCallback, DataCallback2.class, (Activity)context) : originCallback;
                                    SpaceInterface.getInterfaceImpl().participateOnlineDoc((Activity) context, spaceFileQuery, callback);
                                }else if (hybridEditModel.getType() == 2) {
                                    SpaceItem spaceItem = new SpaceItem();
                                    spaceItem.space = SpaceInterface.getInterfaceImpl().genSpaceDoBySpaceLinkDo(spaceLinkDo);
                                    spaceItem.conversationId = m.conversation() != null ? m.conversation().conversationId() : null;
                                    spaceItem.messageId = String.valueOf(m.messageId());
                                    spaceItem.spaceExtension = MessageUtils2.getSpaceExtension(m);
                                    SpaceInterface.getInterfaceImpl().navToLocalEdit((Activity) context, spaceItem);
                                }
                            }
                        }
                    }
                });
            }
        }, cid);
    }

    /**
     * Opens the bill's linkUrl in a web view. Needs an Activity context and a GroupBillDo payload;
     * an empty URL does nothing.
     */
    private void clickGroupBill(MessageActionEvent event) {
        Message message = event.getMessage();
        Context context = event.getContext();
        if (!(context instanceof Activity)
                || message == null
                || message.messageContent() == null
                || !(MessageExtras.getThirdPartyDo(message) instanceof GroupBillDo)) {
            return;
        }
        // The cast holds because the same lookup passed the instanceof test above.
        GroupBillDo billDo = (GroupBillDo) MessageExtras.getThirdPartyDo(message);
        if (!TextUtils.isEmpty(billDo.linkUrl)) {
            WebViewInterface.getInterfaceImpl().nav2WebView(context, billDo.linkUrl, null);
        }
    }

    /**
     * Only the context and a non-null message are checked here; ChatMessageUtils decides what the
     * card opens.
     */
    private void clickLinkCard(MessageActionEvent event) {
        Message message = event.getMessage();
        Context context = event.getContext();
        if (!(context instanceof Activity) || message == null) {
            return;
        }

        ChatMessageUtils.openLinkCard(message, (Activity) context);
    }

    /**
     * For a merged-forward message, caches the inner messages and opens the chat-list detail page.
     * cacheMessages returns the timestamp key that the page receives as "intent_key_time_stamp",
     * so caching must happen before navigation.
     */
    private void clickChatHistory(final MessageActionEvent event) {
        final Message message = event.getMessage();
        Context context = event.getContext();
        if (!(context instanceof Activity)
                || message == null
                || message.messageContent() == null
                || !(message.messageContent() instanceof MessageContent.ForwardCombineContent)) {
            return;
        }

        MessageContent.ForwardCombineContent combineContent =
                (MessageContent.ForwardCombineContent) message.messageContent();
        final String title = combineContent.title();
        final long timeStamp = MergeForwardCache.getInstance().putContents(combineContent.contents());
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://qr.app.example/conversation/chat_list_detail.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("title", title);
                intent.putExtra("intent_key_time_stamp", timeStamp);
                intent.putExtra("message", message);
                intent.putExtra("conversation", message.conversation());
                intent.putExtra("intent_key_chat_list_can_forward", MessageUtils2.canForward(message));
                intent.putExtra("intent_key_chat_list_can_to_task", false);
                return intent;
            }
        });
    }

    /**
     * Acts on the first message only; any further messages in the list are ignored. The item id
     * comes from MessageActionMenu. A result of 0 means that action has no mapping, so the enum's
     * own typeValue is used as the id instead.
     */
    private void forwardMessages(MessageActionEvent event) {
        List<Message> messages = event.getMessages();
        if (messages == null || messages.size() <= 0 || messages.get(0) == null) {
            return;
        }

        if (event.getData() == null) {
            return;
        }

        Conversation conversation = messages.get(0).conversation();
        if (conversation == null) {
            return;
        }

        int itemId = MessageActionMenu.toActionValue(event.getData());
        if (itemId == 0) {
            itemId = event.getData().typeValue();
        }
        MenuActionHandler handler = ChatMenuFactory2.create(event.getContext(), conversation)
                .resolveHandler(new MenuItem2(itemId, 0));
        ChatMenuParams chatMenuParams = null;
        // Only voice-translate show and hide get ChatMenuParams, carrying the event's action
        // holder. Every other action passes null params.
        if (event.getData() == MessageActionEvent.MessageActionEventType.VOICE_TRANSLATE_SHOW ||
                event.getData() == MessageActionEvent.MessageActionEventType.VOICE_TRANSLATE_HIDE) {
            chatMenuParams = new ChatMenuParams();
            chatMenuParams.setActionHolder(event.getActionHolder());
        }
        handler.handle(event.getContext(), conversation, messages.get(0),
                0, chatMenuParams, null);
    }

    /**
     * Multi-select actions take the whole list; the conversation comes from the first message. A
     * null handler from the factory means the type has no selection handler, and nothing happens.
     */
    private void forwardCombined(MessageActionEvent event) {
        List<Message> messages = event.getMessages();
        if (messages == null || messages.size() <= 0 || messages.get(0) == null) {
            return;
        }

        if (event.getData() == null) {
            return;
        }

        Conversation conversation = messages.get(0).conversation();
        if (conversation == null) {
            return;
        }

        if(!(event.getContext() instanceof Activity)){
            return;
        }
        MessageSelectHandler handler = MessageSelectHandlerFactory.create(event.getData(), (Activity) event.getContext());
        if (handler != null) {
            handler.select(conversation, messages);
        }
    }

    /**
     * Branches are tested in order. A ding message, by private tag or by ding card content, opens
     * the ding confirm page by its "dingId" private extension. Otherwise conversation type 1 shows
     * unread members through CompanionGate. Otherwise the unread-member page opens, but only for a
     * positive messageId. A message with an id of 0 or less outside a type-1 conversation does
     * nothing.
     */
    private void clickUnread(MessageActionEvent event) {
        final Message message = event.getMessage();
        Activity activity = (Activity) event.getContext();
        if (message == null) {
            return;
        }

        Conversation conversation = message.conversation();
        if (conversation == null) {
            return;
        }

        if (message.privateTag() == DingtalkBaseConsts.PRIVATE_TAG_DING.longValue()
                || message.messageContent() instanceof MessageContent.DingCardContent) {
            DingInterface.getInterfaceImpl().nav2DingConfirmPage(activity, message.privateExtension("dingId"));
        } else if (conversation.type() == 1) {
            CompanionGate.showUnreadMembers(activity, conversation, message);
        } else if(message.messageId() > 0){
            UserTracker.getTracker().ctrlClicked("chat_unread_user_click");
            // 统计
            Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
            // The timers start before navigation, so the measured span includes launching the
            // unread-member page.
            statistics.startOffLineDurationStatistics("unread_message");
            statistics.startOffLineSubDurationStatistics("unread_message", "to_msg_unread_activity");
            statistics.startDurationStatistics("DD", "unread_message", "totalTime");

            ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                    .from(activity)
                    .to("https://qr.app.example/msg_unread_member.html", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    intent.putExtra("message", message);
                    return intent;
                }
            });
        }
    }

    /**
     * Same two-step lookup as doPraise; only text messages go on from there. At-mentions are
     * written into the text from atOpenIds. Emotions are rendered at size 24, then toString turns
     * the spannable back into plain text, so "expand_content" carries no spans.
     */
    private void fullScreenText(final MessageActionEvent event) {
        final Context context = event.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        if (event.getExtras() == null) {
            return;
        }

        final String mid = event.getExtras().get("mid");
        String cid = event.getExtras().get("cid");
        if (TextUtils.isEmpty(mid)) {
            return;
        }
        //获取conversation
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                handleConversation(conversation);
            }

            @Override
            public void onException(String code, String msg) {
                TraceUtil.recordTrace("im", null, StringUtils3.concat("fullScreenText-->getConversation exception, code:  ", code, ", msg:", msg));
            }

            @Override
            public void onProgress(Conversation conversation, int progress) {
            }

            public void handleConversation(final Conversation conversation) {
                if (conversation == null) {
                    return;
                }
                //获取message
                Long msgId = NumberUtils.toLong(mid);
                conversation.getMessage(msgId, new Callback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        handleMessage(message);
                    }

                    @Override
                    public void onException(String code, String msg) {
                        TraceUtil.recordTrace("im", null, StringUtils3.concat("fullScreenText-->getMessage exception, code:  ", code, ", msg:", msg));
                    }

                    @Override
                    public void onProgress(Message message, int progress) {
                    }

                    public void handleMessage(final Message m) {
                        if (m == null || !(m.messageContent() instanceof MessageContent.TextContent)) {
                            return;
                        }
                        Bundle data = new Bundle();
                        data.putSerializable("message", m);
                        MessageContent.TextContent textContent = (MessageContent.TextContent) m.messageContent();
                        Map<Long, String> atMap = m.atOpenIds();
                        String content = StringUtils3.formatAtText(textContent.text(), atMap);
                        data.putString("expand_content", EmotionUtils.toSpannable(context, content, 24.0F).toString());
                        final Intent intent = new Intent();
                        intent.setClass(context, ExpandMsgActivity.class);
                        intent.putExtras(data);
                        ((Activity) context).overridePendingTransition(R.anim.anim_none, R.anim.anim_none);
                        context.startActivity(intent);
                    }
                });
            }
        }, cid);
    }

    /**
     * Same two-step lookup as doPraise, then turns the fetched message into the event that opens
     * it and dispatches that event through the chat event dispatcher.
     */
    private void onMessageClick(final MessageActionEvent event) {
        final Context context = event.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        if (event.getExtras() == null) {
            return;
        }

        final String mid = event.getExtras().get("mid");
        String cid = event.getExtras().get("cid");
        if (TextUtils.isEmpty(mid)) {
            return;
        }
        //获取conversation
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                handleConversation(conversation);
            }

            @Override
            public void onException(String code, String msg) {
                TraceUtil.recordTrace("im", null, StringUtils3.concat("onMessageClick-->getConversation exception, code:  ", code, ", msg:", msg));
            }

            @Override
            public void onProgress(Conversation conversation, int progress) {
            }

            public void handleConversation(final Conversation conversation) {
                if (conversation == null) {
                    return;
                }
                //获取message
                Long msgId = NumberUtils.toLong(mid);
                conversation.getMessage(msgId, new Callback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        handleMessage(message);
                    }

                    @Override
                    public void onException(String code, String msg) {
                        TraceUtil.recordTrace("im", null, StringUtils3.concat("onMessageClick-->getMessage exception, code:  ", code, ", msg:", msg));
                    }

                    @Override
                    public void onProgress(Message message, int progress) {
                    }

                    public void handleMessage(final Message m) {
                        if (m != null) {
                            //根据消息类型发送对应的chatEvent
                            ChatEvent innerEvent = buildEvent(context, m, event);
                            IMInterface.getInterfaceImpl().getChatEventDispatcher().dispatch(innerEvent);
                        }
                    }
                });
            }
        }, cid);
    }

    /**
     * Space messages are matched before the null check and always open the space viewer, whatever
     * their content type. Other messages are mapped by content type code to the event that opens
     * them. An unlisted type reports error "1", "not support msg type!" to lastEvent's callback
     * and returns null. Type 1 builds an event only when the private tag is the ding tag;
     * otherwise it returns null without reporting anything.
     */
    private ChatEvent buildEvent(Context context, Message message, ChatEvent lastEvent) {
        if (MessageUtils2.isSpaceMessage(message)) {
            return ChatEventFactory.createSpaceEvent(context, SpaceEvent.SpaceEventType.CHECK_SPACE, message);
        }
        ChatEvent chatEvent = null;
        if (message == null || message.messageContent() == null) {
            return null;
        }
        // Some factory calls take the message as an argument; others pass null and set the message
        // afterwards. Keep the same pattern for each event kind when adding a case.
        switch (message.messageContent().type()) {
            case 1:
                if (message.privateTag() == DingtalkBaseConsts.PRIVATE_TAG_DING.longValue()) {
                    chatEvent = ChatEventFactory.createDingEvent(context, DingEvent.DingEventType.CHECK_DING, null);
                    chatEvent.setMessage(message);
                }
                break;
            case 2:
            case 203:
            case 251:
                chatEvent = ChatEventFactory.createImageEvent(context, ImageEvent.ImageEventType.IMAGE_PREVIEW);
                chatEvent.setMessage(message);
                break;
            case 103:
            case 202:
            case 205:
            case 206:
            case 253:
            case 254:
                chatEvent = ChatEventFactory.createVideoEvent(context, VideoEvent.VideoEventType.OPEN_VIDEO_PAGE);
                chatEvent.setMessage(message);
                break;
            case 300:
            case 301:
                chatEvent = ChatEventFactory.createOaEvent(context, OAEvent.OAEventType.CHECK_OA, message);
                break;
            case 4:
                chatEvent = ChatEventFactory.createFileEvent(context, FileEvent.FileEventType.OPEN_FILE, null);
                chatEvent.setMessage(message);
                break;
            case 400:
                chatEvent = ChatEventFactory.createCmailEvent(context, CmailEvent.CmailEventType.CHECK_CMAIL, message);
                break;
            case 600:
                chatEvent = ChatEventFactory.createNameCardEvent(context, NameCardEvent.NameCardEventType.CHECK_NAME_CARD, message);
                break;
            case 1101:
                chatEvent = ChatEventFactory.createPhoneEvent(context, PhoneEvent.PhoneEventType.RECALL, null);
                chatEvent.setMessage(message);
                break;
            case 1203:
                chatEvent = ChatEventFactory.createMiniAppEvent(context, MiniAppEvent.MiniAppEventType.CHECK_MINIAPP, message);
                break;
            case 102:
            // Link-card, chat-history and group-bill types become MessageActionEvents of those
            // types again, so they are dispatched once more rather than handled here.
            case 1300:
                chatEvent = ChatEventFactory.createMessageActionEvent(context,
                        MessageActionEvent.MessageActionEventType.CLICK_LINK_CARD,
                        message);
                break;
            case 1500:
                chatEvent = ChatEventFactory.createMessageActionEvent(context, MessageActionEvent.MessageActionEventType.CLICK_CHAT_HISTORY, message);
                break;
            case 1600:
                chatEvent = ChatEventFactory.createDingEvent(context, DingEvent.DingEventType.CHECK_DING, null);
                chatEvent.setMessage(message);
                break;
            case 1900:
                chatEvent = ChatEventFactory.createMessageActionEvent(context, MessageActionEvent.MessageActionEventType.CLICK_GROUP_BILL, message);
                break;
            case 2400:
                chatEvent = ChatEventFactory.createLiveEvent(context, LiveEvent.LiveEventType.CHECK_LIVE_RECORD, message);
                break;
            case 104:
                chatEvent = ChatEventFactory.createGeoEvent(context, GeoEvent.GeoEventType.CHECK_GEO, message);
                break;
            case 900:
            case 901:
            case 902:
            case 903:
            case 904:
            case 905:
            case 906:
            case 907:
            case 908:
                chatEvent = ChatEventFactory.createRedPacketsEvent(context, RedPacketsEvent.RedPaperPacketsType.CLICK_REDPACKET, message);
                break;
            default:
                if (null != lastEvent && null != lastEvent.getCallback()) {
                    lastEvent.getCallback().onError(String.valueOf(1), "not support msg type!");
                }
                break;
        }
        // The original callback is copied only onto a built event, so the eventual handler reports
        // to the first caller. The default branch has already sent its error, so nothing is copied
        // for it.
        if (chatEvent != null && lastEvent != null && lastEvent.getCallback() != null) {
            chatEvent.setCallback(lastEvent.getCallback());
        }
        return chatEvent;
    }
}
