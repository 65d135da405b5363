/*
 * Binds a received markdown message row that has a reply bar for messages mentioning the user,
 * everyone, or a visible role. initContentView looks up the reply views and colours them blue.
 * onBindContent sets the visibility of the reply bar and the quick "OK" emotion, restores the
 * quote background, updates the at-role marker and adjusts the top margin for ding messages.
 * onClick sends reply-text taps to replyListener and toggles an "OK" emotion with a tracking event
 * for emotion taps.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.wukong.im.Message;

public class FromReplyMarkdownHolder extends BaseReplyMsgViewHolder2 implements View.OnClickListener {

    private View               replyLayout;
    private View               replyEmotionLayout;
    private View               dividerLine;
    private IconFontTextView   replyIconTips;
    private TextView           replyIconEmotion;
    private TextView           replyEmotionView;
    private TextView           atMyRoleView;
    private LinearLayout       replyRootContainer;

    public FromReplyMarkdownHolder() {
        super(false);
    }

    @Override
    public int getLayoutId() {
        return AppResources9.LayoutIds.chatting_item_markdown_from;
    }

    @Override
    public int getVariantLayoutId() {
        return AppResources9.LayoutIds.chatting_item_from_reply_msg;
    }

    @Override
    protected void initContentView(View view) {
        replyLayout = itemView.findViewById(AppResources9.IdResources.layout_reply);
        replyEmotionLayout = itemView.findViewById(AppResources9.IdResources.ll_reply_emotion);
        dividerLine = itemView.findViewById(AppResources9.IdResources.divider_line);
        // Both clickable areas share this holder's onClick, which tells them apart by view id.
        replyEmotionLayout.setOnClickListener(this);
        itemView.findViewById(AppResources9.IdResources.rl_reply_text).setOnClickListener(this);
        replyIconTips = (IconFontTextView) replyLayout.findViewById(AppResources9.IdResources.tv_reply_icon_tips);
        replyIconEmotion = (TextView) itemView.findViewById(AppResources9.IdResources.tv_reply_icon_emotion);
        replyEmotionView = (TextView) itemView.findViewById(AppResources9.IdResources.tv_reply_emotion);
        // One colour is resolved once and applied to the tips label, the emotion icon and the
        // emotion text.
        int blueColor = ResourceUtils.getColor(AppResources9.ColorRes.ui_common_blue1_color);
        ((TextView) itemView.findViewById(AppResources9.IdResources.tv_reply_tips)).setTextColor(blueColor);
        replyIconEmotion.setTextColor(blueColor);
        replyEmotionView.setTextColor(blueColor);
        replyRootContainer = (LinearLayout) itemView.findViewById(AppResources9.IdResources.ll_reply_root_container);
    }

    @Override
    protected void onBindContent(Activity activity, Message message, int position) {
        // Reads the message field held by the base class rather than the message parameter.
        if (this.message != null
                && (this.message.isAt() || this.message.isAtAll() || MessageUtils2.isAtRoleVisible(this.message))) {
            replyLayout.setVisibility(View.VISIBLE);
            // In restricted conversations the emotion shortcut and its divider are hidden, leaving
            // only the reply area.
            if (!ConversationUtils2.isRestrictedConversation(this.message.conversation())) {
                replyEmotionLayout.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
                // ok emotion not supported in restricted conversation.
                hideOptionalViews();
            } else {
                replyEmotionLayout.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);

            }
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            replyIconTips.setVisibility(View.INVISIBLE);
        }else {
            replyLayout.setVisibility(View.GONE);
            replyEmotionLayout.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }

        // Reapplied on every bind, so a reused row that was left in the pressed background from
        // getNameLoader starts again with the quote or normal background.
        restoreBackground();

        updateTopMarker();
        if (replyRootContainer != null) {
            boolean dingMsg = DingMessageUtils.isDingMessage(message);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) replyRootContainer.getLayoutParams();
            if (dingMsg) {
                // Ding messages get a 6dp top margin and every other message resets it to 0; the
                // reset matters because the same layout params object is reused when the holder
                // binds another message.
                layoutParams.topMargin = DensityUtil.dpToPx(activity, 6.0f);
            } else {
                layoutParams.topMargin = 0;
            }
            replyRootContainer.setLayoutParams(layoutParams);
        }
    }

    private void updateTopMarker() {
        // The marker needs both reply enabled and a visible at-role; otherwise it is hidden, if it
        // was ever inflated.
        if (!isReplyEnabled || !MessageUtils2.isAtRoleVisible(message)) {
            if (atMyRoleView != null) {
                atMyRoleView.setVisibility(View.GONE);
            }
        } else {
            // The stub is inflated at most once and the result kept in atMyRoleView, because after
            // inflation the stub is no longer in the hierarchy and findViewById returns null.
            if (atMyRoleView == null) {
                ViewStub stub = (ViewStub) itemView.findViewById(AppResources9.IdResources.layout_at_my_role);
                if (stub != null) {
                    atMyRoleView = (TextView) stub.inflate();
                }
            }
            if (atMyRoleView != null) {
                atMyRoleView.setVisibility(View.VISIBLE);
                MessageTextRenderer.showAtMeRole(activity, message, atMyRoleView);
            }
        }
    }

    private void hideOptionalViews() {
        // Fills the emotion row with the "[OK]" emotion at size 18.0f and the reply-OK label.
        replyIconEmotion.setText(EmotionUtils.toSpannable(activity, "[OK]", 18.0f, false, false));
        replyEmotionView.setText(AppResources9.StringIds.dt_im_rev_at_all_reply_ok);
    }

    @Override
    protected void getNameLoader() {
        if (replyContentContainer != null) {
            replyContentContainer.setBackgroundResource(AppResources9.DrawableRes.im_chatfrom_bg_pressed);
        }
    }

    @Override
    protected void restoreBackground() {
        if (replyContentContainer != null) {
            // A quote shape, when present, takes precedence over the default normal bubble
            // background.
            if (quoteBackgroundShape != null) {
                replyContentContainer.setBackgroundDrawable(quoteBackgroundShape);
            } else {
                replyContentContainer.setBackgroundResource(AppResources9.DrawableRes.im_chatfrom_bg_normal);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources9.IdResources.rl_reply_text) {
            replyListener.onReplyClicked(message);
        } else if (id == AppResources9.IdResources.ll_reply_emotion) {
            // The tracking event name depends on whether the message mentions everyone; otherwise
            // it is recorded as an at-me quick reply.
            TopicEmotionUtils.toggleEmotion(message, "OK");
            ReplyTracker.trackEvent(message == null ? null : message.conversation(),
                        message.isAtAll() ? "At_All_Quick_Reply_Received" : "At_Me_Quick_Reply_Received");
        }
    }
}
