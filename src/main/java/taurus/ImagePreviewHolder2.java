/*
 * A preview holder for image messages inside merged-forward previews. bindMessage builds
 * ImageLoader2 options from the message's content, encryption state, GIF status and third-party
 * emotion size, maps local emotion URLs, sets the GIF and long-image badges, then loads the image
 * into previewImage and sizes it. For GIFs a one-shot drawable callback is attached before
 * loading, and it is cleared at the start of every bind so a recycled view does not carry an old
 * callback. A click opens the picture.
 */
package taurus;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.EmotionParser;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageLoadCallable;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.laiwang.protocol.media.MediaId;
import com.laiwang.protocol.media.MediaIdManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 合并转发会话内预览Holder
 *
 */
public class ImagePreviewHolder2 extends ImagePreviewHolder {

    /** 配图加载模块 */
    private ImageMagician imageMagician;

    public ImagePreviewHolder2(Activity activity, Message message) {
        super(activity, message);
    }

    /**
     * 消息体预览点击事件
     *
     * @param message
     */
    @Override
    protected void onPreviewClick(Message message) {
        openPicture(message);
    }

    /**
     * 预览消息绑定业务消息
     *
     * @param message
     */
    @Override
    protected void bindMessage(Message message) {
        // The image module is looked up again on every bind and passed to the loader.
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");

        if (message.messageContent() == null) {
            previewImage.setImageDrawable(null);
        } else {
            gifIcon.setVisibility(View.GONE);
            // 【gif蒙版】 避免复用带来的问题
            clearDrawableCallback();
            longImageIcon.setVisibility(View.GONE);

            boolean isEncrypted = ForwardChecker.getInstance().isEncryptedMessage(message);
            PhotoObject object = SpaceDoUtils.toPhotoObject(message);
            ImageLoader2.ImageOptionsBuilder options = ImageLoader2.ImageOptionsBuilder.create();
            options.setOrientation(object.orientation);
            options.setCornerEnabled(false);
            options.setScaleType(0);
            options.setResizeEnabled(true);
            options.setEncrypted(isEncrypted);
            if (message.messageContent() instanceof MessageContent.ImageContent) {
                MessageContent.ImageContent imgContent = (MessageContent.ImageContent) message.messageContent();
                MessageUtils2.applyAuthParams(options, ImageUrlUtils.buildAuthParams("IM", ImageUrlUtils.getMessageKey(message), imgContent.getAuthCode(), message.extension()));
                String url = MessageMediaUtils.getImageUrl(imgContent, message, false);
                MediaId mediaId = MediaUrlResolver2.parseMediaId(MediaUrlResolver2.urlToMediaId(url));
                // Encrypted images get their size from content or extension fields and are marked
                // to load through the encrypt artifact.
                if (isEncrypted) {
                    // 设置图片尺寸
                    fillImageSize(message, options, imgContent);
                    if (options.extras == null) {
                        options.extras = new HashMap<>();
                    }
                    options.extras.put("artifact", "ENCRYPT_ARTIFACT");
                }
                Map tags = MessageParamsBuilder.build(message, imgContent.getAuthCode(), message.extension());
                // When tags exist, extras and headers both become fresh copies of them, replacing
                // any extras map set above.
                if (tags != null) {
                    options.extras = new HashMap<>(tags);
                    options.headers = new HashMap<>(tags);
                }

                boolean isThumbnail = MessageMediaUtils.isGifMessage(message);
                // GIFs load without resizing, and use the disk cache only when not encrypted.
                if (isThumbnail) {
                    options.setResizeEnabled(false);
                    options.setDiskCacheEnabled(!isEncrypted);
                    // The GIF badge shows when the file is larger than the allowed content size or
                    // the media id reports a side over 500 px; only small GIFs get scale type 2.
                    if (object.picSize > GifEmotionUtils.getMaxContentSize()) {
                        gifIcon.setVisibility(View.VISIBLE);
                    } else if (mediaId != null && (mediaId.getWidth() > 500 || mediaId.getHeight() > 500)) {
                        gifIcon.setVisibility(View.VISIBLE);
                    } else {
                        gifIcon.setVisibility(View.GONE);
                        options.setScaleType(2);
                    }


                    options.setMaxWidth(GifEmotionUtils.getMaxWidth());
                    options.setMaxHeight(GifEmotionUtils.getMaxHeight());
                    previewImage.setTag(538313479, Long.valueOf(GifEmotionUtils.getMaxContentSize()));
                    previewImage.setBackgroundDrawable(null);
                } else {
                    gifIcon.setVisibility(View.GONE);
                    // A non-GIF image with an e_id extension loads without resizing.
                    if (object.extension != null && object.extension.get("e_id") != null) {
                        options.setResizeEnabled(false);
                    }
                    ImageUtils.resetImageView(activity, previewImage);
                }

                // 第三方表情尺寸
                if (message.status() != Message.MessageStatus.SENT && imgContent.getExtension() != null && "1".equals(imgContent.getExtension().get("is_3rd_emotion")) && imgContent.getExtension().containsKey("3rd_emotion_width") && imgContent.getExtension().containsKey("3rd_emotion_height")) {
                    int erWidth = NumberUtils.parseInt(imgContent.getExtension().get("3rd_emotion_width"), 0);
                    int erHeight = NumberUtils.parseInt(imgContent.getExtension().get("3rd_emotion_height"), 0);
                    if (erWidth > 0 && erHeight > 0) {
                        options.setFixedHeight(erHeight);
                        options.setAutoScale(false);
                    }
                }

                // 兼容本地表情的url转换
                String newUrl = url;
                // A URL that is not a media id is converted; if conversion throws, the error is
                // logged and the original URL is used.
                if (!MediaIdManager.isMediaIdUri(url)) {
                    try {
                        newUrl = MediaUrlResolver2.urlToMediaId(url);
                    } catch (Exception e) {
                        FetchLog.log("MsgImagePreviewHolder", "parse2MediaId error, ", e.getMessage());
                    }
                }

                // 支持本地表情
                String emotionUrl = EmotionParser.getEmotionUrl(newUrl);
                if (TextUtils.isEmpty(emotionUrl)) {
                    emotionUrl = MediaUrlResolver.getInstance().resolveEmotionUrl(newUrl);
                }
                if (!TextUtils.isEmpty(emotionUrl)) {
                    url = emotionUrl;
                }

                int imageWidth = imgContent.getWidth();
                int imageHeight = imgContent.getHeight();
                // Missing sizes are read from the image itself. For rotated orientations width and
                // height swap, so a stored 1000x400 image rotated 90 degrees counts as 400x1000
                // for the long-image check.
                if (imageWidth == 0 || imageHeight == 0) {
                    ImageLoader2.ImageInfo imageInfo = ImageUtils.readImageInfo(url);
                    if (imageInfo != null) {
                        if (options.orientation == ExifInterface.ORIENTATION_ROTATE_90 ||
                            options.orientation == ExifInterface.ORIENTATION_ROTATE_270
                            || options.orientation == ExifInterface.ORIENTATION_TRANSVERSE
                            || options.orientation == ExifInterface.ORIENTATION_TRANSPOSE) {
                            // 原始图片旋转时尺寸需要变换
                            imageWidth = imageInfo.getHeight();
                            imageHeight = imageInfo.getWidth();
                        } else {
                            imageWidth = imageInfo.getWidth();
                            imageHeight = imageInfo.getHeight();
                        }
                    }
                }
                boolean longImage = ImageUtils.isLongImage(imageWidth, imageHeight);
                // The long-image badge never shows for GIFs.
                if (isThumbnail || !longImage) {
                    longImageIcon.setVisibility(View.GONE);
                } else {
                    longImageIcon.setImageResource(ImIconResolver.getImIconFullImage());
                    longImageIcon.setVisibility(View.VISIBLE);
                }

                // 【gif蒙版】 监听加载gif的回调
                if(isThumbnail) {
                    bindDrawableCallback();
                }

                ImageLoader2.loadImage(activity, previewImage, String.valueOf(message.messageId()), url, imageMagician, null, options,!isThumbnail);

                // The thumb size scaled by 0.7 is used when forward video preview is enabled,
                // otherwise a fixed 140dp.
                if(ImGrayConfig.isForwardDialogVideoPreviewEnabled()) {
                    ImageSizer.applySize(previewImage, THUMB_WIDTH, THUMB_HEIGHT, 70 / 100.0f);
                }
                // 默认使用140dp尺寸
                else {
                    ImageSizer.applySize(previewImage, ActivityUtils.dp2px(null, 140.0F));
                }
            }
        }
    }

