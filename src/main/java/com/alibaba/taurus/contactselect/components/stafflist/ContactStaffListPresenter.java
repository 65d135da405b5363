/*
 * Loads one organization's staff page by page through StaffListLoader and keeps the view's
 * select-all box in step with a shared selection held in a ContactSelectViewModel looked up from
 * ContactSelectDataStore. onStart must run first: it reads the bundle, resolves the view model,
 * builds the loader and starts the first load, and later methods dereference what it sets.
 * Select-all and cancel-all do not edit the selection directly; they dispatch ItemData events for
 * other components to act on. A staff list cached per orgCode in ContactSelectDataStore is
 * preferred over loading, and allStaffs with hasMore stands in when no cache exists.
 */
package com.alibaba.taurus.contactselect.components.stafflist;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel;
import com.alibaba.taurus.user.interfaze.condition.SubOrgAndEmployQueryCondition;
import com.alibaba.taurus.user.interfaze.model.SubOrganizationsAndEmployeesBean;

import java.util.ArrayList;
import java.util.List;

import taurus.ApiError;
import taurus.AppResources3;
import taurus.ContactSelectDataStore;
import taurus.ItemData;
import taurus.OrganizationRepository;
import taurus.SelectionValidator;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.StaffDepartmentView;
import taurus.StaffListLoader;
import taurus.StaffPage;
import taurus.TaurusSdk;

public class ContactStaffListPresenter extends BaseComponentPresenter<StaffDepartmentView> {
    private String mOrgCode;
    private String mDomainCode;
    private String mTenantId;
    private ContactSelectExternalParams selectExternalParams;
    String cooperationCode;
    private String organizationType;
    private StaffListLoader contactStaffListModel;
    /**
     * Starts true so the select-all box cannot show checked until a loaded page reports that
     * nothing remains.
     */
    private boolean hasMore = true;
    /**
     * Holds the pages loaded so far, or the full list after a select-all replaces it; used by
     * updateSelectAll when no cached list exists.
     */
    private List<Staff> allStaffs;
    private ContactSelectViewModel contactSelectViewModel;
    private Context mContext;

