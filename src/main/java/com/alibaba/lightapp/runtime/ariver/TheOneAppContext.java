/*
 * Provides the Ariver app context for this runtime's activities: a TheOneSplashView, a view spec
 * provider, a cached tab container and page pushing. When a TheOneAppInstance is supplied,
 * pushPage hands pages to it. In that case onDestroy sends an IPC message with the app and node
 * ids and unregisters the app handler in place of the base teardown. createFragmentManager reads
 * the launch-type extra that TheOneActivityHelper writes and returns no fragment manager for an
 * embedded launch. Behind a gray switch, start runs its own main-thread page start.
 */
package com.alibaba.lightapp.runtime.ariver;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.ariver.app.BaseAppContext;
import com.alibaba.ariver.app.activity.DefaultFragmentManager;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.ViewSpecProvider;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.app.ipc.ClientMsgReceiver;
import com.alibaba.ariver.app.ipc.IpcClientUtils;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.ariver.extensions.provider.TheOneViewSpecImpl;
import com.alibaba.lightapp.runtime.ariver.instance.TheOneAppInstance;
import com.alibaba.lightapp.runtime.ariver.view.TheOneSplashView;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;

public class TheOneAppContext extends BaseAppContext {
    private static final String TAG = "AriverInt:TheOneAppContext";
    private SplashView mSplashView;
    private TheOneAppInstance mAppInstance;
    private ViewGroup mTabContainer;
    /**
     * Refreshed from the intent only when both the activity and its intent exist; otherwise it
     * keeps its previous value.
     */
    private String mLaunchType;

    public TheOneAppContext(App app, FragmentActivity activity, TheOneAppInstance appInstance) {
        super(app, activity);
        mSplashView = new TheOneSplashView(app, activity);
        mAppInstance = appInstance;
    }

    public TheOneAppContext(App app, FragmentActivity activity) {
        super(app, activity);
        mSplashView = new TheOneSplashView(app, activity);
    }

    @Override
    public void start(Page page) {
        // With the switch closed, the base start handles the page.
        if (!RuntimeGrayReleaseManager.getInstance().isGrayOpen("gray_5112x_the_one_use_new_error_android")) {
            super.start(page);
            return;
        }
        // Throws before any IPC or page work when called off the main thread.
        if (!ExecutorUtils.isMainThread()) {
            throw new IllegalStateException("pushPage can only invoked in main thread!");
        }
        RVLogger.d(TAG, "startPage with page: " + page);
        // The node id is sent to the server before the tab bar is built and the page is pushed.
        Bundle bundle = new Bundle();
        bundle.putLong("nodeId", getApp().getNodeId());
        IpcClientUtils.sendMsgToServerByApp(getApp(), 3, bundle);
        initTabInfo(page);
        pushPage(page);
    }

    private void initTabInfo(Page page) {
        // The tab bar is built only when the start param is exactly "YES"; a missing value or any
        // other value skips it.
        if (TextUtils.equals("YES", BundleUtils.getString(getApp().getStartParams(), "enableTabBar"))) {
            createTabBar(page);
        }
    }

    @Override
    public SplashView getSplashView() {
        return mSplashView;
    }

    protected ViewGroup getTabBarContainer() {
        // If the view is not found, the field stays null and the lookup is repeated on the next
        // call.
        if (mTabContainer == null) {
            mTabContainer = (ViewGroup) getActivity().findViewById(R.id.tab_container);
        }
        return mTabContainer;
    }

    protected IFragmentManager createFragmentManager() {
        if (getActivity() != null && getActivity().getIntent() != null) {
            mLaunchType = getActivity().getIntent().getStringExtra("TheOneLaunchType");
        }
        // TextUtils.equals handles null, so a launch without the extra gets the default manager
        // bound to fragment_container.
        if (TextUtils.equals(mLaunchType, "embed")) {
            return null;
        }
        return new DefaultFragmentManager(getApp(), R.id.fragment_container, getActivity());
    }

    @Override
    public ViewSpecProvider getViewSpecProvider() {
        return new TheOneViewSpecImpl(getActivity());
    }

    @Override
    public boolean pushPage(Page page) {
        // On the instance path the page always goes to the instance, and the method reports true.
        if (mAppInstance == null) {
            return super.pushPage(page);
        } else {
            mAppInstance.pushPage(page);
            return true;
        }
    }

    @Override
    public void onDestroy() {
        if (mAppInstance == null) {
            super.onDestroy();
        } else {
            // The base onDestroy is not called on this path; teardown is the IPC message plus
            // handler removal.
            Bundle packParams = new Bundle();
            packParams.putString("appId", getApp().getAppId());
            packParams.putLong("nodeId", getApp().getNodeId());
            IpcClientUtils.sendMsgToServerByApp(getApp(), 2, packParams);
            if (getApp() != null) {
                ClientMsgReceiver.getInstance().unRegisterAppHandler(getApp().getStartToken());
            }
        }
    }

    /**
     * Both index-taking overloads throw on any call; only the no-argument forms work in this
     * class.
     */
    protected ViewGroup getTabBarContainer(int index) {
        throw new AbstractMethodError();
    }

    protected IFragmentManager createFragmentManager(int tabIndex) {
        throw new AbstractMethodError();
    }
}
