/*
 * Handles the contact-transfer event by rebuilding the shared disabled-staff list in
 * mSelectExternalParams. It merges disabled ids carried in the event extras, removes the ids of
 * selectable staff in the event's selection, and finally makes sure the original disabled ids are
 * present. All other events go to the parent handler. It also reads a disabled-staff list from the
 * host intent.
 */
package com.alibaba.taurus.contactselect.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.ItemData;

public abstract class BaseContactComponent<V extends BaseComponentView, P extends BaseComponentPresenter<V>> extends BaseContactSelectComponent<V, P> {

    public BaseContactComponent(Context context) {
        // The context must be an Activity; any other context fails this cast.
        super((Activity) context);
    }

    @Override
    public boolean handleEvent(ItemData eventData) {
        if (eventData.tag.equals("EVENT_TRANSFER_CONTACT")) {
            Bundle tmpBundle = eventData.extras;
            if (tmpBundle == null) {
                tmpBundle = new Bundle();
            }
            List<String> ids = tmpBundle.getStringArrayList("contactDisableSelectedIds");
            //merge the disabled ids carried by the event
            if (ids != null && ids.size() > 0) {
                // With no list yet, the event's list object itself becomes the disabled list, and
                // the loop below then adds nothing because every id is already present.
                if (mSelectExternalParams.disableStaffList == null) {
                    mSelectExternalParams.disableStaffList = (ArrayList<String>) ids;
                }
                for (String id : ids) {
                    if (!mSelectExternalParams.disableStaffList.contains(id)) {
                        mSelectExternalParams.disableStaffList.add(id);
                    }
                }
            }

            // Example: disabled list [1, 2], original list [2], selectable ids [1, 2]; removing
            // the selection gives an empty list, removing the originals leaves it empty, and
            // adding them back gives [2], so original ids always stay disabled.
            ArrayList<String> stringArrayList = getCanSelectIDList(eventData.data);
            if (mSelectExternalParams.disableStaffList == null) {
                mSelectExternalParams.disableStaffList = new ArrayList<>();
            }
            //remove the new selected ids
            mSelectExternalParams.disableStaffList.removeAll(stringArrayList);
            //remove the origDisableStaffList
            mSelectExternalParams.disableStaffList.removeAll(mSelectExternalParams.origDisableStaffList);
            //add the origDisableStaffList again
            mSelectExternalParams.disableStaffList.addAll(mSelectExternalParams.origDisableStaffList);
            // Returning true marks the transfer event as consumed, so the parent handler does not
            // see it.
            return true;
        }
        return super.handleEvent(eventData);
    }

    /**
     * Returns an empty list when the intent has no such extra.
     */
    public List<String> getCurDisableStaffList() {
        Intent mIntent = mActivity.getIntent();
        List<String> listResult = mIntent.getStringArrayListExtra("activty_disable_staff_list");
        if (listResult == null) {
            listResult = Collections.emptyList();
        }
        return listResult;
    }

    /**
     * Collects account ids of type-0 selection entries whose staff has no visibility model, is
     * visible, or is hidden but has no service-type models; a hidden staff with at least one such
     * model is skipped. A non-list argument yields an empty list, and an exception stops the loop,
     * returning the ids gathered so far.
     */
    public ArrayList<String> getCanSelectIDList(Object selection) {
        ArrayList<String> stringArrayList = new ArrayList<>();
        try {
            if (selection instanceof List) {
                List<ContactSelectModel> selectModelList = (List<ContactSelectModel>) selection;
                if (selectModelList == null || selectModelList.isEmpty()) {
                    return stringArrayList;
                }
                if (selectModelList != null && selectModelList.size() > 0) {
                    for (int i = 0; i < selectModelList.size(); i++) {
                        if (selectModelList.get(i).getType() == 0) {
                            Staff staff = selectModelList.get(i).getStaff();
                            if (staff.getVisibilityModel() == null || staff.getVisibilityModel()
                                    .isVisibility()) {
                                stringArrayList.add(staff.getAccountId());
                            } else {
                                List<Staff.OperatorModel> list = staff.getVisibilityModel().getServiceTypeModels();
                                if (list == null || list.isEmpty()) {
                                    stringArrayList.add(staff.getAccountId());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringArrayList;
    }
}
