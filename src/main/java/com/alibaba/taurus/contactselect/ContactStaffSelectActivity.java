/*
 * Drives picking staff and organizations from an organization tree, one page per level. onCreate
 * reads intent flags, sets the title and views, then creates the navigator and calls
 * initFragments, which parses the "organizations" JSON path, drops TENANT entries and opens a page
 * for the deepest one. Pages send ItemData events to handleEvent, which routes them to handlers
 * that add or remove ContactSelectModel entries in the shared selection data, filtered by the
 * required and disabled lists in selectExternalParams. mOrganizationList holds the current path;
 * drilling down opens a page for a copy with one more element, and the search screen reads its
 * first element and rootCode. Back presses go to the navigator.
 */
package com.alibaba.taurus.contactselect;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.contactselect.components.home.panel.ContactSelectTraceUtils;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.widget.ContactSearchWidget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import taurus.CollectionUtils;
import taurus.ContactSelectUtils;
import taurus.ContactStaffNavigator;
import taurus.ItemData;
import taurus.R;
import taurus.Router;

public class ContactStaffSelectActivity extends ContactSelectBaseActivity implements View.OnClickListener, IEventHandler {

  /**
   * Taken from the first parsed organization, before TENANT entries are dropped, and sent to the
   * search screen as "domainCode".
   */
  private String mDomainCode;

  /**
   * Read from the "fromRootOrg" extra and false when absent.
   */
  public boolean isFromRootOrg;

  //是否从单位多选，带过来
  private boolean isFromUnit;

  /**
   * Falls back to "Normal" when the extra is missing or empty; passed to every page that
   * navNewFragment opens.
   */
  private String organizationType;

  /**
   * Code carried in the title of the last EVENT_ENTER_STAFF_LIST or EVENT_ENTER_ORG_LIST event;
   * null until one arrives, and sent first among the search screen's relate codes.
   */
  private String mCurrentOrgCode;

  private String mCurrentUnitCode;

  /**
   * Code of the first non-TENANT organization, the first node of the page stack that must be kept;
   * falls back to mCurrentUnitCode when there is none.
   */
  private String rootCode;

  public ContactStaffNavigator fragmentStackManager;//这里使用导航

  private ContactSearchWidget mContactSearchWidget;

  private View mWaterMarkView;

  /**
   * Path from the root to the page opened last, so its last element is the organization shown
   * there; replaced by navNewFragment and updateOrgList.
   */
  private List<Organization> mOrganizationList;

  public String mSourceTitle;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Defaults to false when the extra is absent.
    isFromRootOrg = getIntent().getBooleanExtra("fromRootOrg", false);
    isFromUnit = getIntent().getBooleanExtra("fromUnitRange", false);
    organizationType = getIntent().getStringExtra("organization_type");
    if (TextUtils.isEmpty(organizationType)){
      organizationType = "Normal";
    }
    initTitle();
    initViews();
    // Returns true only for the "left" key and false for every other key.
    setHeaderMenuClickListener((view, key) -> {
      if ("left".equals(key)) {
        return true;
      } else {
        return false;
      }
    });

    // Created before initFragments because navNewFragment opens pages through it.
    fragmentStackManager = new ContactStaffNavigator();

