/*
 * Binds a video message row and opens the matching screen when the thumbnail is tapped. bindView
 * styles the card, then takes one of two paths. A common video message resolves its thumbnail URL
 * and image params and loads through the shared ImageMagician. Any other message is treated as a
 * drive file described by a SpaceDo, loaded through loadSpaceImage or loadChatImage depending on
 * picture size. Both paths fill the size and duration labels, and onClick dispatches first on
 * whether the message is a space file, then on its content type.
 */
package taurus;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkui.widget.DtCardView;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.laiwang.protocol.media.MediaIdManager;

import java.util.Map;

import taurus.ImageLoader2.ImageBounds;
import taurus.ImageLoader2.ImageInfo;
import taurus.ImageLoader2.ImageOptionsBuilder;

/**
 * Chat detail item view holder for rendering video message
 */
public class VideoItemHolder extends ChatDetailBaseViewHolder implements View.OnClickListener {

    /**
     * Fetched once per holder from Doraemon's artifact registry under "IMAGE". loadSpaceImage does
     * nothing when it is null.
     */
    private final ImageMagician imageLoader;

    public VideoItemHolder(Activity activity) {
        super(activity);
        imageLoader = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.view_chat_detail_item_video;
    }

    @Override
    protected void bindView(View convertView, boolean isOriginalSetting) {
        ImageView imageView = (ImageView) itemView.findViewById(ResourceIds.IdRes.chatting_content_image);
        // The holder itself handles thumbnail clicks; see onClick.
        imageView.setOnClickListener(this);

        TextView videoSize = (TextView) itemView.findViewById(ResourceIds.IdRes.video_size);
        TextView duration = (TextView) itemView.findViewById(ResourceIds.IdRes.video_duration);

        bindCardStyle(imageView);

        ImageView imageLogo = (ImageView) itemView.findViewById(ResourceIds.IdRes.space_watermark);

        ViewUtils.addPressHighlight(imageView);

        // Shared by both paths: no target width, no resize and no error drawable, and the image is
        // set as the view's background.
        ImageOptionsBuilder optionsBuilder = ImageLoader2.ImageOptionsBuilder.create();
        optionsBuilder.setTargetWidth(0);
        optionsBuilder.setResize(false);
        optionsBuilder.setErrorRes(0);
        optionsBuilder.setAsBackground(true);

        Message message = model.message;

        if (MessageUtils2.isCommonVideo(message)) {
            imageLogo.setVisibility(View.GONE);

            MessageContent.CommonVideoContent content = (MessageContent.CommonVideoContent) message.messageContent();
            boolean isEncrypted = ForwardChecker.getInstance().isEncrypted(message);

            Map<String, String> params = buildImageOptions(message, content, optionsBuilder, isEncrypted);

            String url = resolveVideoUrl(message, content, isEncrypted);
            // The resolved URL is recorded on the message and reported before the image loads.
            MessageUtils2.setMediaUrls(activity, message, new String[]{url});
            ImageCacheReporter.report(message, url, "");
            imageLoader.setImageDrawable(imageView, url, (AbsListView) convertView, params, ImageParams.create());

            bindVideoInfo(imageView, videoSize, duration, content, isEncrypted);
        } else {
            SpaceDo spaceDo = MessageUtils2.getSpaceDo(message);
            if (spaceDo == null) {
                // Without a SpaceDo nothing below runs, so the labels keep whatever they held.
                return;
            }
            bindDriveEntry(imageLogo);

            String url = spaceDo.picAuthUrl;
            // A media-id auth URL is resolved with the first resolver, then with the second if the
            // result is empty. The builder also gets an extras key built from the space info JSON
            // and picAuthCode. Other URLs are used as they are.
            if (MediaIdManager.isMediaIdString(spaceDo.picAuthUrl)) {
                String authCode = spaceDo.picAuthUrl;
                url = MediaUrlResolver.getInstance().resolve(authCode);
                if (TextUtils.isEmpty(url)) {
                    url = MediaUrlResolver2.resolve(authCode);
                }
                MessageUtils2.applyExtras(optionsBuilder, ImageUrlUtils.buildKey("DINGDRIVE",
                        SpaceBubbleHelper.buildSpaceInfoJson(spaceDo), spaceDo.picAuthCode, null));
            }

            int targetSize = ActivityUtils.dpToPx(activity, 120F);
            // For example, at a density of 3, 120dp is 360px. A 300x800 picture is below the
            // target in width and goes to loadSpaceImage, while a 400x500 picture goes to
            // loadChatImage.
            boolean shouldResize = spaceDo.picHeight < targetSize || spaceDo.picWidth < targetSize;

            if (shouldResize) {
                loadSpaceImage(spaceDo, url, optionsBuilder, imageView, (AbsListView) convertView);
            } else {
                loadChatImage(imageView, message, url, optionsBuilder);
            }
            // In this path the labels come from the SpaceDo rather than from the message content.
            videoSize.setText(FileNameUtils.formatSize(spaceDo.fileSize));
            duration.setText(DurationFormatter.format(spaceDo.duration));
        }
    }

