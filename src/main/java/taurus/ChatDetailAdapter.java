/*
 * Supplies a ListView with chat-detail rows, keeping one ChatDetailView in each recycled row
 * view's tag. getItemViewType maps each ChatDetailModel to a resolved type ordinal. getView uses
 * that ordinal to either reuse the tagged ChatDetailView or build a new one from
 * ChatDetailViewFactory. The conversation id, conversation and last message given through the
 * setters are pushed into the view on every getView call, so they should be set before the list
 * draws. Rich-text card holders met during binding are collected so that refreshHolders can
 * unregister their listeners.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkim.base.msgsearch.ChatDetailViewType;
import com.alibaba.android.dingtalkim.chatlistdetail.viewmodel.ChatDetailModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter for chat detail list
 */
public class ChatDetailAdapter extends BaseListAdapter<ChatDetailModel> {

    private long conversationId;
    private Conversation conversation;
    private Message lastMessage;
    private final ChatDetailParams provider;

    public ChatDetailAdapter(Activity activity, ChatDetailParams provider, List<ChatDetailModel> items) {
        super(activity);
        this.activity = activity;
        this.provider = provider;

        setItems(items);
    }

    @Override
    public String getItemKey(ChatDetailModel model) {
        // Rows are keyed by message id: msgId 42 gives "42", and a null model gives a null key.
        return model == null ? null : String.valueOf(model.msgId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ChatDetailView chatDetailView;

        // The tag always holds the ChatDetailView set below. A different type means the recycled
        // row was built for another layout and must not be rebound.
        if (convertView != null && ((ChatDetailView) convertView.getTag()).getViewType() != type) {
            // Reset convert view to null when item view type changes
            convertView = null;
        }

        if (convertView == null) {
            chatDetailView = ChatDetailViewFactory.create(activity, ChatItemTypeResolver.fromOrdinal(type), provider);
            convertView = chatDetailView.createView(activity);
            convertView.setTag(chatDetailView);
        } else {
            chatDetailView = (ChatDetailView) convertView.getTag();
        }

        // The context is applied before bind and bindView, so the view renders with the current
        // conversation and last message.
        chatDetailView.setParent(parent);
        chatDetailView.setConversationId(conversationId);
        chatDetailView.setLastMessage(lastMessage);
        chatDetailView.setConversation(conversation);
        chatDetailView.setViewType(type);
        chatDetailView.bind(items, position);
        chatDetailView.bindView(parent, false);

        // Add ChatDetailRichTextCardViewHolder to visible holders
        if (chatDetailView instanceof ChatDetailViewDelegate) {
            ChatDetailBaseViewHolder viewHolder = ((ChatDetailViewDelegate) chatDetailView).getDelegate();
            if (viewHolder instanceof ChatDetailRichTextCardViewHolder) {
                // The set only grows here. A holder bound several times is stored once because the
                // set is a HashSet.
                visibleHolders.add((ChatDetailRichTextCardViewHolder) viewHolder);
            }
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the item list fall back to the base adapter's type.
        if (position >= 0 && position < items.size()) {
            ChatDetailModel model = items.get(position);
            return ChatItemTypeResolver.resolve(model).ordinal();
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to be below this count, so the
        // resolved ordinals must fit within ChatDetailViewType's constants.
        return ChatDetailViewType.values().length;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public void setLastMessage(Message message) {
        this.lastMessage = message;
    }

    private Set<ChatDetailRichTextCardViewHolder> visibleHolders = new HashSet<ChatDetailRichTextCardViewHolder>();

    /**
     * This only unregisters the listener on each collected rich-text card holder. The set itself
     * is left as it is.
     */
    public void refreshHolders() {
        for (ChatDetailRichTextCardViewHolder richTextCardViewHolder : this.visibleHolders) {
            richTextCardViewHolder.unregisterListener();
        }
    }
}
