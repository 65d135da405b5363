/*
 * ImageView whose drawable is an IconFontDrawable, built from an icon-font description and a color
 * list read from XML attributes. The icon comes from a string attribute, or failing that from an
 * XML resource parsed by getIconFontStateList. The color comes from a color attribute, or failing
 * that from the font source attribute. Setters forward to the drawable, and the size setters
 * derive the icon's size from the view size minus padding.
 */
package com.alibaba.dinggov.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import taurus.IconFontDrawable;
import taurus.IconFontStateList;
import taurus.ResIds;

public class IconFontImageView extends AppCompatImageView {
    private IconFontDrawable iconDrawable;

    public IconFontImageView(Context context) {
        this(context, null);
    }

    public IconFontImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconFontImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public IconFontImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, ResIds.styleable.IconFontImageView, defStyleAttr, defStyleRes);
        ColorStateList colorStateList = ta.getColorStateList(ResIds.styleable.IconFontImageView_taurus_icon_color);
        // When taurus_icon_color is absent, the font source attribute is read as a color list
        // instead.
        if (colorStateList == null) {
            colorStateList = ta.getColorStateList(ResIds.styleable.IconFontImageView_taurus_icon_font_src);
        }

        IconFontStateList iconFont = null;
        String iconString = ta.getString(ResIds.styleable.IconFontImageView_taurus_icon_font);
        // A non-empty string takes precedence; the XML resource is consulted only when the string
        // is missing or fromString returns null.
        if (!TextUtils.isEmpty(iconString)) {
            iconFont = IconFontStateList.fromString(iconString);
        }

        if (iconFont == null) {
            iconFont = getIconFontStateList(context, ta, ResIds.styleable.IconFontImageView_taurus_icon_font_src);
        }

        // The drawable is created even when iconFont or colorStateList is still null.
        this.iconDrawable = new IconFontDrawable(context, iconFont, colorStateList);
        this.setImageDrawable(this.iconDrawable);
        this.updateIconBounds();
        ta.recycle();
    }

    public void setIconFont(String iconName) {
        this.iconDrawable.setIconFont(iconName);
    }

    public void setIconFont(IconFontStateList iconFont) {
        this.iconDrawable.setIconFont(iconFont);
    }

    public void setIconFontColor(ColorStateList color) {
        this.iconDrawable.setIconFontColor(color);
    }

    public void setIconFontColor(int color) {
        this.iconDrawable.setIconFontColor(color);
    }

    public void setIcon(String iconName, ColorStateList color) {
        this.iconDrawable.setIconFont(iconName);
        this.iconDrawable.setIconFontColor(color);
    }

    public void setIcon(IconFontStateList font, ColorStateList color) {
        this.iconDrawable.setIconFont(font);
        this.iconDrawable.setIconFontColor(color);
    }

    /**
     * The icon gets the inner width: for width 48 with paddingStart 8 and paddingEnd 8, that is
     * 32. Layout params are changed only if they already exist.
     */
    public void setWidth(int width) {
        if (this.getLayoutParams() != null) {
            this.getLayoutParams().width = width;
        }

        this.iconDrawable.setIconWidth(width - this.getPaddingStart() - this.getPaddingEnd());
    }

    /**
     * Same as setWidth but with top and bottom padding, e.g. height 40 with 6 and 6 gives an icon
     * height of 28.
     */
    public void setHeight(int height) {
        if (this.getLayoutParams() != null) {
            this.getLayoutParams().height = height;
        }

        this.iconDrawable.setIconHeight(height - this.getPaddingTop() - this.getPaddingBottom());
    }

    /**
     * Applies one size to both axes, so the icon is square only when horizontal and vertical
     * padding match.
     */
    public void setIconFontSize(int size) {
        this.setWidth(size);
        this.setHeight(size);
    }

    private void updateIconBounds() {
        if (this.iconDrawable != null) {
            int width = this.getWidth();
            int height = this.getHeight();
            width -= this.getPaddingStart() + this.getPaddingEnd();
            height -= this.getPaddingTop() + this.getPaddingBottom();
            this.iconDrawable.setBounds(0, 0, width, height);
        }
    }

    /**
     * Reads index as a resource id and parses that XML resource into an IconFontStateList with the
     * context's theme. Returns null when the attribute is unset (id 0) or parsing fails; parse
     * failures are printed, not thrown.
     */
    public static IconFontStateList getIconFontStateList(Context context, TypedArray typedArray, int index) {
        try {
            int id = typedArray.getResourceId(index, 0);
            if (id != 0) {
                XmlResourceParser parser = typedArray.getResources().getXml(id);
                if (parser != null) {
                    return IconFontStateList.createFromXml(typedArray.getResources(), parser, context.getTheme());
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
