/*
 * Hosts an H5 web page inside a fragment. onCreateView takes a pre-rendered container from the
 * pool or inflates one, then loadH5Page builds the web view from the "appId" or "url" argument and
 * adds it to that container. setH5Url2 can supply the URL later, and loads it at once if the view
 * was already created without a page. Back presses, resume and pause are each sent to the top H5
 * page as bridge events, and back navigation through web history is done by reflection on the web
 * view. The shared h5View and created fields decide which of these steps run.
 */
package com.alibaba.taurus.web.core;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.dinggov.ui.BaseFragment;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;
import com.mpaas.nebula.adapter.api.MPNebula;

import taurus.ChooseVideoResourceIds;
import taurus.TaurusLog5;
import taurus.TaurusManager;
import taurus.TaurusMpaasLog;
import taurus.ViewPreRenderPool;

public class H5Fragment extends BaseFragment {
    /**
     * Root view returned from onCreateView. loadH5Page casts it to ViewGroup to add the web view,
     * so whatever the pool or the layout supplies must be a ViewGroup.
     */
    private View container;
    /**
     * Null until loadH5Page gets a view. Back handling, resume, pause and setH5Url2 all check it
     * before doing any web work.
     */
    protected View h5View;
    /**
     * Only setVisible writes this in the class shown.
     */
    protected boolean visible = false;
    /**
     * Becomes true at the end of onCreateView, so that setH5Url2 knows a container already exists
     * to load into.
     */
    private boolean created = false;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean onBackPressed() {
        TaurusMpaasLog.logInfo("H5Fragment", h5View + "");
        TaurusMpaasLog.logInfo("H5Fragment", canGoBack() + "");
        // Without a web view the back press goes straight to the base fragment.
        if (h5View != null) {
            // The "backbutton" event goes to whichever page the H5 service reports on top, before
            // history navigation is tried. A bridge failure is logged and does not stop the rest
            // of the back handling.
            H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
            H5Page h5Page = h5Service.getTopH5Page();
            if (h5Page != null) {
                try {
                    h5Page.getBridge().sendDataWarpToWeb("backbutton", new JSONObject(), null);
                } catch (Exception e) {
                    TaurusLog5.error("H5Fragment", "sendDataWarpToWeb backbutton 异常:" + e.getMessage());
                }
            }
            // When the history can go back, the result is whatever goBack returns. A failed
            // reflective call gives false, and the base fragment is then not consulted.
            if (canGoBack()) {
                return goBack();
            }
        }

        return super.onBackPressed();
    }

    public boolean goBack() {
        try {
            // Calls goBack on h5View through a class looked up by name. Any lookup or invoke
            // failure, including a null h5View or a view of another type, is caught and gives
            // false.
            Class<?> webViewExClass = Class.forName("com.alipay.mobile.nebulauc.impl.UCWebView$WebViewEx");
            webViewExClass.getMethod("goBack").invoke(h5View);
            return true;
        } catch (Exception e) {
            TaurusMpaasLog.logError("H5Fragment", "goBack error");
            return false;
        }
    }

    public boolean canGoBack() {
        boolean flag = false;
        try {
            // Same reflective lookup as goBack. An exception or a non-Boolean result gives false.
            Class<?> webViewExClass = Class.forName("com.alipay.mobile.nebulauc.impl.UCWebView$WebViewEx");
            Object ret = webViewExClass.getMethod("canGoBack").invoke(h5View);
            return ret instanceof Boolean ? (boolean) ret : false;
        } catch (Exception e) {

        }

        return flag;
    }

    public void setH5Url2(String url) {
        // Merges the URL into the existing arguments, creating them when absent. An empty or null
        // URL leaves any earlier "url" in place.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (!TextUtils.isEmpty(url)) {
            bundle.putString("url", url);
        }
        setArguments(bundle);
        // Loads here only once onCreateView has run and produced no web view. Before creation,
        // onCreateView reads the arguments itself.
        if (h5View == null && created) {
            loadH5Page(bundle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A pooled view is given ViewPager layout params here. An inflated view uses attachToRoot
        // false. Either is attached by the framework.
        this.container = ViewPreRenderPool.getInstance().obtain("WorkFragment");
        // A null from the pool means no pre-rendered view is available for the "WorkFragment" key,
        // so the layout is inflated instead.
        if (this.container == null) {
            this.container = inflater.inflate(ChooseVideoResourceIds.layout.web_h5_fragment, container, false);
        } else {
            TaurusMpaasLog.logInfo("H5Fragment", "use the pre loaded view!");
            ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
            this.container.setLayoutParams(lp);
        }
        // With no arguments nothing is loaded, and the container stays empty until setH5Url2
        // supplies a URL.
        Bundle bundle = getArguments();
        if (bundle != null) {
            loadH5Page(bundle);
        } else {
            TaurusMpaasLog.logError("H5Fragment", "You should call setH5AppId(String appId)" +
                    " or setH5Url(String url) first!");
        }
        created = true;
        return this.container;
    }

    private void loadH5Page(Bundle bundle) {
        Bundle params = new Bundle();
        // An appId takes priority: when both are set, only "appId" goes into the params.
        if (!TextUtils.isEmpty(bundle.getString("appId"))) {
            params.putString("appId", bundle.getString("appId"));
        } else if (!TextUtils.isEmpty(bundle.getString("url"))) {
            params.putString("url", getArguments().getString("url"));
        } else {
            // When neither is set, debug builds throw. Other builds log and continue to request a
            // view with empty params.
            if (TaurusManager.isDebug()) {
                throw new IllegalArgumentException("AppId or Url must not be null at the same time!");
            } else {
                TaurusMpaasLog.logError("H5Fragment", "AppId or Url must not be null at the same time!");
            }
        }

        // Any Throwable from creating, sizing or attaching the web view is only logged, so the
        // container may end up without a web view.
        try {
            h5View = MPNebula.getH5View(getActivity(), params);
            // The web view fills the container in both directions.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            h5View.setLayoutParams(layoutParams);
            ((ViewGroup) container).addView(h5View);
        } catch (Throwable e) {
            TaurusMpaasLog.logThrowable("H5Fragment", "onCreateView:", e);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible forces a redraw of the container. Becoming hidden does nothing extra.
        if (isVisibleToUser) {
            if (container != null) {
                container.invalidate();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends "resume" to the top H5 page on every resume once a web view exists. A bridge
        // failure is logged.
        if (h5View != null) {
            H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
            H5Page h5Page = h5Service.getTopH5Page();
            if (h5Page != null) {
                try {
                    h5Page.getBridge().sendDataWarpToWeb("resume", new JSONObject(), null);
                } catch (Exception e) {
                    TaurusLog5.error("H5Fragment", "sendDataWarpToWeb resume 异常:" + e.getMessage());
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume, sending "pause" instead.
        if (h5View != null) {
            H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
            H5Page h5Page = h5Service.getTopH5Page();
            if (h5Page != null) {
                try {
                    h5Page.getBridge().sendDataWarpToWeb("pause", new JSONObject(), null);
                } catch (Exception e) {
                    TaurusLog5.error("H5Fragment", "sendDataWarpToWeb pause 异常:" + e.getMessage());
                }
            }
        }
    }
}
