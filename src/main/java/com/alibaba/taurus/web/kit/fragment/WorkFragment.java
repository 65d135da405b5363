package com.alibaba.taurus.web.kit.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.web.core.H5Fragment;
import com.alibaba.taurus.web.core.utils.PortalItem;
import com.alibaba.taurus.web.kit.WorkPanelLayout;
import com.alibaba.taurus.web.kit.work.PortalListResultBean;
import com.alibaba.taurus.web.kit.work.WorkEmptyView;
import com.alibaba.taurus.web.kit.work.WorkTitleBar;
import com.alibaba.taurus.web.kit.work.workpanel.WorkPanelView;

import java.util.List;

import taurus.ApiError;
import taurus.ModuleSharedPrefs;
import taurus.PortalItemUtils;
import taurus.R;
import taurus.SessionManager;
import taurus.SharedPrefsFactory;
import taurus.SignCallback;
import taurus.TaurusLog5;
import taurus.TaurusManager;
import taurus.WorkService;

/**
 * The work tab: the web page of the user's portal, under the title bar that names it and lets the
 * user switch to another of the portal list the server gives (kept as JSON under CACHE_WORK_URL of
 * the "taurusWeb" store); the portal shown is kept under LAST_WORK_URL (what the page's
 * getWorkbenchContext reads) and shown again next time while the list holds it, else the first.
 * With no list stored yet (the start's preload not answered, or failed) the tab asks for it.
 * With no portal, or when the list can't be had, the empty view shows instead. reload asks for the
 * portal list again and shows the portal's page anew. A page's updatePortalTitleColor recolours the
 * title. The page sits in a WorkPanelLayout under the work panel of frequent apps, which a
 * downward drag from the page's top pulls in.
 */
public class WorkFragment extends H5Fragment {

    private static final String TAG = "WorkFragment";
    private static final String CACHE_WORK_URL = "CACHE_WORK_URL";
    private static final String LAST_WORK_URL = "LAST_WORK_URL";
    private static final String ACTION_UPDATE_TITLE = "intent_action_update_work_title_bar";
    private static final String EXTRA_TITLE_COLOR = "jsapi_update_work_title_color";

    private WorkTitleBar titleBar;
    private WorkEmptyView emptyView;
    private WorkPanelLayout panelLayout;
    private PortalItem currentPortal;

