package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalkim.chatlistdetail.viewmodel.ChatDetailModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * Base of the holders that a ChatDetailViewDelegate drives: it gets the row view, the model and the
 * conversation from its row, and gives its subclasses the search highlight and the related message.
 */
public abstract class ChatDetailBaseViewHolder {

    protected final Activity activity;
    protected ChatDetailModel model;
    protected Conversation conversation;
    /** The row view; holders look their views up in itemView, which is the same view. */
    protected View rootView;
    protected View itemView;
    /** The list the row sits in. */
    protected View listView;
    private ChatDetailItemBase row;

    protected ChatDetailBaseViewHolder(Activity activity) {
        this.activity = activity;
    }

    protected abstract int getLayoutId();

    /** Binds the model to the row's views; view is the list the row sits in. */
    protected abstract void bindView(View view, boolean needHighlight);

    void attachTo(ChatDetailItemBase row) {
        this.row = row;
    }

    public void bindModel(ChatDetailModel model) {
        this.model = model;
        this.listView = row == null ? null : row.parent;
    }

    public void bindConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public void onViewAttached(View view) {
        this.rootView = view;
        this.itemView = view;
    }

    public void onViewDetached(View view) {
    }

    public void onViewRecycled(View view) {
        this.model = null;
    }

    /** The search highlight of text, or null when no highlight is asked for or text is empty. */
    protected SearchInterface.HighlightResult findHighlight(String text, boolean needHighlight) {
        if (!needHighlight || TextUtils.isEmpty(text)) {
            return null;
        }
        SearchInterface searchInterface = SearchInterface.getInterfaceImpl();
        return searchInterface == null ? null : searchInterface.highLightString(text);
    }

    /** The highlighted text, or text itself when there is no highlight. */
    protected CharSequence highlightText(String text, boolean needHighlight) {
        SearchInterface.HighlightResult result = findHighlight(text, needHighlight);
        return result != null ? result.text : text;
    }

    /** Marks the load as encrypted when the row's message is. */
    protected void applyImageOptions(ImageLoader2.ImageOptionsBuilder options) {
        if (options != null && model != null && model.message != null) {
            options.encrypted = ForwardChecker.getInstance().isEncrypted(model.message);
        }
    }

    /** The list position of the row's model. */
    protected int getPosition() {
        return row == null ? 0 : row.position;
    }

    /** The message whose detail the list shows, which the row's message came with. */
    protected Message getRelatedMessage() {
        return row == null ? null : row.lastMessage;
    }
}
