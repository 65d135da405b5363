/*
 * Composite icon-plus-text view: it inflates its own layout into itself, finds the image and text
 * children, and applies the optional image and text XML attributes once, during construction.
 * After that, callers change the text with setText or load a remote image by media id through
 * ImageLoader.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import taurus.ImageLoader;
import taurus.ResourceIds;

public class ImgBtnContainerView extends RelativeLayout {

    private ImageView icon;
    private TextView tip;

    public ImgBtnContainerView(Context context) {
        this(context, null);
    }

    public ImgBtnContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgBtnContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    /** 初始化视图 */
    private void initViews(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's children directly to this view, so
        // the findViewById calls below can find them. If an id is absent, that field stays null
        // and the setters below skip it.
        LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.im_img_btn_container, this);

        icon = (ImageView) findViewById(ResourceIds.IdRes.iv_icon);
        tip = (TextView) findViewById(ResourceIds.IdRes.tv_tip);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.ImgBtnContainerView);
        if (typedArray != null) {
            Drawable imgSrc = typedArray.getDrawable(ResourceIds.StyleableIds.ImgBtnContainerView_imgSrc);
            String tipText = typedArray.getString(ResourceIds.StyleableIds.ImgBtnContainerView_tipText);
            // Both values are read out before recycle, because the TypedArray must not be used
            // after it is recycled.
            typedArray.recycle();

            if (!TextUtils.isEmpty(tipText)) {
                setText(tipText);
            }

            if (imgSrc != null && icon != null) {
                icon.setImageDrawable(imgSrc);
            }
        }
    }

    public void setText(String text) {
        if (tip != null) {
            tip.setText(text);
        }
    }

    /**
     * A null or empty id is ignored, and whatever image is already shown stays.
     */
    public void setImgMediaId(String mediaId) {
        if (icon != null && !TextUtils.isEmpty(mediaId)) {
            ImageLoader.loadMediaImage(mediaId, icon);
        }
    }
}
