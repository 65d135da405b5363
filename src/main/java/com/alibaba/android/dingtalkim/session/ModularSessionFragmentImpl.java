/*
 * Session list fragment built on SessionFragmentImplV4, adding broadcast-driven reloads, a
 * conversation filter, avatar refresh and a jump to the next unread conversation. onCreate
 * registers a local receiver for three actions and reads the home-session flag. onDestroy
 * unregisters the receiver and resets the shared session list type to 0. Each matching broadcast
 * reloads the list only while that type is 0, and enables pull-to-refresh only when getPageFlags
 * holds. onResume refreshes user headers and the empty view, and in multi-window mode adds a
 * listener that refreshes the list.
 */
package com.alibaba.android.dingtalkim.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkui.ptr.DtPullToRefreshLayout;
import com.alibaba.dinggov.util.DeviceUtil;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.dingtalkadapter.encrypt.ModularIMInterfaceImpl;
import com.alibaba.taurus.dingtalkadapter.im.conversation.ConversationConfFilter;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.List;

import taurus.AppResources9;
import taurus.ConversationUtils2;
import taurus.ImLog;
import taurus.SessionContract;
import taurus.TaurusSdk;

public class ModularSessionFragmentImpl extends SessionFragmentImplV4 {

    /**
     * Read from the is_home_session argument and false when there are no arguments; it is one of
     * the three conditions in getPageFlags.
     */
    private boolean homeSession;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            if ("intent_action_open_efficient_mode".equals(intent.getAction())
                    || "intent_action_close_efficient_mode".equals(intent.getAction())
                    || "action_category_sort_order_changed".equals(intent.getAction())) {
                ModularIMInterfaceImpl interfaceImpl = (ModularIMInterfaceImpl) IMInterface.getInterfaceImpl();
                // The list reloads only while the shared interface reports session list type 0;
                // other types skip the reload but still update the refresh switch below.
                if (interfaceImpl.getSessionListType() == 0) {
                    reloadList();
                }
                // The lookup can return null if the fragment view has no swipe_list, so the enable
                // call is skipped in that case.
                DtPullToRefreshLayout swipeRefreshLayout = (DtPullToRefreshLayout) mFragmentView.findViewById(AppResources9.IdRes.swipe_list);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(getPageFlags());
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent_action_close_efficient_mode");
        intentFilter.addAction("intent_action_open_efficient_mode");
        intentFilter.addAction("action_category_sort_order_changed");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);

