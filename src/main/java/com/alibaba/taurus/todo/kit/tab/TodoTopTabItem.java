/*
 * Builds a top tab from an inflated layout with a label, an unread badge and an unread tip view,
 * and configures it from XML attributes at construction. The two-argument constructor inflates the
 * children first, then reads text, colors, icon sources and image options from the styled
 * attributes, and recycles them last. setSelected drives the label's size and color, replacing any
 * color set earlier. setBadge switches the badge and tip between display modes chosen by a
 * BadgeType constant.
 */
package com.alibaba.taurus.todo.kit.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntDef;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.IconFontImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.AppResources11;
import taurus.IconFontStateList;
import taurus.NumberUtils;
import taurus.TaurusLogger;

public class TodoTopTabItem extends RelativeLayout {

    public TextView mText;

    private IconFontImageView iconFontView;
    private TextView unreadBadge;
    private TextView unreadTip;
    private boolean animationEnabled;

    public TodoTopTabItem(Context context) {
        this(context, null);
    }

    public TodoTopTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must come before the attribute reads: setText and setTextColor write to mText, which is
        // null until the layout is inflated, and their null checks would silently drop the XML
        // values.
        initViews();

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AppResources11.StyleableRes.TodoTopTabItem);
        setText(typedArray.getString(AppResources11.StyleableRes.TodoTopTabItem_text));
        setTextColor(typedArray.getColorStateList(AppResources11.StyleableRes.TodoTopTabItem_text_color));
        ColorStateList iconColor = typedArray.getColorStateList(taurus.AppResources11.StyleableRes.IconFontImageView_taurus_icon_font_src);
        IconFontStateList iconfontIds = null;
        // Icon source precedence: an icon_font_text XML state list wins, else an icon_font_img
        // drawable, else an error is only logged. Any exception is logged and swallowed, so
        // construction goes on with iconfontIds left null.
        try {
            int iconFontText = typedArray.getResourceId(AppResources11.StyleableRes.TodoTopTabItem_icon_font_text, 0);
            if (iconFontText != 0) {
                XmlResourceParser parser = typedArray.getResources().getXml(iconFontText);
                try {
                    iconfontIds = IconFontStateList.createFromXml(typedArray.getResources(), parser, context.getTheme());
                } finally {
                    parser.close();
                }
            } else if (typedArray.getResourceId(AppResources11.StyleableRes.TodoTopTabItem_icon_font_img, 0) != 0) {
                Drawable drawable = typedArray.getDrawable(AppResources11.StyleableRes.TodoTopTabItem_icon_font_img);
                iconFontView.setImageDrawable(drawable);
            } else {
                TaurusLogger.error("UIKit", "TodoTopTabItem", "not found icon src yet!");
            }
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("UIKit", "TodoTopTabItem", "IconFontStateList.createFromXml:", e);
        }

        setIconFontColor(iconColor);
        setIconFontText(iconfontIds);

        Drawable iconImage = typedArray.getDrawable(AppResources11.StyleableRes.TodoTopTabItem_icon_image_src);
        if (iconImage != null) {
            setIconImageDrawable(iconImage);
        }
        // -1 is passed on when the attribute is absent.
        setIconImageRoundRadius(typedArray.getDimensionPixelSize(AppResources11.StyleableRes.TodoTopTabItem_icon_image_round_radius, -1));
        // Defaults to true when the attribute is not set.
        animationEnabled = typedArray.getBoolean(AppResources11.StyleableRes.TodoTopTabItem_icon_image_animation, true);

        // Recycled last because every read above uses the array.
        typedArray.recycle();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(AppResources11.LayoutRes.todo_top_tab_item, this);
        mText = findViewById(AppResources11.IdRes.tab_item_text);
        unreadBadge = findViewById(AppResources11.IdRes.tab_item_unread_badge);
        unreadTip = findViewById(AppResources11.IdRes.tab_item_unread_tip);
    }

    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        updateSelectedIcon(isSelected);
        updateTextStyle(isSelected);
    }


    /**
     * Selected gives 20dp text with color_1F1F1F, and unselected gives 14dp with color_A61F1F1F.
     * Both replace the ColorStateList applied from the text_color attribute.
     */
    private void updateTextStyle(boolean isSelected) {
        if (isSelected) {
            mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
            mText.setTextColor(getResources().getColor(AppResources11.ColorRes.color_1F1F1F));
        } else {
            mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            mText.setTextColor(getResources().getColor(AppResources11.ColorRes.color_A61F1F1F));
        }
    }

    private void updateSelectedIcon(boolean isSelected) {

    }

    /**
     * SOURCE retention keeps the annotation out of the class file. It serves only compile-time
     * checks that callers pass one of the four constants.
     */
    @IntDef({BadgeType.CLEAR, BadgeType.TIP, BadgeType.TEXT, BadgeType.TOO_MUCH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BadgeType {
        int CLEAR = 0, TIP = 1, TEXT = 2, TOO_MUCH = 3;
    }

    /**
     * Every branch leaves at most one of unreadTip and unreadBadge visible.
     */
    public void setBadge(@BadgeType int type, String text) {
        switch (type) {
            case BadgeType.TEXT:
                // A TEXT badge with null, empty or blank text falls back to the tip view, just
                // like TIP.
                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                    unreadTip.setVisibility(VISIBLE);
                    unreadBadge.setVisibility(GONE);
                    break;
                }
                unreadTip.setVisibility(GONE);
                unreadBadge.setVisibility(VISIBLE);

                // Numeric counts above 99 are capped: "150" becomes "99+", while "42" or
                // non-numeric text such as "new" is shown unchanged.
                if (NumberUtils.isNumeric(text) && Integer.parseInt(text) > 99) {
                    text = "99+";
                }
                unreadBadge.setText(text);
                break;

            case BadgeType.TIP:
                unreadTip.setVisibility(VISIBLE);
                unreadBadge.setVisibility(GONE);
                break;

            case BadgeType.TOO_MUCH:
                unreadTip.setVisibility(GONE);
                unreadBadge.setVisibility(VISIBLE);
                unreadBadge.setText("⋯");
                break;

            // Any value outside the four constants, such as 7, is treated as CLEAR and hides both
            // views.
            case BadgeType.CLEAR:
            default:
                unreadTip.setVisibility(GONE);
                unreadBadge.setVisibility(GONE);
        }
    }

    public void setText(CharSequence text) {
        if (mText != null) {
            mText.setText(text);
        }
    }

    /**
     * A null color is ignored, so the current text color stays.
     */
    public void setTextColor(ColorStateList color) {
        if (mText != null && color != null) {
            mText.setTextColor(color);
        }
    }

    /**
     * Does nothing when iconFontView or the color is null. The same guard pattern applies to the
     * icon setters below.
     */
    public void setIconFontColor(ColorStateList color) {
        if (iconFontView != null && color != null) {
            iconFontView.setIconFontColor(color);
        }
    }


    public void setIconFontText(IconFontStateList iconfontIds) {
        if (iconFontView != null && iconfontIds != null) {
            iconFontView.setIconFont(iconfontIds);
        }
    }

    public void setIconFontImage(Drawable drawable) {
        if (iconFontView != null && drawable != null) {
            iconFontView.setImageDrawable(drawable);
        }
    }

    public void setIconImageDrawable(Drawable drawable) {

    }

    public void setIconImageRoundRadius(int radius) {
    }
}
