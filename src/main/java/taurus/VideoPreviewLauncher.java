/*
 * Opens VideoPreviewActivity with a list of preview sources and display options passed as Intent
 * extras. A Builder collects the settings and copies them into a launcher; launch then builds the
 * Intent and starts the activity with no transition animation. The VideoHandler is not put in the
 * Intent: it is registered in VideoHandlerRegistry under a generated key, and only the key is
 * sent.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;

import com.alibaba.taurus.media.video.api.VideoHandler;
import com.alibaba.taurus.media.video.preview.VideoPreviewActivity;
import com.alibaba.taurus.media.video.preview.VideoPreviewSource;

import java.util.ArrayList;
import java.util.List;

public class VideoPreviewLauncher {
    private Activity activity;
    private List<VideoPreviewSource> sources;
    private int defaultPosition;
    private boolean needWatermark;
    private String watermarkModuleId;
    private boolean enableSaveToPhone = false;
    private VideoHandler videoHandler;

    public void launch() {
        Intent intent = new Intent(activity, VideoPreviewActivity.class);
        // Copied into an ArrayList so it goes through putExtra as a Serializable, so every element
        // must be serializable; a null sources list makes the copy throw.
        intent.putExtra("sourceListKey", new ArrayList<>(sources));
        intent.putExtra("defaultPositionKey", defaultPosition);
        intent.putExtra("needWatermarkKey", needWatermark);
        intent.putExtra("watermarkModuleIdKey", watermarkModuleId);
        intent.putExtra("enableSaveToPhoneKey", enableSaveToPhone);
        if (videoHandler != null) {
            // Appending the current time in milliseconds, as in videoHandler#<millis>, gives each
            // launch a fresh key.
            String videoHandlerKey = "videoHandler" + "#" + System.currentTimeMillis();
            // Cleared before registering, so handlers from earlier launches are not kept next to
            // the new one.
            VideoHandlerRegistry.getInstance().clear();
            VideoHandlerRegistry.getInstance().register(videoHandlerKey, videoHandler);
            // Sent only when a handler was set; otherwise the extra is absent.
            intent.putExtra("videoHandlerKey", videoHandlerKey);
        }

        ActivityCompat.startActivity(activity, intent, null);
        // Passing 0 for both animations turns off the activity transition.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Defaults are no sources, position 0, no watermark, saving disabled and no handler;
     * setSources must be called before launch.
     */
    public static class Builder {
        private Activity activity;
        private List<VideoPreviewSource> sources;
        private int defaultPosition;
        private boolean needWatermark;
        private String watermarkModuleId;
        private boolean enableSaveToPhone = false;
        private VideoHandler videoHandler;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setSources(List<VideoPreviewSource> sources) {
            this.sources = sources;
            return this;
        }

        public Builder setDefaultPosition(int defaultPosition) {
            this.defaultPosition = defaultPosition;
            return this;
        }

        /**
         * The watermark flag and module id are always set together.
         */
        public Builder setWatermark(boolean needWatermark, String watermarkModuleId) {
            this.needWatermark = needWatermark;
            this.watermarkModuleId = watermarkModuleId;
            return this;
        }

        public Builder setEnableSaveToPhone(boolean enableSaveToPhone) {
            this.enableSaveToPhone = enableSaveToPhone;
            return this;
        }

        public Builder setVideoHandler(VideoHandler videoHandler) {
            this.videoHandler = videoHandler;
            return this;
        }

        /**
         * Each build makes a new launcher that shares the same sources list rather than a copy.
         */
        public VideoPreviewLauncher build() {
            VideoPreviewLauncher previewLauncher = new VideoPreviewLauncher();
            previewLauncher.activity = activity;
            previewLauncher.sources = sources;
            previewLauncher.defaultPosition = defaultPosition;
            previewLauncher.needWatermark = needWatermark;
            previewLauncher.watermarkModuleId = watermarkModuleId;
            previewLauncher.enableSaveToPhone = enableSaveToPhone;
            previewLauncher.videoHandler = videoHandler;
            return previewLauncher;
        }
    }
}
