/*
 * Inflates the title bar layout without attaching it, and colors both the back text and the title
 * with the theme color. It replaces the back icon when the theme gives one, and keeps the back
 * area and the title view for the getters. Those getters return null until createView has run.
 */
package taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class DefaultTitleBarView implements TitleBarView {

    private View backLayout;
    private TextView titleView;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        Context context = inflater.getContext();
        View popup = inflater.inflate(R.layout.view_titlebar_layout, parent, false);
        ThemeConfig2 theme = PatternLockManager.getInstance().getTheme();
        int themeColor;
        // A theme color of zero or below, such as -1, falls back to the default color resource;
        // the id is resolved to a color through the resources.
        if (theme.getThemeColor() > 0){
            themeColor = theme.getThemeColor();
        }else{
            themeColor = R.color.patternlock_theme_color;
        }
        TextView textView = popup.findViewById(R.id.tv_back);
        textView.setTextColor(context.getResources().getColor(themeColor));
        // The layout's own back icon is kept unless the theme returns a positive drawable id.
        if (theme.getBackIcon() > 0){
            ImageView imageView = popup.findViewById(R.id.iv_back_icon);
            imageView.setImageResource(theme.getBackIcon());
        }
        backLayout = popup.findViewById(R.id.ll_back);
        this.titleView = popup.findViewById(R.id.title);
        titleView.setTextColor(popup.getResources().getColor(themeColor));
        return popup;
    }

    @Override
    public View getBackLayout() {
        return backLayout;
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }
}
