/*
 * File card row with the to layouts that passes true to the base. initViews builds a status binder
 * over the read-status view, and every bindExtra2 call refreshes that status with the burn-chat
 * mode. Interaction params are always disabled.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.wukong.im.Message;

public class ToFileItem extends CspaceFileItemBase {
    private MessageStatusBinder contentHolder;

    public ToFileItem() {
        super(true);
    }

    @Override
    protected int getBubbleLayoutRes() {
        return R.layout.chatting_item_to;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.chatting_item_to_file_v2;
    }

    @Override
    protected void initViews(View rootView) {
        contentHolder = MessageStatusBinder.create(rootView, readStatusView);
    }

    @Override
    protected void bindExtra2(Activity activity, Message msg, int position) {
        contentHolder.updateStatus(activity, msg, burnChatMode);
    }

    @Override
    protected void onBindParams(InteractionParams params) {
        params.enabled = false;
    }
}
