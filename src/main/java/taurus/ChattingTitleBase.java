package taurus;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wukong.im.Message;

/**
 * Chat item that adds a title extension view and click handling on top of the base item.
 */
public abstract class ChattingTitleBase extends BaseChatItem {
    private final ChatTitleClickHelper titleHelper = new ChatTitleClickHelper();
    protected TextView titleExtensionView;

    public ChattingTitleBase(boolean isFinishing) {
        super(isFinishing);
    }

    @Override
    protected void initViews(final Activity activity, final View convertView) {
        // Must run before bind, which reads the inherited name, status and group role views.
        super.initViews(activity, convertView);
        titleExtensionView = (TextView) convertView.findViewById(AppResources9.id.chatting_title_extension);
        titleHelper.bind(activity, message, nickView, titleExtensionView, personStatus, customGroupRoles);
    }

    @Override
    protected void bindMessage(final Activity activity, final Message message, final int position){
        // The sender name and margin changes are applied after the base binding, so they take
        // effect over it.
        super.bindMessage(activity, message, position);
        MessageViewUtils.showSenderName(titleExtensionView, message);
        MessageViewUtils.clearBottomMargin(swipeContainer, burnChatMode);
    }
}
