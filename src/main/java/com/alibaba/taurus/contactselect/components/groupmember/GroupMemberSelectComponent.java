/*
 * Builds a group member selection view, whose check listener updates the shared selection, and a
 * presenter configured with the external select parameters held by the base component. Checking a
 * member in multi mode adds it to the selection. In single mode, checking a member immediately
 * dispatches EVENT_SELECT_FINISH carrying only that member. Unchecking removes the member from the
 * shared selection in either mode.
 */
package com.alibaba.taurus.contactselect.components.groupmember;

import android.app.Activity;
import android.view.View;

import com.alibaba.taurus.contactselect.components.BaseContactComponent;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import java.util.ArrayList;
import java.util.List;

import taurus.GroupMemberAdapter2;
import taurus.GroupMemberSelectView;
import taurus.ItemData;

public class GroupMemberSelectComponent extends BaseContactComponent<GroupMemberSelectView,GroupMemberSelectComponentPresenter> {
    private GroupMemberSelectView mComponentView;
    private GroupMemberSelectComponentPresenter mComponentPresenter;

    public GroupMemberSelectComponent(Activity activity) {
        super(activity);
        mComponentView = new GroupMemberSelectView(activity, new GroupMemberAdapter2.OnSelectChangedListener() {
            @Override
            public void onSelected(View checkView, boolean checkStatus, ContactSelectModel model) {
                if (checkStatus) {
                    //添加选人
                    if (mContactSelectMultiModeModel.getModel().isEnabled()) {
                        mContactSelectViewModel.getContactSelectData().addContact(model);
                    } else {
                        // 存储选中项
                        ItemData<List<ContactSelectModel>> contactSelectModelItemData = new ItemData<>("EVENT_SELECT_FINISH");
                        List<ContactSelectModel> list = new ArrayList<>();
                        list.add(model);
                        contactSelectModelItemData.data = list;
                        dispatchEvent(contactSelectModelItemData);
                }
                } else {
                    //删除选人
                    mContactSelectViewModel.getContactSelectData().removeContact(model);
                }
            }
        });
        // The presenter receives the base component's mSelectExternalParams as it stands after
        // super(activity) returns.
        mComponentPresenter=new GroupMemberSelectComponentPresenter(activity,mSelectExternalParams);
    }

    @Override
    public GroupMemberSelectView getView() {
        return mComponentView;
    }

    @Override
    public GroupMemberSelectComponentPresenter getPresenter() {
        return mComponentPresenter;
    }
}
