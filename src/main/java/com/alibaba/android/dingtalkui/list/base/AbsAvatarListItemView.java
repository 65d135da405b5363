/*
 * Base for list rows with an optional avatar beside the title, either an icon-font glyph view or
 * an image view, chosen by avatarType. Subclasses bind their child views in bindView, read their
 * own XML attributes in onCreateView and anchor their content next to the avatar in
 * relayoutAvatar. The attribute constructor calls these in a fixed order: bind, apply the shared
 * row and avatar attributes, read the subclass attributes, then apply the stored enabled flag, so
 * the setters it calls find bound views.
 */
package com.alibaba.android.dingtalkui.list.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;

import taurus.UiResource;

/**
 * 抽象带头像的列表样式View
 */
public abstract class AbsAvatarListItemView extends ListItemView {
    protected TextView titleView;
    protected DtIconFontTextView iconfontAvatarView;
    protected ImageView imgAvatarView;
    protected View dividerView;

    // 0：无头像，1：iconfont头像，2：图片头像
    protected int avatarType;

    /**
     * Only binds views: no XML attributes are read and onCreateView is not called.
     */
    public AbsAvatarListItemView(Context context) {
        super(context);
        avatarType = 0;
        // 初始化执行构造方法后包含里的控件实例
        bindView();
    }

