/*
 * Shows one album photo in a zoomable ImageViewTouch with a progress spinner and a video play
 * button. loadPhoto shows the spinner only while the image view has no drawable, and the image-set
 * callback hides it again once a drawable arrives. canScroll exposes the image's own horizontal
 * scrolling so a containing pager can defer to it.
 */
package com.alibaba.laiwang.photokit.picker;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.laiwang.photokit.graphics.imagezoom.ImageViewTouch;
import com.alibaba.laiwang.photokit.utils.ImageUtils;

import taurus.FileTypeUtils;
import taurus.ImageLoader2;
import taurus.ImageUrlResizer;
import taurus.R;

/**
 * 相册照片预览，支持缩放
 *
 */
public class AlbumPhotoView extends RelativeLayout {

    /**
     * 展示图片的控件
     */
    private ImageViewTouch imageView;

    // Progress
    private ProgressBar progressBar;

    private View videoPlayButton;

    private Handler handler = new Handler();

    private ImageMagician imageMagician;

    /**
     * If imageMagician is null, loadPhoto returns without loading anything.
     */
    public AlbumPhotoView(Context context, ImageMagician imageMagician){
        super(context);

        this.imageMagician = imageMagician;

        setupViews();
    }

    /**
     * Forwards the listener to the inner image view as well, so taps on the zoomable image reach
     * the same handler as taps on the container.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        imageView.setOnClickListener(l);
    }

    public void setAlbumPhotoOnLongClickListener(OnLongClickListener l) {
        imageView.setOnLongClickListener(l);
    }

    private void setupViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.album_photo_view, this);

        imageView = (ImageViewTouch) findViewById(R.id.album_photo);
        // Hiding the spinner here pairs with loadPhoto, which shows it before a load.
        imageView.setImageEventListener(new ImageViewTouch.OnImageSetListener() {
            @Override
            public void onImageSet() {
                if(progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        // The image view is set to MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        videoPlayButton = findViewById(R.id.video_play_btn);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    /**
     * A hidden or missing image view reports false, so a pager can page past it.
     */
    public boolean canScroll(int direction){
        if(imageView != null && imageView.getVisibility() == VISIBLE){
            return imageView.canScroll(direction);
        }
        return false;
    }

    /**
     * An empty url yields an empty string. Otherwise the url is resized to the resizer's default
     * size, and a long image gets a size from ImageUtils.getLongImageSize instead.
     */
    private static String buildImageUrl(String url){
        if(!TextUtils.isEmpty(url)) {
            ImageLoader2.ImageInfo screenSize = ImageUrlResizer.getInstance().getDefaultSize(790, 4096);
            if (ImageUtils.isLongImage(url)) {
                screenSize = ImageUtils.getLongImageSize(url, 450, 10000);
            }
            //动图不切图
            boolean imgResize = !".gif".equals(FileTypeUtils.getExtension(FileTypeUtils.getExtension(url)));
            return ImageUrlResizer.getInstance().getResizedUrl(url, screenSize.getWidth(), screenSize.getHeight(), imgResize);
        }
        return "";
    }

    public void loadPhoto(String originalUrl) {
        if (TextUtils.isEmpty(originalUrl) ) {
            return;
        }
        if(imageMagician == null){
            return;
        }

        // The spinner is shown only when no drawable is set yet, so reloading over an existing
        // image does not flash it.
        if (imageView.getDrawable() == null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        String url;
        int size;
        // A gif is loaded from its original url, while other images go through buildImageUrl.
        if(".gif".equals(FileTypeUtils.getExtension(originalUrl))){
            //动图不切图
            url = originalUrl;
            size = 2;
        } else {
            url = buildImageUrl(originalUrl);
            size = 25;
        }
        imageMagician.setImageDrawable(imageView,url, null, size, true, false, null);
    }

    public View getVideoPlayButton() {
        return videoPlayButton;
    }

    /**
     * Zooms back to the minimum zoom level, passing 50 as the second argument to zoomTo.
     */
    public void resetZoom() {
        if(imageView != null) {
            imageView.zoomTo(imageView.getMinZoom(), 50);
        }
    }

    public void resetView() {
        if(progressBar != null){
            progressBar.setVisibility(View.GONE);
        }
    }
}
