package com.alibaba.dinggov.ui.widget.header.dynamicitem;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.dinggov.ui.widget.header.model.Style;

import taurus.DensityUtil;

/**
 * Builds the view of a header item from its VO: a TextView for "text", an IconFontImageView for
 * "iconfont", an ImageView of the named drawable for "localImage". Any other type, or a VO
 * without attr, gives null.
 */
public class DynamicView {

    public static View convertToView(DynamicViewVO vo, Context context) {
        if (vo == null || vo.attr == null) {
            return null;
        }
        Style style = vo.style != null ? vo.style : new Style();
        if ("text".equals(vo.attr.viewType)) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            String text = vo.attr.viewValue == null ? "" : vo.attr.viewValue;
            // maxLength is the text's widest room in ems (a Chinese character is one em wide
            // and tall); a text wider than that, or than the bar leaves, ends with an ellipsis.
            if (style.maxLength > 0) {
                textView.setMaxEms(style.maxLength);
            }
            textView.setText(text);
            if (style.fontSize > 0) {
                textView.setTextSize(style.fontSize);
            }
            Integer color = parseColor(style.fontColor);
            if (color != null) {
                textView.setTextColor(color);
            }
            return textView;
        }
        if ("iconfont".equals(vo.attr.viewType)) {
            IconFontImageView iconView = new IconFontImageView(context);
            iconView.setIconFont(vo.attr.viewValue);
            Integer color = parseColor(style.fontColor);
            if (color != null) {
                iconView.setIconFontColor(color);
            }
            if (style.width > 0) {
                iconView.setMinimumWidth(DensityUtil.dipToPixels(context, style.width));
            }
            if (style.height > 0) {
                iconView.setMinimumHeight(DensityUtil.dipToPixels(context, style.height));
            }
            return iconView;
        }
        if ("localImage".equals(vo.attr.viewType)) {
            // viewValue names a drawable (BaseActionBarActivity.setLeftIcon sends "ic_back").
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(context.getResources().getIdentifier(vo.attr.viewValue, "drawable", context.getPackageName()));
            return imageView;
        }
        return null;
    }

    /**
     * A colour such as "#FF333333"; null when unset or unreadable.
     */
    private static Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
