/*
 * Wraps one icon-font image view in a linear container and configures it from XML attributes. The
 * attribute constructor inflates the layout and finds the icon view. It reads color, background
 * and padding from the TaurusComplexIconFont styleable, and the glyph symbol from the
 * CommonSettingItem styleable. The context-only constructor inflates nothing, so iconView stays
 * null and every setter below checks for that and then does nothing.
 */
package com.alibaba.taurus.user.kit.profile.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.alibaba.dinggov.ui.widget.IconFontImageView;

import taurus.AppResources4;
import taurus.IconFontStateList;

public class ComplexIconFont extends LinearLayout {

    private IconFontImageView iconView;

    public ComplexIconFont(Context context) {
        super(context);
    }

    public ComplexIconFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(AppResources4.layout.view_complex_icon_font, this, true);
        iconView = findViewById(AppResources4.id.icon);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources4.styleable.TaurusComplexIconFont);
        ColorStateList colorStateList = typedArray.getColorStateList(AppResources4.styleable.TaurusComplexIconFont_taurus_icon_font_color);
        // The symbol attribute belongs to the CommonSettingItem styleable, so its index is read
        // from an array of that styleable.
        TypedArray symbolArray = context.obtainStyledAttributes(attrs, AppResources4.styleable.CommonSettingItem);
        String symbol = symbolArray.getString(AppResources4.styleable.CommonSettingItem_taurus_SettingItem_indicate_icon_font_symbol);
        symbolArray.recycle();
        // The icon and background are applied only when there is a color list and a non-empty
        // symbol; otherwise the inflated layout's defaults stay.
        IconFontStateList iconFont = null;
        if (!TextUtils.isEmpty(symbol)) {
            iconFont = IconFontStateList.fromString(symbol);
        }
        if (colorStateList != null && iconFont != null) {
            iconView.setBackground(typedArray.getDrawable(AppResources4.styleable.TaurusComplexIconFont_taurus_icon_font_background));
            iconView.setIcon(iconFont, colorStateList);
        }
        // Padding defaults to 0 and is truncated to whole pixels, so 10.7px becomes 10 on all four
        // sides.
        float padding = typedArray.getDimension(AppResources4.styleable.TaurusComplexIconFont_taurus_icon_font_padding, 0);
        iconView.setPadding((int) padding, (int) padding, (int) padding, (int) padding);
        // Recycled last because the padding read above still needs the array.
        typedArray.recycle();
    }

    /**********************************IconFontImageView*************************************/
    public void setBg(int resId) {
        if (null != iconView) {
            iconView.setBackgroundResource(resId);
        }
    }

    public void setIconFont(IconFontStateList iconFont, ColorStateList color) {
        if (null != iconView) {
            iconView.setIcon(iconFont, color);
        }
    }

    /**
     * The glyph and its color are set in two separate calls on the icon view, and colorRes is
     * passed on as given.
     */
    public void setIconFont(String resource, int colorRes) {
        if (null != iconView) {
            iconView.setIconFont(resource);
            iconView.setIconFontColor(colorRes);
        }
    }

}
