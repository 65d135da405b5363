/*
 * Supplies the Nebula container with the capsule-shaped more/close button group for a tiny app's
 * title bar. The constructor picks one of two layouts from a config flag, inflates it without
 * attaching it and caches the background, divider and two button views. The container later calls
 * setH5Page and onTitleChange; both pass the title bar's background colour to applyTheme, which
 * restyles the cached views with one of four drawable sets. The listener setters only wire the
 * container's handlers to the two buttons.
 */
package com.alibaba.taurus.web.kit.widget.title;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.alibaba.taurus.config.ConfigService;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.tiny.menu.TinyAppActionState;
import com.alipay.mobile.nebula.view.AbsTinyOptionMenuView;
import com.alipay.mobile.nebula.view.H5TitleView;

import taurus.ChooseVideoResourceIds;
import taurus.TaurusLog5;
import taurus.TaurusSdk;

public class TaurusTinyOptionMenuView extends AbsTinyOptionMenuView {

    private View bgView;
    private View lineView;
    private ImageButton moreButton;
    private ImageButton closeButton;
    private View rootView;
    /**
     * Kept so the theme methods can load drawables.
     */
    private Context context;

    public TaurusTinyOptionMenuView(Context context) {
        this.context = context;
        final ViewGroup viewGroup;
        // The content view serves only as the parent for layout params; with a non-Activity
        // context the parent is null, and the root's XML layout attributes are not applied.
        if (context instanceof Activity) {
            viewGroup = (ViewGroup)((Activity)context).findViewById(android.R.id.content);
        } else {
            viewGroup = null;
        }
        // This layout is used when no ConfigService is registered.
        int layoutId = ChooseVideoResourceIds.Layouts.layout_taurus_tiny_option_menu_view;
        // 如果拿到了配置中心
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            // 如果允许加载新胶囊
            if (configService.getBoolean("app_config",
                "taurus_web_option_menu_enable", true)) {
                layoutId = ChooseVideoResourceIds.Layouts.layout_taurus_tiny_option_menu_view;
            } else {
                layoutId = ChooseVideoResourceIds.Layouts.layout_taurus_tiny_close_menu_view;
            }

        }
        // With attach set to false, rootView is not added to the content view; the container
        // places it through getView.
        rootView = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);

        bgView = rootView.findViewById(ChooseVideoResourceIds.Ids.tiny_option_bg);
        lineView = rootView.findViewById(ChooseVideoResourceIds.Ids.tiny_option_line);
        moreButton = rootView.findViewById(ChooseVideoResourceIds.Ids.tiny_option_more);
        closeButton = rootView.findViewById(ChooseVideoResourceIds.Ids.tiny_option_close);
    }

    @Override
    public void setH5Page(H5Page h5Page) {
        super.setH5Page(h5Page);
        // The theme is applied here only if a title bar already exists; later title changes reach
        // applyTheme through onTitleChange.
        if (getTitleBar() != null) {
            TaurusLog5.info("TinyOptionMenuView", "更新主题颜色");
            applyTheme(getTitleBar().getBackgroundColor());
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setOptionMenuOnClickListener(View.OnClickListener onClickListener) {
        moreButton.setOnClickListener(onClickListener);
    }

    @Override
    public void hideOptionMenu() {

    }

    @Override
    public void setCloseButtonOnClickListener(View.OnClickListener onClickListener) {
        closeButton.setOnClickListener(onClickListener);
    }

    @Override
    public void setCloseButtonOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        closeButton.setOnLongClickListener(onLongClickListener);
    }

    @Override
    public void onStateChanged(TinyAppActionState tinyAppActionState) {

    }

    @Override
    public void onTitleChange(H5TitleView h5TitleView) {
        super.onTitleChange(h5TitleView);
        applyTheme(h5TitleView.getBackgroundColor());
    }

    /**
     * The theme names refer to the foreground: a black background gets the white theme and a white
     * one gets the black theme.
     */
    private void applyTheme(int color) {
        // Only exact opaque black or white get the outline themes. Any other colour, including
        // translucent ones, gets a filled theme chosen by brightness.
        if (color == Color.BLACK) {
            TaurusLog5.info("TinyOptionMenuView", "背景是黑色的");
            applyWhiteTheme();
        } else if (color == Color.WHITE) {
            TaurusLog5.info("TinyOptionMenuView", "背景是白色的");
            applyBlackTheme();
        } else {
            if (isDarkColor(color)) {
                TaurusLog5.info("TinyOptionMenuView", "背景是深色的");
                applyFilledWhiteTheme();
            } else {
                TaurusLog5.info("TinyOptionMenuView", "背景是浅色的");
                applyFilledBlackTheme();
            }
        }
    }

    private boolean isDarkColor(int color) {
        // A weighted luma of the RGB channels, each 0 to 255, with weights that add up to 1, so
        // the result is also 0 to 255 and alpha is ignored. Pure red (255, 0, 0) gives 76 and is
        // dark; grey (200, 200, 200) gives 200 and is light.
        int darkness = (int) (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color));
        TaurusLog5.info("TinyOptionMenuView", "结果:" + darkness);
        if (darkness < 192) { // It's a dark color
            TaurusLog5.info("TinyOptionMenuView", "结果是深色");
            // to WHITE
            return true;
        } else {
            TaurusLog5.info("TinyOptionMenuView", "结果是浅色");
            // to BLACK
            return false;
        }
    }

    /**
     * The outline and filled variants of the same colour differ only in the background drawable;
     * the divider and both buttons are set the same way.
     */
    private void applyWhiteTheme () {
        bgView.setBackground(context.getDrawable(ChooseVideoResourceIds.Drawables.tiny_option_bg_white));
        lineView.setBackground(context.getDrawable(ChooseVideoResourceIds.Colors.web_tiny_option_white_line));
        closeButton.setImageDrawable(context.getDrawable(ChooseVideoResourceIds.Drawables.taurus_icon_tiny_close_white));
        closeButton.setBackground(
            context.getDrawable(ChooseVideoResourceIds.Drawables.tiny_option_selector_right_white));
        moreButton.setImageDrawable(context.getDrawable(ChooseVideoResourceIds.Drawables.taurus_icon_tiny_more_white));
        moreButton.setBackground(
            context.getDrawable(ChooseVideoResourceIds.Drawables.tiny_option_selector_left_white));

    }

    private void applyFilledWhiteTheme () {
        bgView.setBackground(context.getDrawable(ChooseVideoResourceIds.Drawables.tiny_option_bg_white_fill));
        lineView.setBackground(context.getDrawable(ChooseVideoResourceIds.Colors.web_tiny_option_white_line));
        closeButton.setImageDrawable(context.getDrawable(ChooseVideoResourceIds.Drawables.taurus_icon_tiny_close_white));
        closeButton.setBackground(
            context.getDrawable(ChooseVideoResourceIds.Drawables.tiny_option_selector_right_white));
        moreButton.setImageDrawable(context.getDrawable(ChooseVideoResourceIds.Drawables.taurus_icon_tiny_more_white));
        moreButton.setBackground(
            context.getDrawable(ChooseVideoResourceIds.Drawables.tiny_option_selector_left_white));

    }

    /**
     * Dark foreground for light backgrounds; mirrors applyWhiteTheme with black drawables.
     */
    private void applyBlackTheme () {
        bgView.setBackground(context.getDrawable(ChooseVideoResourceIds.Drawables.tiny_option_bg_black));
        lineView.setBackground(context.getDrawable(ChooseVideoResourceIds.Colors.web_tiny_option_black_line));
        closeButton.setImageDrawable(context.getDrawable(ChooseVideoResourceIds.Drawables.taurus_icon_tiny_close_black));
        closeButton.setBackground(
            context.getDrawable(ChooseVideoResourceIds.Drawables.tiny_option_selector_right_black));
        moreButton.setImageDrawable(context.getDrawable(ChooseVideoResourceIds.Drawables.taurus_icon_tiny_more_black));
        moreButton.setBackground(
            context.getDrawable(ChooseVideoResourceIds.Drawables.tiny_option_selector_left_black));
    }

    private void applyFilledBlackTheme () {
        bgView.setBackground(context.getDrawable(ChooseVideoResourceIds.Drawables.tiny_option_bg_black_fill));
        lineView.setBackground(context.getDrawable(ChooseVideoResourceIds.Colors.web_tiny_option_black_line));
        closeButton.setImageDrawable(context.getDrawable(ChooseVideoResourceIds.Drawables.taurus_icon_tiny_close_black));
        closeButton.setBackground(
            context.getDrawable(ChooseVideoResourceIds.Drawables.tiny_option_selector_right_black));
        moreButton.setImageDrawable(context.getDrawable(ChooseVideoResourceIds.Drawables.taurus_icon_tiny_more_black));
        moreButton.setBackground(
            context.getDrawable(ChooseVideoResourceIds.Drawables.tiny_option_selector_left_black));
    }
}
