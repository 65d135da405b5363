package taurus;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.im.Conversation;

/**
 * First binder after the state icons: shows the group-kind icon (interconnected, department or
 * org-wide group) that the icon provider set at start gives the conversation, then hands the row on.
 */
public class LeadingIconBinder extends ConversationIconBinder {

    @Override
    public void bind(Context context, LinearLayout layout, Conversation conversation) {
        ConversationUtils2.ConversationFilter provider = ConversationUtils2.getIconProvider();
        int iconRes = provider == null || conversation == null ? 0 : provider.getIconRes(conversation);
        if (iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setAdjustViewBounds(true);
            icon.setImageResource(iconRes);
            layout.addView(icon);
            layout.setVisibility(View.VISIBLE);
        }
        super.bind(context, layout, conversation);
    }

    @Override
    public void bind(Context context, LinearLayout layout, DingtalkConversation conversation) {
        if (conversation != null && conversation.mConversation != null) {
            bind(context, layout, conversation.mConversation);
        } else {
            super.bind(context, layout, conversation);
        }
    }
}
