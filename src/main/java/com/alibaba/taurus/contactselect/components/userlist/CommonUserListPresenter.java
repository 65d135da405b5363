/*
 * Loads staff for one tag code page by page, mirrors the shared selection into the list view, and
 * carries out select-all and cancel-all with a maximum-count check. onStart reads the parameters
 * from the Bundle, subscribes to the selection view model, builds the page loader and triggers the
 * first reload. Each successful page is announced as EVENT_TRANSFER_CONTACT, appended to
 * allStaffs, bound to the view and used to recompute the all-selected flag. Select-all and cancel
 * use the full list cached in ContactSelectDataStore when present, and otherwise fetch it through
 * the loader. hasMore and allStaffs are shared between the paging path and the select-all path.
 */
package com.alibaba.taurus.contactselect.components.userlist;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel;

import java.util.ArrayList;
import java.util.List;

import taurus.ApiError;
import taurus.AppResources3;
import taurus.CommonUserListView;
import taurus.ContactSelectDataStore;
import taurus.ItemData;
import taurus.SelectionValidator;
import taurus.SignCallback;
import taurus.StaffPage;
import taurus.StaffPageLoader;

public class CommonUserListPresenter extends BaseComponentPresenter<CommonUserListView> {
    private StaffPageLoader commonUserListModel;
    private ContactSelectViewModel contactSelectViewModel;//联系人选择数据
    private ContactSelectExternalParams selectExternalParams;
    private Context mContext;
    private String tagCode;
    /**
     * Starts true so the list cannot be shown as fully selected until a loaded page reports that
     * nothing more remains.
     */
    private boolean hasMore = true;
    /**
     * Holds every staff from successful pages while a view is attached; a successful select-all
     * replaces it with the complete list.
     */
    private List<Staff> allStaffs;

    public CommonUserListPresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void onStart(Bundle data) {
        // A missing Bundle is replaced with an empty one so the lookups below run on a non-null
        // Bundle.
        if (data == null) {
            data = new Bundle();
        }
        allStaffs = new ArrayList<>();
        selectExternalParams = (ContactSelectExternalParams) data.getSerializable("contactSelectExternalParams");
        tagCode = selectExternalParams.tagCode;
        // This must come before loadDataImpl, because onSuccess reads contactSelectViewModel when
        // it recomputes the all-selected state.
        observeSelectedStaff(data);
        commonUserListModel = new StaffPageLoader(selectExternalParams.tagCode, selectExternalParams.maxSelectCount);
        loadDataImpl(true);
    }

    private void observeSelectedStaff(Bundle data) {
        String contactSelectViewModelTag = data.getString("contactSelectViewModel");
        contactSelectViewModel = ContactSelectDataStore.getInstance().getViewModel(contactSelectViewModelTag);
        // mContext is cast to LifecycleOwner, so the presenter must be built with a context that
        // is one, or this throws ClassCastException.
        contactSelectViewModel.getContactSelectData().observe((LifecycleOwner) mContext, selectedStaff -> {
            if (getView() != null) {
                getView().updateSelectedList(selectedStaff);
                updateSelectAll(selectedStaff);
            }

        });
    }

    private void updateSelectAll(List<ContactSelectModel> selectedStaff) {
        if (getView() != null) {
            List<Staff> selectAllDatas = ContactSelectDataStore.getInstance().getStaffs(tagCode);
            boolean isSelectAll = false;
            // Without a cached full list, all-selected needs the loaded staff to pass validation
            // and no further pages: with two pages loaded and hasMore still true, the result is
            // false whatever is selected. With a cache, the cached list alone decides.
            if (selectAllDatas == null || selectAllDatas.size() <= 0) {
                isSelectAll = SelectionValidator.validateStaffSelection(selectExternalParams, selectedStaff, allStaffs) && !hasMore;
            } else {
                isSelectAll = SelectionValidator.validateStaffSelection(selectExternalParams, selectedStaff, selectAllDatas);
            }
            getView().setAllSelected(isSelectAll);
        }

    }


