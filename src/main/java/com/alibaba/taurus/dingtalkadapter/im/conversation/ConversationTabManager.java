/*
 * Builds the conversation-list tab bar and keeps the session list's filter mode in step with the
 * selected tab. createTabView inflates the tabs, wires their clicks, registers this object as a
 * lifecycle observer and registers a local broadcast receiver that shows or hides the
 * efficient-mode manage entry. Each click maps the tab's text to a mode number and passes it to
 * setSessionListCustomMode. On start the sent and focus modes are applied again, and on destroy
 * the observer and receiver are removed, so createTabView must run before those lifecycle events
 * can do anything.
 */
package com.alibaba.taurus.dingtalkadapter.im.conversation;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.fragments.SessionFragment;
import com.alibaba.dinggov.ui.widget.TaurusTextView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.dingtalkadapter.encrypt.ModularIMInterfaceImpl;

import taurus.FeatureFlags;
import taurus.R;
import taurus.TaurusSdk;
import taurus.UserSettings;

/**
 * The mode numbers used here are 0 for all, 1 for unread, 2 for sent and 3 for focus.
 */
public class ConversationTabManager implements LifecycleObserver {
    private final Activity activity;
    private final SessionFragment sessionFragment;
    private TaurusTextView selectedTab;
    private View manageLayout;
    private View manageOverlay;

    /**
     * The fragment must be a SessionFragment or the cast throws ClassCastException, and the
     * activity is read once here, so the fragment should be attached when this is built.
     */
    public ConversationTabManager(Fragment fragment) {
        this.activity = fragment.getActivity();
        this.sessionFragment = (SessionFragment) fragment;
    }

    /**
     * Without this observer registration neither refreshSentConversations nor removeObserver is
     * ever called.
     */
    public View createTabView() {
        // check lifecycle
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(this);
        }

