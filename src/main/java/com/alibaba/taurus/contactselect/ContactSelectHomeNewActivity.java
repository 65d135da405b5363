/*
 * Builds the home page of the contact selector: on create it either loads a remote configuration
 * for the scene code or uses the caller's panel list, then mounts the panel component, the
 * recommend list, the search entry, the confirm bar and the guide. On the remote path the loaded
 * settings overwrite selectExternalParams and are written back into the intent before any
 * component mounts, because every component is mounted with getIntent().getExtras(). Child
 * components report back through handleEvent, which caches the current staff and root
 * organization, finishes the page, or routes to the confirm, my-contacts, group, global-org and
 * attention pages. The search click depends on the staff cached by that event.
 */
package com.alibaba.taurus.contactselect;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alibaba.dinggov.bundle.contact.model.Job;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.components.home.HomePanelComponent;
import com.alibaba.taurus.contactselect.components.home.panel.ContactSelectTraceUtils;
import com.alibaba.taurus.contactselect.components.home.panel.Panels;
import com.alibaba.taurus.contactselect.components.home.recommend.RecommendListComponent;
import com.alibaba.taurus.contactselect.models.SelectPanelModel;
import com.alibaba.taurus.contactselect.models.SelectParamsRemote;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taurus.ApiError;
import taurus.ContactSelectGuideManager;
import taurus.CreateChatPanelManager;
import taurus.GuideManager3;
import taurus.ItemData;
import taurus.MyContactDomainModel;
import taurus.R;
import taurus.Router;
import taurus.SimpleNetworkCallback;
import taurus.TaurusManager;

