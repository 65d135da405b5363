/*
 * Hosts one level of the contact picker, showing either a staff list or a department list for one
 * organization code inside a frame, with a breadcrumb bar of the organizations walked through so
 * far. The factories put the arguments in a Bundle, and initView and initCrumbView read them back
 * when the view is created or refreshed. loadPage then mounts the chosen component with the
 * activity's extras plus this level's codes, syncs the activity's org list and attaches a
 * watermark overlay. Events from the child component go up to the dispatcher looked up from the
 * data store, and only fall back to this fragment's own handling when that dispatcher returns
 * false.
 */
package com.alibaba.taurus.contactselect;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.ui.BaseFragment;
import com.alibaba.dinggov.ui.components.events.IEventDispatcher;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.contactselect.components.departmentlist.ContactDepartmentListComponent;
import com.alibaba.taurus.contactselect.components.stafflist.ContactStaffListComponent;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectModeMultiViewModel;
import com.alibaba.taurus.contactselect.widget.CrumbShowView;

import java.util.ArrayList;
import java.util.List;

import taurus.AppResources3;
import taurus.ContactSelectDataStore;
import taurus.DingguardSdkBridge;
import taurus.ItemData;
import taurus.TaurusSdk;
import taurus.ViewPoolCache;

/**
 * Serves as dispatch parent of its child list component, so child events pass through
 * dispatchEvent before reaching the upper processor.
 */
public class ContactStaffSelectFragment extends BaseFragment implements IEventDispatcher, IEventHandler {
    private View rootView;
    private FrameLayout frameLayout;
    private ContactDepartmentListComponent mContactDepartmentListComponent;
    private ContactStaffListComponent mContactStaffListComponent;
    /**
     * Static, so the dispatcher set by the most recently initialised instance is the one every
     * instance forwards to.
     */
    private static IEventDispatcher mEventDispatcher;
    /**
     * Static as well, so when a fragment has no arguments initView keeps whatever value an earlier
     * instance left here.
     */
    private static String mOrganizationCode;//进入org列表和发起人列表的参数
    private CrumbShowView crumbShowView;
    /**
     * Parsed from the "organizations" JSON argument; index 0 is the outermost crumb and the last
     * entry is the current level.
     */
    private List<Organization> mOrganizationList;// 历史org_code列表
    private View mWaterMarkView;
    private String mDomainCode;
    /**
     * Read from the "leafNode" argument; true shows the staff list, false shows the department
     * list, and loadPage picks which component to mount by the same flag.
     */
    private boolean isNavToStaffList;

    private ContactSelectModeMultiViewModel viewModel = null;
    /**
     * Keeps loadPage to one run per created view: onCreateView clears it and the first onResume
     * sets it.
     */
    private boolean hasLoadPage = false;

