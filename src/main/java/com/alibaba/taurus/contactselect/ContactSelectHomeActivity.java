/*
 * Runs the home page of contact selection. It mounts the root-organization, organization-list,
 * line-list and cooperation-list panels, plus optional my-contacts and group panels, into their
 * containers, and gives each one the shared mEventProcessor as its dispatch parent. It then fills
 * the four main panels from a single zipped load. Panel events come back through handleEvent,
 * which opens other contact-select pages by adding the staff, root organization and titles to a
 * bundle built from the intent extras. The staff and root organization come only from earlier
 * events, so search, root click and line/cooperation clicks do nothing useful until
 * EVENT_GET_MYSELF_STAFF and EVENT_ROOT_ORGANIZATION_GOT have arrived.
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
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.contactselect.components.cooperation.ContactCooperationListComponent;
import com.alibaba.taurus.contactselect.components.home.panel.ContactSelectTraceUtils;
import com.alibaba.taurus.contactselect.components.linelist.ContactLineListComponent;
import com.alibaba.taurus.contactselect.components.mycontacts.MyContactsComponent;
import com.alibaba.taurus.contactselect.components.mygroup.MyGroupLabelComponent;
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
import taurus.SettingUtil;
import taurus.AppResources3;
import taurus.OrganizationPage;
import taurus.OrgResult;
import taurus.GroupJobListData;
import taurus.TenantConfigUtils;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import taurus.MainScheduler;
import taurus.Router;

/**
 * Acts as both the search-box click listener and the header item listener. It keeps the two
 * event-fed fields that later navigation needs.
 */
public class ContactSelectHomeActivity extends ContactSelectBaseActivity implements View.OnClickListener, HeaderWidget.ItemClickListener{

	private ContactRootOrganizationComponent contactRootOrganizationComponent;
	private ContactOrganizationListComponent contactOrganizationListComponent;
	private ContactLineListComponent contactLineListComponent;
	private ContactCooperationListComponent contactCooperationListComponent;
	private MyContactsComponent myContactsComponent;
	private FrameLayout myContactsContainer;

	/**
	 * Set only by EVENT_ROOT_ORGANIZATION_GOT. It is read by search, by root-organization click
	 * and by navToContactActivity for the org code and title.
	 */
	private Organization mRootOrg;
	/**
	 * Set only by EVENT_GET_MYSELF_STAFF. While it is null, search shows an error toast, and root,
	 * line and cooperation clicks open nothing.
	 */
	private Staff mStaff;
	/**
	 * Holds the zipped panel load so onDestroy can dispose it and stop its callbacks from touching
	 * views after the page is gone.
	 */
	private Disposable mLoadDisposable;

	@Override
	public int getLayoutId() {
		return AppResources3.LayoutResources.activity_contact_organization_select;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is chosen in this order: the inner title, then the page title, then the
		// default string. For example, an empty inner title and a page title "Pick" give "Pick".
		String selectInnerPageTitle = selectExternalParams.selectInnerPageTitle;
		if (TextUtils.isEmpty(selectInnerPageTitle)) {
			selectInnerPageTitle = selectExternalParams.selectPageTitle;
		}
		setTitle(TextUtils.isEmpty(selectInnerPageTitle) ? getString(AppResources3.StringResource.contact_select_title_contact_select) : selectInnerPageTitle);
		setHeaderMenuClickListener(this);
		initViews();
	}

