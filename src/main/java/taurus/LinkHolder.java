/*
 * Base row holder for link messages. bindViews inflates the subclass's content layout into the
 * content stub, looks up the link views, sets up the copy button and then calls initExtraViews.
 * bindExtra fills in the title, description, thumbnail, author, date and sender info from the
 * LinkedContent and its extensions. It then chooses the expanded link layout or the plain card
 * based on the source_from flag. Last, it sets the click handler, calls the subclass hook
 * bindExtra3, and sizes the link-and-copy row through getNameLoader, which subclasses may
 * override. The view fields are set only in bindViews, so bindViews must run before any bind.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.laiwang.protocol.media.MediaIdEncodingException;
import com.laiwang.protocol.media.MediaIdManager;

import pl.droidsonroids.gif.GifImageView;

public abstract class LinkHolder extends BaseMessageViewHolder {

    /**
     * Package-visible so subclasses can measure the URL text shown in it.
     */
    TextView originLinkView;

    private TextView linkTitleView;
    private ImageView linkImageView;
    private TextView linkTipsView;
    private TextView linkAuthorView;
    private TextView linkDateView;
    private View linkContainer;

    private ImageView shareIconView;
    private TextView shareNameView;
    private View dividerView;

    /**
     * Looked up from the parent rather than rootView. getNameLoader resizes it and skips it when
     * it is null.
     */
    View linkAndCopy;

    View container;
    /**
     * Shown or hidden by bindExtra and bindLinkContent. Its visibility decides the click tracking
     * label and the width of the link row.
     */
    View linkCard;

    private ImageMagician imageMagician = null;

    private GifImageView remindGifView;

    LinkHolder(boolean isRight) {
        super(isRight);
        // Fetched once per holder and used to load both the thumbnail and the share icon.
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    @Override
    public void bindExtra(final Activity activity, final Message message, int maxSize) {
        super.bindExtra(activity, message, maxSize);
        // Non-link messages stop here after the base binding, so no link field, click handler or
        // subclass hook is touched.
        if (message == null || !(message.messageContent() instanceof MessageContent.LinkedContent)) {
            return;
        }
        final MessageContent.LinkedContent content = (MessageContent.LinkedContent) message.messageContent();
        // When the text is empty, the description falls back to the link URL, with source_url
        // preferred.
        if (!TextUtils.isEmpty(content.text())) {
            this.linkTipsView.setText(content.text());
        } else {
            this.linkTipsView.setText(getLinkUrl(content));
        }
        if (TextUtils.isEmpty(content.title())) {
            this.linkTitleView.setText(AppResources9.StringIds.dt_im_share_link);
        } else {
            this.linkTitleView.setText(content.title());
        }
        if (!TextUtils.isEmpty(content.picUrl())) {
            // The picture URL is resized to 48 by 48 before loading. With no picture the icon-font
            // default is used.
            String resizeUrl = ImageUrlResizer.getInstance().resize(content.picUrl(), 48, 48);
            imageMagician.setImageDrawable(linkImageView, resizeUrl, (AbsListView) getParent(), 26, true, false, null);
        } else {
            linkImageView.setImageDrawable(createDefaultIcon());
        }
        if (content.extension() != null && !TextUtils.isEmpty(content.extension().get("author"))) {
            linkAuthorView.setVisibility(View.VISIBLE);
            linkAuthorView.setText(content.extension().get("author"));
        } else {
            linkAuthorView.setVisibility(View.GONE);
        }
        if (content.extension() != null && !TextUtils.isEmpty(content.extension().get("date"))) {
            // A date that does not parse as a long is hidden: "abc" throws and the view ends GONE,
            // while a numeric value is passed to formatTime.
            try {
                linkDateView.setVisibility(View.VISIBLE);
                linkDateView.setText(TextFormatter.formatTime(Long.parseLong(content.extension().get("date")), true, false));
            } catch (Exception e) {
                e.printStackTrace();
                linkDateView.setVisibility(View.GONE);
            }
        } else {
            linkDateView.setVisibility(View.GONE);
        }
        updateSenderInfo(message);
        // Links flagged source_from "1" show the expanded link container and set the card from the
        // text. All other links hide the container and always show the card.
        if (getNameScheme(message)) {
            bindLinkContent(message);
        } else {
            linkContainer.setVisibility(View.GONE);
            linkCard.setVisibility(View.VISIBLE);
        }
        if (container != null) {
            // Set again on each bind so the listener holds the current message. The tracked label
            // depends on whether the card is visible at the moment of the click.
            container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TrackInfoUtil.trackMessageClick(activity, message);
                    if (message != null) {
                        if (linkCard != null && linkCard.getVisibility() == View.VISIBLE) {
                            UserTracker.getInstance().uploadClickPropsWithSpmD("successfulCardLinkClick");
                        } else {
                            UserTracker.getInstance().uploadClickPropsWithSpmD("failCardLinkClick");
                        }
                    }
                    ConversationFilter.openLinkedContent(message, activity);
                    CombineMsgFilter.clickCombinable(message);
                }
            });
        }

        // The subclass hook runs after the common binding so it can read the card visibility set
        // above.
        bindExtra3(activity, message, maxSize);

        // Sizing runs after bindLinkContent and bindExtra3 because it reads the visibilities they
        // set.
        getNameLoader();

        MessageRemindHelper.bindRemindIcon(activity, message, remindGifView);
        // 隐藏Comment评论
        container.findViewById(AppResources9.IdResources.comment_view).setVisibility(View.GONE);
    }

    /**
     * The link row fills the parent when the card part is visible and wraps its content otherwise.
     * Nothing changes when the row is missing or not visible.
     */
    void getNameLoader() {
        if (linkAndCopy == null || linkAndCopy.getVisibility() != View.VISIBLE) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = linkAndCopy.getLayoutParams();
        if (linkCard.getVisibility() == View.VISIBLE) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        linkAndCopy.setLayoutParams(layoutParams);
    }

    private IconFontDrawable2 createDefaultIcon() {
        // An 18dp gray icon-font glyph with an 8dp inset, used when the link has no picture.
        IconFontDrawable2 defaultIconDrawable = new IconFontDrawable2(getString(AppResources9.StringIds.icon_wd_insertlink), getColor(AppResources9.ColorRes.gray));
        int size = ActivityUtils.dpToPx(AppContext2.getInstance().getApplication(), 18);
        defaultIconDrawable.setIntrinsicHeight(size);
        defaultIconDrawable.setIntrinsicWidth(size);
        defaultIconDrawable.setInset(ActivityUtils.dpToPx(AppContext2.getInstance().getApplication(), 8));
        return defaultIconDrawable;
    }

    /**
     * Prefers a non-empty source_url from the extension over the content URL. Returns null for
     * null content.
     */
    private String getLinkUrl(MessageContent.LinkedContent messageContent) {
        if (messageContent == null) {
            return null;
        }
        if (messageContent.extension() != null) {
            String linkUrl = messageContent.extension().get("source_url");
            if (!TextUtils.isEmpty(linkUrl)) {
                return linkUrl;
            }
        }

        return messageContent.url();
    }

    @Override
    protected void bindViews(final Activity activity, View parent) {
        super.bindViews(activity, parent);
        // The content stub is inflated before the lookups below so the views of the inflated
        // layout can be found.
        if (contentViewStub instanceof ViewStub) {
            ((ViewStub) contentViewStub).setLayoutResource(getContentLayoutId());
            ((ViewStub) contentViewStub).inflate();
        }
        linkCard = rootView.findViewById(AppResources9.IdResources.ll_link_card);
        linkContainer = rootView.findViewById(AppResources9.IdResources.rl_link_container);
        linkTitleView = (TextView) rootView.findViewById(AppResources9.IdResources.chatting_content_tv_link_title);
        linkImageView = (ImageView) rootView.findViewById(AppResources9.IdResources.chatting_content_link_img);
        linkTipsView = (TextView) rootView.findViewById(AppResources9.IdResources.chatting_content_tv_link_tips);
        linkAuthorView = (TextView) rootView.findViewById(AppResources9.IdResources.chatting_content_tv_link_author);
        linkDateView = (TextView) rootView.findViewById(AppResources9.IdResources.chatting_content_tv_link_date);
        shareIconView = (ImageView) rootView.findViewById(AppResources9.IdResources.iv_tips);
        shareNameView = (TextView) rootView.findViewById(AppResources9.IdResources.tv_tips);
        // The remind icon and the link-and-copy row are found from the parent; the other views are
        // found from rootView.
        remindGifView = (GifImageView) parent.findViewById(AppResources9.IdResources.iv_remind);
        container = rootView.findViewById(AppResources9.IdResources.container);
        originLinkView = (TextView) rootView.findViewById(AppResources9.IdResources.tv_origin_link);
        dividerView = rootView.findViewById(AppResources9.IdResources.divider_link_url);
        this.linkAndCopy = parent.findViewById(AppResources9.IdResources.ll_link_and_copy);
        // 初始化拷贝按钮
        View copyLinkIconView = rootView.findViewById(AppResources9.IdResources.icon_font_link_copy);
        // In burn chats, copying is refused with a toast. Otherwise the URL text currently shown
        // is copied and a success message is shown.
        copyLinkIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackInfoUtil.trackMessageClick(activity, message);
                if (message == null) {
                    return;
                }
                if (ConversationFilter.isBurnChat(message.conversation())) {
                    ActivityUtils.showToast(AppResources9.StringIds.dt_burn_chat_link_text_can_not_copy);
                    return;
                }

                UserTracker.getInstance()
                        .uploadClickPropsWithSpmD("linkCardCopyLink");
                ClipboardUtils.copyText(LinkHolder.this.activity, originLinkView.getText(), AppContext2.getInstance().getApplication().getString(AppResources9.StringIds.chat_copy_is_success));
            }
        });

        // Enlarges the copy icon's touch area by 8dp on each side.
        ViewUtils.expandTouchArea(copyLinkIconView, 8);

        // Subclass views are set up last, after every base field has been assigned.
        initExtraViews(parent);
    }

    /** The layout of the link card, inflated into the row's content stub. */
    protected abstract int getContentLayoutId();

    /**
     * Called at the end of bindViews with the parent view.
     */
    protected abstract void initExtraViews(View rootView);

    /**
     * Called from bindExtra for link messages only, after the common binding and before the row is
     * sized.
     */
    protected abstract void bindExtra3(Activity activity, Message message, int maxSize);

    @Override
    public String getAccessibilityDesc() {
        // Reads the texts already on the views, so the result reflects the last bind.
        String link = getViewText(linkTitleView);
        String desc = getViewText(linkTipsView);

        return StringUtils3.join(getAccessibilityPrefix(), getString(AppResources9.StringIds.dt_accessibility_conversation_send_link)
                , link, " ", desc);
    }

    @Override
    public String getAccessibilityText() {
        String link = getViewText(linkTitleView);
        String desc = getViewText(linkTipsView);

        return StringUtils3.join(getString(AppResources9.StringIds.dt_accessibility_message_type_link), link, desc);
    }

    /**
     * True only for link content whose extension has source_from equal to "1". A null message,
     * other content or a missing extension give false.
     */
    boolean getNameScheme(Message message) {
        if (message == null || !(message.messageContent() instanceof MessageContent.LinkedContent)) {
            return false;
        }
        MessageContent.LinkedContent content = (MessageContent.LinkedContent) message.messageContent();
        if (content.extension() == null) {
            return false;
        }
        return TextUtils.equals("1", content.extension().get("source_from"));
    }

    private void updateSenderInfo(Message message) {
        // The name tag is hidden for every link row, even when the message is null.
        if (nameTag != null) {
            nameTag.setVisibility(View.GONE);
        }
        if (message == null) {
            return;
        }
        // The share name text is set even when empty, but the name and icon are shown only when an
        // icon is present.
        final String shareOriginName = message.extension("share_origin_name");
        String shareOriginIcon = message.extension("share_origin_icon");
        shareNameView.setText(shareOriginName);
        if (!TextUtils.isEmpty(shareOriginIcon)) {
            // mediaId转化为可以在浏览器访问的URL
            if (MediaIdManager.isMediaIdUri(shareOriginIcon)) {
                // If the media id cannot be converted, the error is traced and the unconverted
                // string is still passed to the image loader.
                try {
                    shareOriginIcon = MediaIdManager.transferToHttpUrl(shareOriginIcon);
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                    TraceUtil.recordTrace("im", null, StringUtils3.join(
                            "Failed transfer share icon, error=", e.getMessage()));
                }
            }
            shareNameView.setVisibility(View.VISIBLE);
            shareIconView.setVisibility(View.VISIBLE);
            imageMagician.setImageDrawable(shareIconView, shareOriginIcon, null);
        } else {
            shareNameView.setVisibility(View.GONE);
            shareIconView.setVisibility(View.GONE);
        }
    }

    private void bindLinkContent(Message message) {
        // The container is made visible before the content check, so it shows even for non-link
        // content.
        linkContainer.setVisibility(View.VISIBLE);
        if (message == null || !(message.messageContent() instanceof MessageContent.LinkedContent)) {
            return;
        }
        MessageContent.LinkedContent messageContent = (MessageContent.LinkedContent) (message.messageContent());
        originLinkView.setText(getLinkUrl(messageContent));
        // Empty text hides the card and divider and lets the URL wrap. With text, the card shows
        // and the URL is kept to one line.
        if (TextUtils.isEmpty(messageContent.text())) {
            linkCard.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            originLinkView.setSingleLine(false);
        } else {
            linkCard.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            originLinkView.setSingleLine(true);
        }
    }
}
