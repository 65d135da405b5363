package com.alibaba.taurus.web.kit.widget.title;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.view.H5TitleView;

/**
 * Title bar of a web page: the title, a navigation icon that the page can show (one of its icons,
 * picked by index), and the area of the option menu buttons.
 */
public class TaurusH5TitleView extends LinearLayout implements H5TitleView {

    private final TextView titleView;
    private final ImageView navIconView;
    private final LinearLayout optionMenuContainer;

    public TaurusH5TitleView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        navIconView = new ImageView(context);
        navIconView.setVisibility(GONE);
        addView(navIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        optionMenuContainer = new LinearLayout(context);
        optionMenuContainer.setOrientation(HORIZONTAL);
        addView(optionMenuContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows or hides the navigation icon; the index picks the level of its image. */
    public void setNavIcon(boolean show, int iconIndex) {
        navIconView.setImageLevel(iconIndex);
        navIconView.setVisibility(show ? VISIBLE : GONE);
    }

    public View getNavIconView() {
        return navIconView;
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public View getOptionMenuContainer() {
        return optionMenuContainer;
    }

    /** The option menu shows the title that the page's data gives; without a title it stays as it is. */
    @Override
    public void setOptionMenu(String command, JSONObject data) {
        String title = data != null ? data.getString("title") : null;
        if (TextUtils.isEmpty(title)) {
            return;
        }
        optionMenuContainer.removeAllViews();
        TextView item = new TextView(getContext());
        item.setText(title);
        optionMenuContainer.addView(item);
    }

    /** The colour of the bar's background, 0 (transparent) when it has no plain colour. */
    @Override
    public int getBackgroundColor() {
        Drawable background = getBackground();
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
    }
}
