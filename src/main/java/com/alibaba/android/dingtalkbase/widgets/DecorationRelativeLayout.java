/*
 * Relative layout with a full-size, stretched ImageView that shows a decoration image loaded
 * through the IMAGE artifact's ImageMagician. setImage hides the image for an empty URL, converts
 * media-id URIs to HTTP URLs, loads GIFs as given, and loads other images resized to the square
 * size set by setTFSImageSize. Its addView override inserts children added with a negative index
 * just before the last child, so the decoration image stays drawn above the others.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.laiwang.protocol.media.MediaIdEncodingException;
import com.laiwang.protocol.media.MediaIdManager;

import taurus.ImageUrlResizer;

public class DecorationRelativeLayout extends RelativeLayout {

    /**
     * Edge length passed to the resizer as both width and height; 50 unless setTFSImageSize
     * changes it.
     */
    private int tfsImageSize = 50;

    private ImageView imageView;

    private ImageMagician imageMagician = null;

    public DecorationRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public DecorationRelativeLayout(Context context) {
        super(context);
        initView(context);
    }

    public DecorationRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        // If this is null, setImage only toggles the image's visibility.
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams imageViewLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added while the layout has no children, so the override below keeps index -1 and the
        // image is appended; later children are inserted before it.
        addView(imageView, imageViewLP);
    }

    public void setTFSImageSize(int size) {
        tfsImageSize = size;
    }

    public void setImage(String decorationUrl, AbsListView view) {

        if (imageView != null) {
            // Visibility follows the URL as passed in, before any media-id conversion.
            imageView.setVisibility(TextUtils.isEmpty(decorationUrl) ? GONE : VISIBLE);
        }
        if (imageMagician == null) {
            return;
        }
        // True only for a non-null view, so a null list skips the fast-scroll setting.
        if (view instanceof AbsListView) {
            imageMagician.setFastScrollEnabled(view, true);
        }
        if (MediaIdManager.isMediaIdUri(decorationUrl)) {
            // If conversion throws, the media-id string is kept and is still what gets loaded
            // below.
            try {
                decorationUrl = MediaIdManager.transferToHttpUrl(decorationUrl);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(decorationUrl)) {
            return;
        }

        if (decorationUrl.endsWith(".gif")) {
            // GIF is loaded from the original url without resizing
            imageMagician.setImageDrawable(imageView, decorationUrl, view, 2, true, false, null);
        } else {
            ImageUrlResizer resizer = ImageUrlResizer.getInstance();
            // Non-GIF URLs are resized to a square: with the default size of 50, the resizer is
            // asked for 50 by 50.
            String small = resizer.resize(decorationUrl, tfsImageSize, tfsImageSize);
            imageMagician.setImageDrawable(imageView, small, view, 9, true, false, null);
        }

    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {

        // a negative index inserts before the last child, keeping the decoration image on top
        if (index < 0) {
            // Example: with children [image], a new child gets index 0, giving [child, image];
            // with [a, image] it gets 1, giving [a, child, image]. With no children the index
            // stays negative and the child is appended.
            int childCount = getChildCount();
            if (childCount > 0) {
                index = childCount - 1;
            }
        }
        super.addView(child, index, params);
    }

}
