/*
 * Builds the contacts home screen, showing the user's root organization, main and other jobs,
 * strip-line and cooperation organizations, recent contacts and contact groups. initViews wires
 * every view and then calls loadData. loadData runs fetchData on the IO executor, which starts
 * several requests whose callbacks count down one shared five-slot latch while filling a HomeData
 * holder, and waits at most 30 seconds for them. The holder is then handed back through
 * ThreadPool.post to updateView, or an error goes to showEmptyState. updateView copies the results
 * into fields such as staff, rootOrg, mainOrgCode and tenantId, which the click handlers read
 * later, and then calls showRecent, which fills the recent row and asks ContactGroups to reorder
 * the group containers. A tenant_config listener turns the add-contact entry on or off while the
 * fragment lives.
 */
package com.alibaba.taurus.fragment;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dinggov.bundle.contact.model.GroupJobListModel;
import com.alibaba.dinggov.bundle.contact.model.Job;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.ui.BaseActionBarFragment;
import com.alibaba.dinggov.ui.widget.TaurusEmptyView;
import com.alibaba.dinggov.ui.widget.TaurusProgressDialog;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.activity.ConcernListActivity;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.contactselect.components.mycontacts.MyContactsComponent;
import com.alibaba.taurus.uikit.widget.settingitem.CommonSettingItem;
import com.alibaba.taurus.user.kit.activity.JobListActivity;
import com.alibaba.taurus.user.kit.model.ContactItem;
import com.alibaba.taurus.user.kit.widget.setting.JobItem;
import com.laiwang.protocol.media.MediaIdEncodingException;
import com.laiwang.protocol.media.MediaIdManager;
import com.taobao.taopai.business.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import taurus.ActivityUtil;
import taurus.ApiError;
import taurus.ContactGroups;
import taurus.ConfigMapListener;
import taurus.ContactNavigator;
import taurus.DetailQuery;
import taurus.ImConfigService;
import taurus.ImNavigator;
import taurus.MessageBoxRepository;
import taurus.NetworkService;
import taurus.OrganizationRpcImpl;
import taurus.OrganizationUtil;
import taurus.PageInfo;
import taurus.R;
import taurus.Router;
import taurus.SettingUtil;
import taurus.SignCallback;
import taurus.SimpleNetworkCallback;
import taurus.StaffApi;
import taurus.StaffJobs;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.TraceFacade;
import taurus.UserConfigUtil;
import taurus.UserRepository;
import taurus.TaurusLog4;

/**
 * 通讯录首页
 */
