/*
 * Shows the images in the Intent extra "sourceListKey" in a ViewPager, opening at
 * "defaultPositionKey" (0 when absent). When "imageHandlerKey" names a handler in
 * ImageHandlerRegistry, the adapter gets it, and onDestroy unregisters that key once the screen is
 * gone. Other extras switch on activity transitions and a watermark overlay.
 */
package com.alibaba.taurus.media.image.preview;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.taurus.media.image.api.ImageHandler;

import java.util.ArrayList;

import taurus.DingguardSdkBridge;
import taurus.ImageHandlerRegistry;
import taurus.ImagePreviewAdapter;
import taurus.R;
import taurus.TaurusLogger;
import taurus.TaurusSdk;

/**
 * Full-screen pager over the image sources that ImagePreviewLauncher passes in the Intent. An
 * optional ImageHandler is looked up by key from the registry and released in onDestroy.
 */
public class ImagePreviewActivity extends AppCompatActivity {
    /**
     * Kept from onCreate so onDestroy unregisters the same key; null when the Intent carries none.
     */
    private String handlerKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestFeature only works before any content is added to the window.
        if (getIntent().getBooleanExtra("transitionKey", false)) {
            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_image_preview);

        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_image_preview);
        // Unchecked cast: the extra must be an ArrayList of ImagePreviewSource; a missing extra
        // reaches the adapter as null.
        ArrayList<ImagePreviewSource> sourceList = (ArrayList<ImagePreviewSource>) getIntent().getSerializableExtra("sourceListKey");
        int defaultPosition = getIntent().getIntExtra("defaultPositionKey", 0);

        ImagePreviewAdapter pagerAdapter = new ImagePreviewAdapter(this, sourceList);
        handlerKey = getIntent().getStringExtra("imageHandlerKey");
        // With no key, or nothing registered under it, the adapter works without a handler.
        if (!TextUtils.isEmpty(handlerKey)) {
            ImageHandler imageHandler = ImageHandlerRegistry.getInstance().get(handlerKey);
            if (imageHandler != null) {
                pagerAdapter.setImageHandler(imageHandler);
            }
        }
        viewPager.setAdapter(pagerAdapter);
        // Follows setAdapter so the position refers to its pages; a default of 2 opens on the
        // third image.
        viewPager.setCurrentItem(defaultPosition);

        drawWatermark();
    }

    /**
     * The watermark is drawn only when the Intent asks for it. Any failure is logged and swallowed
     * so the preview still opens.
     */
    private void drawWatermark() {
        try {
            if (getIntent().getBooleanExtra("needWatermarkKey", false)) {
                final View watermarkView = findViewById(R.id.fl_watermark);
                watermarkView.setVisibility(View.VISIBLE);
                // Posted so the overlay is attached on a later turn of the main thread, after the
                // view just made visible.
                watermarkView.post(new Runnable() {
                    @Override
                    public void run() {
                        DingguardSdkBridge dingguardSdkBridge = TaurusSdk.getService(DingguardSdkBridge.class);
                        if (null != dingguardSdkBridge) {
                            dingguardSdkBridge.attachOverlay(ImagePreviewActivity.this, watermarkView, getIntent().getStringExtra("watermarkModuleIdKey"));
                        }
                    }
                });
            }
        } catch (Throwable e) {
            TaurusLogger.errorWithThrowable("Media", "ImagePreviewActivity", "drawWatermark:", e);
        }
    }

    @Override
    public void finish() {
        // Fullscreen is cleared first, and the zero transition after super.finish() replaces the
        // exit animation with none.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageHandlerRegistry.getInstance().unregister(handlerKey);
    }
}
