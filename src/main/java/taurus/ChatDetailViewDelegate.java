/*
 * Adapts a ChatDetailBaseViewHolder into a ChatDetailItemBase. The item base runs its own binding
 * and lifecycle step first, then forwards that same call to the wrapped holder. The layout id and
 * the highlight binding come only from the holder, so the holder decides what the item shows.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.chatlistdetail.viewmodel.ChatDetailModel;
import com.alibaba.wukong.im.Conversation;

public class ChatDetailViewDelegate extends ChatDetailItemBase {
    /**
     * The wrapped holder is fixed at construction. Subclasses read it directly and callers reach
     * it through getDelegate.
     */
    final ChatDetailBaseViewHolder delegate;

    ChatDetailViewDelegate(Activity activity, ChatDetailBaseViewHolder delegate) {
        super(activity);
        this.delegate = delegate;
        // Links the holder back to this item before any layout, binding or lifecycle call is
        // forwarded to it.
        this.delegate.attachTo(this);
    }

    @Override
    protected int getLayoutRes() {
        return delegate.getLayoutId();
    }

    @Override
    protected void bindHighlight(View view, boolean needHighlight) {
        delegate.bindView(view, needHighlight);
    }

    @Override
    public void bindModel(ChatDetailModel model) {
        // In each forwarding method the base class handles the call first and the holder second.
        // Keep this order if new callbacks are added.
        super.bindModel(model);
        delegate.bindModel(model);
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        delegate.onViewAttached(view);
    }

    @Override
    public void onViewDetached(View view) {
        super.onViewDetached(view);
        delegate.onViewDetached(view);
    }

    @Override
    public void onViewRecycled(View view) {
        super.onViewRecycled(view);
        delegate.onViewRecycled(view);
    }

    @Override
    public void bindConversation(Conversation conversation) {
        super.bindConversation(conversation);
        delegate.bindConversation(conversation);
    }

    public ChatDetailBaseViewHolder getDelegate() {
        return delegate;
    }

}
