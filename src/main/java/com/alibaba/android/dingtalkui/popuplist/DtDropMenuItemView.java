/*
 * Builds one row of a drop-down menu. A text view comes from an inflated layout, and a separately
 * created 24dp icon view is placed inside an ads layout that also carries a red badge. The icon
 * can be supplied as a drawable, a drawable resource id or an icon-font string. Each setter clears
 * the icon when it gets an empty value. The menu id is only stored for callers to read back.
 */
package com.alibaba.android.dingtalkui.popuplist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.bubble.DtAdsViewLayout;
import com.alibaba.android.dingtalkui.widget.text.font.DtActionTextView;

import taurus.IconFontDrawable2;
import taurus.ResourceUtils;
import taurus.UiResource;

public class DtDropMenuItemView extends FrameLayout {
    private TextView iconView;
    private TextView textView;
    private int menuId;
    /**
     * Kept from the constructor; setIcon loads drawables through it.
     */
    private Context context;
    private int iconSize;
    private DtAdsViewLayout adsViewLayout;

    public DtDropMenuItemView(Context context) {
        this(context, null);
    }

    public DtDropMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtDropMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();

    }

    public void setMenuId(int id) {
        this.menuId = id;
    }

    public int getMenuId() {
        return menuId;
    }

    /**
     * Runs from the constructor, so an override in a subclass runs before that subclass's own
     * field initializers. The layout must be inflated before the findViewById calls, and iconSize
     * must be set before setDrawable can size anything.
     */
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(UiResource.layout._ui_private_drop_menu_item, this);
        this.textView = (TextView) findViewById(UiResource.id.item_text);
        this.adsViewLayout = (DtAdsViewLayout) findViewById(UiResource.id.ads_view_layout);
        this.iconView = new DtActionTextView(getContext());
        // getDimension returns float pixels, and the cast truncates them. For example, 24dp at
        // density 1.5 gives 36.
        iconSize = (int) getContext().getResources().getDimension(UiResource.dimen.dp24);
        iconView.setWidth(iconSize);
        iconView.setHeight(iconSize);
        iconView.setTextColor(ContextCompat.getColor(getContext(), UiResource.color.ui_common_action_icon_color));
        adsViewLayout.addContentView(iconView);
        adsViewLayout.getRedView().setTextType(0);
    }

    public void setText(int resId) {
        this.textView.setText(resId);
    }

    public void setText(String text) {
        this.textView.setText(text);
    }

    public TextView getIconView() {
        return iconView;
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are forced to an iconSize
     * square here. A null drawable removes the icon.
     */
    public void setDrawable(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, iconSize, iconSize);
            iconView.setCompoundDrawables(drawable, null, null, null);
        } else {
            iconView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Only positive ids are loaded; zero or negative clears the icon. Unlike setDrawable, the
     * drawable keeps its intrinsic size rather than being forced to iconSize.
     */
    public void setIcon(int resId) {
        if (resId > 0) {
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            iconView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            iconView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * A null or empty string clears the icon. Otherwise the font glyph gets a 24dp intrinsic width
     * and height, so the intrinsic-bounds call shows it as a 24dp square.
     */
    public void setIconFont(String unicode) {
        if (!TextUtils.isEmpty(unicode)) {
            IconFontDrawable2 iconDrawable = new IconFontDrawable2(unicode, ResourceUtils.getColor(UiResource.color.ui_common_action_icon_color));
            iconDrawable.setIntrinsicWidth(ResourceUtils.getDimensionPixelSize(UiResource.dimen.dp24));
            iconDrawable.setIntrinsicHeight(ResourceUtils.getDimensionPixelSize(UiResource.dimen.dp24));
            iconView.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
        } else {
            iconView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * 设置item的右上角红点或文本
     *
     * @param count 如果count == 0，隐藏红点，否则显示
     */
    public void setRedCount(int count) {
        // Only the count is tested; its value is not shown anywhere. A negative count also shows
        // the badge.
        if (count == 0) {
            adsViewLayout.hideRedView();
        } else {
            adsViewLayout.showRedView();
        }
    }
}
