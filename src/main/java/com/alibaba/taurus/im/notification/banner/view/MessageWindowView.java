/*
 * A horizontal RecyclerView with no over-scroll and a white background that accepts only a
 * MessageBoxAdapter; the refresh callback pushes each new item list straight into that adapter.
 */
package com.alibaba.taurus.im.notification.banner.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import taurus.MessageBoxAdapter;
import taurus.MessageBoxCallbacks;
import taurus.MessageBoxItem2;
import taurus.TaurusLogger;

public class MessageWindowView extends RecyclerView implements MessageBoxCallbacks.RefreshCallback {

    private MessageBoxAdapter adapter;

    public MessageWindowView(Context context) {
        this(context, null);
    }

    public MessageWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageWindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        setHorizontalFadingEdgeEnabled(true);
        setScrollbarFadingEnabled(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onRefresh(List<MessageBoxItem2> items) {
        // setAdapter must have run with a MessageBoxAdapter first, or adapter is still null here.
        adapter.setItems(items);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Any other adapter, null included, is rejected and only logged, so the previous adapter
        // stays in place.
        if (adapter instanceof MessageBoxAdapter) {
            this.adapter = (MessageBoxAdapter) adapter;
            super.setAdapter(this.adapter);
        } else {
            TaurusLogger.error("IM", "BannerView", "setAdapter with a null Object!");
        }
    }
}
