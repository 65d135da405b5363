/*
 * Opens the contact picker screens and relays their results back to the caller. Builder collects
 * the options, and build() creates the launcher and registers an event lambda in
 * ContactSelectDataStore under a time-based id. launch() starts tracking picker activities,
 * optionally reclassifies the uid lists, preloads the required users and organizations, and then
 * calls collectSelection. collectSelection packs the options into a ContactSelectExternalParams
 * inside a Bundle, sometimes only after an asynchronous load of users and conversations for
 * staffIdList, and navigate chooses the Router path. Picker screens later send ItemData events to
 * that lambda, which routes them to the caller's SelectFinishHandler or IEventHandler. The tracked
 * activities let getTopActivity and finishAll reach the open picker pages.
 */
package com.alibaba.taurus.contactselect;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.contactselect.components.home.panel.ContactSelectTraceUtils;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ConversationSelectModel;
import com.alibaba.taurus.contactselect.v2.ContactSelectNewModel;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import taurus.AppContext2;
import taurus.AppResources3;
import taurus.CollectionUtils5;
import taurus.ContactHelper;
import taurus.ContactSelectDataStore;
import taurus.ContactSelectHelper;
import taurus.ConversationIdUtils;
import taurus.ImConfigService;
import taurus.ItemData;
import taurus.NumberUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import taurus.Router;
import taurus.SchedulerProvider;
import taurus.SelectFinishHandler;
import taurus.SelectStateHandler;
import taurus.TaurusLogger;
import taurus.TaurusManager;
import taurus.TaurusSdk;

public class ContactSelectLauncher {
    private String conversationId;
    /**
     * Passed through unchanged to the params as panelTypeList when non-null; a null leaves the
     * params' own default.
     */
    private List<String> panelTypeList;
    private List<String> propertyVisibilityList;
    /**
     * Boxed so that null can mean "not set"; collectSelection only touches the disabled domains
     * when this is non-null.
     */
    private Boolean disableDingdingDomain;
    private boolean organizationToPerson;
    private List<String> customUidList;
    /**
     * Both employee-code flags are copied into the params; only isInputEmployeeCode also changes
     * how launch proceeds, by routing the uid lists through classifyUidLists first.
     */
    private boolean isOutputEmployeeCode;
    private boolean isInputEmployeeCode;
    private String appId;
    private boolean isShare;


    /**
     * Bit flags: staff 0x02, organization 0x01, chat contact 0x04, group member 0x08, custom 0x10,
     * custom tag user 0x20, group 0x40, cross-domain 0x80. The combined values are ORs, e.g.
     * TYPE_STAFF_ORG_CHAT_CONTACT = (0x01 | 0x04) | 0x02 = 0x07. collectSelection tests single
     * bits with masks, while navigate switches on exact values, so a combination such as 0x05 or
     * 0x07 falls to navigate's default route.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectType {
        /**
         * 选择组织
         */
        public final static int TYPE_ORGANIZATION = 0x01;

        /**
         * 选择同事
         */
        public final static int TYPE_STAFF = 0x02;

        /**
         * 选择同事或组织
         */
        public final static int TYPE_ORG_STAFF = TYPE_STAFF | TYPE_ORGANIZATION;

        /**
         * 显式选择人
         */
        public final static int TYPE_GROUP_MEMBER = 0x08;

        /**
         * 选择创建的群
         */
        public final static int TYPE_CHAT_CONTACT = 0x04;

        /**
         * 选择组织或创建的群
         */
        public final static int TYPE_ORG_CHAT_CONTACT = TYPE_ORGANIZATION | TYPE_CHAT_CONTACT;

        /**
         * 选择同事或创建的群
         */
        public final static int TYPE_STAFF_CHAT_CONTACT = TYPE_STAFF | TYPE_CHAT_CONTACT;

        /**
         * 选择同事、组织、创建的群或选择群
         */
        public final static int TYPE_STAFF_ORG_CHAT_CONTACT = TYPE_ORG_CHAT_CONTACT | TYPE_STAFF;

        /**
         * 自定义
         */
        public final static int TYPE_CUSTOM_CONTACT = 0x10;

        /**
         * 群多选
         */
        public final static int TYPE_GROUP = 0x40;

        /**
         * 用于标记是否为跨域会话模式
         */
        public final static int TYPE_CROSS_DOMAIN_CHAT = 0x80;

