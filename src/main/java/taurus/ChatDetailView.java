package taurus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkim.chatlistdetail.viewmodel.ChatDetailModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;

/**
 * One row of the chat detail list as the adapter drives it: the row view is made once with
 * createView, then each getView sets the row's context and binds the model at its position.
 */
public interface ChatDetailView {

    View createView(Context context);

    int getViewType();

    void setViewType(int viewType);

    void setParent(ViewGroup parent);

    void setConversationId(long conversationId);

    void setConversation(Conversation conversation);

    void setLastMessage(Message message);

    /** Binds the model at position in items. */
    void bind(List<ChatDetailModel> items, int position);

    /** Binds the row's views; needHighlight asks for the search keyword highlight. */
    void bindView(View parent, boolean needHighlight);
}
