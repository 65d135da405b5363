package com.alibaba.taurus.web.kit.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.web.core.H5Fragment;
import com.alibaba.taurus.web.core.utils.PortalItem;
import com.alibaba.taurus.web.kit.work.PortalListResultBean;

import java.util.List;

import taurus.ApiError;
import taurus.ModuleSharedPrefs;
import taurus.SessionManager;
import taurus.SharedPrefsFactory;
import taurus.SignCallback;
import taurus.TaurusLog5;
import taurus.TaurusManager;
import taurus.WorkService;

/**
 * The work tab: the web page of the user's default portal, the first of the portal list that the
 * server gives (kept as JSON under CACHE_WORK_URL of the "taurusWeb" store). reload asks for the
 * portal list again and shows the default portal's page anew.
 */
public class WorkFragment extends H5Fragment {

    private static final String TAG = "WorkFragment";
    private static final String CACHE_WORK_URL = "CACHE_WORK_URL";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Before the view exists the url is only stored; H5Fragment loads it when it creates the view.
        if (getArguments() == null) {
            String url = getDefaultPortalUrl(readCachedPortals());
            if (!TextUtils.isEmpty(url)) {
                setH5Url2(url);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Fetches the portal list with extras (the trace values of the request), stores it, and shows
     * the default portal's page again.
     */
    public void reload(Bundle extras) {
        WorkService.getPortalList(extras, new SignCallback<PortalListResultBean>() {
            @Override
            public void onSuccess(PortalListResultBean result) {
                if (result == null || result.portals == null) {
                    TaurusLog5.error(TAG, "getPortalList onSuccess, result.portals =" + result);
                    return;
                }
                openStore().edit().putString(CACHE_WORK_URL, JSON.toJSONString(result.portals)).apply();
                final String url = getDefaultPortalUrl(result.portals);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPage(url);
                        }
                    });
                }
            }

            @Override
            public void onError(ApiError error) {
                TaurusLog5.error(TAG, "getPortalList fail, errorCode =" + error.errorCode + "errorMsg =" + error.errorMsg);
            }
        });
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

    private static String getDefaultPortalUrl(List<PortalItem> portals) {
        if (portals == null) {
            return null;
        }
        for (PortalItem portal : portals) {
            if (portal != null && !TextUtils.isEmpty(portal.url)) {
                return portal.url;
            }
        }
        return null;
    }
}
