/*
 * Renders a sent text message in a compact chat row, with a read-status binder refreshed on each
 * bind. Bubble backgrounds switch to announce drawables for chat type 16. After the base text is
 * shown, it offers converting the message into a group announcement or a ding when the message
 * qualifies and the conversation is not encrypted. The bubble widens when both options appear.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.wukong.im.Message;

public class ChatItemToReply extends TextMessageHolder {

    MessageStatusBinder replyHolder;

    public ChatItemToReply() {
        super(true);
        translationOnly = ImGrayConfig.isTranslateViewOptEnabled();
    }

    @Override
    protected void initExtraViews(View view) {
        replyHolder = MessageStatusBinder.create(view, readStatusView);
        // containerLayout is set only when the bubble container is a LinearLayout; otherwise both
        // background methods do nothing. It must be assigned before getBadgeLoader, which applies
        // the initial background.
        if (bubbleContainer instanceof LinearLayout) {
            containerLayout = (LinearLayout) bubbleContainer;
        }
        getBadgeLoader();
    }

    @Override
    protected void bindExtras(Activity activity, Message message, int position) {
        // replyHolder is created in initExtraViews, so that must run before any bind.
        replyHolder.updateStatus(activity, message, burnChatMode);
    }

    @Override
    protected int getItemLayoutRes() {
        return ResourceIds.LayoutIds.chatting_item_to;
    }

    @Override
    protected int getItemTextLayoutRes() {
        return ImGrayConfig.isTranslateViewOptEnabled() ? ResourceIds.LayoutIds.chatting_item_to_text_v2 : ResourceIds.LayoutIds.chatting_item_to_text;
    }

    @Override
    protected boolean isCompact() {
        return true;
    }

    @Override
    protected boolean logMessageView() {
        return true;
    }

    @Override
    protected void getNameLoader() {
        if (containerLayout != null) {
            // Chat type 16 uses the announce drawables; other types get the shared sent-side
            // bubble, with the second argument true here and false in getBadgeLoader.
            if (chatType == 16L) {
                containerLayout.setBackgroundResource(ResourceIds.DrawableIds.announce_chatto_bg_pressed);
            } else {
                containerLayout.setBackgroundResource(ChatBubbleHelper.getBubbleBackground(true, true));
            }
        }
    }

    @Override
    protected void getBadgeLoader() {
        if (containerLayout != null) {
            if (chatType == 16L) {
                containerLayout.setBackgroundResource(ResourceIds.DrawableIds.announce_chatto_bg_normal);
            } else {
                containerLayout.setBackgroundResource(ChatBubbleHelper.getBubbleBackground(true, false));
            }
        }
    }

    @Override
    protected void showText(Activity activity, long chatType, String content, String extension) {
        super.showText(activity, chatType, content, extension);
        if (message == null) {
            return;
        }
        // With a null message or an encrypted conversation, only the base text is updated; the
        // convert views keep whatever state an earlier binding gave them.
        ConversationEncryptChecker checker = ConversationEncryptChecker.getInstance();
        if (checker.isEncrypted(message.conversation(), true)) {
            return;
        }
        // Each option needs a convertible message plus its own flag. For example, convertible with
        // announcementEnabled true and dingEnabled false shows the convert row with only the
        // announcement entry, no middle line and wrap_content width.
        boolean convertible = MessageUtils2.isConvertibleToGroup(message);
        boolean hasAnnouncement = convertible && announcementEnabled;
        boolean hasDing = convertible && dingEnabled;
        boolean showConvert = hasAnnouncement || hasDing;
        boolean demiConvert = hasAnnouncement && hasDing;
        if (containerLayout != null) {
            ViewGroup.LayoutParams layoutParams = containerLayout.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Width resets to wrap_content on each call and becomes chat_item_max_width only when
            // both options and the middle line between them show.
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (demiConvert) {
                int width = activity.getResources().getDimensionPixelSize(ResourceIds.DimenIds.chat_item_max_width);
                layoutParams.width = width;
            }
            containerLayout.setLayoutParams(layoutParams);
        }
        if (atAllConvertLayout != null) {
            atAllConvertLayout.setVisibility(showConvert ? View.VISIBLE : View.GONE);
        }
        if (atAllDivideLine != null) {
            atAllDivideLine.setVisibility(showConvert ? View.VISIBLE : View.GONE);
        }
        if (announcementTextView != null) {
            announcementTextView.setVisibility(hasAnnouncement ? View.VISIBLE : View.GONE);
            if (demiConvert) {
                announcementTextView.setText(ResourceIds.AltStringIds.dt_im_convert_to_group_announcement);
            }
        }
        if (atAllMiddleLine != null) {
            atAllMiddleLine.setVisibility(demiConvert ? View.VISIBLE : View.GONE);
        }
        if (dingTextView != null) {
            dingTextView.setVisibility(hasDing ? View.VISIBLE : View.GONE);
        }
    }


}
