/*
 * Lists the items currently held in the shared selection data, lets the user remove any of them,
 * and keeps the header title count and the selection data in step. onCreate runs the base setup,
 * then initData(), then initViews(); initViews reads the selection data, so the data has to be
 * loaded first. Removing a row fires one of five type-specific adapter listeners. Each listener
 * drops the item from both the selection data and the adapter, then decrements the title count.
 * The screen closes on the header's right item or on an EVENT_SELECT_FINISH event, and finish()
 * always applies the bottom-out exit animation.
 */
package com.alibaba.taurus.contactselect;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.taurus.contactselect.components.selectconfirm.ContactSelectConfirmComponent;
import com.alibaba.taurus.contactselect.models.ContactSelectData;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.widget.ContactSelectConfirmView;

import java.util.ArrayList;
import java.util.List;

import taurus.AppResources3;
import taurus.ContactSelectAdapter2;
import taurus.ItemData;

/**
 * 选择的联系人，列表展示，选择后退出界面
 */
public class ContactSelectStaffCheckActivity extends ContactSelectBaseActivity implements
				IEventHandler,
				HeaderWidget.ItemClickListener {

	/**
	 * Current header title text; the removal listeners compare against it to decide whether to
	 * rewrite the count.
	 */
	private String titleStr;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initData();

		initViews();
	}

    private void initViews() {
        setLeftText("");
        // The title starts as the formatted selection count; for example, 3 selected items fill
        // contact_selected_num_title with 3.
        titleStr = getString(AppResources3.StringResource.contact_selected_num_title, mContactSelectViewModel.getContactSelectData().getValue().size());
        setTitle(titleStr);
        // The right header item acts as confirm; onItemClick maps its "right" key to finish().
        setRightText(getString(AppResources3.StringResource.contact_select_sure));
        setHeaderMenuClickListener(this);

        ContactSelectConfirmView contactSelectConfirmView = findViewById(AppResources3.Id.contact_select_confirm_view);
        ContactSelectConfirmComponent selectConfirmComponent = new ContactSelectConfirmComponent(this, contactSelectConfirmView);
        // The confirm component is given the same selection data object as the list, plus the
        // limit and tip values from selectExternalParams, and it dispatches its events through
        // mEventProcessor.
        selectConfirmComponent.setCheckable(false);
        selectConfirmComponent.setDispatchParent(mEventProcessor);
        selectConfirmComponent.setContactSelectData(mContactSelectViewModel.getContactSelectData());
        selectConfirmComponent.setMaxSelectCount(selectExternalParams.maxSelectCount);
        selectConfirmComponent.setSelectCountLimitTips(selectExternalParams.selectCountLimitTips);
        selectConfirmComponent.setFromCreateNewChat(selectExternalParams);

        RecyclerView staffRecycleView = findViewById(AppResources3.Id.contact_staff_selected_recycler_view);
        // The adapter receives a copy of the selection list (see getStaffList), so each removal
        // below must update both the selection data and the adapter separately.
        ContactSelectAdapter2 adapter = new ContactSelectAdapter2(getStaffList());
        adapter.setKeyword(selectExternalParams.conversationId);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        staffRecycleView.setLayoutManager(layoutManager);
        staffRecycleView.setAdapter(adapter);
        adapter.setOnStaffRemovedListener((position, staff) -> {
            // The count is read before the removal, and the title is rewritten only if it still
            // shows that count. For example, the title shows 3 and one item is removed:
            // selectCount is 3, so the title becomes the text for 2. A title showing any other
            // number is left as is.
            int selectCount = mActivityDataHelper.getViewModel().getContactSelectData().getValue().size();
            ContactSelectModel staffModel = new ContactSelectModel(staff);
            mContactSelectViewModel.getContactSelectData().removeContact(staffModel);
            adapter.removeModel(staffModel);
            if (titleStr.equals(String.format(getResources().getString(AppResources3.StringResource.contact_selected_num_title), selectCount))) {
                titleStr = String.format(getResources().getString(AppResources3.StringResource.contact_selected_num_title), selectCount - 1);
                setTitle(titleStr);
            }
        });
        // Same steps as the staff listener, for user rows.
        adapter.setOnUserRemovedListener((position, user) -> {
            int selectCount = mActivityDataHelper.getViewModel().getContactSelectData().getValue().size();
            ContactSelectModel userModel = new ContactSelectModel(user);
            mContactSelectViewModel.getContactSelectData().removeContact(userModel);
            adapter.removeModel(userModel);
            if (titleStr.equals(String.format(getResources().getString(AppResources3.StringResource.contact_selected_num_title), selectCount))) {
                titleStr = String.format(getResources().getString(AppResources3.StringResource.contact_selected_num_title), selectCount - 1);
                setTitle(titleStr);
            }
        });
        // Same steps for conversation rows; the model is built from both the conversation and its
        // user bean, so removal relies on that combined model matching the stored one.
        adapter.setOnConversationRemovedListener((position, conversation, userBean) -> {
            int selectCount = mActivityDataHelper.getViewModel().getContactSelectData().getValue().size();
            ContactSelectModel conversationModel = new ContactSelectModel(conversation, userBean);
            mContactSelectViewModel.getContactSelectData().removeContact(conversationModel);
            adapter.removeModel(conversationModel);
            if (titleStr.equals(String.format(getResources().getString(AppResources3.StringResource.contact_selected_num_title), selectCount))) {
                titleStr = String.format(getResources().getString(AppResources3.StringResource.contact_selected_num_title), selectCount - 1);
                setTitle(titleStr);
            }
        });
        // Same steps for department rows.
        adapter.setOnDepartmentRemovedListener((position, department) -> {
            int selectCount = mActivityDataHelper.getViewModel().getContactSelectData().getValue().size();
            ContactSelectModel departmentModel = new ContactSelectModel(department);
            mContactSelectViewModel.getContactSelectData().removeContact(departmentModel);
            adapter.removeModel(departmentModel);
            if (titleStr.equals(String.format(getResources().getString(AppResources3.StringResource.contact_selected_num_title), selectCount))) {
                titleStr = String.format(getResources().getString(AppResources3.StringResource.contact_selected_num_title), selectCount - 1);
                setTitle(titleStr);
            }
        });
        // Same steps for generic contact rows.
        adapter.setOnContactRemovedListener((position, contact) -> {
            int selectCount = mActivityDataHelper.getViewModel().getContactSelectData().getValue().size();
            ContactSelectModel contactModel = new ContactSelectModel(contact);
            mContactSelectViewModel.getContactSelectData().removeContact(contactModel);
            adapter.removeModel(contactModel);
            if (titleStr.equals(String.format(getResources().getString(AppResources3.StringResource.contact_selected_num_title), selectCount))) {
                titleStr = String.format(getResources().getString(AppResources3.StringResource.contact_selected_num_title), selectCount - 1);
                setTitle(titleStr);
            }
        });
    }

	private List<ContactSelectModel> getStaffList() {
		ContactSelectData selectData = mContactSelectViewModel.getContactSelectData();
		// Copies the list so the adapter can drop rows without changing the selection data's own
		// list.
		return new ArrayList<>(selectData.getValue());
	}

	@Override
	public int getLayoutId() {
		return AppResources3.Layout.activity_contact_select_staff_check;
	}

	@Override
	public boolean onItemClick(View view, String key) {
		// "right" is the confirm item set in initViews. Returning true marks the click as handled;
		// other keys return false.
		if ("right".equals(key)){
			finish();
			return true;
		}
		return false;
	}

    @Override
	public boolean handleEvent(ItemData itemData) {
        // Returns false in every case, so the event is never marked as consumed here.
        if (TextUtils.equals(itemData.tag, "EVENT_SELECT_FINISH")) {
            finish();
        }
		return false;
	}

	@Override
	public void finish() {
		super.finish();
		// Applied right after super.finish(): no enter animation for the screen underneath and the
		// bottom-out animation for this one.
		overridePendingTransition(0, AppResources3.Anim.bottom_out_animation);
	}

}
