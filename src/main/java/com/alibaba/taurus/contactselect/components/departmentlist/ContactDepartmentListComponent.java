package com.alibaba.taurus.contactselect.components.departmentlist;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;

import com.alibaba.taurus.contactselect.components.BaseContactComponent;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectModeMultiViewModel;

import taurus.DepartmentListView;
import taurus.ItemData;

/**
 * The department list of the staff picker: the sub-organizations and staff of one organization.
 * Taps go up to the picker page as events: a department's check box as EVENT_DEPARTMENT_CLICK, its
 * "lower level" entry as EVENT_DEPARTMENT_LOWER_LEVEL_CLICK and a staff row as
 * EVENT_SELECT_STAFF_CLICK, each with the selected state the row moves to.
 */
public class ContactDepartmentListComponent extends BaseContactComponent<DepartmentListView, ContactDepartmentListPresenter> {

    private final DepartmentListView departmentListView;
    private final ContactDepartmentListPresenter departmentListPresenter;

    public ContactDepartmentListComponent(Activity activity) {
        super(activity);
        departmentListView = new DepartmentListView(activity);
        departmentListPresenter = new ContactDepartmentListPresenter(activity);
        departmentListView.setItemClickListener((itemView, organization, isChecked) -> {
            ItemData event = new ItemData<>("EVENT_DEPARTMENT_CLICK");
            event.data = organization;
            event.selected = isChecked;
            dispatchEvent(event);
        });
        departmentListView.setItemSelectListener((itemView, department) -> {
            ItemData event = new ItemData<>("EVENT_DEPARTMENT_LOWER_LEVEL_CLICK");
            event.data = department;
            dispatchEvent(event);
        });
        departmentListView.setStaffClickListener((view, staff, selectIt) -> {
            ItemData event = new ItemData<>("EVENT_SELECT_STAFF_CLICK");
            event.data = staff;
            event.selected = selectIt;
            dispatchEvent(event);
        });
    }

    /** The multi-choose mode of the picker page, which this list follows. */
    public void setContactSelectModeMultiData(LifecycleOwner lifecycleOwner, ContactSelectModeMultiViewModel viewModel) {
        if (viewModel != null) {
            mContactSelectMultiModeModel = viewModel;
        }
    }

    @Override
    public DepartmentListView getView() {
        return departmentListView;
    }

    @Override
    public ContactDepartmentListPresenter getPresenter() {
        return departmentListPresenter;
    }
}
