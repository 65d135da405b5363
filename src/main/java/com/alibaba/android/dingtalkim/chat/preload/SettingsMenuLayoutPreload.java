package com.alibaba.android.dingtalkim.chat.preload;

import android.support.v4.app.FragmentActivity;

import com.alibaba.android.dingtalkbase.performance.preload.BaseLayoutPreload;

import java.util.ArrayList;
import java.util.List;

import taurus.ImSwitchUtils;

/**
 * Inflates, ahead of time, the layouts of the conversation settings page's hidden menu entries, so
 * an entry that is shown later takes its view from the cache. Each added layout asks for one
 * preloaded instance.
 */
public class SettingsMenuLayoutPreload extends BaseLayoutPreload {

    private final List<Integer> layoutIds = new ArrayList<Integer>();

    public SettingsMenuLayoutPreload(FragmentActivity activity) {
        super(activity);
    }

    public void addLayout(int layoutRes) {
        layoutIds.add(layoutRes);
    }

    public void preload() {
        startPreload();
    }

    @Override
    protected boolean isPreloadEnabled() {
        return ImSwitchUtils.convSettingsV2PreloadLayoutEnabled();
    }

    @Override
    protected List<Integer> getLayoutIds() {
        return layoutIds;
    }

    @Override
    protected String getPageName() {
        return "ConversationSettings";
    }
}
