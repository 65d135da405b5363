package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.video.handler.VideoPlayInfo;
import com.alibaba.taurus.media.video.VideoFragment;

import taurus.R;

/**
 * Plays the chat video that VideoUtil hands over as "intent_key_video_info": its checked url,
 * else its url, in the video screen's player fragment.
 */
public class VideoPlayerActivityV2 extends AppCompatActivity {
    public static final String INTENT_KEY_VIDEO_INFO = "intent_key_video_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_layout);
        VideoPlayInfo info = (VideoPlayInfo) getIntent().getSerializableExtra(INTENT_KEY_VIDEO_INFO);
        if (info == null) {
            finish();
            return;
        }
        String url = !TextUtils.isEmpty(info.checkedUrl) ? info.checkedUrl : info.videoUrl;
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.root);
        if (fragment == null) {
            fragmentManager.beginTransaction().replace(R.id.root, VideoFragment.newInstance(url)).commit();
        }
    }
}
