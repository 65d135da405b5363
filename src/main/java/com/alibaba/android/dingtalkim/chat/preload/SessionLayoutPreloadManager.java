/*
 * Builds a fixed list of session-list layouts to preload for a fragment, and hands out preloaded
 * views only for those layouts while a switch allows it. getLayoutIds records every id it returns
 * in layoutIds, and acquireView checks that set, so no preloaded view is served until getLayoutIds
 * has run at least once. onDestroy of the lifecycle owner releases the preloaded views.
 */
package com.alibaba.android.dingtalkim.chat.preload;

import android.arch.lifecycle.LifecycleOwner;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.android.dingtalkbase.performance.preload.BaseLayoutPreload;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import taurus.ImSwitchUtils;
import taurus.ResourceIds;
import taurus.SessionEfficientModeUtils;

public class SessionLayoutPreloadManager extends BaseLayoutPreload {
    private final boolean showSearchHeader;
    /**
     * Distinct ids only: the repeated entries in the preload list collapse to one entry each here.
     */
    private final Set<Integer> layoutIds;

    public SessionLayoutPreloadManager(Fragment fragment, boolean showSearchHeader) {
        super(fragment);
        this.showSearchHeader = showSearchHeader;
        this.layoutIds = new HashSet();
    }

    @Override
    public List<Integer> getLayoutIds() {
        // Counts per layout set how many views get built. With the search header and efficient
        // mode on the list has 2+12+6+1+8 = 29 entries, with the header alone 23, and without the
        // header only the 12 session items.
        List<Integer> preloadIds = new ArrayList();
        int i;
        if (this.showSearchHeader) {
            for (i = 0; i < 2; i++) {
                preloadIds.add(Integer.valueOf(ResourceIds.layout.layout_session_search_header));
            }
        }
        for (i = 0; i < 12; i++) {
            preloadIds.add(Integer.valueOf(ResourceIds.layout.session_item_layout));
        }
        if (this.showSearchHeader && SessionEfficientModeUtils.isEfficientModeOpen()) {
            for (i = 0; i < 6; i++) {
                preloadIds.add(Integer.valueOf(ResourceIds.layout.session_item_category_span));
            }
        }
        if (this.showSearchHeader) {
            preloadIds.add(Integer.valueOf(ResourceIds.layout.im_layout_session_shortcut_entry));
            for (i = 0; i < 8; i++) {
                preloadIds.add(Integer.valueOf(ResourceIds.layout.item_msg_shortcut));
            }

        }
        this.layoutIds.addAll(preloadIds);
        return preloadIds;
    }

    @Override
    public View acquireView(int layoutId) {
        // Returning null here means no preloaded view is given out, and the base is not asked at
        // all.
        if (!ImSwitchUtils.sessionLayoutPreloadEnabled()) {
            return null;
        }
        if (!this.layoutIds.contains(Integer.valueOf(layoutId))) {
            return null;
        }
        return super.acquireView(layoutId);
    }

    @Override
    public void onDestroy(LifecycleOwner lifecycleOwner) {
        release();
    }

    @Override
    public String getPageName() {
        return "SessionLayoutPreloadManager";
    }

    @Override
    public boolean isPreloadEnabled() {
        // Preloading itself is never turned off here; the runtime switch is checked only when a
        // view is acquired.
        return true;
    }
}
