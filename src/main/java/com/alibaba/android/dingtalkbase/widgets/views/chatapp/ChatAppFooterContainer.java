package com.alibaba.android.dingtalkbase.widgets.views.chatapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import taurus.AppResources;
import taurus.ChatPanelConfig;

/**
 * 聊天输入面板中更多功能的容器
 *
 */
public class ChatAppFooterContainer extends LinearLayout {
    private ChatAppViewPager pager;
    private LinearLayout indicatorLayout;
    private VisibilityListener visibilityListener;

    public ChatAppFooterContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        if (ChatPanelConfig.useInputPanelStyle()) {
            setBackgroundResource(AppResources.color.input_panel_apps_bg_color);
        } else {
            setBackgroundResource(AppResources.color.chat_app_footer_container_bg);
        }
        // Inflating with this container as root attaches the layout's children here, so it must
        // run before the two findViewById calls or pager and indicatorLayout stay null.
        LayoutInflater.from(context).inflate(AppResources.layout.layout_chat_app_footer_container, this);
        pager = (ChatAppViewPager) findViewById(AppResources.id.chat_app_pager);
        indicatorLayout = (LinearLayout) findViewById(AppResources.id.chat_app_indicator_layout);
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    /**
     * Rebuilds all pages and indicator dots; the dots go into this container's indicator layout.
     */
    public void refresh(List<View> views) {
        pager.refresh(views, indicatorLayout);
    }


    /**
     * 刷新
     *
     * @param maxHeight
     */
    public void refreshLayoutHeight(int maxHeight) {
        // Skips the call while the pager has not been found.
        if (pager != null) {
            pager.refreshLayoutHeight(maxHeight);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibilityListener != null) {
            // For this view's own setVisibility the argument already equals getVisibility(), so
            // the listener hears only ancestor-driven changes whose value differs from this view's
            // own.
            if (visibility != getVisibility()) {
                visibilityListener.onVisibilityChange(visibility);
            }
        }
    }

    /**
     * 设置可见性状态监听对象
     *
     * @param listener 监听对象
     */
    public void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    /**
     * 面板可见性状态监听接口
     */
    public interface VisibilityListener {
        void onVisibilityChange(int currentVisibility);
    }
}