    @Override
    public void onClick(View v) {
        if (model == null) {
            return;
        }
        Message message = model.message;
        if (message == null || message.messageContent() == null) {
            return;
        }
        // Space-file messages are handled first, whatever their content type.
        if (MessageUtils2.isSpaceFileMessage(message)) {
            ChatMessageNavigator.openSpaceDetailSimple(activity, conversation, message);
            return;
        }
        // Content types other than the listed ones do nothing on tap.
        switch (message.messageContent().type()) {
            case 103:
                ChatMessageNavigator.openVideoMessage(activity, conversation, message, getRelatedMessage());
                break;
            case 202:
                ChatMessageNavigator.openCommonVideoMessage(activity, conversation, message, getRelatedMessage());
                break;
            case 4:
                ChatMessageNavigator.openFileMessage(activity, message);
                break;
            case 502:
            case 205:
            case 206:
                ChatMessageNavigator.openSpaceDetail(activity, conversation, message);
                break;
        }
    }

    private void bindCardStyle(ImageView imageView) {
        DtCardView dtCardView = (DtCardView) itemView.findViewById(ResourceIds.IdRes.chatting_card_view);
        ViewStyler.applyStyle(
                imageView,
                ResourceUtils.getDrawable(ResourceIds.DrawableIds.im_chat_video_arrow_left),
                ResourceUtils.getDrawable(ResourceIds.DrawableIds.im_chat_video_bg),
                dtCardView,
                ResourceUtils.getDimen(ResourceIds.DimenIds.im_chat_pic_corner_radius)
        );

        ViewStyler.applyForeground(dtCardView, ResourceIds.DrawableIds.fg_im_chat_card_view);
    }

    /**
     * Resolution runs in stages. A URL that is not a media-id URI is first mapped to a local form,
     * and a failure there is only logged. The first resolver may then replace the URL, and a URL
     * still in media-id form is resolved with the message. Finally, remote unencrypted URLs are
     * resized to the video item dimensions.
     */
    private String resolveVideoUrl(Message message, MessageContent.CommonVideoContent content, boolean isEncrypted) {
        String url = MessageMediaUtils.getVideoUrl(content, message);
        String localUrl = url;
        if (!MediaIdManager.isMediaIdUri(url)) {
            try {
                localUrl = MediaUrlResolver2.resolveLocal(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String resolvedUrl = MediaUrlResolver.getInstance().resolve(localUrl);
        if (!TextUtils.isEmpty(resolvedUrl)) {
            url = resolvedUrl;
        }
        if (MediaIdManager.isMediaIdUri(url)) {
            url = MediaUrlResolver2.resolve(url, message);
        }
        if (!(FileNameUtils.isLocalPath(url) || isEncrypted)) {
            url = ImageUrlResizer.getInstance().resize(
                    url,
                    activity.getResources().getDimensionPixelSize(ResourceIds.DimenIds.chat_item_video_width),
                    activity.getResources().getDimensionPixelSize(ResourceIds.DimenIds.chat_item_video_height),
                    true
            );
        }
        return url;
    }

    private void bindVideoInfo(ImageView imageView, TextView videoSize, TextView duration, MessageContent.CommonVideoContent content, boolean isEncrypted) {
        videoSize.setText(FileNameUtils.formatSize(content.size()));
        duration.setText(DurationFormatter.format(content.duration()));

        // Encrypted videos use the video's own size instead of the thumbnail size, and a
        // non-positive value falls back to the video size. For example, an unencrypted video with
        // picWidth 0 and width 640 gives a width of 640.
        int thumbWidth = isEncrypted ? content.getWidth() : content.getPicWidth();
        int width = thumbWidth <= 0 ? content.getWidth() : thumbWidth;

        int thumbHeight = isEncrypted ? content.getHeight() : content.getPicHeight();
        int height = thumbHeight <= 0 ? content.getHeight() : thumbHeight;

        VideoUtil.adjustVideoViewSize(imageView, width, height);
    }

    private Map<String, String> buildImageOptions(Message message, MessageContent.CommonVideoContent content, ImageOptionsBuilder optionsBuilder, boolean isEncrypted) {
        Map<String, String> extraParams;
        String authCode = content.getPicAuthCode();
        Map<String, String> extension = message.extension();
        extraParams = MessageParamsBuilder.build(message, authCode, extension);
        MessageUtils2.applyExtras(optionsBuilder, extraParams);
        // The artifact marker is added after applyExtras has run. The map is returned for the
        // image load call in bindView.
        if (isEncrypted) {
            extraParams.put("artifact", "ENCRYPT_ARTIFACT");
        }
        return extraParams;
    }

    private void bindDriveEntry(ImageView imageLogo) {
        imageLogo.setVisibility(View.VISIBLE);
        // Tapping the watermark opens the drive intro page instead of the video.
        imageLogo.setImageResource(SpaceBubbleHelper.getWatermarkResId());
        imageLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpaceInterface.getInterfaceImpl().navToDingDriveIntroPage(activity);
            }
        });
    }