	protected void initViews() {
		findViewById(AppResources3.IdResources.contact_search_view).setOnClickListener(this);
		// 初始化组织架构列表模块
		FrameLayout frameLayout = (FrameLayout) findViewById(AppResources3.IdResources.contact_org_list_container);
		contactOrganizationListComponent = new ContactOrganizationListComponent(this);
		frameLayout.addView(contactOrganizationListComponent.getView().getContentView());
		// The dispatch parent is set before mounting, so any event the component raises while
		// mounting already reaches mEventProcessor.
		contactOrganizationListComponent.setDispatchParent(mEventProcessor);
		contactOrganizationListComponent.onComponentMounted(this, getIntent().getExtras());
		// 初始化根组织模块
		frameLayout = (FrameLayout) findViewById(AppResources3.IdResources.contact_root_org_container);
		contactRootOrganizationComponent = new ContactRootOrganizationComponent(this);
		frameLayout.addView(contactRootOrganizationComponent.getView().getContentView());
		contactRootOrganizationComponent.setDispatchParent(mEventProcessor);
		contactRootOrganizationComponent.onComponentMounted(this, getIntent().getExtras());
		//初始化广义组织列表模块
		frameLayout = (FrameLayout) findViewById(AppResources3.IdResources.contact_line_list_container);
		// The component is always built and mounted, even when the flag hides it, because
		// initLoadData still takes its presenter's observable. Only its view is left out of the
		// layout.
		contactLineListComponent = new ContactLineListComponent(this, true);
		if( !selectExternalParams.disableStripLineAddress ){
			frameLayout.addView(contactLineListComponent.getView().getContentView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		contactLineListComponent.setDispatchParent(mEventProcessor);
		contactLineListComponent.onComponentMounted(this, getIntent().getExtras());
		//初始化协作单位列表模块
		frameLayout = (FrameLayout) findViewById(AppResources3.IdResources.contact_cooperation_list_container);
		contactCooperationListComponent = new ContactCooperationListComponent(this, true);
		if( !selectExternalParams.disableCooperationAddress ){
			frameLayout.addView(contactCooperationListComponent.getView().getContentView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		contactCooperationListComponent.setDispatchParent(mEventProcessor);
		contactCooperationListComponent.onComponentMounted(this, getIntent().getExtras());
		// 初始化常用联系人模块
		myContactsContainer = (FrameLayout) findViewById(AppResources3.IdResources.my_contacts_container);
		// If the caller disables my contacts, the container is hidden. Otherwise a non-empty
		// tenant config decides, and the local setting (default true) is used only when that
		// config is empty.
		if (selectExternalParams.disableMyContact) {
			myContactsContainer.setVisibility(View.GONE);
		} else {
			String isEnableAddContactsKey = TenantConfigUtils.getTenantConfig(TenantConfigUtils.enableAddContactsKey);
			if (!TextUtils.isEmpty(isEnableAddContactsKey)) {
				// Boolean.parseBoolean is true only for "true" in any case. For example, "TRUE"
				// shows the panel, while "yes" or "1" leave it out.
				boolean isEnableAddContacts = Boolean.parseBoolean(isEnableAddContactsKey);
				if (isEnableAddContacts) {
					setMyContacts();
				}
			} else {
				if (SettingUtil.getBoolean(AppResources3.StringResource.enableAddContacts, true)) {
					setMyContacts();
				}
			}
		}
		//初始化群聊
		if( selectExternalParams.chooseGroupMember ){
			// The group label component is held only in a local variable and is not stored in a
			// field.
			FrameLayout myGroupsContainer = (FrameLayout)findViewById(AppResources3.IdResources.my_groups_container);
			MyGroupLabelComponent myGroupLabelComponent = new MyGroupLabelComponent(this);
			myGroupLabelComponent.setDispatchParent(mEventProcessor);
			myGroupLabelComponent.onComponentMounted(this, getIntent().getExtras());
			myGroupsContainer.addView(myGroupLabelComponent.getView().getContentView());
		}
		addContactSelectConfirmComponentView((FrameLayout) findViewById(AppResources3.IdResources.contact_select_confirm_container));
		// The load starts last because it reads the presenters of all four components created
		// above.
		initLoadData();
	}

	/**
	 * zip emits only after every source has emitted. A slow source therefore delays every panel,
	 * and one failing source sends all four panels to the error path even if the others succeeded.
	 */
	private void initLoadData() {
		Observable<OrgResult> rootOrgObservable = this.contactRootOrganizationComponent.getPresenter().getRootOrganizationObservable();
		Observable<List<GroupJobListModel>> orgListObservable = this.contactOrganizationListComponent.getPresenter().getOrganizationListObservable();
		Observable<OrganizationPage> lineListObservable = this.contactLineListComponent.getPresenter().loadContactListObservable();
		Observable<OrganizationPage> cooperationListObservable = this.contactCooperationListComponent.getPresenter().loadContactListObservable();
		// Only the organization list shows a spinner. Both the success and the error callback hide
		// it.
		if( this.contactOrganizationListComponent.getView() != null ){
			this.contactOrganizationListComponent.getView().showLoading();
		}
		// The lambda turns the four results into one GroupJobListData, and the success callback
		// fills every panel from it on MainScheduler, because it touches views. Each panel gets
		// its own data or its own error from whether its field (for the root, its organization) is
		// null. The error callback marks all four panels as failed.
		mLoadDisposable = Observable
			.zip(rootOrgObservable, orgListObservable, lineListObservable, cooperationListObservable,
				(rootOrg, orgList, linePage, cooperationPage) -> new GroupJobListData(rootOrg, orgList, linePage, cooperationPage))
			.observeOn(MainScheduler.get())
			.subscribe(data -> {
				if( this.contactRootOrganizationComponent.getView() != null ){
					if( data.sourceInfo != null && data.sourceInfo.organization != null ){
						this.contactRootOrganizationComponent.getView().setData(data.sourceInfo);
					}else{
						this.contactRootOrganizationComponent.getView().showError();
					}
				}
				if( this.contactOrganizationListComponent.getView() != null ){
					if( data.jobs != null ){
						this.contactOrganizationListComponent.getView().setData(data.jobs);
					}else{
						this.contactOrganizationListComponent.getView().showError();
					}
					// The spinner is hidden after either branch, so it clears for data and for an
					// error alike.
					this.contactOrganizationListComponent.getView().hideLoading();
				}
				if( this.contactLineListComponent.getView() != null ){
					if( data.primaryOrg != null ){
						this.contactLineListComponent.getView().setData(data.primaryOrg);
					}else{
						this.contactLineListComponent.getView().showError();
					}
				}
				if( this.contactCooperationListComponent.getView() != null ){
					if( data.secondaryOrg != null ){
						this.contactCooperationListComponent.getView().setData(data.secondaryOrg);
					}else{
						this.contactCooperationListComponent.getView().showError();
					}
				}
			}, e -> {
				if( this.contactRootOrganizationComponent.getView() != null ){
					this.contactRootOrganizationComponent.getView().showError();
				}
				if( this.contactOrganizationListComponent.getView() != null ){
					this.contactOrganizationListComponent.getView().showError();
					this.contactOrganizationListComponent.getView().hideLoading();
				}
				if( this.contactLineListComponent.getView() != null ){
					this.contactLineListComponent.getView().showError();
				}
				if( this.contactCooperationListComponent.getView() != null ){
					this.contactCooperationListComponent.getView().showError();
				}
			});
	}

	private void setMyContacts() {
		myContactsComponent = new MyContactsComponent(this);
		myContactsComponent.setDispatchParent(mEventProcessor);
		myContactsComponent.onComponentMounted(this, getIntent().getExtras());
		myContactsContainer.addView(myContactsComponent.getView().getContentView());
		myContactsComponent.getView().setVisible(!selectExternalParams.disableMyContact);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == AppResources3.IdResources.contact_search_view) {
			Bundle bundle = getIntent().getExtras();
			// If the page was started without extras, a new bundle is used.
			if(bundle == null){
				bundle = new Bundle();
			}
			// Search needs the staff's tenant and code, so it is refused until the staff event has
			// come in.
			if(mStaff == null){
				ToastUtil.showToast(this, getString(AppResources3.StringResource.server_goes_down_error));
				return;
			}
			// The unit-org code of each job and the root org code are appended to any codes the
			// caller passed. The list is then put into the bundle sent to search.
			ArrayList<String> relateOrgCodes = bundle.getStringArrayList("relateOrgCodes");
			if( relateOrgCodes == null ){
				relateOrgCodes = new ArrayList<>();
			} else {
				// The caller's list is copied before appending, so the list read from the extras
				// is not changed in place. For example, a caller list ["A"], jobs with unit orgs
				// "U1" and "U2", and root "R" give ["A","U1","U2","R"]. Duplicates are kept.
				relateOrgCodes = new ArrayList<>(relateOrgCodes);
			}
			List<Job> jobList = mStaff.getJobs();
			if(jobList != null){
				for(int j=0; j<jobList.size(); j++) {
					if( jobList.get(j).getUnitOrg() != null ){
						relateOrgCodes.add(jobList.get(j).getUnitOrg().getCode());
					}
				}
			}
			if(mRootOrg != null){
				relateOrgCodes.add(mRootOrg.getCode());
			}
			bundle.putStringArrayList("relateOrgCodes",relateOrgCodes);
			bundle.putString("tenantId", mStaff.getTenantId());
			bundle.putString("staffCode", mStaff.getCode());
			bundle.putIntArray("searchTabStyle", new int[]{0, 1, 3});
			// Passes this page's keys for the view model, the multi-select view model and the
			// event processor, so the search page is handed the same identifiers.
			bundle.putString("contactSelectViewModel", mActivityDataHelper.getViewModelKey());
			bundle.putString("selectSupportMultiViewModel", mActivityDataHelper.getMultiViewModelKey());
			bundle.putString("eventProcessor", mActivityDataHelper.getEventProcessorKey());
			ContactSelectTraceUtils.logEvent("SelectUser_Search");
			Router.getInstance().build("/contactselect/contact_complex_search.html").with(bundle).navigation(this);
		}
	}

	/**
	 * Events are matched by tag. The method returns true for a root click once both fields are
	 * set, and for my-contact, line and cooperation clicks. It returns false for finish, check,
	 * staff, root-got and unknown tags.
	 */
	@Override
	public boolean handleEvent(ItemData itemData) {
		boolean isHandled = false;
		if( TextUtils.equals(itemData.tag, "EVENT_SELECT_FINISH") ){//选择完成
			finish();
			return isHandled;
		}else if( TextUtils.equals(itemData.tag, "EVENT_SELECT_CHECK") ){//查看已选人
			// The confirm page opens only while this window has focus, so the event is ignored
			// when another window is in front.
			if (ContactSelectHomeActivity.this.hasWindowFocus()){
				Bundle bundle = ContactSelectHomeActivity.this.getIntent().getExtras();
				Router.getInstance().build("/contactselect/contact_search_confirm.html").with(bundle)
					.withTransition(AppResources3.AnimResources.bottom_in_animation, AppResources3.AnimResources.no_animation).navigation(ContactSelectHomeActivity.this);
			}
			return isHandled;
		}else if( TextUtils.equals(itemData.tag, "EVENT_GET_MYSELF_STAFF") ){//获取当前用户的staff，点击根组织时需要
			mStaff = (Staff) itemData.data;
			return isHandled;
		}else if(TextUtils.equals(itemData.tag, "EVENT_ROOT_ORGANIZATION_GOT")){//组织机构接口成功后，获取组织机构实体，用于点击组织机构时使用
			mRootOrg = (Organization) itemData.data;
			return isHandled;
		}else if(TextUtils.equals(itemData.tag, "EVENT_ROOT_ORGANIZATION_CLICK")){//点击根组织结构时
			// Without both the root organization and the staff, the click is left unhandled and
			// returns false.
			if(mRootOrg == null || mStaff == null){
				return isHandled;
			}
			isHandled = true;
			// The org code comes from the main job, or else from the first other job. A non-empty
			// forwardOrganizationCode overrides both. For example, main job "M" with forward "F"
			// gives "F". No jobs and no forward gives "", which opens the root organization alone.
			String orgCode = "";//组织机构code
			if(mStaff.getMainJob() != null){
				orgCode = mStaff.getMainJob().getOrgCode();
			}else{
				if(mStaff.getOtherJobList() != null && mStaff.getOtherJobList().size() > 0){
					orgCode = mStaff.getOtherJobList().get(0).getOrgCode();
				}
			}
			if(!TextUtils.isEmpty(mRootOrg.forwardOrganizationCode)){
				orgCode = mRootOrg.forwardOrganizationCode;
			}
			//执行穿透
			if(TextUtils.isEmpty(orgCode)){
				navToContactActivity(Collections.singletonList(mRootOrg));
			}else{
				this.contactRootOrganizationComponent.getView().showLoading();
				// Both callbacks hide the loading state and then navigate. An error, or an empty
				// result, falls back to the root organization alone.
				this.contactRootOrganizationComponent.getPresenter().getGovOrganizationLine(orgCode, new SignCallback() {
					@Override
					public void onError(Object error) {
						contactRootOrganizationComponent.getView().hideLoading();
						handleError((ApiError) error);
					}

					@Override
					public void onSuccess(Object result) {
						contactRootOrganizationComponent.getView().hideLoading();
						handleOrganizations((List<Organization>) result);
					}
				});
			}
			return isHandled;
		}else if(TextUtils.equals(itemData.tag, "EVENT_MY_CONTACT_CLICK")){//点击常用联系人
			// When my contacts is disabled, only the configured tips toast is shown, but the event
			// still counts as handled.
			if(selectExternalParams.disableMyContact){
				ToastUtil.showToast(this, selectExternalParams.disableMyContactTips);
			}else{
				Bundle bundle = getIntent().getExtras();
				if(bundle == null){
					bundle = new Bundle();
				}
				List contactDomains = (List) itemData.data;
				if(contactDomains != null && contactDomains.size() > 0){
					// The domains are copied into an ArrayList so they can go into the bundle as a
					// Serializable. The first domain is passed as the current one.
					bundle.putSerializable("myContactDomains", new ArrayList<>(contactDomains));
					bundle.putSerializable("curContactDomain", (Serializable) contactDomains.get(0));
				}
				Router.getInstance().build("/contactselect/my_contacts_select.html").with(bundle).navigation(this);
			}
			isHandled = true;
			return isHandled;
		} else if(TextUtils.equals(itemData.tag, "EVENT_LINE_CLICK")){ //点击广义组织
			Bundle bundle = getIntent().getExtras();
			if(bundle == null){
				bundle = new Bundle();
			}
			// The organization is wrapped in a one-item list and turned into JSON. If the
			// conversion throws, the JSON stays null and nothing opens, but the event is still
			// reported as handled.
			Organization org = (Organization) itemData.data;
			//把organization封装成json
			List<Organization> oneOrgs = new ArrayList<>();//组装成单个组织结构
			String organizationsJson = null;
			try {
				oneOrgs.add(org);
				organizationsJson = JSON.toJSONString(oneOrgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(mStaff != null && org != null && !TextUtils.isEmpty(organizationsJson)) {
				// This local variable hides the field. The organization name is written into the
				// copy read from the bundle, and the page's own selectExternalParams keeps its
				// title.
				ContactSelectExternalParams selectExternalParams = (ContactSelectExternalParams) bundle.getSerializable("contactSelectExternalParams");
				bundle.putString("organizations", organizationsJson);
				bundle.putString("tenantId", mStaff.getTenantId());
				bundle.putString("organization_type", "StripLine");
				bundle.putString("staffCode", mStaff.getCode());
				bundle.putString("orgCode",org.getCode());
				bundle.putBoolean("fromParentOrg",false);
				bundle.putBoolean("isStripLine",true);
				selectExternalParams.selectInnerPageTitle = org.getName() ;
				bundle.putSerializable("contactSelectExternalParams", selectExternalParams);
				Router.getInstance().build("/contactselect/contact_select.html").with(bundle).navigation(this);
			}
			isHandled = true;
			return isHandled;
		}else if(TextUtils.equals(itemData.tag,"EVENT_COOPERATION_CLICK")){//点击协作组织
			Bundle bundle = getIntent().getExtras();
			if(bundle == null){
				bundle = new Bundle();
			}
			Organization org = (Organization) itemData.data;
			//把organization封装成json
			List<Organization> oneOrgs = new ArrayList<>();//组装成单个组织结构
			String organizationsJson = null;
			try {
				oneOrgs.add(org);
				organizationsJson = JSON.toJSONString(oneOrgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Same guard as the line branch. This branch differs only in organization_type
			// "Cooperation" and isStripLine false.
			if(mStaff != null && org != null && !TextUtils.isEmpty(organizationsJson)) {
				ContactSelectExternalParams selectExternalParams = (ContactSelectExternalParams) bundle.getSerializable("contactSelectExternalParams");
				bundle.putString("organizations", organizationsJson);//单个组织
				bundle.putString("tenantId", mStaff.getTenantId());
				bundle.putString("staffCode", mStaff.getCode());
				bundle.putString("orgCode",org.getCode());
				bundle.putBoolean("fromParentOrg",false);
				bundle.putString("organization_type", "Cooperation");
				bundle.putBoolean("isStripLine",false);
				selectExternalParams.selectInnerPageTitle = org.getName() ;
				bundle.putSerializable("contactSelectExternalParams", selectExternalParams);
				Router.getInstance().build("/contactselect/contact_select.html").with(bundle).navigation(this);
			}
			isHandled = true;
			return isHandled;
		}
		return isHandled;
	}

	/**
	 * The header's left item sends the cancel event. The return is false whatever key was clicked.
	 */
	@Override public boolean onItemClick(View itemView, String itemKey) {
		if (TextUtils.equals(itemKey, "left")) {
			dispatchNewEvent();
		}
		return false;
	}

	/**
	 * Expects mStaff and mRootOrg to be non-null, which the root-click guard ensures before any
	 * path reaches here. It always returns true, and no caller reads the result.
	 */
	private boolean navToContactActivity(List<Organization> orgs){
		Bundle bundle = getIntent().getExtras();
		if(bundle == null){
			bundle = new Bundle();
		}
		// Several organizations can be sent. The success path passes the whole list returned by
		// getGovOrganizationLine.
		bundle.putString("organizations", JSON.toJSONString(orgs));//查询多个组织
		bundle.putString("tenantId", mStaff.getTenantId());
		bundle.putString("staffCode", mStaff.getCode());
		bundle.putString("orgCode",mRootOrg.getCode());
		bundle.putBoolean("fromRootOrg", true);
		bundle.putBoolean("fromParentOrg",false);
		// Unlike the line and cooperation branches, this writes the formatted title into the
		// page's own selectExternalParams, so the changed title stays on that field after
		// navigation.
		selectExternalParams.selectInnerPageTitle = String.format(getResources().getString(AppResources3.StringResource.root_organization_list_name_format), mRootOrg.getName()) ;
		bundle.putSerializable("contactSelectExternalParams", selectExternalParams);
		Router.getInstance().build("/contactselect/contact_select.html").with(bundle).navigation(this);

		return true;
	}

	/**
	 * A null or empty result falls back to a list holding only the root organization.
	 */
	private void handleOrganizations(List<Organization> orgs){
		if(orgs == null || orgs.size() == 0){
			Organization org = mRootOrg;
			navToContactActivity(Collections.singletonList(org));
		}else{
			navToContactActivity(orgs);
		}
	}

	/**
	 * The error's content is not used. Any failure leads to the root organization alone.
	 */
	private void handleError(ApiError error){
		Organization org = mRootOrg;
		navToContactActivity(Collections.singletonList(org));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The cancel event is sent after the default back handling.
		dispatchNewEvent();
	}

	public void dispatchNewEvent(){
		// In the MESSAGE_FORWARD scene no cancel event is sent, whether the page is left by back
		// or by the header's left item.
		if(! "MESSAGE_FORWARD".equals(selectExternalParams.selectScene)){
			mEventProcessor.dispatchEvent(
					new ItemData<>("EVENT_SELECT_CANCEL")
			);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The load is disposed before the components are unmounted, so a late result cannot reach
		// their views.
		if(mLoadDisposable != null)
			mLoadDisposable.dispose();
		contactOrganizationListComponent.onComponentUnMounted(this);
		contactRootOrganizationComponent.onComponentUnMounted(this);
		contactCooperationListComponent.onComponentUnMounted(this);
		// myContactsComponent exists only if setMyContacts ran, so it may be null here.
		if(myContactsComponent != null)
			myContactsComponent.onComponentUnMounted(this);
		contactLineListComponent.onComponentUnMounted(this);
	}
}
