/*
 * Presenter for one organization's department list. onStart must run first: it reads the external
 * params and the view model id from the bundle, builds the page loader and starts mirroring the
 * shared selection into the view before loading the first page. The select-all and cancel methods
 * work on the loader's data and report changes as two events, departments first and then staff,
 * for the picker page to apply. onDestroy cancels any request still pending.
 */
package com.alibaba.taurus.contactselect.components.departmentlist;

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

import java.util.ArrayList;
import java.util.List;

import taurus.ApiError;
import taurus.AppResources3;
import taurus.ContactSelectDataStore;
import taurus.DepartmentDataLoader;
import taurus.DepartmentListData;
import taurus.DepartmentListView;
import taurus.ItemData;
import taurus.SignCallback;

/**
 * Loads the sub-organizations and staff of one organization page by page for the department list,
 * mirrors the shared selection into it, and selects or deselects everything under the
 * organization at once (as department and staff select-all events for the picker page).
 */
public class ContactDepartmentListPresenter extends BaseComponentPresenter<DepartmentListView> {

    /**
     * Used as the LifecycleOwner for the selection observer and for string resources, so it must
     * be an activity that implements LifecycleOwner.
     */
    private final Context mContext;
    /**
     * Created in onStart, which every loading and select method here needs to have run first.
     */
    private DepartmentDataLoader loader;
    private ContactSelectExternalParams selectExternalParams;
    private ContactSelectViewModel contactSelectViewModel;

    public ContactDepartmentListPresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void onStart(Bundle data) {
        // A null bundle is treated as an empty one.
        if (data == null) {
            data = new Bundle();
        }
        selectExternalParams = (ContactSelectExternalParams) data.getSerializable("contactSelectExternalParams");
        loader = new DepartmentDataLoader(data, selectExternalParams.enableSelectOrg, selectExternalParams.enableSelectStaff);
        // The view model is looked up by its id in the shared store. When it is null, no selection
        // is mirrored and select-all counts the selection as empty.
        contactSelectViewModel = ContactSelectDataStore.getInstance().getViewModel(data.getString("contactSelectViewModel"));
        if (contactSelectViewModel != null) {
            // The observation follows the activity's lifecycle, so the view gets every selection
            // change until that activity is destroyed.
            contactSelectViewModel.getContactSelectData().observe((LifecycleOwner) mContext, contacts -> {
                DepartmentListView view = getView();
                if (view != null) {
                    view.setSelectedContacts(contacts);
                }
            });
        }
        DepartmentListView view = getView();
        if (view != null) {
            view.showLoading();
        }
        // false asks for the first page.
        newLoadMixData(false);
    }

    /** Loads the first page, or with hasMore true the next one, and shows the merged list. */
    public void newLoadMixData(boolean hasMore) {
        loader.refresh(hasMore, new SignCallback<DepartmentListData>() {
            @Override
            public void onSuccess(DepartmentListData data) {
                DepartmentListView view = getView();
                if (view != null) {
                    view.hideLoading();
                    view.showData(data);
                }
            }

            @Override
            public void onError(ApiError error) {
                DepartmentListView view = getView();
                if (view != null) {
                    view.hideLoading();
                    view.showError();
                }
            }
        });
    }

    /**
     * Loads every remaining page, then selects all organizations and staff of the list, unless
     * that would pass the selection limit (then the callback gets an error with the limit tip).
     */
    public void selectAllDepartments(SignCallback<DepartmentListData> callback) {
        loader.loadMore(new SignCallback<DepartmentListData>() {
            @Override
            public void onSuccess(DepartmentListData data) {
                List<Organization> organizations = data.organizations == null ? new ArrayList<>() : data.organizations;
                List<Staff> staffs = data.staffs == null ? new ArrayList<>() : data.staffs;
                // The current shared selection, treated as empty when it is null.
                List<ContactSelectModel> selected = contactSelectViewModel == null ? null : contactSelectViewModel.getContactSelectData().getValue();
                if (selected == null) {
                    selected = new ArrayList<>();
                }
                // Counts list items not yet selected. contains relies on ContactSelectModel equals
                // matching a fresh model built from the same organization or staff.
                int unselected = 0;
                for (Organization organization : organizations) {
                    if (!selected.contains(new ContactSelectModel(organization))) {
                        unselected++;
                    }
                }
                for (Staff staff : staffs) {
                    if (!selected.contains(new ContactSelectModel(staff))) {
                        unselected++;
                    }
                }
                // Free slots are the max minus everything already selected, including items
                // outside this list. For example, max 100 with 95 selected: 8 new items fail,
                // while 5 pass.
                if (unselected > selectExternalParams.maxSelectCount - selected.size()) {
                    // The configured tip is used when it is non-empty; otherwise the resource
                    // string is formatted with the max count. The error code is "0".
                    callback.onError(new ApiError("0", TextUtils.isEmpty(selectExternalParams.selectCountLimitTips)
                            ? String.format(mContext.getString(AppResources3.string.contact_select_all_exced_limit), selectExternalParams.maxSelectCount)
                            : selectExternalParams.selectCountLimitTips));
                    return;
                }
                // The select-all events go out before the view is redrawn with the full list and
                // before the callback runs.
                dispatchSelectAll(data, "EVENT_DEPARTMENT_SELECT_ALL", "EVENT_STAFF_SELECT_ALL");
                DepartmentListView view = getView();
                if (view != null) {
                    view.showData(data);
                }
                callback.onSuccess(data);
            }

            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }
        });
    }

    /** Deselects all organizations and staff loaded so far; the callback may be null. */
    public void cancelSelectAllDepartments(SignCallback<DepartmentListData> callback) {
        // Works from the loaded pages without fetching more; no limit check is needed because
        // deselecting only shrinks the selection.
        loader.getCurrentData(new SignCallback<DepartmentListData>() {
            @Override
            public void onSuccess(DepartmentListData data) {
                // Every loaded item is sent, whether selected or not.
                dispatchSelectAll(data, "EVENT_DEPARTMENT_CANCEL_SELECT_ALL", "EVENT_STAFF_CANCEL_SELECT_ALL");
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Sends two events, departments first and then staff, with null lists replaced by empty ones
     * so handlers never receive null data.
     */
    private void dispatchSelectAll(DepartmentListData data, String departmentTag, String staffTag) {
        ItemData<List<Organization>> departments = new ItemData<>(departmentTag);
        departments.data = data.organizations == null ? new ArrayList<>() : data.organizations;
        dispatchEvent(departments);
        ItemData<List<Staff>> staffs = new ItemData<>(staffTag);
        staffs.data = data.staffs == null ? new ArrayList<>() : data.staffs;
        dispatchEvent(staffs);
    }

    @Override
    public void onDestroy() {
        if (loader != null) {
            // The loader is null if onStart never ran; cancelling stops pending requests before
            // the presenter is torn down.
            loader.cancelRequest();
        }
        super.onDestroy();
    }
}
