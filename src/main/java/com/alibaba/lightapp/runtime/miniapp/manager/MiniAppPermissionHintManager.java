package com.alibaba.lightapp.runtime.miniapp.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.view.H5TitleView;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import taurus.R;

/**
 * Shows in a mini-app's title bar which device permission the app is using right now (the
 * microphone while it records), beside its option menu. Each app keeps its own set.
 */
public class MiniAppPermissionHintManager {

    /** A device permission a mini-app may be using. */
    public enum PermissionType {
        RECORD
    }

    private static final MiniAppPermissionHintManager INSTANCE = new MiniAppPermissionHintManager();
    private static final String HINT_TAG = "mini_app_permission_hint";

    private final Map<String, EnumSet<PermissionType>> inUse = new HashMap<>();

    private MiniAppPermissionHintManager() {
    }

    public static MiniAppPermissionHintManager getInstance() {
        return INSTANCE;
    }

    /** The app is using the permission: its title bar shows the hint. */
    public void showPermissionHintOnTitleBar(String appId, H5Event event, PermissionType type) {
        boolean show;
        synchronized (inUse) {
            EnumSet<PermissionType> types = inUse.get(appId);
            if (types == null) {
                types = EnumSet.noneOf(PermissionType.class);
                inUse.put(appId, types);
            }
            types.add(type);
            show = !types.isEmpty();
        }
        updateTitleBar(event, show);
    }

    /** The app no longer uses the permission: the hint goes once no permission is in use. */
    public void hidePermissionHintOnTitleBar(String appId, H5Event event, PermissionType type) {
        boolean show;
        synchronized (inUse) {
            EnumSet<PermissionType> types = inUse.get(appId);
            if (types != null) {
                types.remove(type);
                if (types.isEmpty()) {
                    inUse.remove(appId);
                }
            }
            show = types != null && !types.isEmpty();
        }
        updateTitleBar(event, show);
    }

    private void updateTitleBar(H5Event event, final boolean show) {
        H5Page page = event == null ? null : event.getH5page();
        H5TitleView titleBar = page == null ? null : page.getH5TitleBar();
        View menu = titleBar == null ? null : titleBar.getOptionMenuContainer();
        if (!(menu instanceof ViewGroup)) {
            return;
        }
        final ViewGroup container = (ViewGroup) menu;
        // the callers report from the recorder's thread; views change on the main thread
        container.post(new Runnable() {
            @Override
            public void run() {
                View hint = container.findViewWithTag(HINT_TAG);
                if (show && hint == null) {
                    ImageView icon = new ImageView(container.getContext());
                    icon.setTag(HINT_TAG);
                    icon.setImageResource(R.drawable.m7_mini_app_permission_hint_record);
                    container.addView(icon, 0);
                } else if (!show && hint != null) {
                    container.removeView(hint);
                }
            }
        });
    }
}
