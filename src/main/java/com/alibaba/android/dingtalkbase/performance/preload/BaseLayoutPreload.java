/*
 * Inflates a page's layouts ahead of time and hands the finished views out later. startPreload
 * asks AsyncLayoutInflater2 to inflate each id from getLayoutIds, and preloadCallback files each
 * view under its layout id. acquireView takes the oldest cached view for an id and reports a hit
 * or a miss to UserTracker. The Fragment and FragmentActivity constructors register the object as
 * a lifecycle observer and create the inflater. onDestroy and release empty the cache, and every
 * access to viewCache synchronizes on the map.
 */
package com.alibaba.android.dingtalkbase.performance.preload;

import android.arch.lifecycle.LifecycleOwner;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import taurus.AsyncLayoutInflater2;
import taurus.CollectionUtils;
import taurus.TraceUtil;
import taurus.UserTracker;

// 用于处理xml的预加载优化
public abstract class BaseLayoutPreload extends BaseLifecycleObserverWrapper {

    /**
     * Each id maps to a list used first-in first-out: views are appended on inflate and taken from
     * index 0.
     */
    protected final Map<Integer, List<View>> viewCache = new HashMap<>();

    /**
     * Once release() sets this, inflations that finish later are dropped instead of cached.
     */
    private final AtomicBoolean released = new AtomicBoolean(false);

    private AsyncLayoutInflater2 preloader;

    public final AsyncLayoutInflater2.InflateCallback preloadCallback = new AsyncLayoutInflater2.InflateCallback() {
        @Override
        public void onInflateFinished(View view, int resid, ViewGroup parent) {
            if (view == null) {
                return;
            }

            if (released.get()) {
                return;
            }

            synchronized (viewCache) {
                List<View> list = viewCache.get(resid);
                if (list == null) {
                    list = new LinkedList<View>();
                    viewCache.put(resid, list);
                }

                list.add(view);
            }

        }
    };

    /**
     * This constructor leaves preloader null, so startPreload only records its trace and returns.
     */
    public BaseLayoutPreload() {

    }

    public BaseLayoutPreload(Fragment fragment) {
        fragment.getLifecycle().addObserver(this);
        // isPreloadEnabled runs during this constructor, so a subclass override sees its own
        // fields still at their default values.
        preloader = new AsyncLayoutInflater2(fragment.getActivity(), isPreloadEnabled());
    }

    public BaseLayoutPreload(FragmentActivity activity) {
        activity.getLifecycle().addObserver(this);
        preloader = new AsyncLayoutInflater2(activity, isPreloadEnabled());
    }

    protected boolean isPreloadEnabled() {
        return false;
    }

    protected abstract List<Integer> getLayoutIds();

    protected abstract String getPageName();

    public void startPreload() {
        TraceUtil.recordTrace("xmlPreload", getPageName(), "start preload....");
        if (preloader == null) {
            return;
        }

        List<Integer> idList = getLayoutIds();
        if (!CollectionUtils.isEmpty(idList)) {
            Iterator<Integer> iterator = idList.iterator();
            while (iterator.hasNext()) {
                Integer id = iterator.next();
                // Null and 0 ids are skipped, so they never reach the inflater.
                if (id == null || id.intValue() == 0) {
                    continue;
                }
                preloader.inflate(id.intValue(), null, preloadCallback);
            }
        } else {
            TraceUtil.recordTrace("xmlPreload", getPageName(), "layout list is empty, maybe first enter");
        }

    }

    // 根据id获取缓存的view对象
    public View acquireView(int resid) {
        View mView = null;
        synchronized (viewCache) {
            List<View> list = viewCache.get(resid);
            if (!CollectionUtils.isEmpty(list)) {
                // Removing the view means each cached view is handed out once; with two views
                // cached for an id, a third call returns null and records a failure.
                mView = list.remove(0);
            }
        }

        if (mView != null) {
            UserTracker.getInstance().commitRateSuccess("xmlPreload", "preload_xml", getPageName());
        } else {
            UserTracker.getInstance().commitRateFail("xmlPreload", "preload_xml", getPageName(), null, null);
        }

        return mView;
    }

    @Override
    public void onDestroy(LifecycleOwner source) {
        synchronized (viewCache) {
            viewCache.clear();
        }

        if (preloader != null) {
            preloader.release();
        }
    }

    /**
     * The flag is set first, so callbacks that arrive during cancel and release are ignored and
     * the cache stays empty after the clear.
     */
    protected void release() {
        released.set(true);

        if (preloader != null) {
            preloader.cancel();
            preloader.release();
        }

        synchronized (viewCache) {
            viewCache.clear();
        }
    }
}