    public AbsAvatarListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsAvatarListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        avatarType = 0;
        bindView();
        applyAttributes(attrs, defStyleAttr);
        onCreateView(attrs, defStyleAttr);
        // Applied last, once subclass views exist, so overridden setEnabled methods reach all of
        // them.
        setEnabled(enabledFromAttrs);
    }

    /**
     * android:enabled from XML, true by default. The initializer runs right after super() and
     * before the constructor body, so applyAttributes can still overwrite it.
     */
    private boolean enabledFromAttrs = true;

    /**
     * Called from this class's constructors, before subclass field initializers run, so subclass
     * view fields assigned here must not have initializers or they would be overwritten
     * afterwards.
     */
    protected abstract void bindView();

    /**
     * Reads the subclass's XML attributes; called only from the attribute constructor, after
     * applyAttributes, and attrs may be null.
     */
    protected abstract void onCreateView(AttributeSet attrs, int defStyleAttr);

    /**
     * Called by setAvatarType after the type and visibility change, to anchor the row content next
     * to the avatar view now in use.
     */
    protected abstract void relayoutAvatar();

    private void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, UiResource.styleable.ListItemView);
        if (null != typedArray) {
            setTitle(typedArray.getString(UiResource.styleable.ListItemView_list_title));
            setTitleRightDrawable(typedArray.getDrawable(UiResource.styleable.ListItemView_list_title_right_drawable));
            setBottomDividerVisible(typedArray.getBoolean(UiResource.styleable.ListItemView_list_bottom_divider_visible, true));
            enabledFromAttrs = typedArray.getBoolean(UiResource.styleable.ListItemView_android_enabled, true);
            typedArray.recycle();
        }

        typedArray = getContext().obtainStyledAttributes(attrs, UiResource.styleable.AbsAvatarListItemView);
        if (null != typedArray) {
            // Runs first so the branches below see the XML type; a type of 0 returns early because
            // avatarType is already 0.
            setAvatarType(typedArray.getInt(UiResource.styleable.AbsAvatarListItemView_list_avatar_type, 0));
            int preSizeType = typedArray.getInt(UiResource.styleable.AbsAvatarListItemView_list_avatar_size, 0);
            // A size of 1, 2 or 3 maps to a small, normal or large dimension, and anything else
            // maps to 0, which keeps the layout's own avatar size; the value is cut to whole
            // pixels.
            int dimenSize = (int) getAvatarSize(preSizeType);

            if (avatarType == 2) {
                setImageAvatarDrawable(typedArray.getDrawable(UiResource.styleable.AbsAvatarListItemView_list_avatar_image));
                setAvatarBackgroundDrawable(typedArray.getDrawable(UiResource.styleable.AbsAvatarListItemView_list_avatar_background));
                if (dimenSize > 0) {
                    ViewGroup.LayoutParams imgLayoutParams = imgAvatarView.getLayoutParams();
                    // Writes into the existing params object, so the avatar view must already have
                    // layout params from the layout bound in bindView.
                    imgLayoutParams.height = dimenSize;
                    imgLayoutParams.width = dimenSize;
                }
            } else if (avatarType == 1) {
                iconfontAvatarView
                        .setBackgroundDrawable(typedArray.getDrawable(UiResource.styleable.AbsAvatarListItemView_list_avatar_background));
                iconfontAvatarView.setText(typedArray.getString(UiResource.styleable.AbsAvatarListItemView_list_avatar_iconfont_text));
                float iconTextSize = typedArray.getDimension(UiResource.styleable.AbsAvatarListItemView_list_avatar_iconfont_size, 0);
                if (iconTextSize > 0) {
                    // The XML dimension is already in pixels, so COMPLEX_UNIT_PX is used instead
                    // of the sp units of setTextSize(float).
                    iconfontAvatarView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconTextSize);
                }

                int iconTextColor = typedArray.getColor(UiResource.styleable.AbsAvatarListItemView_list_avatar_iconfont_color, -1);
                // -1 is also the value used when the attribute is missing, so a color equal to -1
                // (opaque white, 0xFFFFFFFF) leaves the glyph's current color unchanged.
                if (iconTextColor != -1) {
                    // Goes through DtIconFontTextView.setTextColor(int), which also derives the
                    // pressed and disabled shades.
                    iconfontAvatarView.setTextColor(iconTextColor);
                }
                if (dimenSize > 0) {
                    ViewGroup.LayoutParams iconfontLayoutParams = iconfontAvatarView.getLayoutParams();
                    iconfontLayoutParams.height = dimenSize;
                    iconfontLayoutParams.width = dimenSize;
                }
            }

            typedArray.recycle();
        }
    }

    /**
     * 设置最右边的图片
     * 
     * @param drawable
     */
    public void setTitleRightDrawable(Drawable drawable) {
        if (titleView != null) {
            if (drawable != null) {
                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to its intrinsic size first. Passing null removes the right drawable, and any
                // left, top or bottom drawable on the title is removed as well.
                drawable.setBounds(0, 0,
                        drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            titleView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * 设置底边分割线
     * 
     * @param visible
     */
    @Override
    public void setBottomDividerVisible(boolean visible) {
        if (dividerView != null) {
            dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setTitle(int resId) {
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    @Override
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 设置头像是否可见
     * 
     * @param visibility
     */
    public void setAvatarVisibility(int visibility) {
        // Only the view for the current type gets the given visibility, and the other one is kept
        // GONE; type 0 matches no branch and changes nothing.
        if (avatarType == 1) {
            safeSetVisibility(iconfontAvatarView, visibility);
            // 保持另一个隐藏
            safeSetVisibility(imgAvatarView, View.GONE);
        } else if (avatarType == 2) {
            if (imgAvatarView != null) {
                safeSetVisibility(iconfontAvatarView, View.GONE);
                safeSetVisibility(imgAvatarView, visibility);
            }
        }
    }

    /**
     * 设置头像类型
     * 
     * @param type
     */
    public void setAvatarType(int type) {
        // Setting the current type again does nothing, so neither visibility nor layout rules
        // change.
        if (avatarType == type) {
            return;
        }
        // Stored before the calls below, which both read avatarType; e.g. switching from 0 to 2
        // shows the image view, hides the glyph view and lets the subclass anchor its content to
        // the right of the image.
        avatarType = type;
        boolean hasAvatar = type != 0;
        setAvatarVisibility(hasAvatar ? View.VISIBLE : View.GONE);
        relayoutAvatar();
    }

    /**
     * 设置图片头像
     * 
     * @param drawable
     */
    public void setImageAvatarDrawable(Drawable drawable) {
        if (imgAvatarView != null) {
            imgAvatarView.setImageDrawable(drawable);
        }
    }

    /**
     * 设置iconfont头像
     * 
     * @param code
     */
    public void setIconfontAvatar(int code) {
        if (iconfontAvatarView != null) {
            // The int goes to TextView.setText(int), which looks it up as a string resource id;
            // the loaded text then passes through the icon-parsing setText override.
            iconfontAvatarView.setText(code);
        }
    }

    /**
     * 设置iconfont颜色
     * 
     * @param color
     */
    public void setIconfontAvatarColor(int color) {
        if (iconfontAvatarView != null) {
            iconfontAvatarView.setTextColor(color);
        }
    }

    /**
     * 设置头像背景
     * 
     * @param drawable
     */
    public void setAvatarBackgroundDrawable(Drawable drawable) {
        if (avatarType == 1) {
            iconfontAvatarView.setBackgroundDrawable(drawable);
        } else if (avatarType == 2) {
            imgAvatarView.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        safeSetEnable(titleView, enabled);
        safeSetEnable(imgAvatarView, enabled);
        safeSetEnable(iconfontAvatarView, enabled);
    }

    // 1：小，2：普通，3：大
    private float getAvatarSize(int preSizeType) {
        // Values outside 1 to 3 match no case and return 0, which applyAttributes treats as no
        // resize.
        float dimenSize = 0;
        switch (preSizeType) {
            case 3:
                dimenSize = getResources().getDimension(UiResource.dimen.ui_common_list_avatar_size_large);
                break;
            case 2:
                dimenSize = getResources().getDimension(UiResource.dimen.ui_common_list_avatar_size_normal);
                break;
            case 1:
                dimenSize = getResources().getDimension(UiResource.dimen.ui_common_list_avatar_size_small);
                break;
        }

        return dimenSize;
    }
}