        // inflate layout
        LayoutInflater inflater = LayoutInflater.from(activity);
        View tabLayout = inflater.inflate(R.layout.home_conversation_filter_tab_layout, null);
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            // A missing key counts as "true", and any value other than "true" (ignoring case)
            // hides the focus tab. With no ConfigService the focus tab keeps its visibility from
            // the layout.
            boolean enableSpecialFocus = Boolean.parseBoolean(configService.readString("app_config", "special_focus", "true"));
            if (!enableSpecialFocus) {
                tabLayout.findViewById(R.id.conv_tab_item_focus).setVisibility(View.GONE);
            } else {
                tabLayout.findViewById(R.id.conv_tab_item_focus).setVisibility(View.VISIBLE);
            }
        }
        final LinearLayout tabContainer = (LinearLayout) tabLayout.findViewById(R.id.conv_tab_item_container);
        final int count = tabContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            final TaurusTextView tab = (TaurusTextView) tabContainer.getChildAt(i);
            // Only the first child starts selected, which also sets selectedTab to it.
            setTabSelected(tab, 0 == i);
            tab.setTag(i);
            tab.setOnClickListener((view) -> {
                // The position tag is used only to skip the clicked tab when clearing the others;
                // the mode itself comes from the tab's text.
                final int index = ((Integer) view.getTag()).intValue();

                setTabSelected(tab, true);

                boolean isEfficientMode = false;
                UserSettings userSettings = TaurusSdk.getService(UserSettings.class);
                if (userSettings != null) {
                    isEfficientMode = userSettings.isEfficientModeOpen();
                }
                // The last argument is true only when the clicked tab is the all tab and efficient
                // mode is open; any other tab, or no UserSettings service, passes false.
                if (sessionFragment != null) {
                    // switch the session list to the mode of the clicked tab
                    ((ModularIMInterfaceImpl) IMInterface.getInterfaceImpl()).setSessionListCustomMode(sessionFragment, getTabIndex(tab.getText().toString()),
                            TextUtils.equals(activity.getString(R.string.conv_tab_item_all), tab.getText()) && isEfficientMode);
                }

                // The clicked tab is selected before the others are cleared, and it is skipped
                // here, so exactly one tab stays selected.
                for (int j = 0; j < count; j++) {
                    if (j != index) {
                        setTabSelected((TaurusTextView) tabContainer.getChildAt(j), false);
                    }
                }
            });
        }

        // 初始化精简模式管理按钮
        initEfficientModeViews(tabLayout);

        return tabLayout;
    }

    /**
     * Compares against localized strings, so the result follows the current resource texts; text
     * that matches none of them falls back to mode 0, the same as the all tab.
     */
    private int getTabIndex(String tabText) {
        if (TextUtils.equals(activity.getString(R.string.conv_tab_item_sent), tabText)) {
            return 2;
        } else if (TextUtils.equals(activity.getString(R.string.conv_tab_item_all), tabText)) {
            return 0;
        } else if (TextUtils.equals(activity.getString(R.string.conv_tab_item_unread), tabText)) {
            return 1;
        } else if (TextUtils.equals(activity.getString(R.string.conv_tab_item_focus), tabText)) {
            return 3;
        }
        return 0;
    }

    /**
     * The receiver is registered before the manage views are looked up, which is why it
     * null-checks them.
     */
    private void initEfficientModeViews(View tabLayout) {
        // 监听开关状态
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent_action_open_efficient_mode");
        intentFilter.addAction("intent_action_close_efficient_mode");
        LocalBroadcastManager.getInstance(activity).registerReceiver(efficientModeReceiver, intentFilter);
        // 管理入口
        manageLayout = tabLayout.findViewById(R.id.rl_conv_tab_manage);
        View manageContainer = tabLayout.findViewById(R.id.ll_conv_tab_manage_container);
        UserSettings userSettings = TaurusSdk.getService(UserSettings.class);
        // Without a UserSettings service the manage entry and its overlay start hidden.
        boolean isEfficientMode = userSettings != null && userSettings.isEfficientModeOpen();
        manageLayout.setVisibility(isEfficientMode ? View.VISIBLE : View.GONE);
        manageOverlay = tabLayout.findViewById(R.id.iv_conv_tab_manage_overlay);
        manageOverlay.setVisibility(isEfficientMode ? View.VISIBLE : View.GONE);
        manageContainer.setOnClickListener(v -> {
            openCategoryManager(v);
        });
    }

    private void openCategoryManager(View view) {
        if (activity == null) {
            return;
        }

        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.dingtalk.com/category_manager.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("key_enable_add_custom_category", FeatureFlags.isCustomCategoryEnabled());
                intent.putExtra("key_enable_set_conv_fold_time", FeatureFlags.isCustomCategoryEnabled());
                intent.putExtra("intent_key_default_smart_hour", 12.0F);
                return intent;
            }
        });
    }

    /**
     * Clearing a tab does not reset selectedTab; it keeps pointing at the last tab that was
     * selected.
     */
    private void setTabSelected(TaurusTextView tab, boolean isSelected) {
        tab.setSelected(isSelected);
        tab.setBackgroundResource(isSelected ? R.drawable.conv_tab_item_selected_bg : R.drawable.conv_tab_item_unselect_bg);
        tab.setTextColor(isSelected ? activity.getResources().getColor(R.color.taurusColorBlue) :
                activity.getResources().getColor(R.color.taurusColorDarkTrans40));
        tab.setTextStyle(isSelected ? 1 : 0);
        if (isSelected) {
            selectedTab = tab;
        }
    }

    /**
     * Runs on each start of the activity and sends the mode again (2 for sent, 3 for focus, last
     * argument false) so those lists are rebuilt. Before createTabView runs, selectedTab is null
     * and nothing happens.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void refreshSentConversations() {
        if (selectedTab != null && TextUtils.equals(activity.getString(R.string.conv_tab_item_sent), selectedTab.getText())) {
            if (sessionFragment != null) {
                ((ModularIMInterfaceImpl) IMInterface.getInterfaceImpl()).setSessionListCustomMode(sessionFragment, 2, false);
            }
        }

        if (selectedTab != null && TextUtils.equals(activity.getString(R.string.conv_tab_item_focus), selectedTab.getText())) {
            if (sessionFragment != null) {
                ((ModularIMInterfaceImpl) IMInterface.getInterfaceImpl()).setSessionListCustomMode(sessionFragment, 3, false);
            }
        }
    }

    /**
     * The cast assumes the activity is a LifecycleOwner, which holds here because this observer
     * was added only for one. Any Throwable from unregistering the receiver is ignored.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void removeObserver() {
        ((LifecycleOwner) activity).getLifecycle().removeObserver(this);
        try {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(efficientModeReceiver);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Created with the object, so it exists before createTabView registers it. The open action
     * shows the manage entry and overlay, the close action hides them, and any other action leaves
     * them unchanged.
     */
    private final BroadcastReceiver efficientModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if ("intent_action_open_efficient_mode".equals(intent.getAction())) {
                if (manageLayout != null) {
                    manageLayout.setVisibility(View.VISIBLE);
                }
                if (manageOverlay != null) {
                    manageOverlay.setVisibility(View.VISIBLE);
                }
            }
            if ("intent_action_close_efficient_mode".equals(intent.getAction())) {
                if (manageLayout != null) {
                    manageLayout.setVisibility(View.GONE);
                }
                if (manageOverlay != null) {
                    manageOverlay.setVisibility(View.GONE);
                }
            }
        }
    };
}
