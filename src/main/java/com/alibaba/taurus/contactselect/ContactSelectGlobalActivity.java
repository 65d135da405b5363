/*
 * Builds the global organization page for contact selection. It mounts four section components
 * (root organization, organization list, strip line, cooperation) into their frames and loads
 * their data together through one zipped request. It then turns the events those components
 * dispatch into navigation to search, confirm and organization pages. Two pieces of shared state,
 * mStaff and mRootOrg, arrive only through events handled in handleEvent, and search and most
 * click paths do nothing useful until they are set. initViews must create every component before
 * initLoadData asks their presenters for observables.
 */
package com.alibaba.taurus.contactselect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.dinggov.bundle.contact.model.GroupJobListModel;
import com.alibaba.dinggov.bundle.contact.model.Job;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.contactselect.components.cooperation.ContactCooperationListComponent;
import com.alibaba.taurus.contactselect.components.home.panel.ContactSelectTraceUtils;
import com.alibaba.taurus.contactselect.components.linelist.ContactLineListComponent;
import com.alibaba.taurus.contactselect.components.orglist.ContactOrganizationListComponent;
import com.alibaba.taurus.contactselect.components.rootorganization.ContactRootOrganizationComponent;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.ApiError;
import taurus.SignCallback;
import taurus.ItemData;
import taurus.AppResources3;
import taurus.GroupJobListData;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import taurus.MainScheduler;
import taurus.OrganizationPage;
import taurus.OrgResult;
import taurus.Router;

/**
 * 联系人选择 ：全局组织页面
 *
 */
public class ContactSelectGlobalActivity extends ContactSelectBaseActivity implements View.OnClickListener {
    /**
     * Compared with hasNotDataCount in initLoadData. The count only rises for a section whose view
     * exists and whose data is missing, so it reaches this value only when all four views exist
     * and all four results are empty.
     */
    private static final int ORG_TYPE_COUNT = 4; //数据区块数：一级组织、组织列表、条线、协作

    /**
     * Each component is created, attached, given mEventProcessor as dispatch parent and mounted in
     * initViews. Each is unmounted in onDestroy.
     */
    private ContactRootOrganizationComponent contactRootOrganizationComponent;
    private ContactOrganizationListComponent contactOrganizationListComponent;
    private ContactLineListComponent contactLineListComponent;
    private ContactCooperationListComponent contactCooperationListComponent;