    /**
     * 清除gif回调
     */
    private void clearDrawableCallback() {
        if (previewImage instanceof ImageLoadCallable) {
            ((ImageLoadCallable) previewImage).setDrawableLoadCallback(null);
        }
    }

    /**
     *  增加gif加载回调
     */
    private void bindDrawableCallback() {
        // Both callback outcomes clear the callback, so it fires once per load; a failed GIF load
        // also shows the GIF badge.
        if (previewImage instanceof ImageLoadCallable) {
            ((ImageLoadCallable) previewImage).setDrawableLoadCallback(
                new ImageMagician.DrawableLoadCallback() {

                    @Override
                    public void onSuccess(Drawable drawable) {
                        // 【gif蒙版】 清除回调，下次加载图片不会再走回调
                        clearDrawableCallback();
                    }

                    @Override
                    public void onException(String exception, String message) {
                        gifIcon.setVisibility(View.VISIBLE);
                        // 【gif蒙版】 清除回调，下次加载图片不会再走回调
                        clearDrawableCallback();
                    }
                }
            );
        }
    }



    /**
     * 填充图片尺寸
     *
     * @param message
     * @param options
     * @param imgContent
     */
    private void fillImageSize(Message message, ImageLoader2.ImageOptionsBuilder options, MessageContent.ImageContent imgContent) {
        // 设置图片尺寸
        options.height = imgContent.getHeight();
        // Each side comes from the content first, then the "height"/"width" extension, then
        // "image_height"/"image_width", and stays 0 if none of them parses.
        options.width = imgContent.getWidth();
        if (options.height == 0) {
            options.height = NumberUtils.parseInt(message.extension("height"), 0);
            if (options.height == 0) {
                options.height = NumberUtils.parseInt(message.extension("image_height"), 0);
            }
        }

        if (options.width == 0) {
            options.width = NumberUtils.parseInt(message.extension("width"), 0);
            if (options.width == 0) {
                options.width = NumberUtils.parseInt(message.extension("image_width"), 0);
            }
        }
    }
}