        /**
         * 自定义群组
         */
        public final static int TYPE_CUSTOM_TAG_USER = 0x20;

    }

    /**
     * Scene names compared against selectScene with TextUtils.equals in collectSelection; that
     * choice decides disableMyContact, whether the "dingding" domain is disabled and whether group
     * members are chosen.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContactSelectScene {
        public final static String MESSAGE_FORWARD = "MESSAGE_FORWARD";

        public final static String CREATE_GROUP = "CREATE_GROUP";

        public final static String AUDIO_VIDEO_MEETING = "AUDIO_VIDEO_MEETING";

        public final static String SHARE = "SHARE";

        public final static String NAME_CARD = "NAME_CARD";

        public final static String JSAPI = "JSAPI";

        public final static String SPECIAL_ATTENTION = "SPECIAL_ATTENTION";

        public final static String SEARCH_SELECT_CONVERSATION = "SEARCH_SELECT_CONVERSATION";

        public final static String CREATE_DING_CONVERSATION = "CREATE_DING_CONVERSATION";

        public final static String CONTACT_LIST = "CONTACT_LIST";

        public final static String CHAT_SEARCH_SELECT_SENDER = "CHAT_SEARCH_SELECT_SENDER";

        public final static String CHAT_WITHOUT_CONTACT = "chat_without_contact";

        public final static String TODO = "TODO";

    }

    private String selectScene;

    private String remoteSceneCode;

    /**
     * Zero is treated as TYPE_ORG_STAFF: collectSelection overwrites this field before navigate
     * reads it.
     */
    private int selectType;

    private boolean supportMultiChoose = true;

    private boolean forceMultiChoose = false;

    private boolean enableSelectOrgInCreateNewChat = false;

    private boolean emptyConfirmable = false;

    private boolean defaultMultiChooseMode = true;

    /**
     * Holds the limit set in build (99 when the caller gave 0, 1 when multi-choose is off);
     * collectSelection lowers this same field by the required counts.
     */
    private int maxSelectCount;

    private String selectCountLimitTips;

    private List<String> selectedStaffList;

    private List<String> requiredStaffList;

    private List<String> disableStaffList;

    private List<String> requiredOrgList;

    private List<String> selectedOrgList;

    private List<ConversationSelectModel> selectedChatContact;

    private List<String> staffIdList;

    private List<String> disableOrgList;

    private List<String> disableDomains;

    /**
     * When built through Builder this is the dispatching lambda, not the caller's handler; the
     * caller's handler stays in the Builder field of the same name.
     */
    private IEventHandler eventHandler;

    /**
     * Weak references to picker activities in creation order, so the last entry is the newest
     * page; weak so that destroyed pages the listener missed do not stay reachable from here.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private boolean enableSearch = true;

    private boolean enableFilterSearch = false;

    /**
     * Preloads the required users and organizations, converts uid lists when employee codes are
     * input, processes the first pass of a finish event and supplies the required models for the
     * final result.
     */
    private ContactSelectHelper selectionManager = new ContactSelectHelper();

    private String tagCode;

    private String selectPageTitle;

    private boolean enableSelectEntranceConversation;

    private List<String> requiredContactList;

    private List<String> selectedContactList;

    private List<String> disableContactList;

    /**
     * Key under which build registers eventHandler in ContactSelectDataStore; collectSelection
     * passes it to the pages in the bundle under "eventHandler".
     */
    private String eventHandlerId;

    private int selectVersion;

    private boolean onlySelectOwnedGroup;

    private boolean allowCreateGroup = true;

    private boolean disableStripLineAddress;
    private SelectFinishHandler selectListener;

    private boolean disableCooperationAddress;

    /**
     * Registered in launch and unregistered in finishAll or after an unhandled finish; while
     * registered it records each ContactSelectBaseActivity and forgets it when destroyed.
     */
    private AppStateTracker.ActivityLifecycleAdapter appStateListener = new AppStateTracker.ActivityLifecycleAdapter() {
        @Override
        public void onActivityCreated(Activity activity,
                                      Bundle savedInstanceState) {
            if (activity instanceof ContactSelectBaseActivity) {
                ContactSelectLauncher.this.activities
                        .add(new WeakReference<>(activity));
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Walks from the newest entry down and stops at the first match, so removing by index
            // never shifts an entry that is still to be visited; refs whose activity was already
            // collected are left for finishAll to drop.
            for (int i = ContactSelectLauncher.this.activities.size() - 1; i >= 0; i--) {
                WeakReference<Activity> ref = ContactSelectLauncher.this.activities
                        .get(i);
                if (activity == ref.get()) {
                    ContactSelectLauncher.this.activities.remove(i);
                    break;
                }
            }
        }
    };

    /**
     * Returns the most recently created picker page still tracked; null when none is tracked or
     * when that page's reference has already been cleared.
     */
    public Activity getTopActivity() {
        if (!activities.isEmpty()) {
            return activities.get(activities.size() - 1).get();
        }
        return null;
    }

    /**
     * Both branches end in navigate, but only after collectSelection has built the bundle, which
     * may happen later on an asynchronous callback; the lifecycle listener is added first so the
     * picker page opened there is recorded.
     */
    public void launch(final Context context) {
        AppStateTracker.getInstance().addActivityLifecycleListener(
                appStateListener);
        if (isInputEmployeeCode) {
            // With employee-code input, classifyUidLists returns converted required, selected,
            // disabled and custom uid lists through the callback, and launchWithLists stores them
            // before anything is loaded.
            selectionManager.classifyUidLists(requiredStaffList,
                    selectedStaffList, disableStaffList, customUidList,
                    (requiredStaff, selectedStaff,  disableStaff,  customUids) -> launchWithLists(context, requiredStaff, selectedStaff, disableStaff, customUids));
        } else {
            selectionManager.loadRequiredUsers(requiredStaffList);
            selectionManager.loadRequiredOrganizations(requiredOrgList);
            collectSelection(bundle -> resumeFirstStage(context, bundle));
        }
    }

    /**
     * Replaces the four uid lists with the converted ones, so collectSelection and the
     * required-user preload see the converted ids rather than the caller's.
     */
    private void launchWithLists(final Context context, List<String> requiredStaff, List<String> selectedStaff,
                             List<String> disableStaff, List<String> customUids) {
        requiredStaffList = requiredStaff;
        selectedStaffList = selectedStaff;
        disableStaffList = disableStaff;
        customUidList = customUids;
        selectionManager.loadRequiredUsers(requiredStaffList);
        selectionManager.loadRequiredOrganizations(requiredOrgList);
        collectSelection(bundle -> resumeSecondStage(context, bundle));
    }

    private void resumeSecondStage(Context context, Bundle bundle) {
        navigate(context, bundle);
    }

    private void resumeFirstStage(Context context, Bundle bundle) {
        navigate(context, bundle);
    }

    /**
     * Picks the page from the exact selectType value and puts the prepared bundle on the route.
     * For 0x02 or 0x03, a tagCode wins over appId, and appId wins over the home pages; the new
     * home page is used when remoteSceneCode is set or selectVersion is 2.
     */
    public void navigate(Context context, Bundle bundle) {
        switch (selectType) {
            case SelectType.TYPE_GROUP:
                Router.getInstance().build("/contactselect/chat_group_select.html").with(bundle).navigation(context);
                break;
            case SelectType.TYPE_CUSTOM_CONTACT:
                // Custom contact and group member share the recipient page; only the custom type
                // turns off member visibility in the bundle.
                bundle.putBoolean("need_member_visible", false);
                Router.getInstance().build("/contactselect/select_recipient.html").with(bundle).navigation(context);
                break;
            case SelectType.TYPE_GROUP_MEMBER:
                Router.getInstance().build("/contactselect/select_recipient.html").with(bundle).navigation(context);
                break;
            case SelectType.TYPE_CHAT_CONTACT:
            case SelectType.TYPE_STAFF_CHAT_CONTACT:
                Router.getInstance().build("/contactselect/chat_contact_select.html").with(bundle).navigation(context);
                break;
            case SelectType.TYPE_CROSS_DOMAIN_CHAT:
                Router.getInstance().build("/contactselect/chat_cross_domain_select.html").with(bundle).navigation(context);
                break;
            case SelectType.TYPE_STAFF:
            case SelectType.TYPE_ORG_STAFF:
                if(!TextUtils.isEmpty(tagCode)) {
                    Router.getInstance().build("/contactselect/contact_common_user.html").with(bundle).navigation(context);
                }else if(!TextUtils.isEmpty(appId)) {// 通过 appId 过滤为 组织模式

                    // The appId mode passes a single organization of type "APP_ID", named from a
                    // string resource, as a JSON array under "organizations" so the picker starts
                    // from that organization.
                    List<Organization> organizations = new ArrayList<>();
                    Organization organization = new Organization();
                    organization.name = context.getString(AppResources3.StringResource.contact_organization);
                    organization.type = "APP_ID";
                    organizations.add(organization);
                    bundle.putString("organizations", JSON.toJSONString(organizations));
                    Router.getInstance().build("/contactselect/contact_select.html").with(bundle).navigation(context);

                } else if (TextUtils.isEmpty(remoteSceneCode) && selectVersion != 2) {
					Router.getInstance().build("/contactselect/contact_select_home.html").with(bundle).navigation(context);
                } else {
                    Router.getInstance().build("/contactselect/contact_select_home_new.html").with(bundle).navigation(context);
                }
                break;
            default:
                // Also reached by combined values such as 0x05, 0x07 or 0x20, and by 0x01 alone,
                // since only the listed exact values have routes of their own.
                if (TextUtils.isEmpty(remoteSceneCode) && selectVersion != 2) {
                    Router.getInstance().build("/contactselect/contact_select_home.html").with(bundle).navigation(context);
                } else {
                    Router.getInstance().build("/contactselect/contact_select_home_new.html").with(bundle).navigation(context);
                }
                break;
        }
    }



    /**
     * Builds the ContactSelectExternalParams and hands it to finishCallback inside a Bundle under
     * "contactSelectExternalParams". When staffIdList is non-empty and ImConfigService exists, the
     * callback runs only after users and conversations load; otherwise it runs before this method
     * returns.
     */
    private void collectSelection(FinishCallback finishCallback) {
        // A launcher whose count is zero or negative and which has no remote scene code only shows
        // a toast; finishCallback is not called, so nothing is navigated. Example: a builder count
        // of -5 stays -5 after build, and with remoteSceneCode null this branch is skipped.
        if (remoteSceneCode != null || maxSelectCount > 0) {
            Bundle bundle = new Bundle();
            final ContactSelectExternalParams iParams = new ContactSelectExternalParams();
            iParams.selectScene = this.selectScene;
            iParams.remoteSelectSceneCode = this.remoteSceneCode;
            // A static field, so each launch overwrites the trace code shared by every picker.
            ContactSelectTraceUtils.code = this.remoteSceneCode;
            if (!TextUtils.isEmpty(selectScene)) {
                iParams.needStaffPropertyVisibility = true;
                iParams.needOrganizationVisibility = true;
                // Group members are chosen in the audio/video meeting scene, and in the JSAPI
                // scene only when selectVersion is 2; the equals calls are reached only with a
                // non-empty scene, so they cannot see null.
                iParams.chooseGroupMember = (iParams.selectScene.equals(ContactSelectScene.AUDIO_VIDEO_MEETING) ||
                        (iParams.selectScene.equals(ContactSelectScene.JSAPI) && selectVersion == 2));
                // External groups are disabled for every non-empty scene.
                iParams.disableGroupTypes.add("external");// 禁用外部群
            }
            // JSAPI keeps organization visibility but turns staff property visibility back off
            // after the block above set it.
            if (TextUtils.equals(selectScene, ContactSelectScene.JSAPI)) {
                // JSAPI 场景不考虑同事权限
                iParams.needStaffPropertyVisibility = false;
            }
            iParams.supportMultiChoose = supportMultiChoose;
            iParams.forceMultiChoose = forceMultiChoose;

            // A fresh list, so the conversations appended by onConversationsLoaded never land in
            // the caller's selectedChatContact list.
            iParams.selectedChatContact = new ArrayList<>();
            if (selectedChatContact != null) {
                iParams.selectedChatContact.addAll(selectedChatContact);
            }
            // Required staff and organizations use up part of the limit. Example: 99 with 3
            // required staff and 2 required organizations gives 94; a limit of 1 with 3 required
            // staff gives -2, which the next step raises to 0.
            if (this.requiredStaffList != null) {
                maxSelectCount = maxSelectCount - this.requiredStaffList.size();
            }
            if (this.requiredOrgList != null) {
                maxSelectCount = maxSelectCount - this.requiredOrgList.size();
            }
            maxSelectCount = Math.max(maxSelectCount, 0);

            iParams.maxSelectCount = maxSelectCount;
            iParams.selectCountLimitTips = selectCountLimitTips;
            iParams.tagCode = this.tagCode;
            // An ArrayList is handed over as the same instance, not copied, so later additions to
            // the params list also appear in this launcher's field; any other list type is copied,
            // and null becomes an empty list.
            if (this.requiredStaffList instanceof ArrayList) {
                iParams.requiredStaffList = this.requiredStaffList;
            } else {
                iParams.requiredStaffList = this.requiredStaffList == null ? new ArrayList<>(0) : new ArrayList<>(this.requiredStaffList);
            }
            if (this.selectedStaffList instanceof ArrayList) {
                iParams.selectedStaffList = this.selectedStaffList;
            } else {
                iParams.selectedStaffList = this.selectedStaffList == null ? new ArrayList<>(0) : new ArrayList<>(this.selectedStaffList);
            }

            // My-contact browsing stays enabled only in the listed scenes; a null or unlisted
            // scene disables it.
            iParams.disableMyContact = !(TextUtils.equals(selectScene, ContactSelectScene.MESSAGE_FORWARD)
                    || TextUtils.equals(selectScene, ContactSelectScene.CREATE_GROUP)
                    || TextUtils.equals(selectScene, ContactSelectScene.AUDIO_VIDEO_MEETING)
                    || TextUtils.equals(selectScene, ContactSelectScene.NAME_CARD)
                    || TextUtils.equals(selectScene, ContactSelectScene.SPECIAL_ATTENTION)
                    || TextUtils.equals(selectScene, ContactSelectScene.SEARCH_SELECT_CONVERSATION)
                    || TextUtils.equals(selectScene, ContactSelectScene.TODO));

            if (this.disableStaffList instanceof ArrayList) {
                iParams.disableStaffList = this.disableStaffList;
                // The original snapshot is taken before the peer accounts of disableContactList
                // are appended below, so it keeps only the caller's disabled staff.
                iParams.origDisableStaffList = new ArrayList<>(this.disableStaffList);
            } else {
                iParams.disableStaffList = this.disableStaffList == null ? new ArrayList<>(0) : new ArrayList<>(this.disableStaffList);
                iParams.origDisableStaffList = this.disableStaffList == null ? new ArrayList<>(0) : new ArrayList<>(this.disableStaffList);
            }
            if (this.selectedOrgList instanceof ArrayList) {
                iParams.selectedOrgList = this.selectedOrgList;
            } else {
                iParams.selectedOrgList = this.selectedOrgList == null ? new ArrayList<>(0) : new ArrayList<>(this.selectedOrgList);
            }
            if (this.requiredOrgList instanceof ArrayList) {
                iParams.requiredOrgList = this.requiredOrgList;
            } else {
                iParams.requiredOrgList = this.requiredOrgList == null ? new ArrayList<>(0) : new ArrayList<>(this.requiredOrgList);
            }
            if (this.disableOrgList instanceof ArrayList) {
                iParams.disableOrgList = this.disableOrgList;
            } else {
                iParams.disableOrgList = this.disableOrgList == null ? new ArrayList<>(0) : new ArrayList<>(this.disableOrgList);
            }
            if (this.disableDomains instanceof ArrayList) {
                iParams.disableDomains = this.disableDomains;
            } else {
                iParams.disableDomains = this.disableDomains == null ? new ArrayList<>(0) : new ArrayList<>(this.disableDomains);
            }

            if (this.requiredContactList instanceof ArrayList) {
                iParams.requiredContactList = this.requiredContactList;
            } else {
                iParams.requiredContactList = this.requiredContactList == null ? new ArrayList<>(0) : new ArrayList<>(this.requiredContactList);
            }
            // Each required contact is a conversation id whose peer account, when one is found,
            // also becomes required staff; ids yielding an empty account are skipped.
            for (String contactMemberId : iParams.requiredContactList) {
                String accountId = ConversationIdUtils.getPeerAccountId(contactMemberId);
                if (!TextUtils.isEmpty(accountId)) {
                    iParams.requiredStaffList.add(accountId);
                }
            }
            if (this.disableContactList instanceof ArrayList) {
                iParams.disableContactList = this.disableContactList;
            } else {
                iParams.disableContactList = this.disableContactList == null ? new ArrayList<>(0) : new ArrayList<>(this.disableContactList);
            }
            // Same conversion for disabled contacts: each non-empty peer account is appended to
            // the disabled staff.
            for (String contactMemberId : iParams.disableContactList) {
                String accountId = ConversationIdUtils.getPeerAccountId(contactMemberId);
                if (!TextUtils.isEmpty(accountId)) {
                    iParams.disableStaffList.add(accountId);
                }
            }
            if (this.selectedContactList instanceof ArrayList) {
                iParams.selectedContactList = this.selectedContactList;
            } else {
                iParams.selectedContactList = this.selectedContactList == null ? new ArrayList<>(0) : new ArrayList<>(this.selectedContactList);
            }

            // The "dingding" domain is disabled unless the scene is forward, create group, name
            // card, search-select conversation or special attention, which includes the null
            // scene.
            if (!(TextUtils.equals(selectScene, ContactSelectScene.MESSAGE_FORWARD)
                    || TextUtils.equals(selectScene, ContactSelectScene.CREATE_GROUP)
                    || TextUtils.equals(selectScene, ContactSelectScene.NAME_CARD)
                    || TextUtils.equals(selectScene, ContactSelectScene.SEARCH_SELECT_CONVERSATION)
                    || TextUtils.equals(selectScene, ContactSelectScene.SPECIAL_ATTENTION))) {
                iParams.disableDomains.add("dingding");
            }

            if (!TextUtils.isEmpty(conversationId)) {
                iParams.conversationId = this.conversationId;
            }

            // A launcher from build always has a handler here, so the pages get the id to look it
            // up in ContactSelectDataStore.
            if (eventHandler != null) {
                bundle.putString("eventHandler", eventHandlerId);
            }
            if (!TextUtils.isEmpty(selectPageTitle)) {
                iParams.selectPageTitle = selectPageTitle;
            }
            iParams.supportMultiChoose = supportMultiChoose;
            iParams.forceMultiChoose = forceMultiChoose;
            iParams.defaultMultiChooseMode = defaultMultiChooseMode;
            iParams.enableSelectEntranceConversation = enableSelectEntranceConversation;

            // Zero becomes TYPE_ORG_STAFF (0x03), and because the field itself changes, navigate
            // also routes by 0x03.
            if (selectType == 0) {
                selectType = SelectType.TYPE_ORG_STAFF;
            }
            // 去掉选择人
            if ((selectType & SelectType.TYPE_STAFF) != SelectType.TYPE_STAFF) {
                iParams.enableSelectStaff = false;
                iParams.enableSearch = false;
            }
            // Any type with the chat-contact bit (0x04, 0x05, 0x06, 0x07) starts with the
            // multi-choose bar collapsed, except in the search-select-conversation scene.
            if (!TextUtils.equals(selectScene, ContactSelectScene.SEARCH_SELECT_CONVERSATION)
                    && (selectType & SelectType.TYPE_CHAT_CONTACT) == SelectType.TYPE_CHAT_CONTACT) {
                iParams.defaultMultiChooseMode = false;
            }
            // 去掉选择组织，但需要保持可以在创建群的情况下可以选择组织
            if ((selectType & SelectType.TYPE_ORGANIZATION) == SelectType.TYPE_ORGANIZATION) {
                iParams.enableSelectOrg = true;
                iParams.enableSelectOrgInCreateNewChat = true;
                if (selectType == SelectType.TYPE_ORGANIZATION) {
                    iParams.enableSelectStaff = false;
                }
            } else {
                iParams.enableSelectOrgInCreateNewChat = enableSelectOrgInCreateNewChat;
            }
            iParams.isSelectMode = true;
            iParams.emptyConfirmable = emptyConfirmable;
            iParams.enableSearch = enableSearch;
            iParams.enableFilterSearch = enableFilterSearch;
            // The owned-group restriction reaches the params only for the exact group type 0x40.
            if (selectType == SelectType.TYPE_GROUP) {
                iParams.onlySelectOwnedGroup = onlySelectOwnedGroup;
            }

            // The custom contact type forces filter search on whatever the builder set.
            if (selectType == SelectType.TYPE_CUSTOM_CONTACT) {
                iParams.enableFilterSearch = true;
            }
            iParams.selectType = selectType;
            if (panelTypeList != null) {
                iParams.panelTypeList = panelTypeList;
            }
            if(propertyVisibilityList!= null){
                // Copied, so the params do not share the caller's list.
                iParams.propertyVisibilityList = new ArrayList<>(propertyVisibilityList);
            }
            if(disableDingdingDomain != null) {
                if(!disableDingdingDomain) {
                    // 禁用域
                    iParams.disableDomains.add("dingding");
                }else {
                    iParams.disableDomains.clear();
                }
            }
            iParams.organizationToPerson = this.organizationToPerson;
            iParams.selectVersion = selectVersion;
            // An empty list replaces null, so the pages see a list in every case.
            if (customUidList != null) {
                iParams.customUidList = customUidList;
            } else {
                iParams.customUidList = new ArrayList<>(0);
            }

            iParams.isOutputEmployeeCode = isOutputEmployeeCode;
            iParams.isInputEmployeeCode = isInputEmployeeCode;
            iParams.appId = appId;
            iParams.isShare = isShare;
            iParams.allowCreateGroup = allowCreateGroup;
            iParams.disableStripLineAddress = disableStripLineAddress;
            iParams.disableCooperationAddress = disableCooperationAddress;
            // Entries of staffIdList are loaded as preselected chat contacts before the callback
            // runs; a missing ImConfigService or an empty list skips that load.
            if (this.staffIdList != null && !this.staffIdList.isEmpty()) {

                ImConfigService imConfigService = TaurusSdk.getService(ImConfigService.class);
                if(imConfigService!= null) {

                    List<String> accountIds = new ArrayList<>();
                    List<String> staffIds = new ArrayList<>();
                    String domain = imConfigService.getConfig().getDomain();
                    for (String staffId : this.staffIdList) {
                        // Ids ending with the configured domain are taken as conversation ids;
                        // every other id is parsed into a peer account id.
                        if (staffId.endsWith(domain)) {
                            staffIds.add(staffId);
                        } else {
                            long mAccountId = parseStaffId(staffId);
                            // Zero is parseStaffId's result for an id it cannot read, so such
                            // entries are dropped.
                            if (mAccountId != 0) {
                                accountIds.add(String.valueOf(mAccountId));
                            }
                        }
                    }

                    Observable<List<User>> staff = ContactHelper.getUsersByAccountIds(accountIds);
                    Observable<List<Conversation>> conversation = loadConversations(staffIds);

                   // zip emits once both sources have emitted, merging users before conversations;
                   // an error from either source goes to onConversationsFailed, which still
                   // finishes without the extra contacts.
                   Observable.zip(staff, conversation, (users, conversations) -> mergeUsersAndConversations(users, conversations)).subscribe(conversationSelectModels -> {
                                        onConversationsLoaded(iParams, bundle, finishCallback, conversationSelectModels);
                                    },
                                    e -> {
                                        onConversationsFailed(bundle, iParams, finishCallback, e);
                                    });
                } else {
                    bundle.putSerializable("contactSelectExternalParams", iParams);
                    finishCallback.onFinish(bundle);
                }
            } else {
                bundle.putSerializable("contactSelectExternalParams", iParams);
                finishCallback.onFinish(bundle);
            }

        } else {
            // No callback runs here, so the listener added in launch stays registered.
            ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(AppResources3.StringResource.contact_max_invalid));
        }
    }

    /**
     * Users come first, each wrapped with a null conversation, then conversations with a null
     * user; raw types because the zip lambda passes untyped lists.
     */
    private static ArrayList mergeUsersAndConversations(List users, List conversations) throws Exception {
        ArrayList<ConversationSelectModel> conversationSelectModels = new ArrayList<>();
        for (User user : ((List<User>) users)) {
            conversationSelectModels.add(new ConversationSelectModel(null, user));
        }

        for (Conversation conversation : ((List<Conversation>) conversations)) {
            conversationSelectModels.add(new ConversationSelectModel(conversation, null));
        }
        return conversationSelectModels;
    }

    /**
     * Appends the loaded contacts after any the caller preselected, since the params list was
     * created fresh in collectSelection.
     */
    private static void onConversationsLoaded(ContactSelectExternalParams iParams, Bundle bundle, FinishCallback finishCallback, ArrayList conversationSelectModels) throws Exception {
        iParams.selectedChatContact.addAll(conversationSelectModels);
        bundle.putSerializable("contactSelectExternalParams", iParams);
        finishCallback.onFinish(bundle);
    }

    /**
     * The picker still opens with the params as they stood before the load; the error is only
     * logged, after the callback has run.
     */
    private static void onConversationsFailed(Bundle bundle, ContactSelectExternalParams iParams, FinishCallback finishCallback, Throwable e) throws Exception {
        bundle.putSerializable("contactSelectExternalParams", iParams);
        finishCallback.onFinish(bundle);
        TaurusLogger.errorWithThrowable("ContactSelect", "ContactSelectLauncher", "getSelectedStaffList:", e);
    }

    /**
     * 加载对应staffId列表的conversations
     */
    public static Observable<List<Conversation>> loadConversations(final List<String> staffIds) {
        // An empty or null id list completes at once with an empty list, so zip is never held
        // waiting for the IM service.
        if (CollectionUtils5.isEmpty(staffIds)) {
            return Observable.just(new ArrayList<Conversation>(0));
        } else {
            // The fetch starts only on subscription, and results are delivered on the main thread.
            return Observable.create((ObservableOnSubscribe<List<Conversation>>) emitter -> fetchConversations(staffIds, emitter))
                    .observeOn(SchedulerProvider.mainThread());
        }
    }

    /**
     * Bridges the callback API of ConversationService to the emitter: success emits the list and
     * completes, progress reports are ignored.
     */
    private static void fetchConversations(List staffIds, final ObservableEmitter emitter) throws Exception {
        IMEngine.getIMService(ConversationService.class).getConversations(new Callback() {
            @Override
            public void onProgress(Object data, int progress) {
                handleProgress((List) data, progress);
            }


            @Override
            public void onSuccess(Object data) {
                handleConversations((List) data);
            }

            public void handleProgress(List<Conversation> data, int progress) {

            }

            public void handleConversations(List<Conversation> data) {
                emitter.onNext(data);
                emitter.onComplete();
            }


            @Override
            public void onException(String code, String reason) {
                // Failure is turned into an empty list rather than an error, so the zip in
                // collectSelection still proceeds with the users alone; the code and reason are
                // dropped.
                emitter.onNext(new ArrayList<Conversation>());
                emitter.onComplete();
            }


        }, staffIds);
    }

    /**
     * Reads a two-part "a:b" id and returns the side that is not the current user. Example:
     * "100:200" returns 200 when the user id is 100 and 100 otherwise. Empty input, any other
     * number of parts, or a parse exception gives 0.
     */
    public static long parseStaffId(String staffId) {
        if (TextUtils.isEmpty(staffId)) return 0;
        try {
            String[] lAccounts = staffId.split(":");
            if (lAccounts.length == 2) {
                long firstId = NumberUtils.parseLong(lAccounts[0]);
                if (firstId == AppContext2.getInstance().getAppDelegate().getUserId()) {// 第一个是自己时取另一个
                    return NumberUtils.parseLong(lAccounts[1]);
                }
                return firstId;
            }
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Finishes every tracked page still alive, drops all references including cleared ones, and
     * then stops listening, so later pages are no longer tracked.
     */
    public void finishAll() {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next().get();
            if (activity != null) {
                activity.finish();
            }
            it.remove();
        }
        AppStateTracker.getInstance().removeActivityLifecycleListener(
                appStateListener);
    }


    /**
     * Collects the picker options; build() copies them into a new launcher and wires its event
     * lambda back to this builder, so the builder's listener and handler fields are read again for
     * every event.
     */
    public static class Builder {

        private boolean supportMultiChoose = true;

        private boolean forceMultiChoose;

        private boolean defaultMultiChooseMode = true;

        private boolean enableSelectOrgInCreateNewChat;

        private boolean emptyConfirmable;

        private boolean enableSearch = true;

        private boolean enableFilterSearch;

        private String selectScene;

        private String remoteSceneCode;

        private int selectType;

        private int maxSelectCount;

        private String selectCountLimitTips;

        private List<String> selectedStaffList;

        private List<String> requiredStaffList;

        private List<String> disableStaffList;

        private List<String> requiredOrgList;

        private List<String> selectedOrgList;

        private List<ConversationSelectModel> selectedChatContact;

        private List<String> staffIdList;

        private List<String> disableOrgList;

        private List<String> disableDomains;

        private IEventHandler eventHandler;

        private String tagCode;
        private String contactModule;

        private String selectPageTitle;

        private List<String> requiredContactList;

        private List<String> selectedContactList;

        private List<String> disableContactList;

        private String conversationId;

        private boolean enableSelectEntranceConversation;

        private String   eventHandlerId;

        /**
         * Defaults to 1; with remoteSceneCode also unset, anything other than 2 keeps the older
         * home page and the early return in handleTransferContact.
         */
        private int selectVersion = 1;

        private List<String> panelTypeList;
        private List<String> propertyVisibilityList;
        private Boolean disableDingdingDomain;

        private boolean organizationToPerson;

        private List<String> customUidList;

        private boolean isOutputEmployeeCode;

        private boolean isInputEmployeeCode;

        private String appId;

        private boolean isShare;

        private boolean onlySelectOwnedGroup;

        private boolean allowCreateGroup = true;

        private boolean disableStripLineAddress;
        /**
         * 选人结果回调监听
         */
        private SelectFinishHandler selectListener;

        private boolean disableCooperationAddress;

        public Builder setRemoteSceneCode(String remoteSceneCode) {
            this.remoteSceneCode = remoteSceneCode;
            return this;
        }

        @Deprecated
        public Builder setSelectScene(String selectScene) {
            this.selectScene = selectScene;
            return this;
        }

        @Deprecated
        public Builder setSelectType(@SelectType int selectType) {
            this.selectType = selectType;
            return this;
        }

        /** Whether staff and departments may be picked together (both select types on or off). */
        public Builder enableComplexPick(boolean enable) {
            return enableTypes(SelectType.TYPE_ORG_STAFF, enable);
        }

        /** Whether departments may be picked (the organization select type on or off). */
        public Builder enableDepartmentPick(boolean enable) {
            return enableTypes(SelectType.TYPE_ORGANIZATION, enable);
        }

        /**
         * Sets or clears the given bits while keeping the others. Example: 0x02 with departments
         * enabled becomes 0x02 | 0x01 = 0x03; disabling complex pick then gives 0x03 & ~0x03 = 0.
         */
        private Builder enableTypes(int types, boolean enable) {
            this.selectType = enable ? (this.selectType | types) : (this.selectType & ~types);
            return this;
        }

        /**
         * 设置是否确认多选
         */
        public Builder setSupportMultiChoose(boolean val) {
            supportMultiChoose = val;
            return this;
        }

        public Builder setEmptyConfirmable(boolean emptyConfirmable) {
            this.emptyConfirmable = emptyConfirmable;
            return this;
        }

        @Deprecated
        public Builder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        public Builder setForceMultiChoose(boolean val) {
            forceMultiChoose = val;
            return this;
        }

        public Builder setEnableSelectOrgInCreateNewChat(boolean val) {
            enableSelectOrgInCreateNewChat = val;
            return this;
        }

        @Deprecated
        public Builder setSelectCountLimitTips(String selectCountLimitTips) {
            this.selectCountLimitTips = selectCountLimitTips;
            return this;
        }

        /**
         * Copied into a new ArrayList, so later changes to the caller's list do not reach the
         * picker; null stays null.
         */
        public Builder setRequiredStaffList(List<String> requiredStaffList) {
            this.requiredStaffList = requiredStaffList;
            if (requiredStaffList != null) {
                this.requiredStaffList = new ArrayList<>(requiredStaffList);
            }
            return this;
        }

        public Builder setSelectedStaffList(List<String> selectedStaffList) {
            this.selectedStaffList = selectedStaffList;
            if (selectedStaffList != null) {
                this.selectedStaffList = new ArrayList<>(selectedStaffList);
            }
            return this;
        }

        public Builder setConversationId(String conversationId) {
            this.conversationId = conversationId;
            return this;
        }

        public Builder setDisableStaffList(List<String> disableStaffList) {
            this.disableStaffList = disableStaffList;
            if (disableStaffList != null) {
                this.disableStaffList = new ArrayList<>(disableStaffList);
            }
            return this;
        }

        /**
         * Kept by reference, unlike the staff lists; the launcher may then share this very list
         * with the params.
         */
        public Builder setRequiredOrgList(List<String> requiredOrgList) {
            this.requiredOrgList = requiredOrgList;
            return this;
        }

        public Builder setSelectedOrgList(List<String> selectedOrgList) {
            this.selectedOrgList = selectedOrgList;
            return this;
        }

        public Builder setSelectedChatContact(List<ConversationSelectModel> selectedChatContact) {
            this.selectedChatContact = selectedChatContact;
            return this;
        }

        public Builder setStaffIdList(List<String> StaffIdList) {
            this.staffIdList = StaffIdList;
            return this;
        }

        public Builder setDisableOrgList(List<String> disableOrgList) {
            this.disableOrgList = disableOrgList;
            return this;
        }

        public Builder setDisableDomains(List<String> disableDomains) {
            this.disableDomains = disableDomains;
            if (disableDomains != null) {
                this.disableDomains = new ArrayList<>(disableDomains);
            }
            return this;
        }

        public Builder setEventHandler(IEventHandler eventHandler) {
            this.eventHandler = eventHandler;
            return this;
        }

        public Builder setTagCode(String tagCode) {
            this.tagCode = tagCode;
            return this;
        }

        /** Names the module that opens the picker (for example "TODO"); kept with the builder. */
        public Builder setContactModule(String contactModule) {
            this.contactModule = contactModule;
            return this;
        }

        public Builder setSelectPageTitle(String selectPageTitle) {
            this.selectPageTitle = selectPageTitle;
            return this;
        }

        /***
         * 设置默认多选模式，用于创建群聊等场景，在选择好第一人素材时，多选素材栏是默认展开，还是默认未展开
         */
        public Builder setDefaultMultiChooseMode(boolean defaultMultiChooseMode) {
            this.defaultMultiChooseMode = defaultMultiChooseMode;
            return this;
        }

        public Builder setRequiredContactList(List<String> requiredContactList) {
            this.requiredContactList = requiredContactList;
            return this;
        }

        public Builder setSelectedContactList(List<String> selectedContactList) {
            this.selectedContactList = selectedContactList;
            return this;
        }

        public Builder setDisableContactList(List<String> disableContactList) {
            this.disableContactList = disableContactList;
            return this;
        }

        public Builder setEnableSelectEntranceConversation(boolean enableSelectEntranceConversation) {
            this.enableSelectEntranceConversation = enableSelectEntranceConversation;
            return this;
        }

        public Builder setEnableSearch(boolean enableSearch) {
            this.enableSearch = enableSearch;
            return this;
        }

        public Builder setSelectVersion(int selectVersion) {
            this.selectVersion = selectVersion;
            return this;
        }

        public Builder setPanelTypeList(List<String> panelTypeList) {
            this.panelTypeList = panelTypeList;
            return this;
        }

        public Builder setPropertyVisibilityList(List<String> propertyVisibilityList) {
            this.propertyVisibilityList = propertyVisibilityList;
            return this;
        }

        public Builder setDisableDingdingDomain(boolean disableDingdingDomain){
            this.disableDingdingDomain =disableDingdingDomain;
            return this;
        }

        public Builder setOrganizationToPerson(boolean organizationToPerson){
            this.organizationToPerson = organizationToPerson;
            return this;
        }

        public Builder setCustomUidList(List<String> customUidList) {
            this.customUidList = customUidList;
            if (customUidList != null) {
                this.customUidList = new ArrayList<>(customUidList);
            }
            return this;
        }

        public Builder setOutputEmployeeCode(boolean outputEmployeeCode) {
            this.isOutputEmployeeCode = outputEmployeeCode;
            return this;
        }

        public Builder setInputEmployeeCode(boolean inputEmployeeCode) {
            this.isInputEmployeeCode = inputEmployeeCode;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setShare(boolean share) {
            this.isShare = share;
            return this;
        }

        public Builder setSelectListener(SelectFinishHandler selectListener) {
            this.selectListener = selectListener;
            return this;
        }

        public Builder setOnlySelectOwnedGroup(boolean onlySelectOwnedGroup) {
            this.onlySelectOwnedGroup = onlySelectOwnedGroup;
            return this;
        }

        public Builder setAllowCreateGroup(boolean allowCreateGroup) {
            this.allowCreateGroup = allowCreateGroup;
            return this;
        }

        public Builder setDisableStripLineAddress(boolean disableStripLineAddress) {
            this.disableStripLineAddress = disableStripLineAddress;
            return this;
        }

        public Builder setDisableCooperationAddress(boolean disableCooperationAddress) {
            this.disableCooperationAddress = disableCooperationAddress;
            return this;
        }

        /**
         * Each call creates a new launcher and registers a new handler id; calling it twice on one
         * builder leaves both lambdas tied to the same builder state.
         */
        public ContactSelectLauncher build() {
            final ContactSelectLauncher selectManager = new ContactSelectLauncher();

            selectManager.selectScene = selectScene;
            selectManager.remoteSceneCode = remoteSceneCode;
            selectManager.selectType = selectType;
            selectManager.supportMultiChoose = supportMultiChoose;
            // A null selection becomes an empty list, and a non-null one is copied again so this
            // launcher owns it.
            if (selectedStaffList == null) {
                selectManager.selectedStaffList = new ArrayList<>(0);
            } else {
                selectManager.selectedStaffList = new ArrayList<>(selectedStaffList);
            }
            selectManager.requiredStaffList = requiredStaffList;
            selectManager.disableStaffList = disableStaffList;
            selectManager.requiredOrgList = requiredOrgList;
            selectManager.selectedOrgList = selectedOrgList;
            selectManager.disableOrgList = disableOrgList;
            selectManager.selectedChatContact = selectedChatContact;
            selectManager.staffIdList = staffIdList;
            selectManager.requiredContactList = requiredContactList;
            selectManager.selectedContactList = selectedContactList;
            selectManager.disableContactList = disableContactList;

            selectManager.forceMultiChoose = emptyConfirmable;
            selectManager.defaultMultiChooseMode = defaultMultiChooseMode;
            selectManager.enableSelectOrgInCreateNewChat = forceMultiChoose;
            selectManager.emptyConfirmable = enableSelectOrgInCreateNewChat;

            // Zero means no limit given and becomes 99; turning multi-choose off overrides any
            // count with 1.
            selectManager.maxSelectCount = maxSelectCount == 0 ? 99 : maxSelectCount;

            if(!supportMultiChoose){
                selectManager.maxSelectCount = 1;
            }

            selectManager.selectCountLimitTips = selectCountLimitTips;
            selectManager.disableDomains = disableDomains;
            selectManager.selectPageTitle = tagCode;
            selectManager.tagCode = selectPageTitle;
            selectManager.enableSelectEntranceConversation = enableSelectEntranceConversation;
            selectManager.enableSearch = enableSearch;
            selectManager.enableFilterSearch = enableFilterSearch;
            selectManager.selectVersion = selectVersion;
            selectManager.panelTypeList = panelTypeList;
            selectManager.propertyVisibilityList = propertyVisibilityList;
            selectManager.disableDingdingDomain = disableDingdingDomain;
            selectManager.organizationToPerson = organizationToPerson;
            selectManager.customUidList = customUidList;
            selectManager.isOutputEmployeeCode = isOutputEmployeeCode;
            selectManager.isInputEmployeeCode = isInputEmployeeCode;
            selectManager.appId = appId;
            selectManager.isShare = isShare;
            selectManager.allowCreateGroup = allowCreateGroup;
            selectManager.disableStripLineAddress = disableStripLineAddress;
            selectManager.disableCooperationAddress = disableCooperationAddress;

            // The id comes from the current time in milliseconds and is also kept in the builder,
            // since dispatchEvent removes the registration by this builder field.
            eventHandlerId = "ContactSelectLauncher#" + System.currentTimeMillis();
            selectManager.eventHandlerId = eventHandlerId;
            selectManager.selectListener = selectListener;

            // The lambda captures this builder together with the launcher, so event handling uses
            // the builder's current listener, handler and selectVersion.
            selectManager.eventHandler = (itemData) -> {
                return dispatchEvent(selectManager, itemData);
            };

            // The pages find this lambda through the id sent as "eventHandler" in the bundle.
            ContactSelectDataStore.getInstance().putEventHandler(eventHandlerId, selectManager.eventHandler);

            if (!TextUtils.isEmpty(conversationId)) {

                selectManager.conversationId = this.conversationId;
            }
            selectManager.onlySelectOwnedGroup = onlySelectOwnedGroup;

            return selectManager;
        }


        /**
         * Any finish event unregisters the id from ContactSelectDataStore, including the first
         * pass, which is then processed by selectionManager; the lambda itself stays on the
         * launcher.
         */
        private boolean dispatchEvent(ContactSelectLauncher selectManager, ItemData itemData) {

            if (TextUtils.equals(itemData.tag, "EVENT_SELECT_FINISH")) {
                ContactSelectDataStore.getInstance().removeEventHandler(eventHandlerId);
            }
            return routeEvent(selectManager, itemData);
        }

        /**
         * Finish events arrive in two passes: only one whose subtitle is "dispatch_finish_second"
         * reaches the caller, and any other finish is processed by selectionManager with the top
         * picker page and reported as handled. All other tags go to their own handler, and unknown
         * tags go to the caller's IEventHandler.
         */
        private boolean routeEvent(ContactSelectLauncher selectManager, ItemData itemData) {
            if (TextUtils.equals(itemData.tag, "EVENT_SELECT_FINISH")) {
                if (!"dispatch_finish_second".equals(itemData.subtitle)) {
                    selectManager.selectionManager.processSelection(selectManager.getTopActivity(), itemData);
                    return true;
                }
                return handleSelectFinish(selectManager, itemData);
            } else if (TextUtils.equals(itemData.tag, "EVENT_TRANSFER_CONTACT")) {
                return handleTransferContact(selectManager, itemData);
            } else if (TextUtils.equals(itemData.tag, "EVENT_SELECT_COUNT")) {
                return handleSelectCount(selectManager, itemData);
            } else {
                return handleDefaultEvent(selectManager, itemData);
            }
        }

        /**
         * A SelectFinishHandler takes priority over the IEventHandler. Its model gets the event's
         * selection plus selectionManager's required models, which the IEventHandler path does not
         * receive.
         */
        private boolean handleSelectFinish(ContactSelectLauncher selectManager, ItemData itemData) {
            boolean isHandled;

            if (selectListener != null) {
                List data = (List) (itemData.data);
                ContactSelectNewModel selectModel = new ContactSelectNewModel(data);
                selectModel.setRequiredSelectModelList(selectManager.selectionManager.getSelectedModels());
                isHandled = selectListener.onSelectFinish(selectModel);
            } else if (eventHandler != null) {
                isHandled = eventHandler.handleEvent(itemData);
            } else {
                isHandled = false;
            }

            // When nobody handles the result, the launcher stops tracking and listening without
            // finishing the pages; a handled result leaves both in place, for finishAll to end.
            if (!isHandled) {
                selectManager.activities.clear();
                AppStateTracker.getInstance().removeActivityLifecycleListener(selectManager.appStateListener);
            }
            return isHandled;
        }

        /**
         * The caller's handler runs first, so the disabled ids added to extras below are not
         * visible to it. The return value is that handler's answer, or false without one.
         */
        private boolean handleTransferContact(ContactSelectLauncher selectManager, ItemData itemData) {
            boolean isEventHandled = false;
            if (eventHandler != null) {
                isEventHandled = eventHandler.handleEvent(itemData);
            }
            // The visibility list is optional; without extras or that key nothing is filtered.
            ArrayList<String> bindIdList = itemData.extras != null
                    ? itemData.extras.getStringArrayList("key_contact_visibility_list") : null;
            // With no remote scene code and a version other than 2, the disabled-id computation is
            // skipped, matching navigate's choice of the older home page.
            if (TextUtils.isEmpty(selectManager.remoteSceneCode) && selectVersion != 2) {
                return isEventHandled;
            }
            if (bindIdList != null) {
                List transferList = (List) (itemData.data);
                // Accounts in the transferred data that filterVisibleAccounts picks against the
                // visibility list are stored under "contactDisableSelectedIds", creating extras if
                // absent.
                ArrayList<String> disableSelectedList = ContactHelper.filterVisibleAccounts(transferList, bindIdList);
                if (itemData.extras == null) {
                    itemData.extras = new Bundle();
                }
                itemData.extras.putStringArrayList("contactDisableSelectedIds", disableSelectedList);
            }
            return isEventHandled;
        }

        /**
         * A listener that is also a SelectStateHandler gets the current selection with the event's
         * type and position, and the event is then reported as unhandled; otherwise the caller's
         * IEventHandler decides.
         */
        private boolean handleSelectCount(ContactSelectLauncher selectManager, ItemData itemData) {
            if (this.selectListener != null && selectListener instanceof SelectStateHandler) {
                ContactSelectNewModel selectNewModel = new ContactSelectNewModel((List) itemData.data);
                ((SelectStateHandler) selectListener).updateState(selectNewModel, itemData.type, itemData.position);
            } else if (eventHandler != null) {
                return eventHandler.handleEvent(itemData);
            }
            return false;
        }

        /**
         * Without a caller handler, every unrecognized event is reported as unhandled.
         */
        private boolean handleDefaultEvent(ContactSelectLauncher selectManager, ItemData itemData) {
            if (eventHandler != null) {
                return eventHandler.handleEvent(itemData);
            }
            return false;
        }
    }

    /**
     * Receives the bundle holding "contactSelectExternalParams", either within collectSelection or
     * later from the zip subscriber.
     */
    interface FinishCallback {
        void onFinish(Bundle bundle);
    }
}