    /**
     * Builds a fragment without an "organizations" argument, so initCrumbView gets a null JSON
     * string for the crumb list.
     */
    public static ContactStaffSelectFragment newInstance(boolean isLeafNode, String orgCode, String domainCode, String eventProcessor, String selectMultiViewModel, String orgType, Organization currentOrganization) {
        ContactStaffSelectFragment fragment = new ContactStaffSelectFragment();
        Bundle args = new Bundle();
        args.putString("orgCode", orgCode);
        args.putString("eventProcessor", eventProcessor);
        args.putBoolean("leafNode", isLeafNode);
        args.putString("domainCode", domainCode);
        args.putString("organization_type", orgType);
        args.putSerializable("organization_info", currentOrganization);
        args.putString("selectSupportMultiViewModel", selectMultiViewModel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the other factory but also stores the breadcrumb organizations as a JSON array
     * string, which initCrumbView parses.
     */
    public static ContactStaffSelectFragment newInstance(boolean isLeafNode, String orgCode, String domainCode, String eventProcessor, String selectMultiViewModel, String orgType, String orgStrings, Organization currentOrganization) {
        ContactStaffSelectFragment fragment = new ContactStaffSelectFragment();
        Bundle args = new Bundle();
        args.putString("orgCode", orgCode);
        args.putString("eventProcessor", eventProcessor);
        args.putBoolean("leafNode", isLeafNode);
        args.putString("domainCode", domainCode);
        args.putSerializable("organization_info", currentOrganization);
        args.putString("organization_type", orgType);
        args.putString("selectSupportMultiViewModel", selectMultiViewModel);
        args.putString("organizations", orgStrings);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reuses this fragment for a new level: tears down the current component and crumbs, rewrites
     * the arguments, then rebuilds and loads at once without going through onResume or
     * hasLoadPage.
     */
    public void refreshFragment(boolean isLeafNode, String orgCode, String domainCode, String eventProcessor, String selectMultiViewModel, String orgType, String orgStrings, Organization currentOrganization) {
        resetPage();
        Bundle args = null;
        // The existing bundle is changed in place, so initView and initCrumbView below read the
        // new values from getArguments.
        if (getArguments() == null) {
            args = new Bundle();
        } else {
            args = getArguments();
        }
        args.putString("orgCode", orgCode);
        args.putString("eventProcessor", eventProcessor);
        args.putBoolean("leafNode", isLeafNode);
        args.putString("domainCode", domainCode);
        args.putSerializable("organization_info", currentOrganization);
        args.putString("organization_type", orgType);
        args.putString("selectSupportMultiViewModel", selectMultiViewModel);
        args.putString("organizations", orgStrings);
        if (getArguments() == null) {
            this.setArguments(args);
        }
        // Runs only after resetPage has emptied the frame, so the new component's view is not
        // stacked over the old one.
        this.initView();
        this.initCrumbView();
        this.loadPage();
    }

    /**
     * Unmounts whichever component exists and clears the frame and crumb container; the component
     * fields themselves are left set and are replaced by initView.
     */
    private void resetPage() {
        if (mContactDepartmentListComponent != null) {
            mContactDepartmentListComponent.onComponentUnMounted(getActivity());
        }
        if (mContactStaffListComponent != null) {
            mContactStaffListComponent.onComponentUnMounted(getActivity());
        }
        if (frameLayout != null) {
            frameLayout.removeAllViews();
        }
        if (crumbShowView != null) {
            crumbShowView.clearContainer();
        }
    }

    /**
     * Returns the empty list only when parsing throws; otherwise it returns whatever parseArray
     * produced for the string.
     */
    private List<Organization> orgStrToList(String orgStrings) {
        List<Organization> organizations = new ArrayList<>();
        try {
            organizations = JSON.parseArray(orgStrings, Organization.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return organizations;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A recreated view needs the next onResume to load it again.
        hasLoadPage = false;
        rootView = inflater.inflate(AppResources3.layout.fragment_contact_staff_select, container, false);
        this.initView();
        this.initCrumbView();
        return rootView;
    }

    private void initView() {
        Activity mActivity = getActivity();
        // The title bar is shown only when the host activity does not report itself as a single
        // page.
        if (mActivity != null && mActivity instanceof ContactStaffSelectActivity) {
            ContactStaffSelectActivity contactStaffSelectActivity = (ContactStaffSelectActivity) mActivity;
            contactStaffSelectActivity.showTitle(!contactStaffSelectActivity.isSinglePage());
        }
        frameLayout = (FrameLayout) rootView.findViewById(AppResources3.id.fragment_container_content);
        mWaterMarkView = rootView.findViewById(AppResources3.id.contact_staff_department_watermark);
        // The dispatcher and multi-select view model are fetched from the data store by the string
        // keys passed in, not passed as objects.
        if (getArguments() != null) {
            mOrganizationCode = getArguments().getString("orgCode");
            isNavToStaffList = getArguments().getBoolean("leafNode");
            String eventProcessor = getArguments().getString("eventProcessor");
            mEventDispatcher = ContactSelectDataStore.getInstance().getEventProcessor(eventProcessor);
            String key = getArguments().getString("selectSupportMultiViewModel");
            viewModel = ContactSelectDataStore.getInstance().getMultiViewModel(key);
            mDomainCode = getArguments().getString("domainCode");
        }
        // For a leaf node the view is added before EVENT_ENTER_STAFF_LIST is dispatched; the
        // department branch dispatches EVENT_ENTER_ORG_LIST first and adds the view afterwards.
        // Either way the event carries the org code in its title field.
        if (isNavToStaffList) {
            mContactStaffListComponent = new ContactStaffListComponent(getActivity());
            mContactStaffListComponent.setDispatchParent(ContactStaffSelectFragment.this);
            frameLayout.addView(mContactStaffListComponent.getView().getContentView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mContactStaffListComponent.setContactSelectModeMultiData(getActivity(), viewModel);
            ItemData itemData = new ItemData("EVENT_ENTER_STAFF_LIST");
            itemData.title = mOrganizationCode;
            mContactStaffListComponent.dispatchEvent(itemData);
        } else {
            mContactDepartmentListComponent = new ContactDepartmentListComponent(getActivity());
            mContactDepartmentListComponent.setDispatchParent(ContactStaffSelectFragment.this);
            ItemData itemData = new ItemData("EVENT_ENTER_ORG_LIST");
            itemData.title = mOrganizationCode;
            mContactDepartmentListComponent.dispatchEvent(itemData);
            frameLayout.addView(mContactDepartmentListComponent.getView().getContentView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mContactDepartmentListComponent.setContactSelectModeMultiData(getActivity(), viewModel);
        }
    }

    private void initCrumbView() {
        // Requires arguments to be set, since getArguments is not null-checked here.
        String orgJsonString = getArguments().getString("organizations");
        mOrganizationList = orgStrToList(orgJsonString);
        crumbShowView = (CrumbShowView) rootView.findViewById(AppResources3.id.crumb_view);
        crumbShowView.setCrumbs(mOrganizationList);
        crumbShowView.setOnTabCheckListener(new CrumbShowView.OnTabCheckListener() {
            @Override
            public void onCrumbHighlight(String orgName, int position) {
                if (getActivity() == null) {
                    return;
                }
                //内容通知外部处理
                ContactStaffSelectActivity selectActivity = (ContactStaffSelectActivity) getActivity();
                // With isFromRootOrg and a non-empty source title, the second crumb (position 1)
                // shows that title instead of its org name; every other crumb sets its org name as
                // the title.
                if (selectActivity.isFromRootOrg && position == 1 && !TextUtils.isEmpty(selectActivity.mSourceTitle)) {
                    selectActivity.setTitle(selectActivity.mSourceTitle);
                } else {
                    selectActivity.setTitle(orgName);
                }
            }

            @Override
            public void onCrumbClick(int position) {
                if (getActivity() == null) {
                    return;
                }
                ContactStaffSelectActivity selectActivity = (ContactStaffSelectActivity) getActivity();
                // Clicking the last crumb (the current level) does nothing. Example: with 3 orgs,
                // clicking position 1 copies orgs 0 and 1 and navigates to org 1.
                if (position < mOrganizationList.size() - 1) {
                    List<Organization> orgs = new ArrayList<>();
                    for (int i = 0; i <= position; i++) {
                        orgs.add(mOrganizationList.get(i));
                    }
                    selectActivity.navNewFragment(orgs, orgs.get(position));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only once per view even though onResume fires again after each pause.
        if (!hasLoadPage) {
            hasLoadPage = true;
            loadPage();
        }
    }

    private void loadPage() {
        if (isNavToStaffList) {
            // Starts from the activity's extras and overrides orgCode, domainCode and
            // organization_info with this level's values before mounting the staff component.
            Bundle intent = getActivity().getIntent().getExtras();
            if (intent == null) {
                intent = new Bundle();
            }
            intent.putString("orgCode", mOrganizationCode);
            intent.putString("domainCode", mDomainCode);
            if (getArguments() != null) {
                intent.putSerializable("organization_info", getArguments().getSerializable("organization_info"));
            }
            mContactStaffListComponent.onComponentMounted(getActivity(), intent);
        } else {
            Bundle intent = getActivity().getIntent().getExtras();
            if (intent == null) {
                intent = new Bundle();
            }
            intent.putString("orgCode", mOrganizationCode);
            intent.putString("domainCode", mDomainCode);
            if (getArguments() != null) {
                intent.putSerializable("organization_info", getArguments().getSerializable("organization_info"));
            }
            mContactDepartmentListComponent.onComponentMounted(getActivity(), intent);
        }

        // Passes this level's crumb list to the activity so it can track the current path.
        if (getActivity() != null && getActivity() instanceof ContactStaffSelectActivity) {
            ((ContactStaffSelectActivity) getActivity()).updateOrgList(mOrganizationList);
        }

        // Posted so the overlay is attached after the watermark view has been laid out.
        mWaterMarkView.post(() -> {
            DingguardSdkBridge dingguardSdkBridge = TaurusSdk.getService(DingguardSdkBridge.class);
            if (dingguardSdkBridge != null) {
                // 附加水印
                dingguardSdkBridge.attachOverlay(getActivity(), mWaterMarkView, "selectionComponent");
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the view pools on every pause, not only when the fragment is removed.
        ViewPoolCache.clearViewPools();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContactDepartmentListComponent != null) {
            mContactDepartmentListComponent.onComponentUnMounted(getActivity());
        }
        if (mContactStaffListComponent != null) {
            mContactStaffListComponent.onComponentUnMounted(getActivity());
        }
    }

    @Override
    public void setDispatchParent(IEventDispatcher listener) {
        mEventDispatcher = listener;
    }

    @Override
    public boolean dispatchEvent(ItemData itemData) {
        // Returns false when there is no dispatcher; otherwise it tries the upper dispatcher first
        // and runs handleEvent only if that returns false.
        return mEventDispatcher != null && (mEventDispatcher.dispatchEvent(itemData) || handleEvent(itemData));
    }

    @Override
    public boolean handleEvent(ItemData itemData) {
        // A load-data request from the child re-runs loadPage, which mounts the component again
        // with fresh extras.
        if (TextUtils.equals(itemData.tag, "EVENT_DEPART_STAFF_LOAD_DATA")) {
            loadPage();
            return true;
        }
        return false;
    }
}
