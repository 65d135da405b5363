/*
 * Shows a forwarded video's cover, size and duration, and opens a one-item video preview when the
 * cover is tapped. The cover and play URLs both go through buildContentUrl with the same message
 * and model. Opening the preview sends a preview report, and the preview's video handler sends a
 * download report.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.MergeForwardModel;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.VideoMergeForwardModel;
import com.alibaba.taurus.media.video.preview.VideoPreviewSource;
import com.alibaba.wukong.im.Message;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.Collections;

public class VideoMergeForwardHolder extends MergeForwardHolder {
    private TUrlImageView coverImage;
    private TextView sizeText;
    private TextView durationText;

    public VideoMergeForwardHolder(View itemView) {
        super(itemView);
        coverImage = (TUrlImageView) itemView.findViewById(R.id.iv_chat_merge_forward_video_cover);
        sizeText = (TextView) itemView.findViewById(R.id.video_size);
        durationText = (TextView) itemView.findViewById(R.id.video_duration);
    }

    @Override
    public void bindContent(final Message msg, MergeForwardModel model) {
        // Unchecked cast: any other model type throws ClassCastException.
        final VideoMergeForwardModel videoModel = (VideoMergeForwardModel) model;
        // The cover is sized from the model's width, height and orientation before its URL is set.
        // The default placeholder is used both while loading and on error.
        ImageTool.applyImageSize(coverImage.getContext(), coverImage, videoModel.coverPic, videoModel.width, videoModel.height, videoModel.orientation);
        // Context.getDrawable(int) exists from API level 21.
        coverImage.setPlaceHoldForeground(coverImage.getContext().getDrawable(R.drawable.default_url_image_placeholder));
        coverImage.setErrorImageResId(R.drawable.default_url_image_placeholder);
        coverImage.setImageUrl(buildContentUrl(videoModel.coverPic, msg, videoModel));
        sizeText.setText(FileNameUtils.formatFileSize(videoModel.size));
        durationText.setText(DurationFormatter.format(videoModel.duration));
        // The listener is replaced on every bind, so a recycled view previews the latest bound
        // video.
        coverImage.setOnClickListener(v -> openVideoPreview(videoModel, msg, v));
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_merge_forward_video_item;
    }

    /**
     * 打开视频预览
     */
    private void openVideoPreview(VideoMergeForwardModel model, Message thisMessage, View view) {
        // Saving to the phone follows the document download setting, and the watermark is always
        // on.
        new VideoPreviewLauncher.Builder((Activity)itemView.getContext())
                .setSources(Collections.singletonList(VideoPreviewSource.obtain(1, buildContentUrl(model.video, thisMessage, model)
                        , buildContentUrl(model.coverPic, thisMessage, model), model.fileType)))
                .setDefaultPosition(0)
                .setEnableSaveToPhone(CDocumentsInterfaceManager.isPicDownloadAllowed())
                .setWatermark(true, "chat")
                .setVideoHandler((source -> {
                    onPreviewSourceSelected(model, thisMessage, source);
                }))
                .build()
                .launch();

        // A message without a conversation is reported with an empty conversation id.
        String conversationId = thisMessage.conversation() != null ? thisMessage.conversation().conversationId() : "";
        VideoLogReporter.reportPreview(model.video, thisMessage.messageId(), conversationId, thisMessage.senderId());
    }

    private static void onPreviewSourceSelected(VideoMergeForwardModel model, Message thisMessage, VideoPreviewSource source) {
        // The selected source is ignored; the report always uses the model's normalized video URL.
        VideoLogReporter.reportDownload(MediaUrlResolver2.normalizeUrl(model.video), 0, "", thisMessage.senderId(), true);
    }
}