    private void loadSpaceImage(SpaceDo spaceDo, String path, ImageOptionsBuilder optionsBuilder, ImageView imageView, AbsListView absListView) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (optionsBuilder == null || imageView == null || absListView == null) {
            return;
        }
        if (spaceDo == null) {
            return;
        }
        if (imageLoader == null) {
            return;
        }

        // The fitted size is computed against the screen bounds with a 120dp-square minimum, then
        // scaled to the drawable size used for the layout.
        ImageBounds imageSize = ImageLoader2.getBounds(activity);
        int minSize = ActivityUtils.dpToPx(activity, 120F);
        ImageInfo targetSize = new ImageInfo(minSize, minSize);
        ImageBounds bounds = new ImageBounds(imageSize.getSize(), targetSize);

        ImageInfo imageInfo = new ImageInfo(spaceDo.picWidth, spaceDo.picHeight);
        ImageInfo fitSize = ImageLoader2.fit(bounds, imageInfo);
        int width = fitSize.getWidth();

        ImageInfo drawableSize = ImageLoader2.scale(bounds.getSize(), fitSize);
        if (optionsBuilder.resize) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = drawableSize.getWidth();
                layoutParams.height = drawableSize.getHeight();

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        int maxWidth = imageView.getMaxWidth();
                        // For example, maxWidth 300 with a computed 600x400 layout gives a scale
                        // of 0.5 and a 300x200 layout, keeping the aspect ratio.
                        if (maxWidth > 0 && maxWidth < layoutParams.width) {
                            float scale = (float) maxWidth / layoutParams.width;
                            layoutParams.width = maxWidth;
                            layoutParams.height = (int) (layoutParams.height * scale);
                        }
                    }
                } catch (Exception e) {
                }

                imageView.setLayoutParams(layoutParams);
            }
        }

        if (optionsBuilder.asBackground) {
            // This first call with a null path runs before the real load below, which passes the
            // actual path.
            imageLoader.setImageBackground(imageView, null, absListView, optionsBuilder.reqWidth, optionsBuilder.reqHeight);
        } else {
            imageLoader.setImageDrawable(imageView, null, absListView, optionsBuilder.reqWidth, optionsBuilder.reqHeight);
        }

        boolean isLocal = path.toLowerCase().startsWith("file:") || path.toLowerCase().startsWith("/");

        if (!isLocal && width != 0 && optionsBuilder.scaleDown) {
            // Remote images are resized to the builder's target width with a 4096 height limit.
            // This happens only when the fitted width is non-zero and scaleDown is set.
            path = ImageUrlResizer.getInstance().resize(path, optionsBuilder.targetWidth, 4096, true);
        }

        if (optionsBuilder.asBackground) {
            imageLoader.setImageBackground(imageView, path, absListView, optionsBuilder.errorRes, false, false, optionsBuilder.reqWidth, optionsBuilder.reqHeight);
        } else {
            imageLoader.setImageDrawable(imageView, path, absListView, optionsBuilder.errorRes, false, false, optionsBuilder.reqWidth, optionsBuilder.reqHeight);
        }
    }

    private void loadChatImage(ImageView imageView, Message message, String path, ImageOptionsBuilder optionsBuilder) {
        if (message == null) {
            return;
        }
        // The load key is the message's local id when present, otherwise its numeric message id as
        // a string.
        if (!TextUtils.isEmpty(message.localId())) {
            ImageLoader2.load(activity, imageView, message.localId(), path, imageLoader, (AbsListView) listView, optionsBuilder);
        } else {
            ImageLoader2.load(activity, imageView, String.valueOf(message.messageId()), path, imageLoader, (AbsListView) listView, optionsBuilder);
        }
    }
}