public class ContactHomeFragment extends BaseActionBarFragment
        implements View.OnClickListener, HeaderWidget.ItemClickListener, JobItem.OrgClickListener {

    /**
     * Log tag used by every debug and error line this fragment writes.
     */
    private static final String TAG = "ContactHomeFragment";

    /**
     * One dialog is shared by the first data load and the root-organization lookup in onClick, and
     * each result path of those flows dismisses it.
     */
    private TaurusProgressDialog progressDialog = new TaurusProgressDialog();
    /**
     * Final and shared by every show call; the constructor makes it cancelable, so the user can
     * close a slow load with back or an outside touch.
     */
    private final TaurusProgressDialog.ProgressOption progressOption = new TaurusProgressDialog.ProgressOption();
    private boolean pendingRefresh = false;
    /**
     * Stays true until the first updateView. While it is true, a load hides the content behind the
     * progress dialog and a failure shows the empty view. After that, refreshes leave the old
     * content visible, and showEmptyState does nothing on failure.
     */
    private boolean loading = true;
    private Organization rootOrg;
    /**
     * Set in updateView from the staff's main job, or else from its first other job. It is the
     * fallback target of the root-organization click when forwardOrgCode is empty.
     */
    private String mainOrgCode;
    /**
     * Taken from rootOrg.forwardOrganizationCode and preferred over mainOrgCode when the
     * root-organization entry is clicked. It is only overwritten when a non-null root organization
     * arrives.
     */
    private String forwardOrgCode;
    /**
     * Job groups other than the main one, from StaffJobs.getOtherJobs. Their count titles the
     * other-org item, and the list is passed whole to JobListActivity.
     */
    private List<GroupJobListModel> otherJobGroups = new ArrayList<>();
    /**
     * tenantId and staffCode are copied from staff in updateView and used by the strip-line and
     * cooperation clicks, which do not check staff themselves. They stay null until a staff has
     * loaded.
     */
    private String tenantId;
    private String staffCode;
    private Organization mainLineOrg;
    private Organization cooperationOrg;
    private ConfigMapListener configListener;
    /**
     * Page number passed to both organization page queries; only the first returned item of each
     * query is used.
     */
    private final int pageIndex = 1;
    /**
     * Number of recent contacts above which the "more" item appears. initViews lowers it to 4 on
     * screens narrower than 296dp.
     */
    private int maxRecentCount = 5;
    private View rootView;
    private View contentView;
    private CommonSettingItem rootOrgItem;
    private CommonSettingItem mainLineItem;
    private RelativeLayout mainCooperationLayout;
    private TextView cooperationText;
    private AvatarImageView cooperationAvatar;
    private CommonSettingItem myChatGroupItem;
    private CommonSettingItem concernListItem;
    private CommonSettingItem otherLineItem;
    private CommonSettingItem otherCooperationItem;
    /**
     * Horizontal recent-contact adapter. showRecent replaces its items, capped by the
     * contact_recent_num config.
     */
    RecentContactAdapter recentAdapter;
    private List<ContactItem> contactItems = new ArrayList<>();
    private RecyclerView recentList;
    private ViewStub recentLabelStub;
    private View recentLabelView;
    /**
     * "More" entry inside the inflated recent label. Its click opens the full recent list with the
     * whole RecentPageInfo.
     */
    View moreItem;
    private FrameLayout myContactContainer;
    private TaurusEmptyView emptyView;

    /**
     * Decides whether the add-contact header icon and the my-contacts block are shown. It is read
     * from config in initViews and updated by onConfigChanged.
     */
    boolean enableAddContacts = true;

    private JobItem mainOrgItem;
    private CommonSettingItem otherOrgItem;

    private View searchInOrgView;
    private View searchCrossOrgView;

    private ViewGroup lineOrgContainer;
    private ViewGroup cooperationOrgContainer;
    private ViewGroup orgContainer;
    private ViewGroup allContainer;
    /**
     * Created in initViews, bound to the section containers, and asked in showRecent to load
     * remote groups.
     */
    private ContactGroups groupManager;

    /**
     * Null until updateView receives a staff. Most click paths check it and show the reload tip
     * instead of navigating.
     */
    private Staff staff;

    /**
     * Makes the shared progress option cancelable by back and by an outside touch, so every
     * progressDialog.show in this class uses those settings.
     */
    public ContactHomeFragment() {
        progressOption.cancelable = true;
        progressOption.cancelOnTouchOutside = true;
    }

    @Override
    public boolean isFitsSystemWindows() {
        return true;
    }

    /**
     * Holder filled concurrently by the fetchData callbacks and then passed whole to updateView.
     * Fields left unset stay null, and updateView hides the matching sections.
     */
    class HomeData {
        private Staff staff;
        private Organization rootOrg;
        private Organization mainLineOrg;
        private Organization cooperationOrg;
        private RecentPageInfo recentInfo;
        /**
         * Both counts default to 0, so when a page query fails the matching "other" item stays
         * hidden because updateView requires a count above zero.
         */
        private int otherLineCount = 0;
        private int otherCooperationCount = 0;

        private HomeData() {}
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contact_home;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // The add-contacts switch is decided the same way in two places: a non-empty config string
        // wins and is parsed as a boolean, and otherwise the SettingUtil value applies, defaulting
        // to true.
        String addContactsConfig = UserConfigUtil.getStringConfig(UserConfigUtil.addContactsEnabled);

        // The header is only customized when needActionBar allows it, that is, when there are no
        // arguments or NEED_HEADER is not set to false.
        if (needActionBar()) {
            View headerTitleView = View.inflate(getContext(), R.layout.contact_home_header_title, null);
            setLeftCustomView2(headerTitleView);
            // The custom title view sits in the left header slot, and disabling that item keeps it
            // from reacting like a button.
            getHeaderWidget().findViewById(R.id.left_item).setEnabled(false);

            if (!TextUtils.isEmpty(addContactsConfig)) {
                if (Boolean.parseBoolean(addContactsConfig)) {
                    setAddContactIcon();
                }
            } else if (SettingUtil.getBoolean(R.string.enableAddContacts, true)) {
                setAddContactIcon();
            }
        }

        rootView = view;
        searchInOrgView = view.findViewById(R.id.search_in_org);
        searchInOrgView.setOnClickListener(this);
        searchCrossOrgView = view.findViewById(R.id.search_cross_org);
        searchCrossOrgView.setOnClickListener(this);

        // Created here, but only bound to views at the end of initViews, once myContactContainer
        // and the other containers exist.
        groupManager = new ContactGroups();

        recentLabelStub = (ViewStub) view.findViewById(R.id.contact_recent_label_view_stub);

        contentView = view.findViewById(R.id.content);
        allContainer = (ViewGroup) view.findViewById(R.id.container_all);

        rootOrgItem = (CommonSettingItem) view.findViewById(R.id.root_org);
        rootOrgItem.setOnClickListener(this);

        mainOrgItem = (JobItem) view.findViewById(R.id.main_org);
        mainOrgItem.setOnOrgClickListener(this);
        otherOrgItem = (CommonSettingItem) view.findViewById(R.id.other_org);
        otherOrgItem.setOnClickListener(this);
        orgContainer = (ViewGroup) view.findViewById(R.id.org_container);
        lineOrgContainer = (ViewGroup) view.findViewById(R.id.line_org_container);
        cooperationOrgContainer = (ViewGroup) view.findViewById(R.id.cooperation_org_container);

        // Must run before bindViews and updateContactVisibility, because it assigns
        // myContactContainer.
        initMyContacts(view);

        myChatGroupItem = view.findViewById(R.id.my_chat_group);
        // Entry visibility follows the myGroupEntrance flag; the click listener is attached either
        // way.
        if (UserConfigUtil.getBooleanConfig(UserConfigUtil.myGroupEntrance)) {
            myChatGroupItem.setVisibility(View.VISIBLE);
        } else {
            myChatGroupItem.setVisibility(View.GONE);
        }
        myChatGroupItem.setOnClickListener(this);

        concernListItem = view.findViewById(R.id.concern_list);
        concernListItem.setOnClickListener(this);
        if (UserConfigUtil.getBooleanConfig(UserConfigUtil.attentionEntrance)) {
            concernListItem.setVisibility(View.VISIBLE);
        } else {
            concernListItem.setVisibility(View.GONE);
        }

        mainLineItem = (CommonSettingItem) view.findViewById(R.id.main_line);
        mainLineItem.setOnClickListener(this);

        mainCooperationLayout = (RelativeLayout) view.findViewById(R.id.main_cooperation);
        cooperationText = (TextView) view.findViewById(R.id.cooperation_text);
        cooperationAvatar = (AvatarImageView) view.findViewById(R.id.cooperation_avatar);
        mainCooperationLayout.setOnClickListener(this);

        otherLineItem = (CommonSettingItem) view.findViewById(R.id.other_line);
        otherLineItem.setOnClickListener(this);

        otherCooperationItem = (CommonSettingItem) view.findViewById(R.id.other_cooperation);
        otherCooperationItem.setOnClickListener(this);

        // A ViewStub can be inflated only once and leaves its parent when it does, so the parent
        // check guards against a second inflate. The lines that follow rely on recentLabelView
        // having been set.
        if (recentLabelStub != null && recentLabelStub.getParent() != null) {
            recentLabelView = recentLabelStub.inflate();
        }
        recentList = recentLabelView.findViewById(R.id.contact_list);
        moreItem = recentLabelView.findViewById(R.id.more_item);
        recentAdapter = new RecentContactAdapter(getContext());
        // Each tap is tracked with its position and account id and then routed by the contact's
        // intent value.
        recentAdapter.setOnItemClickListener(new RecentContactAdapter.OnRecentContactClickListener() {
            @Override
            public void onRecentContactClick(View v, RecentContactUser user, int position) {
                HashMap<String, String> map = new HashMap<>(2);
                map.put("position", Integer.toString(position));
                map.put("userId", user.accountId);
                TraceFacade.trackClick("Page_Contacts_Recent", "Recent_Per", map);

                // Intent value 2 opens the user's profile page. Any other value opens a
                // conversation with that one user through ImConfigService, and nothing happens
                // when that service is absent.
                if (user.intent == 2) {
                    Router.getInstance().build("/user/profile.html")
                            .withString("staffId", user.accountId)
                            .navigation();
                } else {
                    ImConfigService service = TaurusSdk.getService(ImConfigService.class);
                    if (null != service) {
                        List<String> userIds = new ArrayList<>(1);
                        userIds.add(user.accountId);
                        service.createConversationLegacy(getActivity(), userIds, null);
                    }
                }
            }
        });
        // For example, a screen narrower than 296dp allows 4 recent contacts before "more"
        // appears, instead of 5.
        if (ScreenUtils.getScreenWidth(context) < ActivityUtil.dpToPx(context, 296.0F)) {
            maxRecentCount = 4;
        }
        recentList.setAdapter(recentAdapter);
        // Recent contacts scroll horizontally in one row, not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recentList.setLayoutManager(layoutManager);

        emptyView = view.findViewById(R.id.viewEmpty);
        // The empty view's reset button simply reruns loadData.
        emptyView.setOnResetClickListener(clickedView -> ContactHomeFragment.this.onResetClick(clickedView));

        // Forces the first load to show the progress dialog and hide the content until data or an
        // error arrives.
        loading = true;
        loadData();
        setHeaderItemClickListener(this);
        // Registers after views exist, because the listener can call updateContactVisibility.
        registerConfigListener();
        // Visibility of the cross-org search entry is decided asynchronously by the server config.
        loadCrossUnitConfig();

        // Same precedence as the header check above: a non-empty config string, otherwise the
        // setting defaulting to true. Here the result is stored so updateContactVisibility can
        // apply it.
        if (!TextUtils.isEmpty(addContactsConfig)) {
            enableAddContacts = Boolean.parseBoolean(addContactsConfig);
        } else {
            enableAddContacts = SettingUtil.getBoolean(R.string.enableAddContacts, true);
        }

        // Hands the section views to ContactGroups, which the loadRemote callback in showRecent
        // uses to supply views for allContainer.
        groupManager.bindViews(
                orgContainer,
                rootOrgItem,
                lineOrgContainer,
                cooperationOrgContainer,
                myContactContainer,
                myChatGroupItem,
                concernListItem);
        // Applies enableAddContacts. This sets or removes the header icon and shows or hides the
        // my-contacts block, whether or not the header branch above ran.
        updateContactVisibility();
    }

    private void onResetClick(View view) {
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        TaurusLog4.logDebug(TAG, "onResume isVisible: " + this.isVisible());
        // Only the recent contacts are refreshed on resume, and only when the fragment is visible.
        // The full home data reloads through setUserVisibleHint or refreshData.
        if (this.isVisible()) {
            fetchRecentContacts(new SignCallback<RecentPageInfo>() {
                @Override
                public void onError(ApiError error) {
                    showRecent(null);
                }

                @Override
                public void onSuccess(RecentPageInfo result) {
                    showRecent(result);
                }
            });
        }
    }

    /**
     * Sets the add-contact icon in the right header slot and routes header clicks to onItemClick.
     */
    private void setAddContactIcon() {
        setRightIcon(R.drawable.icon_user_add_contact);
        setHeaderItemClickListener(this);
    }

    /**
     * Mounts a MyContactsComponent with unread badges and places its content view inside the
     * my-contacts container.
     */
    private void initMyContacts(View rootView) {
        myContactContainer = rootView.findViewById(R.id.my_contact_container);
        MyContactsComponent myContactsComponent = new MyContactsComponent(getActivity());
        myContactsComponent.setShowUnread(true);
        myContactsComponent.onComponentMounted(getActivity(), getArguments());
        myContactContainer.addView(myContactsComponent.getView().getContentView());
    }

    @Override
    public boolean onBackPressed() {
        // While visible with more than one child back stack entry, back pops one entry and is
        // consumed. The last entry is kept, and the parent decides otherwise.
        if (getUserVisibleHint() && getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        TaurusLog4.logDebug(TAG, "setUserVisibleHint isVisibleToUser: " + isVisibleToUser);
        // Becoming visible before initViews has set rootView only records pendingRefresh.
        // Afterwards it triggers a full loadData.
        if (isVisibleToUser) {
            if (rootView == null) {
                pendingRefresh = true;
            } else {
                loadData();
            }
        }
    }

    @Override
    public boolean needActionBar() {
        Bundle bundle = getArguments();
        // The header is shown when there are no arguments or NEED_HEADER is missing or true.
        return null == bundle || bundle.getBoolean("NEED_HEADER", true);
    }

    public void refreshData() {
        // Ignored until the lifecycle has reached at least CREATED, so calls that come too early
        // do nothing.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            return;
        }
        loadData();
    }

    private void loadData() {
        // emptyView is set in initViews, so a load requested before the views exist is dropped.
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(View.GONE);
        // On the first load the content is hidden behind the dialog. Later loads keep the content
        // visible while the new data arrives.
        if (loading) {
            progressDialog.show(getActivity(), progressOption);
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
        }
        fetchAsync(new SignCallback<HomeData>() {
            @Override
            public void onError(ApiError error) {
                showEmptyState();
            }

            @Override
            public void onSuccess(HomeData result) {
                updateView(result);
            }
        });

        // Runs right after the fetch is dispatched, without waiting for its result.
        MessageBoxRepository.INSTANCE.clearCache();
    }

    private void fetchAsync(SignCallback<HomeData> callback) {
        // fetchData blocks on a latch for up to 30 seconds, so it is run on the IO executor and
        // not on the calling thread.
        ThreadPool.getInstance().getIoExecutor().execute(() -> fetchData(callback));
    }

    /**
     * Starts four requests whose callbacks fill homeData and count down one latch, then waits and
     * delivers homeData even if some slots never counted down, so the caller may get partial data.
     */
    private void fetchData(SignCallback signCallback) {
        try {
            // Five slots: staff detail, root organization (requested only after the staff
            // arrives), strip-line page, cooperation page and recent contacts.
            int tasksTotal = 5;
            final CountDownLatch countDownLatch = new CountDownLatch(tasksTotal);
            final HomeData homeData = new HomeData();

            boolean withAdmins = false;
            // withAdmins follows the tenant_config value, defaulting to "true", and stays false
            // when ConfigService is absent.
            ConfigService configService = TaurusSdk.getService(ConfigService.class);
            if (null != configService) {
                String config = configService.getConfig("tenant_config",
                        "enable_organization_contact_cache", "true");
                withAdmins = Boolean.parseBoolean(config);
            }
            DetailQuery.DetailBuilder detailQueryBuilder = new DetailQuery.DetailBuilder();
            DetailQuery detailQuery = detailQueryBuilder
                    .setOnlyActive(true)
                    .setWithSubOrg(true)
                    .setWithAdmins(withAdmins)
                    .build();
            StaffApi taurusService = TaurusSdk.getService(StaffApi.class);
            taurusService.queryStaffDetailLegacy(detailQuery, new SignCallback<Staff>() {
                @Override
                public void onError(ApiError error) {
                    TaurusLog4.logDebug(TAG, "getMyInfo onError, errorCode: " + error.errorCode + "; errorMsg: " + error.errorMsg);
                    TraceFacade.reportStatus("contact", "index_load", error.errorCode, error.errorMsg);
                    // Counts down twice: once for the staff request and once for the
                    // root-organization slot, which cannot be requested without a staff. The latch
                    // can still reach zero this way.
                    countDownLatch.countDown();
                    countDownLatch.countDown();
                }

                @Override
                public void onSuccess(Staff result) {
                    homeData.staff = result;
                    TaurusLog4.logDebug(TAG, "getMyInfo onSuccess");
                    TraceFacade.trackDebugEvent("contact", "index_load", null);
                    countDownLatch.countDown();
                    // The root organization needs the staff's tenant and account ids, so this
                    // request is chained and not started in parallel.
                    if (homeData.staff != null) {
                        OrganizationRpcImpl organizationRpc = TaurusSdk.getService(OrganizationRpcImpl.class);
                        organizationRpc.fetchRootOrganization(homeData.staff.tenantId, homeData.staff.getAccountId(), new SignCallback<Organization>() {

                            @Override
                            public void onError(ApiError error) {
                                TaurusLog4.logDebug(TAG, "getRootOrganization onError errorCode: " + error.errorCode + " errorMsg: " + error.errorMsg);
                                TraceFacade.reportStatus("contact", "index_load", error.errorCode, error.errorMsg);
                                countDownLatch.countDown();
                            }

                            @Override
                            public void onSuccess(Organization result) {
                                homeData.rootOrg = result;
                                TaurusLog4.logDebug(TAG, "getRootOrganization onSuccess");
                                TraceFacade.trackDebugEvent("contact", "index_load", null);
                                countDownLatch.countDown();
                            }

                        });
                    } else {
                        // A null staff in a success result still releases the root-organization
                        // slot.
                        countDownLatch.countDown();
                    }
                }
            });

            taurusService.queryOrganizationPage(pageIndex, 1, true, new SignCallback<PageInfo<Organization>>() {
                @Override
                public void onError(ApiError error) {
                    TaurusLog4.logDebug(TAG, "getMineStripLine onError errorCode: " + error.errorCode + " errorMsg: " + error.errorMsg);
                    TraceFacade.reportStatus("contact", "index_load", error.errorCode, error.errorMsg);
                    countDownLatch.countDown();
                }

                @Override
                public void onSuccess(PageInfo<Organization> data) {
                    // getTotal minus the one shown. For example, a total of 3 gives 2 other lines.
                    // A total of 0 gives -1, which fails updateView's check above zero and hides
                    // the item.
                    homeData.otherLineCount = data.getTotal() - 1;
                    // The first item, when there is one, is the strip-line organization shown on
                    // the home screen.
                    if (data.getItems().size() > 0) {
                        homeData.mainLineOrg = data.getItems().get(0);
                    }
                    TaurusLog4.logDebug(TAG, "getMineStripLine onSuccess");
                    TraceFacade.trackDebugEvent("contact", "index_load", null);
                    countDownLatch.countDown();
                }
            });

            taurusService.listOrganizations(pageIndex, 1, true, new SignCallback<PageInfo<Organization>>() {

                @Override
                public void onError(ApiError error) {
                    TaurusLog4.logDebug(TAG, "getMineCooperation onError errorCode: " + error.errorCode + " errorMsg: " + error.errorMsg);
                    TraceFacade.reportStatus("contact", "index_load", error.errorCode, error.errorMsg);
                    countDownLatch.countDown();
                }

                @Override
                public void onSuccess(PageInfo<Organization> result) {
                    // Same derivation for cooperation organizations: a total of 4 gives "3
                    // others", and an empty result gives -1, which hides the item.
                    homeData.otherCooperationCount = result.getTotal() - 1;
                    if (result.getItems().size() > 0) {
                        homeData.cooperationOrg = result.getItems().get(0);
                    }
                    TaurusLog4.logDebug(TAG, "getMineCooperation onSuccess");
                    TraceFacade.trackDebugEvent("contact", "index_load", null);
                    countDownLatch.countDown();
                }
            });

            // fetchRecentContacts reports network errors as success with an empty RecentPageInfo,
            // so recentInfo is normally non-null here.
            fetchRecentContacts(new SignCallback<RecentPageInfo>() {

                @Override
                public void onError(ApiError error) {
                    homeData.recentInfo = new RecentPageInfo();
                    TaurusLog4.logDebug(TAG, "realGetData getRecentContact onError errorCode: " + error.errorCode + " errorMsg: " + error.errorMsg);
                    countDownLatch.countDown();
                }

                @Override
                public void onSuccess(RecentPageInfo result) {
                    homeData.recentInfo = result;
                    TaurusLog4.logDebug(TAG, "realGetData getRecentContact onSuccess");
                    countDownLatch.countDown();
                }
            });

            // Returns false on the 30-second timeout, and delivery then goes ahead with whatever
            // homeData holds. The value is only logged.
            boolean countDown = countDownLatch.await(30, TimeUnit.SECONDS);
            TaurusLog4.logDebug(TAG, "realGetData countDownLatch: " + countDown);

            if (signCallback != null) {
                // The result goes back through ThreadPool.post, because updateView touches views
                // and this code runs on the IO executor.
                ThreadPool.getInstance().post(() -> deliverResult(signCallback, homeData));
            }
        } catch (Exception e) {
            TaurusLog4.logError(TAG, "realGetData exception: " + e.getMessage());
            if (signCallback != null) {
                ThreadPool.getInstance().post(() -> deliverError(signCallback));
            }
        }
    }

    /**
     * Static helper so the posted lambda only captures the callback and the holder.
     */
    private static void deliverResult(SignCallback signCallback, HomeData homeData) {
        signCallback.onSuccess(homeData);
    }

    /**
     * The error carries no code or message; receivers only use it to show the empty state.
     */
    private static void deliverError(SignCallback signCallback) {
        signCallback.onError(new ApiError());
    }

    /**
     * Acts only during the first load. Once content has been shown, a failed refresh keeps it on
     * screen.
     */
    private void showEmptyState() {
        if (loading) {
            progressDialog.dismiss();

            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * Applies HomeData to the fields and the views. Each section is shown only when its data is
     * non-null, and the final showRecent also starts the group reload.
     */
    private void updateView(HomeData homeData) {
        TaurusLog4.logDebug(TAG, "updateView showLoading: " + loading);
        if (loading) {
            progressDialog.dismiss();
            loading = false;
        }
        emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);

        staff = homeData.staff;
        rootOrg = homeData.rootOrg;
        // forwardOrgCode keeps its earlier value when rootOrg is null.
        if (rootOrg != null) {
            forwardOrgCode = homeData.rootOrg.forwardOrganizationCode;
        }

        mainLineOrg = homeData.mainLineOrg;
        cooperationOrg = homeData.cooperationOrg;

        if (staff != null) {
            tenantId = staff.getTenantId();
            staffCode = staff.getCode();

            // The main job drives the JobItem; without one the item is hidden, and taps on it
            // arrive in onOrgClick.
            GroupJobListModel mainJob = StaffJobs.getMainJob(staff);
            if (null != mainJob) {
                mainOrgItem.setVisibility(View.VISIBLE);
                mainOrgItem.setJobModel(mainJob);
            } else {
                mainOrgItem.setVisibility(View.GONE);
            }

            // The count in the title comes from the group list. For example, three groups give the
            // other_org_count string formatted with 3.
            otherJobGroups = StaffJobs.getOtherJobs(staff);
            if (null != otherJobGroups && otherJobGroups.size() > 0) {
                otherOrgItem
                        .setVisibility(View.VISIBLE);
                otherOrgItem
                        .setTitle(String.format(TaurusManager.getApplication().getString(R.string.other_org_count), otherJobGroups.size()));
            } else {
                otherOrgItem
                        .setVisibility(View.GONE);
            }

            // mainOrgCode is only assigned here or in the fallback below, so a staff with no jobs
            // keeps the earlier value.
            if (staff.getMainJob() != null) {
                mainOrgCode = staff.getMainJob().getOrgCode();
            }

            List<Job> otherJobs = staff.getOtherJobList();
            // With no main job org code, the first other job's org code is used as the root-click
            // target.
            if (TextUtils.isEmpty(mainOrgCode) && otherJobs != null && otherJobs.size() > 0) {
                mainOrgCode = otherJobs.get(0).getOrgCode();
            }
            UserRepository userRepository = TaurusSdk.getService(UserRepository.class);
            if (userRepository != null) {
                // Pushes the freshly loaded staff into the shared UserRepository when that service
                // exists.
                userRepository.updateStaff(staff);
            }
        }

        if (rootOrg != null) {
            rootOrgItem.setVisibility(View.VISIBLE);
            // This title may be replaced later by the globalContact group name in showRecent's
            // callback, which runs after this.
            rootOrgItem.setTitle(String.format(TaurusManager.getApplication().getString(R.string.root_org_contact_name), rootOrg.name));
        } else {
            rootOrgItem.setVisibility(View.GONE);
        }

        if (mainLineOrg != null) {
            mainLineItem.setTitle(mainLineOrg.name);
            mainLineItem.setVisibility(View.VISIBLE);
        } else {
            mainLineItem.setVisibility(View.GONE);
        }
        // Other strip lines are listed only when a main strip line exists and the derived count is
        // positive.
        if (mainLineOrg != null && homeData.otherLineCount > 0) {
            otherLineItem.setVisibility(View.VISIBLE);
            otherLineItem.setTitle(String.format(
                    TaurusManager.getApplication().getString(R.string.my_other_line_count), homeData.otherLineCount));
        } else {
            otherLineItem.setVisibility(View.GONE);
        }

        if (cooperationOrg != null) {
            cooperationText.setText(cooperationOrg.name);
            // An undecodable media id is only printed; the cooperation row is still shown, without
            // an avatar URL.
            try {
                cooperationAvatar.setAvatar(null, MediaIdManager.transferToHttpUrl(cooperationOrg.logoMediaId));
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
            mainCooperationLayout.setVisibility(View.VISIBLE);
        } else {
            mainCooperationLayout.setVisibility(View.GONE);
        }
        // Same rule as for strip lines: a cooperation organization must exist and the count must
        // be above zero.
        if (cooperationOrg != null && homeData.otherCooperationCount > 0) {
            otherCooperationItem.setVisibility(View.VISIBLE);
            otherCooperationItem.setTitle(String.format(
                    TaurusManager.getApplication().getString(R.string.my_other_cooperation_count), homeData.otherCooperationCount));
        } else {
            otherCooperationItem.setVisibility(View.GONE);
        }

        // Also called from onResume with only fresh recent data.
        showRecent(homeData.recentInfo);

    }

    /**
     * Fills or hides the recent row, then reloads contact groups from the server on every call.
     */
    void showRecent(final RecentPageInfo recentPageInfo) {

        // The row is shown only for a non-empty contact list, an inflated "more" view and a
        // lifecycle at least CREATED. Otherwise the label is hidden.
        if (null != recentPageInfo && null != recentPageInfo.contacts
                && null != moreItem
                && !recentPageInfo.contacts.isEmpty()
                && this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            recentLabelView.setVisibility(View.VISIBLE);

            // The click handler is replaced on each call, so "more" always opens the list most
            // recently shown.
            moreItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TraceFacade.trackClick("Page_Contacts_Recent", "Recent_More");
                    Router.getInstance()
                            .build("/contact/recent_list.html")
                            .withSerializable("INTENT_RECENT_LIST", recentPageInfo)
                            .navigation();
                }
            });

            // With maxRecentCount 5: six contacts show "more" and five hide it. On a narrow screen
            // the limit is 4.
            if (recentPageInfo.contacts.size() > maxRecentCount) {
                moreItem.setVisibility(View.VISIBLE);
            } else {
                moreItem.setVisibility(View.GONE);
            }

            // The config defaults to Integer.MAX_VALUE, meaning no cap. With a value of 3 and
            // eight contacts, the adapter gets subList(0, 3).
            int recentNum = UserConfigUtil.getIntConfig("contact_recent_num", Integer.MAX_VALUE);
            if (recentPageInfo.contacts.size() > recentNum) {
                recentAdapter.setItems(recentPageInfo.contacts.subList(0, recentNum));
            } else {
                recentAdapter.setItems(recentPageInfo.contacts);
            }
        } else {
            recentLabelView.setVisibility(View.GONE);
        }

        // Runs whether or not recent contacts were shown, so onResume also refreshes the groups.
        groupManager.loadRemote(new ContactGroups.ContactsCallback() {
            @Override
            public void onResult(boolean fromAll, List<ContactItem> items) {
                if (fromAll) {
                    // Only a result with fromAll set rebuilds allContainer, in the order of the
                    // returned items. Groups without a view from ContactGroups are skipped.
                    allContainer.removeAllViews();
                    for (ContactItem item : items) {
                        View view = groupManager.getView(item.groupCode);
                        if (view != null) {
                            allContainer.addView(groupManager.getView(item.groupCode));
                        }
                    }
                }

                // fetch root org name
                for (ContactItem item : items) {
                    // A non-empty globalContact group name overrides the root-organization title
                    // set in updateView.
                    if ("globalContact".equals(item.groupCode)
                            && !TextUtils.isEmpty(item.groupName)) {
                        rootOrgItem.setTitle(item.groupName);
                    }
                }
            }
        });
    }

    /**
     * Dispatches on view id. Paths that need the staff show the reload tip when no staff has
     * loaded yet.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_cross_org) {
            // Cross-org search needs the staff's tenant id and code, so it waits for a loaded
            // staff.
            if (staff == null) {
                ToastUtil.showToast(getContext(), TaurusManager.getApplication().getString(R.string.user_reload_tips));
                return;
            }

            Router.getInstance().build("/contact/contact_org_search.html")
                    .withString("tenantId", staff.getTenantId())
                    .withString("staffCode", staff.getCode())
                    .navigation();
        } else if (v.getId() == R.id.search_in_org) {
            if (staff == null) {
                ToastUtil.showToast(getContext(), TaurusManager.getApplication().getString(R.string.user_reload_tips));
                return;
            }

            ArrayList<String> orgTypes = new ArrayList<>();

            ArrayList<String> relateOrgCodes = new ArrayList<>();

            // Collects the unit org code of each job that has a unit org, then adds the root
            // organization's code, and these limit the in-org search.
            List<Job> jobs = staff.getJobs();
            if (null != jobs) {
                for (int i = 0; i < jobs.size(); i++) {
                    if (null != jobs.get(i).getUnitOrg()) {
                        relateOrgCodes.add(jobs.get(i).getUnitOrg().getCode());
                    }
                }
            }
            if (rootOrg != null) {
                relateOrgCodes.add(rootOrg.getCode());
            }

            // orgTypes is sent empty, and searchSource 1 marks this entry point to the search
            // page.
            Router.getInstance().build("/taurussearch/contact_complex_search.html")
                    .withString("tenantId", staff.getTenantId())
                    .withInt("searchSource", 1)
                    .withStringArrayList("orgTypes", orgTypes)
                    .withStringArrayList("relateOrgCodes", relateOrgCodes)
                    .navigation(getContext());

        } else if (v.getId() == R.id.root_org) {
            if (staff == null) {
                ToastUtil.showToast(getContext(), TaurusManager.getApplication().getString(R.string.user_reload_tips));
                return;
            }

            //优先从转让的code获取他所在的根节点组织
            String targetCode;
            // A forward organization code takes precedence. For example, with forwardOrgCode set
            // and mainOrgCode set, forwardOrgCode is queried.
            if (!TextUtils.isEmpty(forwardOrgCode)) {
                targetCode = forwardOrgCode;
            } else {
                targetCode = mainOrgCode;
            }

            TraceFacade.trackClick(getPageName(), "Button-Address_root_org");

            // With no code to query, the page is opened directly with the loaded root
            // organization.
            if (TextUtils.isEmpty(targetCode)) {
                ArrayList<Organization> rootOrgs = new ArrayList<>();
                rootOrgs.add(rootOrg);
                ContactNavigator.openContactPage(getContext(), staff.getTenantId(), staff.getCode(), rootOrgs, true);
            } else {
                // The dialog is closed in both the error and success paths of the lookup.
                progressDialog.show(getActivity(), progressOption);

                OrganizationUtil.fetchOrganizations(staff.getTenantId(), targetCode, true, new SignCallback<List<Organization>>() {
                    @Override
                    public void onError(ApiError error) {
                        progressDialog.dismiss();
                        ToastUtil.showToast(TaurusManager.getApplication(), error.errorMsg);
                    }

                    @Override
                    public void onSuccess(List<Organization> result) {
                        //防止此无员工对象引起的NPE
                        if (staff == null) {
                            progressDialog.dismiss();
                            ToastUtil.showToast(getContext(), TaurusManager.getApplication().getString(R.string.user_reload_tips));
                            return;
                        }

                        // The dialog is dismissed on both paths of the staff check.
                        progressDialog.dismiss();
                        // An empty or null result only closes the dialog and opens no page.
                        if (result != null && result.size() > 0) {
                            ContactNavigator.openContactPage(getContext(), staff.getTenantId(), staff.getCode(), (ArrayList) result, true);
                        }
                    }
                });
            }
        } else if (v.getId() == R.id.my_chat_group) {
            TraceFacade.trackClick(getPageName(), "Button-mygroup");
            ImNavigator imNavigator = TaurusSdk.getService(ImNavigator.class);
            // Opens the user's chat groups through the ImNavigator service.
            imNavigator.openMineGroups(getActivity());
        } else if (v.getId() == R.id.concern_list) {
            TraceFacade.trackClick(getPageName(), "Button-vip");
            // The followed-people list is a plain activity started without extras.
            startActivity(new Intent(getContext(), ConcernListActivity.class));
        } else if (v.getId() == R.id.other_org) {
            if (staff == null) {
                ToastUtil.showToast(getContext(), TaurusManager.getApplication().getString(R.string.user_reload_tips));
                return;
            }

            TraceFacade.trackClick(getPageName(), "Button-Address_other_org");
            Intent intent = new Intent(getContext(), JobListActivity.class);
            // The extra keys, including "tenlentId", have to match what JobListActivity reads.
            intent.putExtra("tenlentId", staff.getTenantId());
            intent.putExtra("staffId", staff.getAccountId());
            intent.putExtra("staffCode", staff.getCode());
            intent.putExtra("jobList", (ArrayList) otherJobGroups);
            intent.putExtra("title", TaurusManager.getApplication().getString(R.string.my_other_org));
            startActivity(intent);
        } else if (v.getId() == R.id.main_line) {
            // Uses the tenantId and staffCode fields, which stay null if no staff has loaded.
            if (mainLineOrg != null) {
                ArrayList<Organization> orgs = new ArrayList();
                orgs.add(mainLineOrg);
                ContactNavigator.openContactPageStripLine(getContext(), tenantId, staffCode, orgs, true);
            }
        } else if (v.getId() == R.id.other_line) {
            // Both "other" entries open the same list page; the cooperation entry adds
            // organization_type "Cooperation".
            Router.getInstance().build("/contact/other_strip_line_list.html").navigation(getContext());
        } else if (v.getId() == R.id.other_cooperation) {
            Router.getInstance().build("/contact/other_strip_line_list.html").withString("organization_type", "Cooperation").navigation(getContext());
        } else if (v.getId() == R.id.main_cooperation) {
            if (cooperationOrg != null) {
                ArrayList<Organization> orgs = new ArrayList();
                orgs.add(cooperationOrg);
                // Opens the cooperation organization as a typed contact page, with no staff check.
                ContactNavigator.openContactPageWithType(getContext(), tenantId, staffCode, orgs, "Cooperation");
            }
        }
    }

    @Override
    public void onOrgClick(Organization org, Job job) {
        if (staff == null) {
            ToastUtil.showToast(getContext(), TaurusManager.getApplication().getString(R.string.user_reload_tips));
            return;
        }

        TraceFacade.trackClick(getPageName(), "Button-Address_main_org");
        ArrayList<Organization> organizations = OrganizationUtil.getOrgPath(job, org);
        ContactNavigator.openContactPageByUnitRange(getContext(), staff.getTenantId(), staff.getCode(), organizations, false);
    }

    /**
     * Posts to the recent-contacts RPC and reports every reply as success: null bodies and errors
     * both become an empty RecentPageInfo.
     */
    private void fetchRecentContacts(final SignCallback<RecentPageInfo> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/rpc/fusion/listRecentContacts");

        SimpleNetworkCallback callbackResult = new SimpleNetworkCallback<RecentPageInfo>() {

            @Override
            public void onSuccess(RecentPageInfo result) {
                if (null != callback) {
                    // Callers can rely on a non-null RecentPageInfo whenever the network replies.
                    if (result != null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onSuccess(new RecentPageInfo());
                    }
                }
                TaurusLog4.logDebug(TAG, "getRecentContact onSuccess");
            }

            @Override
            public void onError(ApiError error) {
                if (null != callback) {
                    // Errors are turned into an empty success, so callers' onError paths are not
                    // reached from here.
                    callback.onSuccess(new RecentPageInfo());
                }
                TaurusLog4.logDebug(TAG, "getRecentContact onError errorCode: " + error.errorCode + " errorMsg: " + error.errorMsg);
            }
        };

        // When NetworkService is absent the callback never fires, and fetchData's recent slot is
        // then only released by the 30-second timeout.
        if (null != networkService) {
            networkService.executeAsyncWithCallback(builder.build(), RecentPageInfo.class, callbackResult);
        }
    }

    @Override
    public boolean onItemClick(View view, String type) {
        // Only the right header icon, the add-contact icon, is handled and consumed; any other
        // type is left to the default handling.
        if (type.equals("right")) {
            Router.getInstance().build("/contact/add_contact.html").navigation();
            return true;
        }
        return false;
    }

    /**
     * Reads a server string saying whether to hide cross-unit search and shows the entry only when
     * it explicitly does not.
     */
    public void loadCrossUnitConfig() {
        StaffApi staffApi = TaurusSdk.getService(StaffApi.class);
        String configKey = "CONFIG_ITEM_HIDE_CROSS_UNIT_SEARCH";
        staffApi.queryStringByKey(configKey, new SignCallback<String>() {
            @Override
            public void onSuccess(String responseData) {
                searchCrossOrgView.setVisibility(View.GONE);
                // Hidden first, then shown only for a non-empty value that does not parse as true.
                // "false" shows it, while "true" or an empty string keep it hidden.
                if (!TextUtils.isEmpty(responseData) && !Boolean.parseBoolean(responseData)) {
                    searchCrossOrgView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(ApiError error) {
                // On error the entry keeps whatever visibility it had.
                TaurusLog4.logError(TAG, error.errorCode + " " + error.errorMsg);
            }

        });
    }

    /**
     * Any earlier listener is unregistered first, so repeated calls leave one registration.
     */
    private void registerConfigListener() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (null != configService) {
            if (configListener != null) {
                configService.unregisterListener("tenant_config", configListener);
            }
            // The listener forwards to onConfigChanged, and onDestroy unregisters it.
            configListener = (namespace, configs) -> ContactHomeFragment.this.onConfigChanged(namespace, configs);
            configService.registerListener("tenant_config", configListener);
        }
    }

    private void onConfigChanged(String namespace, Map configs) {
        if (TextUtils.equals(namespace, "tenant_config")) {
            // An empty or missing value leaves the current setting as it is; any other value is
            // parsed as a boolean and applied right away.
            String configValue = (String) configs.get(UserConfigUtil.addContactsEnabled);
            if (!TextUtils.isEmpty(configValue)) {
                enableAddContacts = Boolean.parseBoolean(configValue);
                updateContactVisibility();
            }
        }
    }

    /**
     * Does nothing before initMyContacts has run. Otherwise the header icon and the my-contacts
     * block follow enableAddContacts together.
     */
    void updateContactVisibility() {
        if (null != myContactContainer) {
            if (enableAddContacts) {
                setAddContactIcon();
                myContactContainer.setVisibility(View.VISIBLE);
            } else {
                removeRightView2();
                myContactContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TaurusLog4.logDebug(TAG, "onDestroy disposed");
        if (configListener != null) {
            ConfigService configService = TaurusSdk.getService(ConfigService.class);
            if (null != configService) {
                configService.unregisterListener("tenant_config", configListener);
            }
        }
    }

    @Override
    public String getPageName() {
        return "Address";
    }
}
