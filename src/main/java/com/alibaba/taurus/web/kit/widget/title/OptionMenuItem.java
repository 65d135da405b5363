/*
 * Lays out one OptionMenu entry as a horizontal row holding a text label, an icon-font image and a
 * network image view. setMenu hides all three, then shows only one, taken from the first source
 * the menu supplies in this order: text, icon type known to OptionMenu.iconMap, image URL, base64
 * icon. For the base64 case it decodes the string and recolours the bitmap with makeTintBitmap
 * before showing it.
 */
package com.alibaba.taurus.web.kit.widget.title;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alipay.mobile.nebula.util.H5ImageUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import taurus.ResourceIds11;

/**
 * @description: option menu item
 */
public class OptionMenuItem extends LinearLayout {

    private IconFontImageView localIcon;
    private TUrlImageView netIcon;
    private TextView label;
    private OptionMenu menu;

    public OptionMenuItem(Context context) {
        this(context, null);
    }

    public OptionMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // The layout is attached into this view, so the child lookups below search it directly.
        LayoutInflater.from(context).inflate(ResourceIds11.Layouts.content_h5_title_option_menu, this);
        netIcon = findViewById(ResourceIds11.Ids.net_icon);
        localIcon = findViewById(ResourceIds11.Ids.local_icon);
        label = findViewById(ResourceIds11.Ids.text);
    }

    public OptionMenu getMenu() {
        return menu;
    }

    public void setMenu(OptionMenu menu) {
        // The menu is stored before the null check, so setMenu(null) also clears what getMenu
        // returns.
        this.menu = menu;
        // Everything is hidden first so that a reused item shows nothing left over from its
        // previous menu.
        netIcon.setVisibility(GONE);
        localIcon.setVisibility(GONE);
        label.setVisibility(GONE);
        if (menu == null) {
            return;
        }
        if (!TextUtils.isEmpty(menu.getText())) { // 文本展示优先级最高
            label.setText(menu.getText());
            label.setVisibility(VISIBLE);
        } else if (!TextUtils.isEmpty(menu.getIconType()) && OptionMenu.iconMap.get(menu.getIconType()) != null) { // 然后是 iconFont 的展示
            // The pair's first id is resolved to its glyph string, which the icon-font view draws.
            localIcon.setIconFont(getContext().getString(OptionMenu.iconMap.get(menu.getIconType()).first));
            localIcon.setVisibility(VISIBLE);
            // The label gets the pair's second id as text but stays hidden, since only the icon is
            // made visible here.
            label.setText(OptionMenu.iconMap.get(menu.getIconType()).second);
        } else if (!TextUtils.isEmpty(menu.getImageUrl())) { // 然后是 url icon 展示
            netIcon.setImageUrl(menu.getImageUrl());
            netIcon.setVisibility(VISIBLE);
        } else if (!TextUtils.isEmpty(menu.getBase64Icon())) {
            Bitmap bitmap = H5ImageUtil.base64ToBitmap(menu.getBase64Icon());
            if (bitmap != null) {
                netIcon.setVisibility(VISIBLE);
                netIcon.setImageBitmap(makeTintBitmap(bitmap,
                        getResources().getColor(ResourceIds11.Colors.web_tiny_title_black)));
            }
        }
    }

    /**
     * Creates a blank bitmap with the source's size and config, then draws the source through an
     * SRC_IN colour filter. Each pixel keeps its alpha but takes the given colour, so a
     * half-transparent pixel becomes the colour at half alpha. The source bitmap is not changed,
     * and null input returns null.
     */
    public static Bitmap makeTintBitmap(Bitmap bitmap, int color) {
        if (bitmap == null)
            return null;
        Bitmap bmpColor = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                bitmap.getConfig());
        Canvas canvas = new Canvas(bmpColor);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bmpColor;
    }

}
