package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.wukong.im.Message;

/**
 * 我的名片（发送出去的）
 */
public class ToNameCardHolder extends NameCardMessageHolder {

    private MessageStatusBinder nameCardBinder;

    /**
     * Outgoing card row: the sent layout plus a message status binder.
     */
    public ToNameCardHolder() {
        super(true);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.chatting_item_to;
    }

    @Override
    public int getVariantLayoutId() {
        return ResourceIds.LayoutIds.chatting_item_to_namecard;
    }

    @Override
    protected void initContentView(View itemView) {
        nameCardBinder = MessageStatusBinder.create(itemView, replyListener);
    }

    @Override
    protected void onBindContent(Activity activity, Message message, int position) {
        // Status is refreshed on every bind, together with the burn-chat mode.
        nameCardBinder.updateStatus(activity, message, burnChatMode);
    }
}