    public ContactStaffListPresenter(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public void onStart(Bundle data) {
        // A null bundle is swapped for an empty one so every read below falls back to its default
        // or null.
        if (data == null) {
            data = new Bundle();
        }

        allStaffs = new ArrayList<>();
        // Without a tenantId extra, the session's realm id is used.
        mTenantId = data.getString("tenantId", SessionManager.getInstance().getRealmId());
        mOrgCode = data.getString("orgCode");
        mDomainCode = data.getString("domainCode");
        organizationType = data.getString("organization_type", "Normal");
        Organization organization = (Organization) data.getSerializable("organization_info");
        if (organization != null) {
            cooperationCode = organization.cooperationCode;
            if (getView() != null) {
                getView().showCooperationTip(organization);
            }
        }

        // Required: it is dereferenced just below without a null check.
        selectExternalParams = (ContactSelectExternalParams) data.getSerializable("contactSelectExternalParams");

        observeSelectedStaff(data);

        // Both visibility flags are negated before they are passed to the loader.
        contactStaffListModel = new StaffListLoader(mTenantId, mOrgCode, mDomainCode,
                selectExternalParams.maxSelectCount,
                !selectExternalParams.needStaffPropertyVisibility,
                !selectExternalParams.needOrganizationVisibility,
                selectExternalParams.appId);
        contactStaffListModel.setScene(organizationType);
        // The cursor is the cooperation code, which stays null when no organization_info was
        // supplied.
        contactStaffListModel.setCursor(cooperationCode);

        StaffDepartmentView view = getView();
        if (view != null) {
            view.setSearchKeyword(mOrgCode);
            view.showLoading();
        }
        // The first load goes through the refresh path, so it reloads the first page.
        loadDataImpl(true);
    }

    @Override
    public void onDestroy() {
        // The loader is cancelled before base teardown; it may be null if onStart never ran.
        if (contactStaffListModel != null) {
            contactStaffListModel.cancel();
        }
        super.onDestroy();
    }

    private void observeSelectedStaff(Bundle data) {
        String key = data.getString("contactSelectViewModel");
        contactSelectViewModel = ContactSelectDataStore.getInstance().getViewModel(key);
        // mContext must implement LifecycleOwner or the cast throws. Each selection change pushes
        // the list to the view and recomputes the select-all box.
        contactSelectViewModel.getContactSelectData().observe((LifecycleOwner) mContext, contacts -> {
            StaffDepartmentView view = getView();
            if (view != null) {
                view.setSelectedStaffs(contacts);
                updateSelectAll(contacts);
            }
        });
    }

    /**
     * Fetches every employee of the org in one "emp" query rather than from the pager. If no
     * OrganizationRepository service is registered it returns without calling the callback.
     */
    void selectAllStaff(SignCallback<StaffPage> finishCallback, boolean isSelect) {
        OrganizationRepository organizationRepository = TaurusSdk.getService(OrganizationRepository.class);
        if (null == organizationRepository) {
            return;
        }
        SubOrgAndEmployQueryCondition subOrgAndEmployQueryCondition = new SubOrgAndEmployQueryCondition.Builder()
                .tenantId(mTenantId)
                .needOrganizationVisibility(selectExternalParams.needOrganizationVisibility)
                .needStaffPropertyVisibility(selectExternalParams.needStaffPropertyVisibility)
                .orgCode(mOrgCode)
                .queryType("emp").build();
        organizationRepository.querySubOrgsAndEmployees(subOrgAndEmployQueryCondition, new SignCallback<SubOrganizationsAndEmployeesBean>() {
            @Override
            public void onSuccess(SubOrganizationsAndEmployeesBean subOrganizationsAndEmployeesBean) {
                allStaffs = subOrganizationsAndEmployeesBean.employees;
                // unSelect is the number of org staff not yet in the selection.
                int unSelect = allStaffs.size() - countSelectedStaffs(allStaffs);

                // The limit applies only when selecting. Example: max 100 with 90 already
                // selected, and an org of 20 staff of which 5 are selected, gives unSelect 15 >
                // 10, so the call fails with the custom tip or the formatted default text.
                if (isSelect && unSelect > selectExternalParams.maxSelectCount - contactSelectViewModel.getContactSelectData().getValue().size()) {
                    finishCallback.onError(new ApiError("0", TextUtils.isEmpty(selectExternalParams.selectCountLimitTips) ? String.format(mContext.getString(AppResources3.string.contact_select_all_exced_limit), selectExternalParams.maxSelectCount) : selectExternalParams.selectCountLimitTips));
                    return;
                }

                // The transfer event carrying the whole list goes out before the select or cancel
                // event.
                dispatchTransferContactEvent(allStaffs);

                ItemData<List<Staff>> itemData = new ItemData<>(isSelect ? "EVENT_STAFF_SELECT_ALL" : "EVENT_STAFF_CANCEL_SELECT_ALL");
                itemData.data = allStaffs;
                dispatchEvent(itemData);
                updateSelectAll(contactSelectViewModel.getContactSelectData().getValue());

                if (finishCallback != null) {
                    finishCallback.onSuccess(null);
                }
            }

            @Override
            public void onError(ApiError apiError) {
                finishCallback.onError(apiError);
            }

            // Each staff is wrapped in a new ContactSelectModel and matched against the current
            // selection with contains.
            private int countSelectedStaffs(List<Staff> staffs) {
                int totalSelected = 0;
                for (Staff staff : staffs) {
                    if (contactSelectViewModel.getContactSelectData().getValue().contains(new ContactSelectModel(staff))) {
                        totalSelected = totalSelected + 1;
                    }
                }
                return totalSelected;
            }
        });
    }

    /**
     * Prefers the org's cached full staff list. Without one it uses allStaffs and also requires
     * hasMore to be false, since a partly loaded list cannot show that every staff is covered.
     */
    private void updateSelectAll(List<ContactSelectModel> selectedContacts) {
        StaffDepartmentView view = getView();
        if (view == null) {
            return;
        }

        List<Staff> staffs = ContactSelectDataStore.getInstance().getStaffs(mOrgCode);
        boolean isSelected;
        if (staffs != null && staffs.size() > 0) {
            isSelected = SelectionValidator.validateStaffSelection(selectExternalParams, selectedContacts, staffs);
        } else {
            isSelected = SelectionValidator.validateStaffSelection(selectExternalParams, selectedContacts, allStaffs) && !hasMore;
        }

        view.setSelectAllChecked(isSelected);
    }

    /**
     * A refresh reloads the first page; otherwise the next page is requested. Both share one
     * callback.
     */
    public void loadDataImpl(final boolean isRefresh) {
        SignCallback<StaffPage> staffPageSignCallback = new SignCallback<StaffPage>() {
            @Override
            public void onSuccess(StaffPage staffPage) {
                //把被移除的联系人抛出去
                dispatchTransferContactEvent(staffPage.removedItems);

                StaffDepartmentView view = getView();
                if (view != null) {
                    // Items are appended only while a view is attached, so a page that arrives
                    // after detach never reaches allStaffs.
                    allStaffs.addAll(staffPage.items);
                    view.hideLoading();
                    view.render(staffPage);
                    // hasMore is updated before updateSelectAll, so the box can turn checked on
                    // the last page.
                    hasMore = staffPage.hasMore;
                    updateSelectAll(contactSelectViewModel.getContactSelectData().getValue());
                }
            }

            @Override
            public void onError(ApiError apiError) {
                StaffDepartmentView view = getView();
                if (view != null) {
                    view.hideLoading();
                    view.showEmpty();
                }
            }
        };

        if (isRefresh) {
            contactStaffListModel.reloadFirstPage(staffPageSignCallback);
        } else {
            contactStaffListModel.loadNextPage(staffPageSignCallback);
        }
    }

    /**
     * Wraps each staff as a ContactSelectModel; a null list still sends an event, with an empty
     * list. The extras carry the new-chat flag and the property visibility list from the external
     * params.
     */
    private void dispatchTransferContactEvent(List<Staff> removedItems) {
        List<ContactSelectModel> removedStaffList = new ArrayList<>();
        if (removedItems != null) {
            for (Staff removedItem : removedItems) {
                ContactSelectModel selectModel = new ContactSelectModel(removedItem);
                removedStaffList.add(selectModel);
            }
        }
        ItemData<List<ContactSelectModel>> removePageTransferItem = new ItemData<>("EVENT_TRANSFER_CONTACT");
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_create_new_chat", selectExternalParams.isFromCreateNewChat);
        bundle.putStringArrayList("key_contact_visibility_list", selectExternalParams.propertyVisibilityList);
        removePageTransferItem.extras = bundle;
        removePageTransferItem.data = removedStaffList;
        dispatchEvent(removePageTransferItem);
    }

    /**
     * A cached list is handled as one complete page (hasMore false) and is not cached again.
     * Otherwise the loader's first page is fetched, and it is cached after a successful select.
     */
    public void selectAllStaffs(SignCallback<StaffPage> finishCallback) {
        List<Staff> staffs = ContactSelectDataStore.getInstance().getStaffs(mOrgCode);
        if (staffs != null && staffs.size() > 0) {
            StaffPage staffPage = new StaffPage();
            staffPage.items = staffs;
            staffPage.hasMore = false;
            handleSelectAllStaffData(staffPage, false, finishCallback);
            return;
        }

        contactStaffListModel.loadFirstPage(new SignCallback<StaffPage>() {
            @Override
            public void onSuccess(StaffPage staffPage) {
                handleSelectAllStaffData(staffPage, true, finishCallback);
            }

            @Override
            public void onError(ApiError apiError) {
                finishCallback.onError(apiError);
            }
        });
    }

    /**
     * The limit check runs first, and a failure stops everything else. On success the finish
     * callback fires before caching and before the select-all event. allStaffs is then replaced by
     * the page items, and the box is recomputed.
     */
    public void handleSelectAllStaffData(StaffPage staffPage, boolean needCache, SignCallback<StaffPage> finishCallback) {
        if (selectSizeInvalid(staffPage.items, staffPage.hasMore)) {
            if (finishCallback != null) {
                finishCallback.onError(new ApiError("0", TextUtils.isEmpty(selectExternalParams.selectCountLimitTips) ? String.format(mContext.getString(AppResources3.string.contact_select_all_exced_limit), selectExternalParams.maxSelectCount) : selectExternalParams.selectCountLimitTips));
            }
            return;
        }
        dispatchTransferContactEvent(staffPage.items);
        StaffDepartmentView view = getView();
        if (view != null) {
            view.render(staffPage);
        }

        if (finishCallback != null) {
            finishCallback.onSuccess(null);
        }

        if (needCache) {
            ContactSelectDataStore.getInstance().addStaffs(mOrgCode, staffPage.items);
        }

        ItemData<List<Staff>> itemData = new ItemData<>("EVENT_STAFF_SELECT_ALL");
        itemData.data = staffPage.items;
        allStaffs = staffPage.items;
        dispatchEvent(itemData);

        updateSelectAll(contactSelectViewModel.getContactSelectData().getValue());
    }

    /**
     * Swaps the params and pushes the new maximum into the loader, which exists only after
     * onStart.
     */
    void updateSelectExternalParams(ContactSelectExternalParams contactSelectExternalParams) {
        this.selectExternalParams = contactSelectExternalParams;
        contactStaffListModel.setMaxCount(contactSelectExternalParams.maxSelectCount);
    }

    /**
     * Uses the cached list when present; otherwise it asks the loader for its cached page instead
     * of loading anew.
     */
    public void cancelSelectAllStaffs(SignCallback finishCallback) {
        List<Staff> staffs = ContactSelectDataStore.getInstance().getStaffs(mOrgCode);
        if (staffs != null && staffs.size() > 0) {
            StaffPage staffPage = new StaffPage();
            staffPage.items = staffs;
            staffPage.hasMore = false;
            handleCancleSelect(staffPage, finishCallback);
            return;
        }

        contactStaffListModel.getCachedPage(new SignCallback<StaffPage>() {
            @Override
            public void onSuccess(StaffPage staffPage) {
                handleCancleSelect(staffPage, finishCallback);
            }

            @Override
            public void onError(ApiError apiError) {
                if (finishCallback != null) {
                    finishCallback.onError(apiError);
                }
            }
        });
    }

    /**
     * No limit check is needed for cancelling. Success is reported first, then the cancel-all
     * event carries the page items.
     */
    void handleCancleSelect(StaffPage staffPage, SignCallback finishCallback) {
        if (finishCallback != null) {
            finishCallback.onSuccess(null);
        }

        ItemData<List<Staff>> itemData = new ItemData<>("EVENT_STAFF_CANCEL_SELECT_ALL");
        itemData.data = staffPage.items;
        dispatchEvent(itemData);
    }

    /**
     * Predicts the selection size after adding staffs. A null list counts as valid.
     */
    private boolean selectSizeInvalid(List<Staff> staffs, boolean hasMore) {
        boolean isInvalid = false;
        if (staffs == null) {
            return isInvalid;
        }

        List<ContactSelectModel> selectedModels = contactSelectViewModel.getContactSelectData().getValue();
        int selectedCount;
        // For selectType 3, a selected organization counts as its allStaffCount; otherwise every
        // selected entry counts as one.
        if (selectExternalParams.selectType == 3) {
            selectedCount = 0;
            for (ContactSelectModel contactSelectModel : selectedModels) {
                if (contactSelectModel.getStaff() != null) {
                    selectedCount++;
                }else if (contactSelectModel.getOrganization() != null && contactSelectModel.getOrganization().allStaffCount > 0) {
                    selectedCount += contactSelectModel.getOrganization().allStaffCount;
                }
            }
        } else {
            selectedCount =  selectedModels.size();
        }

        if (selectedModels.size() > 0) {
            for (ContactSelectModel contactSelectModel : selectedModels) {
                // Staff that are already selected and also in the list are subtracted so they are
                // not counted twice.
                if (contactSelectModel.getStaff() != null && staffs.contains(contactSelectModel.getStaff())) {
                    selectedCount--;
                }
            }
        }

        selectedCount += staffs.size();
        // Example: max 50 and 40 selected, 5 of them in a 15-item page, gives 40 − 5 + 15 = 50.
        // That is valid if hasMore is false, but invalid if more pages remain, since they would
        // push the total past the limit.
        if (selectedCount > selectExternalParams.maxSelectCount ||
                (selectedCount == selectExternalParams.maxSelectCount && hasMore)) {
            isInvalid = true;
        }

        return isInvalid;
    }
}
