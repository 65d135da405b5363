/*
 * Runs the conversation list page: it builds the list, the pull-down header, the sticky headers
 * and a settings footer, and creates a presenter that drives the page through presenterCallback.
 * The callback forwards the presenter's add, remove, refresh, fold and loading events to the
 * adapter and views. Configured slots and condition functions let plugins supply headers, a
 * watermark, the empty view and the long-press menu. Those condition functions read
 * currentConversation, which showConversationMenu sets just before the menu is built. A tapped row
 * is routed by display type and conversation tag to a category page, a dialog or a navigator
 * route, and its unread markers are then cleared. Setup order matters: onCreate makes
 * headerManager, onCreateView finds the views, and onActivityCreated needs both before it binds
 * headers, fills the adapter and calls refreshPullState.
 */
package com.alibaba.android.dingtalkim.session;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.dingtalk.livebase.LiveInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDUpgradeDialog;
import com.alibaba.android.dingtalkbase.widgets.views.MotionTrackListView;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.base.IMBaseConsts;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.fragments.SessionFragment;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.chat.notify.util.SessionNotifyEnum;
import com.alibaba.android.dingtalkim.chat.preload.SessionLayoutPreloadManager;
import com.alibaba.android.dingtalkim.session.load.notify.Event;
import com.alibaba.android.dingtalkim.ut.ChatActivityStatObject;
import com.alibaba.android.dingtalkim.views.BlueGuidePopUpWindow;
import com.alibaba.android.dingtalkui.ptr.DtPull2RefreshHeaderWithSanduo;
import com.alibaba.android.dingtalkui.ptr.DtPullToRefreshLayout;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.dingtalk.dingtalkframework.api.condition.ConditionFunction;
import com.alibaba.dingtalk.dingtalkframework.api.condition.ConditionFunctionNotFoundException;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.projection.FocusInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.utils.UrlUtil;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.CategoryService;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.DeviceStatusService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.category.CategoryObject;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.UserTracker;
import taurus.ActivityUtils;
import taurus.AppContext2;
import taurus.BaseMenuItem;
import taurus.BasePresenter2;
import taurus.BaseSessionHeaderPlugin;
import taurus.SessionHeaderHolder;
import taurus.SessionHeaderItem;
import taurus.SessionHeaderManager;
import taurus.SessionHost;
import taurus.CategoryMover;
import taurus.MenuContext2;
import taurus.ChatMessageUtils;
import taurus.ChatPreloader;
import taurus.CloudSettingStore;
import taurus.ResourceUtils;
import taurus.ConditionEvaluator;
import taurus.SlotResolver;
import taurus.ConfigManager2;
import taurus.ConversationAggregation;
import taurus.ConversationConverter;
import taurus.ConversationFilter;
import taurus.ConversationFolding;
import taurus.ConversationHelper;
import taurus.ConversationListHeaderManager;
import taurus.ConversationNameCache;
import taurus.ConversationScrollHelper;
import taurus.ConversationSettingsNavigator;
import taurus.ConversationUtils;
import taurus.ConversationUtils2;
import taurus.DebugLogger;
import taurus.Dimens;
import taurus.DingSender;
import taurus.DocumentLauncher;
import taurus.EfficientMenuSwitch;
import taurus.FeatureGate;
import taurus.FeatureSwitch;
import taurus.FocusModeTracker;
import taurus.FoldStateListener;
import taurus.HeaderBinder;
import taurus.HeaderHolderHelper;
import taurus.IconFontDrawable;
import taurus.LifecycleListener;
import taurus.ListScrollCallback;
import taurus.ListScrollTracker;
import taurus.ListViewHelper;
import taurus.LogUtils;
import taurus.LongClickMenuListSlot;
import taurus.MainThreadHandler;
import taurus.MemberMessagesCid;
import taurus.MessageEvents;
import taurus.NotifyTypeResolver;
import taurus.OrgContext;
import taurus.PreferenceStore;
import taurus.PreloadManagerProvider;
import taurus.PtrHandlerDelegate;
import taurus.PullRefreshHandler;
import taurus.R;
import taurus.RawConfig;
import taurus.RawConfigAware;
import taurus.RecentConversationTracker;
import taurus.RecruitConversationUtils;
import taurus.PullRefreshView;
import taurus.PtrIndicator;
import taurus.SecretaryRefreshHeader;
import taurus.SessionAdapterHolder;
import taurus.SessionCleaner;
import taurus.SessionContract;
import taurus.SessionEfficientManager;
import taurus.SessionEfficientModeUtils;
import taurus.SessionGuideManager;
import taurus.SessionHeaderHost;
import taurus.SessionItemActionListener;
import taurus.SessionLayoutView;
import taurus.SessionListEmptyPlugin;
import taurus.SessionLoadNotifier;
import taurus.SortableAction;
import taurus.SessionResManager;
import taurus.SessionScrollRegistry;
import taurus.TaurusApp;
import taurus.TimeFormatter;
import taurus.TrackerUtils;
import taurus.ViewAttacher;
import taurus.ViewContainer;
import taurus.ViewLoadListener;

/**
 * The page key in this annotation is the same key rawConfig is loaded with at construction, so
 * every slot getter below resolves against this page's configuration unless setRawConfig replaces
 * it.
 */
@RegisterContainer("chat_sessionHome_page")
public class SessionFragmentImplV4 extends SessionFragment implements SessionItemActionListener, PreloadManagerProvider, ConditionEvaluator, RawConfigAware {
    /**
     * Used only as the tag of the warning that showMenuDialog logs when the menu dialog fails to
     * show.
     */
    private static final String TAG = SessionFragmentImplV4.class.getSimpleName();
    /**
     * Null until the presenter calls presenterCallback.setPresenter, because createPresenter keeps
     * no reference to what it builds; most methods skip their work while it is still null.
     */
    private SessionContract.ConversationView presenter;
    /**
     * Read from the arguments in onCreate; it stays null outside a category page, which makes
     * getCategoryId return -1 and getPageArgs return an empty map.
     */
    private CategoryObject category;
    private ListViewHelper.Binder listHelper;
    /**
     * Holds the last fold delay that onFoldDelayChanged received, and starts at 0. It is passed to
     * the category settings screens and formatted by getFoldLabel for the tip dialog.
     */
    private float pullDistance;
    /**
     * Decided at the end of onCreate, before onCreateView reads it. Together with isHomeSession it
     * turns on the sticky list header helper; when it is false, initViews wraps the refresh header
     * in a PtrHandlerDelegate.
     */
    private boolean isNewStyle;
    private Conversation currentConversation;
    /**
     * True only when the first visible row is index 0 and its top offset is 0 or -1; the scroll
     * tracker callbacks created in onCreate recompute it.
     */
    private boolean isAtTop;
    private FrameLayout projectionContainer;
    private ListScrollCallback listScrollCallback;
    private ConversationScrollHelper scrollHelper;
    /**
     * Created in onCreate. onResume, setUserVisibleHint and onDestroy call it without a null
     * check, so they rely on onCreate having run first.
     */
    private SessionHeaderManager headerManager;
    private ListScrollTracker scrollDetector;
    private PullRefreshView refreshHeader;
    private DtPullToRefreshLayout refreshLayout;
    private DtPullToRefreshLayout.HeaderTextContent headerTextContent;
    /**
     * When non-null, each listener in this list runs once, on the first global layout that happens
     * while the activity is alive; null entries are skipped.
     */
    private List<ViewTreeObserver.OnGlobalLayoutListener> globalLayoutListeners;
    private FoldStateListener foldStateListener;
    private HeaderBinder headerBinder;
    /**
     * Built in onActivityCreated from the headers slot. Plugins that are already SessionHeaderItem
     * are kept as they are, and any other ViewContainer is wrapped in a BaseSessionHeaderPlugin.
     */
    private List<SessionHeaderItem> headerComponents;
    private ViewLoadListener emptyViewCallback;
    private AbsListView.OnScrollListener extraScrollListener;
    /**
     * Created and started in onCreate only when layout preloading is enabled. Otherwise it stays
     * null and is handed on as null to the header managers and to getPreloadManager callers.
     */
    public SessionLayoutPreloadManager preloadManager;
    /**
     * Created in onActivityCreated. Presenter callbacks that arrive before then are dropped by
     * their null checks rather than queued.
     */
    private SessionAdapterHolder adapter;
    private MotionTrackListView sessionListView;
    private View emptyView;
    private ProgressBar loadingIndicator;
    private View watermarkView;
    private ConversationListHeaderManager stickListHelper;
    private FrameLayout footerContainer;
    private MessageEvents.MessageEventListener listStateCallback;
    /**
     * Taken from the "p_conversation" argument and passed to the presenter. It may be null when
     * the page is not a child list.
     */
    private Conversation parentConversation;
    /**
     * Read from the "is_home_session" argument. It sets bit 1 of the page flags and gates the fold
     * pull, the intelligent-secretary header, the sticky header helper and the adapter's home
     * mode.
     */
    private boolean isHomeSession;
    private AnimationSet removeAnimation;
    private BlueGuidePopUpWindow guidePopup;
    /**
     * Field initialisers run in textual order, so this config is in place before presenterCallback
     * below resolves its empty-view slot. A later setRawConfig affects only slots resolved after
     * that call.
     */
    private RawConfig rawConfig = ConfigManager2.getInstance() == null ? null : ConfigManager2.getInstance().getConfig("chat_sessionHome_page");
    /**
     * Never reassigned in this class, so isNewStyle depends only on DingSender.isEnabled().
     */
    private boolean isSmartEnabled = true;
    /**
     * Set by the presenter through setSelectionPinned; setListStateCallback replays it to a
     * listener that registers later.
     */
    private boolean isSelectionPinned = false;
    /**
     * -1 means the stored value has not been read yet. After the first hidden conversation it
     * becomes 1 and is persisted, so the guide popup setup runs only once per stored preference.
     */
    private int firstHideState = -1;
    /**
     * onConversationHidden appends every conversation the user hides here, including repeats.
     */
    private List<DingtalkConversation> removedConversations = new ArrayList<>();
    /**
     * Filled in onActivityCreated from SessionGuideManager, only on pages that are neither
     * category nor secret; refreshPullState passes it to the refresh layout.
     */
    private boolean horizontalMoveDisabled = false;
    private ContactInterface contactInterface = ContactInterface.getInterfaceImpl();
    /**
     * Registered once in onCreate on the local broadcast manager and unregistered in onDestroy.
     * Both calls swallow any Throwable.
     */
    private BroadcastReceiver searchHintReceiver = null;
    /**
     * Set by the first global layout seen while the activity is alive. It stops the layout
     * listener from running its listeners again and gates isReadyForScroll.
     */
    private boolean layoutDone = false;

