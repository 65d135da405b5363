/*
 * A preview holder for common video messages in merged-forward previews: bindMessage builds a
 * VideoInfo, sizes the view from the cover or video dimensions, loads the thumbnail and fills in
 * the size and duration text, and a click plays the video from the stored VideoInfo.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.mdrender.layout.ImageStyle;
import com.alibaba.android.dingtalkim.video.VideoPlayerBizTypeEnum;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class VideoPreviewHolder2 extends VideoPreviewHolder {
    /** 整理视频消息实体 */
    private VideoInfoBuilder.VideoInfo videoInfo;

    public VideoPreviewHolder2(Activity activity, Message message) {
        super(activity, message);
    }

    /**
     * 预览消息绑定业务消息
     *
     * @param message
     */
    @Override
    protected void bindMessage(Message message) {
        ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        MessageContent messageContent = message.messageContent();
        if (messageContent instanceof MessageContent.CommonVideoContent) {
            MessageContent.CommonVideoContent videoContent = (MessageContent.CommonVideoContent)messageContent;
            // If the build returns null, binding stops early, and later clicks log and return
            // because videoInfo stays null.
            videoInfo = VideoInfoBuilder.build(videoContent, message, ImageStyle.FIXED_URL);
            if (videoInfo == null) {
                FetchLog.log("MsgVideoPreviewHolder", "mVideoInfo == null");
                return;
            }
            boolean isEncrypted = ForwardChecker.getInstance().isEncryptedMessage(message);
            // Encrypted messages use the video's own size instead of the cover size; a
            // non-positive cover size also falls back to the video size.
            int picWidth = isEncrypted ? videoContent.getWidth() : videoContent.getPicWidth();
            if (picWidth <= 0) {
                picWidth = videoContent.getWidth();
            }

            int picHeight = isEncrypted ? videoContent.getHeight() : videoContent.getPicHeight();
            if (picHeight <= 0) {
                picHeight = videoContent.getHeight();
            }

            VideoUtil.adjustVideoViewSize(videoImage, picWidth, picHeight);

            // Without the image module the thumbnail is skipped, but the size and duration text
            // are still set.
            if (imageMagician != null) {
                imageMagician.setImageDrawable(videoImage, videoInfo.thumbnailUrl, null, 0, true, false, videoInfo.extraParams);
            }
            // 视频大小/时长
            videoSize.setText(FileNameUtils.formatSize(videoInfo.size));
            videoDuration.setText(DurationFormatter.format(videoInfo.duration));
            ImageSizer.applySize(videoImage, THUMB_WIDTH, THUMB_HEIGHT, 70 / 100.0f);
        }
    }

    /**
     * 消息体预览点击事件
     *
     * @param message
     */
    @Override
    protected void onPreviewClick(Message message) {
        // The click is tracked even when videoInfo is null and playback is skipped.
        UserTracker.getInstance().ctrlClicked("forward_preview_click_video");
        if (videoInfo == null) {
            FetchLog.log("MsgVideoPreviewHolder", "mVideoInfo == null");
            return;
        }
        VideoMessageUtils.openVideo(activity, message, videoInfo.playSource, VideoPlayerBizTypeEnum.FORWARD_PREVIEW);
    }
}
