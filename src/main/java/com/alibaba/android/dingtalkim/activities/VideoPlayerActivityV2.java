package com.alibaba.android.dingtalkim.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alibaba.android.dingtalkim.video.handler.VideoPlayInfo;

import taurus.FileNameUtils;

/**
 * Plays the chat video that VideoUtil hands over as "intent_key_video_info": its checked url,
 * else its url, full screen with the system media controls.
 */
public class VideoPlayerActivityV2 extends Activity {
    public static final String INTENT_KEY_VIDEO_INFO = "intent_key_video_info";

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoPlayInfo info = (VideoPlayInfo) getIntent().getSerializableExtra(INTENT_KEY_VIDEO_INFO);
        String url = info == null ? null : (!TextUtils.isEmpty(info.checkedUrl) ? info.checkedUrl : info.videoUrl);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(root);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        if (FileNameUtils.isLocalPath(url) && !url.startsWith("file://")) {
            videoView.setVideoPath(url);
        } else {
            videoView.setVideoURI(Uri.parse(url));
        }
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
