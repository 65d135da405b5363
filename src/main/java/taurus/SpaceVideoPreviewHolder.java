/*
 * A preview holder for space video messages in merged-forward previews. bindMessage shows the
 * watermark, reads a SpaceDo from the message's third-party extras, updates its file status, and
 * loads the cover along one of two paths chosen by the cover size, then fills in the size and
 * duration text. A click opens the space file with the forward-video-preview biz type.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.space.SpaceFileBizTypeEnum;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * 空间视频预览Holder
 *
 */
public class SpaceVideoPreviewHolder extends VideoPreviewHolder {

    /** 配图加载模块 */
    private ImageMagician imageMagician;

    public SpaceVideoPreviewHolder(Activity activity, Message message) {
        super(activity, message);
    }

    /**
     * 预览消息绑定业务消息
     *
     * @param message
     */
    @Override
    protected void bindMessage(Message message) {
        watermarkImage.setVisibility(View.VISIBLE);
        watermarkImage.setImageResource(SpaceBubbleHelper.getWatermarkResId());
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");

        // If the extras are not a SpaceDo, only the watermark is updated.
        if (message.messageContent() != null) {
            Object extra = MessageExtras.getThirdPartyDo(message);
            if (extra instanceof SpaceDo) {
                SpaceDo spaceDo = (SpaceDo)extra;
                SpaceFileStatus.update(spaceDo, message);

                ImageLoader2.ImageOptionsBuilder imageLoadOption = SpaceBubbleHelper.buildImageOptions(spaceDo);
                String picAuthUrl = SpaceBubbleHelper.getPicAuthUrl(spaceDo);
                int longLine = ActivityUtil.dp2px(activity, 120.0F);

                // The cover is treated as folded back when either side is below 120dp in pixels;
                // at density 3 that limit is 360, so a 300x800 cover takes the loadSpaceVideo
                // path.
                boolean isFoldback = spaceDo.picHeight < longLine || spaceDo.picWidth < longLine;
                if (isFoldback) {
                    loadSpaceVideo(spaceDo, picAuthUrl, imageLoadOption);
                } else {
                    loadForwardVideo(message, picAuthUrl, imageLoadOption);
                }
                // 视频大小/时长
                videoSize.setText(FileNameUtils.formatSize(spaceDo.fileSize));
                videoDuration.setText(DurationFormatter.format(spaceDo.duration));
                ImageSizer.applySize(videoImage, THUMB_WIDTH, THUMB_HEIGHT, 70 / 100.0f);
            }

        }
    }

    /**
     * 消息体预览点击事件
     *
     * @param message
     */
    @Override
    protected void onPreviewClick(Message message) {
        UserTracker.getInstance().ctrlClicked("forward_preview_click_video");
        Conversation conversation = message.conversation();
        SpaceBubbleHelper.openSpaceFile(activity, message, conversation, SpaceFileBizTypeEnum.FORWARD_VIDEO_PREVIEW);
    }

    /**
     * 加载进入转发前状态空间短视频
     *
     * @param SpaceDo
     * @param picAuthUrl
     * @param options
     */
    private void loadSpaceVideo(SpaceDo SpaceDo, String picAuthUrl, ImageLoader2.ImageOptionsBuilder options) {
        // Any missing input, including an image module that was not found, skips loading and
        // leaves the view unchanged.
        if (activity == null || TextUtils.isEmpty(picAuthUrl) || options == null || videoImage == null || SpaceDo == null || imageMagician == null) {
            return;
        }
        SpaceBubbleHelper.loadSpaceImage(activity, SpaceDo, picAuthUrl, options, videoImage, null, imageMagician, 120);
    }

    /**
     * 加载转发预览状态下的短视频
     *
     * @param message
     * @param options
     */
    private void loadForwardVideo(Message message, String picAuthUrl, ImageLoader2.ImageOptionsBuilder options) {
        SpaceBubbleHelper.loadMessageImage(activity, message, videoImage, null, imageMagician, picAuthUrl, options);
    }
}
