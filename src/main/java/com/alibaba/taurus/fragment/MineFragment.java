/*
 * Builds the "Me" tab: a business card for the signed-in user, fixed setting rows, config-driven
 * rows and a list of dynamic setting menus. initViews wires every row once per created view, and
 * onResume and setUserVisibleHint refresh the dynamic menus, the notification state and the staff
 * details. Row clicks arrive in onClick and card clicks in onCardItemClick, both routing to pages
 * through Router. A local broadcast receiver marks the about row when an upgrade becomes
 * available. It is registered in initViews and removed in onDestroy.
 */
package com.alibaba.taurus.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.BaseFragment;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.uikit.widget.settingitem.CommonSettingItem;
import com.alibaba.taurus.uikit.widget.settingitem.TipsSettingItem;
import com.alibaba.taurus.user.kit.widget.BusinessCardView;
import com.alibaba.taurus.user.kit.widget.setting.NewMessageSettingItem;

import java.util.List;

import taurus.ApiError;
import taurus.AppUtils2;
import taurus.ClickThrottle;
import taurus.CollectionUtils6;
import taurus.DensityUtil;
import taurus.DetailQuery;
import taurus.NotificationStateUtil;
import taurus.R;
import taurus.Router;
import taurus.SessionManager;
import taurus.SettingContainer;
import taurus.ChatMenu;
import taurus.SettingMenu;
import taurus.SettingUtil;
import taurus.SignCallback;
import taurus.StaffApi;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.TraceFacade;
import taurus.UpgradeService;
import taurus.UriOpener;
import taurus.UserConfigUtil;
import taurus.UserRepository;
import taurus.ViewClickUtil;
import taurus.WeakSettingTarget;

