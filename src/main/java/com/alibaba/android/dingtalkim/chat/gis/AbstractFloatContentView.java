/*
 * Base for the content shown inside the location-sharing floating window. The constructor inflates
 * the layout a subclass names through getLayoutId, then wires the minimize and close buttons to a
 * FloatContentListener set later. Subclasses supply the style, show/hide reactions and the
 * FloatEventListener callbacks.
 */
package com.alibaba.android.dingtalkim.chat.gis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import taurus.MapScreenshotListener;
import taurus.ResourceIds;

public abstract class AbstractFloatContentView implements GisFloatView.FloatEventListener {

    protected FloatContentListener actionListener;

    /**
     * 浮窗内容的根View
     */
    public View rootView;

    /**
     * 内容区域
     */
    protected View contentLayout;

    /**
     * getLayoutId and initViews run from the superclass constructor, before subclass fields are
     * initialized, so overrides must not rely on those fields.
     */
    public AbstractFloatContentView(Context ctx) {
        rootView = LayoutInflater.from(ctx).inflate(getLayoutId(), null);
        initViews();
    }

    protected void initViews() {
        contentLayout = rootView.findViewById(ResourceIds.IdRes.gis_layout);

        // Clicks are null-checked, so any tap before setActionListener is called does nothing.
        rootView.findViewById(ResourceIds.IdRes.v_action_min).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onMinimize();
                }
            }
        });

        rootView.findViewById(ResourceIds.IdRes.v_action_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onFinish();
                }
            }
        });
    }

    public void setActionListener(FloatContentListener actionListener) {
        this.actionListener = actionListener;
    }

    public View getRootView() {
        return rootView;
    }

    public abstract int getLayoutId();

    public abstract void onShow();

    public abstract void onHide();
    
    /**
     * 属性数据改变
     */
    public void onDataChanged(MapScreenshotListener resp) {
    };

    /**
     * 获取浮窗的风格
     */
    public abstract FloatWindowStyle getWindowStyle();
    
    public void onDetach() {
        
    }

    public interface FloatContentListener {
        void onMinimize();

        void onExpand();
        
        void onFinish();
    }


}