    /**
     * Dismisses the loading dialog when the host is an IMBaseActivity and shows the no-network
     * toast, but only while the activity is alive. The burn-chat callback and onDestroy both
     * remove it from the main handler.
     */
    private Runnable noNetworkRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ActivityUtils.isAlive(getActivity())) {
                return;
            }
            if (getActivity() instanceof IMBaseActivity) {
                ((IMBaseActivity) getActivity()).dismissLoadingDialog();
            }
            ActivityUtils.showToast(R.string.dt_im_no_network_exp);
        }
    };

    /**
     * Registered in onCreate only when the burn-chat feature switch is on. onDestroy removes it
     * unconditionally, which is harmless when it was never added.
     */
    private ConversationChangeListener conversationChangeListener = new ConversationChangeListener() {
        @Override
        public void onBurnChatRemoved(Conversation conversation, boolean isCurrentConversationBurnRemoved, boolean isBurnChatKickoff) {
            if (conversation == null) {
                return;
            }

            // Only burn chats are handled: the notification is cancelled, a positive unread count
            // is reset and the local messages are cleared, whether or not the conversation is the
            // one currently open.
            if (ConversationFilter.isBurnChat(conversation)) {
                MainModuleInterface.getInterfaceImpl().cancelConversationNotification(conversation.conversationId());
                if (conversation.unreadMessageCount() > 0) {
                    conversation.resetUnreadCount();
                }

                ChatMessageUtils.clearConversation(conversation);

                // The toast and dialog dismissal apply only when the removed burn chat is the
                // current one. The pending no-network runnable is cancelled first, so that toast
                // cannot follow this one.
                if (isCurrentConversationBurnRemoved) {
                    MainThreadHandler.get().removeCallbacks(noNetworkRunnable);
                    if (!ActivityUtils.isAlive(getActivity())) {
                        return;
                    }
                    if (getActivity() instanceof IMBaseActivity) {
                        ((IMBaseActivity) getActivity()).dismissLoadingDialog();
                    }
                    ActivityUtils.showToast(R.string.dt_im_conversation_deleted);
                }
            }
        }
    };

    /**
     * This is the view side the presenter drives. Every method guards its target, because the
     * presenter can call before onActivityCreated builds the adapter and views, or after the
     * activity has gone.
     */
    private SessionContract.ConversationPresenter presenterCallback = new SessionContract.ConversationPresenter() {
        // Resolved once, while the fragment's fields are being initialised, so it reflects the
        // rawConfig present at construction and not a later setRawConfig.
        private SessionListEmptyPlugin emptyViewPlugin = SessionFragmentImplV4.this.getEmptyViewSlot();

        @Override
        public void setPresenter(BasePresenter2 basePresenter) {
            // This is the only path that sets the presenter field; the cast requires the presenter
            // to be a SessionContract.ConversationView.
            bindPresenter((SessionContract.ConversationView) basePresenter);
        }

        @Override
        public void showUserProfile(UserProfileObject userProfile) {
            if (adapter != null && userProfile != null) {
                adapter.updateUserProfile(userProfile);
            }
        }

        @Override
        public void onConversationStateChanged(String conversationId, boolean state) {
            if (adapter != null) {
                adapter.updateConversationState(conversationId, state);
            }
        }

        @Override
        public void onConversationUpdated(DingtalkConversation conversation) {
            if (adapter != null) {
                adapter.updateConversation(conversation);
            }
        }

        @Override
        public void onConversationRefreshed(DingtalkConversation conversation) {
            if (adapter != null && conversation != null) {
                adapter.refreshConversation(conversation);
            }
        }

        @Override
        public void onConversationRemoved(String conversationId) {
            if (adapter != null) {
                adapter.removeConversationById(conversationId);
            }
        }

        @Override
        public void refreshList() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onConversationChanged(DingtalkConversation conversation, int changeType) {
            // The numeric change type is mapped to adapter calls in dispatchConversationChange;
            // unknown types and null conversations do nothing.
            SessionFragmentImplV4.this.dispatchConversationChange(conversation, changeType);
        }

        @Override
        public void setUnreadCount(int count) {
            // Pushes the unread total to the main tab badge, passing 0 and the same count twice.
            MainModuleInterface.getInterfaceImpl()
                    .updateTabNotification(SessionFragmentImplV4.this.getActivity(), 0, count, count);
        }

        @Override
        public void updateScrollHelper(boolean enabled, boolean force) {
            if (scrollHelper != null) {
                scrollHelper.refresh(enabled, force);
            }
        }

        // Stores the flag, sends it as the event data to the list-state listener if one is set,
        // and when pinned jumps the list to the first row after the header views.
        @Override
        public void setSelectionPinned(boolean pinned) {
            isSelectionPinned = pinned;
            if (listStateCallback != null) {
                MessageEvents.MessageEvent messageEvent = new MessageEvents.MessageEvent();
                messageEvent.data = pinned;
                listStateCallback.onMessage(messageEvent);
            }
            if (isSelectionPinned && sessionListView != null) {
                sessionListView.setSelectionAfterHeaderView();
            }
        }

        // Only on plain pages (neither secret nor category) it re-reads the stored efficient-mode
        // setting into the efficientMode field; the return value itself is dropped.
        @Override
        public void onConversationCountChanged(int count) {
            if (!isSecretMode && !isCategoryMode) {
                SessionFragmentImplV4.this.isEfficientMode();
            }
        }

        @Override
        public void setFooterVisible(boolean visible) {
            if (footerContainer != null) {
                footerContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        // A configured empty-view plugin gets the first chance and ends the call when it reports
        // the state as handled. Otherwise only secret and category pages ever show an empty view;
        // on other pages a true argument does nothing and only hiding is applied.
        @Override
        public void showEmptyView(boolean show) {
            SessionListEmptyPlugin plugin = emptyViewPlugin;
            if (plugin != null && plugin.handleEmptyState(show, SessionFragmentImplV4.this.getPageFlags(), sessionListView)) {
                return;
            }
            if (show && (isSecretMode || isCategoryMode)) {
                // A ViewStub can be inflated only once, so the inflated view is cached in
                // emptyView. The layout must therefore be chosen through setEmptyView before the
                // first time the empty state is shown; onInit runs only on that first inflation.
                if (emptyView == null) {
                    ViewStub stub = (ViewStub) mFragmentView.findViewById(R.id.list_empty_view);
                    stub.setLayoutResource(emptyLayoutRes);
                    emptyView = stub.inflate();
                    sessionListView.setEmptyView(emptyView);
                    if (emptyViewCallback != null) {
                        emptyViewCallback.onInit(emptyView);
                    }
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (emptyViewCallback != null) {
                    emptyViewCallback.onLoadFinish();
                }
            } else if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }

        @Override
        public long getCategoryId() {
            return SessionFragmentImplV4.this.getCategoryId();
        }

        @Override
        public void onDataUpdated() {
            // Each registered lifecycle listener gets onUpdate, in list order.
            for (LifecycleListener listener : lifecycleListeners) {
                listener.onUpdate();
            }
        }

        // Sets the completion text and then finishes the pull. For example, count 0 and delay 0
        // gives the "fold immediately" text; count 0 and delay 2.5 uses getFoldLabel(2.5); count 3
        // gives the closed-conversation text containing "3". The fold listener is told even when
        // there is no refresh layout.
        @Override
        public void onFoldComplete(int count, float delay) {
            if (refreshLayout != null) {
                if (headerTextContent != null) {
                    if (count <= 0) {
                        if (delay == 0.0F) {
                            headerTextContent.completeText = getString(R.string.dt_im_release_up_fold_chats_immediately);
                        } else {
                            headerTextContent.completeText = getString(R.string.dt_im_release_up_fold_chats_after_AT,
                                    ConversationHelper.getFoldLabel(delay));
                        }
                    } else {
                        headerTextContent.completeText = getString(R.string.dt_im_effective_mode_close_count_read_conversation_AT,
                                String.valueOf(count));
                    }
                    refreshLayout.setHeaderTextContent(headerTextContent);
                }
                refreshLayout.dtStyleRefreshComplete(400L);
            }
            if (foldStateListener != null) {
                foldStateListener.onFoldComplete(count, delay);
            }
        }

        @Override
        public void reloadConversations() {
            SessionFragmentImplV4.this.refresh();
        }

        @Override
        public void onEfficientModeChanged(boolean checked) {
            // The intro flag is stored before setEfficientModeChecked runs, so a mode change that
            // comes from the presenter never opens the intro page that method would otherwise
            // show.
            PreferenceStore.putBoolean("pref_key_efficient_intro_show", true);
            SessionFragmentImplV4.this.setEfficientModeChecked(checked);
        }

        @Override
        public void refreshConversationById(String conversationId) {
            // Skipped when the activity is no longer alive, so a late presenter update cannot
            // touch a dead list.
            if (isActive() && adapter != null) {
                adapter.refreshById(conversationId);
            }
        }

        @Override
        public SessionHeaderManager getHeaderView() {
            return headerManager;
        }

        // The delay is stored in pullDistance and forwarded even when there is no header text
        // object. A zero delay picks the "immediately" texts; any other delay puts
        // getFoldLabel(delay) into all three texts.
        @Override
        public void onFoldDelayChanged(float delay) {
            pullDistance = delay;
            if (foldStateListener != null) {
                foldStateListener.onFoldDelayChanged(delay);
            }
            if (headerTextContent == null) {
                return;
            }
            if (delay == 0.0F) {
                headerTextContent.pullText = getString(R.string.dt_im_pull_down_fold_chats_immediately);
                headerTextContent.releaseText = getString(R.string.dt_im_release_up_fold_chats_immediately);
                headerTextContent.loadingText = getString(R.string.dt_im_release_up_fold_chats_immediately);
            } else {
                String foldLabel = ConversationHelper.getFoldLabel(delay);
                headerTextContent.pullText = getString(R.string.dt_im_pull_down_fold_chats_after_AT, foldLabel);
                headerTextContent.releaseText = getString(R.string.dt_im_release_up_fold_chats_after_AT, foldLabel);
                headerTextContent.loadingText = getString(R.string.dt_im_release_up_fold_chats_after_AT, foldLabel);
            }
        }

        public void bindPresenter(SessionContract.ConversationView conversationPresenter) {
            presenter = conversationPresenter;
        }

        @Override
        public void showLoading() {
            SessionFragmentImplV4.this.showLoadingIndicator(R.string.conversation_list_loading);
        }

        @Override
        public void dismissLoading() {
            SessionFragmentImplV4.this.hideLoading();
        }

        @Override
        public void showError(String code, String reason) {
            ActivityUtils.showError(code, reason);
        }

        @Override
        public boolean isActive() {
            return ActivityUtils.isAlive(SessionFragmentImplV4.this.getActivity());
        }

        @Override
        public void reset() {
        }

        @Override
        public void showToast(String msg) {
            ActivityUtils.showToast(msg);
        }

        @Override
        public void setTitle(String title) {
            if (isActive()) {
                getActivity().setTitle(title);
            }
        }

        @Override
        public void setTitleSpan(String top, boolean hasUnreadConversation) {
            setTitle(top);
        }

        // Shows or hides only the SEARCH header; nothing happens before onCreate has created
        // headerManager.
        @Override
        public void setSearchVisible(boolean isVisible) {
            if (headerManager == null) {
                return;
            }
            if (isVisible) {
                headerManager.showHeader(HeaderHolderHelper.SEARCH);
            } else {
                headerManager.hideHeader(HeaderHolderHelper.SEARCH);
            }
        }

        @Override
        public void removeConversation(DingtalkConversation dingtalkConversation) {
            if (adapter != null) {
                adapter.removeConversation(dingtalkConversation);
            }
        }

        @Override
        public void setEditable(boolean editable) {
            if (sessionListView != null) {
                sessionListView.setLongClickable(editable);
            }
        }

        @Override
        public void setScrollEnabled(boolean enable) {
            if (scrollHelper != null) {
                scrollHelper.setEnabled(enable);
            }
        }

        @Override
        public void setUnreadAlpha(int style, float alpha) {
            setAlpha(alpha);
        }

        @Override
        public void setAlpha(float alpha) {
            if (sessionListView != null) {
                sessionListView.setAlpha(alpha);
            }
        }

        @Override
        public void setLoadingState(boolean isLoading, boolean isFirst) {
            // Maps the boolean onto the loading indicator.
            if (isLoading) {
                showLoading();
            } else {
                dismissLoading();
            }
        }

        @Override
        public void setRefreshing(boolean refreshing) {
            // Only the end of a refresh is acted on; a refresh starts from the user's pull and not
            // from this call.
            if (!refreshing && refreshLayout != null) {
                refreshLayout.dtStyleRefreshComplete();
            }
        }

        @Override
        public void openConversation(DingtalkConversation dingtalkConversation) {
            // Returns early when the wrapper, its conversation or the activity is gone. Otherwise
            // it opens the conversation route with the id, the list origin and
            // FLAG_ACTIVITY_CLEAR_TOP, so an existing conversation screen above the list is
            // reused.
            if (dingtalkConversation == null || dingtalkConversation.mConversation == null || !isActive()) {
                return;
            }
            final Conversation conversation = dingtalkConversation.mConversation;
            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            navigator.from(getActivity()).to("https://qr.chat.example/page/conversation", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    intent.putExtra("conversation_id", conversation.conversationId());
                    intent.putExtra("im_navigator_from", "maipage_msg_list");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    return intent;
                }
            });
        }

        @Override
        public void setTabIndex(int index) {
            if (sessionListView != null && index >= 0) {
                sessionListView.setSelection(index);
            }
        }

        @Override
        public void exitPage() {
            if (isActive()) {
                getActivity().finish();
            }
        }

        @Override
        public void moveConversation(DingtalkConversation dingtalkConversation, int fromPosition) {
            // A move is done as remove-then-add, so the row's final position is whatever
            // addConversation chooses; fromPosition is not used.
            if (adapter != null) {
                adapter.removeConversation(dingtalkConversation);
                adapter.addConversation(dingtalkConversation);
            }
        }

        @Override
        public long getCurrentUserId() {
            return AppContext2.getInstance().getAppDelegate().getCurrentUid();
        }
    };

    private int emptyLayoutRes = R.layout.fragment_im_list_default_empty;

    /**
     * Only slot getters called after this point see the new config; slots already resolved keep
     * their earlier results.
     */
    @Override
    public void setRawConfig(RawConfig config) {
        this.rawConfig = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    /**
     * Resolves the configured header plugins as a list of ViewContainer. It may return null, which
     * onActivityCreated checks before building headerComponents.
     */
    @Slot(value = "headers", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public List getHeaders() {
        return SlotResolver.resolveList(rawConfig, "headers", this, "", ViewContainer.class);
    }

    @Slot(value = "topStickHeader", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public SessionLayoutView getTopStickHeader() {
        return SlotResolver.resolve(rawConfig, "topStickHeader", this, "", SessionLayoutView.class, false);
    }

    @Slot(value = "bottomStickHeader", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public SessionLayoutView getBottomStickHeader() {
        return SlotResolver.resolve(rawConfig, "bottomStickHeader", this, "", SessionLayoutView.class, false);
    }

    @Slot(value = "stickHeaderInHeaders", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public HeaderBinder getStickHeaderInHeaders() {
        return SlotResolver.resolve(rawConfig, "stickHeaderInHeaders", this, "", HeaderBinder.class, false);
    }

    @Slot(value = "session_list_watermark_slot", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public ViewAttacher getWatermarkSlot() {
        return SlotResolver.resolve(rawConfig, "session_list_watermark_slot", this, "", ViewAttacher.class, false);
    }

    /**
     * The only slot here resolved with a named fallback list, "im_session_long_click_menu_list";
     * showLongClickMenu returns quietly when it resolves to null.
     */
    @Slot(value = "session_item_long_click_menus", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public LongClickMenuListSlot getLongClickMenus() {
        return SlotResolver.resolve(rawConfig, "session_item_long_click_menus", this, "im_session_long_click_menu_list", LongClickMenuListSlot.class, false);
    }

    @Slot(value = "session_list_empty_view_slot", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public SessionListEmptyPlugin getEmptyViewSlot() {
        return SlotResolver.resolve(rawConfig, "session_list_empty_view_slot", this, "", SessionListEmptyPlugin.class, false);
    }

    /**
     * The seven names below are answered from currentConversation. Any other name is passed to the
     * app-wide evaluator, which can throw ConditionFunctionNotFoundException for unknown names.
     */
    @Override
    public boolean evaluate(String evaluator, String[] args) throws ConditionFunctionNotFoundException {
        if ("isGroupChat".equals(evaluator)) {
            return isGroupChat();
        }

        if ("isSingleChat".equals(evaluator)) {
            return isSingleChat();
        }

        if ("isBurnChat".equals(evaluator)) {
            return isBurnChat();
        }

        if ("isAggregationChat".equals(evaluator)) {
            return isAggregationChat();
        }

        if ("isSubConversation".equals(evaluator)) {
            return isSubConversation();
        }

        if ("isFuncAccountSubConv".equals(evaluator)) {
            return isFuncAccountSubConv();
        }

        if ("isFuncAccountConv".equals(evaluator)) {
            return isFuncAccountConv();
        }

        return TaurusApp.getInstance().getConditionEvaluator().evaluate(evaluator, args);
    }

    /**
     * These condition functions all read currentConversation, which only showConversationMenu
     * sets, so they describe the row most recently long-pressed.
     */
    @ConditionFunction("isGroupChat")
    public boolean isGroupChat() {
        return ConversationFilter.isGroupChat(this.currentConversation);
    }

    @ConditionFunction("isSingleChat")
    public boolean isSingleChat() {
        // Counts tags 7 and 10 as single chats as well. Unlike the other checks it calls tag() on
        // currentConversation directly, so it needs a non-null current conversation.
        return ConversationFilter.isSingleChat(this.currentConversation) || this.currentConversation.tag() == 7L || this.currentConversation.tag() == 10L;
    }

    @ConditionFunction("isBurnChat")
    public boolean isBurnChat() {
        return ConversationFilter.isBurnChat(this.currentConversation);
    }

    @ConditionFunction("isAggregationChat")
    public boolean isAggregationChat() {
        // True for an aggregated conversation or for a fold parent.
        return ConversationAggregation.getInstance().isAggregation(this.currentConversation) || ConversationFolding.isFoldParent(this.currentConversation);
    }

    @ConditionFunction("isSubConversation")
    public boolean isSubConversation() {
        // True for a member of an aggregation or for a fold child.
        return ConversationAggregation.getInstance().isSubConversation(this.currentConversation) || ConversationFolding.isFoldChild(this.currentConversation);
    }

    @ConditionFunction("isFuncAccountSubConv")
    public boolean isFuncAccountSubConv() {
        // Function-account conversations are split on fold-child state: this one is true for the
        // folded child, and isFuncAccountConv for the rest.
        return ChatMessageUtils.isFunctionAccount(this.currentConversation) && ConversationFolding.isFoldChild(this.currentConversation);
    }

    @ConditionFunction("isFuncAccountConv")
    public boolean isFuncAccountConv() {
        return ChatMessageUtils.isFunctionAccount(this.currentConversation) && !ConversationFolding.isFoldChild(this.currentConversation);
    }

    public void setListStateCallback(MessageEvents.MessageEventListener callback) {
        this.listStateCallback = callback;
        // A listener that registers late still learns that the selection is pinned. An unpinned
        // state is not replayed, since listeners start from unpinned.
        if (isSelectionPinned) {
            MessageEvents.MessageEvent messageEvent = new MessageEvents.MessageEvent();
            messageEvent.data = true;
            this.listStateCallback.onMessage(messageEvent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows, resumes the headers, applies the projection blur to the container
        // found in initViews, and asks the device status service to fetch with false.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        headerManager.onResume();
        FocusInterface.getInterfaceImpl().blurWhenProjection(projectionContainer);
        IMEngine.getIMService(DeviceStatusService.class).fetch(false);
    }

    @Override
    public void setConversationFilter(IMInterface.ConversationFilter filter) {
        // Stores the filter in the base-class field and pushes it now if a presenter exists;
        // otherwise onActivityCreated applies it right after creating the presenter.
        this.conversationFilter = filter;
        if (this.presenter != null) {
            this.presenter.setFilter(conversationFilter);
        }
    }

    @Override
    public void refresh() {
        // A public refresh only re-evaluates the pull header and mode through refreshPullState; it
        // does not reload the list.
        refreshPullState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Fallback style used when the smart style conditions at the end of onCreate are not met.
        boolean defaultNewStyle = false;
        if (args != null) {
            isHomeSession = args.getBoolean("is_home_session", false);
        }

        // Preloading starts here, before onCreateView, and only when the feature gate allows it.
        if (FeatureGate.isLayoutPreloadEnabled()) {
            preloadManager = new SessionLayoutPreloadManager(this, isHomeSession);
            preloadManager.startPreload();
        }

        // Each lifecycle listener gets onStart before the efficient manager and the load notifier
        // are told about creation.
        for (LifecycleListener listener : this.lifecycleListeners) {
            listener.onStart();
        }
        SessionEfficientManager.getInstance().onSessionCreate();

        SessionLoadNotifier.INSTANCE.dispatch(Event.ON_CREATE);

        final Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        statistics.startOffLineDurationStatistics("session_load");
        // isFirstTimeSession clears its stored flag on the first call, so only the first session
        // page ever created starts the "init_session_load" timer; later pages start
        // "session_load".
        if (isFirstTimeSession()) {
            statistics.startDurationStatistics("DD", "init_session_load", "totalTime");
        } else {
            statistics.startDurationStatistics("DD", "session_load", "totalTime");
        }

        if (args != null) {
            // The parent conversation is always read when arguments exist; the category is read
            // only when its key is present, so category stays null otherwise.
            this.parentConversation = (Conversation) args.getSerializable("p_conversation");
            if (args.containsKey("intent_key_category_model")) {
                this.category = (CategoryObject) args.getParcelable("intent_key_category_model");
            }
        }

        // Created here because onResume, setUserVisibleHint and onDestroy use it without null
        // checks, and onActivityCreated initialises it later.
        headerManager = new SessionHeaderManager();

        scrollDetector = new ListScrollTracker(getActivity(), new ListScrollTracker.ScrollListener() {
            @Override
            public void onScrolledBy(int firstVisibleItem, boolean dragging, int firstVisibleItemTop) {
                isAtTop = isAtTopPosition(firstVisibleItem, firstVisibleItemTop);
            }

            @Override
            public void onFirstItemChanged(final int firstVisibleItem, final int firstVisibleItemTop, final int dy) {
                isAtTop = isAtTopPosition(firstVisibleItemTop, dy);
            }

            @Override
            public void onScrollIdle(int firstVisibleItem, int firstVisibleItemTop) {
                isAtTop = isAtTopPosition(firstVisibleItem, firstVisibleItemTop);
            }

            // A row counts as at the top when it is index 0 and its top is 0 or -1, for example
            // (0, -1) is true while (0, 5) and (1, 0) are false.
            private boolean isAtTopPosition(int firstVisibleItem, int firstVisibleItemTop) {
                return firstVisibleItem == 0 &&
                        (firstVisibleItemTop == 0 || firstVisibleItemTop == -1);
            }
        });

        // Registers the receiver once per instance. When the search hint changes, only the SEARCH
        // header holder is refreshed, and only if it exists. A failed registration is ignored so
        // creation continues.
        if (searchHintReceiver == null) {
            searchHintReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && "action_search_query_hint_changed".equals(intent.getAction())) {
                        SessionHeaderHolder holder = headerManager.findHeader(HeaderHolderHelper.SEARCH);
                        if (holder != null) {
                            holder.refresh();
                        }
                    }
                }
            };
            try {
                LocalBroadcastManager.getInstance(getContext()).registerReceiver(searchHintReceiver, new IntentFilter("action_search_query_hint_changed"));
            } catch (Throwable ignored) {
            }
        }

        if (FeatureSwitch.isBurnChatRemoveListenerEnabled()) {
            IMEngine.getIMService(ConversationService.class).addConversationChangeListener(conversationChangeListener);
        }

        // The conditional binds after the &&, so isNewStyle is true exactly when isSmartEnabled
        // and DingSender.isEnabled() are both true, and otherwise takes defaultNewStyle, which is
        // false.
        isNewStyle = isSmartEnabled && DingSender.isEnabled() ? true : defaultNewStyle;
    }

    @Override
    public ArrayList<DingtalkConversation> getConversations() {
        // Without a presenter a fresh empty list is returned, so callers never get null from this
        // method and changes to that list are lost.
        if (this.presenter != null) {
            return presenter.getConversations();
        }
        return new ArrayList<DingtalkConversation>();
    }

    @Override
    public boolean isSelectionPinned() {
        return isSelectionPinned;
    }

    @Override
    public boolean isEfficientMode() {
        // Re-reads the stored setting on every call and caches it in the base-class efficientMode
        // field as a side effect.
        efficientMode = SessionEfficientModeUtils.isEfficientModeOpen();
        return efficientMode;
    }

    @Override
    public void setEfficientModeChecked(boolean checked) {
        super.setEfficientModeChecked(checked);
        setEfficientMode(checked);

        // The intro page opens only the first time; the flag is stored before navigating, and the
        // slide transition is applied to that navigation.
        if (!PreferenceStore.getBoolean("pref_key_efficient_intro_show", false) && getActivity() != null) {
            PreferenceStore.putBoolean("pref_key_efficient_intro_show", true);
            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            navigator.from(getActivity()).to("https://qr.chat.example/efficient_intro.html", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    return intent;
                }
            });
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
        }

        // The pull header is re-evaluated so the fold pull follows the new mode; the tracking
        // event then records "on" or "off".
        refreshPullState();
        Map<String, String> args = new HashMap<String, String>();
        args.put("type", checked ? "on" : "off");
        UserTracker.get().ctrlClicked(null, "setting_high_effiency_set_click", args);
    }

    private void setEfficientMode(boolean flag) {
        // When the sync switch is on, nothing is written, so isEfficientMode keeps returning the
        // previously stored value.
        if (!FeatureSwitch.isEfficientModeSyncDisabled()) {
            SessionEfficientModeUtils.setEfficientModeOpen(flag);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // initViews looks up views inside mFragmentView, so it runs after the base call that
        // creates that view.
        initViews();

        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        statistics.startOffLineSubDurationStatistics(new String[]{"session_load"}, "session_fragement_onActivityCreated");

        // The presenter reaches this fragment through presenterCallback.setPresenter; the null
        // checks below cover the case where that did not happen.
        createPresenter(getActivity(), parentConversation, presenterCallback, getPageFlags());

        if (presenter != null) {
            // Applies a filter that setConversationFilter may have stored before any presenter
            // existed.
            this.presenter.setFilter(conversationFilter);
        }

        final List headers = getHeaders();

        if (headers != null) {
            headerComponents = new ArrayList<>();
            for (ViewContainer v : (List<ViewContainer>) headers) {
                if (v instanceof SessionHeaderItem) {
                    headerComponents.add((SessionHeaderItem) v);
                    continue;
                }
                headerComponents.add(new BaseSessionHeaderPlugin(v));
            }
        }

        // Headers get their host before headerManager.init receives them, and visibility is set
        // before init as well.
        bindHeaders();

        headerManager.setVisible(!hideHeaders);
        headerManager.init(getActivity(), sessionListView, isHomeSession, isNewStyle, preloadManager, headerComponents);

        // The fragment is passed as both listener arguments. The initial data comes from
        // getConversations, which is an empty list when there is no presenter.
        adapter = new SessionAdapterHolder(getActivity(), this, this);
        adapter.setHomeSession(isHomeSession);
        adapter.setData(getConversations());
        adapter.setCategoryMode(isCategoryMode);
        adapter.setListView(sessionListView);

        // The footer is added before setAdapter; on Android versions before KitKat, addFooterView
        // after setAdapter throws.
        addFooter();

        sessionListView.setAdapter(adapter);

        // Needs the presenter for the scroll registry and scroll helper; without one, only the
        // click, long-press and list scroll listeners are attached.
        initListViewListeners();

        statistics.startOffLineSubDurationStatistics(new String[]{"session_load"}, "load_session_data");

        // Runs after the presenter and refresh layout both exist, so the pull header reflects the
        // current mode from the first frame.
        refreshPullState();

        statistics.endOffLineSubDurationStatistics(new String[]{"session_load"}, "session_fragement_onActivityCreated");

        // The guide manager is set up only on plain pages, matching the same condition under which
        // onDestroy releases it.
        if (!isCategoryMode && !isSecretMode) {
            SessionGuideManager.getInstance().init();
            horizontalMoveDisabled = SessionGuideManager.getInstance().shouldDisableHorizontalMove();
        }

        headerManager.onStart();
    }

    private void bindHeaders() {
        // With no header plugins the method returns before resolving the binder slot, so
        // headerBinder stays null and getStickHeaderView falls back to the MY header.
        if (headerComponents == null || headerComponents.size() == 0) {
            return;
        }

        for (SessionHeaderItem v : headerComponents) {
            // Each plugin gets its own host object that reads the fragment live, so getActivity
            // and isActive reflect the state at call time rather than at binding time.
            v.bindHost(new SessionHost() {
                @Override
                public SessionHeaderManager getHeaderManager() {
                    return headerManager;
                }

                @Override
                public Activity getActivity() {
                    return SessionFragmentImplV4.this.getActivity();
                }

                @Override
                public Fragment getFragment() {
                    return SessionFragmentImplV4.this;
                }

                @Override
                public int getSessionType() {
                    return SessionFragmentImplV4.this.getPageFlags();
                }

                @Override
                public boolean isActive() {
                    return ActivityUtils.isAlive(SessionFragmentImplV4.this.getActivity());
                }
            });
        }

        // The stick-header binder, when configured, gets the same headerManager the plugins use.
        this.headerBinder = getStickHeaderInHeaders();
        if (this.headerBinder != null) {
            headerBinder.bindHeaderManager(headerManager);
        }
    }

    private int getPageFlags() {
        int result;
        // Builds the bit set the presenter and plugins receive. For example, a home page with
        // hidden headers that is preloaded gives 1|2|0x10 = 0x13. The 0x40 bit is added when the
        // current category id is a fold category, and -1 is checked when there is no category.
        if (isHomeSession) {
            result = 1;
        } else {
            result = 0;
        }
        if (hideHeaders) {
            result |= 2;
        }
        if (isCategoryMode) {
            result |= 4;
        }
        if (isSecretMode) {
            result |= 8;
        }
        if (isPreload) {
            result |= 0x10;
        }
        if (isFromShortcut) {
            result |= 0x20;
        }
        if (disableTopScale) {
            result |= 0x80;
        }
        return ConversationFolding.isFoldCategory(getCategoryId()) ? result | 0x40 : result;
    }

    private void dispatchConversationChange(DingtalkConversation conversation, int changeType) {
        // Change types map to adapter calls: 1 add, 2 remove, 3 and 6 title, icon and latest
        // message, 4 latest message only, 5 the whole row, 7 status, 8 unread count. Any other
        // value does nothing.
        if (conversation == null || adapter == null) {
            return;
        }
        switch (changeType) {
            case 1:
                adapter.addConversation(conversation);
                break;
            case 2:
                adapter.removeConversation(conversation);
                break;
            case 3:
            case 6:
                adapter.updateTitle(conversation);
                adapter.updateIcon(conversation);
                adapter.updateLatestMessage(conversation);
                break;
            case 4:
                adapter.updateLatestMessage(conversation);
                break;
            case 5:
                adapter.updateConversation(conversation);
                break;
            case 7:
                adapter.updateStatus(conversation);
                break;
            case 8:
                adapter.updateUnreadCount(conversation);
                break;
            default:
                break;
        }
    }

    public void setListScrollCallback(ListScrollCallback callback) {
        // Can be set at any time, because both scroll forwarders in initListViewListeners read
        // this field on each event.
        listScrollCallback = callback;
    }

    private void addFooter() {
        // The footer exists only when the config model enables the category setting footer, and it
        // is created once. It starts GONE until the presenter calls setFooterVisible.
        if (getActivity() != null && IMInterface.getInterfaceImpl().getConfigModel().showCategorySettingFooter) {
            if (footerContainer != null) {
                return;
            }
            footerContainer = new FrameLayout(getActivity());
            // The setting view is centred horizontally.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Top and bottom margins are twice the normal margin; the container also gets normal
            // padding on all sides.
            params.topMargin = params.bottomMargin = Dimens.MARGIN_NORMAL * 2;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            footerContainer.setPadding(Dimens.PADDING_NORMAL, Dimens.PADDING_NORMAL, Dimens.PADDING_NORMAL, Dimens.PADDING_NORMAL);
            footerContainer.addView(createCategorySettingView(), params);
            footerContainer.setVisibility(View.GONE);
            if (sessionListView != null) {
                sessionListView.addFooterView(footerContainer);
            }
        }
    }

    private View createCategorySettingView() {
        TextView textView = new TextView(getActivity());
        // The dimension constant is in pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_SMALL);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ResourceUtils.getColor(R.color.ui_common_level3_base_color));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FocusModeTracker.trackSettingClick();
                // The settings screen receives the current pullDistance, so it opens with the fold
                // delay the presenter last reported.
                CategoryMover.openSettings(getActivity(), pullDistance);
            }
        });
        IconFontDrawable drawable = new IconFontDrawable(ResourceUtils.getString(R.string.icon_setting_fill), ResourceUtils.getColor(R.color.ui_common_level3_base_color));
        // setCompoundDrawables uses the drawable's own bounds, so they must be set here, as a
        // small square icon, or nothing is drawn.
        drawable.setBounds(0, 0, Dimens.ICON_SIZE_SMALL, Dimens.ICON_SIZE_SMALL);
        textView.setText(R.string.dt_im_category_setting);
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(Dimens.PADDING_NORMAL);
        return textView;
    }

    @Override
    public void onConversationHidden(int action, boolean interactive, TextView textView, DingtalkConversation conversation) {
        // A null conversation is ignored before any preference is read or any state changes.
        if (conversation == null) {
            return;
        }

        if (firstHideState == -1) {
            // The stored value is read only once per instance; -1 is the default when nothing has
            // been stored.
            firstHideState = PreferenceStore.getInt(getActivity(), "pre_key_first_hide_conversation", Integer.valueOf(-1));
        }

        // On the very first hide the state becomes 1 and is persisted, and the guide popup is
        // created if needed and given a dismiss-on-confirm listener and outside-touch dismissal.
        if (firstHideState == -1) {
            firstHideState = 1;
            PreferenceStore.putInt(getActivity(), "pre_key_first_hide_conversation", firstHideState);

            if (guidePopup == null) {
                guidePopup = new BlueGuidePopUpWindow(getActivity());
            }

            guidePopup.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guidePopup.dismiss();
                }
            });

            guidePopup.setOutsideTouchable(true);
        }
        removedConversations.add(conversation);
        if (adapter != null) {
            // The label shows how many rows share the hidden row's time span; see
            // countSameTimeSpan. The text is set, and the animation started, only when an adapter
            // exists.
            textView.setText(getString(R.string.dt_conversation_remove_session, String.valueOf(countSameTimeSpan(conversation.timeSpan))));
            if (interactive) {
                textView.startAnimation(getFadeInAnimation());
            }
        }
    }

    private AnimationSet getFadeInAnimation() {
        // The set is built once and reused for every hidden row.
        if (removeAnimation != null) {
            return removeAnimation;
        }
        removeAnimation = new AnimationSet(true);
        // Scales width from 0 to 1 with the pivot at the view's right and bottom edge, so the text
        // grows in from the right while height stays the same; both parts last 700 ms and share
        // one interpolator.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
        scaleAnimation.setDuration(700);
        removeAnimation.addAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(700);
        removeAnimation.addAnimation(alphaAnimation);
        return removeAnimation;
    }

    private int countSameTimeSpan(String timeSpan) {
        int r = 0;
        // Returns 0 for an empty time span or an empty list, since no row can match.
        if (TextUtils.isEmpty(timeSpan) || getConversations() == null || getConversations().isEmpty()) {
            return r;
        }
        // Counts only the first run of adjacent rows with display type 2 and the same time span,
        // and stops at the first non-match after that run. For types and spans
        // (2,t),(2,t),(3,t),(2,t) the result is 2.
        for (DingtalkConversation eachConversation : getConversations()) {
            if (eachConversation != null && eachConversation.displayType == 2
                    && timeSpan.equals(eachConversation.timeSpan)) {
                r++;
            } else {
                if (r > 0) {
                    break;
                }
            }
        }

        return r;
    }

    @Override
    public void setEmptyView(int layoutRes, ViewLoadListener callback) {
        // The layout takes effect only if it is set before the empty view is first inflated; the
        // callback also serves later onLoadFinish calls.
        emptyLayoutRes = layoutRes;
        emptyViewCallback = callback;
    }

    private void initViews() {
        sessionListView = (MotionTrackListView) mFragmentView.findViewById(R.id.session_list);
        sessionListView.setDividerHeight(0);
        ViewGroup root = (ViewGroup) mFragmentView.findViewById(R.id.ll_list_stick_container);
        // The sticky list header is used only in the new style on the home page. The pinned-view
        // provider is called lazily because the header plugins are bound later, in
        // onActivityCreated.
        if (isNewStyle && isHomeSession) {
            stickListHelper = new ConversationListHeaderManager(getActivity(), this.sessionListView, root, preloadManager, getTopStickHeader(), getBottomStickHeader());
            stickListHelper.setHeaderProvider(new ConversationListHeaderManager.HeaderViewProvider() {
                @Override
                public View getPinnedView() {
                    return SessionFragmentImplV4.this.getStickHeaderView();
                }
            });
        }

        projectionContainer = (FrameLayout) mFragmentView.findViewById(R.id.prj_container);

        loadingIndicator = (ProgressBar) mFragmentView.findViewById(R.id.loading_indicator);

        refreshLayout = (DtPullToRefreshLayout) mFragmentView.findViewById(R.id.swipe_list);
        // The refresh header is layered: a base header, wrapped in a PtrHandlerDelegate in the old
        // style, then wrapped again as a SecretaryRefreshHeader when the secretary is enabled and
        // the configured assistant string is non-empty.
        refreshHeader = new DtPull2RefreshHeaderWithSanduo(getContext());

        if (!isNewStyle) {
            refreshHeader = new PtrHandlerDelegate(refreshHeader) {
                @Override
                public void onUIRefreshPrepare(PtrFrameLayout frame) {
                    super.onUIRefreshPrepare(frame);
                }
            };
        }

        if (isIntelligentSecretaryEnabled() && !TextUtils.isEmpty(MainModuleInterface.getInterfaceImpl().getLemonStringValue("customize", "conversation_im_assistant", ""))) {
            refreshHeader = new SecretaryRefreshHeader(refreshHeader);
        }
        // The secretary header gets its own texts. pullText starts as null, and refreshPullState
        // sets or clears it depending on which mode the pull is in.
        if (refreshHeader instanceof SecretaryRefreshHeader) {
            final DtPullToRefreshLayout.HeaderTextContent headerTextContent = new DtPullToRefreshLayout.HeaderTextContent();
            headerTextContent.pullText = null;
            headerTextContent.releaseText = getString(R.string.dingtalk_intelligent_secretary_entrance_dropdown);
            headerTextContent.completeText = getString(R.string.dingtalk_intelligent_secretary_entrance_dropdown3);
            headerTextContent.loadingText = getString(R.string.dingtalk_intelligent_secretary_entrance_dropdown3);

            ((SecretaryRefreshHeader) refreshHeader).setHeaderText(headerTextContent);
        }
        refreshLayout.setHeader(refreshHeader);

        // The layout-wide texts default to the "release to close read conversations" text with an
        // empty completion text; onFoldDelayChanged and onFoldComplete later replace them.
        headerTextContent = new DtPullToRefreshLayout.HeaderTextContent();
        headerTextContent.loadingText = getString(R.string.dt_im_effective_mode_release_to_close_read_conversation);
        headerTextContent.releaseText = headerTextContent.loadingText;
        headerTextContent.pullText = headerTextContent.loadingText;
        headerTextContent.completeText = "";

        refreshLayout.setHeaderTextContent(headerTextContent);

        refreshLayout.setPtrHandler(new PullRefreshHandler() {
            @Override
            public void onPullRefresh(PtrFrameLayout frame) {
                boolean isIntelligent;
                // The mode is read at the moment of the pull: secretary mode only when the header
                // is a SecretaryRefreshHeader currently in that mode.
                if (refreshHeader instanceof SecretaryRefreshHeader) {
                    isIntelligent = ((SecretaryRefreshHeader) refreshHeader).isSecretaryMode();
                } else {
                    isIntelligent = false;
                }
                // The first fold pull, never a secretary pull, shows the smart tip dialog once;
                // the flag is stored before the dialog appears.
                if (!PreferenceStore.getBoolean("pref_key_smart_new_tip", false) && !isIntelligent) {
                    PreferenceStore.putBoolean("pref_key_smart_new_tip", true);
                    showSmartTipDialog();
                }

                final boolean finalIsIntelligent = isIntelligent;
                // After one second, and only if the activity is still alive, a secretary pull
                // opens the secretary and completes the pull, while a fold pull calls onPutDown to
                // reload through the presenter.
                MainThreadHandler.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!ActivityUtils.isAlive(getActivity())) {
                            return;
                        }
                        if (finalIsIntelligent) {
                            DocumentLauncher.openIntelligentSecretary(getActivity(), IMBaseConsts.IntelligentSecretaryFrom.SESSION_PAGE_PULL_DOWN);
                            UserTracker.get().ctrlClicked("SessionFragmentV2", "dingtalk_intelligent_secretary_entrance_dropdown", null);
                            refreshLayout.dtStyleRefreshComplete(400);
                        } else {
                            onPutDown();
                        }
                    }
                }, 1000);
            }
        });
        listHelper = new ListViewHelper.Binder();
        // Attached here and detached in onDestroy.
        listHelper.attach(sessionListView);

        registerLayoutListener();

        initWaterMark();
    }

    @Override
    public void onPutDown() {
        UserTracker.get().ctrlClicked("SessionFragmentV2", "chat_put_down_click", null);
        // Tracks the click and asks the presenter to reload; without a presenter only the tracking
        // happens.
        if (presenter != null) {
            presenter.reload();
        }
    }

    private void initWaterMark() {
        ViewAttacher watermarkSlot = getWatermarkSlot();
        // Without a configured watermark slot the watermark view keeps its layout visibility; with
        // one, the view is made visible and handed to the slot.
        if (watermarkSlot == null) {
            return;
        }
        watermarkView = mFragmentView.findViewById(R.id.iv_water_mark);
        watermarkView.setVisibility(View.VISIBLE);
        watermarkSlot.attachView(getActivity(), watermarkView);
    }

    private View getStickHeaderView() {
        // Prefers the configured binder's view. Without a binder it uses the MY header's view, and
        // returns null when neither exists.
        if (headerBinder == null) {
            if (headerManager == null) {
                return null;
            }
            SessionHeaderHolder headerHolder = headerManager.findHeader(HeaderHolderHelper.MY);
            if (headerHolder != null) {
                return headerHolder.getView();
            }
            return null;
        }
        return headerBinder.getView();
    }

    private void registerLayoutListener() {
        // The listener is never removed. layoutDone turns it into a one-shot, and because the
        // liveness check comes before the flag is set, layouts that happen while the activity is
        // not alive do not use up that shot.
        mFragmentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!ActivityUtils.isAlive(getActivity())) {
                    return;
                }
                if (layoutDone) {
                    return;
                }
                layoutDone = true;

                if (globalLayoutListeners != null && globalLayoutListeners.size() > 0) {
                    for (ViewTreeObserver.OnGlobalLayoutListener listener : globalLayoutListeners) {
                        if (listener == null) {
                            continue;
                        }
                        listener.onGlobalLayout();
                    }
                }
            }
        });
    }

    private void showSmartTipDialog() {
        // Builds a one-page dialog whose content includes the current fold delay label. Cancel and
        // close only dismiss it, while confirm also opens the category settings with pullDistance.
        final String foldLabel = ConversationHelper.getFoldLabel(pullDistance);
        final DDUpgradeDialog dialog = new DDUpgradeDialog(getActivity());
        final List<Bundle> list = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putInt("resource", R.drawable.icon_im_focus_pull_new);
        bundle.putString("title", getString(R.string.dt_streamline_mode_pull_down_popup_title));
        bundle.putString("content", getString(R.string.dt_streamline_mode_pull_down_popup_content, foldLabel));
        list.add(bundle);

        dialog.setPages(list);
        dialog.setConfirmText(getString(R.string.dt_streamline_mode_pull_down_popup_btn1));
        dialog.setCancelText(getString(R.string.guide_text_i_know_that));
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });

        dialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });

        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                CategoryMover.openSettings(getActivity(), pullDistance);
            }
        });
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    @Override
    public int getStickyHeaderHeight() {
        // Returns 0 when the sticky helper was not created, that is outside the new-style home
        // page.
        if (stickListHelper != null) {
            return stickListHelper.getHeaderHeight();
        }
        return 0;
    }

    private void initListViewListeners() {

        // The scroll registry and scroll helper are set up only with a presenter. Both forward
        // events to listScrollCallback, which is read on every event so a callback set later still
        // applies.
        if (presenter != null) {
            SessionScrollRegistry.attach(presenter.getChangeListener(), getActivity(), sessionListView, new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    if (listScrollCallback != null) {
                        listScrollCallback.onScrollStateChanged(SessionFragmentImplV4.this, absListView, scrollState);
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (listScrollCallback != null) {
                        listScrollCallback.onScroll(SessionFragmentImplV4.this, absListView, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            });
            scrollHelper = new ConversationScrollHelper(getActivity(), this.presenter.getConversationListener(), sessionListView, new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    if (listScrollCallback != null) {
                        listScrollCallback.onScrollStateChanged(SessionFragmentImplV4.this, absListView, scrollState);
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (listScrollCallback != null) {
                        listScrollCallback.onScroll(SessionFragmentImplV4.this, absListView, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            });
            // The helper starts disabled, and the presenter turns it on through setScrollEnabled
            // or updateScrollHelper.
            scrollHelper.setEnabled(false);
            SessionScrollRegistry.register(scrollHelper);
        }

        final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The chat load timers start on every tap, before any of the checks below.
                Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
                statistics.startOffLineDurationStatistics("chat_load");
                statistics.startDurationStatistics("DD", "chat_load", "totalTime");

                DebugLogger.debug("session_list", "click(会话列表－聊天界面) start :" + System.currentTimeMillis());
                // Row positions include header views. For example, with 2 headers a tap at
                // position 5 maps to conversation index 3, and taps on headers give negative
                // indexes that are rejected below.
                position = position - sessionListView.getHeaderViewsCount();
                if (getConversations() == null) {
                    return;
                }
                if (position < 0 || position >= getConversations().size()) {
                    return;
                }
                final DingtalkConversation item = getConversations().get(position);
                // Rows with display type 1 ignore taps; type 4 rows are category entries and open
                // the category page instead of a chat.
                if (item == null || item.displayType == 1) {
                    return;
                }

                if (item.displayType == 4) {
                    CategoryObject categoryObject = null;
                    // With the memory-cache switch on, the cached category object is reused;
                    // otherwise, or on a cache miss, one is built from the row's type and index.
                    // The title is never left null.
                    if (FeatureSwitch.isCategoryMemoryCacheEnabled()) {
                        categoryObject = IMEngine.getIMService(CategoryService.class).getCategoryFromMemory(item.categoryType);
                    }
                    if (categoryObject == null) {
                        categoryObject = new CategoryObject(item.categoryType, item.categoryIndex);
                    }
                    categoryObject.title = item.categoryTitle == null ? "" : item.categoryTitle;
                    FocusModeTracker.trackCategoryClick(item.categoryType);
                    CategoryMover.openCategory(getActivity(), categoryObject);
                    return;
                }

                if (item.mConversation == null) {
                    return;
                }
                if (!isHomeSession && category != null) {
                    FocusModeTracker.trackCategoryItemClick(category.id);
                }

                // When a selection listener is set, the tap only reports the conversation; no
                // navigation, timers or unread cleanup follow.
                if (conversationSelectListener != null) {
                    conversationSelectListener.onConversationSelected(item.mConversation);
                    return;
                }
                // Only tag 7 and tag 10 rows check membership; all other rows count as members.
                final long conversationTag = item.mConversation.tag();
                boolean isItemOrgMember = true;
                boolean isTaobaoOrgMember = true;
                if (7L == conversationTag) {
                    isItemOrgMember = ConversationUtils.isOrgMember(item.mConversation);
                }

                if (10L == conversationTag) {
                    isTaobaoOrgMember = OrgContext.getInstance().isMember(item.mConversation.conversationId());
                }

                // Checks run in this order: kicked, disbanded, not a member for tag 7, not a
                // member for tag 10, handled by the settings navigator, and only then is the
                // conversation opened.
                if (item.mConversation.status() == Conversation.ConversationStatus.KICKOUT) { // 被踢掉了
                    String kickMsg;
                    // A stored kick reason of "1" or "2" picks the kick text with an alternative
                    // group label, and any other stored value gives the generic text. With no
                    // stored reason, ConversationUtils builds the message.
                    if (item.mConversation.localExtras() != null
                            && !TextUtils.isEmpty((CharSequence) item.mConversation.localExtras().get("kick_reason_type"))) {
                        String reason = item.mConversation.localExtras().get("kick_reason_type");
                        if ("1".equals(reason)) {
                            kickMsg = getString(R.string.dt_group_kicked_reason_desc_AT, getString(R.string.org_conv));
                        } else if ("2".equals(reason)) {
                            kickMsg = getString(R.string.dt_group_kicked_reason_desc_AT, getString(R.string.dt_group_type_cooperative));
                        } else {
                            kickMsg = getString(R.string.conversation_kickoff);
                        }
                    } else {
                        kickMsg = ConversationUtils.getKickoffMessage(item.mConversation, getString(R.string.conversation_kickoff));
                    }
                    showKickedDialog(item.mConversation, kickMsg);
                } else if (item.mConversation.status() == Conversation.ConversationStatus.DISBAND) { // 群组解散了
                    showDisbandDialog(item.mConversation, R.string.conversation_disband);
                } else if (!isItemOrgMember) {
                    showResourceDialog(item.mConversation, R.string.conversation_org_kickoff);
                } else if (!isTaobaoOrgMember) {
                    showResourceDialog(item.mConversation, R.string.conversation_org_kickoff);
                } else if (ConversationSettingsNavigator.handleClick(getContext(), item.mConversation)) {
                    return;
                } else {
                    // Records the conversation as recent, starts the sub-timer and reports the
                    // notify type before any route is chosen.
                    RecentConversationTracker.getInstance().record(item.mConversation);
                    statistics.startOffLineSubDurationStatistics("chat_load", "to_chatmsg_activity");
                    reportSessionNotify(item.mConversation);
                    // A parent conversation opens the children list with the parent itself as an
                    // extra and skips the unread cleanup below.
                    if (item.mConversation.isParent()) {
                        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                        navigator.from(getContext()).to("https://qr.chat.example/im/children_list.html", mApp.getPackageName(), new IntentRewriter() {
                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                intent.putExtra("p_conversation", item.mConversation);
                                intent.putExtra("im_navigator_from", "maipage_msg_list");
                                return intent;
                            }
                        });
                        return;
                    }
                    String schemeUrl;
                    if (1L == conversationTag || 6L == conversationTag || 7L == conversationTag || 10L == conversationTag
                            || 19L == conversationTag || 23L == conversationTag || 20L == conversationTag) {
                        // Tags 19 and 20 reset their unread count before navigating.
                        if (19L == conversationTag || 20L == conversationTag) {
                            item.mConversation.resetUnreadCount();
                        }

                        if (RecruitConversationUtils.isHrAggregation(item.mConversation)) {
                            UserTracker.get().ctrlClicked("SessionFragment", "sw_recruit_hr_agg_conversation", null);
                        } else if (RecruitConversationUtils.isStudentAggregation(item.mConversation)) {
                            UserTracker.get().ctrlClicked("SessionFragment", "sw_recruit_stu_agg_conversation", null);
                        } else if (RecruitConversationUtils.isHrRecommend(item.mConversation)) {
                            HashMap<String, String> props = new HashMap<>();
                            props.put("cid", item.mConversation.conversationId());
                            UserTracker.get().ctrlClicked("SessionFragment", "sw_recruit_hr_recom_conversation", props);
                        } else if (RecruitConversationUtils.isStudentRecommend(item.mConversation)) {
                            HashMap<String, String> props = new HashMap<>();
                            props.put("cid", item.mConversation.conversationId());
                            UserTracker.get().ctrlClicked("SessionFragment", "sw_recruit_stu_recom_conversation", props);
                        } else if (ConversationUtils.isMySpace(item.mConversation)) {
                            UserTracker.get().uploadClickPropsWithSpmD(view, "Myspace", null, "a2o5v.12290059");
                        }

                        if (MemberMessagesCid.isCustomerConversationList(item.mConversation)) {
                            UserTracker.get().ctrlClicked("customer_conversation_list_clicked");
                        }
                        // The default route is the secondary-list page for secondary lists and the
                        // conversation page otherwise.
                        if (ConversationFolding.isSecondaryList(item.mConversation)) {
                            schemeUrl = "https://qr.chat.example/conversation/conversation_secondary_list_internal";
                        } else {
                            schemeUrl = "https://qr.chat.example/page/conversation";
                        }
                        Message lastMessage = item.mConversation.latestMessage();
                        // Tag 6 takes an assistant URL built from the latest message when one
                        // exists. Other tags use a "scheme" extension when present, and when
                        // "need_combine" is "1" outside a secondary list, the latest message's
                        // non-empty "param" is appended.
                        if (6L == conversationTag) {
                            final String newUrl = ConversationUtils.getAssistantUrl(item.mConversation, lastMessage);
                            if (!TextUtils.isEmpty(newUrl)) {
                                schemeUrl = newUrl;
                            }
                        } else if (item.mConversation.extension("scheme") != null) {
                            schemeUrl = item.mConversation.extension("scheme");
                            if (!ConversationFolding.isSecondaryList(item.mConversation) && "1".equals(item.mConversation.extension("need_combine"))
                                    && item.mConversation != null && lastMessage != null) {
                                String combineParam = lastMessage.extension("param");
                                if (!TextUtils.isEmpty(combineParam)) {
                                    schemeUrl += combineParam;
                                }
                            }
                        }
                        // The latest message is marked read except for aggregations and secondary
                        // lists.
                        if (lastMessage != null && !ConversationAggregation.getInstance().isAggregation(item.mConversation) && !ConversationFolding.isSecondaryList(item.mConversation)) {
                            item.mConversation.latestMessage().read();
                        }
                        // This flag decides whether the whole conversation object travels as an
                        // extra; several routes and tags below set it.
                        boolean isIMConfRecord = false;
                        if (schemeUrl.equals(TelConfInterface.getInterfaceImpl().getTelConfRecordPageUri())) {
                            UserTracker.get().ctrlClicked("SessionFragment", "chat_open_confrecord", null);
                            isIMConfRecord = true;
                        }
                        if ("https://qr.chat.example/page/fileshelper".equals(schemeUrl)) {
                            UserTracker.get().ctrlClicked("SessionFragment", "document_assist_click", null);
                            isIMConfRecord = true;
                        }
                        if (7L == conversationTag) {
                            UserTracker.get().ctrlClicked("SessionFragment", "oa_assist_click", null);
                            isIMConfRecord = true;
                        }
                        if (24L == conversationTag) {
                            isIMConfRecord = true;
                        }
                        if (10L == conversationTag) {
                            ((Statistics) Doraemon.getArtifact("STATISTICS")).ctrlClicked("SessionFragment", "channel_assist_click", null);
                            isIMConfRecord = true;
                        }
                        if (schemeUrl.equals(ContactInterface.getInterfaceImpl().getFriendRequestPageUri())) {
                            UserTracker.get().ctrlClicked("SessionFragment", "friend_recommend_click", null);
                            isIMConfRecord = true;
                        }

                        if ("https://qr.chat.example/page/yunpan".equals(schemeUrl)) {
                            UserTracker.get().ctrlClicked("SessionFragment", "space_assist_click", null);
                            // For this route, a text latest message with extensions adds a JSON
                            // "data" parameter built by buildSearchData; the "from" parameter is
                            // always added.
                            if (lastMessage != null && lastMessage.messageContent() instanceof MessageContent.TextContent) {
                                Map<String, String> args = item.mConversation.latestMessage().extension();
                                MessageContent.TextContent content = (MessageContent.TextContent) item.mConversation.latestMessage().messageContent();
                                if (args != null) {
                                    schemeUrl = UrlUtil.addParam(schemeUrl, "data", buildSearchData(content.text(), args, item.mConversation.unreadMessageCount()));
                                }
                            }

                            schemeUrl = UrlUtil.addParam(schemeUrl, "from", "im_yunpan");
                            isIMConfRecord = true;
                        }

                        boolean isNavigated = false;
                        // A live entrance URL is handed to the live module, and the result records
                        // whether it already navigated, so the internal navigation below is
                        // skipped.
                        if (LiveInterface.getInterfaceImpl().isLiveConversationEntranceUrl(schemeUrl)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("conversation_id", item.mConversation.conversationId());
                            bundle.putSerializable("im_navigator_from", "maipage_msg_list");
                            isNavigated = LiveInterface.getInterfaceImpl().nav2LiveConversationEntrance(getContext(), bundle);
                        }
                        // When no mail implementation is present, this peer id gets a toast and
                        // the method returns before any unread cleanup.
                        if (!MailInterface.getInterfaceImpl().hasImpl()
                                && item.mConversation.getPeerId() == 165511L) {
                            ActivityUtils.showToast(String.format(ResourceUtils.getString(R.string.dt_mail_not_available), ResourceUtils.getString(R.string.app_name)));
                            return;
                        }

                        // The mail route stores the conversation id for the current user and opens
                        // the mail list instead of using the URL.
                        if (MailInterface.getInterfaceImpl() != null && schemeUrl.equals(MailInterface.getInterfaceImpl().getMailNavUrl())) {
                            UserTracker.get().ctrlClicked("SessionFragment", "mail_assist_click", null);
                            MailInterface.getInterfaceImpl().putMailConversationId(AppContext2.getInstance().getAppDelegate().getCurrentUid(), item.mConversation.conversationId());
                            MailInterface.getInterfaceImpl().nav2List(getActivity());
                        } else {
                            // For tag 10, the generic conversation route is swapped for the
                            // channel route.
                            if (TextUtils.equals("https://qr.chat.example/page/conversation", schemeUrl) && 10L == conversationTag) {
                                schemeUrl = "https://qr.chat.example/page/channel";
                            }
                            final String trimmedUrl = schemeUrl.trim();
                            // Secondary lists need V3 conversation loading; without it the
                            // low-version dialog is shown and the tap ends.
                            if (ConversationFolding.isSecondaryList(item.mConversation) && !IMEngine.getSwitchProxy().loadConversationsUseV3()) {
                                showLowVersionDialog();
                                return;
                            }
                            // Routes other than the conversation page go through internal URL
                            // navigation, unless the open-as-old setting is on. The conversation
                            // page and old mode go through the Navigator.
                            if (!isOpenAsOld() && !"https://qr.chat.example/page/conversation".equals(trimmedUrl)) {
                                if (!isNavigated && getContext() instanceof Activity) {
                                    Bundle bundle = new Bundle();
                                    Uri uri = Uri.parse(trimmedUrl);
                                    if (uri != null) {
                                        // A miniAppId query parameter is only tracked; the URL
                                        // itself is passed unchanged.
                                        String miniAppId = uri.getQueryParameter("miniAppId");
                                        if (!TextUtils.isEmpty(miniAppId)) {
                                            Map<String, String> args = new HashMap<>();
                                            args.put("miniAppId", miniAppId);
                                            UserTracker.get().ctrlClicked("SessionFragment", "session_nav_mini_app", args);
                                        }
                                    }
                                    bundle.putString("conversation_id", item.mConversation.conversationId());
                                    if (isIMConfRecord) {
                                        bundle.putSerializable("conversation", item.mConversation);
                                    }
                                    bundle.putSerializable("im_navigator_from", "maipage_msg_list");
                                    MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally((Activity) getContext(), uri, bundle);
                                }
                            } else {
                                final boolean isIMConfRecord2 = isIMConfRecord;
                                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                                navigator.from(getContext()).to(trimmedUrl, new IntentRewriter() {
                                    @Override
                                    public Intent onIntentRewrite(Intent intent) {
                                        intent.putExtra("conversation_id", item.mConversation.conversationId());
                                        if (isIMConfRecord2) {
                                            intent.putExtra("conversation", item.mConversation);
                                        }
                                        intent.putExtra("im_navigator_from", "maipage_msg_list");
                                        // FLAG_ACTIVITY_CLEAR_TOP is added only for the
                                        // conversation page, so other routes stack normally.
                                        if ("https://qr.chat.example/page/conversation".equals(trimmedUrl)) {
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        }
                                        markClearUnread(item.mConversation, intent);
                                        return intent;
                                    }
                                });
                            }
                        }
                    } else if (2L == conversationTag || 0L == conversationTag || 13L == conversationTag || 9L == conversationTag
                            || 12L == conversationTag || 5L == conversationTag || 24L == conversationTag || 21L == conversationTag
                            || 16L == conversationTag) {
                        // For tags 0, 13, 2, 12 and 9 the open is tracked as single chat for type
                        // 1 or group chat for type 2; other types are not tracked.
                        if (0L == conversationTag || 13L == conversationTag || 2L == conversationTag || 12L == conversationTag || 9L == conversationTag) {
                            if (item.mConversation.type() == 1) {
                                Map<String, String> props = new HashMap<>();
                                props.put("cid", item.mConversation.conversationId());
                                UserTracker.get().ctrlClicked("SessionFragment", "chat_open_single_chat", props);
                            } else if (item.mConversation.type() == 2) {
                                Map<String, String> props = new HashMap<>();
                                props.put("cid", item.mConversation.conversationId());
                                UserTracker.get().ctrlClicked("SessionFragment", "chat_open_conversation", props);
                            }
                        }
                        Conversation conversation = item.mConversation;
                        if (conversation != null && 16L == conversation.tag()) {
                            UserTracker.get().ctrlClicked("retail_im_msglist_detailclick");
                        }
                        if (MemberMessagesCid.isCustomerConversation(conversation)) {
                            UserTracker.get().ctrlClicked("customer_conversation_clicked");
                        }
                        // The start time travels to the chat screen in the intent, and
                        // ChatPreloader starts before navigation begins.
                        final ChatActivityStatObject statObject = new ChatActivityStatObject();
                        statObject.startNavToChatActivity = System.currentTimeMillis();
                        ChatPreloader.preload(item.mConversation);
                        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                        navigator.from(getContext()).to("https://qr.chat.example/page/conversation", new IntentRewriter() {
                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                intent.putExtra("conversation_id", item.mConversation.conversationId());
                                intent.putExtra("im_navigator_from", "maipage_msg_list");
                                intent.putExtra("chat_load_detail", statObject);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                markClearUnread(item.mConversation, intent);
                                // In anchor mode the latest message id is passed as the anchor and
                                // the recall display is turned off.
                                if (presenter instanceof SessionPresenterV4
                                        && ((SessionPresenterV4) presenter).getAnchorHelper() != null
                                        && ((SessionPresenterV4) presenter).getAnchorHelper().isAnchorMode()) {
                                    if (item.mConversation != null && item.mConversation.latestMessage() != null) {
                                        intent.putExtra("anchor_id", item.mConversation.latestMessage().messageId());
                                    }
                                    intent.putExtra("show_msg_recall", false);
                                }
                                return intent;
                            }
                        });
                        if (5L == conversationTag) {
                            // Tag 5 only adds tracking after navigation has started; a failure to
                            // parse the peer id is printed and ignored.
                            try {
                                long peerUid = ConversationUtils2.getPeerUid(item.mConversation.conversationId());
                                Map<String, String> props = new HashMap<>();
                                props.put("pub_id", Long.toString(peerUid));
                                UserTracker.get().ctrlClicked("SessionFragment", "ding_assist_msg_open", props);
                                HashMap<String, String> clickProps = new HashMap<>();
                                clickProps.put("id", String.valueOf(peerUid));
                                UserTracker.get().ctrlClicked("conversation_assist_click", clickProps);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Setting the conversation route here lets the shared unread cleanup below
                        // run, and the reset branch there skips this route.
                        schemeUrl = "https://qr.chat.example/page/conversation";
                    } else if (4L == conversationTag) {
                        // Tag 4 rows open as burn chats. In secret mode they open directly;
                        // otherwise the hide-boss-mode check runs asynchronously, and a true
                        // answer sends the user to the password page instead.
                        UserTracker.get().ctrlClicked("SessionFragment", "chat_bathhouse_click", null);
                        Map<String, String> props = new HashMap<>();
                        props.put("cid", item.mConversation.conversationId());
                        UserTracker.get().ctrlClicked("SessionFragment", "chat_open_single_chat", props);
                        if (isSecretMode) {
                            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                            navigator.from(getContext()).to("https://qr.chat.example/page/conversation", mApp.getPackageName(), new IntentRewriter() {
                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    intent.putExtra("conversation_id", item.mConversation.conversationId());
                                    intent.putExtra("conversation", item.mConversation);
                                    intent.putExtra("im_navigator_from", "maipage_msg_list");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("intent_is_burn_chat", true);
                                    markClearUnread(item.mConversation, intent);
                                    return intent;
                                }
                            });
                        } else {
                            MainModuleInterface.getInterfaceImpl().isHideBossMode(new Callback() {
                                @Override
                                public void onProgress(Object data, int progress) {
                                    handleProgress((Boolean) data, progress);
                                }

                                @Override
                                public void onSuccess(Object data) {
                                    handleResult((Boolean) data);
                                }

                                public void handleResult(Boolean hideBossMode) {
                                    // The answer arrives later, so a fragment that has lost its
                                    // context does nothing; an error from the check opens nothing
                                    // at all.
                                    if (getContext() == null) {
                                        return;
                                    }
                                    if (hideBossMode) {
                                        if (getContext() instanceof Activity
                                                && ActivityUtils.isAlive((Activity) getContext())) {
                                            MainModuleInterface.getInterfaceImpl()
                                                    .nav2BurnPwdPage((Activity) getContext(), item.mConversation.conversationId());
                                        }
                                    } else {
                                        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                                        navigator.from(getContext()).to("https://qr.chat.example/page/conversation", mApp.getPackageName(), new IntentRewriter() {
                                            @Override
                                            public Intent onIntentRewrite(Intent intent) {
                                                intent.putExtra("conversation_id", item.mConversation.conversationId());
                                                intent.putExtra("conversation", item.mConversation);
                                                intent.putExtra("im_navigator_from", "maipage_msg_list");
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.putExtra("intent_is_burn_chat", true);
                                                markClearUnread(item.mConversation, intent);
                                                return intent;
                                            }
                                        });
                                    }
                                }

                                public void handleProgress(Boolean hideBossMode, int progress) {
                                }

                                @Override
                                public void onException(String code, String reason) {
                                }
                            });
                        }
                        schemeUrl = "https://qr.chat.example/page/conversation";
                    } else if (8L == conversationTag) {
                        // Tag 8 opens the conversation page directly, with the conversation object
                        // as an extra.
                        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                        navigator.from(getContext()).to("https://qr.chat.example/page/conversation", mApp.getPackageName(), new IntentRewriter() {
                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                intent.putExtra("conversation_id", item.mConversation.conversationId());
                                intent.putExtra("conversation", item.mConversation);
                                intent.putExtra("im_navigator_from", "maipage_msg_list");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                markClearUnread(item.mConversation, intent);
                                return intent;
                            }
                        });
                        schemeUrl = "https://qr.chat.example/page/conversation";
                    } else {
                        // Any other tag leaves no route, which leads to the low-version dialog
                        // below.
                        schemeUrl = null;
                    }

                    if (!TextUtils.isEmpty(schemeUrl)) {
                        // The unread count is reset here only for routes other than the
                        // conversation page, and never for aggregations or secondary lists. For
                        // example, a tag 1 row with a custom scheme and 3 unread is reset to 0.
                        if (item.mConversation.unreadMessageCount() > 0 && !ConversationAggregation.getInstance().isAggregation(item.mConversation) && !ConversationFolding.isSecondaryList(item.mConversation)
                                && !schemeUrl.equals("https://qr.chat.example/page/conversation")) {
                            item.mConversation.resetUnreadCount();
                        }
                        if (item.mConversation.hasUnreadAtMeMessage()) {
                            item.mConversation.updateAtMeStatus(false);
                        }
                        // The at-me flag, three local extras and the system notification are
                        // cleared for every route that was chosen, including conversation-page
                        // opens.
                        if (item.mConversation.localExtras() != null) {
                            item.mConversation.localExtras().remove("at_uid");
                            item.mConversation.localExtras().remove("join_request_confirm");
                            item.mConversation.localExtras().remove("unidentified_group_remind");
                        }
                        MainModuleInterface.getInterfaceImpl().cancelConversationNotification(item.mConversation.conversationId());
                    } else {
                        showLowVersionDialog();
                    }
                }
            }
        };

        final AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (adapterView != null) {
                    final DingtalkConversation item = (DingtalkConversation) adapterView.getItemAtPosition(position);
                    // With an anchor helper present the long press is not consumed and no menu is
                    // shown; in every other case it returns true.
                    if ((presenter instanceof SessionPresenterV4) && ((SessionPresenterV4) presenter).getAnchorHelper() != null) {
                        return false;
                    }
                    // Display types 2 and 3 that are not parents get the conversation menu.
                    // Category rows get a one-item menu whose first entry opens the category
                    // settings from the menu.
                    if (item != null
                            && (item.displayType == 2 || item.displayType == 3) && !item.mConversation.isParent()) {
                        showConversationMenu(item.mConversation);
                    } else if (item != null && item.displayType == 4) {
                        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(getContext());
                        builder.setItems(R.array.menu_category_item, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                if (which == 0) {
                                    CategoryMover.openSettingsFromMenu(getActivity(), pullDistance, true);
                                }
                            }
                        });
                        try {
                            builder.show().setCanceledOnTouchOutside(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                return true;
            }
        };

        sessionListView.setOnItemClickListener(mOnItemClickListener);
        sessionListView.setOnItemLongClickListener(mOnItemLongClickListener);

        // A single listener fans each event out in a fixed order: the scroll tracker first, then
        // the extra listener, then the sticky header helper.
        sessionListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                scrollDetector.onScrollStateChanged(view, scrollState);
                if (extraScrollListener != null) {
                    extraScrollListener.onScrollStateChanged(view, scrollState);
                }
                if (stickListHelper != null) {
                    stickListHelper.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                scrollDetector.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                if (extraScrollListener != null) {
                    extraScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (stickListHelper != null) {
                    stickListHelper.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    private void markClearUnread(Conversation conversation, Intent intent) {
        if (intent == null || conversation == null) {
            return;
        }

        Message msg = conversation.latestMessage();

        // Asks the chat screen to clear the unread count only when there are unread messages, the
        // latest message was sent by the current user, and the conversation is not an aggregation.
        // For example, 2 unread with a self-sent last message sets the flag.
        if (conversation.unreadMessageCount() > 0
                && msg != null
                && msg.senderId() == AppContext2.getInstance().getAppDelegate().getCurrentUid()
                && !ConversationAggregation.getInstance().isAggregation(conversation)) {
            intent.putExtra("intent_key_clear_unread_count", true);
        }
    }

    private String buildSearchData(String query, Map<String, String> queryData, int unreadCount) {
        // The extension map is copied first, so "text" and "unReadCount" overwrite any keys of the
        // same name. For example, {k:v}, "hi" and 3 give keys k, text and unReadCount; a JSON
        // failure is printed and the partial object is still returned.
        JSONObject object = new JSONObject(queryData);
        try {
            object.put("text", query);
            object.put("unReadCount", unreadCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    private void showConversationMenu(Conversation conversation) {
        // A null title ends the call even for single chats, whose menu title is replaced below.
        if (conversation == null || conversation.title() == null) {
            return;
        }

        String title;
        boolean isActionVisible = true;
        // Single chats (type 1) use the alias from the cached profile of the peer parsed from the
        // id, and an empty title when the profile is not cached.
        if (conversation.type() == 1) {
            long userId = ConversationUtils2.getPeerUid(conversation.conversationId());
            UserProfileObject userProfile = ContactInterface.getInterfaceImpl().getUserProfileFromCache(userId);
            title = userProfile != null ? contactInterface.getAlias(userProfile) : "";
        } else {
            title = conversation.title();
        }

        // Set before the menu is built so the condition functions used by menu items see this
        // conversation.
        this.currentConversation = conversation;

        // Since isActionVisible is true here, the flag reduces to efficient mode on and the menu
        // switch on; the call also refreshes efficientMode.
        showLongClickMenu(title, !isEfficientMode() || !EfficientMenuSwitch.isEnabled() ? false : isActionVisible);
    }

    private void showLongClickMenu(String title, boolean isActionVisible) {
        LongClickMenuListSlot menuSlot = getLongClickMenus();
        if (menuSlot == null) {
            return;
        }

        final List<BaseMenuItem> mItems = new ArrayList<>();
        // BaseMenuItem entries share one ItemData object, and other actions are wrapped and bound
        // to converted conversation data; only items whose isCheckable returns true are kept.
        List<SortableAction> items = menuSlot.getItems();
        if (items != null) {
            BaseMenuItem.ItemData state = new BaseMenuItem.ItemData();
            state.conversation = currentConversation;
            state.title = title;
            state.isSecretMode = isSecretMode;
            state.showEfficientActions = isActionVisible;
            MenuContext2 chatConversation = ConversationConverter.toConversationData(currentConversation);
            for (SortableAction item : items) {
                BaseMenuItem baseMenuItem;
                if (item instanceof BaseMenuItem) {
                    baseMenuItem = (BaseMenuItem) item;
                    baseMenuItem.setData(state);
                } else {
                    baseMenuItem = new BaseMenuItem(item);
                    baseMenuItem.bindMenuData(chatConversation);
                }

                if (baseMenuItem.isCheckable()) {
                    mItems.add(baseMenuItem);
                }
            }
        }
        final int size = mItems.size();
        // No eligible items means no dialog; otherwise the titles array follows mItems order, so
        // the clicked index selects the matching item.
        if (size == 0) {
            return;
        }
        CharSequence[] menuItems = new CharSequence[size];
        for (int i = 0; i < size; ++i) {
            menuItems[i] = mItems.get(i).getTitle();
        }

        showMenuDialog(title, menuItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SortableAction item = mItems.get(which);
                if (item != null) {
                    item.attach(getActivity());
                }
            }
        });
    }

    private void showMenuDialog(String title, CharSequence[] items, DialogInterface.OnClickListener listener) {
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(getContext());
        builder.setTitle(title)
                .setCancelable(true)
                .setItems(items, listener);

        builder.setUseDtStyle(true);
        // A failure to show the dialog is logged with the exception message instead of being
        // thrown.
        try {
            builder.show().setCanceledOnTouchOutside(true);
        } catch (Exception e) {
            LogUtils.warn(TAG, new String[]{"showLongClickDialog exception: ", e.getMessage()});
        }
    }

    private void showLowVersionDialog() {
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(getContext());
        builder.setMessage(R.string.version_low)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm opens the download page in a web view; cancel only closes the
                        // dialog.
                        WebViewInterface.getInterfaceImpl().nav2WebView(getActivity(), "https://h5.chat.example/base/download.html", null);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setUseDtStyle(true).show();
    }

    private void showKickedDialog(final Conversation conversation, String kickReason) {
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(getActivity());
        builder.setMessage(kickReason).setPositiveButton(R.string.guide_text_i_know_that, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On confirm, a positive unread count is reset before the conversation is removed;
                // the dialog has no other button.
                if (conversation.unreadMessageCount() > 0) {
                    conversation.resetUnreadCount();
                }
                conversation.remove();
            }
        });
        builder.setUseDtStyle(true).show();
    }

    private void showResourceDialog(final Conversation conversation, int resId) {
        // Reuses the kicked dialog, so membership-loss rows are also reset and removed on confirm.
        showKickedDialog(conversation, getString(resId));
    }

    private void showDisbandDialog(final Conversation conversation, int resId) {
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(getActivity());
        // Same reset-then-remove flow as the kicked dialog, but with a message resource id.
        builder.setMessage(resId).setPositiveButton(R.string.guide_text_i_know_that, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (conversation.unreadMessageCount() > 0) {
                    conversation.resetUnreadCount();
                }
                conversation.remove();
            }
        });
        builder.setUseDtStyle(true).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Headers always get the new configuration; the sticky helper gets it only when its
        // feature gate is on.
        if (headerManager != null) {
            headerManager.onConfigurationChanged(newConfig);
        }
        if (FeatureGate.isStickHeaderConfigChangeEnabled() && stickListHelper != null) {
            stickListHelper.onConfigurationChanged(newConfig);
        }
    }

    private void refreshPullState() {
        // Does nothing until a presenter exists. Each lifecycle listener gets onStop before the
        // pull state is chosen.
        if (presenter != null) {
            for (LifecycleListener listener : this.lifecycleListeners) {
                listener.onStop();
            }
            // Category pages pass the category to the presenter and never allow pulling; efficient
            // mode is not pushed to the presenter on them.
            if (isCategoryMode) {
                presenter.setCategory(category);
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(false);
                }
            } else {
                if (refreshLayout != null) {
                    // The fold pull has priority. When it applies, a secretary header is switched
                    // back to fold mode with no pull text and a default indicator.
                    if (isPullEnabled()) {
                        refreshLayout.setEnabled(true);
                        refreshLayout.disableWhenHorizontalMove(horizontalMoveDisabled);
                        if (refreshHeader instanceof SecretaryRefreshHeader) {
                            final DtPullToRefreshLayout.HeaderTextContent headerTextContent = ((SecretaryRefreshHeader) refreshHeader).getHeaderText();
                            if (headerTextContent != null) {
                                headerTextContent.pullText = null;
                            }
                            ((SecretaryRefreshHeader) refreshHeader).setSecretaryMode(false);

                            refreshLayout.setPtrIndicator(new PtrIndicator());
                        }
                    } else if (isIntelligentSecretaryEnabled() && !FeatureSwitch.isPullDownDisabled()) {
                        refreshLayout.setEnabled(true);
                        if (refreshHeader instanceof SecretaryRefreshHeader) {
                            final DtPullToRefreshLayout.HeaderTextContent headerTextContent = ((SecretaryRefreshHeader) refreshHeader).getHeaderText();
                            if (headerTextContent != null) {
                                headerTextContent.pullText = getString(R.string.dingtalk_intelligent_secretary_entrance_dropdown2);
                                ((SecretaryRefreshHeader) refreshHeader).setSecretaryMode(true);
                                final PtrIndicator refreshIndicator = new PtrIndicator();
                                refreshIndicator.setRefreshOffset(((SecretaryRefreshHeader) refreshHeader).getRefreshOffset());
                                refreshLayout.setPtrIndicator(refreshIndicator);
                            }
                        }
                    } else {
                        refreshLayout.setEnabled(false);
                    }
                }
                // The presenter always receives the freshly read efficient mode on non-category
                // pages.
                presenter.setEfficientMode(isEfficientMode());
            }
        }
    }

    private boolean isPullEnabled() {
        // The fold pull needs efficient mode, the home page, the config's fold pull flag, and
        // pulling not being disabled.
        return isEfficientMode() && isHomeSession && IMInterface.getInterfaceImpl().getConfigModel().enableFoldPullRefresh && !FeatureSwitch.isPullDownDisabled();
    }

    private boolean isIntelligentSecretaryEnabled() {
        return isHomeSession && FeatureSwitch.isIntelligentSecretaryEnabled();
    }

    private void showLoadingIndicator(int messageRes) {
        // loadingIndicator is found in initViews, so this and hideLoading must not run before the
        // view exists.
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        // INVISIBLE keeps the indicator's space in the layout, unlike GONE.
        loadingIndicator.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Shared formatting and session caches are cleared before the presenter is destroyed.
        TimeFormatter.clear();
        SessionCleaner.clean();

        if (this.presenter != null) {
            presenter.destroy();
        }

        if (listHelper != null) {
            listHelper.detach();
        }

        // Unregistering failures are swallowed, matching the registration in onCreate.
        if (searchHintReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(searchHintReceiver);
            } catch (Throwable ignored) {
            }
        }

        ConversationNameCache.getInstance().clear();
        SessionResManager.getInstance().release();

        // Released under the same plain-page condition used when it was initialised.
        if (!isCategoryMode && !isSecretMode) {
            SessionGuideManager.getInstance().release();
        }
        // A pending no-network toast cannot fire after destruction, and the burn-chat listener is
        // removed whether or not it was added.
        MainThreadHandler.get().removeCallbacks(noNetworkRunnable);
        IMEngine.getIMService(ConversationService.class).removeConversationChangeListener(conversationChangeListener);

        // headerManager is used without a null check here, so this relies on onCreate having run;
        // the base class is destroyed last.
        headerManager.destroyHeaders();

        if (stickListHelper != null) {
            stickListHelper.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_im_list_v4;
    }

    @Override
    public ListView getListView() {
        // Looks the list up again rather than returning the field; it returns null before the view
        // exists or when that id is not a ListView.
        if (mFragmentView != null) {
            View view = mFragmentView.findViewById(R.id.session_list);
            if (view instanceof ListView) {
                return (ListView) view;
            }
        }
        return null;
    }

    @Override
    public void onPageLeave() {
        super.onPageLeave();
        // Leaving the page resets the sticky header helper when it exists.
        if (stickListHelper != null) {
            stickListHelper.reset();
        }
    }

    private boolean isFirstTimeSession() {
        // Calling this has a side effect: the first call stores false, so it returns true once per
        // stored preferences and false afterwards.
        final boolean firstTimeSession = PreferenceStore.getBoolean(AppContext2.getInstance().getApplication(), "isFirstTimeSession", true);
        if (firstTimeSession) {
            PreferenceStore.putBoolean(AppContext2.getInstance().getApplication(), "isFirstTimeSession", false);
        }
        return firstTimeSession;
    }

    private boolean isOpenAsOld() {
        // Old-style opening needs the cloud setting to be "1" and is always off in debug running
        // mode.
        return "1".equals(CloudSettingStore.getInstance().getValue("dt_function", "session_open_as_old"))
                && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG;
    }

    /**
     * 埋点上报，通知 spm
     *
     * @param conversation
     */
    private void reportSessionNotify(Conversation conversation) {
        if (conversation == null) {
            return;
        }

        // Only the chat-guide and birthday types are tracked, each with its own spm suffix; every
        // other type is ignored.
        final SessionNotifyEnum type = NotifyTypeResolver.resolve(conversation);

        switch (type) {
            case CHAT_GUIDE:
                Map<String, String> argsChatGuide = TrackerUtils.buildArgs(conversation);
                argsChatGuide.put("spm-url", TrackerUtils.buildSpm("a2o5v.12290059", "welcome_icon"));
                UserTracker.get().ctrlClicked("Chat_List", "Button-welcome_icon", argsChatGuide);
                break;
            case BIRTH_DAY:
                Map<String, String> argsBirthDay = TrackerUtils.buildArgs(conversation);
                argsBirthDay.put("spm-url", TrackerUtils.buildSpm("a2o5v.12290059", "birthday_icon"));
                UserTracker.get().ctrlClicked("Chat_List", "Button-birthday_icon", argsBirthDay);
                break;
            default:
                break;
        }
    }

    @Override
    public Map<String, String> getPageArgs() {
        Map<String, String> evalArgs = new HashMap<String, String>();
        // Known category ids map to fixed names, for example 2 gives "oto" and 100 gives
        // "selfDefined"; an unknown id or no category leaves the map empty.
        if (category != null) {
            String evalName = null;
            if (1L == category.id) {
                evalName = "stick";
            } else if (2L == category.id) {
                evalName = "oto";
            } else if (100L == category.id) {
                evalName = "selfDefined";
            } else if (5L == category.id) {
                evalName = "function";
            } else if (3L == category.id) {
                evalName = "mtm";
            } else if (6L == category.id) {
                evalName = "notDisturb";
            } else if (0L == category.id) {
                evalName = "default";
            } else if (4L == category.id) {
                evalName = "work";
            }

            if (!TextUtils.isEmpty(evalName)) {
                evalArgs.put("focusmodel_name", evalName);
            }
        }

        return evalArgs;
    }

    @Override
    public SessionLayoutPreloadManager getPreloadManager() {
        // Null when layout preloading was off in onCreate.
        return preloadManager;
    }

    /** The id of the category this list shows; -1 outside a category. */
    public long getCategoryId() {
        return category != null ? category.id : -1L;
    }

    protected SessionContract.ConversationView getPresenter() {
        return this.presenter;
    }

    public SessionContract.ConversationView getConversationView() {
        return this.presenter;
    }

    /** Whether the list has had its first layout, so rows have positions to scroll to. */
    protected boolean isReadyForScroll() {
        return layoutDone && sessionListView != null;
    }

    /** Stops a running fling, so that a subclass's scroll to the first unread row starts from rest. */
    public void scrollToFirstUnread() {
        ListView listView = getListView();
        if (listView != null) {
            listView.smoothScrollBy(0, 0);
        }
    }

    /** Whether the session list is shown: the fragment is visible and the list is not hidden. */
    protected boolean isSessionVisible() {
        return isVisible() && sessionListView != null && sessionListView.getVisibility() == View.VISIBLE;
    }

    protected SessionContract.ConversationPresenter getSessionView() {
        // Exposes the callback object so subclasses can hand it to a presenter of their own.
        return this.presenterCallback;
    }

    protected void createPresenter(Activity activity, Conversation conversation, SessionContract.ConversationPresenter sessionView, int pageFlags) {
        // The new presenter is not kept here; the presenter field is set only if it calls
        // setPresenter on the view it was given. Subclasses can override this to build another
        // presenter.
        new SessionPresenterV4(activity, conversation, sessionView, pageFlags);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is passed to all headers; headerManager must already exist, so this relies on
        // onCreate having run.
        headerManager.setAllVisible(isVisibleToUser);
    }

    @Override
    public void removeConversation(DingtalkConversation conversation) {
    }

    @Override
    public String getPageName() {
        return "Chat_List";
    }

    @Override
    public String getPageSpmCnt() {
        // The same spm value that the click tracking in this class uses.
        return "a2o5v.12290059";
    }
}
