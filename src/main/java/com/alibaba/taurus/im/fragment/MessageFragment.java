/*
 * Hosts the chat-list tab: it inflates a layout with a header area and a child container, puts a
 * session-list fragment into that container, and wires header-menu logic and burn-permission logic
 * around it. The header is either a default one inflated from a stub or a custom one passed to
 * setCustomHeader, which may be called before or after the view exists. onCreateView builds the
 * HeaderMenuManager, and onActivityCreated then adds the child fragment and builds the
 * BurnHeaderManager from both, so onStart, onHiddenChanged, onStop and onDestroyView rely on those
 * steps having run. Group-creation permission is rechecked on creation and each time the tab is
 * shown again while resumed.
 */
package com.alibaba.taurus.im.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkim.base.fragments.SessionFragment;
import com.alibaba.android.dingtalkim.session.ModularSessionFragmentImpl;
import com.alibaba.dinggov.ui.BaseFragment;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.taurus.user.interfaze.model.UserPermissionType;

import taurus.AppResources9;
import taurus.BurnHeaderManager;
import taurus.DefaultEventHandler;
import taurus.FallbackEventHandler;
import taurus.HeaderMenuManager;
import taurus.SessionEfficientModeUtils;
import taurus.SignCallback;
import taurus.SmartGroupConfig;
import taurus.TaurusSdk;
import taurus.UserSettings;

/**
 * 消息Tab
 */
public class MessageFragment extends BaseFragment {

    private LinearLayout rootContainer;

    /* 默认的SessionFragment header view*/
    private HeaderWidget defaultHeader;
    /* 定制化的SessionFragment header view*/
    private HeaderWidget customHeader;
    /**
     * Either reused from the child fragment manager after a restore or newly created; it is set in
     * onActivityCreated before chatListController is built from it.
     */
    private SessionFragment sessionFragment;
    private HeaderMenuManager presenter;
    private BurnHeaderManager chatListController;

    private FallbackEventHandler configHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the global context the hosting activity is closed at once.
        if (Doraemon.sContext == null) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources9.LayoutIds.fragment_message, container, false);
        rootContainer = (LinearLayout) view.findViewById(AppResources9.IdResources.message_root_container);

        // A custom header set before the view existed is attached here; otherwise the stub is
        // inflated, so defaultHeader stays null whenever a custom header came first.
        if (this.customHeader == null) {
            inflateDefaultHeader(view);
        } else {
            setCustomHeader(this.customHeader);
        }

        // The menu manager is built anew for each view and bound only to the default header; a
        // custom header gets no binding here.
        this.presenter = new HeaderMenuManager(getContext(), getPageName());
        if (this.defaultHeader != null) {
            this.presenter.bindHeader(this.defaultHeader);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child fragment must be in place first, because BurnHeaderManager receives
        // sessionFragment; presenter already exists from onCreateView.
        addSessionFragment();

        this.chatListController = new BurnHeaderManager(this.sessionFragment, this.presenter);
        updateGroupChatPermission();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.configHelper == null) {
            this.configHelper = new FallbackEventHandler();
        }
        // A new FallbackEventHandler is posted as an event on every configuration change.
        TaurusSdk.postEvent(new FallbackEventHandler());
    }

    private void addSessionFragment() {
        // After a state restore the container may already hold the session fragment; reusing it
        // avoids adding a second one on top.
        Object existing = getChildFragmentManager().findFragmentById(AppResources9.IdResources.id_fragment_message_container);
        if (existing instanceof SessionFragment) {
            this.sessionFragment = (SessionFragment) existing;
            SessionEfficientModeUtils.setSessionFragmentClass(this.sessionFragment);
            return;
        }
        this.sessionFragment = createSessionFragment(); // 创建Fragment
        SessionEfficientModeUtils.setSessionFragmentClass(this.sessionFragment);
        // commitAllowingStateLoss lets the add go through even after state was saved, at the cost
        // of losing the transaction if that saved state is later restored.
        getChildFragmentManager().beginTransaction()
                .add(AppResources9.IdResources.id_fragment_message_container, this.sessionFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.presenter != null) {
            this.presenter.refresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unlike onResume there is no null check, so this relies on onCreateView having set
        // presenter.
        this.presenter.initPresenters();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 如果hidden事件发生在onResume之后
        if (isResumed() && !hidden) {
            TaurusSdk.postEvent(new DefaultEventHandler());
            this.presenter.refresh();
            this.chatListController.refreshBurnPermission();
            updateGroupChatPermission();
        }
    }

    private SessionFragment createSessionFragment() {
        Bundle args = new Bundle();
        // The session list is told, under these keys, to draw its own default header with height 0
        // and to act as the home session list.
        args.putBoolean("need_default_header", true);
        args.putInt("default_header_height", 0);
        args.putBoolean("is_home_session", true);

        SessionFragment fragment = new ModularSessionFragmentImpl();
        fragment.setArguments(args);
        return fragment;
    }

    private void inflateDefaultHeader(View view) {
        ViewStub headerStub = (ViewStub) view.findViewById(AppResources9.IdResources.message_header_stub);
        // inflate replaces the stub with the header view; a ViewStub can be inflated only once, so
        // this runs only on a freshly inflated view.
        this.defaultHeader = (HeaderWidget) headerStub.inflate();
    }

    /**
     * 使用定制的header，替换默认的header
     */
    public void setCustomHeader(HeaderWidget customHeader) {
        if (customHeader != null) {
            HeaderWidget previousHeader = this.customHeader;
            this.customHeader = customHeader;
            // Before the view exists, only the field is set and onCreateView attaches the header
            // later. Once it exists, the default or previous header is swapped out and the custom
            // one becomes the first child.
            if (this.rootContainer != null) {
                this.rootContainer.removeView(this.defaultHeader);
                this.rootContainer.removeView(previousHeader);
                // A view can have only one parent, so the custom header is detached from any other
                // container before it is added at index 0, above the child container.
                if (customHeader.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customHeader.getParent()).removeView(customHeader);
                }
                this.rootContainer.addView(customHeader, 0);
            }
        }
    }

    @Override
    public String getPageName() {
        // Defaults the page name to "Chat_List" when none was set; the same name is passed to
        // HeaderMenuManager.
        if (this.mPageName == null) {
            this.mPageName = "Chat_List";
        }
        return this.mPageName;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.presenter.releaseStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both managers were built for this view and are released with it.
        this.chatListController.release();
        this.presenter.unregister();
    }

    /**
     * refresh session
     */
    public void refreshSession() {
        // Does nothing until onActivityCreated has added the session fragment.
        if (this.sessionFragment != null) {
            this.sessionFragment.refresh();
        }
    }

    private void updateGroupChatPermission() {
        UserSettings userSettings = TaurusSdk.getService(UserSettings.class);
        if (userSettings == null) {
            return;
        }
        // Only when this config flag is true (default false) is the create-group permission
        // checked and the permission list refreshed, with no callback.
        boolean forceAllowCreatGroup = SmartGroupConfig.getBoolean(AppResources9.StringIds.enable_ban_create_group_chat, false);
        if (forceAllowCreatGroup) {
            userSettings.checkPermission(UserPermissionType.PERMISSION_CREATE_GROUP);
            userSettings.refreshPermissions((SignCallback) null);
        }
    }
}
