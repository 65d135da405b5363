/*
 * Full-screen image viewer started with a file path or URL in the "PATH" extra. onCreate picks one
 * of two views: a subsampling view for a local file the preview utility supports, otherwise a zoom
 * view given the path as a URL, with the other view hidden. Both views share one long-press
 * handler that offers a save action sheet and one click behaviour that closes the screen, and the
 * path is kept across recreation through the saved-instance bundle.
 */
package com.alibaba.taurus.media.image;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alibaba.dinggov.ui.actionsheet.item.BaseActionItem;
import com.alibaba.taurus.media.image.preview.ZoomImageView;
import com.alibaba.taurus.media.image.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.ArrayList;

import taurus.CDocumentsInterfaceManager;
import taurus.ImagePreviewUtil;
import taurus.ImageSaveHelper;
import taurus.ImageSourceFactory;
import taurus.MediaResources;

/**
 * 查看图片界面
 */

public class GestureImageActivity extends AppCompatActivity {

    private SubsamplingScaleImageView    imageView;
    private ZoomImageView    zoomImageView;
    private String   imagePath = "";

    public static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static void start(Context context, String path) {
        Intent intent = new Intent(context, GestureImageActivity.class);
        intent.putExtra("PATH", path);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(MediaResources.LayoutIds.activity_gesture_image);

        // A fresh launch reads the path from the intent; after recreation it comes from the bundle
        // written in onSaveInstanceState under the same "PATH" key.
        if (savedInstanceState == null) {
            imagePath = getIntent().getStringExtra("PATH");
        } else {
            imagePath = savedInstanceState.getString("PATH");
        }
        imageView = (SubsamplingScaleImageView) findViewById(MediaResources.ViewIds.iv_image);
        zoomImageView = (ZoomImageView) findViewById(MediaResources.ViewIds.tiv_image);
        // Supported paths are wrapped as a file URI, so they must name a local file; any other
        // path goes to the zoom view unchanged.
        if (!ImagePreviewUtil.isSupportedImage(imagePath)) {
            imageView.setVisibility(View.GONE);
            zoomImageView.setImageUrl(imagePath);
        } else {
            zoomImageView.setVisibility(View.GONE);
            imageView.setImage(ImageSourceFactory.fromUri(Uri.fromFile(new File(imagePath))));
        }

        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when downloads are disabled leaves the long press unconsumed and
                // shows no sheet.
                if (!CDocumentsInterfaceManager.isPicDownloadEnabled()) {
                    return false;
                }

                // The sheet holds a single save item built for the current path.
                ArrayList<BaseActionItem> actionItems = new ArrayList<BaseActionItem>();
                actionItems.add(ImageSaveHelper.createSaveItem(imagePath));
                ImageSaveHelper.showSaveSheet(GestureImageActivity.this, actionItems);

                return true;
            }
        };
        imageView.setOnLongClickListener(onLongClickListener);
        zoomImageView.setOnLongClickListener(onLongClickListener);
        // A single tap on either view ends the viewer.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        zoomImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so onCreate can restore the path when the activity is recreated.
        outState.putString("PATH", imagePath);
    }
}
