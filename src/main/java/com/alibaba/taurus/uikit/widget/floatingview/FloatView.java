/*
 * A floating view that inflates its layout into itself, sets the inherited margin fields, and
 * consumes every touch after passing it to FloatRootView. Callers can replace its short text and
 * its icon; the icon arrives as a Base64 string and is shown only when its decoded size fits a
 * pixel limit.
 */
package com.alibaba.taurus.uikit.widget.floatingview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import taurus.LoadingResources;
import taurus.DensityUtil;
import taurus.LogUtil;

public class FloatView extends FloatRootView {

    public FloatView(Context context) {
        super(context, null);
        inflate(context, LoadingResources.layout.view_floating, this);
        marginBottom = 100;
        marginLeft = 20;
        marginRight = 10;
        marginTop = 8;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returns true for every event, null included, so this view consumes all touches after
        // FloatRootView handles them.
        super.onTouchEvent(event);

        if (event != null) {
            event.getAction();
        }
        return true;
    }

    /**
     * 更换悬浮球内容
     * @param content 短内容
     */
    public void setFloatingContent(String content) {
        TextView floatContentView = (TextView)findViewById(LoadingResources.id.floating_content);
        if (floatContentView != null) {
            // Null or empty content leaves the current text unchanged.
            if (!TextUtils.isEmpty(content)) {
                String outputContent = content;
                // Example: "ABCDEF" becomes "ABCD". The cut counts UTF-16 chars, so a surrogate
                // pair can be split.
                if (outputContent.length() > 4) {// 超过4个字符的截断
                    outputContent = outputContent.substring(0, 4);
                }
                floatContentView.setText(outputContent);
            }
        }
    }

    /**
     * 更换悬浮球图标
     * @param encodeImage 图标转成的base64字符串
     */
    public void setFloatingIcon(String encodeImage) {
        ImageView floatIconView = (ImageView)findViewById(LoadingResources.id.floating_icon);
        if (floatIconView != null) {
            if (!TextUtils.isEmpty(encodeImage)) {
                try {
                    byte[] data = Base64.decode(encodeImage,Base64.DEFAULT);
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // A bounds-only decode reads the width and height without allocating a bitmap,
                    // so oversized images are rejected before a full decode.
                    opts.inJustDecodeBounds=true;
                    BitmapFactory.decodeByteArray(data, 0 ,data.length,opts);
                    int maxValue = DensityUtil.dip2px(getContext(), 200.0F);
                    LogUtil.debug("FloatView", "setFloatingIcon:" + opts.outWidth + "x" + opts.outHeight + ",max:" + maxValue);
                    // Example: with a limit of 400, a 300x150 image is shown, while a 500x100
                    // image is ignored and the old icon stays.
                    if (opts.outWidth > maxValue || opts.outHeight > maxValue) {
                        LogUtil.warn("FloatView", "setFloatingIcon over size, ignore");
                    } else {
                        floatIconView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0 ,data.length));
                    }
                } catch (Throwable e) {
                    // Invalid Base64 throws IllegalArgumentException and lands here, leaving the
                    // old icon in place.
                    LogUtil.error("FloatView", "setFloatingIcon error", e);
                }
            }
        }
    }
}
