package com.alibaba.taurus.contactselect.components.departmentlist;

import android.os.Bundle;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel;

import taurus.ApiError;
import taurus.ContactSelectDataStore;
import taurus.DepartmentDataLoader;
import taurus.DepartmentListData;
import taurus.DepartmentListView;
import taurus.SignCallback;

/**
 * Loads one department's sub-organizations and staff page by page for DepartmentListView, and
 * selects or unselects all of those shown at once in the picker's selection.
 */
public class ContactDepartmentListPresenter extends BaseComponentPresenter<DepartmentListView> {

    private DepartmentDataLoader loader;
    private ContactSelectViewModel selectViewModel;

    @Override
    public void onStart(Bundle params) {
        super.onStart(params);
        ContactSelectExternalParams externalParams = (ContactSelectExternalParams) params.getSerializable("contactSelectExternalParams");
        loader = new DepartmentDataLoader(params, externalParams.enableSelectOrg, externalParams.enableSelectStaff);
        selectViewModel = ContactSelectDataStore.getInstance().getViewModel(params.getString("contactSelectViewModel"));
        newLoadMixData(false);
    }

    /** Loads the first page of organizations and staff, or with nextPage the page after the last one. */
    public void newLoadMixData(boolean nextPage) {
        if (getView() != null && !nextPage) {
            getView().showLoading();
        }
        loader.refresh(nextPage, new SignCallback<DepartmentListData>() {
            @Override
            public void onSuccess(DepartmentListData data) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().showData(data);
                }
            }

            @Override
            public void onError(ApiError error) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().onLoadFailed();
                }
            }
        });
    }

    /** Adds every organization and staff member shown to the selection. */
    public void selectAllDepartments(SignCallback<DepartmentListData> callback) {
        DepartmentListData data = getView() != null ? getView().getData() : null;
        if (data == null || selectViewModel == null) {
            callback.onError(new ApiError("select_all_unavailable", "nothing to select"));
            return;
        }
        if (data.organizations != null) {
            for (Organization organization : data.organizations) {
                selectViewModel.getContactSelectData().addContact(new ContactSelectModel(organization));
            }
        }
        if (data.staffs != null) {
            for (Staff staff : data.staffs) {
                selectViewModel.getContactSelectData().addContact(new ContactSelectModel(staff));
            }
        }
        callback.onSuccess(data);
    }

    /** Removes every organization and staff member shown from the selection; the callback may be null. */
    public void cancelSelectAllDepartments(SignCallback<DepartmentListData> callback) {
        DepartmentListData data = getView() != null ? getView().getData() : null;
        if (data != null && selectViewModel != null) {
            if (data.organizations != null) {
                for (Organization organization : data.organizations) {
                    selectViewModel.getContactSelectData().removeContact(new ContactSelectModel(organization));
                }
            }
            if (data.staffs != null) {
                for (Staff staff : data.staffs) {
                    selectViewModel.getContactSelectData().removeContact(new ContactSelectModel(staff));
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(data);
        }
    }
}
