// Stand-in for the mini-app engine's (Ariver) app context: the activity a mini app is shown in and
// the stack of its pages. The engine renders no page here; starting the app pushes its first page,
// the tab bar is only shown, and destroying the context empties the stack.
package com.alibaba.ariver.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.ViewSpecProvider;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.loading.SplashView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseAppContext implements AppContext {
    private final App mApp;
    private final FragmentActivity mActivity;
    private final List<Page> mPages = new CopyOnWriteArrayList<>();

    public BaseAppContext(App app, FragmentActivity activity) {
        mApp = app;
        mActivity = activity;
    }

    public App getApp() {
        return mApp;
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    public void start(Page page) {
        pushPage(page);
    }

    public boolean pushPage(Page page) {
        if (page == null) {
            return false;
        }
        mPages.add(page);
        return true;
    }

    protected void createTabBar(Page page) {
        ViewGroup container = getTabBarContainer();
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }

    public void onDestroy() {
        mPages.clear();
    }

    public abstract SplashView getSplashView();

    public abstract ViewSpecProvider getViewSpecProvider();

    protected abstract ViewGroup getTabBarContainer();

    protected abstract IFragmentManager createFragmentManager();
}