/**
 * 我的页面
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, TipsSettingItem.OnContentClickListener, BusinessCardView.BusinessCardClickListener {

    /**
     * Supplies the dynamic menus that refreshSettingItems turns into rows on each refresh.
     */
    private final SettingContainer settingSource = new SettingContainer();
    private LinearLayout settingGroup;
    private BusinessCardView businessCardView;
    private NewMessageSettingItem newMessageSettingItem;
    /**
     * Kept so a later initViews or onDestroy can unregister the same receiver instance.
     */
    private BroadcastReceiver updateReceiver;
    /**
     * Read from app config in initViews and opened by the feedback row; the row is only shown and
     * clickable when this is non-empty.
     */
    private String helpCenterUrl;
    private String feedbackTitle;
    /**
     * Stays null until the first successful staff query, so card clicks before then do no
     * navigation.
     */
    private Staff staff;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public String getPageName() {
        return "Me";
    }

    /**
     * Must run before the lifecycle refreshes, since they use businessCardView,
     * newMessageSettingItem and settingGroup, which are assigned here.
     */
    private void initViews(View view) {
        businessCardView = (BusinessCardView) view.findViewById(R.id.businessCardView);
        businessCardView.setOnBusinessCardClickListener(this);
        final CommonSettingItem settings_account = (CommonSettingItem) view.findViewById(R.id.account_security);
        final Drawable icon = getResources().getDrawable(R.drawable.svg_icon_lock_line);
        settings_account.setIndicateIcon(icon);
        ViewClickUtil.setThrottledClickListener(settings_account, this);
        CommonSettingItem settings_common = (CommonSettingItem) view.findViewById(R.id.account_common);
        ViewClickUtil.setThrottledClickListener(settings_common, this);

        CommonSettingItem settings_privacy = (CommonSettingItem) view.findViewById(R.id.account_privacy);
        // The privacy row is hidden only when blocking is disabled and phone sharing is off; with
        // neither config set, the defaults (false, true) keep it visible.
        if (UserConfigUtil.getBooleanConfigWithDefault("block_feature_disable", false) && !UserConfigUtil.getBooleanConfigWithDefault("enableShareCellPhone", true)) {
            settings_privacy.setVisibility(View.GONE);
        } else {
            settings_privacy.setVisibility(View.VISIBLE);
        }
        ViewClickUtil.setThrottledClickListener(settings_privacy, this);

        newMessageSettingItem = (NewMessageSettingItem) view.findViewById(R.id.new_message_notification);
        newMessageSettingItem.setOnContentClickListener(this);
        // 分享顶顶
        final CommonSettingItem settingsShare = (CommonSettingItem) view.findViewById(R.id.settings_share);
        ViewClickUtil.setThrottledClickListener(settingsShare, this);

        if (isMineShareEnabled()) {
            settingsShare.setVisibility(View.VISIBLE);
        } else {
            settingsShare.setVisibility(View.GONE);
        }
        final CommonSettingItem aboutItem = (CommonSettingItem) view.findViewById(R.id.about);
        ViewClickUtil.setThrottledClickListener(aboutItem, this);
        aboutItem.setTitle(getString(R.string.about_dingtalk_gov, AppUtils2.getAppName(getContext())));
        final UpgradeService svc = TaurusSdk.getService(UpgradeService.class);
        // A missing UpgradeService counts as no pending upgrade, so the row shows the plain
        // version, e.g. "V" plus a version name of 1.2.0 gives "V1.2.0".
        if (svc != null && svc.hasPendingUpgrade(getContext())) {
            aboutItem.setDesc(TaurusManager.getApplication().getResources().getString(R.string.user_about_has_version));
            aboutItem.setPointVisibility(true);
        } else {
            aboutItem.setDesc("V" + AppUtils2.getVersionName(getContext()));
            aboutItem.setPointVisibility(false);
        }

        // initViews runs again whenever the view is recreated, so the old receiver is dropped
        // first to avoid two receivers updating rows.
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        }
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts can arrive after the fragment is detached; without an activity the
                // captured row is not touched.
                if (getActivity() == null) {
                    return;
                }
                if (intent != null && "update_broadcast".equals(intent.getAction())) {
                    aboutItem.setDesc(TaurusManager.getApplication().getResources().getString(R.string.user_about_has_version));
                    aboutItem.setPointVisibility(true);
                }
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, new IntentFilter("update_broadcast"));

        CommonSettingItem settings_feedback = (CommonSettingItem) view.findViewById(R.id.feedback);
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        helpCenterUrl = configService.getConfig("app_config", "help_center_url", "");
        // With no help center URL there is nothing to open, so the row stays hidden and gets no
        // click listener.
        if (TextUtils.isEmpty(helpCenterUrl)) {
            settings_feedback.setVisibility(View.GONE);
        } else {
            feedbackTitle = TaurusSdk.getService(ConfigService.class).getConfig("app_config", "feedback_title", getString(R.string.user_feedback));
            settings_feedback.setTitle(feedbackTitle);
            settings_feedback.setVisibility(View.VISIBLE);
            ViewClickUtil.setThrottledClickListener(settings_feedback, MineFragment.this);

        }
        refreshNewMessageState();
        settingGroup = (LinearLayout) view.findViewById(R.id.ll_setting_group);
        refreshSettingItems();
    }

    /**
     * Rebuilds the group from scratch on every call, which is why calling it from several
     * lifecycle points does not duplicate rows; before initViews settingGroup is null and nothing
     * happens.
     */
    private void refreshSettingItems() {
        if (settingGroup == null) {
            return;
        }
        settingGroup.removeAllViews();
        List<SettingMenu> list = settingSource.getSettingItems();
        if (CollectionUtils6.isEmpty(list)) {
            return;
        }
        // Rows are added in the order ChatMenu.sort returns, not the source order.
        List<SettingMenu> sortedList = ChatMenu.sort(list);
        for (SettingMenu menu : sortedList) {
            // Menus without a menu object or marked invisible produce no row.
            if (menu == null || menu.getSettingMenuObject() == null) {
                continue;
            }
            if (!menu.isVisible()) {
                continue;
            }
            CommonSettingItem item = new CommonSettingItem(getContext());
            if (!TextUtils.isEmpty(menu.getSettingMenuObject().title)) {
                item.setTitle(menu.getSettingMenuObject().title);
            }

            if (!TextUtils.isEmpty(menu.getSettingMenuObject().actionTitle)) {
                item.setDesc(menu.getSettingMenuObject().actionTitle);
            }

            if (menu.getSettingMenuObject().icon != null) {
                item.setIndicateIcon(menu.getSettingMenuObject().icon);
                // The icon is sized to 24dp converted to pixels for this screen, in both width and
                // height.
                int iconSize = DensityUtil.dp2px(getContext(), 24.0f);
                item.setIndicateIconSize(iconSize, iconSize);
            }

            // The menu handles the row's clicks itself and is given a WeakSettingTarget wrapping
            // the activity and this row.
            item.setOnClickListener(menu);
            menu.setClickListener(new WeakSettingTarget(getActivity(), item));

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            settingGroup.addView(item, params);
        }
    }

    private void refreshNewMessageState() {
        // Reflects the current notification state each time the page resumes or the view is built.
        newMessageSettingItem.setState(NotificationStateUtil.getState((Context) getActivity()));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check skips refreshes when the hint is set before onCreateView has built the
        // views.
        if (isVisibleToUser && businessCardView != null) {
            refreshSettingItems();
            loadStaffInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSettingItems();
        refreshNewMessageState();
        loadStaffInfo();
    }

    /**
     * Dispatches by view id; ids not listed here are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.account_security) {
            Router.getInstance().build("/account/account_security.html").navigation(getActivity());
            TraceFacade.trackClick(getPageName(), "Button-accountsafe");
        } else if (id == R.id.account_common) {
            Router.getInstance().build("/setting/common.html").navigation(getActivity());
            TraceFacade.trackClick(getPageName(), "Button-common");
        } else if (id == R.id.account_privacy) {
            Router.getInstance().build("/contact/privacy_setting.html").navigation(getActivity());
        } else if (id == R.id.new_message_notification) {
            // Unlike the other rows, this one checks ClickThrottle before navigating.
            if (!ClickThrottle.isDoubleClick()) {
                Router.getInstance().build("/setting/new_message_notification.html").navigation(getActivity());
                TraceFacade.trackClick(getPageName(), "Button-notice");
            }
        } else if (id == R.id.about) {
            Router.getInstance().build("/setting/about.html").navigation(getActivity());
            TraceFacade.trackClick(getPageName(), "Button-about");
        } else if (id == R.id.settings_share) {
            Router.getInstance().build("/setting/share_ding_gov.html").navigation(getActivity());
            TraceFacade.trackClick(getPageName(), "Button-sharedinggov");
        } else if (id == R.id.feedback) {
            // helpCenterUrl is only non-empty here because the feedback row gets this listener
            // only when the URL was set.
            TaurusSdk.getService(UriOpener.class).open(getActivity(), Uri.parse(helpCenterUrl));
        }
    }

    @Override
    public void onCardItemClick(String type) {
        switch (type) {
            case "avatar":
                if (staff != null) {
                    Router.getInstance().build("/user/user_avatar.html").withString("staffId", staff.getAccountId()).navigation(getContext());
                }
                break;
            case "profile":
                if (staff != null) {
                    if (UserConfigUtil.getBooleanConfig(UserConfigUtil.changeProfileInfoEnabled)) {
                        Router.getInstance().build("/user/profile_edit.html").withString("staffId", staff.getAccountId()).navigation();
                    } else {
                        Router.getInstance().build("/user/profile.html").withString("staffId", staff.getAccountId()).navigation();
                    }
                }
                // The profile click is traced even when staff has not loaded and no page opens.
                TraceFacade.trackClick(getPageName(), "Button-myinfo");
                break;
            case "qr_code":
                if (staff != null) {
                    Router.getInstance().build("/setting/business_card.html").navigation(getActivity());
                }
                break;
        }
    }

    /**
     * Shows the cached current user at once, then replaces the card's staff data when the
     * asynchronous query returns.
     */
    private void loadStaffInfo() {
        StaffApi staffService = TaurusSdk.getService(StaffApi.class);
        DetailQuery query = new DetailQuery.DetailBuilder().setName(SessionManager.getInstance().getUserId()).setEnabled(false).setPageSize(4096).build();
        businessCardView.setData(TaurusSdk.getService(UserRepository.class).getCurrentUser());
        if (staffService != null) {
            staffService.queryStaffDetail(query, new SignCallback<Staff>() {
                @Override
                public void onSuccess(Staff staff) {
                    setStaffInfo(staff);
                }

                public void setStaffInfo(Staff staff) {
                    // The query can finish after the fragment is detached; the result is then
                    // discarded and neither staff nor the card is updated.
                    if (getActivity() == null) {
                        return;
                    }
                    MineFragment.this.staff = staff;
                    // A null result still clears the stored staff, which disables card navigation,
                    // but leaves the card as it was.
                    if (staff != null) {
                        businessCardView.setStaff(staff);
                    }
                }

                @Override
                public void onError(ApiError failure) {
                    onLoadError(failure);
                }

                public void onLoadError(ApiError failure) {
                }
            });
        }
    }

    /**
     * A non-empty tenant config value wins; otherwise a non-empty local string resource is used;
     * otherwise the share row is shown. Boolean.parseBoolean is true only for "true" in any case,
     * so a value like "yes" hides the row. A missing service or any exception also leaves it
     * enabled.
     */
    private boolean isMineShareEnabled() {
        boolean isEnabled = true;
        try {
            ConfigService service = TaurusSdk.getService(ConfigService.class);
            if (service == null) {
                return true;
            }
            String remoteEnable = service.getConfig("tenant_config", "enableMineShare", "");
            if (TextUtils.isEmpty(remoteEnable)) {
                String value = SettingUtil.getString2(R.string.enable_local_mine_share);
                if (!TextUtils.isEmpty(value)) {
                    isEnabled = Boolean.parseBoolean(value);
                }
            } else {
                isEnabled = Boolean.parseBoolean(remoteEnable);
            }
        } catch (Exception ignore) {
        }

        return isEnabled;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in initViews.
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        }
    }
}
