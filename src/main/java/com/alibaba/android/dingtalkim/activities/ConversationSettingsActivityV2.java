/*
 * Drives the settings page of a single chat or group chat. onCreate asks ConversationLoadPresenter
 * to load the conversation named by the intent's conversation_id; the first successful load stores
 * the display wrapper, creates the settings presenter, reads organization data and calls
 * initViews, which wires the header, member grid and plugin area and ends in refreshHeader. For
 * groups, refreshHeader loads members from ConversationCache or the server; applyMemberList or the
 * server callback work out owner and admins, and applyMembers fetches up to fifty profiles and
 * fills the seven-column grid through showMembers. The flags isOwner, isAdmin, roleType, orgId and
 * isTagged are shared by these loaders, the conversation change listener and the local broadcast
 * receiver, and the grid mode, subtitle and icon permissions read them. The listeners added in
 * onCreate and initViews are removed in onDestroy, which also releases the plugin entries and
 * clears the member cache.
 */
package com.alibaba.android.dingtalkim.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LongSparseArray;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.photoui.PhotoUIInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.tools.DingtalkMenuAdapter;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkbase.widgets.guide.CommonGuideView;
import com.alibaba.android.dingtalkbase.widgets.guide.GuidePosition;
import com.alibaba.android.dingtalkbase.widgets.views.WrapGridView;
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsStyleType;
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.chat.preload.SettingsMenuLayoutPreload;
import com.alibaba.android.dingtalkim.imtools.ConversationTools;
import com.alibaba.android.dingtalkim.monitor.BizType;
import com.alibaba.android.dingtalkim.setting.AddMemberFromEnum;
import com.alibaba.android.dingtalkim.utils.IMDialogUtils;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.CustomIconObject;
import com.alibaba.wukong.im.GroupIconObject;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Message;
import com.laiwang.protocol.media.MediaIdEncodingException;
import com.laiwang.protocol.media.MediaIdManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.AddMemberTracker;
import taurus.AdsModel;
import taurus.AnnouncementEditor;
import taurus.AppContext2;
import taurus.ArrowConfig;
import taurus.BasePresenter2;
import taurus.ChatHostListener;
import taurus.ChatNavigator;
import taurus.ChatPanelEntry;
import taurus.ChatSettingChecker;
import taurus.ChatStateIconManager;
import taurus.ClipboardUtils;
import taurus.CollectionUtils4;
import taurus.CollectionUtils7;
import taurus.ContextLinkSpan;
import taurus.ConversationCache;
import taurus.ConversationLoadContract;
import taurus.ConversationLoadPresenter;
import taurus.ConversationPermissions;
import taurus.ConversationRestrictions;
import taurus.ConversationSettingContainer;
import taurus.ConversationSettingContract;
import taurus.ConversationSettingPresenterImpl;
import taurus.ConversationUtils2;
import taurus.CooperationGroupAddMemberHelper;
import taurus.CreateGroupPresenter;
import taurus.CryptoKeyHolder;
import taurus.DataCallback2;
import taurus.DebugLogger;
import taurus.DimenSizes;
import taurus.EntryContext;
import taurus.EntryGroupProvider;
import taurus.FunctionGridPanel;
import taurus.GroupIconFetcher;
import taurus.GuideInfo;
import taurus.ImBizStatistics;
import taurus.ImGrayConfig;
import taurus.ImSwitchUtils;
import taurus.IntentExtras;
import taurus.ListenerHolder;
import taurus.Logger3;
import taurus.MemberCacheListener;
import taurus.MemberCacheManager;
import taurus.MemberItem2;
import taurus.MemberLoadChecker;
import taurus.MenuItem2;
import taurus.MicroAppLauncher;
import taurus.NumberUtils;
import taurus.PreferenceStore;
import taurus.RemoveMemberFeature;
import taurus.ReplyTracker;
import taurus.ResourceIds;
import taurus.ResourceUtils;
import taurus.ResultCallback2;
import taurus.SmartGroupConfig;
import taurus.TwoActionCallback;
import taurus.UserSelectionCallback;
import taurus.UserTracker;
import taurus.ViewUtils;

/**
 * Settings screen for one conversation. It is also the view for the settings presenter, which
 * answers through the show and set methods below, and the host for chat setting checks, which call
 * onChatReady, getConversation3 and getActivity3. As a click listener it handles the chat
 * background row and the title, original title and enterprise name texts.
 */
public class ConversationSettingsActivityV2 extends ConversationBaseActivity implements View.OnClickListener, ChatHostListener, ConversationSettingContract.ConversationSettingView {
    private static final String TAG = ConversationSettingsActivityV2.class.getSimpleName();

    /**
     * Profile extension of the group owner, filled by loadOwnerExtension and by
     * showRemoveMemberPicker. Before reuse its uid is compared with the conversation's current
     * owner id, so a stale owner from before an ownership change is fetched again. The removal
     * picker receives it as the first unchecked user.
     */
    private UserProfileExtensionObject ownerExtension = null;
    /**
     * Backing list of MemberAdapter, shared by reference. showMembers replaces its content with at
     * most seven profiles; for a single chat refreshHeader fills it with the participants, and
     * navigateToAddMember hands this same list to CreateConversationLogic.
     */
    private final ArrayList<UserProfileObject> recentMembers = new ArrayList<UserProfileObject>();
    /**
     * Uids already in shownMembers. onRecentMembersLoaded checks it to skip profiles already
     * present, and showMembers rebuilds it from scratch each time it runs.
     */
    private final LongSparseArray<Boolean> shownMemberIds = new LongSparseArray<Boolean>();
    /**
     * Full list of member profiles last displayed, not cut to the seven grid cells. The removal
     * success path deletes removed uids from it and the add success path appends to it, then both
     * redisplay it through showMembers.
     */
    private final ArrayList<UserProfileObject> shownMembers = new ArrayList<UserProfileObject>();

    private ViewStub adsStub;
    private TextView memberCountText;
    private TextView expandTipsText;
    private TextView titleText;
    private TextView originTitleText;
    private TextView enterpriseNameText;
    private TextView groupIdText;
    private AvatarImageView groupAvatar;
    private View editIcon;
    private ImageView backgroundImage;
    private WrapGridView memberGrid;
    private MemberAdapter memberAdapter;
    private View contentView;
    private View memberContainer;
    private View progressOverlay;
    /**
     * Profiles of group managers found among the fetched members in applyMembers. When the current
     * user is not the owner they are added to the unchecked_users list of the removal picker next
     * to the owner.
     */
    private List<UserProfileObject> removableProfiles;
    private LinearLayout tagLayout;