    private final BroadcastReceiver titleColorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String color = intent.getStringExtra(EXTRA_TITLE_COLOR);
            if (titleBar != null && !TextUtils.isEmpty(color)) {
                titleBar.setTitleColor(color);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Before the view exists the url is only stored; H5Fragment loads it when it creates the view.
        List<PortalItem> portals = readCachedPortals();
        if (getArguments() == null) {
            PortalItem portal = getDefaultPortal(portals);
            if (portal != null) {
                setH5Url2(portal.url);
            }
        }
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        emptyView = new WorkEmptyView(getActivity());
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(v -> reload(new Bundle()));
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleBar = new WorkTitleBar(getActivity());
        titleBar.setItemSelectListener(portal -> selectPortal(portal));
        root.addView(titleBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (portals != null) {
            // The page of the portal is loaded already (above).
            showPortals(portals, false);
        } else {
            // The start's preload (PortalCacheTask) has stored no list yet: ask for it.
            reload(new Bundle());
        }
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(titleColorReceiver, new IntentFilter(ACTION_UPDATE_TITLE));
        panelLayout = new WorkPanelLayout(getActivity());
        panelLayout.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WorkPanelView panel = new WorkPanelView(getActivity());
        panelLayout.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        panelLayout.setPanel(panel);
        panelLayout.setContent(h5View);
        return panelLayout;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(TaurusManager.getApplication()).unregisterReceiver(titleColorReceiver);
        super.onDestroyView();
    }

    /**
     * Fetches the portal list with extras (the trace values of the request), stores it, and shows
     * the portal's page again; a failure shows the empty view with a retry.
     */
    public void reload(Bundle extras) {
        WorkService.getPortalList(extras, new SignCallback<PortalListResultBean>() {
            @Override
            public void onSuccess(PortalListResultBean result) {
                if (result == null || result.portals == null) {
                    TaurusLog5.error(TAG, "getPortalList onSuccess, result.portals =" + result);
                    runOnUi(() -> showEmpty(getString(R.string.work_getportallist_fail), getString(R.string.work_try_again)));
                    return;
                }
                openStore().edit().putString(CACHE_WORK_URL, JSON.toJSONString(result.portals)).apply();
                runOnUi(() -> showPortals(result.portals, true));
            }

            @Override
            public void onError(ApiError error) {
                TaurusLog5.error(TAG, "getPortalList fail, errorCode =" + error.errorCode + "errorMsg =" + error.errorMsg);
                runOnUi(() -> showEmpty(getString(R.string.work_getportallist_fail), getString(R.string.work_try_again)));
            }
        });
    }

    private void runOnUi(Runnable action) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (isAdded() && titleBar != null) {
                    action.run();
                }
            });
        }
    }

    /** The title bar with the list and its portal, whose page is shown (loaded anew when load); the empty view with none. */
    private void showPortals(List<PortalItem> portals, boolean load) {
        PortalItem portal = getDefaultPortal(portals);
        if (portal == null) {
            showEmpty(getString(R.string.work_panel_nodata), "");
            return;
        }
        emptyView.setVisibility(View.GONE);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setPortalList(portals, portal);
        currentPortal = portal;
        openStore().edit().putString(LAST_WORK_URL, JSON.toJSONString(portal)).apply();
        if (load) {
            showPage(portal.url);
        }
    }

    private void showEmpty(String desc, String retry) {
        titleBar.setVisibility(View.GONE);
        emptyView.setTextDesc(desc);
        emptyView.setTextRetry(retry);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.bringToFront();
    }

    /** The user picked another portal in the title bar's list: its page is shown, and kept as the last. */
    private void selectPortal(PortalItem portal) {
        currentPortal = portal;
        openStore().edit().putString(LAST_WORK_URL, JSON.toJSONString(portal)).apply();
        showPage(portal.url);
    }

    /** Drops the current web view and loads url in a new one; before the view exists it only stores url. */
    private void showPage(String url) {
        if (TextUtils.isEmpty(url) || !isAdded()) {
            return;
        }
        if (h5View != null && h5View.getParent() instanceof ViewGroup) {
            ((ViewGroup) h5View.getParent()).removeView(h5View);
        }
        h5View = null;
        setH5Url2(url);
        if (panelLayout != null) {
            panelLayout.setContent(h5View);
        }
        if (titleBar != null) {
            titleBar.bringToFront();
        }
    }

    /** The portal shown now, or null before one is. */
    public PortalItem getCurrentPortal() {
        return currentPortal;
    }

    private static ModuleSharedPrefs openStore() {
        return SharedPrefsFactory.instance.open(TaurusManager.getApplication(),
                SessionManager.getInstance().getUserId(), "taurusWeb", false);
    }

    private static List<PortalItem> readCachedPortals() {
        String json = openStore().getString(CACHE_WORK_URL, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseArray(json, PortalItem.class);
        } catch (Exception e) {
            TaurusLog5.error(TAG, "bad portal cache: " + e.getMessage());
            return null;
        }
    }

    /** The portal shown last while the list still holds it, else the first with a page. */
    private static PortalItem getDefaultPortal(List<PortalItem> portals) {
        if (portals == null) {
            return null;
        }
        PortalItem last = readLastPortal();
        if (last != null && !TextUtils.isEmpty(last.url) && PortalItemUtils.containsItem(portals, last)) {
            return portals.get(portals.indexOf(last));
        }
        for (PortalItem portal : portals) {
            if (portal != null && !TextUtils.isEmpty(portal.url)) {
                return portal;
            }
        }
        return null;
    }

    private static PortalItem readLastPortal() {
        String json = openStore().getString(LAST_WORK_URL, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, PortalItem.class);
        } catch (Exception e) {
            return null;
        }
    }
}
