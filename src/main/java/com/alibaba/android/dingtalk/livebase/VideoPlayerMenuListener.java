package com.alibaba.android.dingtalk.livebase;

import android.content.Context;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The menu the video player shows (item ids with their titles, in the order added) and what a tap
 * on an item does. Handed to the player in its bundle.
 */
public abstract class VideoPlayerMenuListener implements Serializable {
    private static final long serialVersionUID = 1L;

    private final LinkedHashMap<Integer, String> menus = new LinkedHashMap<Integer, String>();

    public void addMenu(int id, String title) {
        menus.put(id, title);
    }

    public Map<Integer, String> getMenus() {
        return menus;
    }

    public abstract void onItemClick(Context context, int position);
}
