/*
 * Renders a chat row for a space video as a thumbnail with size and duration labels, a watermark
 * that opens an intro page, and a remind icon. bindViews inflates the subclass video card into the
 * content stub once and caches its views. bindExtra reads the message's SpaceDo and builds image
 * options and a URL along one of two paths chosen by an ImGrayConfig switch. It then picks a
 * thumbnail load or an original-size load from the frame's pixel size, sets the click handlers,
 * hands styling to the subclass through updateNameView and sets the accessibility text.
 * bindBubbleContent switches the bubble between a padded frame with a background and a bare image.
 */
package taurus;

import android.app.Activity;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkui.widget.DtCardView;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.Message;
import com.laiwang.protocol.media.MediaIdManager;

import pl.droidsonroids.gif.GifImageView;

public abstract class CspaceMediaItemBase extends AbsUserMsgViewHolder {
    ImageView contentImage;
    private View layoutImage;
    private TextView sizeText;
    private TextView durationText;
    DtCardView cardView;
    private GifImageView remindView;
    SpaceDo spaceDo;
    /**
     * Fetched once in the constructor as the "IMAGE" artifact; loadThumbnail loads nothing while
     * it is null.
     */
    private ImageMagician imageLoader = null;
    /**
     * True on the sending side; bindBubbleContent uses it to pick the bubble background.
     */
    private final boolean isSelf;

