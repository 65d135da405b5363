/*
 * Starts a reply to a chat message from its menu. handle resolves the sender's display name for
 * the at-mention, and then showReply broadcasts a local intent carrying the message, that name and
 * the reply settings. The setters store the send text, the at-info flag, the at-uid map and the
 * reply context in fields, and showReply reads those fields only when it runs, so they must be set
 * before then for the intent to carry them.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Message menu handler, process reply menu
 */

public class ReplyMenuHandler extends BaseMenuHandler {

    private HashMap<Long, String> atUidMap;
    private String sendText;
    private boolean needAppendAtInfo = true;
    private Serializable replyContext;

    /**
     * Acts only when the message and the conversation are non-null and the context is an Activity.
     * The callback is wrapped by UserTracker.wrapCallback against that activity. A single chat's
     * name scheme is swapped for AT_CONTENT_GROUP_NORMAL, and any other scheme is passed on as it
     * is.
     */
    @Override
    public void handle(final Context context, final Conversation conversation, final Message msg, final long menuSeed, final ChatMenuParams menuParams, final MenuItem2 item) {
        if (msg != null && context != null && context instanceof Activity && conversation != null) {
            ReplyTracker.trackEvent(conversation, "more_reply_click");
            final UserProfileObject profile = ContactInterface.getInterfaceImpl().getUserProfileFromCache(msg.senderId());
            DingtalkBaseConsts.NAME_SCHEME scheme = ConversationUtils2.getNameScheme(msg.conversation(), DingtalkBaseConsts.NAME_SCHEME_CATEGORY.AT_CONTENT);
            Callback backAtCallback = UserTracker.wrapCallback(new Callback() {
                @Override
                public void onProgress(Object data, int progress) {
                }

                @Override
                public void onSuccess(Object data) {
                    handleResult((PatchEntry) data);
                }

                public void handleResult(PatchEntry patchEntry){
                    ReplyMenuHandler.this.showReply(context, patchEntry, profile, msg, menuSeed);
                }

                // A failed name lookup is logged but still shows the reply, with a null PatchEntry
                // so that showReply falls back to the profile alias.
                @Override
                public void onException(String code, String reason) {
                    //处理开局eduDisplayNames调用失败的异常
                    TraceUtil.trace("im", null, StringUtils3.concat(new String[]{"[MenuReplyHandler] handle error, errCode:", code, ",errMsg:", reason}));
                    ReplyMenuHandler.this.showReply(context, null, profile, msg, menuSeed);
                }
            }, Callback.class, (Activity) context);
            if (scheme == DingtalkBaseConsts.NAME_SCHEME.CHAT_SINGLE) {
                EduDisplayNames.getDisplayName(conversation.conversationId(),
                        ConversationUtils2.getOrgId(conversation),
                        msg.senderId(),
                        DingtalkBaseConsts.NAME_SCHEME.AT_CONTENT_GROUP_NORMAL,
                        backAtCallback);
            } else {
                EduDisplayNames.getDisplayName(conversation.conversationId(),
                        ConversationUtils2.getOrgId(conversation),
                        msg.senderId(),
                        scheme,
                        backAtCallback);
            }
        }
    }

    @Override
    protected void showCommentResponse(Context context, PatchEntry patchEntry, UserProfileObject profile, Message msg, long menuSeed) {
        showReply(context, patchEntry, profile, msg, menuSeed);
    }

    /**
     * The user name is patchEntry.getUrl() when that is non-empty and otherwise the alias of the
     * cached profile. The intent goes through LocalBroadcastManager, so only receivers in this
     * process get it. decorateIntent can add extras just before sending.
     */
    @Override
    void showReply(Context context, PatchEntry patchEntry, UserProfileObject profile, Message msg, long menuSeed) {
        String userName;
        if (patchEntry != null && !TextUtils.isEmpty(patchEntry.getUrl())) {
            userName = patchEntry.getUrl();
        } else {
            userName = ContactInterface.getInterfaceImpl().getAlias(profile);
        }
        Intent intent = new Intent("intent_action_show_markdown_response");
        intent.putExtra("message", msg);
        intent.putExtra("user_name", userName);
        intent.putExtra("send_text", sendText);
        intent.putExtra("intent_key_need_append_at_info", needAppendAtInfo);
        intent.putExtra("intent_key_at_uid_map", atUidMap);
        intent.putExtra("intent_key_menu_seed", menuSeed);
        intent.putExtra("intent_key_chat_reply_context_extra", replyContext);
        decorateIntent(intent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Empty here; a subclass can override it to add extras to the reply intent before it is
     * broadcast.
     */
    @Override
    protected void decorateIntent(Intent intent){

    }

    @Override
    public void setSendText(String sendText) {
        this.sendText = sendText;
    }


    /**
     * The flag is true until this is called.
     */
    @Override
    public void setNeedAppendAtInfo(boolean needAppendAtInfo) {
        this.needAppendAtInfo = needAppendAtInfo;
    }

    @Override
    public void setReplyContext(Serializable extraData) {
        this.replyContext = extraData;
    }

    @Override
    public void setAtUidMap(HashMap<Long, String> atUidNameMap) {
        atUidMap = atUidNameMap;
    }
}
