package com.alibaba.android.dingtalk.ads.base;

import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import taurus.ServiceImpl;
import taurus.ServiceLocator;

/**
 * Plain stand-in for the ads module (the ad service is not here): it keeps the badge view that
 * each ad position (an AdsErrorCodes code) shows in, and hides or shows that view on request. No
 * ad content is fetched, so a registered view keeps what it shows.
 */
public class AdsInterface extends ServiceImpl {

    private final Map<String, WeakReference<AdsView>> views = new HashMap<>();

    public static AdsInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(AdsInterface.class);
    }

    public AdsInterface() {
    }

    public AdsInterface(boolean hasImpl) {
        super(hasImpl);
    }

    /** Makes view the one the ad position code shows in; a later view replaces it. */
    public synchronized void register(String code, AdsView view) {
        if (code != null && view != null) {
            views.put(code, new WeakReference<>(view));
        }
    }

    /** Hides (or shows again) the view registered for the ad position code, if it is still there. */
    public synchronized void setWidgetHiden(String code, boolean hidden) {
        WeakReference<AdsView> ref = code == null ? null : views.get(code);
        AdsView view = ref == null ? null : ref.get();
        if (view != null) {
            view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }
}