    CspaceMediaItemBase(boolean isToItem) {
        super(isToItem);
        this.isSelf = isToItem;
        imageLoader = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    /** The row layout, with the bubble and the content stub. */
    protected abstract int getItemLayoutRes();

    /** The video card layout, inflated into the row's content stub. */
    protected abstract int getSpaceItemLayoutRes();

    @Override
    protected int getLayoutId() {
        return getItemLayoutRes();
    }

    @Override
    protected void bindViews(Activity act, View containerView) {
        // Inflation happens only while the stub is still a ViewStub. After the first inflate it
        // has left the tree, so recycled rows skip this step.
        View stub = containerView.findViewById(R.id.chatting_content_view_stub);
        if (stub instanceof ViewStub) {
            ((ViewStub) stub).setLayoutResource(getSpaceItemLayoutRes());
            ((ViewStub) stub).inflate();
        }
        this.layoutImage = bubbleView.findViewById(ResourceIds.IdRes.layout_image);
        contentImage = (ImageView) bubbleView.findViewById(ResourceIds.IdRes.chatting_content_image);

        this.sizeText = (TextView)bubbleView.findViewById(ResourceIds.IdRes.video_size);
        this.durationText = (TextView)bubbleView.findViewById(ResourceIds.IdRes.video_duration);

        //视频水印图标
        ImageView waterMark = (ImageView)bubbleView.findViewById(ResourceIds.IdRes.cspace_watermark);
        // The watermark icon comes from SpaceBubbleHelper, and tapping it opens the intro page
        // through the space interface.
        waterMark.setImageResource(SpaceBubbleHelper.getWatermarkResId());
        waterMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpaceInterface.getInterfaceImpl().navToDingDriveIntroPage(activity);
            }
        });

        remindView = (GifImageView) containerView.findViewById(ResourceIds.IdRes.iv_remind);

        this.cardView = (DtCardView) containerView.findViewById(ResourceIds.IdRes.chatting_card_view);

        // The touch highlight is set once here. A subclass may clear it on a bind, as the sending
        // item does while a video is not yet sent.
        setTouchHighlight(this.contentImage);

        // The subclass hook runs after all the shared views are cached.
        initViews(containerView);
    }

    @Override
    protected void bindExtra(final Activity act, final Message message, int position) {
        // All image work happens only when the message carries a SpaceDo. The listeners, subclass
        // styling, remind icon and read marking below run for every message.
        if (message != null && message.messageContent() != null) {
            Object thirdPartyDo = MessageExtras.getThirdPartyDo(message);
            if (thirdPartyDo instanceof SpaceDo) {
                this.spaceDo = (SpaceDo)thirdPartyDo;

                SpaceFileStatus.update(spaceDo, message);

                ImageLoader2.ImageOptionsBuilder options;

                String url;

                // With the switch on, SpaceBubbleHelper builds both the options and the URL.
                // Otherwise the options are built by hand: no layout fitting, no default image,
                // and drawing as a background.
                if (ImGrayConfig.isForwardDialogVideoPreviewEnabled()) {
                    options = SpaceBubbleHelper.buildImageOptions(spaceDo);
                    url = SpaceBubbleHelper.getPicAuthUrl(spaceDo);

                } else {
                    options = ImageLoader2.ImageOptionsBuilder.create();
                    options.setFitLayout(false);
                    options.setDefaultImage(0);
                    options.setUseBackground(true);

                    url = spaceDo.picAuthUrl;
                    // Only a picAuthUrl that is a media id gets resolved and receives the auth
                    // extras; any other value is used as the URL unchanged.
                    if (MediaIdManager.isMediaIdString(spaceDo.picAuthUrl)) {
                        String mediaId = spaceDo.picAuthUrl;
                        // 从media_id获取图片地址，取不到时再用另一种方式
                        String temp = MediaUrlResolver.getInstance().resolve(mediaId);
                        if (TextUtils.isEmpty(temp)) {
                            url = MediaUrlResolver2.resolve(mediaId);
                        } else {
                            url = temp;
                        }

                        MessageUtils2.applyAuthParams(options, ImageUrlUtils.buildAuthExtra("DINGDRIVE",
                                SpaceBubbleHelper.buildSpaceInfoJson(spaceDo), spaceDo.picAuthCode, null));
                    }
                }

                // Each edge of the frame is compared with 120dp in pixels. With a thumbSize of
                // 360, a 1280x300 frame goes to loadThumbnail because 300 < 360; only frames at
                // least thumbSize on both edges use loadOriginal.
                int thumbSize = DensityUtil.dp2px(activity, 120.0F);
                if (spaceDo.picHeight < thumbSize || spaceDo.picWidth < thumbSize) {
                    loadThumbnail(act, url, options, contentImage, listView());
                } else {
                    loadOriginal(act, message, url, options);
                }

                this.sizeText.setText(FileNameUtils.formatFileSize(spaceDo.fileSize));
                this.durationText.setText(DurationFormatter.format(spaceDo.duration));
            }
        }

        // A new open-file listener is set on each bind, so a click acts on this message; long
        // clicks go to the inherited chatAnalytics handler.
        contentImage.setOnClickListener(SpaceBubbleHelper.createOpenFileClickListener(act, message, CspaceMediaItemBase.this, chatType));
        contentImage.setOnLongClickListener(chatAnalytics);

        // Subclass styling runs after the listeners are set, so a subclass can disable
        // contentImage or clear its touch handling afterwards.
        updateNameView(act, message);

        // The description reads sizeText, which was filled above for space videos.
        contentImage.setContentDescription(getAccessibilityText());
        MessageRemindHelper.bindRemindIcon(act, message, remindView); //icon提醒
        markMessageRead(message); //消息已读
    }

    private void loadThumbnail(final Activity act, String url, ImageLoader2.ImageOptionsBuilder options,
                               ImageView imageView, AbsListView absListView) {
        // Nothing is loaded when an argument, spaceDo or the loader is missing; for example,
        // listView() gives null when the row's parent is not an AbsListView.
        if (act == null || TextUtils.isEmpty(url) || options == null || imageView == null
                || absListView == null) {
            return;
        }

        if (spaceDo == null || imageLoader == null) {
            return;
        }

        if (ImGrayConfig.isForwardDialogVideoPreviewEnabled()) {
            SpaceBubbleHelper.loadSpaceImage(act, spaceDo, url, options, imageView, absListView, imageLoader, 120);

        } else {
            // Without the switch, the frame is fitted into a 120dp square inside the screen
            // bounds, and the fitted width later decides whether a resized URL is requested.
            ImageLoader2.ImageBounds imageBounds = ImageLoader2.getScreenBounds(act);
            int maxDimension = DensityUtil.dp2px(act, 120.0F);
            ImageLoader2.ImageBounds maxBounds = new ImageLoader2.ImageBounds(imageBounds.getOuterSize(),
                    new ImageLoader2.ImageInfo(maxDimension, maxDimension));

            ImageLoader2.ImageInfo originInfo = new ImageLoader2.ImageInfo(spaceDo.picWidth, spaceDo.picHeight);
            ImageLoader2.ImageInfo firstInfo = ImageLoader2.fitInBounds(maxBounds,originInfo);
            int validFirstEdge = firstInfo.getWidth();

            ImageLoader2.ImageInfo extraInfo = ImageLoader2.limitSize(maxBounds.getOuterSize(), firstInfo);
            // With fitLayout set, the view is sized to the limited frame. If it is wider than the
            // ImageView's max width, it is scaled down proportionally: a width of 400 with a
            // maxWidth of 300 gives a scale of 0.75, so a height of 200 becomes 150.
            if (options.fitLayout) {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                if (layoutParams != null && extraInfo != null) {
                    layoutParams.width = extraInfo.getWidth();
                    layoutParams.height = extraInfo.getHeight();

                    // 宽度不超过 ImageView 的最大宽度，高度等比缩放
                    try {
                        // ImageView.getMaxWidth exists only from API 16, hence the version check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            int maxWidth = imageView.getMaxWidth();
                            if (layoutParams.width > 0 && maxWidth > 0 && maxWidth < layoutParams.width) {
                                float scale = (float) maxWidth / layoutParams.width;
                                layoutParams.width = maxWidth;
                                layoutParams.height = (int) (layoutParams.height * scale);
                            }
                        }
                    } catch (Exception e) {}

                    imageView.setLayoutParams(layoutParams);
                }
            }

            // 清理掉当前的图片，避免重用的问题
            if (options.useBackground) {
                imageLoader.setImageBackground(imageView, null, absListView, options.decodeParams, options.loadListener);
            } else {
                imageLoader.setImageDrawable(imageView, null, absListView, options.decodeParams, options.loadListener);
            }

            // 使用缩略图展示
            final boolean isLocal = url.toLowerCase().startsWith("file:") || url.toLowerCase().startsWith("/") ? true : false;
            String thumbnailUrl = url;
            if (!isLocal && validFirstEdge != 0 && options.useThumbnail) {
                thumbnailUrl = ImageUrlResizer.getInstance().getResizedUrl(url, options.thumbnailSize, 4096, true);
            }

            if (options.useBackground) {
                imageLoader.setImageBackground(imageView, thumbnailUrl, absListView, options.imageType,false, false, options.decodeParams, options.loadListener);
            } else {
                imageLoader.setImageDrawable(imageView, thumbnailUrl, absListView, options.imageType,false, false, options.decodeParams, options.loadListener);
            }
        }
    }

    /**
     * Loads the original-size image. With the switch on, SpaceBubbleHelper loads it. Otherwise
     * ImageLoader2 loads it keyed by the message's localId, or by its messageId as a string when
     * localId is empty, and a null message loads nothing.
     */
    private void loadOriginal(Activity act, Message message, String url, ImageLoader2.ImageOptionsBuilder options) {
        // 使用原图展示
        if (ImGrayConfig.isForwardDialogVideoPreviewEnabled()) {
            SpaceBubbleHelper.loadMessageImage(act, message, contentImage, listView(), imageLoader, url, options);

        } else {

            if (message == null) {
                return;
            }

            if (!TextUtils.isEmpty(message.localId())) {
                ImageLoader2.loadImage(act, contentImage, message.localId(), url, imageLoader, listView(), options);

            } else {
                ImageLoader2.loadImage(act, contentImage, String.valueOf(message.messageId()), url, imageLoader, listView(), options);
            }
        }
    }

    protected abstract void initViews(View containerView);

    protected abstract void updateNameView(Activity act, Message message);

    @Override
    public String getAccessibilityDesc() {
        // Both accessibility texts use only the video label and the formatted size; the duration
        // is not included.
        String video = getResString(ResourceIds.AltStringIds.dt_accessibility_conversation_send_video);
        return StringUtils3.concat(new String[]{getAccessibilityPrefix(),
                video,
                getViewText(sizeText)});
    }

    @Override
    public String getAccessibilityText() {
        String video = getResString(ResourceIds.AltStringIds.dt_accessibility_message_type_video);
        return StringUtils3.concat(new String[]{video, getViewText(sizeText)});
    }

    @Override
    protected void bindBubbleContent() {
        super.bindBubbleContent();

        if (bubbleView == null || contentImage == null) {
            return;
        }

        // When messageContentHelper is visible, the image sits in a bubble with dimen12 padding at
        // the top and sides, so its max edge shrinks by two paddings; a 240 max with a dimen12 of
        // 12 leaves 216. Otherwise the bubble is bare, the image may use the full max, and the
        // bubble stops taking long clicks.
        int bubbleMaxSize = ResourceUtils.getDimen(ResourceIds.DimenIds.chat_item_max_width);
        if (messageContentHelper.isVisible()) {
            ViewCompat.setBackground(bubbleView, ResourceUtils.getDrawable(ChatBubbleHelper.getBubbleBackground(isSelf, false)));
            layoutImage.setPadding(DimenSizes.dimen12, DimenSizes.dimen12, DimenSizes.dimen12, 0);
            contentImage.setMaxWidth(bubbleMaxSize - DimenSizes.dimen12 * 2);
            contentImage.setMaxHeight(bubbleMaxSize - DimenSizes.dimen12 * 2);

            bubbleView.setLongClickable(true);

        } else {
            ViewCompat.setBackground(bubbleView, null);

            layoutImage.setPadding(0, 0, 0, 0);
            contentImage.setMaxWidth(bubbleMaxSize);
            contentImage.setMaxHeight(bubbleMaxSize);

            bubbleView.setLongClickable(false);
        }
    }

    /** The list the row is shown in, when it is a list view; the loader pauses with its scrolling. */
    private AbsListView listView() {
        return getParent() instanceof AbsListView ? (AbsListView) getParent() : null;
    }
}
