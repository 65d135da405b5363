/*
 * Shows a contact card sent by the user: it inflates the outgoing card layout into the content
 * stub and displays the message's status through a MessageStatusBinder.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.wukong.im.Message;

/**
 * 我的名片（发送出去的）
 */
public class ToNameCardHolder extends NameCardMessageHolder {

    private MessageStatusBinder nameCardBinder;

    public ToNameCardHolder() {
        super(true);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.chatting_item_to;
    }

    public int getVariantLayoutId() {
        return ResourceIds.LayoutIds.chatting_item_to_namecard;
    }

    /** Inflates the card layout into the row's content stub before the base looks its views up. */
    @Override
    protected void bindViews(Activity activity, View view) {
        View stub = view.findViewById(AppResources9.IdResources.chatting_content_view_stub);
        // The instanceof check makes later calls skip inflation once the stub has been replaced by
        // its layout.
        if (stub instanceof ViewStub) {
            ((ViewStub) stub).setLayoutResource(getVariantLayoutId());
            ((ViewStub) stub).inflate();
        }
        super.bindViews(activity, view);
    }

    @Override
    protected void initContentView(View itemView) {
        // Created during bindViews with the base readStatusView; onBindContent depends on it, so
        // bindViews must run before any bind.
        nameCardBinder = MessageStatusBinder.create(itemView, readStatusView);
    }

    @Override
    protected void onBindContent(Activity activity, Message message, int position) {
        // Refreshes the status for each bound message, together with the holder's burnChatMode.
        nameCardBinder.updateStatus(activity, message, burnChatMode);
    }
}
