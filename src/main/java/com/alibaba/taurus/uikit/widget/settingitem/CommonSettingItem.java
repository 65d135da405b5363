/*
 * Fills the four setting-row parts with default layouts that hold an icon-font indicator, a title
 * text, a description text and an action icon, then applies CommonSettingItem XML attributes to
 * them. initView runs after the base constructor has inflated the parts chosen by the type mask.
 * It first looks views up anywhere in the row, then, for each inflated part, looks again inside
 * that part and applies its attributes. The public setters all go through these view fields and do
 * nothing when a view is missing, for example when its part was left out of the mask.
 * TipsSettingItem overrides initView to point these fields at an inner row.
 */
package com.alibaba.taurus.uikit.widget.settingitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.IconFontImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.DensityUtil;
import taurus.IconFontStateList;
import taurus.LoadingResources;

public class CommonSettingItem extends BaseSettingItem {

    protected IconFontImageView indicateIcon;
    protected TextView          titleText;
    protected TextView          descText;
    protected IconFontImageView actionIcon;
    protected View pointView;

    /**
     * Although declared as flags, the values are compared one by one in setTitleTextStyle, so
     * MEDIUM | BOLD = 3 takes the NORMAL branch.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = { Style.NORMAL, Style.MEDIUM, Style.BOLD })
    public @interface Style {

        int NORMAL = 0;
        int MEDIUM = 1;
        int BOLD   = 2;

    }

    public CommonSettingItem(Context context) {
        this(context, null);
    }

    public CommonSettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonSettingItem(Context context, AttributeSet attrs, @AttrRes int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CommonSettingItem(Context context, AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Runs after the base constructor has inflated the parts, so the part fields are already
        // set here.
        initView(context, attrs, defStyleAttr);
    }

    protected void initView(Context context, AttributeSet attrs, @AttrRes int defStyleAttr) {
        // Row-wide lookups; below, each is replaced by a lookup inside its part when that part was
        // inflated.
        indicateIcon = (IconFontImageView)findViewById(LoadingResources.id.indicate_icon);
        titleText = (TextView)findViewById(LoadingResources.id.title_text);
        descText = (TextView)findViewById(LoadingResources.id.desc_text);
        actionIcon = (IconFontImageView)findViewById(LoadingResources.id.action_icon);
        // Within this class pointView is only found here, so it is null unless the inflated
        // layouts contain that id.
        pointView = findViewById(LoadingResources.id.action_point);

        TypedArray a = getContext().obtainStyledAttributes(attrs,
            LoadingResources.styleable.CommonSettingItem, defStyleAttr, 0);

        if (mIndicate != null) {
            indicateIcon = (IconFontImageView) mIndicate.findViewById(LoadingResources.id.indicate_icon);
            if (indicateIcon != null) {
                ColorStateList color = a.getColorStateList(LoadingResources.styleable.CommonSettingItem_taurus_SettingItem_indicate_icon_font_src);
                if (color == null) {
                    color = a.getColorStateList(LoadingResources.styleable.CommonSettingItem_taurus_SettingItem_indicate_icon_font_color);
                }
                // The icon comes from the font source attribute or, failing that, from a non-empty
                // symbol string.
                IconFontStateList iconFont = IconFontImageView.getIconFontStateList(context, a, LoadingResources.styleable.CommonSettingItem_taurus_SettingItem_indicate_icon_font_src);
                if (iconFont == null) {
                    String iconFontStr = a.getString(LoadingResources.styleable.CommonSettingItem_taurus_SettingItem_indicate_icon_font_symbol);
                    if (!TextUtils.isEmpty(iconFontStr)) {
                        iconFont = IconFontStateList.fromString(iconFontStr);
                    }
                }
                // The indicator is shown only when both a color and an icon font resolve.
                // Otherwise it is GONE, and only setIndicateIcon(Drawable) makes it visible again.
                if (color != null && iconFont != null) {
                    Drawable background = a.getDrawable(LoadingResources.styleable.CommonSettingItem_taurus_SettingItem_indicate_icon_font_background);
                    indicateIcon.setBackground(background);
                    indicateIcon.setIcon(iconFont, color);
                    // The size defaults to DensityUtil.dip2px(context, 24) and is used for both
                    // width and height; the padding defaults to 0 and applies to all four sides.
                    int iconFontSize = (int)a.getDimension(LoadingResources.styleable.CommonSettingItem_taurus_SettingItem_indicate_icon_font_size,
                        DensityUtil.dip2px(context, 24));
                    int padding = (int)a.getDimension(LoadingResources.styleable.CommonSettingItem_taurus_SettingItem_indicate_icon_font_padding, 0);
                    indicateIcon.setPadding(padding, padding, padding, padding);
                    indicateIcon.setHeight(iconFontSize);
                    indicateIcon.setWidth(iconFontSize);
                } else {
                    indicateIcon.setVisibility(View.GONE);
                }
            }
        }

        if (mTitle != null) {
            titleText = (TextView) mTitle.findViewById(LoadingResources.id.title_text);
            // An absent title attribute gives null, which TextView shows as empty text.
            setTitle(a.getString(LoadingResources.styleable.CommonSettingItem_taurus_SettingItem_title));
            // The style defaults to 0, which takes the NORMAL branch.
            setTitleTextStyle(a.getInt(LoadingResources.styleable.CommonSettingItem_taurus_SettingItem_title_textStyle, 0));
        }

        if (mDesc != null) {
            descText = (TextView) mDesc.findViewById(LoadingResources.id.desc_text);
            setDesc(a.getString(LoadingResources.styleable.CommonSettingItem_taurus_SettingItem_desc));
        }


        if (mAction != null) {
            // The action icon is only looked up; no attributes are applied to it here.
            actionIcon = (IconFontImageView) mAction.findViewById(LoadingResources.id.action_icon);
        }


        // Recycled only after the last read, since a recycled TypedArray can no longer be read.
        a.recycle();
    }

    /**
     * Called from BaseSettingItem's constructor before this class's constructor body. It assumes
     * all four stubs were found in the base layout and throws NullPointerException if one is
     * missing.
     */
    @Override
    protected void initViewStubParams() {
        mIndicateViewStub.setLayoutResource(LoadingResources.layout.default_setting_item_indicate);
        mTitleViewStub.setLayoutResource(LoadingResources.layout.default_setting_item_title);
        mDescViewStub.setLayoutResource(LoadingResources.layout.default_setting_item_desc);
        mActionViewStub.setLayoutResource(LoadingResources.layout.default_setting_item_action);
    }