    /**
     * isReload true asks the loader to reload from the start; false fetches the next page.
     */
    public void loadDataImpl(boolean isReload) {
        SignCallback<StaffPage> callback = new SignCallback<StaffPage>() {
            @Override
            public void onError(ApiError error) {
                CommonUserListView contactStaffListView = getView();
                if (null != contactStaffListView) {
                    contactStaffListView.hideLoading();
                    contactStaffListView.showError();
                }
            }

            @Override
            public void onSuccess(StaffPage data) {
                // Removed items are announced even when no view is attached, and a null list
                // becomes an empty event payload.
                dispatchTransferContactEvent(data.removedItems);
                CommonUserListView contactStaffListView = getView();

                if (null != contactStaffListView) {
                    // Staff are added only while a view is attached, so pages that arrive after
                    // detach are not counted in allStaffs.
                    allStaffs.addAll(data.items);
                    contactStaffListView.hideLoading();
                    contactStaffListView.bindData(data);
                    hasMore = data.hasMore;
                    updateSelectAll(contactSelectViewModel.getContactSelectData().getValue());
                }


            }
        };
        if (isReload) {
            commonUserListModel.reload(callback);
        } else {
            commonUserListModel.loadPage(callback);
        }
    }

    /**
     * Wraps each staff in a ContactSelectModel and sends EVENT_TRANSFER_CONTACT, with the
     * create-new-chat flag and the visibility list as extras.
     */
    private void dispatchTransferContactEvent(List<Staff> contacts) {
        List<ContactSelectModel> contactModels = new ArrayList<>();
        if (contacts != null) {
            for (Staff staff : contacts) {
                contactModels.add(new ContactSelectModel(staff));
            }
        }
        ItemData EVENT_TRANSFER_CONTACT = new ItemData<>("EVENT_TRANSFER_CONTACT");
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_create_new_chat", selectExternalParams.isFromCreateNewChat);
        bundle.putStringArrayList("key_contact_visibility_list", selectExternalParams.propertyVisibilityList);
        EVENT_TRANSFER_CONTACT.extras = bundle;
        EVENT_TRANSFER_CONTACT.data = contactModels;

        dispatchEvent(EVENT_TRANSFER_CONTACT);
    }


    //全选
    public void selectAllStaffs(SignCallback<StaffPage> callback) {
        // An empty cache counts the same as no cache, so the full list is fetched and saved
        // (isNeedSave true). A cached list is wrapped as a final page with hasMore false.
        List<Staff> selectAllDatas = ContactSelectDataStore.getInstance().getStaffs(tagCode);
        if (selectAllDatas == null || selectAllDatas.size() <= 0) {
            commonUserListModel.getData(new SignCallback<StaffPage>() {
                @Override
                public void onError(ApiError error) {
                    callback.onError(error);
                }

                @Override
                public void onSuccess(StaffPage data) {
                    handleSelectAllStaffData(data, true, callback);
                }
            });
        } else {
            StaffPage staffPage = new StaffPage();
            staffPage.items = selectAllDatas;
            staffPage.hasMore = false;
            handleSelectAllStaffData(staffPage, false, callback);
        }
    }

    /**
     * When the list passes the size check, the order of steps is: announce contacts, bind the
     * view, report success, save to the cache if asked, dispatch EVENT_STAFF_SELECT_ALL, replace
     * allStaffs, and then recompute the all-selected flag.
     */
    public void handleSelectAllStaffData(StaffPage data, boolean isNeedSave, SignCallback<StaffPage> callback) {
        if (this.selectSizeInvalid(data.items, data.hasMore)) {
            if (callback != null) {
                // The error code is "0". The custom limit tip wins when it is not empty; otherwise
                // the resource string is formatted with maxSelectCount.
                callback.onError(new ApiError("0", TextUtils.isEmpty(selectExternalParams.selectCountLimitTips) ? String.format(mContext.getString(AppResources3.StringResource.contact_select_all_exced_limit), selectExternalParams.maxSelectCount) : selectExternalParams.selectCountLimitTips));
            }
        } else {
            dispatchTransferContactEvent(data.items);
            CommonUserListView staffListView = getView();
            if (staffListView != null) {
                staffListView.bindData(data);
            }

            if (callback != null) {
                // Success carries null rather than the page, so callers must not expect data here.
                callback.onSuccess(null);
            }
            if (isNeedSave) {
                ContactSelectDataStore.getInstance().addStaffs(tagCode, data.items);
            }
            ItemData selectAllEvent = new ItemData<>("EVENT_STAFF_SELECT_ALL");
            selectAllEvent.data = data.items;
            // allStaffs takes the full list, so later all-selected checks compare against every
            // staff and not only the loaded pages.
            allStaffs = data.items;
            dispatchEvent(selectAllEvent);
            updateSelectAll(contactSelectViewModel.getContactSelectData().getValue());
        }
    }