    initFragments();
  }

  private void initTitle() {
    // The inner page title wins over the page title; if both are empty the built-in string is
    // used.
    mSourceTitle = selectExternalParams.selectInnerPageTitle;
    if (TextUtils.isEmpty(mSourceTitle)){
      mSourceTitle = selectExternalParams.selectPageTitle;
    }
    setTitle(TextUtils.isEmpty(mSourceTitle) ? getString(R.string.contact_select_title_contact_select) : mSourceTitle);
  }

  @Override public int getLayoutId() {
    return R.layout.activity_contact_staff_select;
  }

  /**
   * Clicks on the search widget come back to onClick; the confirm component is placed into its
   * frame here.
   */
  protected void initViews() {
    mContactSearchWidget = findViewById(R.id.contact_search_view);
    mContactSearchWidget.setOnClickListener(this);

    FrameLayout frameLayoutRef = findViewById(R.id.fr_contact_select_confirm_view);
    addContactSelectConfirmComponentView(frameLayoutRef);
  }

  /**
   * Back goes through onBackPressed and so through the navigator, while close finishes the whole
   * activity. INVISIBLE rather than GONE keeps the close button's space, so the back button stays
   * where it is.
   */
  public void showTitle(boolean showClose) {
    View headView =
        LayoutInflater.from(this).inflate(R.layout.view_action_bar_left_with_sub, null);
    setLeftCustomView(headView);

    TextView mBackTv = (TextView) headView.findViewById(R.id.tv_back);
    TextView mCloseTv = (TextView) headView.findViewById(R.id.tv_close);
    mBackTv.setOnClickListener(v -> {
      onBackPressed();
    });

    //分页列表需要显示X关闭按钮，开始不需要,显示透明占位
    if (!showClose) {
      mCloseTv.setVisibility(View.INVISIBLE);
    }
    mCloseTv.setOnClickListener(v -> {
      finish();
    });
  }

  /**
   * Example: a path of [TENANT T, A, B, C] with fromParentOrg true gives list [A, B, C], rootCode
   * A, then drops C and opens a page for B with path [A, B]. If parsing yields null or nothing, it
   * returns before any page opens and mDomainCode stays null.
   */
  private void initFragments() {
    Intent intent = getIntent();
    String orgStr = intent.getStringExtra("organizations");
    mCurrentUnitCode = intent.getStringExtra("orgCode");
    boolean fromParentOrg = intent.getBooleanExtra("fromParentOrg", false);

    List<Organization> organizations = null;
    try {
      // A parse failure is logged and handled like an empty path.
      organizations = JSON.parseArray(orgStr, Organization.class);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (organizations == null || organizations.size() == 0) {
      return;
    }

    mDomainCode = organizations.get(0).getDomainCode();

    ArrayList<Organization> list = new ArrayList<>();
    for (Organization org : organizations) {
      if ("TENANT".equals(org.type)) {
        continue;
      }
      list.add(org);
    }

    if (!list.isEmpty()) {
      //分页组件堆栈的第一个节点,需要保留的第一个节点
      rootCode = list.get(0).code;

      // Dropping the last element opens the page of its parent. With a single element the list
      // becomes empty, so no page opens, yet rootCode stays set.
      if (fromParentOrg) {
        list.remove(list.size() - 1);
      }
    } else {
      rootCode = mCurrentUnitCode;
    }

    if (!list.isEmpty()) {
      navNewFragment(list, list.get(list.size() - 1));
    }
  }

  /**
   * Returns "" if serialization throws, so the page still gets a string.
   */
  private String orgListToStr(List<Organization> list) {
    String result = "";
    try {
      result = JSON.toJSONString(list);
    } catch (Exception e) {
      e.printStackTrace();
      result = "";
    }
    return result;
  }

  /**
   * Null or empty input is ignored, leaving the current path untouched. Both callers pass an
   * organization equal to the path's last element, so the page gets its flags and code together
   * with the full path as JSON.
   */
  public void navNewFragment(List<Organization> subOrganizations, Organization organization) {
    if (subOrganizations == null || organization == null) {
      return;
    }

    if (subOrganizations.isEmpty()) {
      return;
    }

    mOrganizationList = subOrganizations;

    // The last path element is passed beside the organization's own leaf flag, domain code and
    // code.
    fragmentStackManager.openPage(this, mActivityDataHelper.getEventProcessorKey(),
                                  mActivityDataHelper.getMultiViewModelKey(),
                                  organization.leaf, organization.getDomainCode(),
                                  mOrganizationList.get(mOrganizationList.size() - 1),
                                  organizationType, organization.getCode(),
                                  orgListToStr(mOrganizationList)); //跳转处理
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.contact_search_view) {
      // Search stays disabled until a page has been opened and a path exists.
      if (mOrganizationList == null || mOrganizationList.size() == 0) {
        return;
      }

      Bundle bundle = getIntent().getExtras();
      if (bundle == null) {
        bundle = new Bundle();
      }

      bundle.putBoolean("isShowCheck", true);
      bundle.putString("contactSelectViewModel", mActivityDataHelper.getViewModelKey());
      bundle.putString("selectSupportMultiViewModel", mActivityDataHelper.getMultiViewModelKey());
      bundle.putString("eventProcessor", mActivityDataHelper.getEventProcessorKey());

      bundle.putString("orgCode", rootCode);
      // The list grows to two entries: the current org code, which may be null, then the unit code
      // from the intent.
      ArrayList<String> relateCodes = new ArrayList<>(1);
      relateCodes.add(mCurrentOrgCode);
      relateCodes.add(mCurrentUnitCode);
      bundle.putSerializable("relateOrgCodes", relateCodes);
      // Always false for the search screen, whatever the incoming extra said.
      bundle.putBoolean("fromUnitRange", false);

      bundle.putString("domainCode", mDomainCode);
      // The first path element, the root of the current path, is the organization handed to
      // search.
      bundle.putSerializable("organization_info", mOrganizationList.get(0));
      Router.getInstance().build("/contactselect/contact_search.html").with(bundle).navigation(
          this);
    }
  }

  /**
   * Returns false for every tag, and tags not listed fall through with no effect.
   */
  @Override public boolean handleEvent(ItemData event) {
    switch (event.tag) {
      case "EVENT_DEPARTMENT_CLICK":
        //该事件主要是来处理部门的选中与取消选中逻辑
        onDepartmentSelect(event);
        break;
      case "EVENT_SELECT_STAFF_CLICK":
        onStaffSelect(event);
        break;
      case "EVENT_DEPARTMENT_LOWER_LEVEL_CLICK":
        onNavToLowerLevelDepartment(event);
        break;
      case "EVENT_DEPARTMENT_REMOVE":
        onDepartmentRemoved(event);
        break;
      case "EVENT_DEPARTMENT_SELECT_ALL":
        onSelectAllDepartment(event);
        break;
      case "EVENT_DEPARTMENT_CANCEL_SELECT_ALL":
        onCancelAllDepartment(event);
        break;
      case "EVENT_STAFF_SELECT_ALL":
        onSelectAllStaff(event);
        break;
      case "EVENT_STAFF_CANCEL_SELECT_ALL":
        onCancelAllStaff(event);
        break;
      case "EVENT_SELECT_CHECK":
        // 打开多选清单列表
        if (hasWindowFocus()) {
          Bundle bundle = getIntent().getExtras();
          Router.getInstance().build("/contactselect/contact_search_confirm.html").with(bundle)
              .withTransition(R.anim.bottom_in_animation, R.anim.no_animation)
              .navigation(this);
        }
        break;
      case "EVENT_SELECT_FINISH":
        finish();
        break;
      case "EVENT_STAFF_CLICK":
        ContactSelectUtils.openStaffProfile(this, (Staff) event.data);
        break;

      case "EVENT_ENTER_STAFF_LIST":
      case "EVENT_ENTER_ORG_LIST":
        // Both tags store the code carried in the event title and reset the search hint.
        mCurrentOrgCode = event.title;
        mContactSearchWidget.setSearchHint(getString(R.string.contact_main_search_hint));
        break;
    }
    return false;
  }

  /**
   * Lets a page replace the path without opening a new page.
   */
  public void updateOrgList(List<Organization> organizations) {
    mOrganizationList = organizations;
  }

  /**
   * Selecting needs enableSelectOrg, but removing does not. In single-choice mode the earlier
   * selection is not cleared before the finish event carries the whole selection.
   */
  private void onDepartmentSelect(ItemData event) {
    if (event.selected) {
      if (!selectExternalParams.enableSelectOrg) {
        return;
      }
      ContactSelectTraceUtils.logEvent("SelectUser_ChooseGroup");
      mContactSelectViewModel.getContactSelectData()
          .addContact(new ContactSelectModel((Organization) event.data));
      if (!selectExternalParams.supportMultiChoose) {
        ItemData itemData = new ItemData("EVENT_SELECT_FINISH");
        itemData.data = mContactSelectViewModel.getContactSelectData().getValue();
        mEventProcessor.dispatchEvent(itemData);
      }
    } else {
      mContactSelectViewModel.getContactSelectData()
          .removeContact(new ContactSelectModel((Organization) event.data));
    }
  }

  /**
   * In single-choice mode the selection is cleared first, so the finish event dispatched below
   * carries just this staff; removal ignores enableSelectStaff.
   */
  private void onStaffSelect(ItemData event) {
    if (event.selected) {
      if (!selectExternalParams.enableSelectStaff) {
        return;
      }
      if (!selectExternalParams.supportMultiChoose) {
        mContactSelectViewModel.getContactSelectData().clear();
      }
      mContactSelectViewModel.getContactSelectData()
          .addContact(new ContactSelectModel((Staff) event.data));
      if (!selectExternalParams.supportMultiChoose) {
        ItemData itemData = new ItemData("EVENT_SELECT_FINISH");
        itemData.data = mContactSelectViewModel.getContactSelectData().getValue();
        mEventProcessor.dispatchEvent(itemData);
      }
    } else {
      mContactSelectViewModel.getContactSelectData()
          .removeContact(new ContactSelectModel((Staff) event.data));
    }
  }

  private void onNavToLowerLevelDepartment(ItemData event) {
    if (getSupportFragmentManager() != null) {
      Organization organization = (Organization) event.data;

      // Copies the path so the list held by the current page is not changed; for example [A, B]
      // plus D becomes [A, B, D].
      List<Organization> subOrganizations = new ArrayList<>(mOrganizationList);
      subOrganizations.add(organization);
      navNewFragment(subOrganizations, organization);
    }
  }

  private void onDepartmentRemoved(ItemData event) {
    Organization organization = (Organization) event.data;
    mContactSelectViewModel.getContactSelectData()
        .removeContact(new ContactSelectModel(organization));
  }

  /**
   * Select-all skips organizations that filterRequiredDisableOrganization drops, so required ones
   * are not re-added.
   */
  private void onSelectAllDepartment(ItemData event) {
    List<Organization> list = filterRequiredDisableOrganization((List<Organization>) event.data);
    for (Organization organization : list) {
      mContactSelectViewModel.getContactSelectData().addContact(new ContactSelectModel(organization));
    }
  }

  private void onCancelAllDepartment(ItemData event) {
    List<Organization> list = filterRequiredDisableOrganization((List<Organization>) event.data);
    for (Organization organization : list) {
      mContactSelectViewModel.getContactSelectData().removeContact(new ContactSelectModel(organization));
    }
  }

  /**
   * Select-all adds only staff that are neither required nor disabled.
   */
  private void onSelectAllStaff(ItemData event) {
    List<Staff> list =
        filterDisableStaff(filterRequiredStaff((List<Staff>) event.data));
    for (Staff staff : list) {
      mContactSelectViewModel.getContactSelectData().addContact(new ContactSelectModel(staff));
    }
  }

  /**
   * Cancel-all removes every listed staff except required ones, so those stay selected; disabled
   * staff are not filtered here. A null list is ignored.
   */
  private void onCancelAllStaff(ItemData event) {
    List<Staff> list = (List<Staff>) event.data;
    if (list == null) {
      return;
    }
    for (Staff staff : filterRequiredStaff(list)) {
      mContactSelectViewModel.getContactSelectData().removeContact(new ContactSelectModel(staff));
    }
  }

  private int getSelectedStaffSize() {
    // Counts every selected entry, organizations as well as staff.
    return mContactSelectViewModel.getContactSelectData().getValue().size();
  }

  /**
   * Returns the input itself when either list is empty; otherwise returns a copy without staff
   * whose account id, as a string, is required, so accountId 42 matches "42".
   */
  private List<Staff> filterRequiredStaff(List<Staff> data) {
    if (CollectionUtils.isEmpty(selectExternalParams.requiredStaffList) || CollectionUtils.isEmpty(data)) {
      return data;
    }

    List<Staff> list = new ArrayList<>(data);
    Iterator<Staff> iterator = list.iterator();
    while (iterator.hasNext()) {
      Staff staff = iterator.next();
      if (selectExternalParams.requiredStaffList.contains(String.valueOf(staff.getAccountId()))) {
        iterator.remove();
      }
    }
    return list;
  }

  /**
   * Always works on a copy, dropping staff whose account id is disabled, then, when disableDomains
   * has any entry, every out-of-domain staff, whichever domain that is.
   */
  private List<Staff> filterDisableStaff(List<Staff> data) {
    List<Staff> list = new ArrayList<>(data);
    Iterator<Staff> iterator = list.iterator();
    while (iterator.hasNext()) {
      Staff staff = iterator.next();
      if (selectExternalParams.disableStaffList != null &&
          selectExternalParams.disableStaffList.contains(String.valueOf(staff.getAccountId()))) {
        iterator.remove();
        continue;
      }
      //检查是否是被排除的域用户
      if (selectExternalParams.disableDomains != null
          && selectExternalParams.disableDomains.size() > 0
          && staff.isOutDomainUser()) {
        iterator.remove();
      }
    }
    return list;
  }

  /**
   * Returns the input itself when requiredOrgList or data is empty; otherwise returns a copy
   * without codes found in requiredOrgList or disableOrgList.
   */
  private List<Organization> filterRequiredDisableOrganization(List<Organization> data) {
    if (CollectionUtils.isEmpty(selectExternalParams.requiredOrgList) || CollectionUtils.isEmpty(data)) {
      return data;
    }

    List<Organization> list = new ArrayList<>(data);
    Iterator<Organization> iterator = list.iterator();
    while (iterator.hasNext()) {
      Organization organization = iterator.next();
      if (selectExternalParams.requiredOrgList.contains(organization.code)) {
        iterator.remove();
        continue;
      }
      if (selectExternalParams.disableOrgList.contains(organization.code)) {
        iterator.remove();
        continue;
      }
    }
    return list;
  }

  public boolean isSinglePage() {
    // A depth of 0 or 1 counts as a single page.
    return fragmentStackManager.getDepth(this) <= 1;
  }

  /**
   * Back is handed entirely to the navigator's goBack; the default activity handling is never
   * called, and nothing happens once the activity is finishing.
   */
  @Override public void onBackPressed() {
    if (this.isFinishing()) {
      return;
    }

    this.fragmentStackManager.goBack(this);
  }
}