    /**
     * Like the other icon-font setters, this leaves visibility unchanged, so an indicator hidden
     * by initView stays GONE.
     */
    public void setIndicateIconFont(String iconFont) {
        if (indicateIcon != null) {
            indicateIcon.setIconFont(iconFont);
        }
    }

    public void setIndicateIconFont(IconFontStateList iconFont) {
        if (indicateIcon != null) {
            indicateIcon.setIconFont(iconFont);
        }
    }

    public void setIndicateIconFontColor(ColorStateList colors) {
        if (indicateIcon != null) {
            indicateIcon.setIconFontColor(colors);
        }
    }

    public void setIndicateIconFontColor(@ColorInt int color) {
        if (indicateIcon != null) {
            indicateIcon.setIconFontColor(color);
        }
    }

    public void setIndicateIcon(IconFontStateList iconFont, ColorStateList color) {
        if (indicateIcon != null) {
            indicateIcon.setIconFont(iconFont);
            indicateIcon.setIconFontColor(color);
        }
    }

    public void setIndicateIcon(String iconFont, @ColorInt int color) {
        if (indicateIcon != null) {
            indicateIcon.setIconFont(iconFont);
            indicateIcon.setIconFontColor(color);
        }
    }

    public void setDesc(String text) {
        if (descText != null) {
            descText.setText(text);
        }
    }

    public void setDesc(@StringRes int rid) {
        if (descText != null) {
            descText.setText(rid);
        }
    }

    public void setTitle(@StringRes int rid) {
        if (titleText != null) {
            titleText.setText(rid);
        }
    }

    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden point takes no space in the row.
     */
    public void setPointVisibility(boolean show){
        if (pointView != null) {
            if (show) {
                pointView.setVisibility(VISIBLE);
            } else {
                pointView.setVisibility(GONE);
            }
        }
    }

    public void setTitleTextStyle(@Style int style) {
        if (titleText != null) {
            // MEDIUM sets fake bold on the paint instead of changing the typeface. BOLD and NORMAL
            // go through setTypeface with a style, which sets or clears that paint flag again.
            if (style == Style.BOLD) {
                Typeface typeface = titleText.getTypeface();
                // Keeps the current typeface family and adds the bold style.
                titleText.setTypeface(typeface, Typeface.BOLD);
            } else if (style == Style.MEDIUM) {
                titleText.getPaint().setFakeBoldText(true);
            } else {
                Typeface typeface = titleText.getTypeface();
                // Derives a regular-weight variant of the current family, so a NORMAL call after
                // BOLD goes back to regular weight.
                titleText.setTypeface(Typeface.create(typeface, Typeface.NORMAL), Typeface.NORMAL);
            }
        }
    }


    /**
     * Forces the indicator visible, because initView hides it when no icon font was set in XML.
     */
    public void setIndicateIcon(Drawable drawable) {
        if (indicateIcon != null) {
            indicateIcon.setVisibility(VISIBLE);
            indicateIcon.setImageDrawable(drawable);
        }
    }

    public void setIndicateIconSize(int width, int height) {
        if (indicateIcon != null) {
            indicateIcon.setWidth(width);
            indicateIcon.setHeight(height);
        }
    }

}
