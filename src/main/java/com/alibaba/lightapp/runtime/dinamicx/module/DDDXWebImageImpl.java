/*
 * Supplies images to DinamicX views: buildView creates a RoundedImageView. setImage converts a
 * media id to a url and hops to the main thread if needed. It then applies rounded corners and a
 * placeholder, and finally asks the Doraemon IMAGE artifact to load the url. Behind a gray-release
 * feature flag, the url is first resized to the view's laid-out size. The option may be null, in
 * which case corners and placeholder are left untouched.
 */
package com.alibaba.lightapp.runtime.dinamicx.module;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.widgets.RoundedImageView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.lightapp.runtime.dinamicx.DXLogger;
import taurus.MediaUrlResolver2;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;

import taurus.CompatUtils;
import taurus.DXImageTypes;
import taurus.DXWebImage;
import taurus.ImageUrlResizer;
import taurus.MainThreadHandler;

public class DDDXWebImageImpl implements DXWebImage {
    private static final String TAG = "DDDXWebImageImpl";

    private static final int ORIGIN_IMAGE_DECODER = 8;
    /**
     * Fallback size for the resized url when the layout gives no positive width or height.
     */
    private static final int DEFAULT_WIDTH = 200;
    private static final int DEFAULT_HEIGHT = 200;

    @Override
    public ImageView buildView(Context context) {
        // Only RoundedImageView instances get corner radii in setRoundCorner, so views built here
        // are ones that can be rounded.
        return new RoundedImageView(context);
    }

    @Override
    public void setImage(final ImageView imageView, String mediaId,
            final DXImageTypes.Option option) {
        DXLogger.trace(TAG, "setImage, view =", imageView, ", url =", mediaId,
            ", placeHolderResId =", option == null ? "null" : option.placeHolderResId);

        // A null view returns after logging, before the media id is resolved.
        if (imageView == null) {
            return;
        }

        final String url = MediaUrlResolver2.mediaIdToUrl(mediaId);
        // View changes belong on the main thread, so calls from other threads are posted to the
        // main handler and run later with the same url and option.
        if (CompatUtils.isMainThread()) {
            setImageOnMainThread(imageView, url, option);
        } else {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    setImageOnMainThread(imageView, url, option);
                }
            });
        }
    }

    private void setImageOnMainThread(ImageView imageView, String url,
            DXImageTypes.Option option) {
        // Corners and placeholder are applied before the load request, so the view shows the
        // placeholder before setImageDrawable is asked for the remote image.
        setRoundCorner(imageView, option);
        setPlaceHolderImage(imageView, option);
        ImageMagician imageArtifact = (ImageMagician) Doraemon.getArtifact("IMAGE");
        if (RuntimeGrayReleaseManager.getInstance()
                .isFeatureOpen("ga_511x_dx_new_image_android")) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            int width = DEFAULT_WIDTH;
            int height = DEFAULT_HEIGHT;
            // Non-positive sizes such as MATCH_PARENT or WRAP_CONTENT fall back to 200. A view 300
            // wide with WRAP_CONTENT height requests 300 by 200, and a view with no layout params
            // requests 200 by 200.
            if (layoutParams != null) {
                width = layoutParams.width > 0 ? layoutParams.width : DEFAULT_WIDTH;
                height = layoutParams.height > 0 ? layoutParams.height : DEFAULT_HEIGHT;
            }
            String newUrl = ImageUrlResizer.getInstance().resize(url, width, height, true);
            imageArtifact.setImageDrawable(imageView, newUrl, null, ORIGIN_IMAGE_DECODER, false, false, null);
        } else {
            imageArtifact.setImageDrawable(imageView, url, null, ORIGIN_IMAGE_DECODER, false, false, null);
        }
    }

    /**
     * set round corner for image view
     */
    private void setRoundCorner(ImageView imageView, DXImageTypes.Option dxImageOption) {
        if (imageView instanceof RoundedImageView) {
            // Radii apply only when exactly four values are given; setRound takes the bottom-left
            // corner before the bottom-right one. Any other length leaves the corners unchanged.
            if (dxImageOption != null && dxImageOption.radii != null && dxImageOption.radii.length == 4) {
                ((RoundedImageView) imageView).setRound(dxImageOption.radii[0], dxImageOption.radii[1],
                    dxImageOption.radii[3], dxImageOption.radii[2]);
            }
        }
    }

    /**
     * set place holder image for image view
     */
    private void setPlaceHolderImage(ImageView imageView, DXImageTypes.Option dxImageOption) {
        // A resource id of zero or less means no placeholder, and the view keeps whatever drawable
        // it already had.
        if (dxImageOption != null && dxImageOption.placeHolderResId > 0) {
            imageView.setImageDrawable(imageView.getContext().getResources()
                .getDrawable(dxImageOption.placeHolderResId));
        }
    }

}