    /**
     * Only the parameters and the loader's minimum item count change; tagCode keeps the value set
     * in onStart.
     */
    void updateSelectExternalParams(ContactSelectExternalParams params) {
        selectExternalParams = params;
        commonUserListModel.setMinItemCount(params.maxSelectCount);
    }


    //取消全选
    public void cancelSelectAllStaffs(SignCallback callback) {
        // This mirrors selectAllStaffs, but there is no limit check and a fetched list is not
        // saved to the cache.
        List<Staff> selectAllDatas = ContactSelectDataStore.getInstance().getStaffs(tagCode);
        if (selectAllDatas == null || selectAllDatas.size() <= 0) {
            commonUserListModel.getData(new SignCallback<StaffPage>() {
                @Override
                public void onError(ApiError error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }

                @Override
                public void onSuccess(StaffPage data) {
                    handleCancleSelect(data, callback);
                }
            });
        } else {
            StaffPage staffPage = new StaffPage();
            staffPage.items = selectAllDatas;
            staffPage.hasMore = false;
            handleCancleSelect(staffPage, callback);
        }


    }

    /**
     * Success is reported first, then EVENT_STAFF_CANCEL_SELECT_ALL carries the items; the
     * selection itself is left to whoever handles that event.
     */
    void handleCancleSelect(StaffPage data, SignCallback callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }

        ItemData deSelectAllEvent = new ItemData<>("EVENT_STAFF_CANCEL_SELECT_ALL");
        deSelectAllEvent.data = data.items;
        dispatchEvent(deSelectAllEvent);
    }


    /**
     * Returns true when adding every staff in items would break maxSelectCount; null items never
     * count as invalid.
     */
    private boolean selectSizeInvalid(List<Staff> items, boolean hasMore) {
        if (items == null) {
            return false;
        }
        // The current selection is read directly, so it must already hold a list.
        List<ContactSelectModel> selectedStaff = contactSelectViewModel.getContactSelectData().getValue();
        int selectCount;
        // With selectType 3, an organization adds its allStaffCount. Example: two staff plus an
        // organization of 10 gives 12, and if one of those staff is also in items, the loop below
        // brings it to 11.
        if (this.selectExternalParams.selectType == 3) {
            // 组织按其全部人数计入已选数量
            selectCount = 0;
            for (ContactSelectModel contactSelectModel : selectedStaff) {
                if (contactSelectModel.getStaff() != null) {
                    ++selectCount;
                } else if (contactSelectModel.getOrganization() != null && contactSelectModel.getOrganization().allStaffCount > 0) {
                    selectCount += contactSelectModel.getOrganization().allStaffCount;
                }
            }
        } else {
            selectCount = selectedStaff.size();
        }

        if (selectedStaff.size() > 0) {
            // 已选中且在本次全选列表中的人员不重复计数
            for (ContactSelectModel contactSelectModel : selectedStaff) {
                // Only staff entries found in items are subtracted, so a person already selected
                // is not counted twice when everyone is added.
                if (contactSelectModel.getStaff() != null && items.contains(contactSelectModel.getStaff())) {
                    --selectCount;
                }
            }
        }

        int totalSelected = selectCount + items.size();
        // Continuing the example, 11 plus 20 items gives 31, over a limit of 30, so it is invalid.
        // Exactly 30 is also invalid when hasMore is true, since more staff would still follow.
        boolean overLimitSize = totalSelected > this.selectExternalParams.maxSelectCount
                || totalSelected == this.selectExternalParams.maxSelectCount && hasMore;
        return overLimitSize;
    }
}