    private boolean isOwner = false;
    private boolean isTagged = false;
    /**
     * Organization id read from the conversation extension "id" or "orgId"; 0 means none is known.
     * It is passed to add member, remove member, icon updates, the micro app lookup and the
     * subtitle.
     */
    private long orgId = 0L;
    /**
     * True when the current user's profile extension lists any organization employee record;
     * together with isGroupConversation and isTagged it enables the organization subtitle and the
     * cross-organization add check.
     */
    private boolean hasOrgEmployees = false;
    /**
     * Set from conversation type 2 in initOrgInfo; it stays true for the default value until a
     * conversation is loaded.
     */
    private boolean isGroupConversation = true;
    private boolean isAdmin = false;
    /**
     * Consulted by loadGroupMembersIfNeeded to decide whether the group's members are loaded at
     * all.
     */
    private MemberLoadChecker membershipChecker = new MemberLoadChecker();
    /**
     * strictOrgChecked and strictOrgValue cache the result of isStrictOrgMode so the check runs
     * once unless a reload is asked for.
     */
    private boolean strictOrgChecked;
    private boolean strictOrgValue;
    /**
     * Set by the presenter through setUpgradeEnabled and cleared by refreshOwnerState when the
     * upgrade check does not apply; refreshPluginItems passes it to every plugin entry through
     * setShowBack.
     */
    private boolean strictOrgLimited;
    /**
     * Role of the current user: MASTER for the owner, ADMIN for an admin, ORDINARY otherwise. The
     * member loaders, role and owner change callbacks and the ownership transfer broadcast update
     * it, and the presenter receives it for group id display and the searchable switch.
     */
    private Member.RoleType roleType = Member.RoleType.ORDINARY;
    private DDProgressDialog progressDialog;
    private int memberDisplayMode; // 0 显示成员、加号和减号,1 展示成员和加号,2 展示成员
    /**
     * Seed handed over by the chat page. It goes to the header panel, plugin context and chat
     * theme page; a theme applied broadcast carrying the same seed closes this page.
     */
    private long menuSeed;
    /**
     * Read once when the activity is built; it picks the group icon editor used by the edit menu
     * and enables the upgrade guide.
     */
    private boolean useNewIconFlow = ImGrayConfig.isGroupIconUpgradeEnabled();
    /**
     * Avatar menu dialog builder, created on the first avatar click that has menu items and reused
     * afterwards with the same adapter.
     */
    private DDAppCompatAlertDialog.Builder groupAvatarDialogBuilder;
    /**
     * Helper created by startCooperativeAdd; while its dialog is showing, onBackPressed does
     * nothing.
     */
    private CooperationGroupAddMemberHelper backPressHandler;
    private FunctionGridPanel headerPresenter;
    private ChatSettingChecker menuPresenter;
    private ConversationSettingContract.ConversationSettingPresenter settingsPresenter;
    /**
     * Seed made in onCreate; an announcement sent broadcast whose intent_key_announce_seed equals
     * it closes this page.
     */
    private long announceSeed;
    /**
     * When set, run once in onDestroy and then cleared.
     */
    private ListenerHolder disposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Menu layouts are queued for preloading ahead of super.onCreate and setContentView when
        // the switch allows it; the sections it builds are then reused by initPluginArea.
        if (ImSwitchUtils.convSettingsV2PreloadLayoutEnabled()) {
            preloadMenuLayouts();
        }
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.im_activity_conversation_setting_v2);
        initToolbar();
        menuPresenter = new ChatSettingChecker(this);
        // conversationId is read before load is called below, since load and the listeners compare
        // against it.
        conversationId = getIntent().getStringExtra("conversation_id");
        menuSeed = getIntent().getLongExtra("intent_key_menu_seed", 0L);
        announceSeed = ActivityUtils.generateSeed();

        // The load presenter reports back through this view; onConversationLoaded may arrive more
        // than once, and only the first non-null conversation builds the page.
        new ConversationLoadPresenter(this, new ConversationLoadContract.LoaderView() {
            @Override
            public void setPresenter(BasePresenter2 presenter) {
                attachPresenter((ConversationLoadContract.LoaderPresenter) presenter);
            }

            @Override
            public void onConversationLoaded(Conversation conversation, boolean isRetailSOP) {
                // A null conversation cannot be shown, so the page closes instead of building
                // empty views.
                if (conversation == null) {
                    finish();
                    return;
                }
                // 防止重复初始化
                if (dingtalkConversation != null) {
                    return;
                }
                // Order matters here: the settings presenter must exist before initViews, which
                // calls updateGroupIdDisplay, and initOrgInfo must fill orgId before initViews,
                // which uses it for the micro app lookup.
                dingtalkConversation = DingtalkConversation.castToDisplay(conversation, false);
                settingsPresenter = new ConversationSettingPresenterImpl(conversation, ConversationSettingsActivityV2.this);
                initOrgInfo();
                initViews();
                // The returned view replaces backgroundImage, so later code sees whatever view the
                // checker gives back.
                backgroundImage = menuPresenter.showMemberBadge(backgroundImage);
                refreshScreenshotEnableState();
            }

            @Override
            public void onLoadFailed(String errorCode, String errorMsg) {
                ActivityUtils.showError(errorCode, errorMsg);
                finish();
            }

            @Override
            public void onCryptoKeyLoaded(CryptoKeyHolder cryptoKey) {
                // A null key or the same key string as the one held is ignored. A new key is
                // stored and, once the conversation is loaded, initViews runs again so the plugin
                // context and the add member extras see the new holder.
                if (cryptoKey == null) {
                    return;
                }
                if (cryptoKeyHolder != null && TextUtils.equals(cryptoKeyHolder.getKey(), cryptoKey.getKey())) {
                    return;
                }
                cryptoKeyHolder = cryptoKey;
                if (dingtalkConversation != null) {
                    initViews();
                }
            }

            @Override
            public void showLoading() {
                showLoadingDialog();
            }

            @Override
            public void dismissLoading() {
                dismissLoadingDialog();
            }

            @Override
            public void showError(String errorCode, String errorMsg) {
                ActivityUtils.showError(errorCode, errorMsg);
            }

            @Override
            public boolean isActive() {
                return ActivityUtils.isActivityAlive(ConversationSettingsActivityV2.this);
            }

            // Never called by the presenter path above; setPresenter casts and forwards here, and
            // the body does nothing.
            public void attachPresenter(ConversationLoadContract.LoaderPresenter presenter) {
            }
        }).load(conversationId);

        // Both listeners are registered before the load finishes; their callbacks check for a
        // loaded conversation or a matching id, and onDestroy removes both.
        IMEngine.getIMService(ConversationService.class).addConversationChangeListener(conversationListener);
        MemberCacheManager.Companion.getInstance().addListener(dataListener);
    }

    private void preloadMenuLayouts() {
        // The conversation the chat sent along tells which menu to preload; without it none is.
        Conversation opened = (Conversation) getIntent().getSerializableExtra("conversation");
        if (pluginManager != null && opened != null) {
            // Type 2 selects the group chat menu, any other type the single chat menu, the same
            // rule isGroupChat applies later.
            pluginSections = opened.type() == 2 ? pluginManager.getGroupChatMenuItems() : pluginManager.getSingleChatMenuItems();
            if (pluginSections != null) {
                // Filling pluginSections here makes initPluginArea skip its own lookup, so the
                // entries that were given the preload are the same objects later rendered.
                pluginItemMap = new HashMap<EntryGroupProvider, List<ChatPanelEntry>>(pluginSections.size());
                for (EntryGroupProvider section : pluginSections) {
                    if (section == null) {
                        continue;
                    }
                    List<ChatPanelEntry> items = section.getItems();
                    if (CollectionUtils4.isEmpty(items)) {
                        continue;
                    }
                    pluginItemMap.put(section, items);
                    for (ChatPanelEntry item : items) {
                        if (item == null) {
                            continue;
                        }
                        // Entries whose isHidden returns true get the shared preload and queue
                        // their layout; preload is started once after all sections are walked.
                        if (item.isHidden()) {
                            item.setPreload(getMenuLayoutPreload());
                            getMenuLayoutPreload().addLayout(item.getLayoutRes());
                        }
                    }
                }
                getMenuLayoutPreload().preload();
            }
        }
    }

    private SettingsMenuLayoutPreload menuPreload;

    /**
     * Lazily creates the single preload instance shared by all entries of this activity.
     */
    private SettingsMenuLayoutPreload getMenuLayoutPreload() {
        if (menuPreload == null) {
            menuPreload = new SettingsMenuLayoutPreload(this);
        }
        return menuPreload;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // When the gray switch disables state saving, super is skipped, so nothing is written to
        // the bundle.
        if (!ImGrayConfig.isSaveStateDisabled()) {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the member red dot each time the page comes back, for example after the member
        // list page was visited.
        refreshAdsView();
    }

    @Override
    public boolean isForbiddenScreenShot() {
        // Before the conversation loads, screenshots are allowed; after that the watermark rule of
        // the conversation decides.
        if (dingtalkConversation == null) {
            return false;
        }
        return ConversationRestrictions.INSTANCE.isWaterMarked(dingtalkConversation.mConversation);
    }

    private void initToolbar() {
        if (mToolbar != null) {
            mToolbar.setTitle(ResourceIds.AltStringIds.conversation_setting);
            if (mToolbar.getTitleTextView() != null) {
                // The toolbar title starts invisible; the scroll listener in initViews makes it
                // visible and slides it in as the page scrolls.
                mToolbar.getTitleTextView().setVisibility(View.INVISIBLE);
            }
            mToolbar.setBackgroundColor(ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_fg_z1_color));
        }
        hideToolbarDivide();
    }

    private void refreshAdsView() {
        // adsStub is only set by initViews, so calls before the conversation loads, such as an
        // early onResume, do nothing. The stub is inflated once and the view kept.
        if (adsStub != null) {
            if (adsView == null) {
                adsView = (AdsView) adsStub.inflate();
            }
            boolean redot = ChatNavigator.hasMemberRedDot(dingtalkConversation.mConversation);

            setEnterpriseNameHelper(adsView, redot);
        }
    }

    private AdsView adsView;

    private void loadMembersByConversation(String conversationId) {
        // Member cache load whose result goes through applyMemberList, the same path as a cache
        // hit in loadLocalMembers.
        MemberCacheManager.Companion.getInstance().loadMembers(conversationId, new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                onMembersLoaded((List<MemberItem2>) data);
            }

            public void onMembersLoaded(List<MemberItem2> data) {
                applyMemberList(data);
            }
        });
    }

    /**
     * Each callback acts only on conversations whose id matches the loaded one, since the service
     * reports changes for all conversations.
     */
    private final ConversationChangeListener conversationListener = new ConversationChangeListener() {
        @Override
        public void onAuthorityChanged(List<Conversation> listChangedAuthority) {
            if (!CollectionUtils4.isEmpty(listChangedAuthority)) {
                for (Conversation conv : listChangedAuthority) {
                    if (conv != null && !TextUtils.isEmpty(conv.conversationId()) && dingtalkConversation!=null && dingtalkConversation.mConversation!=null && conv.conversationId().equals(dingtalkConversation.mConversation.conversationId())) {
                        // The display wrapper is rebuilt from the changed conversation so later
                        // reads see its new authority data.
                        dingtalkConversation = DingtalkConversation.castToDisplay(conv);
                    }
                }
            }
        }

        /**
         * 群主变更
         */
        @Override
        public void onGroupOwnerChange(Conversation conversation) {
            if (conversation != null && !TextUtils.isEmpty(conversation.conversationId()) && dingtalkConversation!=null && dingtalkConversation.mConversation!=null && conversation.conversationId().equals(dingtalkConversation.mConversation.conversationId())) {
                // Recomputes ownership and refetches the owner's profile extension. roleType
                // becomes MASTER for the owner and ORDINARY for anyone else.
                isOwner = ConversationPermissions.isOwner(conversation);
                loadOwnerExtension(conversation.getOwnerId());
                roleType = isOwner ? Member.RoleType.MASTER : Member.RoleType.ORDINARY;
            }
        }

        @Override
        public void onShowHistoryTypeChanged(List<Conversation> convs) {
            super.onShowHistoryTypeChanged(convs);
            if (!TextUtils.isEmpty(conversationId) && !CollectionUtils4.isEmpty(convs)) {
                for (Conversation conv : convs) {
                    if (conv != null && conversationId.equals(conv.conversationId())) {
                        // Show history type 1 shows the tip under the header; any other value
                        // hides it.
                        if (conv.getShowHistoryType() == 1) {
                            findViewById(ResourceIds.IdRes.tv_show_history_desc_tips).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(ResourceIds.IdRes.tv_show_history_desc_tips).setVisibility(View.GONE);
                        }
                        return;
                    }
                }
            }
        }

        @Override
        public void onTagChanged(List<Conversation> convs) {
            if (!CollectionUtils4.isEmpty(convs)) {
                for (Conversation conv : convs) {
                    if (conv != null && !TextUtils.isEmpty(conv.conversationId()) && dingtalkConversation!=null && dingtalkConversation.mConversation!=null && conv.conversationId().equals(dingtalkConversation.mConversation.conversationId())) {
                        // The organization id comes from extension "id", then "orgId". The literal
                        // text "null" is skipped, and a parse failure is printed and leaves orgId
                        // as it was.
                        String orgIdString = conv.extension("id");
                        if (TextUtils.isEmpty(orgIdString)) {
                            orgIdString = conv.extension("orgId");
                        }
                        if (!TextUtils.isEmpty(orgIdString)) {
                            if (!"null".equals(orgIdString)) {
                                try {
                                    orgId = Long.valueOf(orgIdString);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                        // Tag 2 marks an organization group; refreshOwnerState and refreshSubtitle
                        // then redraw the dependent parts.
                        isTagged = conv.tag() == 2L;
                        refreshOwnerState();
                        refreshSubtitle(orgIdString);
                    }
                }
            }
        }

        @Override
        public void onMemberCountChanged(List<Conversation> conversations) {
            if (conversations != null && conversations.size() > 0) {
                for (Conversation conversation: conversations) {
                    if (dingtalkConversation != null 
                        && dingtalkConversation.mConversation!= null
                        && dingtalkConversation.mConversation.conversationId() != null
                        && dingtalkConversation.mConversation.conversationId().equals(conversation.conversationId())) {
                        // The count comes from the changed conversation, not the cached one.
                        setMemberCount(conversation.totalMembers());
                    }
                }
            }
        }

        @Override
        public void onIconChanged(List<Conversation> convs) {
            if (!CollectionUtils4.isEmpty(convs)) {
                for (Conversation conversation : convs) {
                    if (dingtalkConversation != null
                            && dingtalkConversation.mConversation != null
                            && dingtalkConversation.mConversation.conversationId() != null
                            && dingtalkConversation.mConversation.conversationId().equals(conversation.conversationId())) {
                        // sync refreshes the held conversation object before the avatar is read
                        // from it.
                        dingtalkConversation.mConversation.sync();
                        refreshGroupAvatar(dingtalkConversation);
                    }
                }
            }
        }

        @Override
        public void onStatusChanged(List<Conversation> list) {
            if (list == null) {
                return;
            }
            // Iterates over a copy, so changes to the passed list while handling do not disturb
            // the loop.
            List<Conversation> statusList = new ArrayList<Conversation>(list);
            for (Conversation conv : statusList) {
                // Only KICKOUT and DISBAND are handled; other status changes are ignored.
                if (conv != null && (conv.status() == Conversation.ConversationStatus.KICKOUT || conv.status() == Conversation.ConversationStatus.DISBAND)) {
                    handleConversationChanged(conv);
                }
            }
        }

        @Override
        public void onExtensionChanged(List<Conversation> convs) {
            if (!CollectionUtils4.isEmpty(convs)) {
                for (Conversation conversation : convs) {
                    if (dingtalkConversation != null
                            && dingtalkConversation.mConversation != null
                            && dingtalkConversation.mConversation.conversationId() != null
                            && dingtalkConversation.mConversation.conversationId().equals(conversation.conversationId())) {
                        dingtalkConversation.mConversation.sync();
                        refreshGroupAvatar(dingtalkConversation);

                        // For tag 2 the org id is reread through the utility and the header panel
                        // redrawn; other tags only clear isTagged and keep orgId.
                        if (conversation.tag() == 2L) {
                            isTagged = true;
                            orgId = ConversationUtils2.getOrgId(conversation);
                            headerPresenter.refreshAdapter();
                        } else {
                            isTagged = false;
                        }
                        refreshOwnerState();
                        // orgId is passed as text, so 0 becomes "0", which is not empty and
                        // therefore buildSubtitle does not fall back to the extensions.
                        refreshSubtitle(String.valueOf(orgId));
                    }
                }
            }
        }

        @Override
        public void onPrivateExtensionChanged(List<Conversation> list) {
            if (!CollectionUtils7.isNullOrEmpty(list)) {
                for (Conversation conversation : list) {
                    if (dingtalkConversation != null
                            && dingtalkConversation.mConversation != null
                            && TextUtils.equals(dingtalkConversation.mConversation.conversationId(), conversation.conversationId())) {
                        // Private extension changes only refresh the held object; nothing on
                        // screen is redrawn.
                        dingtalkConversation.mConversation.sync();
                    }
                }
            }
        }

        @Override
        public void onTitleChanged(List<Conversation> convs) {
            if (!CollectionUtils4.isEmpty(convs)) {
                for (Conversation conversation : convs) {
                    if (dingtalkConversation != null
                            && dingtalkConversation.mConversation != null
                            && dingtalkConversation.mConversation.conversationId() != null
                            && dingtalkConversation.mConversation.conversationId().equals(conversation.conversationId())) {
                        dingtalkConversation.mConversation.sync();
                        refreshTitle();
                    }
                }
            }
        }

        @Override
        public void onMemberLimitChanged(List<Conversation> convs) {
            if (!CollectionUtils4.isEmpty(convs)) {
                for (Conversation conversation : convs) {
                    if (dingtalkConversation != null
                            && dingtalkConversation.mConversation != null
                            && dingtalkConversation.mConversation.conversationId() != null
                            && dingtalkConversation.mConversation.conversationId().equals(conversation.conversationId())) {
                        // The count is unchanged but redrawn, since setMemberCount compares it to
                        // the new limit to color the text and show the expand tip.
                        setMemberCount(dingtalkConversation.mConversation.totalMembers());
                    }
                }
            }
        }

        @Override
        public void onGroupIdChange(Conversation conversation) {
            // Group id and searchable changes both resync the conversation and let the presenter
            // redraw the group id.
            onConversationSynced(conversation);
        }
    
        @Override
        public void onGroupSearchableChange(Conversation conversation) {
            onConversationSynced(conversation);
        }

        @Override
        public void onMemberRoleChange(Conversation conversation, int role, List<Long> list) {
            if (dingtalkConversation == null || dingtalkConversation.mConversation == null) {
                return;
            }
            if (conversation != null && TextUtils.equals(conversation.conversationId(), dingtalkConversation.mConversation.conversationId())) {
                long currentUid = AppContext2.getInstance().getAppDelegate().getCurrentUid();
                // Only changes that include the current user matter. Role values for ORDINARY and
                // ADMIN set isAdmin; any role value also sets roleType through fromValue.
                if (list != null && list.contains(currentUid)) {
                    if (role == Member.RoleType.ORDINARY.typeValue()) {
                        isAdmin = false;
                    } else if (role == Member.RoleType.ADMIN.typeValue()) {
                        isAdmin = true;
                    }
                    roleType = Member.RoleType.fromValue(role);
                }
            }
        }

        @Override
        public void onLocalExtrasChanged(List<Conversation> list) {
            if (list == null || dingtalkConversation == null || dingtalkConversation.mConversation == null) {
                return;
            }
            for (Conversation conv : list) {
                if (conv == null) {
                    continue;
                }
                // An equal conversation instance replaces the held one, so later localExtras reads
                // see the new values.
                if (conv.equals(dingtalkConversation.mConversation)) {
                    dingtalkConversation.mConversation = conv;
                }
            }
        }
    };

    private void onConversationSynced(Conversation conversation) {
        // Ignored before the conversation loads or for other conversations; otherwise the
        // presenter recomputes the group id line for the current role.
        if (conversation == null  || dingtalkConversation==null|| dingtalkConversation.mConversation==null) {
            return;
        }
        if (dingtalkConversation.mConversation.conversationId() == null || !dingtalkConversation.mConversation.conversationId().equals(conversation.conversationId())) {
            return;
        }
        dingtalkConversation.mConversation.sync();
        settingsPresenter.updateGroupIdDisplay(roleType);
    }

    private final MemberCacheListener dataListener = new MemberCacheListener() {
        @Override
        public void onMembersChanged(String cid) {
            // Cache changes for other conversations are ignored; for this one the members are
            // reloaded and redrawn.
            if (TextUtils.equals(conversationId, cid)) {
                loadMembersByConversation(cid);
            }
        }
    };

    /**
     * Builds the loaded page and may run a second time when a new crypto key arrives, so each step
     * here must tolerate running again.
     */
    private void initViews() {
        NestedScrollView scrollView = (NestedScrollView) findViewById(ResourceIds.IdRes.scroll_view);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (v.getScrollY() > 0) {
                    showToolbarDivide();
                } else {
                    hideToolbarDivide();
                }
                if (mToolbar != null && mToolbar.getTitleTextView() != null) {
                    // The title sits one toolbar height plus 25dp below its place and rises with
                    // the scroll. Example: a 168px toolbar, 25dp as 75px and scrollY 100 give
                    // 143px; at scrollY 300 the value is negative and clamps to 0, so the title
                    // rests in the toolbar.
                    int offset = Math.max(0, mToolbar.getHeight() - v.getScrollY() + ActivityUtils.dp2px(ConversationSettingsActivityV2.this, 25.0F));
                    mToolbar.getTitleTextView().setTranslationY(offset);
                    mToolbar.getTitleTextView().setVisibility(View.VISIBLE);
                }
            }
        });
        headerPresenter = new FunctionGridPanel(this);
        // Binds the header function items once the panel exists; initHeaderPresenter returns early
        // if either the panel or the conversation is missing.
        initHeaderPresenter();
        groupAvatar = (AvatarImageView) findViewById(ResourceIds.IdRes.single_avatar);
        editIcon = findViewById(ResourceIds.IdRes.edit_icon);
        ViewGroup.LayoutParams layoutParams = groupAvatar.getLayoutParams();
        // The 4dp margins apply only when the layout params carry margins.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutParams;
            lp.bottomMargin = ActivityUtils.dp2px(this, 4.0F);
            lp.rightMargin = ActivityUtils.dp2px(this, 4.0F);
            lp.leftMargin = ActivityUtils.dp2px(this, 4.0F);
            groupAvatar.setLayoutParams(lp);
        }
        groupAvatar.setOnClickListener(avatarClickListener);

        titleText = (TextView) findViewById(ResourceIds.IdRes.tv_header_conversation_title);
        originTitleText = (TextView) findViewById(ResourceIds.IdRes.tv_header_conversation_origin_title);
        titleText.setOnClickListener(this);
        originTitleText.setOnClickListener(this);
        tagLayout = (LinearLayout) findViewById(ResourceIds.IdRes.group_tag_layout);
        enterpriseNameText = (TextView) findViewById(ResourceIds.IdRes.tv_header_enterprise_name);
        enterpriseNameText.setOnClickListener(this);
        groupIdText = (TextView) findViewById(ResourceIds.IdRes.tv_header_group_id);
        groupIdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingsPresenter != null) {
                    UserTracker.getStatistics().uploadClickPropsWithSpmD("Click_GroupChatId", getPageArgs());
                    settingsPresenter.shareGroupId();
                }
            }
        });

        if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
            TextView tv = (TextView) findViewById(ResourceIds.IdRes.txtAvatarAreaGroupName);
            // Type 1 labels the area for a one-to-one chat; groups use the industry group label or
            // the generic member label.
            if (1 == dingtalkConversation.mConversation.type()) {
                tv.setText(getText(ResourceIds.AltStringIds.conversation_member_OO));
            } else {
                if (ConversationUtils2.isIndustryGroup(dingtalkConversation.mConversation)) {
                    tv.setText(getText(ResourceIds.AltStringIds.dt_im_chat_industry_group_member_name_card));
                } else {
                    tv.setText(getText(ResourceIds.AltStringIds.conversation_member));
                }
            }
        }

        memberGrid = (WrapGridView) findViewById(ResourceIds.IdRes.grid_view);
        // The adapter keeps a reference to recentMembers, so showMembers only has to refill that
        // list and notify.
        memberAdapter = new MemberAdapter(recentMembers);
        memberGrid.setAdapter(memberAdapter);

        memberCountText = (TextView) findViewById(ResourceIds.IdRes.tv_conversation_mem_count);
        adsStub = (ViewStub) findViewById(ResourceIds.IdRes.member_ads_view);

        contentView = findViewById(ResourceIds.IdRes.ll_content);
        memberContainer = findViewById(ResourceIds.IdRes.ll_content_member);
        memberContainer.setOnClickListener(getMemberClickListener());
        memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isGroupChat()) {
                    return;
                }
                if (memberAdapter != null) {
                    // The view type tells the cell apart: 1 is the plus cell, 2 the minus cell,
                    // and 0 an avatar, which opens the member list. Single chats ignore clicks.
                    switch (memberAdapter.getItemViewType(position)) {
                        case 1: {
                            UserTracker.getStatistics().uploadClickPropsWithSpmD("Click_AddMemberIcon", getPageArgs());
                            onAddMemberClicked();
                            break;
                        }
                        case 2: {
                            UserTracker.getStatistics().uploadClickPropsWithSpmD("Click_DeleteMemberIcon", getPageArgs());
                            showRemoveMemberPicker();
                            break;
                        }
                        case 0:
                        default: {
                            UserTracker.getStatistics().uploadClickPropsWithSpmD("Click_GroupChatMember", getPageArgs());
                            if (dingtalkConversation != null) {
                                ChatNavigator.navToMemberList(ConversationSettingsActivityV2.this, dingtalkConversation.mConversation, ImGrayConfig.isNewMemberListEnabled());
                            }
                            break;
                        }
                    }
                }
            }
        });

        if (dingtalkConversation != null) {
            if (dingtalkConversation.mConversation!=null) {
                // "aids" holds comma-separated agent ids. Empty pieces are skipped, the rest
                // parsed through NumberUtils and looked up for orgId.
                String aids = dingtalkConversation.mConversation.extension("aids");
                if (!TextUtils.isEmpty(aids)) {
                    List<Long> aidList = new ArrayList<Long>();
                    for (String aid: aids.split(",")) {
                        if (TextUtils.isEmpty(aid)) continue;
                        aidList.add(Long.valueOf(NumberUtils.parseLong(aid)));
                    }
                    List<MicroAPPObject> microAppObjectList = OAInterface.getInterfaceImpl().getMicroAppByAgents(this.orgId, aidList);
                    if (microAppObjectList != null) {
                        for (MicroAPPObject app : microAppObjectList) {
                            // the item is prepared but not attached to any container
                            View chatSettingItem = View.inflate(this, ResourceIds.LayoutIds.item_setting, null);
                            ((TextView) chatSettingItem.findViewById(ResourceIds.IdRes.tv_title)).setText(app.name);
                            chatSettingItem.findViewById(ResourceIds.IdRes.iv_red_dot).setVisibility(View.GONE);
                            Map<String, String> localExt = dingtalkConversation.mConversation.localExtras();
                            // The red dot shows when the app's agent id appears in the comma list
                            // stored in the local extra setting_app_ids.
                            if (localExt != null && !TextUtils.isEmpty(localExt.get("setting_app_ids"))) {
                                for (String id : localExt.get("setting_app_ids").split(",")) {
                                    if (String.valueOf(app.agent).equals(id)) {
                                        chatSettingItem.findViewById(ResourceIds.IdRes.iv_red_dot).setVisibility(View.VISIBLE);
                                        break;
                                    }
                                }
                            }
                            chatSettingItem.setTag(app);
                            chatSettingItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clicking hides the dot and removes this agent id from
                                    // setting_app_ids before the app opens.
                                    v.findViewById(ResourceIds.IdRes.iv_red_dot).setVisibility(View.GONE);
                                    MicroAPPObject object = (MicroAPPObject) v.getTag();
                                    Map<String, String> localExt = dingtalkConversation.mConversation.localExtras();
                                    if (localExt != null && !TextUtils.isEmpty(localExt.get("setting_app_ids"))) {
                                        String ids = localExt.get("setting_app_ids");
                                        for (String id : ids.split(",")) {
                                            if (String.valueOf(object.agent).equals(id)) {
                                                if (ids.split(",").length > 1) {
                                                    // Padding with commas finds whole ids only, and the
                                                    // index in the padded text equals the id's start in
                                                    // ids. Example: ids "11,22,33" gives "22,33" for 11
                                                    // (index 0), "11,33" for 22 (index 3, middle case)
                                                    // and "11,22" for 33 (index 6, 6+2 reaches the
                                                    // length 8).
                                                    int index = ("," + ids + ",").indexOf("," + id + ",");
                                                    if (index == 0) {
                                                        ids =ids.substring(id.length() + 1);
                                                    } else if (index+id.length() >= ids.length()) {
                                                        ids =ids.substring(0, index - 1);
                                                    } else {
                                                        ids =ids.substring(0, index - 1) + ids.substring(index + id.length());
                                                    }
                                                    dingtalkConversation.mConversation.updateLocalExtras("setting_app_ids", ids);
                                                } else {
                                                    // A single stored id is cleared by writing an empty
                                                    // string.
                                                    dingtalkConversation.mConversation.updateLocalExtras("setting_app_ids", "");
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    // The app opens whether or not its id was found in the list.
                                    MicroAppLauncher.open(ConversationSettingsActivityV2.this, dingtalkConversation.mConversation, "chat_setting", orgId, object);
                                }
                            });
                        }
                    }
                }
            }
        }
        // The overlay is shown by refreshHeader for groups and hidden when the member profile
        // request ends.
        progressOverlay = findViewById(ResourceIds.IdRes.rl_progress);

        refreshAdsView();

        refreshEditIcon();

        // The upgrade guide shows at most once, since showIconUpgradeGuide stores the preference
        // that shouldShowIconGuide checks.
        if (shouldShowIconGuide()) {
            showIconUpgradeGuide(groupAvatar);
        }

        expandTipsText = (TextView) findViewById(ResourceIds.IdRes.tv_expand_group_tips);
        onHeaderViewsReady();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.conversation.member.CHANGED");
        filter.addAction("com.workapp.choose.people.from.contact");
        filter.addAction("com.workapp.choose.people.from.group.member");
        filter.addAction("action_group_nick_updated");
        filter.addAction(BROADCAST_ACTION_ANNOUCNE_SENT);
        filter.addAction("intent_action_chat_theme_applied");
        filter.addAction(BROADCAST_REFRESH_SETTING_RED_DOT);
        filter.addAction("intent_action_im_save_edit_group_icon");
        // Unregistering first keeps a second initViews call from registering the receiver twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);

        // The presenter draws the group id line for the role known so far; member loading may
        // change roleType later.
        if (settingsPresenter != null) {
            settingsPresenter.updateGroupIdDisplay(roleType);
        }

        if (dingtalkConversation != null) {
            bindConversation(dingtalkConversation.mConversation);
        }

        // The plugin area is rendered before refreshHeader starts member loading; applyMembers
        // renders it again once roles are known.
        initPluginArea();

        refreshHeader();
    }


    /**
     * Source of the group and single chat menus and of the header function items.
     */
    private ConversationSettingContainer pluginManager = new ConversationSettingContainer();
    private List<EntryGroupProvider> pluginSections;

    /**
     * Entries of each section, kept so later renders, setShowBack and onDestroy reach the same
     * entry objects.
     */
    private Map<EntryGroupProvider, List<ChatPanelEntry>> pluginItemMap = new HashMap<EntryGroupProvider, List<ChatPanelEntry>>(0);

    private LinearLayout pluginArea;
    /**
     * Set by the first render; onDestroy releases plugin entries only when this is true.
     */
    private boolean pluginAttached;

    private void initPluginArea() {
        pluginArea = (LinearLayout) findViewById(ResourceIds.IdRes.ll_plugin_area);

        // Sections already built by preloadMenuLayouts are reused; otherwise they are picked from
        // the loaded conversation, group or single.
        if (pluginSections == null) {
            pluginSections = isGroupChat() ? pluginManager.getGroupChatMenuItems() : pluginManager.getSingleChatMenuItems();

            if (pluginSections != null) {
                pluginItemMap = new HashMap<EntryGroupProvider, List<ChatPanelEntry>>(pluginSections.size());
                for (EntryGroupProvider section : pluginSections) {
                    List<ChatPanelEntry> items = section.getItems();
                    // Sections without items stay in pluginSections but get no map entry, so
                    // rendering skips them.
                    if (items != null) {
                        pluginItemMap.put(section, items);
                    }
                }
            }
        }

        renderPluginSections(pluginSections, pluginArea);
    }

    private void renderPluginSections(List<EntryGroupProvider> sections, ViewGroup parent) {
        // Marks the entries as created so onDestroy will release them.
        pluginAttached = true;

        parent.removeAllViews();

        // Every entry is rebound to a fresh context that carries the conversation, crypto holder,
        // menu seed, menu flag and the admin flag as it stands at this render.
        EntryContext ctx = new EntryContext();
        ctx.conversation = dingtalkConversation.mConversation;
        ctx.chatContext = cryptoKeyHolder;
        ctx.activity = this;
        ctx.timestamp = menuSeed;
        ctx.showMenu = isShowMenu();
        ctx.fullScreen = isAdmin;

        if (sections != null) {
            for (EntryGroupProvider section : sections) {
                List<ChatPanelEntry> items = pluginItemMap.get(section);
                if (items != null) {
                    // The flag resets for each section, so the first visible entry of every
                    // section is spaced 12dp from what comes before.
                    boolean marginBottomSet = false;

                    for (int i = 0; i < items.size(); i++) {
                        ChatPanelEntry item = items.get(i);
                        item.bindContext(ctx);
                        View view = item.createView();
                        if (view != null) {
                            // The view is removed from this parent before being added, so an entry
                            // that returns the same view is not attached twice.
                            parent.removeView(view);
                            parent.addView(view);

                            // only the first visible entry gets the top margin
                            if (!marginBottomSet && view.getVisibility() == View.VISIBLE) {
                                ViewUtils.setMargins(view, 0, ResourceUtils.getDimensionPixelSize(ResourceIds.DimenIds.dp12), 0, 0);
                                marginBottomSet = true;
                            }
                        }

                    }
                }
            }
        }
    }

    private void initHeaderPresenter() {
        if (headerPresenter == null || dingtalkConversation == null) {
            return;
        }
        // Binds the conversation, menu seed and the container's function items into the header
        // panel.
        headerPresenter.bindItems(dingtalkConversation.mConversation, menuSeed,pluginManager.getFunctionItems());
    }

    private void setEnterpriseNameHelper(final AdsView adsView, boolean redot) {
        AdsModel style = new AdsModel();
        // Builds a red dot style model and lets the flag decide whether the dot is shown.
        style.setStyleType(AdsStyleType.STYLE_REDDOT.getValue());
        style.setShow(redot);
        adsView.updateContent(style);
    }

    private void initOrgInfo() {
        // Everything sits in one try, so a failure, such as extension "id" being "abc", is logged
        // and leaves orgId as it was while isTagged is already true.
        try {
            isGroupConversation = dingtalkConversation.mConversation.type() == 2;
            UserProfileExtensionObject extObj = UserEngineInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
            hasOrgEmployees = extObj != null && !CollectionUtils4.isEmpty(extObj.orgEmployees);
            // Tag 2 marks an organization group; its org id comes from extension "id", else
            // "orgId". Other tags reset orgId to 0.
            if (dingtalkConversation.mConversation.tag() == 2L) {
                isTagged = true;
                if (dingtalkConversation.mConversation.extension("id") != null) {
                    orgId = Long.parseLong(dingtalkConversation.mConversation.extension("id"));
                } else if (dingtalkConversation.mConversation.extension("orgId") != null) {
                    orgId = Long.parseLong(dingtalkConversation.mConversation.extension("orgId"));
                }
            } else {
                isTagged = false;
                orgId = 0L;
            }
        } catch (Throwable e) {
            Log.e(TAG, "initOrgInfo: " + e.getMessage());
        }
    }

    private void refreshOwnerState() {
        // Only the owner of a group that can be upgraded and is not yet upgraded asks the
        // presenter, which answers through setUpgradeEnabled. In every other case strictOrgLimited
        // is cleared at once.
        if (dingtalkConversation != null && isOwner && ConversationUtils2.isUpgradable(dingtalkConversation.mConversation) && !ConversationUtils2.isUpgraded(dingtalkConversation.mConversation)) {
            if (settingsPresenter != null) {
                settingsPresenter.checkCanUpgradeServiceGroup();
            }
        } else {
            strictOrgLimited = false;
        }

        refreshPluginItems();
    }

    private void refreshPluginItems() {
        // Pushes strictOrgLimited to every mapped entry of every section.
        if (pluginSections != null) {
            for (EntryGroupProvider ep : pluginSections) {
                List<ChatPanelEntry> list = pluginItemMap.get(ep);
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setShowBack(strictOrgLimited);
                    }
                }
            }
        }
    }

    protected void navToUserProfile2(long uid) {
        ContactInterface.getInterfaceImpl().navToUserProfile(this, uid);
    }

    private View.OnClickListener memberClickListener = null;

    private View.OnClickListener getMemberClickListener() {
        // Created once and reused, so initViews running again attaches the same listener.
        if (memberClickListener != null) {
            return memberClickListener;
        }
        memberClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only group chats react. Opening the member list also stores false for the member
                // click preference and sends the refresh broadcast, which this activity's receiver
                // answers with refreshAdsView.
                if (isGroupChat()) {
                    UserTracker.getStatistics().uploadClickPropsWithSpmD("Click_GroupChatMember", getPageArgs());
                    if (dingtalkConversation != null) {
                        ChatNavigator.navToMemberList(ConversationSettingsActivityV2.this, dingtalkConversation.mConversation, ImGrayConfig.isNewMemberListEnabled());
                    }
                    PreferenceStore.putBoolean(PREF_KEY_CLICKED_GROUP_MEMBERS, false);
                    Intent intent = new Intent(BROADCAST_REFRESH_SETTING_RED_DOT);
                    LocalBroadcastManager.getInstance(ConversationSettingsActivityV2.this).sendBroadcast(intent);
                }
            }
        };
        return memberClickListener;
    }

    private void onAddMemberClicked() {
        if (dingtalkConversation!=null && dingtalkConversation.mConversation!=null){
            // The checker may handle the add through a plugin and return true; only otherwise does
            // the normal add flow continue.
            if (menuPresenter.addMembersWithPlugin(selectedMemberIds, AddMemberFromEnum.GroupSetting.valueOf())) return;
            onChatReady();
        }

    }

    @Override
    public void onChatReady() {
        // Cooperative groups go to the add page with org 0 when the cooperation add switch is on;
        // otherwise the user picks an organization, and a failed pick also falls back to 0. Other
        // groups use orgId.
        if (ConversationUtils2.isCooperativeGroup(dingtalkConversation.mConversation)) {
            if (ImGrayConfig.isCooperationAddMemberEnabled()) {
                navigateToAddMember(0L);
                return;
            }
            ConversationUtils2.selectOrg(this, dingtalkConversation.mConversation, new DataCallback2() {
                @Override
                public void onDataReceived(Object newOrgId) {
                    onResult((Long) newOrgId);
                }

                public void onResult(Long newOrgId) {
                    navigateToAddMember(NumberUtils.unboxLong(newOrgId));
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    navigateToAddMember(0L);
                }

                @Override
                public void onProgress(Object object, int progress) {
                }
            }, canAdminAddMember());
        } else {
            navigateToAddMember(this.orgId);
        }
    }

    private void navigateToAddMember(long orgId) {
        if (dingtalkConversation==null || dingtalkConversation.mConversation==null) {
            return;
        }
        // Organization-free groups never pass an org id to the add page.
        if (ConversationUtils2.isOrgFreeGroup(dingtalkConversation)) {
            orgId = 0L;
        }
        Bundle extras = new Bundle();
        // For a single chat the picker gets CreateConversationLogic with the current participants,
        // so picking users creates a new group instead of adding members.
        if (!isGroupChat()) {
            extras.putSerializable("choose_people_from_contact_logic", new CreateConversationLogic(recentMembers));
        }
        // This identity string is what the choose-from-contact branch of the receiver checks, so
        // results from other pickers are ignored.
        extras.putString("activity_identify", "IDENTIFIY_CONVERSATION_SETTING");
        extras.putString("im_navigator_from", "single_add_member");
        if (cryptoKeyHolder != null) {
            // Group ids the crypto holder allows are passed on so the picker can offer choosing
            // from those groups.
            List<String> domainCids = cryptoKeyHolder.getDomainGroupCids();
            if (domainCids != null) {
                String[] cids = domainCids.toArray(new String[0]);
                extras.putStringArray("intent_key_domain_enable_choose_group", cids);
            }
        }
        ChatNavigator.navToAddMember(this, dingtalkConversation.mConversation, orgId, extras);
    }

    @Override
    public void showGroupIdValue(long groupId) {
        // Ids of 0 or below hide the group id line.
        if (groupId > 0L) {
            String groupIdString = String.valueOf(groupId);
            groupIdText.setText(getString(ResourceIds.AltStringIds.dt_search_public_group_id_tip, groupIdString));
            groupIdText.setVisibility(View.VISIBLE);
        } else {
            groupIdText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showGroupIdState(boolean isLoading, boolean isSearchable, long groupId) {
        // A group that is not searchable is shown as id 0, which hides the line; isLoading is not
        // used.
        showGroupIdValue(isSearchable ? groupId : 0L);
    }

    @Override
    public void showGroupIdShare(final String groupIdString) {
        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setTitle(groupIdString);
        final String[] items = getResources().getStringArray(ResourceIds.ArrayIds.group_id_share);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Items are told apart by comparing their text with the localized forward and copy
                // strings, so the array resource must contain those exact strings.
                if (items[which].equals(getString(ResourceIds.AltStringIds.dt_im_forward_to_chat))) {
                    UserTracker.getStatistics().uploadClickPropsWithSpmD("Click_GroupChatShareId", getPageArgs());
                    Bundle extras = new Bundle();
                    extras.putString(Intent.EXTRA_TEXT, groupIdString);
                    IMInterface.getInterfaceImpl().nav2MsgForwardPage(ConversationSettingsActivityV2.this, extras, Intent.ACTION_SEND, "text/plain");

                } else if (items[which].equals(getString(ResourceIds.AltStringIds.chat_menu_copy))) {
                    UserTracker.getStatistics().uploadClickPropsWithSpmD("Click_GroupChatCopyId", getPageArgs());
                    ClipboardUtils.copyText(ConversationSettingsActivityV2.this, groupIdString, getString(ResourceIds.AltStringIds.chat_copy_is_success));
                }
                if (builder != null) {
                    builder.dismiss();
                }
            }
        });
        builder.show().setCanceledOnTouchOutside(true);
    }


    @Override
    public void showSearchableState(final boolean isSearchable, boolean isPrivate) {
        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setTitle(getString(ResourceIds.AltStringIds.dt_group_searchable_first_title));
        builder.setMessage(getString(isPrivate ? ResourceIds.AltStringIds.dt_private_group_searchable_first_content : ResourceIds.AltStringIds.dt_group_searchable_first_content));
        builder.setPositiveButton(getString(ResourceIds.AltStringIds.sure), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming closes the dialog and asks the presenter to apply the searchable
                // value with the current role; cancel only closes it.
                if (builder != null) {
                    builder.dismiss();
                }
                if (settingsPresenter != null) {
                    settingsPresenter.setGroupIdSearchable(isSearchable, roleType);
                }
            }
        });
        builder.setNegativeButton(getString(ResourceIds.AltStringIds.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (builder != null) {
                    builder.dismiss();
                }
            }
        });
        builder.show().setCanceledOnTouchOutside(true);
    }

    /**
     * These presenter updates for retail, at-all, file sync and bill switches change nothing on
     * this page.
     */
    @Override
    public void setRetailConversation(boolean isRetail) {
    }

    @Override
    public void setAtAllChecked(boolean isChecked) {
    }

    @Override
    public void setSyncFilesChecked(boolean isChecked) {
    }

    @Override
    public void setBillSwitchChecked(boolean isChecked) {
    }

    @Override
    public void setUpgradeEnabled(boolean enabled) {
        // Ignored once the activity is gone. Otherwise the flag is stored, the subtitle redrawn
        // and the plugin entries told the new value.
        if (ActivityUtils.isActivityAlive(this)) {
            strictOrgLimited = enabled;
            refreshSubtitle(String.valueOf(orgId));
            refreshPluginItems();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.IdRes.ll_chat_background) {
            // The intent is rewritten to carry the conversation id and menu seed, so the theme
            // page can report back with a theme applied broadcast holding the same seed.
            UserTracker.navigator(this).to("https://qr.messenger.example/page/chat_theme.html", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    intent.putExtra("cid", conversationId);
                    intent.putExtra("intent_key_menu_seed", menuSeed);
                    return intent;
                }
            });
        } else if (id == ResourceIds.IdRes.tv_header_conversation_title
                   || id == ResourceIds.IdRes.tv_header_conversation_origin_title
                   || id == ResourceIds.IdRes.tv_header_enterprise_name) {
            // The view is briefly made unclickable so a quick double tap does not open two
            // dialogs.
            ViewUtils.disableClickBriefly(v);
            showTitleShareDialog();
        }
    }

    /**
     * 显示会话标题分享对话框：分别展示alias，title和企业名
     */
    private void showTitleShareDialog() {
        Conversation conversation = getConversation3();
        if (conversation == null) {
            return;
        }
        String alias = conversation.alias();
        String title = conversation.originalTitle();
        // The alias row appears only when an alias exists, and only then does the title row get
        // its label; the enterprise row copies whatever the subtitle view shows, which may be
        // empty.
        List<IMDialogUtils.CopyItem> contents = new ArrayList<IMDialogUtils.CopyItem>(3);
        if (!TextUtils.isEmpty(alias)) {
            contents.add(new IMDialogUtils.CopyItem(alias, ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_conversation_alias)));
        }
        IMDialogUtils.CopyItem titleContent = new IMDialogUtils.CopyItem(title, null);
        if (!TextUtils.isEmpty(alias)) {
            titleContent.label = ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_conversation_title);
        }
        contents.add(titleContent);
        contents.add(new IMDialogUtils.CopyItem(enterpriseNameText.getText().toString(), null));

        IMDialogUtils.showCopyDialog(this, ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_click_to_copy_conv_info), contents);
    }

    private void showRemoveMemberPicker() {
        if (dingtalkConversation!=null && dingtalkConversation.mConversation!=null) {
            long ownerId = dingtalkConversation.mConversation.getOwnerId();
            // The owner's extension is reused when it belongs to the current owner. Otherwise it
            // is fetched first. If that fetch fails or returns null, the picker is not opened.
            if (ownerExtension != null && ownerExtension.uid == ownerId) {
                // The picker opens at once when the cached extension belongs to the current owner.
                launchRemoveMemberPicker();
            } else {
                ContactInterface.getInterfaceImpl().getUserProfileExtension(ownerId, 0L, new DataCallback2() {
                    @Override
                    public void onDataReceived(Object result) {
                        onResult((UserProfileExtensionObject) result);
                    }

                    public void onResult(UserProfileExtensionObject result) {
                        if (result != null) {
                            ownerExtension = result;
                            launchRemoveMemberPicker();
                        }
                    }

                    @Override
                    public void onProgress(Object data, int progress) {

                    }

                    @Override
                    public void onException(String error, String reason) {

                    }
                });
            }
        }

    }

    private void launchRemoveMemberPicker() {
        Bundle extras = new Bundle();
        extras.putString("conversation_id", dingtalkConversation.mConversation.conversationId());
        // No selection limit, and the current user is filtered out of the list.
        extras.putInt("count_limit", Integer.MAX_VALUE);
        extras.putBoolean("filter_myself", true);
        extras.putString("activity_identify", "activity_identify_remove");
        List<UserIdentityObject> uncheckedUsers = new ArrayList<UserIdentityObject>();
        if (ownerExtension != null) {
            uncheckedUsers.add(UserIdentityObject.getUserIdentityObject(ownerExtension));
        }
        // The owner does not get the managers added, so for the owner only the owner's own entry
        // is in unchecked_users.
        if (!isOwner && removableProfiles != null) {
            List<UserIdentityObject> removableUsers = UserIdentityObject.getUserIdentityObjectList(removableProfiles);
            if (removableUsers != null) {
                uncheckedUsers.addAll(removableUsers);
            }
        }
        extras.putParcelableArrayList("unchecked_users", (ArrayList) uncheckedUsers);
        AnnouncementEditor.openMemberPicker(this, extras);
    }


    @Override
    public Conversation getConversation3() {
        return dingtalkConversation == null ? null : dingtalkConversation.mConversation;
    }

    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            // A member change broadcast without a cid is accepted; one for another conversation is
            // dropped. The list and total count are redrawn as sent.
            if ("com.workapp.conversation.member.CHANGED".equals(action)) {
                String cid = intent.getStringExtra("cid");
                if (cid != null) {
                    if (!cid.equals(conversationId)) {
                        return;
                    }
                }
                List<UserProfileObject> profiles = intent.getParcelableArrayListExtra(EVENT_PARAM_CONVERSATION_MEMBERS);
                final int memberCount = intent.getIntExtra(EVENT_PARAM_CONVERSATION_TOTAL_MEMBERS_COUNT, 0);
                DebugLogger.info(TAG, "member, Receive ACTION_CONVERSATION_MEMBERS_CHANGED, list has " + profiles.size() + " 人, total member " + memberCount + " 人");
                showMembers(profiles, memberCount);
            } else if ("com.workapp.choose.people.from.contact".equals(action)) {

                String mActivityIdentity = intent.getStringExtra("activity_identify");
                // Only pickers opened from this page, which set this identity in
                // navigateToAddMember, are handled.
                if (!"IDENTIFIY_CONVERSATION_SETTING".equals(mActivityIdentity)) {
                    return;
                }

                if(ImGrayConfig.isAddMemberDialogEnabled()){
                    long[] ids = null;
                    if(intent.getExtras()!=null){
                        ids = intent.getExtras().getLongArray("choose_user_ids");
                    }
                    // With the dialog switch on, the number of chosen ids goes to the add member
                    // dialog and its answer is forwarded with the intent; otherwise the members
                    // are added with no dialog type.
                    int count = ids!=null?ids.length:0;
                    IMDialogUtils.showAddMemberDialog(getActivity3(), dingtalkConversation.mConversation, count, new IMDialogUtils.OnAddMemberDialogListener() {
                        @Override
                        public void onDialogResult(IMDialogUtils.ADD_MEMBER_DIALOG_TYPE dialogType,String tips) {
                            onMembersChosen(intent, dialogType, tips);
                        }
                    });
                }else{
                    onMembersChosen(intent, null,null);
                }

            } else if ("com.workapp.choose.people.from.group.member".equals(action)) {
                String mActivityIdentity = intent.getStringExtra("activity_identify");
                // After transferring ownership the current user is no longer owner and falls back
                // to ORDINARY.
                if ("activity_identify_transfer_success".equals(mActivityIdentity)) {
                    isOwner = false;
                    roleType = Member.RoleType.ORDINARY;
                } else if ("activity_identify_remove".equals(mActivityIdentity)) {
                    RemoveMemberFeature.getInstance().start("settings");
                    ArrayList<UserIdentityObject> users = intent.getParcelableArrayListExtra("choose_user_identities");
                    // On success the removed uids are taken out of shownMembers, the cache is
                    // updated and the grid redrawn with the conversation's total; both outcomes
                    // dismiss the progress dialog and record statistics.
                    final ChatNavigator.ActionCallback<List<Long>> callback =new ChatNavigator.ActionCallback<List<Long>>(){
                        @Override
                        public void onSuccess(List<Long> result) {
                            dismissProgressDialog();
                            if (shownMembers != null) {
                                Iterator<UserProfileObject> it = shownMembers.iterator();
                                while (it.hasNext()) {
                                    UserProfileObject item = it.next();
                                    if (item != null && result != null && result.contains(item.uid)) {
                                        it.remove();
                                    }
                                }

                                ConversationTools.getInstance().removeMembersFromCache(dingtalkConversation.mConversation, shownMembers, result, !IMInterface.getInterfaceImpl().getConfigModel().memberCacheDisabled);
                                showMembers(shownMembers, dingtalkConversation.mConversation.totalMembers());
                            }
                            ImBizStatistics.commitSuccess(BizType.GROUP_MEMBER_MANAGER);
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            dismissProgressDialog();
                            ImBizStatistics.commitFailure(BizType.GROUP_MEMBER_MANAGER, errorCode, errorMsg);
                        }

                        @Override
                        public void onStart() {
                            showProgressDialog(ResourceIds.AltStringIds.removing);
                        }


                    };
                    ChatNavigator.removeMembers(ConversationSettingsActivityV2.this, dingtalkConversation.mConversation, orgId, users, callback);

                }
            } else if (BROADCAST_ACTION_ANNOUCNE_SENT.equals(action)) {
                long seed = intent.getLongExtra("intent_key_announce_seed", 0L);
                // Only the announcement flow started from this page, matched by seed, closes it.
                if (announceSeed == seed) {
                    finish();
                }
            } else if ("intent_action_chat_theme_applied".equals(action)) {
                long seed = IntentExtras.getLongExtra(intent, "intent_key_menu_seed", 0L);
                // Same seed rule for the theme page opened from this page.
                if (menuSeed == seed) {
                    finish();
                }
            } else if (BROADCAST_REFRESH_SETTING_RED_DOT.equals(action)) {
                refreshAdsView();
            } else if ("intent_action_im_save_edit_group_icon".equals(action)
                    && TextUtils.equals(intent.getStringExtra("cid"), conversationId)) {
                Conversation conversation = getConversation3();
                if (conversation != null) {
                    // The enterprise icon flag comes from the conversation extension, and the
                    // custom icon from the save broadcast.
                    boolean useEnterpriseIcon = "1".equals(conversation.extension("use_enterprise_icon"));
                    CustomIconObject customIcon = (CustomIconObject) intent.getSerializableExtra("intent_key_custom_group_icon");
                    updateGroupIconV2(customIcon, useEnterpriseIcon);
                }
            }
        }


    };

    private void handleConversationChanged(Conversation conversation) {
        if (conversation == null) {
            return;
        }
        if (conversation.conversationId() == null || !conversation.conversationId().equals(conversationId)) {
            return;
        }
        // Members are reloaded only when the total changed and the new total is under 7, so the
        // whole membership fits the grid; larger groups only update the count.
        if (dingtalkConversation != null && dingtalkConversation.mConversation!= null && dingtalkConversation.mConversation.totalMembers() != conversation.totalMembers()
                && conversation.totalMembers() < 7) {
            loadMembersByConversation(conversationId);
        }
        DebugLogger.info(TAG, "member, handleConversationChanged, has " + conversation.totalMembers() + " 人");
        setMemberCount(conversation.totalMembers());
        // KICKOUT and DISBAND each show a blocking message that leads out of the chat.
        if (conversation.status() == Conversation.ConversationStatus.KICKOUT) {
            showDialogMessage(ResourceIds.AltStringIds.conversation_kickoff);
        } else if (conversation.status() == Conversation.ConversationStatus.DISBAND) {
            showDialogMessage(ResourceIds.AltStringIds.conversation_disband_warning);
        }
    }

    /**
     * 设置该页面成员数目
     */
    private void setMemberCount(int memberCount) {
        // Does nothing before initViews has found both texts, and for conversations whose member
        // count is hidden.
        if (memberCountText == null || expandTipsText == null) {
            return;
        }
        if (dingtalkConversation != null && ConversationUtils2.hidesMemberCount(dingtalkConversation.mConversation)) {
            return;
        }
        DebugLogger.info(TAG, "member, setConversationMemberCount, has " + memberCount + " 人");
        memberCountText.setText(getString(ResourceIds.AltStringIds.member_count, String.valueOf(memberCount)));
        if (!SmartGroupConfig.getBoolean(ResourceIds.AltStringIds.enable_expand_group_member, true)) {
            return;
        }
        // The limit defaults to 500 and a limit of 0 also counts as 500. Example: limit 0, count
        // 500 and the user is admin gives the red count and the expand tip; count 499 gives the
        // normal color and hides the tip.
        int memberLimit = 500;
        if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
            memberLimit = dingtalkConversation.mConversation.getMemberLimit();
        }
        if (memberCount == (memberLimit == 0 ? 500 : memberLimit) && (isOwner || isAdmin)) {
            memberCountText.setTextColor(getResources().getColor(ResourceIds.ColorIds.ui_common_red1_color));
            expandTipsText.setVisibility(View.VISIBLE);
            // Strict organization groups that are tagged use the strict tip, other groups the
            // normal one; both are formatted with the count and a help link.
            Spanned tips = Html.fromHtml((isTagged && ConversationUtils2.isStrictOrgGroup(dingtalkConversation.mConversation))
                    ? MessageFormat.format(getString(ResourceIds.AltStringIds.and_im_group_member_expand_strict_tip),
                    Integer.valueOf(memberCount), "https://csmobile.alipay.com/detailSolution.htm?knowledgeType=1&scene=dd_lt&questionId=201602065877")
                    : MessageFormat.format(getString(ResourceIds.AltStringIds.and_im_group_member_expand_normal_tip),
                    Integer.valueOf(memberCount), "https://csmobile.alipay.com/detailSolution.htm?knowledgeType=1&scene=dd_lt&questionId=201602065877"));
            // The link spans from the HTML are swapped for context-aware link spans, and
            // LinkMovementMethod makes them clickable.
            SpannableString span = new SpannableString(tips);
            applyLinkSpans(span, expandTipsText);
            expandTipsText.setText(span);
            expandTipsText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            memberCountText.setTextColor(getResources().getColor(ResourceIds.ColorIds.ui_common_level2_base_color));
            expandTipsText.setVisibility(View.GONE);
        }
    }

    private void showDialogMessage(int msgResId) {
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        // The dialog cannot be cancelled; confirming removes the local conversation and goes to
        // the home page.
        builder.setTitle(ResourceIds.AltStringIds.tip)
                .setMessage(msgResId)
                .setCancelable(false)
                .setPositiveButton(ResourceIds.AltStringIds.sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dingtalkConversation!= null && dingtalkConversation.mConversation != null) {
                                    dingtalkConversation.mConversation.remove();
                                }
                                MainModuleInterface.getInterfaceImpl().nav2HomePage(ConversationSettingsActivityV2.this, null);
                            }

                        });
        builder.show().setCanceledOnTouchOutside(false);
    }

    private void showProgress() {
        progressOverlay.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressOverlay.setVisibility(View.GONE);
    }

    private void refreshContentVisibility() {
        // Group chats show the member block and both separator lines; single chats hide the member
        // block and header line.
        if (isGroupChat()) {
            contentView.setVisibility(View.VISIBLE);
            memberContainer.setVisibility(View.VISIBLE);
            findViewById(ResourceIds.IdRes.divider_group_header_line).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.IdRes.ll_content_footer_line).setVisibility(View.VISIBLE);
        } else {
            memberContainer.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            findViewById(ResourceIds.IdRes.divider_group_header_line).setVisibility(View.GONE);
            if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
                // A chat whose peer is the current user also hides the footer line.
                if (ConversationUtils2.getPeerUid(dingtalkConversation.mConversation.conversationId()) == UserEngineInterface.getInterfaceImpl().getCurrentUid()) {
                    findViewById(ResourceIds.IdRes.ll_content_footer_line).setVisibility(View.GONE);
                } else {
                    findViewById(ResourceIds.IdRes.ll_content_footer_line).setVisibility(View.VISIBLE);
                }
            } else {
                findViewById(ResourceIds.IdRes.ll_content_footer_line).setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isGroupChat() {
        // Type 2 means group; a missing conversation counts as not a group.
        return dingtalkConversation != null && dingtalkConversation.mConversation != null && 2 == dingtalkConversation.mConversation.type();
    }

    private void showGroupIconPreview(String groupIcon) {
        PhotoObject[] expandPhotoObjects = new PhotoObject[1];
        expandPhotoObjects[0] = new PhotoObject();
        // Media ids are turned into HTTP URLs for the preview; if conversion fails the original
        // string is used.
        if (MediaIdManager.isMediaIdUri(groupIcon)) {
            try {
                groupIcon = MediaIdManager.transferToHttpUrl(groupIcon);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
        }
        expandPhotoObjects[0].url = groupIcon;
        PhotoUIInterface.getInterfaceImpl().nav2PicPreviewPage(this, expandPhotoObjects, null, false, null);
    }

    private final View.OnClickListener avatarClickListener = new View.OnClickListener() {
        private DingtalkMenuAdapter adapter;
        @Override
        public void onClick(View v) {
            if (dingtalkConversation == null || dingtalkConversation.mConversation == null) {
                return;
            }
            UserTracker.getStatistics().uploadClickPropsWithSpmD("Click_GroupChatAvatar", getPageArgs());
            // In a single chat the avatar opens the peer's profile instead of the icon menu.
            if (!isGroupChat()) {
                long uid = ConversationUtils2.getPeerUid((dingtalkConversation.mConversation.conversationId()));
                navToUserProfile2(uid);
                return;
            }
            String customIcon = ConversationUtils2.getCustomIcon(dingtalkConversation.mConversation);
            String groupIcon = dingtalkConversation.mConversation.groupIcon();
            // The extension "icon" stands in when the conversation has no group icon.
            if (TextUtils.isEmpty(groupIcon)) {
                groupIcon = dingtalkConversation.mConversation.extension("icon");
            }
            String defaultGroupIcon = dingtalkConversation.mConversation.extension("groupDefaultIcon");
            // Owner, admin, or a group not limited to owner edits may change the icon; the same
            // rule drives refreshEditIcon.
            boolean isCanEditIcon = isOwner || isAdmin || !dingtalkConversation.mConversation.getOnlyOwnerModifiable();
            ArrayList<MenuItem2> menuItems = new ArrayList<MenuItem2>();
            if (isCanEditIcon) {
                // Browse needs some icon; edit is always offered to editors; delete needs a custom
                // icon, or a group icon that differs from the default icon.
                if (!TextUtils.isEmpty(customIcon) || !TextUtils.isEmpty(groupIcon)) {
                    menuItems.add(new MenuItem2(MENU_ID_BROWSE, getString(ResourceIds.AltStringIds.im_larger_image)));
                }
                menuItems.add(new MenuItem2(MENU_ID_EDIT, getString(ResourceIds.AltStringIds.im_update_group_icon)));
                if (!TextUtils.isEmpty(customIcon)) {
                    menuItems.add(new MenuItem2(MENU_ID_DELETE, getString(ResourceIds.AltStringIds.im_remove_group_icon)));
                } else if (!TextUtils.isEmpty(groupIcon) && !TextUtils.isEmpty(defaultGroupIcon)
                           && !TextUtils.equals(groupIcon, defaultGroupIcon)) {
                    menuItems.add(new MenuItem2(MENU_ID_DELETE, getString(ResourceIds.AltStringIds.im_remove_group_icon)));
                }
            } else {
                // Users who cannot edit get the preview at once and an empty menu, so no dialog
                // follows.
                if (!TextUtils.isEmpty(customIcon)) {
                    showGroupIconPreview(customIcon);
                } else if (!TextUtils.isEmpty(groupIcon)) {
                    showGroupIconPreview(groupIcon);
                }
            }
            if (null == adapter) {
                adapter = new DingtalkMenuAdapter(ConversationSettingsActivityV2.this);
            }
            adapter.setItems(menuItems);

            // The builder and its click handler are built once; on later clicks only the adapter
            // is notified of the new items.
            if (menuItems.size() > 0) {
                boolean notify = false;
                if (null == groupAvatarDialogBuilder) {
                    groupAvatarDialogBuilder = new DDAppCompatAlertDialog.Builder(ConversationSettingsActivityV2.this);
                    groupAvatarDialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Items are dispatched by menu id, not position: delete is 1, browse
                            // 2, edit 3.
                            if (i >= 0 && i < adapter.getCount()) {
                                MenuItem2 item = (MenuItem2) adapter.getItem(i);
                                switch (item.id) {
                                    case MENU_ID_BROWSE:
                                        if (dingtalkConversation == null || dingtalkConversation.mConversation == null) {
                                            return;
                                        }
                                        UserTracker.getStatistics().uploadClickPropsWithSpmD("Click_GroupChatBrowseAvatar", getPageArgs());
                                        String customIcon = ConversationUtils2.getCustomIcon(dingtalkConversation.mConversation);
                                        String groupIcon = dingtalkConversation.mConversation.groupIcon();
                                        // The preview prefers the custom icon and falls back to
                                        // the group icon.
                                        String previewIcon = TextUtils.isEmpty(customIcon) ? groupIcon : customIcon;
                                        showGroupIconPreview(previewIcon);
                                        break;
                                    case MENU_ID_EDIT:
                                        if (dingtalkConversation == null || dingtalkConversation.mConversation == null) {
                                            return;
                                        }
                                        UserTracker.getStatistics().uploadClickPropsWithSpmD("Click_GroupChatModifyAvatar", getPageArgs());
                                        // The new flow opens the editor by conversation id, whose
                                        // save comes back as the edit group icon broadcast; the
                                        // old flow opens the legacy editor, and onActivityResult
                                        // handles request code 1.
                                        if (useNewIconFlow) {
                                            AnnouncementEditor.openGroupIconEditor(ConversationSettingsActivityV2.this, conversationId);
                                        } else {
                                            ChatNavigator.navToGroupIconEdit(ConversationSettingsActivityV2.this, dingtalkConversation.mConversation, false, 1);
                                        }
                                        break;
                                    case MENU_ID_DELETE: {
                                        UserTracker.getStatistics().uploadClickPropsWithSpmD("Click_GroupChatDeleteAvatar", getPageArgs());
                                        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(ConversationSettingsActivityV2.this);
                                        builder.setMessage(ResourceIds.AltStringIds.remove_conversation_avatar_confirm)
                                                .setNegativeButton(ResourceIds.AltStringIds.cancel, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                })
                                                .setPositiveButton(ResourceIds.AltStringIds.sure,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                if (dingtalkConversation == null || dingtalkConversation.mConversation == null) {
                                                                    return;
                                                                }
                                                                showLoadingDialog();
                                                                // A system message is built first and passed to
                                                                // updateGroupIcon with the AUTOMATIC type; on
                                                                // success the avatar shows the default icon
                                                                // extension, else the returned icon.
                                                                ConversationTools.getInstance().buildSystemMessageAsync(conversationId, orgId, UserEngineInterface.getInterfaceImpl().getCurrentUid(), null, ConversationTools.BuildPurpose.removeGroupAvatar,
                                                                        new com.alibaba.wukong.Callback<Message>() {
                                                                            @Override
                                                                            public void onProgress(Message message, int progress) {

                                                                            }

                                                                            @Override
                                                                            public void onSuccess(Message message) {
                                                                                dingtalkConversation.mConversation.updateGroupIcon(Conversation.GroupIconType.AUTOMATIC, null, message,
                                                                                        new com.alibaba.wukong.Callback<GroupIconObject>() {
                                                                                            @Override
                                                                                            public void onProgress(GroupIconObject object, int progress) {

                                                                                            }

                                                                                            @Override
                                                                                            public void onSuccess(GroupIconObject object) {
                                                                                                String defaultIcon = dingtalkConversation.mConversation.extension("groupDefaultIcon");
                                                                                                if (!TextUtils.isEmpty(defaultIcon)) {
                                                                                                    groupAvatar.setAvatar(null, defaultIcon);
                                                                                                } else if (object != null) {
                                                                                                    groupAvatar.setAvatar(null, object.groupIcon);
                                                                                                }
                                                                                                dismissLoadingDialog();
                                                                                            }

                                                                                            @Override
                                                                                            public void onException(String code, String reason) {
                                                                                                dismissLoadingDialog();
                                                                                                ActivityUtils.showError(code, reason);
                                                                                            }
                                                                                        });
                                                                            }

                                                                            @Override
                                                                            public void onException(String code, String reason) {
                                                                                dismissLoadingDialog();
                                                                                ActivityUtils.showError(code, reason);
                                                                            }
                                                                        });
                                                                // The icon extensions are cleared right away,
                                                                // without waiting for the asynchronous update above.
                                                                Map<String, String> extensions = new HashMap<String, String>();
                                                                extensions.put("icon", "");
                                                                extensions.put("use_enterprise_icon", "");
                                                                dingtalkConversation.mConversation.updateExtensionByKeys(extensions, null);
                                                            }
                                                        });
                                        builder.show();
                                        break;
                                    }
                                }

                            }
                        }
                    });
                } else {
                    notify = true;
                }

                if (notify) {
                adapter.notifyDataSetChanged();
                }

                groupAvatarDialogBuilder.create().setCanceledOnTouchOutside(true);
                groupAvatarDialogBuilder.show();
            }
        }
    };


    private void updateGroupIconV2(final CustomIconObject icon, final boolean useEnterpriseIcon) {
        if (dingtalkConversation!=null && dingtalkConversation.mConversation!=null) {
            showLoadingDialog();
            // On success with a result the avatar shows the custom icon's media id, so icon must
            // not be null; failure only closes the loading dialog.
            ChatNavigator.updateGroupIcon(dingtalkConversation.mConversation, orgId, icon, useEnterpriseIcon, new com.alibaba.wukong.Callback<GroupIconObject>() {
                @Override
                public void onProgress(GroupIconObject groupIconObject, int progress) {

                }

                @Override
                public void onSuccess(GroupIconObject groupIconObject) {
                    dismissLoadingDialog();
                    if (groupIconObject != null) {
                        groupAvatar.setAvatar(null, icon.customIconMediaId);
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    dismissLoadingDialog();
                }
            });
        } else {
            Logger3.logError(TAG, "updateGroupIconV2 conv is null");
        }
    }

    private boolean shouldShowIconGuide() {
        // True only with the new icon flow, edit rights and no earlier display of the guide.
        return useNewIconFlow && canEditGroupIcon() && !PreferenceStore.getBoolean(PREF_KEY_SHOW_ICON_UPGRADE_GUIDE, false);
    }

    private boolean canEditGroupIcon() {
        boolean canEdit = true;
        // Owners and admins can always edit; others only when the conversation exists and is not
        // limited to owner edits.
        if (!isOwner && !isAdmin) {
            Conversation conv = getConversation3();
            if (conv == null || conv.getOnlyOwnerModifiable()) {
                canEdit = false;
            }
        }
        return canEdit;
    }

    private void showIconUpgradeGuide(View anchor) {
        GuideInfo guideResource = new GuideInfo();
        guideResource.title = ResourceUtils.getString(ResourceIds.AltStringIds.dt_group_icon_upgrade);
        guideResource.description = ResourceUtils.getString(ResourceIds.AltStringIds.dt_group_icon_upgrade_msg);
        guideResource.confirmText = ResourceUtils.getString(ResourceIds.AltStringIds.dt_try_it_now);
        final CommonGuideView guideView = new CommonGuideView(this.mActivity);
        ArrowConfig arrowConfig = new ArrowConfig() {
            @Override
            public int getArrowIndex() {
                return DimenSizes.dimen4;
            }

            @Override
            public float getArrowOffset() {
                return DimenSizes.dimen12;
            }
        };
        // Confirm opens the new icon editor; both buttons hide the guide.
        guideView.guideV3(anchor, guideResource, GuidePosition.DOWN, arrowConfig, new TwoActionCallback() {
            @Override
            public void onConfirm() {
                AnnouncementEditor.openGroupIconEditor(ConversationSettingsActivityV2.this, conversationId);
                guideView.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                guideView.setVisibility(View.GONE);
            }
        }, null);
        // Stored as soon as the guide is shown, so it does not appear again even if neither button
        // is tapped.
        PreferenceStore.putBoolean(PREF_KEY_SHOW_ICON_UPGRADE_GUIDE, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for request code 1 are handled, and data is then assumed to be
        // present.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            final String avatarObj = data.getStringExtra("avatar");
            final boolean useEnterpriseIcon = data.getBooleanExtra("use_enterprise_icon", false);
            if (dingtalkConversation!=null && dingtalkConversation.mConversation!=null) {
                showLoadingDialog();
                ConversationTools.getInstance().buildSystemMessageAsync(conversationId, orgId, UserEngineInterface.getInterfaceImpl().getCurrentUid(), null, ConversationTools.BuildPurpose.changeGroupAvatar,
                        new com.alibaba.wukong.Callback<Message>() {
                            @Override
                            public void onProgress(Message message, int progress) {

                            }

                            @Override
                            public void onSuccess(Message message) {
                                // The enterprise flag picks the ENTERPRISE icon type, else CUSTOM;
                                // the chosen avatar string is shown only when the update returns
                                // an object.
                                Conversation.GroupIconType groupIconType = useEnterpriseIcon ? Conversation.GroupIconType.ENTERPRISE : Conversation.GroupIconType.CUSTOM;
                                dingtalkConversation.mConversation.updateGroupIcon(groupIconType, avatarObj, message,
                                        new com.alibaba.wukong.Callback<GroupIconObject>() {
                                            @Override
                                            public void onProgress(GroupIconObject object, int progress) {

                                            }

                                            @Override
                                            public void onSuccess(GroupIconObject object) {
                                                dismissLoadingDialog();
                                                if (object != null) {
                                                    groupAvatar.setAvatar(null, avatarObj);
                                                }
                                            }

                                            @Override
                                            public void onException(String code, String reason) {
                                                dismissLoadingDialog();
                                                ActivityUtils.showError(code, reason);
                                            }
                                        });
                            }

                            @Override
                            public void onException(String code, String reason) {
                                dismissLoadingDialog();
                                ActivityUtils.showError(code, reason);
                            }
                        });
            }
            // The icon extensions are written at once with the new avatar and "1" or "0", in
            // parallel with the asynchronous update.
            Map<String, String> extensions = new HashMap<String, String>();
            extensions.put("icon", avatarObj);
            extensions.put("use_enterprise_icon", useEnterpriseIcon ? "1" : "0");
            if (dingtalkConversation!=null && dingtalkConversation.mConversation!=null) {
                dingtalkConversation.mConversation.updateExtensionByKeys(extensions, null);
            }
        }

    }

    private void refreshGroupAvatar(final DingtalkConversation conv) {
        if (conv==null || conv.mConversation==null) {
            return;
        }
        groupAvatar.setDefaultRes(ResourceIds.DrawableIds.default_group_icon);
        if (isGroupChat()) {
            // A group shows its resolved icon; without one it shows the default drawable and asks
            // the fetcher for the icon.
            String groupIcon = IMInterface.getInterfaceImpl().getConversationIcon(conv.mConversation);
            if (!TextUtils.isEmpty(groupIcon)) {
                groupAvatar.setAvatar(null, groupIcon);
            } else {
                groupAvatar.setImageResource(ResourceIds.DrawableIds.default_group_icon);
                GroupIconFetcher.getInstance().fetchIcon(conv.mConversation.conversationId());
            }
        } else {
            long uid = ConversationUtils2.getPeerUid((conv.mConversation.conversationId()));
            // A single chat shows the peer's avatar and uses the peer's nick as the title.
            ContactInterface.getInterfaceImpl().getUserProfile(uid, new DataCallback2() {
                @Override
                public void onDataReceived(Object data) {
                    onResult((UserProfileObject) data);
                }

                public void onResult(UserProfileObject profile) {
                    groupAvatar.setAvatar(profile.nick, profile.avatarMediaId);
                    titleText.setText(profile.nick);
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
                @Override
                public void onException(String code, String reason) {

                }
            });
        }
    }

    private void refreshTitle() {
        if (dingtalkConversation!=null && dingtalkConversation.mConversation!=null) {
            Conversation conversation = dingtalkConversation.mConversation;
            titleText.setText(conversation.title());
            if (ImGrayConfig.isConversationAliasEnabled()) {
                // With aliases enabled, the original title line shows only when an alias exists;
                // otherwise it is hidden.
                if (TextUtils.isEmpty(conversation.alias())) {
                    originTitleText.setVisibility(View.GONE);
                } else {
                    originTitleText.setVisibility(View.VISIBLE);
                    originTitleText.setText(getString(ResourceIds.AltStringIds.dt_im_conversation_title_AT, conversation.originalTitle()));
                }
            } else {
                originTitleText.setVisibility(View.GONE);
            }
        }
    }

    private void refreshHeader() {
        refreshTitle();
        refreshContentVisibility();
        if (isGroupChat()) {
            // For groups the progress overlay stays until the member profile request ends in
            // applyMembers.
            showProgress();
            setMemberCount(dingtalkConversation.mConversation.totalMembers());

            loadGroupMembersIfNeeded();
            titleText.setText(dingtalkConversation.mConversation.title());
            refreshGroupAvatar(dingtalkConversation);
        } else {
            editIcon.setVisibility(View.GONE);
            findViewById(ResourceIds.IdRes.tv_show_history_desc_tips).setVisibility(View.GONE);
            setEnterpriseName((String) null, (View.OnClickListener) null);
            // A chat with oneself hides the notice setting row.
            if (ConversationUtils2.getPeerUid(dingtalkConversation.mConversation.conversationId()) == UserEngineInterface.getInterfaceImpl().getCurrentUid()) {
                findViewById(ResourceIds.IdRes.rl_conversation_notice_setting).setVisibility(View.GONE);
            }
            refreshGroupAvatar(dingtalkConversation);
            // The conversation id is split on ":" into participant uids, keeping each uid once.
            // Example: "100:200" gives [100, 200] and "100:100" gives [100].
            final String[] uidArray = dingtalkConversation.mConversation.conversationId().split(":");
            ArrayList<Long> list = new ArrayList<Long>();
            for (String uidItem : uidArray) {
                long recentUid = NumberUtils.parseLong(uidItem);
                if (!list.contains(recentUid)) {
                    list.add(Long.valueOf(recentUid));
                }
            }

            ContactInterface.getInterfaceImpl().getUserProfileList(list, ((EventButler) (Doraemon.getArtifact("EVENTBUTLER"))).newCallback(new DataCallback2() {
                @Override
                public void onDataReceived(Object data) {
                    onProfilesLoaded((List<UserProfileObject>) data);
                }

                public void onProfilesLoaded(List<UserProfileObject> profiles) {
                    // The participants' profiles replace recentMembers, which navigateToAddMember
                    // later hands to CreateConversationLogic.
                    recentMembers.clear();
                    recentMembers.addAll(profiles);
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
                @Override
                public void onException(String code, String reason) {
                }

            }, DataCallback2.class, this));
        }
    }

    private void onRecentMembersLoaded(List<UserProfileObject> profiles) {
        // Newly added profiles join shownMembers unless their uid is already present.
        for (UserProfileObject profile : profiles) {
            long uid = profile.uid;
            if (shownMemberIds.get(uid) != null) {
                continue;
            }
            shownMemberIds.put(uid, Boolean.TRUE);
            shownMembers.add(profile);
        }
        // The grid is redrawn only while it has room, that is while the adapter counts fewer than
        // 7 cells; a total of 0 makes showMembers use the list size as the count.
        if (memberAdapter.getCount() >= 7) {
            return;
        }
        showMembers(shownMembers, 0);
    }

    private void showMembers(List<UserProfileObject> profiles, int totalMemebrs) {
        if (profiles!=null && profiles.size()>0) {
            int profileCount = profiles == null ? 0 : profiles.size();
            List<UserProfileObject> memberList = new ArrayList<UserProfileObject>();
            // When called with shownMembers itself the copy is skipped, since clearing it first
            // would leave nothing to copy.
            if (profiles != shownMembers) {
                shownMembers.clear();
                shownMembers.addAll(profiles);
            }
            shownMemberIds.clear();
            for (UserProfileObject profile : profiles) {
                shownMemberIds.put(profile.uid, Boolean.TRUE);
            }
            // At most 7 profiles go to the grid, one row of MEMBER_GRID_COLUMN_COUNT cells.
            if (profileCount > 7) {
                memberList.addAll(profiles.subList(0, 7));
            } else {
                memberList.addAll(profiles);
            }
            memberGrid.setVisibility(View.VISIBLE);
            memberGrid.setNumColumns(MEMBER_GRID_COLUMN_COUNT);
            int defGap = ActivityUtils.dp2px(this, 12.0F);
            // Space left after 16dp of padding and seven 36dp avatars is split by 7. Example:
            // 1080px at density 3 leaves 1080 - 48 - 756 = 276, a gap of 39px; a width of zero or
            // less falls back to 12dp.
            int width = ActivityUtils.getScreenWidth(this) - ActivityUtils.dp2px(this, 16.0F) - ActivityUtils.dp2px(this, 36.0F) * MEMBER_GRID_COLUMN_COUNT;
            int gap = width > 0 ? width / MEMBER_GRID_COLUMN_COUNT : defGap;
            memberGrid.setHorizontalSpacing(gap);
            recentMembers.clear();
            recentMembers.addAll(memberList);
            // The shown count is the larger of the list size and the reported total. Example: 7
            // profiles with total 0 shows 7.
            if (profiles.size() > totalMemebrs) {
                setMemberCount(profiles.size());
            } else {
                setMemberCount(totalMemebrs);
            }
            memberAdapter.notifyDataSetChanged();
        } else {
            // An empty or null list hides the grid and leaves the member lists as they were.
            memberGrid.setVisibility(View.GONE);
        }
    }


    private void addMembersWithCheck(final List<UserIdentityObject> identities, final List<Long> uidLists, final IMDialogUtils.ADD_MEMBER_DIALOG_TYPE dialogType,final String tips) {
        showProgressDialog(ResourceIds.AltStringIds.adding);
        ContactInterface.getInterfaceImpl().getUserProfileList(uidLists, ((EventButler) (Doraemon.getArtifact("EVENTBUTLER"))).newCallback(new DataCallback2() {
            @Override
            public void onDataReceived(Object data) {
                onResult((List<UserProfileObject>) data);
            }

            public void onResult(final List<UserProfileObject> profiles) {
                AddMemberTracker.getInstance().endStep("1");
                // Owners and admins of a tagged group, when the user has organization employee
                // records and the group has an org id, are checked for members from outside that
                // organization.
                if ((isOwner || isAdmin) && isTagged && hasOrgEmployees && orgId > 0L) {
                    if (!allIdentitiesMatch(identities, orgId)) {
                        // Organization-free groups add outsiders directly; other groups ask for
                        // confirmation first, and cancelling closes the progress dialog and
                        // records the failed step.
                        if (ConversationUtils2.isOrgFreeGroup(dingtalkConversation)) {
                            addMembers(profiles,dialogType,tips);
                        } else {
                            AddMemberTracker.getInstance().beginStep("2");
                            DDAppCompatAlertDialog.Builder alert = new DDAppCompatAlertDialog.Builder(ConversationSettingsActivityV2.this);
                            alert.setMessage(ResourceIds.AltStringIds.conversation_enterprise_prompt_add_member).setPositiveButton(ResourceIds.AltStringIds.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    AddMemberTracker.getInstance().endStep("2");
                                    addMembers(profiles,dialogType,tips);
                                }
                            }).setNegativeButton(ResourceIds.AltStringIds.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dismissProgressDialog();
                                    AddMemberTracker.getInstance().failStep("2", "1020", null);
                                }
                            }).show();
                        }
                        return;
                    }
                }

                addMembers(profiles,dialogType,tips);

            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                AddMemberTracker.getInstance().failStep("1", "1011", code);
                ActivityUtils.showError(code, reason);
                dismissProgressDialog();
            }

        }, DataCallback2.class, this));
    }

    private boolean allIdentitiesMatch(List<UserIdentityObject> identities, long recentOrgId) {
        // An empty list or an org id of 0 or below gives false. Null entries are skipped, and any
        // identity with oid 0 or another oid gives false. Example: org 5 with oids 5, 5 and 0
        // gives false.
        if (CollectionUtils4.isEmpty(identities) || recentOrgId <= 0L) {
            return false;
        }
        for (UserIdentityObject identityObject : identities) {
            if (identityObject == null) {
                continue;
            }
            if (identityObject.oid == 0L || identityObject.oid != recentOrgId) {
                return false;
            }
        }
        return true;
    }

    private void addMembers(final List<UserProfileObject> profiles, final IMDialogUtils.ADD_MEMBER_DIALOG_TYPE dialogType,final String tips) {
        AddMemberTracker.getInstance().beginStep("6");
        // Only group chats add members here; single chats record the failed step and stop.
        if (isGroupChat()) {
            if (dingtalkConversation ==null || dingtalkConversation.mConversation==null){
                AddMemberTracker.getInstance().failStep("6", "1061", null);
                return;
            }
            com.alibaba.wukong.Callback<List<Long>> callback = new com.alibaba.wukong.Callback<List<Long>>() {

                @Override
                public void onSuccess(List<Long> idList) {
                    // On success the cache gets the new ids, the profiles merge into the grid, and
                    // the progress dialog closes; errors go to the shared add member error handler
                    // with the dialog type.
                    ConversationTools.getInstance().addMembersToCache(dingtalkConversation.mConversation, idList, true);
                    onRecentMembersLoaded(profiles);
                    // Display success in toast.
                    ActivityUtils.showToast(getString(ResourceIds.AltStringIds.add_member_success));
                    dismissProgressDialog();
                    // 添加成功
                    ImBizStatistics.commitSuccess(BizType.GROUP_MEMBER_MANAGER);
                    AddMemberTracker.getInstance().endStep("6");
                    AddMemberTracker.getInstance().finish();
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    ConversationTools.getInstance().handleAddMemberError(mActivity, errorCode, errorMsg, dialogType);
                    dismissProgressDialog();
                    // 添加失败
                    ImBizStatistics.commitFailure(BizType.GROUP_MEMBER_MANAGER, errorCode, errorMsg);
                    AddMemberTracker.getInstance().failStep("6", "1062", errorCode);
                }

                @Override
                public void onProgress(List<Long> object, int progress) {

                }
            };
            // The callback is wrapped by the event butler bound to this activity before the
            // request is sent.
            callback = UserTracker.getEventButler().newCallback(callback, com.alibaba.wukong.Callback.class, this);
            ConversationTools.getInstance().addMembers(dingtalkConversation.mConversation.conversationId(), orgId, UserEngineInterface.getInterfaceImpl().getCurrentUid(), 0, profiles, tips, callback);
        } else {
            AddMemberTracker.getInstance().failStep("6", "1060", null);
        }
    }

    @Override
    protected void onToolbarToggled(boolean shown) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any throwable while unregistering is ignored.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        } catch (Throwable ex) {
        }
        IMEngine.getIMService(ConversationService.class).removeConversationChangeListener(conversationListener);
        MemberCacheManager.Companion.getInstance().removeListener(dataListener);
        progressDialog = null;

        // Entries are released only if they were rendered, so a page closed before loading does
        // not release unused entries.
        if (pluginSections != null && pluginAttached) {
            for (EntryGroupProvider section : pluginSections) {
                List<ChatPanelEntry> items = pluginItemMap.get(section);
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        ChatPanelEntry item = items.get(i);
                        if (item != null) {
                            item.onRelease();
                        }
                    }
                }
            }
        }

        if (disposable != null) {
            disposable.run();
            disposable = null;
        }

        // Clears the member cache that loadLocalMembers reads.
        ConversationCache.getInstance().clearCache();
    }

    private void showProgressDialog(int resId) {
        // A dialog already shown is dismissed first; a new one is shown only while the activity is
        // not destroyed. It cannot be cancelled, so every path that shows it must call
        // dismissProgressDialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (!isDestroyed()) {
            progressDialog = new DDProgressDialog(this);
            progressDialog.setMessage(getString(resId));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }


    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    private void loadGroupMembersIfNeeded() {
        if (dingtalkConversation != null && dingtalkConversation.mConversation != null
            && membershipChecker.shouldLoadMembers(dingtalkConversation.mConversation)) {
            loadLocalMembers();
        }
    }

    private void loadLocalMembers() {
        if (dingtalkConversation == null || dingtalkConversation.mConversation == null) {
            return;
        }
        String id = dingtalkConversation.mConversation.conversationId();
        List<MemberItem2> items = ConversationCache.getInstance().getConversations(id);
        // Cached members are used when present; otherwise they come from the server.
        if (!CollectionUtils4.isEmpty(items)) {
            applyMemberList(items);
        } else {
            loadMembersFromServer();
        }
    }

    private void loadMembersFromServer() {
        // Requests members from offset 0 with a count of Integer.MAX_VALUE - 1.
        IMEngine.getIMService(ConversationService.class).listMembers(((EventButler) (Doraemon.getArtifact("EVENTBUTLER"))).newCallback(new com.alibaba.wukong.Callback() {
            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onSuccess(Object result) {
                onResult((List<Member>) result);
            }

            public void onResult(List<Member> members) {
                if (CollectionUtils4.isEmpty(members) || dingtalkConversation == null) {
                    return;
                }
                List<Long> idArray = new ArrayList<Long>();
                long recentOwnerUid = 0L;
                long currentUid = AppContext2.getInstance().getAppDelegate().getCurrentUid();
                HashSet<Long> admins = new HashSet<Long>();
                for (Member member : members) {
                    if (member == null || member.user() == null) {
                        continue;
                    }
                    long uid = member.user().openId();
                    // With the first-owner switch on, only the first MASTER counts as owner; with
                    // it off, each MASTER replaces the previous one, so the last wins. The owner
                    // is left out of idArray and added back at the front by applyMembers.
                    if ((ImGrayConfig.isFirstOwnerOnly() && member.roleType() == Member.RoleType.MASTER && recentOwnerUid == 0L)
                    || (!ImGrayConfig.isFirstOwnerOnly() && member.roleType() == Member.RoleType.MASTER)) {
                        recentOwnerUid = uid;
                        isOwner = currentUid == uid;
                        continue;
                    }
                    // Managers are collected for the removal picker and the current user is marked
                    // admin; isOwner and isAdmin are set here but isAdmin is never reset.
                    if (ConversationPermissions.isManager(dingtalkConversation.mConversation, member)) {
                        admins.add(uid);
                        if (currentUid == uid) {
                            isAdmin = true;
                        }
                    }

                    idArray.add(Long.valueOf(uid));
                }
                // selectedMemberIds refers to this same list, so the owner that applyMembers
                // inserts at index 0 also appears in it.
                selectedMemberIds = idArray;
                if (isOwner) {
                    roleType = Member.RoleType.MASTER;
                } else if (isAdmin) {
                    roleType = Member.RoleType.ADMIN;
                }
                applyMembers(recentOwnerUid, idArray, admins);
            }

            @Override
            public void onException(String code, String reason) {
              ((Statistics) Doraemon.getArtifact("STATISTICS")).commitFaultEvent(11106);
            }
        }, com.alibaba.wukong.Callback.class, this), dingtalkConversation.mConversation.conversationId(), 0, Integer.MAX_VALUE - 1);
    }

    private void applyMemberList(final List<MemberItem2> members) {
        if (CollectionUtils4.isEmpty(members) || dingtalkConversation == null) {
            return;
        }
        List<Long> uid = new ArrayList<Long>();
        long recentOwnerId = 0L;
        long currentUid = AppContext2.getInstance().getAppDelegate().getCurrentUid();
        HashSet<Long> admins = new HashSet<Long>();
        // Admins are collected only when the conversation's manager rule allows; otherwise role 2
        // members are treated as ordinary members.
        boolean isAdminOrOwner = ConversationPermissions.isGroupAdminVisible(dingtalkConversation.mConversation);
        for (MemberItem2 member : members) {
            // Inactive items and null entries are skipped.
            if (member == null || member.isInactive()) {
                continue;
            }
            long memberId = member.getUid();
            // role 1: owner, role 2: admin
            if (member.getRole() == 1L) {
                recentOwnerId = memberId;
                isOwner = (currentUid == memberId);
                continue;
            }
            if (isAdminOrOwner && member.getRole() == 2L) {
                admins.add(memberId);
                if (currentUid == memberId) {
                    isAdmin = true;
                }
            }
            uid.add(Long.valueOf(memberId));
        }
        selectedMemberIds = uid;
        if (isOwner) {
            roleType = Member.RoleType.MASTER;
        } else if (isAdmin) {
            roleType = Member.RoleType.ADMIN;
        }
        applyMembers(recentOwnerId, uid, admins);
    }

    private void applyMembers(long owner, List<Long> uidLists, final HashSet<Long> managers) {
        refreshAdsView();
        // Plugins are rendered again now that the admin flag is known.
        renderPluginSections(pluginSections, pluginArea);
        // Everything up to refreshSubtitle runs only when an owner was found: the owner goes first
        // in the uid list, the icon controls, owner check and history tip are refreshed, and
        // owner_id is stored in the local extras.
        if (owner != 0L) {
            uidLists.add(0, Long.valueOf(owner));
            refreshEditIcon();
            if (shouldShowIconGuide()) {
                showIconUpgradeGuide(groupAvatar);
            }

            if (isOwner) {
                refreshOwnerState();
            }

            if (dingtalkConversation.mConversation.getShowHistoryType() == 1) {
                findViewById(ResourceIds.IdRes.tv_show_history_desc_tips).setVisibility(View.VISIBLE);
            } else {
                findViewById(ResourceIds.IdRes.tv_show_history_desc_tips).setVisibility(View.GONE);
            }

            Map<String, String> localExtras = dingtalkConversation.mConversation.localExtras();
            if (localExtras == null) {
                localExtras = new HashMap<String, String>();
            }
            localExtras.put("owner_id", String.valueOf(owner));
            dingtalkConversation.mConversation.updateLocalExtras(localExtras);

            // Set member display mode for "+"/"-" icons.
            if (dingtalkConversation != null) {
                // Strict organization mode shows avatars only. Otherwise, for owner-only groups,
                // owners and admins get plus and minus unless the group is an industry or
                // restricted member group; other members get avatars only. In open groups industry
                // or restricted groups show avatars only, owners and admins get both cells and
                // other members the plus cell.
                if (isStrictOrgMode(false)) {
                    memberDisplayMode = 2;
                } else if (dingtalkConversation.mConversation.getOnlyOwnerModifiable()) {
                    if (isOwner || isAdmin) {
                        if (ConversationUtils2.isIndustryGroup(dingtalkConversation.mConversation)
                                || ConversationUtils2.isRestrictedMemberGroup(dingtalkConversation.mConversation)) {
                            memberDisplayMode = 2;
                        } else {
                            memberDisplayMode = 0;
                        }
                    } else {
                        memberDisplayMode = 2;
                    }
                } else {
                    if (ConversationUtils2.isIndustryGroup(dingtalkConversation.mConversation)
                            || ConversationUtils2.isRestrictedMemberGroup(dingtalkConversation.mConversation)) {
                        memberDisplayMode = 2;
                    } else {
                        if (isOwner || isAdmin) {
                            memberDisplayMode = 0;
                        } else {
                            memberDisplayMode = 1;
                        }
                    }
                }
            }
            if (memberAdapter != null) {
                memberAdapter.notifyDataSetChanged();
            }
            refreshSubtitle(null);
        }
        // The owner's extension is fetched even when no owner was found, with id 0.
        loadOwnerExtension(owner);
        // Example: 120 uids keep the first 50, the owner at index 0 among them.
        if (uidLists.size() > 50) { // Get first 50 users
            uidLists = uidLists.subList(0, 50);
        }
        final List<Long> list = uidLists;
        DataCallback2 callback = ((EventButler) (Doraemon.getArtifact("EVENTBUTLER"))).newCallback(new DataCallback2() {
            @Override
            public void onDataReceived(Object data) {
                onResult((List<UserProfileObject>) data);
            }

            public void onResult(List<UserProfileObject> profiles) {
                hideProgress();
                if (profiles != null) {
                    // removableProfiles is replaced only when there are managers; when there are
                    // none the previous list stays.
                    if (!managers.isEmpty()) {
                        removableProfiles = new ArrayList<UserProfileObject>();
                    }
                    List<UserProfileObject> memberList = new ArrayList<UserProfileObject>();
                    for (UserProfileObject uid : profiles) {
                        memberList.add(uid);
                        if (uid != null && managers.contains(uid.uid)) {
                            removableProfiles.add(uid);
                        }
                    }
                    // Profiles come back in any order and are sorted back into the uid order,
                    // owner first.
                    Collections.sort(memberList, new MemberComparator(list));
                    int totalMembers = dingtalkConversation.mConversation.totalMembers();
                    // After showMembers the count is set again from the conversation total,
                    // overriding the list-size rule in showMembers.
                    showMembers(memberList, totalMembers);
                    setMemberCount(totalMembers);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
            @Override
            public void onException(String code, String reason) {
                Log.e("getUserProfileList", reason);
                hideProgress();
            }
        }, DataCallback2.class, this);

        ContactInterface.getInterfaceImpl().getUserProfileList(uidLists, callback, true);
    }

    private void loadOwnerExtension(long owner) {
        ContactInterface.getInterfaceImpl().getUserProfileExtension(owner, 0L, new DataCallback2() {
            @Override
            public void onDataReceived(Object result) {
                onResult((UserProfileExtensionObject) result);
            }

            public void onResult(UserProfileExtensionObject result) {
                // A null result keeps the extension held so far.
                if (result != null) {
                    ownerExtension = result;
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
            @Override
            public void onException(String code, String reason) {

            }
        });
    }

    private void refreshSubtitle(String recentOrgId) {
        // Tag icons are bound on every call, before the subtitle is chosen.
        ChatStateIconManager.getInstance().bind(this, tagLayout, dingtalkConversation.mConversation);

        // Tagged groups, when the user has organization employee records, show the organization
        // subtitle. Otherwise non-cooperative groups whose subtitle is not hidden show the utility
        // subtitle, and any other case leaves the current text.
        if (hasOrgEmployees && isGroupConversation && isTagged) {
            setEnterpriseName(buildSubtitle(recentOrgId), (View.OnClickListener) null);
        } else if (!ConversationUtils2.isCooperativeGroup(dingtalkConversation.mConversation) && !ConversationUtils2.isSubtitleHidden(dingtalkConversation.mConversation)) {
            setEnterpriseName(ConversationUtils2.getSubtitle(dingtalkConversation.mConversation), (View.OnClickListener) null);
        }
    }

    private String buildSubtitle(String recentOrgId) {
        String subTitle = null;
        if (hasOrgEmployees && isGroupConversation && isTagged) {
            // An empty org id falls back to extension "id", then "orgId", before the name lookup.
            if (TextUtils.isEmpty(recentOrgId)) {
                recentOrgId = dingtalkConversation.mConversation.extension("id");
            }
            if (TextUtils.isEmpty(recentOrgId)) {
                recentOrgId = dingtalkConversation.mConversation.extension("orgId");
            }
            subTitle = ConversationUtils2.getOrgName(recentOrgId);
        }
        if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
            String extSubTitle = dingtalkConversation.mConversation.extension("groupSubTitle");
            // A groupSubTitle extension always wins; without it, strict organization groups wrap
            // the organization name in the all-members or the department template.
            if (!TextUtils.isEmpty(extSubTitle)) {
                subTitle = extSubTitle;
            } else if (isStrictOrgMode(false) && !TextUtils.isEmpty(subTitle)) {
                if (ConversationUtils2.isAllMembersGroup(dingtalkConversation.mConversation)) {
                    subTitle = getString(ResourceIds.AltStringIds.dt_conversation_all_members_tip, subTitle);
                } else {
                    subTitle = getString(ResourceIds.AltStringIds.dt_conversation_dept_tip, subTitle);
                }
            }
        }
        return subTitle;
    }

    private void setEnterpriseName(String enterpriseName, View.OnClickListener listener) {
        if (TextUtils.isEmpty(enterpriseName)) {
            enterpriseNameText.setVisibility(View.GONE);
        } else {
            enterpriseNameText.setVisibility(View.VISIBLE);
            enterpriseNameText.setText(enterpriseName);
            // A null listener leaves the existing one, so the activity's own click handling stays
            // in place.
            if (listener != null) {
                enterpriseNameText.setOnClickListener(listener);
            }
        }
    }

    private boolean isStrictOrgMode(boolean reload) {
        // The first call computes and caches the value; later calls return it unless reload is
        // true. Every call in this activity passes false, so it is computed once.
        if (strictOrgChecked && !reload) {
            return strictOrgValue;
        }
        strictOrgChecked = true;
        if (dingtalkConversation!=null && ConversationUtils2.isStrictOrgGroup(dingtalkConversation.mConversation)) {
            strictOrgValue = IMInterface.getInterfaceImpl().isShowStrictOrgSetting(ConversationUtils2.getStrictOrgId(dingtalkConversation));
        } else {
            strictOrgValue = false;
        }
        return strictOrgValue;
    }

    /**
     * Replaces each URLSpan with a ContextLinkSpan over the same range and flags; null input or no
     * spans do nothing.
     */
    static void applyLinkSpans(Spannable span, View view) {
        if (span == null || view == null) {
            return;
        }
        int length = span.length();
        URLSpan[] spans = span.getSpans(0, length, URLSpan.class);
        if (spans == null || spans.length <= 0) {
            return;
        }
        for (URLSpan urlSpan : spans) {
            int start = span.getSpanStart(urlSpan);
            int end = span.getSpanEnd(urlSpan);
            int flags = span.getSpanFlags(urlSpan);
            span.removeSpan(urlSpan);
            span.setSpan(new ContextLinkSpan(view.getContext(), urlSpan.getURL()), start, end, flags);
        }
    }

    /**
     * Orders profiles by the position of their uid in the given list, with null profiles first; a
     * null list leaves all profiles equal.
     */
    public class MemberComparator implements Comparator {

        private final List<Long> uidOrder;

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareProfiles((UserProfileObject) lhs, (UserProfileObject) rhs);
        }

        public MemberComparator(List<Long> orderList) {
            this.uidOrder = orderList;
        }

        public int compareProfiles(UserProfileObject lhs, UserProfileObject rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            } else if (lhs == null && rhs != null) {
                return -1;
            } else if (lhs != null && rhs == null) {
                return 1;
            }
            if (uidOrder == null) {
                return 0;
            }

            long uid1 = lhs.uid;
            long uid2 = rhs.uid;

            // A uid missing from the list has index -1 and sorts before all listed ones.
            return uidOrder.indexOf(uid1) - uidOrder.indexOf(uid2);
        }
    }

    /**
     * Grid adapter over recentMembers whose trailing cells become plus and minus depending on
     * memberDisplayMode; getItem and getItemId carry no data.
     */
    class MemberAdapter extends BaseAdapter {
        private final List<UserProfileObject> profiles;

        public MemberAdapter(List<UserProfileObject> profiles) {
            super();
            this.profiles = profiles;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public int getCount() {
            int count = 0;
            // Mode 0 adds two cells and mode 1 one, capped at 7; mode 2 returns the profile count
            // alone. Example: 7 profiles in mode 0 give 9, capped to 7, so five avatars show
            // before plus and minus; 3 profiles in mode 1 give 4.
            if (profiles != null && profiles.size() > 0) {
                count = profiles.size();
                if (memberDisplayMode == 0) {
                    count += 2;
                    if (count < MEMBER_GRID_COLUMN_COUNT) {
                        return count;
                    }
                } else if (memberDisplayMode == 1) {
                    count += 1;
                    if (count < MEMBER_GRID_COLUMN_COUNT) {
                        return count;
                    }
                } else {
                    return count;
                }
                count = MEMBER_GRID_COLUMN_COUNT;
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // Extra cells are counted from the end: in mode 0 the last is minus (2) and the one
            // before it plus (1); in mode 1 the last is plus.
            if (memberDisplayMode == 0) {
                if (position == getCount() - 1) {
                    return 2;
                }
                if (position == getCount() - 2) {
                    return 1;
                }
                return 0;
            } else if (memberDisplayMode == 1) {
                if (position == getCount() - 1) {
                    return 1;
                }
                return 0;
            } else {
                return 0;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell view is inflated on each call; convertView is not reused.
            View view = LayoutInflater.from(ConversationSettingsActivityV2.this).inflate(ResourceIds.LayoutIds.view_conversation_setting_name, null);
            AvatarImageView nameTextView = (AvatarImageView) view.findViewById(ResourceIds.IdRes.tv_avatar);
            switch (getItemViewType(position)) {
                case 0:
                    nameTextView.setAvatar(profiles.get(position).nick, profiles.get(position).avatarMediaId);
                    nameTextView.setContentDescription(profiles.get(position).nick);
                    break;
                case 1:
                    nameTextView.setImageResource(ResourceIds.DrawableIds.im_conversation_add_round_rect_icon);
                    nameTextView.setContentDescription(AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.add_group_member_operation));
                    break;
                case 2:
                    nameTextView.setImageResource(ResourceIds.DrawableIds.im_conversation_delete_round_rect_icon);
                    nameTextView.setContentDescription(AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.dt_accessibility_conversation_member_delete));
                    break;
            }
            return view;
        }
    }

    private static final String PREF_KEY_SHOW_ICON_UPGRADE_GUIDE = "sp_k_im_groupicon_upgrate_guide";
    /**
     * Grid column count, also the most avatars showMembers passes to the grid.
     */
    private static final int MEMBER_GRID_COLUMN_COUNT = 7;

    /**
     * Logic injected into the contact picker for a single chat. It joins the picked users with the
     * existing participants, putting the current user first, and hands them to
     * CreateGroupPresenter; every outcome of the presenter finishes the picker activity.
     */
    public static class CreateConversationLogic implements ActivityLogicInjecter {
        private final List<UserProfileObject> mExistData;

        public CreateConversationLogic(List<UserProfileObject> existData) {
            mExistData = existData;
        }
        @Override
        public void doLogic(final Activity activity, Object[] params) {
            final Intent intent = (Intent) params[0];
            String sharedDataKey = intent.getStringExtra("intent_key_share_data_source_key");
            List<UserIdentityObject> mTargetExistData = null;
            // Picked users come from the shared data source when a key is given, else from the
            // intent.
            if (!TextUtils.isEmpty(sharedDataKey)) {
                mTargetExistData = ContactInterface.getInterfaceImpl().getSelectedUserListFromShareDataSource(sharedDataKey, true);
            } else {
                mTargetExistData = ContactInterface.getInterfaceImpl().getSelectedUserListFromIntent(intent);
            }
            final String from = intent.getStringExtra("im_navigator_from");

            // When nothing was picked nothing happens and the picker stays open.
            if (!CollectionUtils4.isEmpty(mTargetExistData)) {
                if (mExistData != null) {
                    //add exists
                    for (UserProfileObject profile : mExistData) {
                        final UserIdentityObject userIdentityObject = UserIdentityObject.getUserIdentityObject(profile);
                        if (!mTargetExistData.contains(userIdentityObject)) {
                            if (profile.uid == UserEngineInterface.getInterfaceImpl().getCurrentUid()) {
                                mTargetExistData.add(0, userIdentityObject);
                            } else {
                                mTargetExistData.add(userIdentityObject);
                            }
                        }
                    }
                }
                CreateGroupPresenter presenter = new CreateGroupPresenter(activity);
                presenter.setCallback(new UserSelectionCallback() {
                    @Override
                    public void onUsersSelected(List<UserIdentityObject> users) {
                        // A selection result is stored as share data and opens group creation; a
                        // created conversation opens its chat page.
                        if (users != null && !users.isEmpty()) {
                            final Bundle bundle = new Bundle();
                            bundle.putString("im_navigator_from", from);
                            bundle.putString("conversation_id", IntentExtras.getStringExtra(intent, "conversation_id"));
                            ContactInterface.getInterfaceImpl().putShareData("key_share_data_create_group_select_users_result", users);
                            AnnouncementEditor.openCreateGroup(activity, bundle);
                        }
                        activity.finish();
                    }

                    @Override
                    public void onConversationCreated(String cid) {
                        if (!TextUtils.isEmpty(cid)) {
                            IMInterface.getInterfaceImpl().navToConversationPage(activity, cid, false);
                        }
                        activity.finish();
                    }

                    @Override
                    public void onUsersRemoved(List<UserIdentityObject> usersToRemove) {
                        activity.finish();
                    }
                });
                presenter.createConversation(mTargetExistData);
            }
        }

        @Override
        public void onDestroy() {
        }
    }

    /**
     * Member uids from the last member load, owner first once applyMembers runs; the add flow
     * passes them to the plugin check.
     */
    private List<Long> selectedMemberIds;
    private final static int MENU_ID_BROWSE = 2;
    private final static int MENU_ID_EDIT = 3;
    private final static int MENU_ID_DELETE = 1;
    private final static String BROADCAST_ACTION_ANNOUCNE_SENT = "action_announce_send_success";
    private final static String BROADCAST_REFRESH_SETTING_RED_DOT = "intent_action_refresh_setting_red_dot";
    private static final String PREF_KEY_CLICKED_GROUP_MEMBERS = "pref_key_group_member_not_clicked";
    private static final String EVENT_PARAM_CONVERSATION_MEMBERS = "conversation_members";
    private static final String EVENT_PARAM_CONVERSATION_TOTAL_MEMBERS_COUNT = "conversation_total_members_count";

    private void onMembersChosen(Intent data, IMDialogUtils.ADD_MEMBER_DIALOG_TYPE dialogType,String tips) {
        AddMemberTracker.getInstance().start("settings");
        AddMemberTracker.getInstance().beginStep("1");
        // The picker intent is expected to have extras; no ids records the failed step and stops.
        long[] uids = data.getExtras().getLongArray("choose_user_ids");
        if ((uids == null) || (uids.length <= 0)) {
            AddMemberTracker.getInstance().failStep("1", "1010", null);
            return;
        }
        ArrayList<Long> idArray = new ArrayList<Long>();
        for (long id : uids) {
            idArray.add(Long.valueOf(id));
        }
        List<UserIdentityObject> identities = ContactInterface.getInterfaceImpl().getSelectedUserListFromIntent(data);
        // A plugin may take over the add and return true, and then nothing else runs.
        if (menuPresenter.addMembersWithPlugin(idArray)) {
            return;
        }

        // Cooperative groups use the cooperation helper when no dialog was chosen and the switch
        // is on, or when the owner may add with cooperation add enabled; all other cases go
        // through addMembersWithCheck.
        if (dingtalkConversation!=null && dingtalkConversation.mConversation!=null && !TextUtils.isEmpty(dingtalkConversation.mConversation.conversationId())
            && ConversationUtils2.isCooperativeGroup(dingtalkConversation.mConversation) && (isNoDialogType(dialogType) || canAdminAddMember())) {
            AddMemberTracker.getInstance().switchScene("settings_cooperative");
            startCooperativeAdd(idArray);
        } else {
            addMembersWithCheck(identities, idArray, dialogType,tips);
            }
    }

    private boolean canAdminAddMember(){
       // True only for the owner, and only when cooperation add is enabled.
       return isOwner && ConversationUtils2.isCooperationAddMemberEnabled();
    }

    private void refreshEditIcon() {
        if (editIcon == null) {
            return;
        }
        // Shown for owners, admins, or groups not limited to owner edits; assumes a loaded
        // conversation.
        boolean showEdit = isOwner || isAdmin || !dingtalkConversation.mConversation.getOnlyOwnerModifiable();
        if (showEdit) {
            editIcon.setVisibility(View.VISIBLE);
        } else {
            editIcon.setVisibility(View.GONE);
        }
    }

    private void startCooperativeAdd(ArrayList<Long> idArray) {
        if (dingtalkConversation == null || dingtalkConversation.mConversation == null || TextUtils.isEmpty(dingtalkConversation.mConversation.conversationId())) {
            AddMemberTracker.getInstance().failStep("1", "1012", null);
            return;
        }
        // A new helper replaces any earlier one, and onBackPressed checks its dialog.
        backPressHandler = new CooperationGroupAddMemberHelper(this,this.dingtalkConversation.mConversation.conversationId(),this.groupAvatar);
        AddMemberTracker.getInstance().endStep("1");
        backPressHandler.addMembers(idArray);
    }

    private boolean isNoDialogType(IMDialogUtils.ADD_MEMBER_DIALOG_TYPE dialogType){
        // The switch must be on and the dialog type null or NO_DIALOG.
        return ImGrayConfig.isCooperationAddMemberEnabled() && (dialogType==null || dialogType == IMDialogUtils.ADD_MEMBER_DIALOG_TYPE.NO_DIALOG);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the cooperation helper's dialog is shown.
        if (backPressHandler != null && backPressHandler.isDialogShowing()) {
          return;
        }
       super.onBackPressed();
    }

    @Override
    public Activity getActivity3() {
        return this;
    }

    @Override
    public String getPageName() {
        return "Chat_DetailSet";
    }

    @Override
    public String getPageSpmCnt() {
        return "a2o5v.12290109";
    }

    @Override
    public Map<String, String> getPageArgs() {
        // Page arguments from the reply tracker, or an empty map, get is_group_manager set to "1"
        // or "0" for the conversation.
        Map<String, String> args = ReplyTracker.buildPageArgs(getConversation3());
        if (args == null) {
            args = new HashMap<String, String>();
        }
        args.put("is_group_manager", ConversationPermissions.isGroupManager(getConversation3())?"1":"0");
        return args;
    }
}
