package taurus;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkim.chatlistdetail.viewmodel.ChatDetailModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;

/**
 * Base of the chat detail rows: keeps the row view, the conversation and the bound model, shows the
 * sender's cached nick as the row title, and hands the row's binding to bindHighlight.
 */
public abstract class ChatDetailItemBase implements ChatDetailView {

    protected final Activity activity;
    protected ChatDetailModel model;
    protected Conversation conversation;
    protected long conversationId;
    protected Message lastMessage;
    protected ViewGroup parent;
    protected int viewType;
    /** The position in the list of the model bound last. */
    protected int position;
    protected View rootView;

    protected ChatDetailItemBase(Activity activity) {
        this.activity = activity;
    }

    protected abstract int getLayoutRes();

    /** Binds the row's views; view is the list the row sits in. */
    protected abstract void bindHighlight(View view, boolean needHighlight);

    @Override
    public View createView(Context context) {
        return attachView(LayoutInflater.from(context).inflate(getLayoutRes(), null));
    }

    /**
     * Keeps view as this row's view. A row view with a content frame (a search result's) gets the
     * row's own layout in that frame. The content, or else the row view, is handed on through
     * onViewAttached; onViewDetached follows when the view leaves the window. Returns view.
     */
    protected View attachView(View view) {
        rootView = view;
        View content = view;
        View frame = view.findViewById(R.id.chat_detail_item_content);
        if (frame instanceof ViewGroup) {
            content = LayoutInflater.from(view.getContext()).inflate(getLayoutRes(), (ViewGroup) frame, false);
            ((ViewGroup) frame).addView(content);
        }
        onViewAttached(content);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                onViewDetached(v);
            }
        });
        return view;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    @Override
    public void setConversation(Conversation conversation) {
        bindConversation(conversation);
    }

    @Override
    public void setLastMessage(Message message) {
        this.lastMessage = message;
    }

    /**
     * A row view that showed another model is recycled first. A position outside items binds no
     * model.
     */
    @Override
    public void bind(List<ChatDetailModel> items, int position) {
        ChatDetailModel next = items != null && position >= 0 && position < items.size() ? items.get(position) : null;
        if (model != null && model != next && rootView != null) {
            onViewRecycled(rootView);
        }
        this.position = position;
        bindModel(next);
        setTitle(getCachedTitle(next));
    }

    @Override
    public void bindView(View parent, boolean needHighlight) {
        bindHighlight(parent, needHighlight);
    }

    public void bindModel(ChatDetailModel model) {
        this.model = model;
    }

    public void bindConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    /** The row's content view was made; subclasses hand it on. */
    public void onViewAttached(View view) {
    }

    /** The row view left the window; subclasses hand it on. */
    public void onViewDetached(View view) {
    }

    public void onViewRecycled(View view) {
        this.model = null;
    }

    /** Shows the title in the row's nick view, when the row has one. */
    protected void setTitle(String cachedTitle) {
        if (rootView == null) {
            return;
        }
        View titleView = rootView.findViewById(ResourceIds.IdRes.tv_nick);
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(cachedTitle);
        }
    }

    /** The sender's nick from the contact cache, else the sender id; null without a model. */
    private String getCachedTitle(ChatDetailModel model) {
        if (model == null) {
            return null;
        }
        ContactInterface contactInterface = ContactInterface.getInterfaceImpl();
        UserProfileObject profile = contactInterface == null ? null : contactInterface.getUserProfileFromCache(model.senderId);
        if (profile != null && profile.nick != null) {
            return profile.nick;
        }
        return String.valueOf(model.senderId);
    }
}
