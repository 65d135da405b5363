/*
 * Binds a chat row whose message bundles other messages, and lets subclasses look up display names
 * for the people in that bundle. bindMessage forwards to onMessageBound, which first runs the
 * parent bind and then reads the combined box from the message, its item list and a conversation.
 * If the message is null, the box is null or the item list is empty, it returns early, and
 * conversation and messages keep the values from the previous bind. fetchNames needs that
 * conversation and looks names up against sessionId, which setConversationId keeps equal to the
 * adapter's conversation id. The name scheme is computed from the conversation once and then
 * cached.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.doraemon.utils.Preconditions;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseCombinedMsgViewHolder extends DisplayConfig {

    protected long sessionId;
    protected CombineBox combinedModel;
    protected Conversation conversation ;
    protected List<Message> messages;

    /**
     * Filled on the first getNameScheme call and never cleared afterwards, so later binds reuse
     * the scheme of the first conversation this holder saw.
     */
    private DingtalkBaseConsts.NAME_SCHEME driverIdempotent;

    protected int getMaxVisibleItems() {
        return 0;
    }

    protected abstract void initView(Activity activity, View sourceView);

    /** The row's views are looked up in initView. */
    @Override
    protected void initViews(Activity activity, View rootView) {
        initView(activity, rootView);
    }

    /** The conversation id the adapter sets is the session id the names are looked up in. */
    @Override
    public void setConversationId(long conversationId) {
        super.setConversationId(conversationId);
        // Keeps sessionId equal to the conversation id, because fetchNames passes sessionId to the
        // name lookup.
        setSessionId(conversationId);
    }


    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    protected boolean isNameVisible() {
        return false;
    }

    @Override
    protected abstract int getLayoutId();

    @Override
    protected void bindMessage(Activity activity, long cid, Message message, int position) {
        // Everything runs through onMessageBound, so a subclass that overrides it must call super
        // to keep the parent bind and the field setup.
        onMessageBound(activity, cid, message, position);
    }

    protected void onMessageBound(final Activity activity, final long sessionId, final Message msg, int index) {
        // The parent bind runs before any check, so it happens even when the message or its box is
        // null.
        super.bindMessage(activity,sessionId,msg,index);
        if ( msg == null ) {
            return;
        }

        // Assigned before the null check, so a message without a box sets combinedModel to null
        // while conversation and messages keep older values.
        this.combinedModel = CombineMsgUtils.getCombineBox(msg);
        if ( this.combinedModel == null ) {
            return;
        }
        List<Message> messages = combinedModel.getItems();
        if ( messages == null || messages.size() == 0 ) {
            return;
        }

        this.conversation = msg.conversation();
        // The fallback searches the bundled messages for a conversation, which covers a wrapper
        // message that was built without one.
        if ( this.conversation == null ) {
            //消息本身没有会话时，从合并的消息中取
            this.conversation = CombineMsgUtils.findConversation(messages);
        }

        this.messages = messages;
    }


    public void onIndexChanged(int index) {
    }

    public void onIdChanged(long id) {
    }

    /**
     * 获取多个用户昵称
     */
    protected void fetchNames(final List<Long> uidList, final Callback<Map<Long, String>> callback) {
        // Both checks throw before any lookup when no bind has set a conversation yet.
        Preconditions.checkNotNull(callback);
        Preconditions.checkNotNull(conversation);

        // A null or empty uid list is reported through onException with code "400". This is the
        // only path on which callers receive an exception.
        if (CollectionUtils.isEmpty(uidList)) {
            callback.onException("400", "uidList is empty");
            return;
        }

        EduDisplayNames.getDisplayNames(conversation.conversationId(), sessionId, uidList, getNameScheme(), new Callback<List<PatchEntry>>() {
            @Override
            public void onSuccess(List<PatchEntry> result) {
                // An empty result is still a success, delivered as an empty map.
                if (CollectionUtils.isEmpty(result)) {
                    callback.onSuccess(Collections.<Long, String>emptyMap());
                    return;
                }

                Map<Long, String> rs = new HashMap<Long, String>();
                // Entries that are null or have no url are skipped, and each remaining entry maps
                // getEnd() to getUrl(). With duplicate keys the later entry wins: (7,"A") then
                // (7,"B") gives {7:"B"}.
                for (PatchEntry item : result) {
                    if (item == null || !item.hasUrl()) {
                        continue;
                    }
                    rs.put(item.getEnd(), item.getUrl());
                }
                callback.onSuccess(rs);
            }

            @Override
            public void onProgress(List<PatchEntry> result, int progress) {
            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                // A failed lookup is logged and turned into an empty-map success, so a name
                // failure never reaches the caller as an exception.
                Logger3.log("BaseCombinedMsgViewHolder", StringUtils3.concat(new String[]{"BaseCombinedMsgViewHolder getNameToShow failed, code=", errorCode, ",reason=", errorMessage}));
                callback.onSuccess(Collections.<Long, String>emptyMap());
            }
        });
    }

    /**
     * 获取昵称的显示方案
     */
    private DingtalkBaseConsts.NAME_SCHEME getNameScheme() {
        Preconditions.checkNotNull(conversation);
        // Computed from the conversation category CHAT on the first call only.
        if (driverIdempotent == null) {
            driverIdempotent = ConversationUtils2.getNameScheme(conversation, DingtalkBaseConsts.NAME_SCHEME_CATEGORY.CHAT);
        }
        return this.driverIdempotent;
    }

}
