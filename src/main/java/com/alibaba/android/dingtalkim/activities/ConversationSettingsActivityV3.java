/*
 * Runs the settings page for one conversation: it loads the conversation by the id passed in the
 * intent, then builds a header with avatar, title, subtitle, QR code and group id, a grid of at
 * most 15 member cells with optional add and remove cells, and a column of plugin menu entries.
 * Member data comes from the member cache or from the server and is reduced to an ordered uid list
 * (owner, admins, others). That list is resolved to profiles and handed to the grid, and the same
 * pass sets the owner and admin flags that decide which actions appear. Changes arrive through a
 * conversation change listener, a member cache listener and local broadcasts, and most handlers
 * first check that the change concerns the shown conversation, by id or by a seed value. Header
 * setup happens in initHeader, which needs the loaded conversation, and add, remove, rename, icon
 * and group id actions report back through broadcasts, onActivityResult or the
 * ConversationSettingView callbacks.
 */
package com.alibaba.android.dingtalkim.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LongSparseArray;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;
import com.alibaba.android.dingtalkui.dialog.DtBottomSheetDialogFragment;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.wukong.Callback;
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
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import taurus.AppContext2;
import taurus.AppResources;
import taurus.BasePresenter2;
import taurus.DataCallback2;
import taurus.ActivityUtils;
import taurus.UserTracker;
import taurus.MenuItem2;
import taurus.ClipboardUtils;
import taurus.NumberUtils;
import taurus.IntentExtras;
import taurus.CollectionUtils2;
import taurus.PreferenceStore;
import taurus.DebugLogger;
import taurus.StringUtils3;
import taurus.ContextLinkSpan;
import taurus.AdsModel;
import taurus.ResourceIds;
import taurus.ListenerHolder;
import taurus.UserSelectionCallback;
import taurus.MemberCacheListener;
import taurus.MemberItem2;
import taurus.MemberCacheManager;
import taurus.ConversationLoadContract;
import taurus.ConversationLoadPresenter;
import taurus.CooperationGroupAddMemberHelper;
import taurus.ChatStateIconManager;
import taurus.ResultCallback2;
import taurus.GroupIconFetcher;
import taurus.CreateGroupPresenter;
import taurus.MemberLoadChecker;
import taurus.ConversationUtils2;
import taurus.ConversationPermissions;
import taurus.MicroAppLauncher;
import taurus.CryptoKeyHolder;
import taurus.ImBizStatistics;
import taurus.ConversationRestrictions;
import taurus.ChatHostListener;
import taurus.EntryContext;
import taurus.EntryGroupProvider;
import taurus.ChatPanelEntry;
import taurus.ConversationSettingContainer;
import taurus.ChatSettingChecker;
import taurus.ConversationCache;
import taurus.ConversationSettingContract;
import taurus.ConversationSettingPresenterImpl;
import taurus.FunctionV3Panel;
import taurus.AddMemberMonitor;
import taurus.RemoveMemberFeature;
import taurus.ReplyTracker;
import taurus.CollectionUtils4;
import taurus.ChatNavigator;
import taurus.ImGrayConfig;
import taurus.AnnouncementEditor;
import taurus.Logger3;
import taurus.ImSwitchUtils;
import taurus.ViewUtils;
import taurus.ContentTextStyle;
import taurus.HeadlineTextStyle;
import taurus.ResourceUtils;
import taurus.CollectionUtils7;

/**
 * The activity is both the view of ConversationSettingContract, so the presenter calls back into
 * the show* and set* methods below, and the ChatHostListener that the add-member helper calls
 * through onChatReady. It also handles the title, original title, enterprise name and chat
 * background clicks itself in onClick.
 */
