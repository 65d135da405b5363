package com.alibaba.taurus.media.video.preview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.taurus.media.video.VideoFragment;
import com.alibaba.taurus.media.video.api.VideoHandler;

import java.util.ArrayList;

import taurus.DingguardSdkBridge;
import taurus.R;
import taurus.TaurusLogger;
import taurus.TaurusSdk;
import taurus.VideoHandlerRegistry;
import taurus.VideoPreviewPagerAdapter;

/**
 * Full-screen pager over the video sources passed in the Intent. An optional VideoHandler is
 * looked up by key from the registry and released in onDestroy when the activity finishes.
 */
public class VideoPreviewActivity extends AppCompatActivity {
    private VideoHandler videoHandler;
    private String handlerKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestFeature only works before any content is added to the window, so this check runs
        // ahead of super.onCreate and setContentView.
        if (getIntent().getBooleanExtra("transitionKey", false)) {
            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_video_preview);

        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_video_preview);
        ArrayList sourceList = (ArrayList) getIntent().getSerializableExtra("sourceListKey");
        int defaultPosition = getIntent().getIntExtra("defaultPositionKey", 0);
        boolean enableSaveToPhone = getIntent().getBooleanExtra("enableSaveToPhoneKey", false);

        VideoPreviewPagerAdapter pagerAdapter = new VideoPreviewPagerAdapter(getSupportFragmentManager(), sourceList, enableSaveToPhone);
        viewPager.setAdapter(pagerAdapter);
        // The default position is applied after the adapter is set, so the pager has pages to
        // select.
        viewPager.setCurrentItem(defaultPosition);
        viewPager.setOffscreenPageLimit(1);

        handlerKey = getIntent().getStringExtra("videoHandlerKey");
        // A missing or empty key skips the lookup. A key with no registered handler leaves the
        // adapter without one.
        if (!TextUtils.isEmpty(handlerKey)) {
            videoHandler = VideoHandlerRegistry.getInstance().get(handlerKey);
            if (videoHandler != null) {
                pagerAdapter.setVideoHandler(videoHandler);
                // Pages restored after a recreation are not made by the adapter, so they get the
                // handler here.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof VideoFragment) {
                        ((VideoFragment) fragment).setVideoHandler(videoHandler);
                    }
                }
            }
        }

        drawWatermark();
    }


    /**
     * The watermark is drawn only when the Intent asks for it. Any failure is logged and swallowed
     * so the preview still opens.
     */
    private void drawWatermark(){
        try {
            boolean needWatermark = getIntent().getBooleanExtra("needWatermarkKey", false);
            if (needWatermark) {
                final View watermarkView = findViewById(R.id.fl_watermark);
                watermarkView.setVisibility(View.VISIBLE);
                //等待布局结束后绘制水印
                watermarkView.post(new Runnable() {
                    @Override
                    public void run() {
                        DingguardSdkBridge dingguardSdkBridge = TaurusSdk.getService(DingguardSdkBridge.class);
                        if(null != dingguardSdkBridge) {
                            dingguardSdkBridge.attachOverlay(VideoPreviewActivity.this, watermarkView, getIntent().getStringExtra("watermarkModuleIdKey"));
                        }
                    }
                });
            }
        } catch (Throwable e) {
            TaurusLogger.errorWithThrowable("Media", "ImagePreviewActivity", "drawWatermark:", e);
        }
    }


    /**
     * <p>Clears the fullscreen flag and finishes without animation</p>
     */
    @Override
    public void finish() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.finish();
        // A (0, 0) transition after finish suppresses the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        videoHandler = null; // 销毁对象
        // Releases the registry entry under the same key that was read in onCreate once the
        // preview closes; an activity recreated after a configuration change looks it up again.
        if (isFinishing()) {
            VideoHandlerRegistry.getInstance().unregister(handlerKey);
        }
    }
}