public class ContactSelectHomeNewActivity extends ContactSelectBaseActivity implements View.OnClickListener,
        HeaderWidget.ItemClickListener {


    /**
     * Holds the panel host view and is used to post the guide, so it must be assigned in onCreate
     * before initGuide can run on either path.
     */
    View panelContainer;

    private ProgressBar loadingView;
    /**
     * Used only to load the remote select parameters for a scene code.
     */
    MyContactDomainModel myContactComponentModel = new MyContactDomainModel();

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_organization_select_new;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored statically on ContactSelectTraceUtils before any loading starts, so trace timings
        // for the selector begin at page creation.
        ContactSelectTraceUtils.startTime = SystemClock.elapsedRealtime();
        ContactSelectTraceUtils.mode = 1;
        panelContainer = findViewById(R.id.home_panel_container);

        loadingView = findViewById(R.id.progress_loading_view);
        setHeaderMenuClickListener(this);

        // A non-empty scene code takes the asynchronous path: panels, title, search and confirm
        // views are built only in the network callback, so the page has no content until the
        // callback runs.
        if(!TextUtils.isEmpty(selectExternalParams.remoteSelectSceneCode)) {
            getPanelTypesBySceneCode();
        } else {
            initWithoutScene();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GuideManager3.getInstance().reset();
    }

    /**
     * Synchronous setup with no remote config. Each caller panel code becomes a panel with only
     * its code set, in the given order; a null or empty list falls back to three titled panels: my
     * org, my contacts, global org. For example, panelTypeList ["x","y"] yields two untitled
     * panels.
     */
    private void initWithoutScene() {
        ContactSelectGuideManager.getInstance().setFirstStepDone(true);

        List<SelectPanelModel> panelList = new ArrayList<>();

        if(selectExternalParams.panelTypeList != null && !selectExternalParams.panelTypeList.isEmpty()) {
            for(String panelType:selectExternalParams.panelTypeList) {
                panelList.add(new SelectPanelModel(panelType));
            }
        } else {
            panelList.add(new SelectPanelModel(Panels.MINE_ORG.code, TaurusManager.getApplication().getString(R.string.contact_select_my_org)));
            panelList.add(new SelectPanelModel(Panels.MY_CONTACT.code, TaurusManager.getApplication().getString(R.string.contact_select_my_contact)));
            panelList.add(new SelectPanelModel(Panels.GLOBAL_ORG.code, TaurusManager.getApplication().getString(R.string.contact_select_global_org)));
        }

        initPanelView(panelList);
        initViews();
        initGuide();
    }

    /**
     * Loads the select parameters for the scene code and builds the page in the callback. Success
     * applies the returned params, and either error overload applies the same three default
     * panels, so the page is built whether or not the load succeeds.
     */
    private void getPanelTypesBySceneCode() {
         // 获取远程配置

        myContactComponentModel.loadSelectParams(selectExternalParams.remoteSelectSceneCode, null, new SimpleNetworkCallback() {
            @Override
            public void onError(Object data) {
                // Casts and forwards to the ApiError overload so both error paths share one
                // fallback.
                onError((ApiError) data);
            }

            @Override
            public void onSuccess(Object data) {
                applyRemoteParams((SelectParamsRemote)data);
            }

            @Override
            public void onError(ApiError error) {
                // The fallback has panels but no selectProperty, so applyRemoteParams only writes
                // the unchanged external params back into the intent before building.
                SelectParamsRemote defaultParams = new SelectParamsRemote();
                defaultParams.panelTypes = new ArrayList<>();
                defaultParams.panelTypes.add(new SelectPanelModel(Panels.MINE_ORG.code, TaurusManager.getApplication().getString(R.string.contact_select_my_org)));
                defaultParams.panelTypes.add(new SelectPanelModel(Panels.MY_CONTACT.code, TaurusManager.getApplication().getString(R.string.contact_select_my_contact)));
                defaultParams.panelTypes.add(new SelectPanelModel(Panels.GLOBAL_ORG.code, TaurusManager.getApplication().getString(R.string.contact_select_global_org)));
                applyRemoteParams(defaultParams);
            }

            // Applies remote settings only for a non-null result, then normalizes a null result or
            // a null or empty panel list to the three defaults. For example, a success with null
            // data skips resetSelectExternalParams and shows the default panels. The panels are
            // built first, then the views, then the guide.
            public void applyRemoteParams(SelectParamsRemote remote) {
                ContactSelectGuideManager.getInstance().setFirstStepDone(true);
                if(remote != null) {
                    resetSelectExternalParams(selectExternalParams.remoteSelectSceneCode, remote);
                }

                if(remote == null) {
                    remote = new SelectParamsRemote();
                }
                if(remote.panelTypes == null) {
                    remote.panelTypes = new ArrayList<>();
                }
                if(remote.panelTypes.isEmpty()) {
                    remote.panelTypes.add(new SelectPanelModel(Panels.MINE_ORG.code, TaurusManager.getApplication().getString(R.string.contact_select_my_org)));
                    remote.panelTypes.add(new SelectPanelModel(Panels.MY_CONTACT.code, TaurusManager.getApplication().getString(R.string.contact_select_my_contact)));
                    remote.panelTypes.add(new SelectPanelModel(Panels.GLOBAL_ORG.code, TaurusManager.getApplication().getString(R.string.contact_select_global_org)));
                }

                initPanelView(remote.panelTypes);
                initViews();
                initGuide();
            }
        });
    }

    /**
     * Posted to the container's message queue so the guide is shown after the current setup pass
     * finishes, not in the middle of it.
     */
    private void initGuide() {
        panelContainer.post(()-> {
            ContactSelectGuideManager.getInstance().showGuideOnce(ContactSelectHomeNewActivity.this, "contact_guide");
        });
    }

    /**
     * Copies every field of a non-null selectProperty into selectExternalParams. In every case it
     * stores the params back in the intent under "contactSelectExternalParams", so components
     * mounted later read the updated values through getIntent().getExtras().
     */
    private void resetSelectExternalParams(String sceneCode, SelectParamsRemote remote) {
        if(remote.selectProperty != null) {
            SelectParamsRemote.SelectProperty selectProperty = remote.selectProperty;

            // Runs before selectPageTitle is overwritten, so an empty customTitle falls back to
            // the previous page title or the default title.
            setContactTitle(selectProperty.customTitle);

            selectExternalParams.supportMultiChoose = selectProperty.multiple;

            // A null tip text from the remote config is replaced by the default limit message.
            selectExternalParams.selectCountLimitTips = selectProperty.selectCountLimitTips != null ? selectProperty.selectCountLimitTips : getString(R.string.contact_default_limit_tips);

            // Org-only selection sets selectType 1 and subtracts the required orgs from the limit.
            // For example, a maximum of 10 with 3 required orgs gives 7. If the maximum is not
            // larger than the required count (3 and 3), the existing maxSelectCount is kept. Every
            // other case subtracts the required staff instead and leaves selectType as it is
            // unless both kinds are enabled.
            if(selectProperty.enableSelectOrg && !selectProperty.enableSelectUser) {
                selectExternalParams.maxSelectCount = selectProperty.maxSelectCount > selectExternalParams.requiredOrgList.size() ? selectProperty.maxSelectCount - selectExternalParams.requiredOrgList.size() : selectExternalParams.maxSelectCount;
                selectExternalParams.selectType = 1;
            } else {
                selectExternalParams.maxSelectCount = selectProperty.maxSelectCount > selectExternalParams.requiredStaffList.size() ? selectProperty.maxSelectCount - selectExternalParams.requiredStaffList.size() : selectExternalParams.maxSelectCount;
            }

            // Both orgs and users are selectable, so this overrides selectType to 3; user-only
            // selection keeps the previous selectType.
            if(selectProperty.enableSelectOrg && selectProperty.enableSelectUser) {
                selectExternalParams.selectType = 3;
            }

            selectExternalParams.selectPageTitle = selectProperty.customTitle;

            selectExternalParams.enableSelectStaff = selectProperty.enableSelectUser;

            selectExternalParams.enableSelectOrg = selectProperty.enableSelectOrg;

            selectExternalParams.enableSelectOrgInCreateNewChat = selectProperty.enableSelectOrg;

            selectExternalParams.needOrganizationVisibility = !selectProperty.disableOrganizationVisibility;

            selectExternalParams.needStaffPropertyVisibility = !selectProperty.disableVisibility;

            selectExternalParams.chooseGroupMember = selectProperty.enableSelectGroupMembers;

            // Without external domain support, one domain is appended to disableDomains; with it,
            // the whole list is cleared.
            if(!selectProperty.externalDomain) {
                selectExternalParams.disableDomains.add("dingding");
            } else {
                selectExternalParams.disableDomains.clear();
            }

            // The visibility list is replaced by a copy only when the remote sends codes.
            // searchTypeList, by contrast, is always taken from the remote, even when that is
            // null.
            if(remote.selectProperty.visibilityCodes != null) {
                selectExternalParams.propertyVisibilityList = new ArrayList<>(remote.selectProperty.visibilityCodes);
            }
            selectExternalParams.organizationToPerson = selectProperty.organizationToPerson;
            selectExternalParams.searchTypeList = remote.searchTypes;

            // Keeps the multi-select view model in step with the new supportMultiChoose flag.
            mContactSelectModeMultiViewModel.getModel().setEnabled(selectExternalParams.supportMultiChoose);
        }

        getIntent().putExtra("contactSelectExternalParams", selectExternalParams);
    }

    /**
     * Picks the title: a non-empty argument first, then the stored selectPageTitle, then the
     * default selector title string.
     */
    private void setContactTitle(String title) {
        if(!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            setTitle(TextUtils.isEmpty(selectExternalParams.selectPageTitle) ? getString(R.string.contact_select_title_contact_select) : selectExternalParams.selectPageTitle);
        }
    }

    /**
     * Reads the title from selectExternalParams, so on the remote path it must run after
     * resetSelectExternalParams.
     */
    protected void initViews() {
        setContactTitle(selectExternalParams.selectPageTitle);
        initRecommendView();
        findViewById(R.id.contact_search_view).setOnClickListener(this);
        addContactSelectConfirmComponentView((FrameLayout) findViewById(R.id.contact_select_confirm_container));
    }

    /**
     * Mounts a new HomePanelComponent into the panel container with the current intent extras. The
     * panel models are then handed to its presenter wrapped in a CreateChatPanelManager.
     */
    public void initPanelView(List<SelectPanelModel> panelTypes) {
        FrameLayout contentLayout = findViewById(R.id.home_panel_container);
        HomePanelComponent homePanelComponent = new HomePanelComponent(ContactSelectHomeNewActivity.this, "home");
        homePanelComponent.setDispatchParent(mEventProcessor);
        homePanelComponent.onComponentMounted(ContactSelectHomeNewActivity.this, getIntent().getExtras());
        contentLayout.addView(homePanelComponent.getView().getContentView(), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        homePanelComponent.getPresenter().setPanelData(new CreateChatPanelManager(panelTypes), false);
    }

    /**
     * Mounts the recommend list to fill its container, linked to this page's event processor like
     * the panels.
     */
    public void initRecommendView() {
        FrameLayout contentLayout = (FrameLayout) findViewById(R.id.home_recommend_container);
        RecommendListComponent recommendListComponent = new RecommendListComponent(ContactSelectHomeNewActivity.this);
        recommendListComponent.setDispatchParent(mEventProcessor);
        recommendListComponent.onComponentMounted(ContactSelectHomeNewActivity.this, getIntent().getExtras());
        contentLayout.addView(recommendListComponent.getView().getContentView(), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    }

    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Search needs mStaff, which arrives through EVENT_GET_MYSELF_STAFF; until then a toast is
     * shown and nothing opens. relateOrgCodes is built from the caller's codes, then each job's
     * unit org, then the root org. For example, caller ["A"], jobs in B and C, and root R give [A,
     * B, C, R], with no de-duplication.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.contact_search_view) {
            Bundle params = getIntent().getExtras();
            if (params == null) {
                params = new Bundle();
            }
            if (mStaff == null) {
                ToastUtil.showToast(this, getString(R.string.server_goes_down_error));
                return;
            }
            ArrayList<String> relateOrgCodes = params.getStringArrayList("relateOrgCodes");
            if(relateOrgCodes == null) {
                relateOrgCodes = new ArrayList<>();
            } else {
                // Copied before appending so the additions go into a list owned here.
                relateOrgCodes = new ArrayList<>(relateOrgCodes);
            }
            List<Job> jobs = mStaff.getJobs();
            if(jobs != null) {
                for(int i=0; i < jobs.size(); i++) {
                    if(jobs.get(i).getUnitOrg() != null) {
                        relateOrgCodes.add(jobs.get(i).getUnitOrg().getCode());
                    }
                }
            }
            ContactSelectTraceUtils.logEvent("SelectUser_Search");
            if (mRootOrg != null) {
                relateOrgCodes.add(mRootOrg.getCode());
            }
            params.putStringArrayList("relateOrgCodes", relateOrgCodes);
            params.putString("tenantId", mStaff.getTenantId());
            params.putString("staffCode", mStaff.getCode());
            params.putIntArray("searchTabStyle", new int[]{0, 1, 3});
            // Passes the keys of this page's shared view models and event processor, so the search
            // page can work on the same selection state.
            params.putString("contactSelectViewModel", mActivityDataHelper.getViewModelKey());
            params.putString("selectSupportMultiViewModel", mActivityDataHelper.getMultiViewModelKey());
            params.putString("eventProcessor", mActivityDataHelper.getEventProcessorKey());
            Router.getInstance().build("/contactselect/contact_complex_search.html")
                    .with(params)
                    .navigation(ContactSelectHomeNewActivity.this);
        }
    }

    /**
     * Both fields are null until handleEvent receives the staff and root organization events.
     */
    private Staff mStaff;
    private Organization mRootOrg;
    /**
     * Only the left header item is handled: it logs a cancelled result with the current selection
     * size (0 when there is no confirm component) and dispatches the cancel event. It returns
     * false in every case.
     */
    @Override
    public boolean onItemClick(View view, String itemKey) {
        if (TextUtils.equals(itemKey, "left")) {
            ContactSelectTraceUtils.logSelectResult(false, mContactSelectConfirmComponent != null ? mContactSelectConfirmComponent.getSelectSize() : 0);
            dispatchNewEvent();
            return false;
        }
        return false;
    }
    /**
     * The cancel event is dispatched for every scene except MESSAGE_FORWARD.
     */
    public void dispatchNewEvent() {

        if(!"MESSAGE_FORWARD".equals(selectExternalParams.selectScene)) {
            ItemData contactSelectFinishItem = new ItemData<>("EVENT_SELECT_CANCEL");
            mEventProcessor.dispatchEvent(contactSelectFinishItem);
        }
    }

    /**
     * 满足主页跳转至选择页搜索等的流程需求
     */
    @Override
    public boolean handleEvent(ItemData itemData) {
        if(TextUtils.equals(itemData.tag, "EVENT_SELECT_FINISH")) {
            finish();
        } else if(TextUtils.equals(itemData.tag, "EVENT_GET_MYSELF_STAFF")) {
            mStaff = (Staff)itemData.data;
        } else if(TextUtils.equals(itemData.tag, "EVENT_ROOT_ORGANIZATION_GOT")) {
            mRootOrg = (Organization)itemData.data;
        } else if(TextUtils.equals(itemData.tag, "EVENT_SELECT_CHECK")) {
            // 确认
            if(hasWindowFocus()) {
                Bundle params = getIntent().getExtras();
                Router.getInstance()
                        .build("/contactselect/contact_search_confirm.html")
                        .with(params)
                        .withTransition(R.anim.bottom_in_animation, R.anim.no_animation)
                        .navigation(ContactSelectHomeNewActivity.this);
            }
        } else if(TextUtils.equals(itemData.tag, "EVENT_MY_CONTACT_CLICK")) {
            Bundle params = getIntent().getExtras();
            if (params == null) {
                params = new Bundle();
            }
            // The first domain becomes the current one and the whole list is copied into a
            // serializable ArrayList. A null or empty list sets neither key.
            List domains = (List) itemData.data;
            if(domains != null && domains.size() > 0) {
                params.putSerializable("myContactDomains", new ArrayList<>(domains));
                params.putSerializable("curContactDomain", (Serializable) domains.get(0));
            }
            if(itemData.extras != null) {
                params.putString("contact_page_title",itemData.extras.getString("contact_page_title"));
            }
            Router.getInstance()
                    .build("/contactselect/my_contacts_select.html")
                    .with(params)
                    .navigation(ContactSelectHomeNewActivity.this);
            return true;
        } else if(TextUtils.equals(itemData.tag, "EVENT_MY_GROUP_CLICK")) {
            // 我的群
            Bundle params = getIntent().getExtras();
            if (params == null) {
                params = new Bundle();
            }
            Router.getInstance()
                    .build("/contactselect/contact_group_new.html")
                    .with(params)
                    .navigation(ContactSelectHomeNewActivity.this);
            return true;
        } else if(TextUtils.equals(itemData.tag, "EVENT_GLOBAL_ORG_CLICK")) {
            // 全局组织
            Bundle params = getIntent().getExtras();
            if (params == null) {
                params = new Bundle();
            }
            if(itemData.extras != null) {
                params.putString("contact_page_title",itemData.extras.getString("contact_page_title"));
            }
            Router.getInstance()
                    .build("/contactselect/global_org_select.html")
                    .with(params)
                    .navigation(ContactSelectHomeNewActivity.this);
            return true;
        } else if(TextUtils.equals(itemData.tag, "EVENT_ATTENTION_CLICK")) {
            Bundle params = getIntent().getExtras();
            if (params == null) {
                params = new Bundle();
            }
            if(itemData.extras != null) {
                params.putString("contact_page_title",itemData.extras.getString("contact_page_title"));
            }
            Router.getInstance()
                    .build("/contactselect/contact_attention.html")
                    .with(params)
                    .navigation(ContactSelectHomeNewActivity.this);
        }
        // Returns false for unknown tags and also for finish, staff and root caching, confirm and
        // attention; only the my-contacts, group and global-org branches return true.
        return false;
    }
}