public class ConversationSettingsActivityV3 extends ConversationBaseActivity implements View.OnClickListener, ChatHostListener,
        ConversationSettingContract.ConversationSettingView {
    private AvatarImageView groupAvatarView;
    private View editIconView;
    private TextView titleView;
    private TextView originTitleView;
    private LinearLayout tagLayout;
    private FrameLayout qrCodeView;
    private TextView enterpriseNameView;
    private TextView groupIdView;
    private TextView memberCountView;
    /**
     * Backed by memberProfiles through MemberGridAdapter; showMembers hides the grid whenever it
     * receives a null or empty list and shows it again on the next non-empty one.
     */
    private WrapGridView memberGridView;

    private View contentView;
    private View progressView;

    private ViewStub memberAdsStub;
    /**
     * Inflated from memberAdsStub by refreshAdsView the first time the stub is known, then only
     * updated, so the stub is inflated at most once per activity.
     */
    private AdsView memberAdsView;

    private static final String TAG = ConversationSettingsActivityV3.class.getSimpleName();
    /**
     * Request code for the older group icon editor; onActivityResult acts on this code only, and
     * only when the result is RESULT_OK.
     */
    private static final int ADD_ICON = 1;
    /**
     * Passed as the second MessageFormat argument of the member-limit tips in setMemberCount,
     * where it becomes a link that applyLinkSpans rewires.
     */
    private static final String GROUP_UPGRADE_HELP_URL =
            "https://support.app.example/detailSolution.htm?knowledgeType=1&scene=dd_lt&questionId=201602065877";

    private View memberSectionView;
    private TextView expandGroupTipsView;

    private FunctionV3Panel settingsHeaderHelper;
    /**
     * The adapter reads memberDisplayMode, ownerUid and adminUids from the activity on every bind,
     * so a change to any of them shows only after notifyDataSetChanged.
     */
    private MemberGridAdapter memberAdapter;

    // member
    private UserProfileExtensionObject ownerProfile = null;
    /**
     * Only what the grid shows: for groups at most 15 profiles copied from pendingMembers by
     * showMembers; for a single chat refreshAll fills it with the chat's participants, which
     * openAddMemberPicker hands to CreateConversationLogic.
     */
    private final ArrayList<UserProfileObject> memberProfiles = new ArrayList<UserProfileObject>();
    /**
     * Uids already present in pendingMembers; appendMembers uses it to skip duplicates, and
     * showMembers rebuilds it from scratch each time it replaces the list.
     */
    private final LongSparseArray<Boolean> memberUidSeen = new LongSparseArray<Boolean>();
    /**
     * Full member list behind the grid, not capped at 15; added members are appended here and
     * removed members are pruned from it before the grid is redrawn.
     */
    private final ArrayList<UserProfileObject> pendingMembers = new ArrayList<UserProfileObject>();
    /**
     * Filled by the profile callback in onMembersLoaded, and only when the load reported admins;
     * openRemoveMemberPicker marks these people as not removable when the current user is not the
     * owner.
     */
    private List<UserProfileObject> adminProfiles;
    /**
     * Uids of the active non-owner members from the last load; handed to the add-member helper in
     * onAddMemberClicked along with the picker source.
     */
    private List<Long> selectedMemberIds;
    /**
     * Owner uid from the last member load that found one; while it is 0 the grid shows no owner
     * label.
     */
    private long ownerUid;
    /**
     * Admin uids from the last load that reported an owner; the grid labels these cells as admins.
     */
    private HashSet<Long> adminUids;
    /**
     * The member loaders only ever set isAdmin to true; it goes back to false only through
     * onMemberRoleChange. Both flags decide the avatar menu, the edit icon, the add and remove
     * cells and the red member-limit state.
     */
    private boolean isOwner = false;
    private boolean isAdmin = false;

    /**
     * Created for each cooperative add in addMembersToCooperative; while its dialog is showing,
     * onBackPressed swallows the back key.
     */
    private CooperationGroupAddMemberHelper backInterceptor;

    private ChatSettingChecker addMemberHelper;
    /**
     * Cache for isStrictOrg: once checked, the stored result is returned until a caller forces a
     * new check.
     */
    private boolean strictOrgChecked;
    private boolean strictOrgResult;

    private ImageView pluginIconView;

    private List<EntryGroupProvider> pluginGroups;

    /**
     * Value pushed into every plugin entry through setShowBack; setUpgradeEnabled sets it from the
     * presenter, and refreshOwnerActions forces it to false when the upgrade check does not apply.
     */
    private boolean pluginEnabled;
    private boolean isOrgGroup = false;
    /**
     * 0 unless the conversation is an org group; set by updateOrgInfo, onTagChanged and
     * onExtensionChanged, and sent with member adds, removals, icon changes and micro app
     * launches.
     */
    private long orgId = 0;
    private boolean hasOrgEmployees = false;
    private boolean isGroupConversation = true;
    /**
     * Seed from the opening intent; it goes into the plugin EntryContext and the chat theme page
     * intent, and a theme-applied broadcast carrying the same seed closes this page.
     */
    private long menuSeed;

    /**
     * Built on the first avatar menu and kept; later clicks reuse it with the same menuAdapter,
     * whose items are replaced before each showing.
     */
    private DDAppCompatAlertDialog.Builder alertBuilder;

    /**
     * Sent to the presenter for group id display and searchable changes; member loads set MASTER
     * or ADMIN, and the owner, role and transfer callbacks change it later.
     */
    private Member.RoleType roleType = Member.RoleType.ORDINARY;
    private View.OnClickListener memberClickListener = null;
    /**
     * One of the MemberGridAdapter SHOW_* values, chosen in onMembersLoaded when an owner is
     * known; it starts at 0, which is SHOW_ALL_WITH_OPERATION_ALL.
     */
    private int memberDisplayMode;

    private SettingsMenuLayoutPreload menuLayoutPreload;

    /**
     * Asked by refreshCooperativeState whether the members of the conversation should be loaded at
     * all.
     */
    private MemberLoadChecker historyHelper = new MemberLoadChecker();
    private DDProgressDialog progressDialog;
    /**
     * Set by bindPluginGroups; onDestroy releases plugin items only when they were bound at least
     * once.
     */
    private boolean pluginsAttached;
    private LinearLayout pluginArea;
    /**
     * Starts as an empty map so lookups made before plugin setup return null; initPlugins or
     * initPluginArea replace it with the item list of each group that has one.
     */
    private Map<EntryGroupProvider, List<ChatPanelEntry>> pluginGroupMembers = new HashMap<EntryGroupProvider, List<ChatPanelEntry>>(0);
    /**
     * Supplies both the grouped menu entries of the plugin area and the function items bound into
     * the header panel.
     */
    private ConversationSettingContainer pluginRegistry = new ConversationSettingContainer();
    private ConversationSettingContract.ConversationSettingPresenter conversationPresenter;
    private ListenerHolder listenerHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the preload switch is on, plugin entries are collected before super.onCreate and
        // setContentView, so the layouts of hidden entries start preloading before this page
        // inflates its own layout.
        if (ImSwitchUtils.convSettingsV2PreloadLayoutEnabled()) {
            initPlugins();
        }
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.im_activity_conversation_setting_v3);
        setupToolbar();

        this.addMemberHelper = new ChatSettingChecker(this);
        // This id is the key that member broadcasts, the icon-save broadcast, the member cache
        // listener and handleConversationChanged compare against.
        this.conversationId = this.getIntent().getStringExtra("conversation_id");
        this.menuSeed = this.getIntent().getLongExtra("intent_key_menu_seed", 0L);
        // A fresh seed for this page instance; an announcement broadcast carrying the same seed
        // closes the page.
        this.announceSeed = ActivityUtils.generateSeed();

        // The loader reports through this anonymous view; the conversation and the presenter are
        // set up only in onConversationLoaded, and initHeader waits for that.
        new ConversationLoadPresenter(this, new ConversationLoadContract.LoaderView() {
            @Override
            public void setPresenter(BasePresenter2 basePresenter) {
                bindPresenter((ConversationLoadContract.LoaderPresenter) basePresenter);
            }

            @Override
            public void onConversationLoaded(Conversation conversation, boolean isMember) {
                // A load that yields no conversation leaves nothing to show, so the page closes.
                if (conversation == null) {
                    finish();
                    return;
                }
                // Only the first successful load builds the page; later deliveries are ignored so
                // header views, the receiver and the member load are not set up again.
                if (dingtalkConversation != null) {
                    return;
                }

                dingtalkConversation = DingtalkConversation.castToDisplay(conversation, false);
                // Created together with dingtalkConversation, so code that finds
                // dingtalkConversation set can also rely on conversationPresenter being set.
                conversationPresenter = new ConversationSettingPresenterImpl(conversation, ConversationSettingsActivityV3.this);
                // Must run before initHeader: the micro app lookup, the subtitle and refreshAll
                // read orgId, isOrgGroup and isGroupConversation.
                updateOrgInfo();

                initHeader();

                pluginIconView = addMemberHelper.showMemberBadge(pluginIconView);

                refreshScreenshotEnableState();
            }

            @Override
            public void onLoadFailed(String code, String msg) {
                ActivityUtils.showErrorToast(code, msg);
                finish();
            }

            @Override
            public void onCryptoKeyLoaded(CryptoKeyHolder newChatContext) {
                if (newChatContext == null) {
                    return;
                }

                // A key equal to the one already held changes nothing, so the full header rebuild
                // below is skipped.
                if (cryptoKeyHolder != null && TextUtils.equals(cryptoKeyHolder.getKey(), newChatContext.getKey())) {
                    return;
                }

                cryptoKeyHolder = newChatContext;
                // With no conversation yet the key is only stored; initHeader from
                // onConversationLoaded later uses it for the plugin context and the add-member
                // picker.
                if (dingtalkConversation != null) {
                    initHeader();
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
            public void showError(String code, String msg) {
                ActivityUtils.showErrorToast(code, msg);
            }

            @Override
            public boolean isActive() {
                return ActivityUtils.isActivityAlive(ConversationSettingsActivityV3.this);
            }

            public void bindPresenter(ConversationLoadContract.LoaderPresenter basePresenter) {

            }
        }).load(conversationId);

        // Both listeners are registered before the load finishes, which is why their handlers
        // check dingtalkConversation or the id before acting; onDestroy removes them.
        IMEngine.getIMService(ConversationService.class).addConversationChangeListener(this.conversationListener);
        MemberCacheManager.Companion.getInstance().addListener(this.settingsChangeListener);
    }

    /**
     * Fills pluginGroups and pluginGroupMembers from the registry, skipping null groups and empty
     * item lists. Hidden items get the shared preload object and their layouts queued, and
     * preload() starts once after all groups are walked.
     */
    private void initPlugins() {
        if (pluginRegistry != null) {
            pluginGroups = pluginRegistry.getGroupChatMenuItems();
            if (pluginGroups != null) {
                pluginGroupMembers = new HashMap<EntryGroupProvider, List<ChatPanelEntry>>(pluginGroups.size());
                for (EntryGroupProvider group : pluginGroups) {
                    if (group != null) {
                        List<ChatPanelEntry> items = group.getItems();
                        // Groups without items stay out of the map, so bindPluginGroups,
                        // refreshPluginItems and onDestroy get null for them and skip them.
                        if (!CollectionUtils4.isEmpty((Collection) items)) {
                            pluginGroupMembers.put(group, items);

                            for (ChatPanelEntry item : items) {
                                if (item != null && item.isHidden()) {
                                    item.setPreload(getMenuLayoutPreload());
                                    getMenuLayoutPreload().addLayout(item.getLayoutRes());
                                }
                            }
                        }
                    }
                }

                getMenuLayoutPreload().preload();
            }
        }
    }

    /**
     * Created on first use and shared by every hidden item, so all queued layouts go through one
     * preload object.
     */
    private SettingsMenuLayoutPreload getMenuLayoutPreload() {
        if (this.menuLayoutPreload == null) {
            this.menuLayoutPreload = new SettingsMenuLayoutPreload(this);
        }

        return this.menuLayoutPreload;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // When the switch disables state saving, super is not called and no view state is stored
        // for a recreate.
        if (!ImGrayConfig.isSaveStateDisabled()) {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the member red-dot flag each time the page comes to the foreground; before
        // initHeader has found the stub this does nothing.
        refreshAdsView();
    }

    @Override
    public boolean isForbiddenScreenShot() {
        if (dingtalkConversation == null) {
            return false;
        }
        return ConversationRestrictions.INSTANCE.isWaterMarked(dingtalkConversation.mConversation);
    }

    private void setupToolbar() {
        if (mToolbar != null) {
            mToolbar.setTitle(ResourceIds.AltStringIds.conversation_setting);
            mToolbar.setBackgroundColor(ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_fg_z1_color));
        }
        hideToolbarDivide();
    }

    private void refreshAdsView() {
        // memberAdsStub is assigned only inside initHeader, which runs after dingtalkConversation
        // is set, so the dereference below is reached only with a loaded conversation.
        if (memberAdsStub != null) {
            if (memberAdsView == null) {
                memberAdsView = (AdsView) memberAdsStub.inflate();
            }
            boolean showNotice = ChatNavigator.hasMemberRedDot(dingtalkConversation.mConversation);
            updateAdsView(memberAdsView, showNotice);
        }
    }

    /**
     * Fetches through the member cache manager and feeds the result into loadMembersFromList, the
     * same path a cache hit in loadMembersFromCache takes.
     */
    private void loadMembers(String cid) {
        MemberCacheManager.Companion.getInstance().loadMembers(cid, new ResultCallback2<List<MemberItem2>>() {
            @Override
            public void onSuccess(List<MemberItem2> list) {
                loadMembersFromList(list);
            }
        });
    }

    /**
     * Acts only when the changed conversation has the shown id; it resyncs the local object and
     * asks the presenter to redisplay the group id for the current role.
     */
    private void refreshByConversation(Conversation conversation) {
        if (conversation != null && this.dingtalkConversation != null && this.dingtalkConversation.mConversation != null &&
                this.dingtalkConversation.mConversation.conversationId() != null &&
                this.dingtalkConversation.mConversation.conversationId().equals(conversation.conversationId())) {

            this.dingtalkConversation.mConversation.sync();
            this.conversationPresenter.updateGroupIdDisplay(this.roleType);
        }
    }

    /**
     * Looks up and wires every header and member view, adds the micro app rows and the broadcast
     * receiver, binds the plugin area and ends with refreshAll. It needs dingtalkConversation set,
     * since bindPluginGroups and refreshAll dereference it, and may run again from
     * onCryptoKeyLoaded.
     */
    private void initHeader() {
        settingsHeaderHelper = new FunctionV3Panel(this);
        refreshPluginHeader();
        this.groupAvatarView = (AvatarImageView) findViewById(ResourceIds.IdRes.single_avatar);
        this.editIconView = findViewById(ResourceIds.IdRes.edit_icon);
        ViewGroup.LayoutParams avatarParams = groupAvatarView.getLayoutParams();
        // Margins change only when the avatar's layout params carry margins; each of bottom, right
        // and left becomes 4dp.
        if (avatarParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) avatarParams;
            layoutParams.bottomMargin = ActivityUtils.dp2px(this, 4.0F);
            layoutParams.rightMargin = ActivityUtils.dp2px(this, 4.0F);
            layoutParams.leftMargin = ActivityUtils.dp2px(this, 4.0F);
            groupAvatarView.setLayoutParams(layoutParams);
        }
        groupAvatarView.setOnClickListener(avatarClickListener);

        titleView = (TextView) findViewById(ResourceIds.IdRes.tv_header_conversation_title);
        originTitleView = (TextView) findViewById(ResourceIds.IdRes.tv_header_conversation_origin_title);
        titleView.setOnClickListener(this);
        originTitleView.setOnClickListener(this);
        tagLayout = (LinearLayout) findViewById(ResourceIds.IdRes.group_tag_layout);
        qrCodeView = (FrameLayout) findViewById(ResourceIds.IdRes.chat_group_QR_code);
        qrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
                    UserTracker.getStatistics().uploadClickPropsWithSpmD("Quickqrcode", getPageArgs());
                    ChatNavigator.openGroupQrCode(ConversationSettingsActivityV3.this, dingtalkConversation.mConversation,
                            dingtalkConversation.mConversation.conversationId());
                }
            }
        });
        // QR code visibility is decided here once, from the admin check at this moment.
        refreshQrCodeVisibility();
        this.enterpriseNameView = (TextView) findViewById(ResourceIds.IdRes.tv_header_enterprise_name);
        this.enterpriseNameView.setOnClickListener(this);
        this.groupIdView = (TextView) findViewById(ResourceIds.IdRes.tv_header_group_id);
        // The presenter answers shareGroupId by calling showGroupIdShare with the id text.
        this.groupIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConversationSettingsActivityV3.this.conversationPresenter != null) {
                    ConversationSettingsActivityV3.this.conversationPresenter.shareGroupId();
                }
            }
        });
        memberGridView = (WrapGridView) findViewById(ResourceIds.IdRes.grid_view);
        memberAdapter = new MemberGridAdapter(memberProfiles);
        memberGridView.setAdapter(memberAdapter);
        this.memberCountView = (TextView) findViewById(ResourceIds.IdRes.tv_conversation_mem_count);
        memberAdsStub = (ViewStub) findViewById(ResourceIds.IdRes.member_ads_view);

        this.contentView = findViewById(ResourceIds.IdRes.ll_content);
        this.memberSectionView = findViewById(ResourceIds.IdRes.ll_content_member);
        this.memberSectionView.setOnClickListener(getMemberClickListener());
        memberGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps in a single chat, or before the adapter exists, do nothing.
                if (!isGroupConversation() || memberAdapter == null) {
                    return;
                }
                // The cell type decides the action: in mode SHOW_ALL_WITH_OPERATION_ALL with 4
                // profiles the count is 6, so position 4 is add, 5 is remove, and positions 0 to 3
                // index memberProfiles directly.
                final int viewType = memberAdapter.getItemViewType(position);
                switch (viewType) {
                    case MemberGridAdapter.VIEW_TYPE_ADD:
                        UserTracker.getStatistics().uploadClickPropsWithSpmD("Addgroupmember", getPageArgs());
                        onAddMemberClicked();
                        break;
                    case MemberGridAdapter.VIEW_TYPE_DELETE:
                        UserTracker.getStatistics().uploadClickPropsWithSpmD("Delgroupmember", getPageArgs());
                        onRemoveMemberClicked();
                        break;
                    default:
                        UserTracker.getStatistics().uploadClickPropsWithSpmD("Groupmember", getPageArgs());
                        // goto person detail page
                        final UserProfileObject object = memberProfiles.get(position);
                        AnnouncementEditor.openEditor(ConversationSettingsActivityV3.this, dingtalkConversation.mConversation, object);
                        break;
                }
            }
        });

        // Micro app rows come from the comma separated agent ids in the "aids" extension; empty
        // pieces are skipped, so "12,,34" yields the two ids 12 and 34.
        if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
            String value = dingtalkConversation.mConversation.extension("aids");
            if (!TextUtils.isEmpty(value)) {
                List<Long> ids = new ArrayList<Long>();
                for (String s : value.split(",")) {
                    if (!TextUtils.isEmpty(s)) {
                        ids.add(NumberUtils.parseLong(s));
                    }
                }
                List<MicroAPPObject> microAPPs = OAInterface.getInterfaceImpl().getMicroAppByAgents(orgId, ids);
                if (microAPPs != null) {
                    for (MicroAPPObject app : microAPPs) {
                        View itemView = View.inflate(ConversationSettingsActivityV3.this, ResourceIds.LayoutIds.item_setting, null);
                        ((TextView) itemView.findViewById(ResourceIds.IdRes.tv_title)).setText(app.name);
                        itemView.findViewById(ResourceIds.IdRes.iv_red_dot).setVisibility(View.GONE);
                        // The red dot shows when this app's agent id is one of the comma separated
                        // ids in the "setting_app_ids" local extra, e.g. agent 22 in "11,22,33".
                        Map<String, String> exts = dingtalkConversation.mConversation.localExtras();
                        if (exts != null && !TextUtils.isEmpty(exts.get("setting_app_ids"))) {
                            String appids = exts.get("setting_app_ids");
                            String[] appid = appids.split(",");
                            for (String aid : appid) {
                                if (String.valueOf(app.agent).equals(aid)) {
                                    itemView.findViewById(ResourceIds.IdRes.iv_red_dot).setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                        }
                        itemView.setTag(app);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                // A click hides the dot, removes this agent id from
                                // "setting_app_ids", then launches the app with the org id and
                                // "chat_setting" as its source.
                                v.findViewById(ResourceIds.IdRes.iv_red_dot).setVisibility(View.GONE);
                                MicroAPPObject app = (MicroAPPObject) v.getTag();
                                Map<String, String> exts = dingtalkConversation.mConversation.localExtras();
                                if (exts != null && !TextUtils.isEmpty(exts.get("setting_app_ids"))) {
                                    String appids = exts.get("setting_app_ids");
                                    String[] appid = appids.split(",");
                                    for (String aid : appid) {
                                        if (String.valueOf(app.agent).equals(aid)) {
                                            //清除红点状态
                                            if (appid.length > 1) {
                                                // The list is padded with commas so only a whole id
                                                // matches, and the index found equals the start of
                                                // aid in appids. With "11,22,33": removing 22 finds
                                                // 3 and joins "11" with ",33"; removing 11 finds 0
                                                // and keeps "22,33"; removing 33 finds 6, 2 + 6
                                                // reaches the length 8, and keeps "11,22".
                                                int index = ("," + appids + ",").indexOf("," + aid + ",");
                                                if (index == 0) {
                                                    appids = appids.substring(aid.length() + 1);
                                                } else if (aid.length() + index >= appids.length()) {
                                                    appids = appids.substring(0, index - 1);
                                                } else {
                                                    appids = appids.substring(0, index - 1) + appids.substring(index + aid.length());
                                                }
                                                dingtalkConversation.mConversation.updateLocalExtras("setting_app_ids", appids);
                                            } else {
                                                // The only id left is being removed, so the extra
                                                // becomes an empty string.
                                                dingtalkConversation.mConversation.updateLocalExtras("setting_app_ids", "");
                                            }
                                            break;
                                        }
                                    }
                                }
                                MicroAppLauncher.launch(ConversationSettingsActivityV3.this, dingtalkConversation.mConversation, "chat_setting", orgId, app);
                            }
                        });
                    }
                }
            }

        }

        // Shown by refreshAll for groups and hidden again when the profile fetch in
        // onMembersLoaded returns or fails.
        progressView = findViewById(ResourceIds.IdRes.rl_progress);

        refreshAdsView();
        refreshEditIcon();

        expandGroupTipsView = (TextView) findViewById(ResourceIds.IdRes.tv_expand_group_tips);
        onHeaderViewsReady();
        // receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.conversation.member.CHANGED");
        intentFilter.addAction("com.workapp.choose.people.from.contact");
        intentFilter.addAction("com.workapp.choose.people.from.group.member");
        intentFilter.addAction("action_group_nick_updated");
        intentFilter.addAction("action_announce_send_success");
        intentFilter.addAction("intent_action_chat_theme_applied");
        intentFilter.addAction("intent_action_refresh_setting_red_dot");
        intentFilter.addAction("intent_action_im_save_edit_group_icon");

        // Unregistering first keeps a second initHeader run from registering the same receiver
        // twice, which would deliver every broadcast twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(changeReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(changeReceiver, intentFilter);

        // Shows the group id state for the role known at this point; later role changes go through
        // refreshByConversation.
        if (conversationPresenter != null) {
            conversationPresenter.updateGroupIdDisplay(roleType);
        }

        if (dingtalkConversation != null) {
            bindConversation(dingtalkConversation.mConversation);
        }
        // The plugin area is bound before refreshAll starts the member load; onMembersLoaded binds
        // it again with the flags that load sets.
        initPluginArea();
        refreshAll();
    }

    /**
     * The local isAdmin comes from the permission helper and hides the field, so this check does
     * not wait for a member load.
     */
    private void refreshQrCodeVisibility() {
        if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
            long uid = UserEngineInterface.getInterfaceImpl().getCurrentUid();
            boolean isAdmin = ConversationPermissions.isAdmin(dingtalkConversation.mConversation, uid);
            if (ChatNavigator.canShowGroupQrCode(dingtalkConversation.mConversation, isAdmin)) {
                qrCodeView.setVisibility(View.VISIBLE);
            } else {
                qrCodeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reuses the groups collected by initPlugins when the preload switch ran it; otherwise the
     * registry is read here, without any layout preloading.
     */
    private void initPluginArea() {
        this.pluginArea = (LinearLayout) findViewById(ResourceIds.IdRes.ll_plugin_area);
        if (this.pluginGroups == null) {
            this.pluginGroups = this.pluginRegistry.getGroupChatMenuItems();
            if (this.pluginGroups != null) {
                this.pluginGroupMembers = new HashMap<EntryGroupProvider, List<ChatPanelEntry>>(this.pluginGroups.size());
                for (EntryGroupProvider group : this.pluginGroups) {
                    List<ChatPanelEntry> items = group.getItems();
                    if (items != null) {
                        pluginGroupMembers.put(group, items);
                    }
                }
            }
        }

        bindPluginGroups(this.pluginGroups, this.pluginArea);

    }

    /**
     * Rebuilds the plugin area from scratch on every call, including after each member load, so
     * entries see the current isAdmin, crypto key and menu flags. It dereferences
     * dingtalkConversation, so it must not run before the conversation loads.
     */
    private void bindPluginGroups(List<EntryGroupProvider> groups, ViewGroup container) {
        this.pluginsAttached = true;
        container.removeAllViews();

        EntryContext menuEntryContext = new EntryContext();
        menuEntryContext.conversation = dingtalkConversation.mConversation;
        menuEntryContext.chatContext = cryptoKeyHolder;
        menuEntryContext.activity = this;
        menuEntryContext.timestamp = menuSeed;
        menuEntryContext.showMenu = isShowMenu();
        // Captures isAdmin at bind time; the rebind from onMembersLoaded passes the value that
        // load produced.
        menuEntryContext.fullScreen = isAdmin;

        if (groups != null) {
            for (EntryGroupProvider group : groups) {
                List<ChatPanelEntry> items = this.pluginGroupMembers.get(group);
                if (items != null) {
                    // Reset for each group, so every group with a visible view gets one top
                    // margin.
                    boolean topGroupExceeded = false;
                    for (int i = 0; i < items.size(); i++) {
                        ChatPanelEntry item = items.get(i);
                        item.bindContext(menuEntryContext);
                        View view = item.createView();
                        if (view != null) {
                            // The view is detached from this container before being added, so a
                            // view returned again by createView is not added twice.
                            container.removeView(view);
                            container.addView(view);
                            // only the first visible item of each group gets the top margin
                            if (!topGroupExceeded && view.getVisibility() == View.VISIBLE) {
                                ViewUtils.setMargins(view, 0, ResourceUtils.getDimensionPixelSize(ResourceIds.DimenIds.dp8), 0, 0);
                                topGroupExceeded = true;
                            }
                        }
                    }
                }
            }

            // The bottom margin is applied only when a group list exists, even if no group
            // produced a view.
            ViewUtils.setMargins(container, 0, 0, 0, ResourceUtils.getDimensionPixelSize(ResourceIds.DimenIds.dp36));
        }
    }

    private void refreshPluginHeader() {
        if (settingsHeaderHelper != null && dingtalkConversation != null) {
            // Binds the header function panel with the conversation, the menu seed and the
            // registry's function items; it runs only when both the panel and the conversation
            // exist.
            settingsHeaderHelper.bindItems(dingtalkConversation.mConversation, menuSeed, pluginRegistry.getFunctionItems());
        }
    }

    private void updateAdsView(AdsView adsView, boolean showNotice) {
        // The ads view is driven only as a red dot whose visibility is the given flag.
        AdsModel data = new AdsModel();
        data.setStyleType(AdsStyleType.STYLE_REDDOT.getValue());
        data.setShow(showNotice);
        adsView.updateContent(data);
    }

    private void updateOrgInfo() {
        try {
            // Type 2 is the same value isGroupConversation checks; this field copy is what
            // refreshGroupInfo and buildSubtitle read.
            isGroupConversation = dingtalkConversation.mConversation.type() == 2;

            UserProfileExtensionObject me = UserEngineInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
            hasOrgEmployees = (me != null) && !CollectionUtils4.isEmpty((Collection) me.orgEmployees);
            // Tag 2 marks an org group; its org id comes from the "id" extension first and the
            // "orgId" extension second, and any other tag resets orgId to 0.
            if (dingtalkConversation.mConversation.tag() == 2L) {
                isOrgGroup = true;
                if (dingtalkConversation.mConversation.extension("id") != null) {
                    orgId = Long.parseLong(dingtalkConversation.mConversation.extension("id"));
                } else if (dingtalkConversation.mConversation.extension("orgId") != null) {
                    orgId = Long.parseLong(dingtalkConversation.mConversation.extension("orgId"));
                }
            } else {
                isOrgGroup = false;
                orgId = 0;
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "initOrgInfo: " + throwable.getMessage());
        }
    }

    private void refreshOwnerActions() {
        // Only an owner of an upgradable, not yet upgraded conversation triggers the presenter
        // check, whose answer arrives in setUpgradeEnabled; until then pluginEnabled keeps its
        // value. Every other case forces it to false.
        if (dingtalkConversation != null && isOwner && ConversationUtils2.isUpgradable(dingtalkConversation.mConversation) &&
                !ConversationUtils2.isUpgraded(dingtalkConversation.mConversation)) {
            if (conversationPresenter != null) {
                conversationPresenter.checkCanUpgradeServiceGroup();
            }
        } else {
            pluginEnabled = false;
        }
        refreshPluginItems();
    }

    /**
     * Pushes pluginEnabled into every item of every group present in the map; groups without items
     * are skipped.
     */
    private void refreshPluginItems() {
        if (this.pluginGroups != null) {
            for (EntryGroupProvider group : this.pluginGroups) {
                List<ChatPanelEntry> items = this.pluginGroupMembers.get(group);
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setShowBack(pluginEnabled);
                    }
                }
            }
        }
    }

    protected void navToUserProfile(long uid) {
        ContactInterface.getInterfaceImpl().navToUserProfile(this, uid);
    }

    /**
     * Built once and cached, so repeated initHeader runs attach the same listener instance.
     */
    private View.OnClickListener getMemberClickListener() {
        if (memberClickListener != null) {
            return memberClickListener;
        }
        memberClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGroupConversation()) {
                    UserTracker.getStatistics().uploadClickPropsWithSpmD("Allgroupmember", getPageArgs());
                    if (dingtalkConversation != null) {
                        ChatNavigator.navToMemberList(ConversationSettingsActivityV3.this, dingtalkConversation.mConversation,
                                ImGrayConfig.isNewMemberListEnabled());
                    }
                    // Clears the not-clicked preference, then sends the refresh action, which this
                    // page's own receiver answers with refreshAdsView.
                    PreferenceStore.putBoolean("pref_key_group_member_not_clicked", false);
                    Intent intent = new Intent("intent_action_refresh_setting_red_dot");
                    LocalBroadcastManager.getInstance(ConversationSettingsActivityV3.this).sendBroadcast(intent);
                }
            }
        };
        return memberClickListener;
    }

    private final View.OnClickListener avatarClickListener = new View.OnClickListener() {
        // Created on the first group avatar click and reused, since alertBuilder keeps a reference
        // to this same adapter.
        private DingtalkMenuAdapter menuAdapter;

        @Override
        public void onClick(View v) {
            if (dingtalkConversation == null || dingtalkConversation.mConversation == null) {
                return;
            }
            if (!isGroupConversation()) {
                // 单聊
                long peerUid = ConversationUtils2.getPeerUid(dingtalkConversation.mConversation.conversationId());
                navToUserProfile(peerUid);
            } else {
                // menu
                String iconUrl = ConversationUtils2.getCustomIcon(dingtalkConversation.mConversation);
                // The icon falls back to the "icon" extension when the conversation reports none.
                String icon = dingtalkConversation.mConversation.groupIcon();
                if (TextUtils.isEmpty(icon)) {
                    icon = dingtalkConversation.mConversation.extension("icon");
                }
                final String defaultIcon = dingtalkConversation.mConversation.extension("groupDefaultIcon");

                // Same edit rule as refreshEditIcon: owners and admins can always edit, others
                // only when the group is not owner-only.
                boolean canModify = isOwner || isAdmin || !dingtalkConversation.mConversation.getOnlyOwnerModifiable();
                List<MenuItem2> items = new ArrayList<MenuItem2>();
                if (canModify) {
                    // 编辑群头像
                    if (!TextUtils.isEmpty(iconUrl) || !TextUtils.isEmpty(icon)) {
                        //查看大图
                        items.add(new MenuItem2(2, getString(ResourceIds.AltStringIds.im_larger_image)));
                    }
                    items.add(new MenuItem2(3, getString(ResourceIds.AltStringIds.im_update_group_icon)));
                    // Removal is offered when a custom icon exists, or when the current icon
                    // differs from the default; an icon equal to the default gets no remove entry.
                    if (!TextUtils.isEmpty(iconUrl)) {
                        // remove icon previously updated
                        items.add(new MenuItem2(1, getString(ResourceIds.AltStringIds.im_remove_group_icon)));
                    } else if (!TextUtils.isEmpty(icon) && !TextUtils.isEmpty(defaultIcon)) {
                        if (!TextUtils.equals(icon, defaultIcon)) {
                            items.add(new MenuItem2(1, getString(ResourceIds.AltStringIds.im_remove_group_icon)));
                        }
                    }
                } else {
                    //查看大图
                    if (!TextUtils.isEmpty(iconUrl)) {
                        // Without edit rights the tap previews the icon at once; items stays
                        // empty, so no menu opens below.
                        previewImage(iconUrl);
                    } else if (!TextUtils.isEmpty(icon)) {
                        previewImage(icon);
                    }
                }

                if (menuAdapter == null) {
                    menuAdapter = new DingtalkMenuAdapter(ConversationSettingsActivityV3.this);
                }
                menuAdapter.setItems(items);
                // An empty item list opens nothing; the preview branch above already ran.
                if (items.size() > 0) {
                    boolean createBuilder = false;
                    // The builder and its click handler are created once; later clicks only
                    // replace items and notify, because the handler reads the clicked item from
                    // menuAdapter at click time.
                    if (alertBuilder == null) {
                        createBuilder = true;
                        alertBuilder = new DDAppCompatAlertDialog.Builder(ConversationSettingsActivityV3.this);
                        alertBuilder.setAdapter(menuAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Out-of-range positions are ignored, which guards against a stale
                                // index after the item list changed.
                                if (which < 0 || which >= menuAdapter.getCount()) {
                                    return;
                                }

                                // The ids are the ones given to the menu items above: 1 removes
                                // the icon, 2 previews it, 3 changes it.
                                switch (((MenuItem2) menuAdapter.getItem(which)).id) {
                                    case 1:
                                        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(ConversationSettingsActivityV3.this);
                                        builder.setMessage(ResourceIds.AltStringIds.remove_conversation_avatar_confirm)
                                                .setNegativeButton(ResourceIds.AltStringIds.cancel, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                })
                                                .setPositiveButton(ResourceIds.AltStringIds.sure, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
                                                            // Removal first builds a system message, then
                                                            // switches the icon type to AUTOMATIC with that
                                                            // message; the loading dialog closes on success and
                                                            // on either failure.
                                                            showLoadingDialog();
                                                            ConversationTools.getInstance().buildSystemMessageAsync(conversationId, orgId,
                                                                    UserEngineInterface.getInterfaceImpl().getCurrentUid(), null, ConversationTools.BuildPurpose.removeGroupAvatar, new Callback<Message>() {

                                                                        @Override
                                                                        public void onSuccess(Message message) {
                                                                            dingtalkConversation.mConversation.updateGroupIcon(Conversation.GroupIconType.AUTOMATIC, null, message, new Callback<GroupIconObject>() {
                                                                                @Override
                                                                                public void onProgress(GroupIconObject groupIconObject, int progress) {

                                                                                }

                                                                                @Override
                                                                                public void onSuccess(GroupIconObject groupIconObject) {
                                                                                    // After a successful removal the default icon from
                                                                                    // the extension is preferred over the icon returned
                                                                                    // by the service.
                                                                                    if (!TextUtils.isEmpty(defaultIcon)) {
                                                                                        groupAvatarView.setAvatar(null, defaultIcon);
                                                                                    } else if (groupIconObject != null) {
                                                                                        groupAvatarView.setAvatar(null, groupIconObject.groupIcon);
                                                                                    }
                                                                                    dismissLoadingDialog();
                                                                                }

                                                                                @Override
                                                                                public void onException(String code, String reason) {
                                                                                    dismissLoadingDialog();
                                                                                    ActivityUtils.showErrorToast(code, reason);
                                                                                }
                                                                            });
                                                                        }

                                                                        @Override
                                                                        public void onException(String code, String reason) {
                                                                            dismissLoadingDialog();
                                                                            ActivityUtils.showErrorToast(code, reason);
                                                                        }

                                                                        @Override
                                                                        public void onProgress(Message message, int progress) {

                                                                        }
                                                                    });

                                                            // The "icon" and "use_enterprise_icon" extensions
                                                            // are cleared right away, without waiting for the
                                                            // asynchronous removal above.
                                                            Map<String, String> iconMap = new HashMap<String, String>();
                                                            iconMap.put("icon", "");
                                                            iconMap.put("use_enterprise_icon", "");
                                                            dingtalkConversation.mConversation.updateExtensionByKeys(iconMap, null);
                                                        }
                                                    }
                                                });
                                        builder.show();
                                        break;
                                    case 2:
                                        if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
                                            String iconUrl = ConversationUtils2.getCustomIcon(dingtalkConversation.mConversation);
                                            String icon = dingtalkConversation.mConversation.groupIcon();
                                            // The preview shows the custom icon when one exists,
                                            // otherwise the group icon.
                                            previewImage(TextUtils.isEmpty(iconUrl) ? icon : iconUrl);
                                        }
                                        break;
                                    case 3:
                                        if (dingtalkConversation == null || dingtalkConversation.mConversation == null) {
                                            return;
                                        }

                                        // The switch picks the newer editor, whose result comes
                                        // back as the icon-save broadcast, or the older one, whose
                                        // result comes back through onActivityResult with
                                        // ADD_ICON.
                                        if (ImGrayConfig.isGroupIconUpgradeEnabled()) {
                                            AnnouncementEditor.openGroupIconEditor(ConversationSettingsActivityV3.this, conversationId);
                                        } else {
                                            ChatNavigator.navToGroupIconEdit(ConversationSettingsActivityV3.this, dingtalkConversation.mConversation, false, ADD_ICON);
                                        }

                                        break;
                                    default:
                                        break;
                                }
                            }
                        });

                    }
                    // A builder created in this click already holds the fresh items; a reused one
                    // needs the adapter notified of the new list.
                    if (!createBuilder) {
                        menuAdapter.notifyDataSetChanged();
                    }
                    alertBuilder.create().setCanceledOnTouchOutside(true);
                    alertBuilder.show();
                }
            }
        }
    };

    @Override
    public void showGroupIdValue(long groupId) {
        // Only a positive id is shown; 0 or less hides the row.
        if (groupId > 0) {
            String groupIdValue = String.valueOf(groupId);
            groupIdView.setText(this.getString(ResourceIds.AltStringIds.dt_search_public_group_id_tip, groupIdValue));
            groupIdView.setVisibility(View.VISIBLE);
        } else {
            groupIdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showGroupIdState(boolean searchable, boolean isOpenGroupId, long groupId) {
        // The searchable flag is not used here: the id shows only for an open group id, so
        // isOpenGroupId false with id 123 hides the row.
        showGroupIdValue(isOpenGroupId ? groupId : 0);
    }

    @Override
    public void showGroupIdShare(final String groupId) {

        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setTitle(groupId);
        // The action is chosen by comparing the tapped label with the forward and copy strings, so
        // the array must contain exactly those texts for either action to run.
        final String[] items = getResources().getStringArray(ResourceIds.ArrayIds.group_id_share);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].equals(getString(ResourceIds.AltStringIds.dt_im_forward_to_chat))) {
                    Bundle bundle = new Bundle();
                    // Forwards the id as plain text through a SEND-style forward page.
                    bundle.putString("android.intent.extra.TEXT", groupId);
                    IMInterface.getInterfaceImpl().nav2MsgForwardPage(ConversationSettingsActivityV3.this, bundle, "android.intent.action.SEND", "text/plain");
                } else if (items[which].equals(getString(ResourceIds.AltStringIds.chat_menu_copy))) {
                    ClipboardUtils.copyText(ConversationSettingsActivityV3.this, groupId, ConversationSettingsActivityV3.this.getString(ResourceIds.AltStringIds.chat_copy_is_success));
                }
                if (builder != null) {
                    builder.dismiss();
                }
            }
        });
        builder.show().setCanceledOnTouchOutside(true);
    }

    @Override
    public void showSearchableState(final boolean searchable, final boolean isOpenGroupId) {
        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setTitle(ConversationSettingsActivityV3.this.getString(ResourceIds.AltStringIds.dt_group_searchable_first_title));
        // The message differs for open group ids; the change is applied only after the user
        // confirms.
        builder.setMessage(ConversationSettingsActivityV3.this.getString(isOpenGroupId ?
                ResourceIds.AltStringIds.dt_private_group_searchable_first_content : ResourceIds.AltStringIds.dt_group_searchable_first_content));

        builder.setPositiveButton(ConversationSettingsActivityV3.this.getString(ResourceIds.AltStringIds.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (builder != null) {
                    builder.dismiss();
                }
                if (ConversationSettingsActivityV3.this.conversationPresenter != null) {
                    // The presenter receives the requested searchable value together with the
                    // current role.
                    ConversationSettingsActivityV3.this.conversationPresenter.setGroupIdSearchable(searchable, ConversationSettingsActivityV3.this.roleType);
                }
            }
        });
        builder.setNegativeButton(ConversationSettingsActivityV3.this.getString(ResourceIds.AltStringIds.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (builder != null) {
                    builder.dismiss();
                }
            }
        });
        builder.show().setCanceledOnTouchOutside(true);
    }

    // The at-all, bill and sync-file switches and the retail tips live on the group management
    // page, not here, so their roll-backs have nothing to change on this page.
    @Override
    public void setRetailConversation(boolean isRetailConversation) {
    }

    @Override
    public void setAtAllChecked(boolean checked) {
    }

    @Override
    public void setBillSwitchChecked(boolean isChecked) {
    }

    @Override
    public void setSyncFilesChecked(boolean isChecked) {
    }

    @Override
    public void setUpgradeEnabled(boolean enabled) {
        // The presenter answer may arrive after the page has closed, so a dead activity ignores
        // it.
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }

        this.pluginEnabled = enabled;
        // Redraws the subtitle with the current orgId, then pushes the new flag into the plugin
        // items.
        refreshGroupInfo(String.valueOf(orgId));
        refreshPluginItems();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceIds.IdRes.ll_chat_background) {
            // Opens the chat theme page with this conversation id and the menu seed; a
            // theme-applied broadcast with the same seed later closes this page.
            UserTracker.getNavigator(this).to("https://qr.app.example/page/chat_theme.html", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    intent.putExtra("cid", conversationId);
                    intent.putExtra("intent_key_menu_seed", menuSeed);
                    return intent;
                }
            });
        } else if (viewId == ResourceIds.IdRes.tv_header_conversation_title || viewId == ResourceIds.IdRes.tv_header_conversation_origin_title || viewId == ResourceIds.IdRes.tv_header_enterprise_name) {
            // Briefly disabling the clicked view keeps a double tap from opening two action
            // sheets.
            ViewUtils.disableClickBriefly(v);
            UserTracker.getStatistics().uploadClickPropsWithSpmD("Name", getPageArgs());
            showNameActions();
        }
    }

    /**
     * Builds the copy-or-rename sheet from the alias, the original title, the subtitle text, the
     * group id text and, when editing is allowed, a rename entry; entries with empty text are
     * dropped later by showActionSheet.
     */
    private void showNameActions() {
        final Conversation conv = getConversation3();
        if (conv == null) {
            return;
        }
        final String alias = conv.alias();
        final String originalTitle = conv.originalTitle();
        final List<IMDialogUtils.ActionItem> options = new ArrayList<IMDialogUtils.ActionItem>();

        if (!TextUtils.isEmpty(alias)) {
            options.add(new IMDialogUtils.ActionItem(alias, ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_conversation_alias)));
        }
        final IMDialogUtils.ActionItem itemGroupTitle = new IMDialogUtils.ActionItem(originalTitle, null);
        if (!TextUtils.isEmpty(alias)) {
            // The original title gets its label only when an alias exists, so the two titles can
            // be told apart.
            itemGroupTitle.subText = ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_conversation_title);
        }
        options.add(itemGroupTitle);
        // The subtitle text is read from the enterprise name view, which holds whatever
        // setSubtitle last wrote; cooperative groups leave it out.
        if (!ConversationUtils2.isCooperativeGroup(dingtalkConversation.mConversation)) {
            options.add(new IMDialogUtils.ActionItem(enterpriseNameView.getText().toString(), null));
        }
        if (!TextUtils.isEmpty(groupIdView.getText())) {
            options.add(new IMDialogUtils.ActionItem(groupIdView.getText().toString(), null));
        }
        // Same edit rule as changeGroupName; the entry carries the titleView id so the click
        // handler can tell it from copy entries.
        if (!conv.getOnlyOwnerModifiable() || ConversationPermissions.isGroupManager(conv)) {
            options.add(new IMDialogUtils.ActionItem(ResourceUtils.getString(ResourceIds.AltStringIds.edt_conversation_title), null, titleView.getId()));
        }
        showActionSheet(this, ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_click_to_copy_conv_info), options);
    }

    /**
     * Turns action items into bottom sheet rows, skipping null items and items without text, and
     * returns when no row is left or the activity is gone.
     */
    public void showActionSheet(final FragmentActivity activity, String title, List<IMDialogUtils.ActionItem> items) {
        if (activity == null || !ActivityUtils.isActivityAlive(activity) || CollectionUtils2.isEmpty(items)) {
            return;
        }
        final List<DtActionSheetItemBuilder> sheetItems = new ArrayList<DtActionSheetItemBuilder>();
        for (IMDialogUtils.ActionItem option : items) {
            if (option == null) {
                continue;
            }
            if (TextUtils.isEmpty(option.text)) {
                continue;
            }
            DtActionSheetItemBuilder item = new DtActionSheetItemBuilder(activity).setIcon(new HeadlineTextStyle()).setTitle(option.text).setEnabled(true);
            if (!TextUtils.isEmpty(option.subText)) {
                item.setSubtitle(option.subText);
            }
            item.setId((option.id));
            sheetItems.add(item);
        }
        if (sheetItems.isEmpty()) {
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            // The title row is added after filtering, at index 0 and disabled, so which in the
            // click handler indexes sheetItems including this row.
            sheetItems.add(0, new DtActionSheetItemBuilder(activity).setIcon(new ContentTextStyle()).setTitle(title).setEnabled(false));
        }
        new DtBottomSheetDialogFragment.Builder(activity, activity.getSupportFragmentManager()).setItems(sheetItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DtActionSheetItemBuilder item = sheetItems.get(which);
                // Only the rename entry carries the titleView id; every other row copies its plain
                // title text to the clipboard.
                if (item.getId() == titleView.getId()) {
                    changeGroupName();
                } else {
                    String content = item.getPlainTitle();
                    String copyToast = ResourceUtils.getString(ResourceIds.AltStringIds.dt_common_copied);
                    ClipboardUtils.copyText(activity, content, copyToast);
                }
            }
        }).setCancelable(true).show();
    }

    private void changeGroupName() {
        UserTracker.getStatistics().uploadClickPropsWithSpmD("Changegroupname", getPageArgs());
        // Repeats the edit check, since the sheet entry was built from state that may have changed
        // since.
        if (dingtalkConversation == null || dingtalkConversation.mConversation == null || (dingtalkConversation.mConversation.getOnlyOwnerModifiable() && !ConversationPermissions.isGroupManager(dingtalkConversation.mConversation))) {
            return;
        }
        long orgId = ConversationUtils2.getOrgId(dingtalkConversation.mConversation);
        ChatNavigator.showRenameDialog(this, dingtalkConversation.mConversation, dingtalkConversation.mConversation.conversationId(), new ChatNavigator.ActionCallback<Void>() {
            @Override
            public void onStart() {
                showProgressDialog(ResourceIds.AltStringIds.updating_conversation_title);
            }

            @Override
            public void onSuccess(Void o) {
                // After a successful rename the conversation is read again from the IM service to
                // get the new original title, which then updates the view and goes out as a
                // title-changed broadcast.
                Callback<Conversation> callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<Conversation>() {
                    @Override
                    public void onProgress(Conversation data, int progress) {

                    }

                    @Override
                    public void onSuccess(Conversation data) {
                        // A null conversation only closes the progress dialog; the title stays as
                        // it was.
                        if (data == null) {
                            dismissProgress();
                            return;
                        }
                        dismissProgress();
                        titleView.setText(data.originalTitle());
                        broadcastTitleChanged(data.originalTitle());
                    }

                    @Override
                    public void onException(String code, String reason) {
                        ActivityUtils.showToast(getString(ResourceIds.AltStringIds.update_title_error));
                        dismissProgress();
                    }
                }, Callback.class, ConversationSettingsActivityV3.this);

                IMEngine.getIMService(ConversationService.class).getConversation(callback, dingtalkConversation.mConversation.conversationId());
            }

            @Override
            public void onFailure(String code, String reason) {
                ActivityUtils.showToast(getString(ResourceIds.AltStringIds.update_title_error));
                dismissProgress();
            }
        });
    }

    private void broadcastTitleChanged(String newTitle) {
        // Carries the conversation id and the new title to other screens listening on the local
        // broadcast manager.
        Intent intent = new Intent("com.workapp.conversation.title.CHANGED");
        intent.putExtra("cid", dingtalkConversation.mConversation.conversationId());
        intent.putExtra("conversation_title", newTitle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void onAddMemberClicked() {
        if (dingtalkConversation == null || dingtalkConversation.mConversation == null) {
            return;
        }
        // When the plugin path reports that it handled the add, the default pickers below are not
        // opened.
        if (addMemberHelper.addMembersWithPlugin(selectedMemberIds, AddMemberFromEnum.GroupSetting.valueOf())) {
            return;
        }
        onChatReady();
    }

    @Override
    public void onChatReady() {
        // Cooperative groups either open the picker without an org, when the switch is on, or
        // first ask for an org and fall back to no org when that lookup fails.
        if (ConversationUtils2.isCooperativeGroup(dingtalkConversation.mConversation)) {
            if (ImGrayConfig.isCooperationAddMemberEnabled()) {
                openAddMemberPicker(0L);
                return;
            }

            ConversationUtils2.selectOrg(ConversationSettingsActivityV3.this, dingtalkConversation.mConversation, new DataCallback2<Long>() {
                @Override
                public void onDataReceived(Long inputOrgId) {
                    handleOrgId(inputOrgId);
                }

                private void handleOrgId(Long inputOrgId) {
                    openAddMemberPicker(NumberUtils.toLong(inputOrgId));
                }

                @Override
                public void onProgress(Long aLong, int progress) {
                }

                @Override
                public void onException(String code, String reason) {
                    openAddMemberPicker(0L);
                }

            }, isOwnerWithPermission());
        } else {
            // Other conversations open the picker with the org id found by updateOrgInfo or a tag
            // or extension change.
            openAddMemberPicker(orgId);
        }
    }

    private void openAddMemberPicker(long inputOrgId) {
        if (dingtalkConversation == null || dingtalkConversation.mConversation == null) {
            return;
        }

        // Org-free groups never pass an org to the picker, whatever the caller chose.
        if (ConversationUtils2.isOrgFreeGroup(dingtalkConversation)) {
            inputOrgId = 0L;
        }

        Bundle bundle = new Bundle();
        // In a single chat the picker gets CreateConversationLogic with the current participants,
        // so picking people creates a new group instead of adding to this chat.
        if (!isGroupConversation()) {
            bundle.putSerializable("choose_people_from_contact_logic", new CreateConversationLogic(memberProfiles));
        }

        // This identify value is what the contact-choice broadcast handler requires before it
        // treats a result as this page's.
        bundle.putString("activity_identify", "IDENTIFIY_CONVERSATION_SETTING");
        bundle.putString("im_navigator_from", "single_add_member");
        // Domain group ids from the crypto key holder restrict which groups may be picked from.
        if (cryptoKeyHolder != null) {
            List<String> groupId = cryptoKeyHolder.getDomainGroupCids();
            if (groupId != null) {
                bundle.putStringArray("intent_key_domain_enable_choose_group", groupId.toArray(new String[0]));
            }
        }
        ChatNavigator.navToAddMember(ConversationSettingsActivityV3.this, dingtalkConversation.mConversation, inputOrgId, bundle);
    }

    private void onRemoveMemberClicked() {
        if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
            // The owner comes from the conversation itself, not from the last member load.
            long ownerId = dingtalkConversation.mConversation.getOwnerId();
            // The owner profile is fetched again when the cached one belongs to someone other than
            // the current owner, or when none is cached yet. If that fetch fails or returns null,
            // the picker is not opened.
            if (ownerProfile == null || ownerProfile.uid != ownerId) {
                ContactInterface.getInterfaceImpl().getUserProfileExtension(ownerId, 0L, new DataCallback2<UserProfileExtensionObject>() {
                    @Override
                    public void onDataReceived(UserProfileExtensionObject object) {
                        if (object != null) {
                            ownerProfile = object;
                            openRemoveMemberPicker();
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                    }

                    @Override
                    public void onProgress(UserProfileExtensionObject object, int progress) {
                    }
                });
                return;
            }
            // A cached profile for the current owner opens the picker at once.
            openRemoveMemberPicker();
        }
    }

    private void openRemoveMemberPicker() {
        Bundle bundle = new Bundle();
        bundle.putString("conversation_id", dingtalkConversation.mConversation.conversationId());
        // No selection limit, and the current user is filtered out of the candidates.
        bundle.putInt("count_limit", Integer.MAX_VALUE);
        bundle.putBoolean("filter_myself", true);
        // The receiver matches this identify value to run the removal when the picker returns.
        bundle.putString("activity_identify", "activity_identify_remove");
        // the owner, and the admins when the current user is not the owner, cannot be removed
        List<UserIdentityObject> uncheckedUsers = new ArrayList<UserIdentityObject>();
        // The owner profile, when loaded, is always excluded from removal.
        if (ownerProfile != null) {
            uncheckedUsers.add(UserIdentityObject.getUserIdentityObject(ownerProfile));
        }
        if (!isOwner && adminProfiles != null) {
            List<UserIdentityObject> adminIdentities = UserIdentityObject.getUserIdentityObjectList(adminProfiles);
            if (adminIdentities != null) {
                uncheckedUsers.addAll(adminIdentities);
            }
        }
        bundle.putParcelableArrayList("unchecked_users", (ArrayList) uncheckedUsers);
        AnnouncementEditor.openMemberPicker(this, bundle);
    }

    /* Broadcast */
    private final BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            // A member list broadcast redraws the grid with the sent list and total.
            if ("com.workapp.conversation.member.CHANGED".equals(action)) {
                String cid = intent.getStringExtra("cid");
                // A missing cid is accepted; only a different non-null cid is ignored.
                if (cid != null && !cid.equals(conversationId)) {
                    return;
                }

                ArrayList<UserProfileObject> list = intent.getParcelableArrayListExtra("conversation_members");
                int totalMembers = intent.getIntExtra("conversation_total_members_count", 0);
                // The sender must include the member list extra, since its size is read here for
                // the log line.
                DebugLogger.log(TAG, "member, Receive ACTION_CONVERSATION_MEMBERS_CHANGED, list has " + list.size() + " 人, total member " + totalMembers + " 人");
                showMembers(list, totalMembers);
            } else if ("com.workapp.choose.people.from.contact".equals(action)) {

                String identify = intent.getStringExtra("activity_identify");
                // Only results of the picker opened by openAddMemberPicker are handled.
                if (!"IDENTIFIY_CONVERSATION_SETTING".equals(identify)) {
                    return;
                }

                // With the dialog switch on, the user first sees a dialog for the picked count,
                // and its result type and message go into onMemberPicked.
                if (ImGrayConfig.isAddMemberDialogEnabled()) {
                    long[] memUids = null;
                    if (intent.getExtras() != null) {
                        memUids = intent.getExtras().getLongArray("choose_user_ids");
                    }
                    int count = 0;
                    if (memUids != null) {
                        count = memUids.length;
                    }
                    IMDialogUtils.showAddMemberDialog(getActivity3(), dingtalkConversation.mConversation, count, new IMDialogUtils.OnAddMemberDialogListener() {
                        @Override
                        public void onDialogResult(IMDialogUtils.ADD_MEMBER_DIALOG_TYPE type, String msg) {
                            onMemberPicked(intent, type, msg);
                        }
                    });
                    return;
                }
                onMemberPicked(intent, null, null);

            } else if ("com.workapp.choose.people.from.group.member".equals(action)) {
                String type = intent.getStringExtra("activity_identify");
                // After ownership is transferred away, the current user is treated as an ordinary
                // member; isAdmin is left unchanged.
                if ("activity_identify_transfer_success".equals(type)) {
                    isOwner = false;
                    roleType = Member.RoleType.ORDINARY;
                } else {
                    if ("activity_identify_remove".equals(type)) {
                        // A removal result starts the removal monitor, then sends the picked
                        // identities to be removed with the current org id.
                        RemoveMemberFeature.getInstance().start("settings");
                        ArrayList<UserIdentityObject> selectedUsers = intent.getParcelableArrayListExtra("choose_user_identities");
                        ChatNavigator.removeMembers(ConversationSettingsActivityV3.this, dingtalkConversation.mConversation, orgId, selectedUsers, new ChatNavigator.ActionCallback<List<Long>>() {
                            @Override
                            public void onStart() {
                                showProgressDialog(ResourceIds.AltStringIds.removing);
                            }

                            @Override
                            public void onSuccess(List<Long> removedUids) {
                                dismissProgress();
                                // pendingMembers is final and never null; the removed uids are
                                // pruned from it before the cache update and redraw.
                                if (pendingMembers != null) {
                                    //UI remove uids
                                    Iterator ite = pendingMembers.iterator();
                                    while (ite.hasNext()) {
                                        UserProfileObject object = (UserProfileObject) ite.next();
                                        // Pending uids [1, 2, 3] with removed [2] leave [1, 3].
                                        if (object != null && removedUids != null && removedUids.contains(object.uid)) {
                                            ite.remove();
                                        }
                                    }

                                    ConversationTools.getInstance().removeMembersFromCache(dingtalkConversation.mConversation, pendingMembers, removedUids, true);
                                    // The total comes from the conversation object, so the count
                                    // shown depends on it having been updated.
                                    showMembers(pendingMembers, dingtalkConversation.mConversation.totalMembers());
                                }
                                ImBizStatistics.commitSuccess(BizType.GROUP_MEMBER_MANAGER);
                            }

                            @Override
                            public void onFailure(String code, String reason) {
                                dismissProgress();
                                ImBizStatistics.commitFailure(BizType.GROUP_MEMBER_MANAGER, code, reason);
                            }
                        });
                    }
                }
            } else if ("action_announce_send_success".equals(action)) {
                // close the setting activity
                long announcementSeed = intent.getLongExtra("intent_key_announce_seed", 0L);
                // Only the announcement sent from this page instance, matched by seed, closes it.
                if (announceSeed == announcementSeed) {
                    finish();
                }
            } else if ("intent_action_chat_theme_applied".equals(action)) {
                long themeSeed = IntentExtras.getLongExtra(intent, "intent_key_menu_seed", 0L);
                // Only a theme applied from this page's menu seed closes it.
                if (menuSeed == themeSeed) {
                    finish();
                }
            } else if ("intent_action_refresh_setting_red_dot".equals(action)) {
                // Sent by the member row click in this page and by other pages; it redraws the red
                // dot.
                refreshAdsView();
            } else if ("intent_action_im_save_edit_group_icon".equals(action)) {
                String cid = intent.getStringExtra("cid");
                // Icon saves for other conversations are ignored.
                if (!TextUtils.equals(cid, conversationId)) {
                    return;
                }
                Conversation conversation = getConversation3();
                if (conversation == null) {
                    return;
                }
                // The enterprise icon flag is read from the conversation extension, where "1"
                // means on.
                final boolean isOpenEnterpriseIcon = "1".equals(conversation.extension("use_enterprise_icon"));
                CustomIconObject customIconObject = (CustomIconObject) intent.getSerializableExtra("intent_key_custom_group_icon");
                updateGroupIconV2(customIconObject, isOpenEnterpriseIcon);
            }
        }
    };

    /**
     * Set in onCreate and compared in the announcement-sent handler; 0 before onCreate runs.
     */
    private long announceSeed;
    /* Broadcast end */

    /* ConversationListener */
    private final ConversationChangeListener conversationListener = new ConversationChangeListener() {

        // Replaces the display wrapper with one built from the changed conversation carrying the
        // shown id.
        @Override
        public void onAuthorityChanged(List<Conversation> conversations) {
            if (CollectionUtils4.isEmpty((Collection) conversations)) {
                return;
            }
            for (Conversation conv : conversations) {
                if (conv != null && !TextUtils.isEmpty(conv.conversationId()) && (dingtalkConversation != null) && (dingtalkConversation.mConversation != null) && conv.conversationId().equals(dingtalkConversation.mConversation.conversationId())) {
                    dingtalkConversation = DingtalkConversation.castToDisplay(conv);
                }
            }
        }

        @Override
        public void onGroupOwnerChange(Conversation conversation) {
            // Recomputes ownership from the changed conversation, reloads the owner profile used
            // by the removal picker, and sets the role to MASTER or ORDINARY; isAdmin is not
            // touched.
            if (conversation != null && !TextUtils.isEmpty(conversation.conversationId()) && (dingtalkConversation != null) && (dingtalkConversation.mConversation != null) && conversation.conversationId().equals(dingtalkConversation.mConversation.conversationId())) {
                isOwner = ConversationPermissions.isOwner(conversation);
                loadOwnerProfileExtension(conversation.getOwnerId());
                roleType = isOwner ? Member.RoleType.MASTER : Member.RoleType.ORDINARY;
            }
        }

        // Shows the history tips for history type 1 and hides them otherwise; the first matching
        // conversation ends the scan.
        @Override
        public void onShowHistoryTypeChanged(List<Conversation> conversations) {
            super.onShowHistoryTypeChanged(conversations);
            if (!TextUtils.isEmpty(conversationId) && !CollectionUtils4.isEmpty((Collection) conversations)) {
                for (Conversation conv : conversations) {
                    if (conv != null && conversationId.equals(conv.conversationId())) {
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

        // Takes the org id from "id" or else "orgId", ignoring empty values and the literal text
        // "null"; a parse failure keeps the old orgId. It then refreshes the owner actions and the
        // subtitle with the raw id text.
        @Override
        public void onTagChanged(List<Conversation> conversations) {
            if (CollectionUtils4.isEmpty((Collection) conversations)) {
                return;
            }
            for (Conversation conv : conversations) {
                if (conv != null && !TextUtils.isEmpty(conv.conversationId()) && (dingtalkConversation != null) && (dingtalkConversation.mConversation != null) && conv.conversationId().equals(dingtalkConversation.mConversation.conversationId())) {
                    String id = conv.extension("id");
                    if (TextUtils.isEmpty(id)) {
                        id = conv.extension("orgId");
                    }
                    if (!TextUtils.isEmpty(id) && !"null".equals(id)) {
                        try {
                            orgId = Long.valueOf(id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    isOrgGroup = conv.tag() == 2L;
                    refreshOwnerActions();
                    refreshGroupInfo(id);
                }
            }
        }

        // Only the count text changes here; the grid keeps its members until a member load or
        // broadcast.
        @Override
        public void onMemberCountChanged(List<Conversation> conversations) {
            if (conversations != null && conversations.size() > 0) {
                for (Conversation conv : conversations) {
                    if (dingtalkConversation != null && dingtalkConversation.mConversation != null && dingtalkConversation.mConversation.conversationId() != null && dingtalkConversation.mConversation.conversationId().equals(conv.conversationId())) {
                        setMemberCount(conv.totalMembers());
                    }
                }
            }
        }

        // Syncs the local object first so refreshAvatar reads the new icon.
        @Override
        public void onIconChanged(List<Conversation> conversations) {
            if (CollectionUtils4.isEmpty((Collection) conversations)) {
                return;
            }
            for (Conversation conv : conversations) {
                if (dingtalkConversation != null && dingtalkConversation.mConversation != null && dingtalkConversation.mConversation.conversationId() != null && dingtalkConversation.mConversation.conversationId().equals(conv.conversationId())) {
                    dingtalkConversation.mConversation.sync();
                    refreshAvatar(dingtalkConversation);
                }
            }
        }

        @Override
        public void onStatusChanged(List<Conversation> conversations) {
            if (conversations == null) {
                return;
            }
            // Iterates over a copy, so the loop does not depend on later changes to the caller's
            // list; only kicked-out and disbanded states go on.
            for (Conversation conversation : new ArrayList<Conversation>(conversations)) {

                if (conversation == null) {
                    continue;
                }

                if (conversation.status() == Conversation.ConversationStatus.KICKOUT ||
                        conversation.status() == Conversation.ConversationStatus.DISBAND) {
                    handleConversationChanged(conversation);
                }
            }
        }

        // Syncs, redraws the avatar and, for tag 2, reads the org id and refreshes the header
        // panel adapter; settingsHeaderHelper exists whenever this matches, since initHeader runs
        // right after dingtalkConversation is set.
        @Override
        public void onExtensionChanged(List<Conversation> conversations) {

            if (CollectionUtils4.isEmpty((Collection) conversations)) {
                return;
            }

            for (Conversation conversation : conversations) {
                if (dingtalkConversation != null && dingtalkConversation.mConversation != null && dingtalkConversation.mConversation.conversationId() != null && dingtalkConversation.mConversation.conversationId().equals(conversation.conversationId())) {
                    dingtalkConversation.mConversation.sync();
                    refreshAvatar(dingtalkConversation);

                    if (conversation.tag() == 2L) {
                        isOrgGroup = true;
                        orgId = ConversationUtils2.getOrgId(conversation);
                        settingsHeaderHelper.refreshAdapter();
                    } else {
                        isOrgGroup = false;
                    }
                    // Owner actions and the subtitle are refreshed for both org and non-org tags.
                    refreshOwnerActions();
                    refreshGroupInfo(String.valueOf(orgId));
                }
            }
        }

        // Private extension changes only resync the local object; nothing is redrawn.
        @Override
        public void onPrivateExtensionChanged(List<Conversation> conversations) {
            if (CollectionUtils7.isNullOrEmpty(conversations)) {
                return;
            }

            for (Conversation conversation : conversations) {
                if (dingtalkConversation != null && dingtalkConversation.mConversation != null && TextUtils.equals(dingtalkConversation.mConversation.conversationId(), conversation.conversationId())) {
                    dingtalkConversation.mConversation.sync();
                }
            }
        }

        // Syncs before refreshTitle so the title and alias read are current.
        @Override
        public void onTitleChanged(List<Conversation> conversations) {
            if (CollectionUtils4.isEmpty((Collection) conversations)) {
                return;
            }

            for (Conversation conversation : conversations) {
                if (dingtalkConversation != null && dingtalkConversation.mConversation != null && dingtalkConversation.mConversation.conversationId() != null && dingtalkConversation.mConversation.conversationId().equals(conversation.conversationId())) {
                    dingtalkConversation.mConversation.sync();
                    refreshTitle();
                }
            }
        }

        // Re-runs setMemberCount with the local total so the red limit state is checked again.
        @Override
        public void onMemberLimitChanged(List<Conversation> conversations) {
            if (CollectionUtils4.isEmpty((Collection) conversations)) {
                return;
            }
            for (Conversation conv : conversations) {
                if (dingtalkConversation != null && dingtalkConversation.mConversation != null && dingtalkConversation.mConversation.conversationId() != null && dingtalkConversation.mConversation.conversationId().equals(conv.conversationId())) {
                    setMemberCount(dingtalkConversation.mConversation.totalMembers());
                }
            }
        }

        // Group id and searchable changes both redraw the group id row through
        // refreshByConversation.
        @Override
        public void onGroupIdChange(Conversation conversation) {
            refreshByConversation(conversation);
        }

        @Override
        public void onGroupSearchableChange(Conversation conversation) {
            refreshByConversation(conversation);
        }

        // Acts only when the current user is among the changed members; ORDINARY clears isAdmin,
        // ADMIN sets it, other values leave it, and roleType follows the given value in every
        // case.
        @Override
        public void onMemberRoleChange(Conversation conversation, int roleType, List<Long> members) {
            if (dingtalkConversation != null && dingtalkConversation.mConversation != null && conversation != null && TextUtils.equals(conversation.conversationId(),
                    dingtalkConversation.mConversation.conversationId())) {

                long currentUid = AppContext2.getInstance().getAppDelegate().getCurrentUid();
                if (members == null || !members.contains(currentUid)) {
                    return;
                }

                if (roleType == Member.RoleType.ORDINARY.typeValue()) {
                    isAdmin = false;
                } else if (roleType == Member.RoleType.ADMIN.typeValue()) {
                    isAdmin = true;
                }
                ConversationSettingsActivityV3.this.roleType = Member.RoleType.fromValue(roleType);

            }
        }

        @Override
        public void onLocalExtrasChanged(List<Conversation> conversations) {
            // Swaps in the changed instance that equals the shown one, so later reads of local
            // extras see the new values.
            if (conversations != null && dingtalkConversation != null && dingtalkConversation.mConversation != null) {
                for (Conversation conv : conversations) {
                    if (conv != null && conv.equals(dingtalkConversation.mConversation)) {
                        dingtalkConversation.mConversation = conv;
                    }
                }
            }
        }


    };

    private final MemberCacheListener settingsChangeListener = new MemberCacheListener() {

        // Member cache changes for this conversation trigger a full reload through loadMembers.
        @Override
        public void onMembersChanged(String s) {
            if (TextUtils.equals(conversationId, s)) {
                loadMembers(s);
            }
        }
    };

    @Override
    public Conversation getConversation3() {
        return this.dingtalkConversation == null ? null : this.dingtalkConversation.mConversation;
    }

    /**
     * Reloads members only when the count changed and the new count is below 15, the grid limit: a
     * local total of 12 changing to 10 reloads, a change to 40 only updates the count.
     */
    private void handleConversationChanged(Conversation conversation) {
        if (conversation == null) {
            return;
        }

        if (conversation.conversationId() != null && conversation.conversationId().equals(conversationId)) {
            if (dingtalkConversation != null && dingtalkConversation.mConversation != null && dingtalkConversation.mConversation.totalMembers() != conversation.totalMembers() && conversation.totalMembers() < 15) {
                loadMembers(conversationId);
            }

            DebugLogger.log(TAG, "member, handleConversationChanged, has " + conversation.totalMembers() + " 人");
            setMemberCount(conversation.totalMembers());

            // A kicked-out or disbanded state ends in a blocking dialog that leaves the page.
            if (conversation.status() == Conversation.ConversationStatus.KICKOUT) {
                showDisbandDialog(ResourceIds.AltStringIds.conversation_kickoff);
            } else if (conversation.status() == Conversation.ConversationStatus.DISBAND) {
                showDisbandDialog(ResourceIds.AltStringIds.conversation_disband_warning);
            }
        }
    }

    private void setMemberCount(int totalMembers) {
        // Both views exist only after initHeader; earlier calls do nothing.
        if (memberCountView == null || expandGroupTipsView == null) {
            return;
        }

        // Conversations that hide their member count keep the text unchanged.
        if (this.dingtalkConversation != null && ConversationUtils2.hidesMemberCount(this.dingtalkConversation.mConversation)) {
            return;
        }

        DebugLogger.log(TAG, "member, setConversationMemberCount, has " + totalMembers + " 人");
        memberCountView.setText(getString(ResourceIds.AltStringIds.dt_im_look_all_group_member, totalMembers));
        // 成员数达到人数上限
        int memberLimit = (dingtalkConversation != null && dingtalkConversation.mConversation != null ?
                dingtalkConversation.mConversation.getMemberLimit() : 500);
        // A missing conversation or a limit of 0 falls back to 500.
        if (memberLimit == 0) {
            memberLimit = 500;
        }
        // Only an exact match with the limit turns the count red for owners and admins: 500 of 500
        // shows the tips, 499 shows the normal colour.
        if (totalMembers == memberLimit && (isOwner || isAdmin)) {
            memberCountView.setTextColor(getResources().getColor(ResourceIds.ColorIds.ui_common_red1_color));
            expandGroupTipsView.setVisibility(View.VISIBLE);
            Spanned i18nTips;
            // Strict org groups use the strict tip; the tip text gets the member count and the
            // help link as its two arguments.
            if (isOrgGroup && ConversationUtils2.isStrictOrgGroup(dingtalkConversation.mConversation)) {
                i18nTips = Html.fromHtml(MessageFormat.format(getString(ResourceIds.AltStringIds.and_im_group_member_expand_strict_tip),
                    totalMembers, GROUP_UPGRADE_HELP_URL));
            } else {
                i18nTips = Html.fromHtml(MessageFormat.format(getString(ResourceIds.AltStringIds.and_im_group_member_expand_normal_tip),
                    totalMembers, GROUP_UPGRADE_HELP_URL));
            }
            // A SpannableString copy lets applyLinkSpans swap the link spans, and the link
            // movement method makes them clickable.
            SpannableString spanTips = new SpannableString(i18nTips);
            applyLinkSpans(spanTips, expandGroupTipsView);
            expandGroupTipsView.setText(spanTips);
            expandGroupTipsView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            memberCountView.setTextColor(getResources().getColor(ResourceIds.ColorIds.ui_common_level2_base_color));
            expandGroupTipsView.setVisibility(View.GONE);
        }
    }

    private void showDisbandDialog(int msg) {
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        // The dialog cannot be dismissed without confirming; confirming removes the local
        // conversation and goes to the home page.
        builder.setTitle(ResourceIds.AltStringIds.tip).setMessage(msg).setCancelable(false).setPositiveButton(ResourceIds.AltStringIds.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
                    dingtalkConversation.mConversation.remove();
                }
                MainModuleInterface.getInterfaceImpl().nav2HomePage(ConversationSettingsActivityV3.this, null);
            }
        });
        builder.show().setCanceledOnTouchOutside(false);
    }

    private void showProgressView() {
        progressView.setVisibility(View.VISIBLE);
    }

    private void hideProgressView() {
        progressView.setVisibility(View.GONE);
    }

    /**
     * The member section shows only for group conversations.
     */
    private void refreshMemberSection() {
        if (isGroupConversation()) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }
    /* ConversationListener end */

    public class MemberOrderComparator implements Comparator {
        private final List<Long> orderUids;

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareProfiles((UserProfileObject) lhs, (UserProfileObject) rhs);
        }

        public MemberOrderComparator(List<Long> _orderUids) {
            orderUids = _orderUids;
        }

        /**
         * Nulls sort first; with order [5, 3, 9], uid 3 against uid 9 gives 1 - 2 = -1, so 3 comes
         * first. A uid missing from the list gets index -1 and sorts before every listed uid.
         */
        public int compareProfiles(UserProfileObject o1, UserProfileObject o2) {
            if (null == o1 && null == o2) {
                return 0;
            } else if (null == o1 && null != o2) {
                return -1;
            } else if (null != o1 && null == o2) {
                return 1;
            }

            if (orderUids == null) {
                return 0;
            }

            long uid1 = o1.uid;
            long uid2 = o2.uid;
            return orderUids.indexOf(uid1) - orderUids.indexOf(uid2);
        }
    }

    /**
     * Media id URIs are turned into http URLs for the preview; when that conversion fails, the
     * original string is previewed.
     */
    private void previewImage(String imageUrl) {
        PhotoObject[] pic = {new PhotoObject()};
        if (MediaIdManager.isMediaIdUri(imageUrl)) {
            try {
                imageUrl = MediaIdManager.transferToHttpUrl(imageUrl);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
        }
        pic[0].url = imageUrl;
        PhotoUIInterface.getInterfaceImpl().nav2PicPreviewPage(ConversationSettingsActivityV3.this, pic, null, false, null);
    }

    /**
     * Sends the custom icon with the current org id and enterprise flag; on success the avatar
     * shows the custom icon's media id, and any failure only closes the loading dialog.
     */
    private void updateGroupIconV2(final CustomIconObject customIcon, final boolean isOpenEnterpriseIcon) {
        if (dingtalkConversation == null || dingtalkConversation.mConversation == null) {
            Logger3.error(TAG, "updateGroupIconV2 conv is null");
            return;
        }

        showLoadingDialog();
        ChatNavigator.updateGroupIcon(dingtalkConversation.mConversation, orgId, customIcon, isOpenEnterpriseIcon, new Callback<GroupIconObject>() {
            @Override
            public void onProgress(GroupIconObject groupIconObject, int progress) {

            }

            @Override
            public void onSuccess(GroupIconObject groupIconObject) {
                dismissLoadingDialog();
                if (groupIconObject != null) {
                    groupAvatarView.setAvatar(null, customIcon.customIconMediaId);

                }
            }

            @Override
            public void onException(String code, String reason) {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code leaves everything unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ADD_ICON:
                    // The editor returns the new icon and whether the enterprise icon is used;
                    // that flag picks ENTERPRISE or CUSTOM as the icon type.
                    final String avatar = data.getStringExtra("avatar");
                    final boolean isOpenEnterpriseIcon = data.getBooleanExtra("use_enterprise_icon", false);
                    if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
                        showLoadingDialog();
                        // As with removal, a system message is built first and the icon update is
                        // sent with it; the dialog closes on success or failure.
                        ConversationTools.getInstance().buildSystemMessageAsync(conversationId, orgId,
                                UserEngineInterface.getInterfaceImpl().getCurrentUid(), null, ConversationTools.BuildPurpose.changeGroupAvatar, new Callback<Message>() {
                                    @Override
                                    public void onProgress(Message message, int progress) {

                                    }

                                    @Override
                                    public void onSuccess(Message message) {
                                        Conversation.GroupIconType type = isOpenEnterpriseIcon ? Conversation.GroupIconType.ENTERPRISE : Conversation.GroupIconType.CUSTOM;

                                        dingtalkConversation.mConversation.updateGroupIcon(type, avatar, message, new Callback<GroupIconObject>() {
                                            @Override
                                            public void onProgress(GroupIconObject groupIconObject, int progress) {

                                            }

                                            @Override
                                            public void onSuccess(GroupIconObject groupIconObject) {
                                                dismissLoadingDialog();
                                                if (groupIconObject != null) {
                                                    groupAvatarView.setAvatar(null, avatar);
                                                }
                                            }

                                            @Override
                                            public void onException(String code, String reason) {
                                                dismissLoadingDialog();
                                                ActivityUtils.showErrorToast(code, reason);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onException(String code, String reason) {
                                        dismissLoadingDialog();
                                        ActivityUtils.showErrorToast(code, reason);
                                    }
                                });
                    }

                    // The extension keys are written right away, without waiting for the icon
                    // update above; the flag is stored as "1" or "0".
                    Map<String, String> iconMap = new HashMap<String, String>();
                    iconMap.put("icon", avatar);
                    iconMap.put("use_enterprise_icon", isOpenEnterpriseIcon ? "1" : "0");
                    if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
                        dingtalkConversation.mConversation.updateExtensionByKeys(iconMap, null);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void refreshTitle() {
        if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
            Conversation conv = dingtalkConversation.mConversation;
            titleView.setText(conv.title());
            // With the alias switch on, the original title line appears only when an alias exists;
            // otherwise it is always hidden.
            if (ImGrayConfig.isConversationAliasEnabled()) {
                if (TextUtils.isEmpty(conv.alias())) {
                    originTitleView.setVisibility(View.GONE);
                } else {
                    originTitleView.setVisibility(View.VISIBLE);
                    originTitleView.setText(getString(ResourceIds.AltStringIds.dt_im_conversation_title_AT, conv.originalTitle()));
                }
            } else {
                originTitleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Redraws the title and member section, then splits by conversation type: groups start the
     * member load, single chats load the participant profiles.
     */
    private void refreshAll() {
        refreshTitle();
        refreshMemberSection();

        if (isGroupConversation()) {
            // The progress view stays until the profile fetch in onMembersLoaded returns or fails.
            showProgressView();
            setMemberCount(dingtalkConversation.mConversation.totalMembers());
            refreshCooperativeState();

            titleView.setText(dingtalkConversation.mConversation.title());
            refreshAvatar(dingtalkConversation);
        } else {
            // Single chats hide the edit icon, the history tips and the subtitle.
            editIconView.setVisibility(View.GONE);

            findViewById(ResourceIds.IdRes.tv_show_history_desc_tips).setVisibility(View.GONE);
            setSubtitle((String) null, (View.OnClickListener) null);
            // A chat whose peer is the current user hides the notice settings row.
            if (ConversationUtils2.getPeerUid(dingtalkConversation.mConversation.conversationId()) == UserEngineInterface.getInterfaceImpl().getCurrentUid()) {
                findViewById(ResourceIds.IdRes.rl_conversation_notice_setting).setVisibility(View.GONE);
            }
            refreshAvatar(dingtalkConversation);
            /* query */
            String[] uids = dingtalkConversation.mConversation.conversationId().split(":");
            // The participants come from the conversation id split on ":", deduplicated: "100:200"
            // gives [100, 200] and "100:100" gives [100].
            ArrayList<Long> profileList = new ArrayList<Long>();
            for (String _uid : uids) {
                long uid = NumberUtils.parseLong(_uid);
                if (!profileList.contains(uid)) {
                    profileList.add(uid);
                }
            }

            ContactInterface.getInterfaceImpl().getUserProfileList(profileList, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback2<List<UserProfileObject>>() {
                @Override
                public void onDataReceived(List<UserProfileObject> list) {
                    handleProfiles(list);
                }

                // The profiles only fill memberProfiles, which openAddMemberPicker later passes to
                // CreateConversationLogic.
                private void handleProfiles(List<UserProfileObject> list) {
                    memberProfiles.clear();
                    memberProfiles.addAll(list);
                }

                @Override
                public void onProgress(List<UserProfileObject> userProfileObjects, int progress) {
                }

                @Override
                public void onException(String code, String reason) {
                }
            }, DataCallback2.class, this));
        }
    }

    /**
     * Adds new profiles to pendingMembers, skipping uids already seen, then redraws only while the
     * grid holds fewer than 15 cells.
     */
    private void appendMembers(List<UserProfileObject> list) {
        for (UserProfileObject object : list) {
            long uid = object.uid;
            if (memberUidSeen.get(uid) != null) {
                continue;
            }
            memberUidSeen.put(uid, Boolean.TRUE);
            pendingMembers.add(object);
        }
        if (memberAdapter.getCount() >= 15) {
            return;
        }
        // A total of 0 makes showMembers count the list size instead.
        showMembers(pendingMembers, 0);
    }

    /**
     * Replaces pendingMembers with the given list, rebuilds the seen uids, shows at most 15
     * profiles and sets the count to the larger of the list size and totalMembers.
     */
    private void showMembers(List<UserProfileObject> list, int totalMembers) {
        if (list != null && list.size() > 0) {
            int size = list == null ? 0 : list.size();
            List<UserProfileObject> displayList = new ArrayList<UserProfileObject>();
            // When the caller passes pendingMembers itself, clearing it first would empty the list
            // before the copy, so the copy is skipped.
            if (list != pendingMembers) {
                pendingMembers.clear();
                pendingMembers.addAll(list);
            }
            memberUidSeen.clear();
            for (UserProfileObject object : list) {
                memberUidSeen.put(object.uid, Boolean.TRUE);
            }
            if (size > 15) {
                displayList.addAll(list.subList(0, 15));
            } else {
                displayList.addAll(list);
            }
            memberGridView.setVisibility(View.VISIBLE);
            memberGridView.setNumColumns(5);
            // spread the free width of five 52dp cells over the four column gaps
            int horizontalPadding = ActivityUtils.dp2px(this, 20.0F) * 2;
            // Five 52dp cells and 20dp padding each side; at density 3 on a 1080px screen the free
            // width is 1080 - 120 - 780 = 180, giving 45px spacing. Spacing is left as is when
            // nothing is free.
            int freeWidth = ActivityUtils.getScreenWidth(this) - horizontalPadding - ActivityUtils.dp2px(this, 52.0F) * 5;
            if (freeWidth > 0) {
                int spacing = freeWidth / 4;
                memberGridView.setHorizontalSpacing(spacing);
            }
            memberProfiles.clear();
            memberProfiles.addAll(displayList);
            // e.g. a list of 12 with a total of 10 shows 12; a list of 15 with a total of 300
            // shows 300.
            if (list.size() > totalMembers) {
                setMemberCount(list.size());
            } else {
                setMemberCount(totalMembers);
            }
            memberAdapter.notifyDataSetChanged();
        } else {
            memberGridView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads profiles for the picked uids, then asks for confirmation only when an owner or admin
     * of an org group with known employees adds someone outside that org; other cases add
     * directly.
     */
    private void addMembersInternal(final List<UserIdentityObject> users, List<Long> memberUids,
            final IMDialogUtils.ADD_MEMBER_DIALOG_TYPE type, final String msg) {
        showProgressDialog(ResourceIds.AltStringIds.adding);
        ContactInterface.getInterfaceImpl().getUserProfileList(memberUids, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback2<List<UserProfileObject>>() {
            @Override
            public void onDataReceived(final List<UserProfileObject> profiles) {
                AddMemberMonitor.getInstance().endStep("1");
                if ((isOwner || isAdmin) && isOrgGroup && hasOrgEmployees && orgId > 0L) {
                    // Org-free groups skip the confirmation even when people come from outside the
                    // org.
                    if (!isAllInOrg(users, orgId)) {
                        if (ConversationUtils2.isOrgFreeGroup(dingtalkConversation)) {
                            addMembers(profiles, type, msg);
                            return;
                        }
                        AddMemberMonitor.getInstance().beginStep("2");
                        new DDAppCompatAlertDialog.Builder(ConversationSettingsActivityV3.this)
                                .setMessage(ResourceIds.AltStringIds.conversation_enterprise_prompt_add_member)
                                .setPositiveButton(ResourceIds.AltStringIds.sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AddMemberMonitor.getInstance().endStep("2");
                                        addMembers(profiles, type, msg);
                                    }
                                }).setNegativeButton(ResourceIds.AltStringIds.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancelling closes the progress dialog and records step 2
                                        // as failed.
                                        dismissProgress();
                                        AddMemberMonitor.getInstance().failStep("2", "1020", null);
                                    }
                                }).show();
                        return;
                    }
                }
                addMembers(profiles, type, msg);
            }

            @Override
            public void onException(String code, String reason) {
                AddMemberMonitor.getInstance().failStep("1", "1011", code);
                ActivityUtils.showErrorToast(code, reason);
                dismissProgress();
            }

            @Override
            public void onProgress(List<UserProfileObject> data, int progress) {
            }
        }, DataCallback2.class, this));
    }

    /**
     * True only for a non-empty list and a positive org id where every non-null user belongs to
     * that org; a user with org 0 or another org makes it false.
     */
    private boolean isAllInOrg(List<UserIdentityObject> users, long targetOrgId) {
        if (!CollectionUtils4.isEmpty((Collection) users) && targetOrgId > 0L) {
            for (UserIdentityObject object : users) {
                if (object != null && (object.oid == 0L || object.oid != targetOrgId)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Adds members to group conversations only; on success the cache and the grid are updated and
     * the monitor finishes, and on failure ConversationTools handles the error for the chosen
     * dialog type.
     */
    private void addMembers(final List<UserProfileObject> profiles, final IMDialogUtils.ADD_MEMBER_DIALOG_TYPE type, String msg) {
        AddMemberMonitor.getInstance().beginStep("6");
        if (isGroupConversation()) {
            if (dingtalkConversation == null || dingtalkConversation.mConversation == null) {
                AddMemberMonitor.getInstance().failStep("6", "1061", null);
                return;
            }
            Callback<List<Long>> addCallback = new Callback<List<Long>>() {
                @Override
                public void onProgress(List<Long> data, int progress) {
                }

                @Override
                public void onSuccess(List<Long> list) {
                    // The returned uids go into the cache, while the grid gets all picked profiles
                    // through appendMembers.
                    ConversationTools.getInstance().addMembersToCache(dingtalkConversation.mConversation, list, true);
                    appendMembers(profiles);
                    ActivityUtils.showToast(getString(ResourceIds.AltStringIds.add_member_success));
                    dismissProgress();
                    ImBizStatistics.commitSuccess(BizType.GROUP_MEMBER_MANAGER);
                    AddMemberMonitor.getInstance().endStep("6");
                    AddMemberMonitor.getInstance().finish();
                }

                @Override
                public void onException(String code, String reason) {
                    ConversationTools.getInstance().handleAddMemberError(ConversationSettingsActivityV3.this.mActivity, code, reason, type);
                    dismissProgress();
                    ImBizStatistics.commitFailure(BizType.GROUP_MEMBER_MANAGER, code, reason);
                    AddMemberMonitor.getInstance().failStep("6", "1062", code);
                }
            };
            Callback<List<Long>> callback = UserTracker.getEventButler().newCallback(addCallback, Callback.class, this);
            ConversationTools.getInstance().addMembers(dingtalkConversation.mConversation.conversationId(), orgId,
                    UserEngineInterface.getInterfaceImpl().getCurrentUid(), 0, profiles, msg, callback);
        } else {
            AddMemberMonitor.getInstance().failStep("6", "1060", null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Failures while unregistering are swallowed so the rest of the cleanup still runs.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(changeReceiver);
        } catch (Throwable ignored) {
        }
        IMEngine.getIMService(ConversationService.class).removeConversationChangeListener(conversationListener);
        MemberCacheManager.Companion.getInstance().removeListener(settingsChangeListener);
        progressDialog = null;
        // Plugin items are released only when they were bound, since unbound items never created
        // views.
        if (pluginGroups != null && pluginsAttached) {
            for (EntryGroupProvider group : pluginGroups) {
                List<ChatPanelEntry> items = pluginGroupMembers.get(group);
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
        if (listenerHolder != null) {
            // The holder runs once and is cleared so it cannot run again.
            listenerHolder.run();
            listenerHolder = null;
        }
        // Clears the cache that loadMembersFromCache reads.
        ConversationCache.getInstance().clearCache();
    }

    private void showProgressDialog(int messageRes) {
        // Any open progress dialog is dismissed first, so only one is showing at a time.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // After destruction no new dialog is created, since showing one would need a live window.
        if (!isDestroyed()) {
            progressDialog = new DDProgressDialog(this);
            progressDialog.setMessage(getString(messageRes));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Dismisses only a dialog that is showing; the reference is kept until onDestroy.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void refreshCooperativeState() {
        // Members load only when the checker allows it for this conversation; otherwise the grid
        // stays empty.
        if (dingtalkConversation != null && dingtalkConversation.mConversation != null && historyHelper.shouldLoadMembers(dingtalkConversation.mConversation)) {
            loadMembersFromCache();
        }
    }

    /**
     * A non-empty cached list goes through loadMembersFromList; an empty one falls back to the
     * server.
     */
    private void loadMembersFromCache() {
        if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
            String cid = dingtalkConversation.mConversation.conversationId();

            List<MemberItem2> list = ConversationCache.getInstance().getConversations(cid);
            if (!CollectionUtils4.isEmpty((Collection) list)) {
                loadMembersFromList(list);
            } else {
                loadMembersFromServer();
            }
        }
    }

    private void loadMembersFromServer() {
        Callback<List<Member>> listCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<List<Member>>() {
            @Override
            public void onProgress(List<Member> members, int progress) {
            }

            @Override
            public void onSuccess(List<Member> members) {
                handleMembers(members);
            }

            // Empty results and a missing conversation stop here; the grid stays as it was.
            private void handleMembers(List<Member> members) {
                if (CollectionUtils4.isEmpty((Collection) members)) {
                    return;
                }

                if (dingtalkConversation == null) {
                    return;
                }

                List<Long> uids = new ArrayList<Long>();
                long ownerUid = 0;
                long currentUid = AppContext2.getInstance().getAppDelegate().getCurrentUid();

                HashSet<Long> adminUids = new HashSet<Long>();

                for (Member member : members) {
                    if (member == null || member.user() == null) {
                        continue;
                    }

                    // The member's open id is used as the uid throughout.
                    long uid = member.user().openId();
                    // The MASTER member sets ownerUid and isOwner and is left out of uids;
                    // mergeMemberIds puts the owner first later.
                    if (member.roleType() == Member.RoleType.MASTER) {
                        isOwner = (currentUid == uid);
                        ownerUid = uid;
                    } else {
                        // Managers go into adminUids and stay in uids; isAdmin is only ever set to
                        // true here.
                        if (ConversationPermissions.isManager(dingtalkConversation.mConversation, member)) {
                            adminUids.add(uid);
                            if (currentUid == uid) {
                                isAdmin = true;
                            }
                        }
                        uids.add(uid);
                    }
                }
                selectedMemberIds = uids;
                // The role is raised to MASTER or ADMIN but never lowered here, so an earlier role
                // stays when neither flag is set.
                if (isOwner) {
                    roleType = Member.RoleType.MASTER;
                } else if (isAdmin) {
                    roleType = Member.RoleType.ADMIN;
                }
                onMembersLoaded(ownerUid, uids, adminUids);
            }

            @Override
            public void onException(String code, String reason) {
                ((Statistics) Doraemon.getArtifact("STATISTICS")).commitFaultEvent(11106);
            }
        }, Callback.class, this);

        // Asks for every member starting at offset 0, with a count just below Integer.MAX_VALUE.
        IMEngine.getIMService(ConversationService.class).listMembers(listCallback, dingtalkConversation.mConversation.conversationId(), 0, Integer.MAX_VALUE - 1);
    }

    /**
     * Same reduction as loadMembersFromServer for cached items: inactive items are skipped, the
     * role 1 item is taken as owner and kept out of uids.
     */
    private void loadMembersFromList(List<MemberItem2> list) {
        if (CollectionUtils4.isEmpty((Collection) list)) {
            return;
        }

        if (dingtalkConversation == null) {
            return;
        }

        List<Long> uids = new ArrayList<Long>();
        long masterUid = 0;
        long selfUid = AppContext2.getInstance().getAppDelegate().getCurrentUid();

        HashSet<Long> adminUids = new HashSet<Long>();
        // Role 2 items count as admins only when the permission helper says admins are visible.
        boolean isStrict = ConversationPermissions.isGroupAdminVisible(dingtalkConversation.mConversation);

        for (MemberItem2 item : list) {
            if (item == null || item.isInactive()) {
                continue;
            }

            long uid = item.getUid();
            if (item.getRole() == 1L) {
                isOwner = (selfUid == uid);
                masterUid = uid;
            } else {
                if (isStrict && item.getRole() == 2L) {
                    adminUids.add(uid);
                    if (selfUid == uid) {
                        isAdmin = true;
                    }
                }
                uids.add(uid);
            }
        }

        // As on the server path, the role is only raised, never lowered.
        selectedMemberIds = uids;
        if (isOwner) {
            roleType = Member.RoleType.MASTER;
        } else if (isAdmin) {
            roleType = Member.RoleType.ADMIN;
        }

        onMembersLoaded(masterUid, uids, adminUids);
    }

    /**
     * Binds the plugin area again, then, when an owner is known, stores owner and admins, orders
     * the uids, refreshes role-based views and picks the grid mode; finally it loads the owner
     * profile and the profiles of at most 50 uids.
     */
    private void onMembersLoaded(long ownerUid, List<Long> uids, final HashSet<Long> adminUids) {
        refreshAdsView();
        bindPluginGroups(pluginGroups, pluginArea);
        if (ownerUid != 0) {
            this.ownerUid = ownerUid;
            this.adminUids = adminUids;
            // The ordered list has the owner first, then admins by uid, then the rest; it becomes
            // the sort order of the grid.
            uids = mergeMemberIds(ownerUid, uids, adminUids);
            refreshEditIcon();
            if (isOwner) {
                // Only owners run the upgrade check; other users keep the current plugin flag.
                refreshOwnerActions();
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
            // The owner id is stored in the conversation's local extras, merged into the existing
            // map.
            localExtras.put("owner_id", String.valueOf(ownerUid));
            dingtalkConversation.mConversation.updateLocalExtras(localExtras);

            if (dingtalkConversation != null) {
                // Strict orgs show members only; owner-only groups show add and remove cells to
                // owners and admins; open groups show both cells to owners and admins and only the
                // add cell to others. Industry and restricted groups never show either cell.
                if (isStrictOrg(false)) {
                    memberDisplayMode = MemberGridAdapter.SHOW_ALL;
                } else if (dingtalkConversation.mConversation.getOnlyOwnerModifiable()) {
                    if (isOwner || isAdmin) {
                        if (ConversationUtils2.isIndustryGroup(dingtalkConversation.mConversation) || ConversationUtils2.isRestrictedMemberGroup(dingtalkConversation.mConversation)) {
                            // 无法添加人和删除人则不显示按钮
                            // 显示所有成员
                            memberDisplayMode = MemberGridAdapter.SHOW_ALL;
                        } else {
                            memberDisplayMode = MemberGridAdapter.SHOW_ALL_WITH_OPERATION_ALL;
                        }
                    } else {
                        memberDisplayMode = MemberGridAdapter.SHOW_ALL;
                    }
                } else {
                    if (ConversationUtils2.isIndustryGroup(dingtalkConversation.mConversation) || ConversationUtils2.isRestrictedMemberGroup(dingtalkConversation.mConversation)) {
                        // 无法添加人和删除人则不显示按钮
                        // 显示所有成员
                        memberDisplayMode = MemberGridAdapter.SHOW_ALL;
                    } else {
                        if (isOwner || isAdmin) {
                            memberDisplayMode = MemberGridAdapter.SHOW_ALL_WITH_OPERATION_ALL;
                        } else {
                            memberDisplayMode = MemberGridAdapter.SHOW_ALL_WITH_OPERATION_ADDER;
                        }
                    }
                }
            }

            if (memberAdapter != null) {
                memberAdapter.notifyDataSetChanged();
            }
            refreshGroupInfo(null);
        }
        // Runs even when no owner was found, in which case uid 0 is passed.
        loadOwnerProfileExtension(ownerUid);

        // Only the first 50 ordered uids are fetched, which covers the 15 cells the grid shows.
        if (uids.size() > 50) {
            uids = uids.subList(0, 50);
        }
        final List<Long> sortOrder = uids;

        DataCallback2<List<UserProfileObject>> callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback2<List<UserProfileObject>>() {
            @Override
            public void onDataReceived(List<UserProfileObject> list) {
                handleProfileList(list);
            }

            private void handleProfileList(List<UserProfileObject> list) {
                hideProgressView();

                if (list == null) {
                    return;
                }

                // adminProfiles is created only when admins exist, and adds below run only for
                // uids in adminUids, so they never see a null list.
                if (!adminUids.isEmpty()) {
                    adminProfiles = new ArrayList<UserProfileObject>();
                }

                List<UserProfileObject> sortedProfiles = new ArrayList<UserProfileObject>();
                for (UserProfileObject profile : list) {
                    sortedProfiles.add(profile);
                    if (profile != null && adminUids.contains(profile.uid)) {
                        adminProfiles.add(profile);
                    }
                }

                // Sorting by the merged order puts the owner first and admins next, whatever order
                // the profile service returned.
                Collections.sort(sortedProfiles, new MemberOrderComparator(sortOrder));
                int totalMembers = dingtalkConversation.mConversation.totalMembers();
                showMembers(sortedProfiles, totalMembers);
                setMemberCount(totalMembers);
            }

            @Override
            public void onProgress(List<UserProfileObject> data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                Log.e("getUserProfileList", reason);
                hideProgressView();
            }
        }, DataCallback2.class, this);
        ContactInterface.getInterfaceImpl().getUserProfileList(uids, callback, true);
    }

    // owner first, then admins sorted by uid, then the remaining members
    private List<Long> mergeMemberIds(long ownerUid, List<Long> memberIds, HashSet<Long> adminUids) {
        List<Long> orderUseriIs = new ArrayList<Long>();
        if (ownerUid != 0) {
            orderUseriIs.add(ownerUid);
        }
        if (adminUids != null && adminUids.size() > 0) {
            List<Long> adminIds = new ArrayList<Long>(adminUids);
            Collections.sort(adminIds);
            orderUseriIs.addAll(adminIds);
        }
        // Owner 7, admins {9, 4} and members [4, 8, 9, 2] give [7, 4, 9, 8, 2]; ids already placed
        // are skipped.
        for (Long member : memberIds) {
            if (orderUseriIs.contains(member)) {
                continue;
            }
            orderUseriIs.add(member);
        }
        return orderUseriIs;
    }

    private void loadOwnerProfileExtension(long ownerUid) {
        // Only a non-null result replaces ownerProfile; failures keep the previous value.
        DataCallback2<UserProfileExtensionObject> callback = new DataCallback2<UserProfileExtensionObject>() {
            @Override
            public void onDataReceived(UserProfileExtensionObject object) {
                handleExtension(object);
            }

            private void handleExtension(UserProfileExtensionObject object) {
                if (object != null) {
                    ownerProfile = object;
                }
            }

            @Override
            public void onProgress(UserProfileExtensionObject data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
            }
        };

        ContactInterface.getInterfaceImpl().getUserProfileExtension(ownerUid, 0L, callback);
    }

    private void refreshGroupInfo(String orgId) {
        // Tag icons are bound first; this dereferences the conversation, so callers run only after
        // it is loaded.
        ChatStateIconManager.getInstance().bind(this, tagLayout, dingtalkConversation.mConversation);
        // Org groups with known employees get the built subtitle; other conversations use the
        // conversation subtitle, unless cooperative or hidden, and then the cooperative tips.
        if (this.hasOrgEmployees && isGroupConversation && isOrgGroup) {
            String result = buildSubtitle(orgId);
            setSubtitle(result, null);
        } else {
            if (!ConversationUtils2.isCooperativeGroup(dingtalkConversation.mConversation) && !ConversationUtils2.isSubtitleHidden(dingtalkConversation.mConversation)) {
                String superPartyCount = ConversationUtils2.getSubtitle(dingtalkConversation.mConversation);
                setSubtitle(superPartyCount, null);
            }
            refreshCooperativeStateTips();
        }
    }

    private void refreshCooperativeStateTips() {
        // Cooperative groups with more than one org show an org count with an arrow that opens the
        // org view of the group; one org or fewer changes nothing.
        if (ConversationUtils2.isCooperativeGroup(dingtalkConversation.mConversation)) {
            int orgCount = ConversationUtils2.getCooperativeOrgCount(dingtalkConversation.mConversation);
            String content = "";
            if (orgCount > 1) {
                content = ResourceUtils.getContext().getString(ResourceIds.AltStringIds.dt_group_cooperative_org_count_AT, String.valueOf(orgCount));
            }

            if (StringUtils3.isBlank(content)) {
                return;
            }

            Drawable drawable = getResources().getDrawable(AppResources.DrawableIds.onebox_subtitle_arrow);
            // setCompoundDrawables uses the drawable's bounds, so they are set to its intrinsic
            // size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            enterpriseNameView.setCompoundDrawables(null, null, drawable, null);

            setSubtitle(content, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserTracker.getNavigator(ConversationSettingsActivityV3.this).to("https://qr.app.example/action/upgrade_inner_group_internal", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            intent.putExtra("cid", conversationId);
                            intent.putExtra("intent_key_group_org_view", true);
                            return intent;
                        }
                    });
                }
            });
        }
    }

    /**
     * Prefers the "groupSubTitle" extension, then for strict orgs a tip naming the org, then the
     * plain org name; the org id falls back to the "id" and then the "orgId" extensions when none
     * is given.
     */
    private String buildSubtitle(String orgId) {
        String enterpriseName = null;
        if (hasOrgEmployees && isGroupConversation && isOrgGroup) {
            if (TextUtils.isEmpty(orgId)) {
                orgId = dingtalkConversation.mConversation.extension("id");
            }
            if (TextUtils.isEmpty(orgId)) {
                orgId = dingtalkConversation.mConversation.extension("orgId");
            }

            enterpriseName = ConversationUtils2.getOrgName(orgId);
        }

        if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
            final String conversationSubtitle = dingtalkConversation.mConversation.extension("groupSubTitle");
            if (!TextUtils.isEmpty(conversationSubtitle)) {
                return conversationSubtitle;
            }

            if (isStrictOrg(false)) {
                if (!TextUtils.isEmpty(enterpriseName)) {
                    if (ConversationUtils2.isAllMembersGroup(dingtalkConversation.mConversation)) {
                        return getString(ResourceIds.AltStringIds.dt_conversation_all_members_tip, enterpriseName);
                    } else {
                        return getString(ResourceIds.AltStringIds.dt_conversation_dept_tip, enterpriseName);
                    }
                }
            }
        }
        return enterpriseName;
    }

    /**
     * Empty labels hide the view; a listener is replaced only when one is given, so the earlier
     * listener stays otherwise.
     */
    private void setSubtitle(String label, View.OnClickListener onLabelClicked) {
        if (TextUtils.isEmpty(label)) {
            enterpriseNameView.setVisibility(View.GONE);
            return;

        } else {
            enterpriseNameView.setVisibility(View.VISIBLE);
            enterpriseNameView.setText(label);
        }

        if (onLabelClicked != null) {
            enterpriseNameView.setOnClickListener(onLabelClicked);
        }
    }

    /**
     * Type 2 marks a group; before the load this is false.
     */
    public boolean isGroupConversation() {
        return dingtalkConversation != null && dingtalkConversation.mConversation != null &&
                2 == dingtalkConversation.mConversation.type();
    }

    private void refreshAvatar(final DingtalkConversation dtConversation) {
        if (dtConversation == null || dtConversation.mConversation == null) {
            return;
        }

        // The default group icon is set first so an empty icon still shows something.
        groupAvatarView.setDefaultRes(ResourceIds.DrawableIds.default_group_icon);
        if (isGroupConversation()) {
            // With no icon, the default image shows and a fetch is started; its result arrives
            // through onIconChanged.
            String groupIcon = IMInterface.getInterfaceImpl().getConversationIcon(dtConversation.mConversation);
            if (!TextUtils.isEmpty(groupIcon)) {
                groupAvatarView.setAvatar(null, groupIcon);
            } else {
                groupAvatarView.setImageResource(ResourceIds.DrawableIds.default_group_icon);
                GroupIconFetcher.getInstance().fetchIcon(dtConversation.mConversation.conversationId());
            }
        } else {
            // Single chats show the peer's avatar and use the peer's nickname as the title.
            long uid = ConversationUtils2.getPeerUid(dtConversation.mConversation.conversationId());
            ContactInterface.getInterfaceImpl().getUserProfile(uid, new DataCallback2<UserProfileObject>() {
                @Override
                public void onDataReceived(UserProfileObject object) {
                    handleProfile(object);
                }

                private void handleProfile(UserProfileObject object) {
                    groupAvatarView.setAvatar(object.nick, object.avatarMediaId);
                    titleView.setText(object.nick);
                }

                @Override
                public void onProgress(UserProfileObject object, int progress) {
                }

                @Override
                public void onException(String code, String reason) {
                }
            });
        }
    }

    /**
     * Every call here passes false, so the answer is computed once per page and reused.
     */
    private boolean isStrictOrg(boolean isForceUpdate) {
        if (strictOrgChecked && !isForceUpdate) {
            return strictOrgResult;
        }

        strictOrgChecked = true;
        if (dingtalkConversation != null && ConversationUtils2.isStrictOrgGroup(dingtalkConversation.mConversation)) {
            strictOrgResult = IMInterface.getInterfaceImpl().isShowStrictOrgSetting(ConversationUtils2.getStrictOrgId(dingtalkConversation));
        } else {
            strictOrgResult = false;
        }

        return strictOrgResult;
    }

    /**
     * Replaces each URLSpan with a ContextLinkSpan for the same URL, keeping the same range and
     * flags, so link clicks go through the view's context.
     */
    static void applyLinkSpans(Spannable spannable, View textView) {
        if (spannable == null || textView == null) {
            return;
        }

        int textLen = spannable.length();
        Object[] spans = spannable.getSpans(0, textLen, URLSpan.class);
        if (spans != null && spans.length > 0) {
            for (Object span : spans) {
                final int spanStart = spannable.getSpanStart(span);
                final int spanEnd = spannable.getSpanEnd(span);
                final int spanFlags = spannable.getSpanFlags(span);
                final URLSpan urlSpan = (URLSpan) span;
                spannable.removeSpan(span);
                ContextLinkSpan contextLinkSpan = new ContextLinkSpan(textView.getContext(), urlSpan.getURL());
                spannable.setSpan(contextLinkSpan, spanStart, spanEnd, spanFlags);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the cooperative add dialog is showing, back does not close the page.
        if (backInterceptor != null) {
            if (backInterceptor.isDialogShowing()) {
                return; // 弹出该dialog后不让退出设置界面
            }
        }
        super.onBackPressed();
    }

    private boolean isOwnerWithPermission() {
        // Owners get the cooperation path only when the utility switch allows it.
        return isOwner && ConversationUtils2.isCooperationAddMemberEnabled();
    }

    /**
     * Shows the edit icon under the same rule as the avatar menu; does nothing before initHeader.
     */
    private void refreshEditIcon() {
        if (this.editIconView == null) {
            return;
        }
        boolean canModify = isOwner || isAdmin || !this.dingtalkConversation.mConversation.getOnlyOwnerModifiable();
        if (canModify) {
            this.editIconView.setVisibility(View.VISIBLE);
        } else {
            this.editIconView.setVisibility(View.GONE);
        }
    }

    @Override
    public Map<String, String> getPageArgs() {
        // Page args for click statistics, with a "1" or "0" flag for whether the user manages the
        // group.
        Map<String, String> args = ReplyTracker.buildPageArgs(this.getConversation3());
        if (args == null) {
            args = new HashMap<>();
        }
        args.put("is_group_manager", ConversationPermissions.isGroupManager(getConversation3()) ? "1" : "0");
        return args;
    }

    private void onMemberPicked(Intent intent, IMDialogUtils.ADD_MEMBER_DIALOG_TYPE type, String msg) {
        AddMemberMonitor.getInstance().start("settings");
        AddMemberMonitor.getInstance().beginStep("1");
        // The picked uids are read from the intent extras, which must be present.
        long[] memberUids = intent.getExtras().getLongArray("choose_user_ids");

        if (memberUids != null && memberUids.length > 0) {
            ArrayList<Long> _memberUids = new ArrayList<Long>();
            for (long uid : memberUids) {
                _memberUids.add(uid);
            }

            List<UserIdentityObject> users = ContactInterface.getInterfaceImpl().getSelectedUserListFromIntent(intent);

            // When the plugin path handles the uids, nothing else runs.
            if (addMemberHelper.addMembersWithPlugin(_memberUids)) {
                return;
            }

            // Cooperative groups take the cooperative path for no-dialog results or owners with
            // permission; everything else goes through addMembersInternal.
            if (dingtalkConversation != null && dingtalkConversation.mConversation != null
                    && !TextUtils.isEmpty(dingtalkConversation.mConversation.conversationId())
                    && ConversationUtils2.isCooperativeGroup(dingtalkConversation.mConversation)
                    && (isNoDialogType(type) || isOwnerWithPermission())) {
                AddMemberMonitor.getInstance().switchScene("settings_cooperative");
                addMembersToCooperative(_memberUids);
            } else {
                addMembersInternal(users, _memberUids, type, msg);
            }
            return;
        }

        // A result without picked uids records step 1 as failed.
        AddMemberMonitor.getInstance().failStep("1", "1010", null);
    }

    private void addMembersToCooperative(ArrayList<Long> _memberUids) {
        String cid = null;
        if (dingtalkConversation != null && dingtalkConversation.mConversation != null) {
            cid = dingtalkConversation.mConversation.conversationId();
        }
        if (!TextUtils.isEmpty(cid)) {
            // A new helper is kept in backInterceptor so onBackPressed can check its dialog.
            backInterceptor = new CooperationGroupAddMemberHelper(this, dingtalkConversation.mConversation.conversationId(), groupAvatarView);
            AddMemberMonitor.getInstance().endStep("1");
            backInterceptor.addMembers(_memberUids);
        } else {
            AddMemberMonitor.getInstance().failStep("1", "1012", null);
        }
    }

    private boolean isNoDialogType(IMDialogUtils.ADD_MEMBER_DIALOG_TYPE type) {
        // True only with the cooperation switch on and a missing or NO_DIALOG result type.
        return ImGrayConfig.isCooperationAddMemberEnabled() && (type == null || type == IMDialogUtils.ADD_MEMBER_DIALOG_TYPE.NO_DIALOG);
    }

    @Override
    public Activity getActivity3() {
        return this;
    }

    @Override
    protected void onForbiddenStateChanged(boolean isForbidden) {

    }

    @Override
    public void onMuteStateChanged(boolean isForbidden) {

    }

    @Override
    public void onPinStateChanged(boolean isForbidden) {

    }

    @Override
    public void onHistoryStateChanged(boolean isForbidden) {

    }

    @Override
    public void onNotifyStateChanged(boolean isForbidden) {
    }

    @Override
    public String getPageName() {
        return "Groupsetting";
    }

    @Override
    public String getPageSpmCnt() {
        return "SPM_CNT_PLACEHOLDER";
    }

    /**
     * Injected into the people picker for single chats: instead of adding people, the picked users
     * plus the chat's participants become a new group.
     */
    public static class CreateConversationLogic implements ActivityLogicInjecter {
        private final List<UserProfileObject> mExistData;

        public CreateConversationLogic(List<UserProfileObject> existData) {
            mExistData = existData;
        }

        @Override
        public void doLogic(final Activity activity, Object[] inputParams) {
            final Intent intent = (Intent) inputParams[0];
            // Selection comes from a share data source when a key is given, otherwise from the
            // intent.
            final String shareDataKey = intent.getStringExtra("intent_key_share_data_source_key");
            List<UserIdentityObject> selectedList;
            if (!TextUtils.isEmpty(shareDataKey)) {
                selectedList = ContactInterface.getInterfaceImpl().getSelectedUserListFromShareDataSource(shareDataKey, true);
            } else {
                selectedList = ContactInterface.getInterfaceImpl().getSelectedUserListFromIntent(intent);
            }

            final String navigatorFrom = intent.getStringExtra("im_navigator_from");
            // An empty selection does nothing; the picker stays open.
            if (!CollectionUtils4.isEmpty((Collection) selectedList)) {
                if (mExistData != null) {
                    for (UserProfileObject profile : mExistData) {
                        UserIdentityObject who = UserIdentityObject.getUserIdentityObject(profile);
                        if (!selectedList.contains(who)) {
                            // Existing participants not already selected are added, with the
                            // current user put first.
                            if (profile.uid == UserEngineInterface.getInterfaceImpl().getCurrentUid()) {
                                selectedList.add(0, who);
                            } else {
                                selectedList.add(who);
                            }
                        }
                    }
                }
                final CreateGroupPresenter selectionLogic = new CreateGroupPresenter(activity);
                selectionLogic.setCallback(new UserSelectionCallback() {
                    @Override
                    public void onConversationCreated(String cid) {
                        if (!TextUtils.isEmpty(cid)) {
                            IMInterface.getInterfaceImpl().navToConversationPage(activity, cid, false);
                        }

                        activity.finish();
                    }

                    @Override
                    public void onUsersSelected(List<UserIdentityObject> users) {
                        // With users selected, they go through share data to the create group page
                        // with the original conversation id; an empty list only closes the picker.
                        if (users == null || users.isEmpty()) {
                            activity.finish();
                            return;
                        }

                        Bundle params = new Bundle();
                        params.putString("im_navigator_from", navigatorFrom);
                        params.putString("conversation_id", IntentExtras.getStringExtra(intent, "conversation_id"));
                        ContactInterface.getInterfaceImpl().putShareData("key_share_data_create_group_select_users_result", users);
                        AnnouncementEditor.openCreateGroup(activity, params);

                        activity.finish();
                    }

                    @Override
                    public void onUsersRemoved(List<UserIdentityObject> users) {
                        activity.finish();
                    }
                });
                selectionLogic.createConversation(selectedList);
            }
        }

        @Override
        public void onDestroy() {

        }
    }

    /**
     * Adapter over the shared memberProfiles list, laid out by memberDisplayMode with optional add
     * and remove cells at the end.
     */
    private class MemberGridAdapter extends BaseAdapter {

        public MemberGridAdapter(List<UserProfileObject> profiles) {
            this.profiles = profiles;
        }

        private final List<UserProfileObject> profiles;
        /**
         * Display modes: both cells, add cell only, or members only.
         */
        public static final int SHOW_ALL_WITH_OPERATION_ALL = 0;
        public static final int SHOW_ALL_WITH_OPERATION_ADDER = 1;
        public static final int SHOW_ALL = 2;
        /**
         * Matches the 15-profile cap in showMembers.
         */
        private static final int GRID_VIEW_COUNT = 15;

        private static final int VIEW_TYPE_NORMAL = 0;
        private static final int VIEW_TYPE_ADD = 1;
        private static final int VIEW_TYPE_DELETE = 2;

        /**
         * The add and remove cells always take the last positions; with a count of 15 in the
         * two-cell mode, positions 13 and 14 are add and remove.
         */
        @Override
        public int getItemViewType(int position) {
            if (memberDisplayMode == SHOW_ALL) {
                return VIEW_TYPE_NORMAL;
            } else if (memberDisplayMode == SHOW_ALL_WITH_OPERATION_ALL) {
                if (position == getCount() - 2) {
                    return VIEW_TYPE_ADD;
                } else if (position == getCount() - 1) {
                    return VIEW_TYPE_DELETE;
                } else {
                    return VIEW_TYPE_NORMAL;
                }
            } else if (memberDisplayMode == SHOW_ALL_WITH_OPERATION_ADDER) {
                if (position == getCount() - 1) {
                    return VIEW_TYPE_ADD;
                } else {
                    return VIEW_TYPE_NORMAL;
                }
            }
            return VIEW_TYPE_NORMAL;
        }

        /**
         * No profiles means no cells at all, not even add; extra cells count toward the cap, so 14
         * profiles with both cells yield 15 cells and show only 13 profiles.
         */
        @Override
        public int getCount() {
            int count = 0;
            if (profiles != null && profiles.size() > 0) {
                count = profiles.size();
                if (memberDisplayMode == SHOW_ALL_WITH_OPERATION_ALL) {
                    count = count + 2;
                    if (count >= GRID_VIEW_COUNT) {
                        count = GRID_VIEW_COUNT;
                    }
                } else if (memberDisplayMode == SHOW_ALL_WITH_OPERATION_ADDER) {
                    count = count + 1;
                    if (count >= GRID_VIEW_COUNT) {
                        count = GRID_VIEW_COUNT;
                    }
                }
            }
            return count;
        }


        @Override
        public Object getItem(int position) {
            // Items are not exposed through the adapter; the click handler reads memberProfiles by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MemberViewHolder holder;
            if (convertView == null) {
                // Views are reused through the holder in the view's tag; the role label is set or
                // hidden on every bind so a reused view shows no stale label.
                convertView = LayoutInflater.from(ConversationSettingsActivityV3.this).inflate(ResourceIds.LayoutIds.view_conversation_setting_name_v3, null);
                holder = new MemberViewHolder();
                holder.avatarView = (AvatarImageView) convertView.findViewById(ResourceIds.IdRes.tv_avatar);
                holder.roleLabelLayout = (RelativeLayout) convertView.findViewById(ResourceIds.IdRes.role_label_rl);
                holder.roleLabelView = (TextView) convertView.findViewById(ResourceIds.IdRes.role_label_tv);
                holder.nameView = (TextView) convertView.findViewById(ResourceIds.IdRes.name);
                convertView.setTag(holder);
            } else {
                holder = (MemberViewHolder) convertView.getTag();
            }

            int viewType = getItemViewType(position);
            switch (viewType) {
                case VIEW_TYPE_ADD:
                    holder.avatarView.setImageResource(ResourceIds.DrawableIds.im_conversation_add_round_rect_icon_v2);
                    holder.avatarView.setContentDescription(AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.add_group_member_operation));
                    holder.roleLabelLayout.setVisibility(View.GONE);
                    holder.nameView.setText(getString(ResourceIds.AltStringIds.dt_im_add_group_member));
                    break;
                case VIEW_TYPE_DELETE:
                    holder.avatarView.setImageResource(ResourceIds.DrawableIds.im_conversation_delete_round_rect_icon_v2);
                    holder.avatarView.setContentDescription(AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.dt_accessibility_conversation_member_delete));
                    holder.roleLabelLayout.setVisibility(View.GONE);
                    holder.nameView.setText(getString(ResourceIds.AltStringIds.dt_commom_remove));
                    break;
                default:
                    UserProfileObject member = profiles.get(position);
                    // The owner label wins over the admin label when a uid is in both.
                    if (ownerUid != 0 && ownerUid == member.uid) {
                        holder.roleLabelLayout.setVisibility(View.VISIBLE);
                        holder.roleLabelView.setText(getString(ResourceIds.AltStringIds.conversation_owner));
                    } else if (adminUids != null && adminUids.contains(member.uid)) {
                        holder.roleLabelLayout.setVisibility(View.VISIBLE);
                        holder.roleLabelView.setText(getString(ResourceIds.AltStringIds.dt_im_conversation_setting_admin_title));
                    } else {
                        holder.roleLabelLayout.setVisibility(View.GONE);
                    }

                    holder.avatarView.setAvatar(member.nick, member.avatarMediaId);
                    holder.avatarView.setContentDescription(member.nick);
                    holder.nameView.setText(member.nick);
                    break;
            }
            return convertView;
        }
    }

    private class MemberViewHolder {
        AvatarImageView avatarView;
        RelativeLayout roleLabelLayout;
        TextView roleLabelView;
        TextView nameView;
    }
}
