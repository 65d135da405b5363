/*
 * Base holder for picture messages backed by a SpaceDo. bindViews inflates the subclass content
 * layout and wires the image, watermark, remind icon and card views. bindExtra refreshes the space
 * file status and loads the picture, then sets click and long-click handling, styling through
 * updateNameView, the description, the remind icon and read marking. bindBubbleContent switches
 * the bubble between a padded frame with a background and a bare image, depending on whether the
 * message content helper is visible.
 */
package taurus;

import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.widgets.MakeupImageView;
import com.alibaba.android.dingtalkui.widget.DtCardView;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.Message;
import com.laiwang.protocol.media.MediaIdManager;

import pl.droidsonroids.gif.GifImageView;

public abstract class SpacePictureBubble extends AbsUserMsgViewHolder {
    private View bubbleView;
    MakeupImageView imageView;
    private View imageContainerView;
    private GifImageView remindView;
    DtCardView cardView;
    private ImageMagician imageMagician = null;
    /**
     * Kept locally because bindBubbleContent chooses the bubble background by it.
     */
    private final boolean isSelf;

    SpacePictureBubble(boolean isSelf) {
        super(isSelf);
        this.isSelf = isSelf;
        // The image loader artifact is fetched once per holder and reused for every load.
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    /** The layout of the row's bubble. */
    protected abstract int getBubbleLayoutRes();

    /** The layout of the row's content, inflated into the bubble's content stub. */
    protected abstract int getContentLayoutRes();

    @Override
    protected int getLayoutId() {
        return getBubbleLayoutRes();
    }

    @Override
    protected void bindViews(Activity act, View rootView) {
        // Inflation happens only when the lookup returns a ViewStub; a null root skips it, but the
        // lookups below use the rootView field.
        View stub = rootView == null ? null : rootView.findViewById(R.id.chatting_content_view_stub);
        if (stub instanceof ViewStub) {
            ((ViewStub) stub).setLayoutResource(getContentLayoutRes());
            ((ViewStub) stub).inflate();
        }
        bubbleView = this.rootView.findViewById(R.id.layout_bubble);
        imageContainerView = this.rootView.findViewById(R.id.layout_image);

        imageView = (MakeupImageView)this.rootView.findViewById(R.id.chatting_content_image);

        // The watermark is used without a null check, so every content layout must contain it.
        ImageView watermark = (ImageView)this.rootView.findViewById(R.id.cspace_watermark);
        watermark.setImageResource(SpaceBubbleHelper.getWatermarkResId());
        watermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpaceInterface.getInterfaceImpl().navToDingDriveIntroPage(activity);
            }
        });

        remindView = (GifImageView) rootView.findViewById(R.id.iv_remind);
        cardView = (DtCardView) rootView.findViewById(R.id.chatting_card_view);

        setTouchHighlight(imageView);

        // initViews runs last, so subclasses find every view already assigned.
        initViews(rootView);
    }

    @Override
    protected void bindExtra(Activity activity, Message msg, int position) {
        if (null != msg && msg.messageContent() != null) {
            Object extras = MessageExtras.getThirdPartyDo(msg);
            if (extras instanceof SpaceDo) {
                SpaceDo space = (SpaceDo) extras;

                SpaceFileStatus.update(space, msg);

                ImageLoader2.ImageOptionsBuilder options = ImageLoader2.ImageOptionsBuilder.create();
                options.setCacheEnabled(false);
                options.setPlaceholderRes(0);
                options.setFadeIn(true);

                // A plain URL is used as is. A media id is resolved first through
                // MediaUrlResolver, falling back to MediaUrlResolver2 when that returns an empty
                // string, and only then are auth params attached, keyed by DINGDRIVE, the space
                // info JSON and the auth code.
                String imageUrl = space.picAuthUrl;
                if (MediaIdManager.isMediaIdString(space.picAuthUrl)) { // 表示是mediaId
                    String mediaId = space.picAuthUrl;
                    imageUrl = MediaUrlResolver.getInstance().resolve(mediaId);
                    if (TextUtils.isEmpty(imageUrl)) {
                        imageUrl = MediaUrlResolver2.resolveUrl(mediaId);
                    }

                    MessageUtils2.applyAuthParams(options,
                            ImageUrlUtils.buildKey("DINGDRIVE",
                                    SpaceBubbleHelper.buildSpaceInfoJson(space),
                                    space.picAuthCode, null));
                }

                // The load key prefers the message's local id and falls back to its numeric
                // message id as a string.
                if (!TextUtils.isEmpty(msg.localId()))
                    ImageLoader2.loadInto(activity, imageView, msg.localId(), imageUrl, imageMagician,
                            listView(), options);
                else
                    ImageLoader2.loadInto(activity, imageView, String.valueOf(msg.messageId()), imageUrl, imageMagician,
                            listView(), options);
            }
        }

        // Everything from here runs even when the message carries no SpaceDo, so the listeners,
        // styling and remind icon are still rebound for the row.
        imageView.setOnClickListener(SpaceBubbleHelper.createOpenFileClickListener(activity, msg, this, chatType));
        imageView.setOnLongClickListener(chatAnalytics);

        updateNameView(activity, msg);

        imageView.setContentDescription(getDescriptionText());
        MessageRemindHelper.bindRemindIcon(activity, msg, remindView);
        markMessageRead(msg);
    }

    protected abstract void updateNameView(Activity activity, Message msg);

    /** The list the row is shown in, when it is a list view; the loader pauses with its scrolling. */
    private AbsListView listView() {
        return getParent() instanceof AbsListView ? (AbsListView) getParent() : null;
    }

    @Override
    public String getAccessibilityText() {
        return StringUtils3.join(new String[]{
                getSenderName(),
                getString(R.string.dt_accessibility_conversation_send_image)
        });
    }

    public String getDescriptionText() {
        return getString(R.string.lst_msg_tip_pic);
    }


    @Override
    protected void bindBubbleContent() {
        super.bindBubbleContent();

        // Styling stops if any of the three views is absent from the layout.
        if (null == bubbleView || null == imageView || null == imageContainerView) return;

        int maxImgSize = ResourceUtils.getDimen(R.dimen.chat_item_max_width);

        // With content visible, the image sits inside dimen12 padding on the left, top and right,
        // so its max size drops by two paddings; for example, a 600 px max width with a 36 px
        // dimen12 caps the image at 528 px each way.
        if (messageContentHelper.isVisible()) {
            ViewCompat.setBackground(bubbleView, ResourceUtils.getDrawable(ChatBubbleHelper.getBubbleBackground(isSelf, false)));
            imageContainerView.setPadding(DimenSizes.dimen12, DimenSizes.dimen12, DimenSizes.dimen12, 0);
            imageView.setMaxWidth(maxImgSize - DimenSizes.dimen12 * 2);
            imageView.setMaxHeight(maxImgSize - DimenSizes.dimen12 * 2);
            bubbleView.setLongClickable(true);
        } else {
            ViewCompat.setBackground(bubbleView, null);
            imageContainerView.setPadding(0, 0, 0, 0);
            imageView.setMaxWidth(maxImgSize);
            imageView.setMaxHeight(maxImgSize);
            bubbleView.setLongClickable(false);
        }
    }

    protected abstract void initViews(View rootView);

}