    /**
     * Filled only by the EVENT_GET_MYSELF_STAFF event. While it is null, search shows a toast,
     * root-organization clicks return false, and line and cooperation clicks do not navigate.
     */
    private Staff mStaff;  //登录的 Staff
    /**
     * Filled only by EVENT_ROOT_ORGANIZATION_GOT. Its code is added to the search scope, and
     * navToContactActivity depends on it being non-null.
     */
    private Organization mRootOrg; //一级组织
    /**
     * Collects the zip subscription from every initLoadData call, including each reload, so
     * onDestroy can stop them all at once.
     */
    private final CompositeDisposable mLoadDisposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or empty title extra falls back to the default contact-select title string.
        String title = getIntent().getStringExtra("contact_page_title");
        setTitle(TextUtils.isEmpty(title) ? getString(AppResources3.StringResource.contact_select_title_contact_select) : title);
        initViews();
    }

    protected void initViews() {
        findViewById(AppResources3.IdResource.contact_search_view).setOnClickListener(this);

        // Every section follows the same steps: construct, add its content view to the frame, set
        // the dispatch parent, then mount with the Intent extras.
        FrameLayout orgListFrame = findViewById(AppResources3.IdResource.contact_org_list_container);
        contactOrganizationListComponent = new ContactOrganizationListComponent(this);
        orgListFrame.addView(contactOrganizationListComponent.getView().getContentView());
        contactOrganizationListComponent.setDispatchParent(mEventProcessor);
        contactOrganizationListComponent.onComponentMounted(this, getIntent().getExtras());

        FrameLayout rootOrgFrame = findViewById(AppResources3.IdResource.contact_root_org_container);
        contactRootOrganizationComponent = new ContactRootOrganizationComponent(this);
        rootOrgFrame.addView(contactRootOrganizationComponent.getView().getContentView());
        contactRootOrganizationComponent.setDispatchParent(mEventProcessor);
        contactRootOrganizationComponent.onComponentMounted(this, getIntent().getExtras());

        FrameLayout lineListFrame = findViewById(AppResources3.IdResource.contact_line_list_container);
        contactLineListComponent = new ContactLineListComponent(this,true);
        // When the strip-line section is disabled, only its view is left out. The component is
        // still created and mounted, so initLoadData still requests and sets its data.
        if (!selectExternalParams.disableStripLineAddress) {
            lineListFrame.addView(contactLineListComponent.getView().getContentView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        contactLineListComponent.setDispatchParent(mEventProcessor);
        contactLineListComponent.onComponentMounted(this, getIntent().getExtras());

        FrameLayout coopListFrame = findViewById(AppResources3.IdResource.contact_cooperation_list_container);
        contactCooperationListComponent = new ContactCooperationListComponent(this,true);
        // Same rule as the strip line: a disabled cooperation section stays mounted and loaded but
        // never gets attached to the frame.
        if (!selectExternalParams.disableCooperationAddress) {
            coopListFrame.addView(contactCooperationListComponent.getView().getContentView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        contactCooperationListComponent.setDispatchParent(mEventProcessor);
        contactCooperationListComponent.onComponentMounted(this, getIntent().getExtras());



        FrameLayout confirmFrame = findViewById(AppResources3.IdResource.contact_select_confirm_container);
        addContactSelectConfirmComponentView(confirmFrame);

        // Runs last because it reads the presenters of all four components created above.
        initLoadData();

    }

    /**
     * Zip waits for one item from every source before emitting, so a single slow request delays
     * every section. An error from any source sends all four sections into their error state,
     * including those whose own request succeeded.
     */
    private void initLoadData() {
        Observable<OrgResult> rootOrgObservable = contactRootOrganizationComponent.getPresenter().getRootOrganizationObservable();
        Observable<List<GroupJobListModel>> orgListObservable = contactOrganizationListComponent.getPresenter().getOrganizationListObservable();
        Observable<OrganizationPage> linePrimaryListObs = contactLineListComponent.getPresenter().loadContactListObservable();
        Observable<OrganizationPage> secondaryListObs = contactCooperationListComponent.getPresenter().loadContactListObservable();

        // Only the organization list shows a loading indicator. Both the success and error
        // handlers hide it.
        if (contactOrganizationListComponent.getView() != null) {
            contactOrganizationListComponent.getView().showLoading();
        }
        // The four results are combined into one GroupJobListData and delivered on the main
        // scheduler, because the handlers below update views.
        mLoadDisposables.add(Observable.zip(rootOrgObservable, orgListObservable, linePrimaryListObs, secondaryListObs, (rootOrgResult, orgList, primaryOrg, secondaryOrg) ->
                new GroupJobListData(rootOrgResult, orgList, primaryOrg, secondaryOrg))
            .observeOn(MainScheduler.get())
            .subscribe(groupJobListData -> {
                // Counts sections that received no data. Example: root organization present and
                // the other three null gives 3, which is below ORG_TYPE_COUNT, so those three
                // sections are simply left without data.
                int hasNotDataCount = 0;

                if (contactRootOrganizationComponent.getView() != null) {
                    // The root section needs both the result and its organization. A result
                    // without an organization counts as missing.
                    if (groupJobListData.sourceInfo != null && groupJobListData.sourceInfo.organization != null) {
                        contactRootOrganizationComponent.getView().setData(groupJobListData.sourceInfo);
                    } else {
                        hasNotDataCount ++;
                    }
                }
                if (contactOrganizationListComponent.getView() != null) {
                    if (groupJobListData.jobs != null) {
                        contactOrganizationListComponent.getView().setData(groupJobListData.jobs);
                    } else {
                        hasNotDataCount ++;
                    }
                    // Called whether or not jobs was null, so the spinner never stays up after a
                    // successful emission.
                    contactOrganizationListComponent.getView().hideLoading();
                }
                if (contactLineListComponent.getView() != null) {
                    if (groupJobListData.primaryOrg != null) {
                        contactLineListComponent.getView().setData(groupJobListData.primaryOrg);
                    } else {
                        hasNotDataCount ++;
                    }
                }
                if (contactCooperationListComponent.getView() != null) {
                    if (groupJobListData.secondaryOrg != null) {
                        contactCooperationListComponent.getView().setData(groupJobListData.secondaryOrg);
                    } else {
                        hasNotDataCount ++;
                    }
                }

                // Only a fully empty page is treated as an error. Example: all four results null
                // gives 4 == ORG_TYPE_COUNT, so every section shows its error view.
                if (hasNotDataCount == ORG_TYPE_COUNT) {
                    if (contactRootOrganizationComponent.getView() != null) {
                        contactRootOrganizationComponent.getView().showError();
                    }
                    if (contactOrganizationListComponent.getView() != null) {
                        contactOrganizationListComponent.getView().showError();
                    }
                    if (contactLineListComponent.getView() != null) {
                        contactLineListComponent.getView().showError();
                    }
                    if (contactCooperationListComponent.getView() != null) {
                        contactCooperationListComponent.getView().showError();
                    }
                }

                },
                e -> {
                    if (contactRootOrganizationComponent.getView() != null) {
                        contactRootOrganizationComponent.getView().showError();
                    }
                    if (contactOrganizationListComponent.getView() != null) {
                        contactOrganizationListComponent.getView().showError();
                        contactOrganizationListComponent.getView().hideLoading();
                    }
                    if (contactLineListComponent.getView() != null) {
                        contactLineListComponent.getView().showError();
                    }
                    if (contactCooperationListComponent.getView() != null) {
                        contactCooperationListComponent.getView().showError();
                    }
                }));

    }

    @Override
    public int getLayoutId() {
        return AppResources3.LayoutResource.activity_contact_organization_select_global;
    }

    @Override
    public void onClick(View view) {
        // Builds the search scope: the organization codes passed in, plus each job's unit
        // organization code, plus the root organization code, with duplicates skipped.
        if (view.getId() == AppResources3.IdResource.contact_search_view) {
            ArrayList<String> relateOrgCodes;

            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // Without the logged-in staff there is no tenant or staff code to search with, so a
            // toast is shown and nothing is opened.
            if (mStaff == null) {
                ToastUtil.showToast(this, this.getString(AppResources3.StringResource.server_goes_down_error));
                return;
            }
            // Example: incoming [A], job unit organizations A and B, root C gives [A, B, C]. Jobs
            // with no unit organization are skipped.
            relateOrgCodes = bundle.getStringArrayList("relateOrgCodes");
            if (relateOrgCodes == null) {
                relateOrgCodes = new ArrayList<>();
            }
            List<Job> allJobs = mStaff.getJobs();
            if (allJobs != null) {
                for (int i = 0; i < allJobs.size(); i++) {
                    if (allJobs.get(i).getUnitOrg() != null && !relateOrgCodes.contains(allJobs.get(i).getUnitOrg().getCode())) {
                        relateOrgCodes.add(allJobs.get(i).getUnitOrg().getCode());
                    }
                }
            }
            if (mRootOrg != null && !relateOrgCodes.contains(mRootOrg.getCode())) {
                relateOrgCodes.add(mRootOrg.getCode());
            }
            // Written back to the Intent, so later reads of its extras start from this list, and
            // put into the bundle sent to search.
            getIntent().putStringArrayListExtra("relateOrgCodes", relateOrgCodes);
            bundle.putStringArrayList("relateOrgCodes", relateOrgCodes);
            bundle.putString("tenantId", mStaff.getTenantId());
            bundle.putString("staffCode", mStaff.getCode());
            bundle.putIntArray("searchTabStyle", new int[]{0, 1, 3});
            // These keys let the search page reach the same view models and event processor as
            // this page, so its selections land in the shared state.
            bundle.putString("contactSelectViewModel", mActivityDataHelper.getViewModelKey());
            bundle.putString("selectSupportMultiViewModel", mActivityDataHelper.getMultiViewModelKey());
            bundle.putString("eventProcessor", mActivityDataHelper.getEventProcessorKey());
            ContactSelectTraceUtils.logEvent("SelectUser_Search");
            Router.getInstance().build("/contactselect/contact_complex_search.html").with(bundle).navigation(this);
        }
    }

    @Override
    public boolean handleEvent(ItemData event) {
        boolean ret = false;

        if (TextUtils.equals(event.tag, "EVENT_SELECT_FINISH")) {
            finish();
        } else if (TextUtils.equals(event.tag, "EVENT_SELECT_CHECK")) {
            // Skipped while this window lacks focus, for example while another page covers it.
            if (this.hasWindowFocus()) {
                Bundle bundle = getIntent().getExtras();
                Router.getInstance().build("/contactselect/contact_search_confirm.html").with(bundle)
                        .withTransition(AppResources3.AnimResource.bottom_in_animation, AppResources3.AnimResource.no_animation)
                        .navigation(this);
            }
        } else if (TextUtils.equals(event.tag, "EVENT_GET_MYSELF_STAFF")) {
            mStaff = (Staff) event.data;
        } else if (TextUtils.equals(event.tag, "EVENT_ROOT_ORGANIZATION_GOT")) {
            mRootOrg = (Organization) event.data;
        } else if (TextUtils.equals(event.tag, "EVENT_ROOT_ORGANIZATION_CLICK")) {
            // Both values come from earlier events. If either has not arrived yet, the click is
            // reported as unhandled.
            if (mRootOrg == null || mStaff == null) {
                return false;
            }

            // Picks the staff's organization: the main job's code, otherwise the first other job's
            // code, otherwise empty. A non-empty forward code on the root organization overrides
            // all of these.
            String orgCode = "";
            if (mStaff.getMainJob() != null) {
                orgCode = mStaff.getMainJob().getOrgCode();
            } else if (mStaff.getOtherJobList() != null && mStaff.getOtherJobList().size() > 0) {
                orgCode = mStaff.getOtherJobList().get(0).getOrgCode();
            }

            if (!TextUtils.isEmpty(mRootOrg.forwardOrganizationCode)) {  //需要先转发到正确的组织
                orgCode = mRootOrg.forwardOrganizationCode;
            }

            // With a code, the organization line is fetched first. An empty result or an error
            // falls back to a list holding only the root organization. Without a code, that
            // fallback is used directly.
            if (!TextUtils.isEmpty(orgCode)) {
                contactRootOrganizationComponent.getView().showLoading();
                contactRootOrganizationComponent.getPresenter().getGovOrganizationLine(orgCode, new SignCallback<List<Organization>>() {
                    @Override
                    public void onSuccess(List<Organization> data) {
                        contactRootOrganizationComponent.getView().hideLoading();
                        navigateToOrganizations(data);
                    }

                    public void onError(ApiError apiError) {
                        contactRootOrganizationComponent.getView().hideLoading();
                        navToContactActivity(Collections.singletonList(mRootOrg));
                    }

                    // Routes this callback's error path into onError, casting the value to
                    // ApiError.
                    public void accept(Object error) {
                        onError((ApiError) error);
                    }

                    private void navigateToOrganizations(List<Organization> data) {
                        if (data == null || data.size() == 0) {
                            navToContactActivity(Collections.singletonList(mRootOrg));
                            return;
                        }

                        navToContactActivity(data);
                    }
                });
            } else {
                navToContactActivity(Collections.singletonList(mRootOrg));
            }
            ret = true;
        } else if (TextUtils.equals(event.tag, "EVENT_MY_CONTACT_CLICK")) {
            if (!selectExternalParams.disableMyContact) {
                Bundle bundle = getIntent().getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }

                // The raw list is copied into an ArrayList so it can be stored as Serializable.
                // Its first element becomes the current domain, so that element must be
                // Serializable.
                List list = (List) event.data;
                if (list != null && list.size() > 0) {
                    bundle.putSerializable("myContactDomains", new ArrayList<>(list));
                    bundle.putSerializable("curContactDomain", (Serializable) list.get(0));
                }
                Router.getInstance().build("/contactselect/my_contacts_select.html").with(bundle).navigation(this);
            } else {
                // When my-contacts is disabled, the configured tip is shown instead of navigating.
                ToastUtil.showToast(this, selectExternalParams.disableMyContactTips);
            }

            ret = true;
        } else if (TextUtils.equals(event.tag, "EVENT_LINE_CLICK")) { //条线 某组织点击
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // The clicked organization is wrapped in a one-element list and turned into JSON. If
            // serialization throws, jsonOrgs stays null and the navigation below is skipped.
            Organization curOrg = (Organization) event.data;
            List<Organization> organizations = new ArrayList<>();
            String jsonOrgs = null;
            try {
                organizations.add(curOrg);
                jsonOrgs = JSON.toJSONString(organizations);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mStaff != null && curOrg != null && !TextUtils.isEmpty(jsonOrgs)) {
                // Only the params object read from this bundle gets the new inner title. The
                // page's own selectExternalParams is left unchanged here, unlike in
                // navToContactActivity.
                ContactSelectExternalParams modifyExternalParams = (ContactSelectExternalParams) bundle.getSerializable("contactSelectExternalParams");
                bundle.putString("organizations", jsonOrgs);
                bundle.putString("tenantId", mStaff.getTenantId());
                bundle.putString("staffCode", mStaff.getCode());
                bundle.putString("orgCode", curOrg.getCode());
                // Marks the next page as strip-line browsing. The cooperation branch below sends
                // the same keys with Cooperation and isStripLine false.
                bundle.putString("organization_type", "StripLine");
                bundle.putBoolean("fromParentOrg", false);
                bundle.putBoolean("isStripLine", true);
                modifyExternalParams.selectInnerPageTitle = curOrg.getName();
                bundle.putSerializable("contactSelectExternalParams", modifyExternalParams);
                Router.getInstance().build("/contactselect/contact_select.html").with(bundle).navigation(this);
            }
            ret = true;
        } else if (TextUtils.equals(event.tag, "EVENT_COOPERATION_CLICK")) { //协作 某组织点击
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // Same flow as a strip-line click, but the organization is tagged as Cooperation.
            Organization subOrg = (Organization) event.data;
            List<Organization> organizations = new ArrayList<>();
            String jsonOrgs = null;
            try {
                organizations.add(subOrg);
                jsonOrgs = JSON.toJSONString(organizations);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mStaff != null && subOrg != null && !TextUtils.isEmpty(jsonOrgs)) {
                ContactSelectExternalParams modifyExternalParams = (ContactSelectExternalParams) bundle.getSerializable("contactSelectExternalParams");
                bundle.putString("organizations", jsonOrgs);
                bundle.putString("tenantId", mStaff.getTenantId());
                bundle.putString("staffCode", mStaff.getCode());
                bundle.putString("orgCode", subOrg.getCode());
                bundle.putBoolean("fromParentOrg", false);
                bundle.putString("organization_type", "Cooperation");
                bundle.putBoolean("isStripLine", false);
                modifyExternalParams.selectInnerPageTitle = subOrg.getName();
                bundle.putSerializable("contactSelectExternalParams", modifyExternalParams);
                Router.getInstance().build("/contactselect/contact_select.html").with(bundle).navigation(this);
            }
            ret = true;
        } else if (TextUtils.equals(event.tag, "EVENT_GLOBAL_ORG_LOAD_DATA")) { //重新加载数据
            // Starts a fresh zipped load. Its subscription is added next to earlier ones in
            // mLoadDisposables.
            initLoadData();
            ret = true;
        }
        return ret;
    }

    /**
     * Sends the given organizations as JSON to the contact select page. orgCode is always the root
     * organization's code, whatever the list holds. mStaff and mRootOrg must be non-null; the
     * root-click branch checks both before any call. Callers ignore the boolean result, which is
     * always true.
     */
    private boolean navToContactActivity(List<Organization> data) {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("organizations", JSON.toJSONString(data));
        bundle.putString("tenantId", mStaff.getTenantId());
        bundle.putString("staffCode", mStaff.getCode());
        bundle.putString("orgCode", mRootOrg.getCode());
        bundle.putBoolean("fromRootOrg", true);
        bundle.putBoolean("fromParentOrg", false);
        // Writes the formatted root-organization title into the page's shared
        // selectExternalParams, so this object carries the title from then on.
        selectExternalParams.selectInnerPageTitle = String.format(this.getResources().getString(AppResources3.StringResource.root_organization_list_name_format), mRootOrg.getName());
        bundle.putSerializable("contactSelectExternalParams", selectExternalParams);
        Router.getInstance().build("/contactselect/contact_select.html").with(bundle).navigation(this);
        return true;
    }

    @Override
    public void onDestroy() {
        // Disposed before the components are unmounted, so a late zip result cannot update views
        // after they are torn down.
        mLoadDisposables.dispose();
        super.onDestroy();
        contactOrganizationListComponent.onComponentUnMounted(this);
        contactRootOrganizationComponent.onComponentUnMounted(this);
        contactCooperationListComponent.onComponentUnMounted(this);
        contactLineListComponent.onComponentUnMounted(this);
    }
}