        Bundle bundle = getArguments();
        if (bundle != null) {
            homeSession = bundle.getBoolean("is_home_session", false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The filter wraps the fragment's conversationFilter when one is set and uses a default
        // ConversationConfFilter otherwise.
        if (getConversationView() != null) {
            if (conversationFilter != null) {
                getConversationView().setFilter(new ConversationConfFilter(conversationFilter));
            } else {
                getConversationView().setFilter(new ConversationConfFilter());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        bindHeaders();

        getSessionView().showEmptyView(getConversationView().getConversations().isEmpty());
        try {
            ConfigService configService = TaurusSdk.getService(ConfigService.class);
            // The flag defaults to true when the key is absent, but is false when ConfigService is
            // unavailable.
            boolean checkDebugConfig = configService != null && configService.getBoolean("app_config", "fix_magic_window_conversion_bug", true);

            // Only in multi-window mode with the flag on does each resume add a listener that
            // refreshes the session list when latest messages change.
            if (DeviceUtil.isMultiWindow(getContext()) && checkDebugConfig) {
                // 监听最新消息变化，刷新会话列表
                IMEngine.getIMService(ConversationService.class)
                        .addConversationChangeListener(new ConversationChangeListener() {
                            @Override public void onLatestMessageChanged(List<Conversation> list) {
                                ImLog.logWarn("ModularSessionFragmentImpl", "onLatestMessageChanged:" + list.size());
                                getSessionView().refreshList();
                            }
                        });
            }
        } catch (Exception e) {
            // An exception from the config lookup or the listener registration is logged, and
            // onResume still completes.
            ImLog.logInfo("ModularSessionFragmentImpl", "onResume", e);
        }
    }

    private void bindHeaders() {
        List<DingtalkConversation> list = getConversations();
        if (list != null) {
            for (DingtalkConversation model : list) {
                // Only special conversations are checked, and their peer profile is read from the
                // contact cache alone. The view is updated when that cached avatar media ID
                // differs from the model's first media ID; a model with no media IDs is compared
                // against the empty default.
                if (ConversationUtils2.isSpecialConversation(model.mConversation)) {
                    UserProfileObject userProfile = ContactInterface.getInterfaceImpl().getUserProfileFromCache(model.mConversation.getPeerId());
                    String currentMediaId = "";
                    if (model.mediaIdList != null && !model.mediaIdList.isEmpty()) {
                        currentMediaId = model.mediaIdList.get(0).mediaId;
                    }
                    // A profile missing from the cache is skipped, and the view is not updated.
                    if (userProfile != null && !TextUtils.equals(currentMediaId, userProfile.avatarMediaId)) {
                        getSessionView().showUserProfile(userProfile);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering is wrapped so that any failure still lets the session type reset and
            // super.onDestroy run.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        } catch (Throwable e) {
            //ig
        }
        ((ModularIMInterfaceImpl) IMInterface.getInterfaceImpl()).setSessionListType(0);
        super.onDestroy();
    }

    @Override
    public SessionContract.ConversationView getConversationView() {
        return super.getConversationView();
    }

    @Override
    public void scrollToFirstUnread() {
        // Needs the list to be ready for scrolling and a ListView; otherwise neither the
        // superclass scroll nor this one runs.
        if (!isReadyForScroll() || getListView() == null) {
            return;
        }

        super.scrollToFirstUnread();
        int topOffset = getStickyHeaderHeight();
        ArrayList<DingtalkConversation> list = getConversations();
        int firstNotiUnreadIndex = -1;
        int firstUnreadIndex = -1;
        ListView listView = getListView();
        if (list != null && list.size() > 0) {
            int visibleChildCount = listView.getChildCount();
            // Starts at the child count, so if no child lies below the sticky header, the search
            // begins just after the visible children.
            int firstVisibleIndex = visibleChildCount;
            for (int i = 0; i < visibleChildCount; i++) {
                View c = listView.getChildAt(i);
                if (c.getY() > topOffset) {
                    firstVisibleIndex = i;
                    break;
                }
            }
            // Turns the child index into an adapter position, then into a conversation index by
            // removing header views, and clamps it at 0. Example: child 1, first visible position
            // 5 and 2 headers give 4.
            firstVisibleIndex += listView.getFirstVisiblePosition();
            firstVisibleIndex -= listView.getHeaderViewsCount();
            if (firstVisibleIndex < 0) {
                firstVisibleIndex = 0;
            }

            int size = list.size();
            // Scans with wrap-around from the first visible conversation: with size 10 and a start
            // of 7 it checks 7, 8, 9, 0 and on through 6. It skips read conversations, remembers
            // the first unread one, and stops at the first unread one with notifications enabled.
            for (int i = 0; i < size; ++i) {
                int index = (firstVisibleIndex + i) % size;
                DingtalkConversation model = list.get(index);
                if (model.mConversation == null || model.mConversation.unreadMessageCount() <= 0) {
                    continue;
                }
                if (firstUnreadIndex < 0) {
                    firstUnreadIndex = index;
                }
                if (model.mConversation.isNotificationEnabled()) {
                    firstNotiUnreadIndex = index;
                    break;
                }
            }

            // When every unread conversation has notifications disabled, the first unread one is
            // the target instead.
            if (firstNotiUnreadIndex < 0) {
                firstNotiUnreadIndex = firstUnreadIndex;
            }
        }
        if (firstNotiUnreadIndex >= 0) {
            // Adds the header count back to get the list position, and keeps topOffset so the row
            // lands below the sticky header; with nothing unread it scrolls to position 0.
            listView.smoothScrollToPositionFromTop(listView.getHeaderViewsCount() + firstNotiUnreadIndex, topOffset);
        } else {
            listView.smoothScrollToPositionFromTop(0, topOffset);
        }
    }

    /**
     * 模块化自己添加的页面开关
     */
    private boolean getPageFlags() {
        // Pull-to-refresh is enabled only when the session is visible, this is the home session,
        // and the config model has isSessionListEnabled set.
        return isSessionVisible() && homeSession && IMInterface.getInterfaceImpl().getConfigModel().isSessionListEnabled;
    }
}
