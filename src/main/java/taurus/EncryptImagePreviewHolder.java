/*
 * Loads a thumbnail for an encrypted image message and opens the full picture viewer on tap.
 * bindMessage builds loading options from the sizes and orientation carried in the content. It
 * then asks the IM interface for the thumbnail file asynchronously. The callback chooses between
 * the GIF badge and the long-image badge, loads the file into previewImage and sizes the view.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class EncryptImagePreviewHolder extends ImagePreviewHolder {

    private ImageMagician imageMagician;

    public EncryptImagePreviewHolder(Activity activity, Message message) {
        super(activity, message);
    }

    @Override
    protected void bindMessage(Message message) {
        // Looked up on each bind and read later by the thumbnail callback.
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");

        // Any other content type clears the image and requests nothing.
        if (message == null || !(message.messageContent() instanceof MessageContent.EncryptImageContent)) {
            previewImage.setImageDrawable(null);
            return;
        }

        MessageContent.EncryptImageContent encryptImageContent = (MessageContent.EncryptImageContent) message.messageContent();

        final ImageLoader2.ImageOptionsBuilder optionsBuilder = buildImageOptions(message, encryptImageContent);
        // Matched case-insensitively, so both "GIF" and "gif" turn on animation and apply the GIF
        // size caps.
        final boolean isGif = "gif".equalsIgnoreCase(encryptImageContent.fileType());
        if (isGif) {
            optionsBuilder.setAnimated(true);
            optionsBuilder.setMaxWidth(GifEmotionUtils.getMaxWidth());
            optionsBuilder.setMaxHeight(GifEmotionUtils.getMaxHeight());
        }

        // Falls back to the message id as text when localId is empty; for example, messageId 42
        // gives the key "42".
        final String localId = TextUtils.isEmpty(message.localId()) ? String.valueOf(message.messageId()) : message.localId();

        Callback<String> callback = new Callback<String>() {
            @Override
            public void onProgress(String s, int i) {

            }

            @Override
            public void onSuccess(String filePath) {
                updateThumbnail(filePath);
            }

            private void updateThumbnail(String filePath) {
                if (isGif) {
                    gifIcon.setVisibility(View.VISIBLE);
                    longImageIcon.setVisibility(View.GONE);
                    previewImage.setBackgroundDrawable(null);
                } else {
                    gifIcon.setVisibility(View.GONE);
                    // The builder's size was set only when the content reported both dimensions as
                    // positive. If either value read here is not positive, the decoded file's size
                    // is used instead. A missing path or an unreadable file yields 0 by 0.
                    int width = optionsBuilder.width;
                    int height = optionsBuilder.height;
                    int orientation = optionsBuilder.orientation;
                    if (width <= 0 || height <= 0) {
                        if (!TextUtils.isEmpty(filePath)) {
                            ImageLoader2.ImageInfo imageInfo = ImageUtils.getImageInfo(filePath);
                            if (null != imageInfo) {
                                width = imageInfo.getWidth();
                                height = imageInfo.getHeight();
                            } else {
                                width = 0;
                                height = 0;
                            }
                        } else {
                            width = 0;
                            height = 0;
                        }
                    }

                    // EXIF orientations 5..8 swap width and height
                    if (orientation == 8
                            || orientation == 6
                            || orientation == 5
                            || orientation == 7) {
                        int temp = width;
                        width = height;
                        height = temp;
                    }

                    // Decided on the swapped size: a stored 800 by 600 image with orientation 6 is
                    // tested as 600 by 800.
                    if (ImageLoader2.isLongImage(width, height)) {
                        longImageIcon.setImageResource(ImIconResolver.getImIconFullImage());
                        longImageIcon.setVisibility(View.VISIBLE);
                    } else {
                        longImageIcon.setVisibility(View.GONE);
                    }
                }

                ImageUtils.resetImageView(activity, previewImage);
                ImageLoader2.loadImage(activity, previewImage, localId, filePath, imageMagician, null, optionsBuilder, true);

                // Uses the same flag that ForwardPreviewFactory checks for video previews. When it
                // is on, the view gets both bounds and the 0.7 factor; when it is off, only the
                // width is passed.
                if (ImGrayConfig.isForwardDialogVideoPreviewEnabled()) {
                    ImageSizer.applySize(previewImage, THUMB_WIDTH, THUMB_HEIGHT, 0.7f);
                } else {
                    ImageSizer.applySize(previewImage, THUMB_WIDTH);
                }
            }

            @Override
            public void onException(String s, String s1) {

            }
        };

        // The callback is wrapped with the activity only when one exists; otherwise the unwrapped
        // callback is passed.
        if (activity != null) {
            callback = UserTracker.getCallbackWrapper().newCallback(callback, Callback.class, activity);
        }

        // Results arrive later in onSuccess, after bindMessage has returned.
        IMInterface.getInterfaceImpl().getEncryptImageThumb(message, callback);
    }

    @Override
    protected void onPreviewClick(Message message) {
        openPicture(message);
    }

    /**
     * Auto-rotate is off while the orientation is stored. updateThumbnail reads that orientation
     * to swap width and height before the long-image test.
     */
    private ImageLoader2.ImageOptionsBuilder buildImageOptions(Message message, MessageContent.EncryptImageContent encryptImageContent) {
        ImageLoader2.ImageOptionsBuilder optionsBuilder = ImageLoader2.ImageOptionsBuilder.create();
        optionsBuilder.setOrientation(encryptImageContent.getOrientation());
        optionsBuilder.setAutoRotate(false);
        optionsBuilder.setSampleLevel(10);
        optionsBuilder.setRounded(false);

        // The size is taken only when both sides are positive. Otherwise just a crypto trace
        // carrying the message id is recorded.
        if (encryptImageContent.getPicHeight() > 0 && encryptImageContent.getPicWidth() > 0) {
            optionsBuilder.setHeight(encryptImageContent.getPicHeight());
            optionsBuilder.setWidth(encryptImageContent.getPicWidth());
        } else {
            DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            ddStringBuilder.append("message has not width or height  ");
            ddStringBuilder.append(message.messageId());
            TraceUtil.recordTrace("crypto", null, ddStringBuilder.toString());
        }

        return optionsBuilder;
    }
}
