/*
 * Shows the special-attention contact list and turns item clicks into selection changes or profile
 * navigation. The constructor builds the list view and the presenter, then subscribes the view to
 * the shared selection LiveData, so every add or remove made here shows up again as the list's
 * selected marks. Clicks arrive through handleEvent under the "EVENT_MY_CONTACT_ITEM_CLICK" tag.
 * Every event, handled or not, is then passed on to the base class.
 */
package com.alibaba.taurus.contactselect.components.attention;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.text.TextUtils;

import com.alibaba.taurus.contactselect.components.BaseContactComponent;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import taurus.AttentionListView;
import taurus.ItemData;
import taurus.Router;

/**
 * 特别关注列表Component
 */

public class AttentionComponent extends BaseContactComponent<AttentionListView, AttentionComponentPresenter> {

    private AttentionListView attentionComponentView;
    private AttentionComponentPresenter attentionComponentPresenter;

    public AttentionComponent(Activity activity) {
        super(activity);
        this.attentionComponentView = new AttentionListView(activity);

        this.attentionComponentPresenter = new AttentionComponentPresenter(activity);
        // The activity is cast to LifecycleOwner, so it must implement that interface or
        // construction throws ClassCastException; the observer is bound to the activity's
        // lifecycle.
        this.mContactSelectViewModel.getContactSelectData().observe((LifecycleOwner) activity, contactSelectModels -> {
            //更新View
            attentionComponentView.updateSelected(contactSelectModels);

        });

    }

    @Override
    public AttentionListView getView() {
        return attentionComponentView;
    }

    @Override
    public AttentionComponentPresenter getPresenter() {
        return attentionComponentPresenter;
    }


    @Override
    public boolean handleEvent(ItemData itemData) {
        switch (itemData.tag) {
            case "EVENT_MY_CONTACT_ITEM_CLICK":
                // In multi-choose mode the item's selected flag decides between add and remove. In
                // single-choose mode the contact is added and the whole current selection is sent
                // at once as "EVENT_SELECT_FINISH".
                if (this.mSelectExternalParams.isSelectMode) {
                    if (this.mSelectExternalParams.supportMultiChoose) {
                        //做多选操作
                        if (itemData.selected) {
                            mContactSelectViewModel.getContactSelectData().addContact((ContactSelectModel) itemData.data);
                        } else {
                            mContactSelectViewModel.getContactSelectData().removeContact((ContactSelectModel) itemData.data);
                        }
                    } else {
                        ItemData data = new ItemData("EVENT_SELECT_FINISH");
                        mContactSelectViewModel.getContactSelectData().addContact((ContactSelectModel) itemData.data);
                        data.data = mContactSelectViewModel.getContactSelectData().getValue();
                        dispatchEvent(data);
                    }
                } else {
                    // Outside select mode a click opens the profile route, but only for contacts
                    // that carry a non-empty user id.
                    ContactSelectModel contactSelectModel = (ContactSelectModel) itemData.data;
                    if (contactSelectModel.getContactModel() != null && !TextUtils.isEmpty(contactSelectModel.getContactModel().getUserId())) {
                        String staffId = contactSelectModel.getContactModel().getUserId();
                        Router.getInstance().build("/user/profile.html")
                                .withString("staffId", staffId)
                                .navigation();
                    }
                }
                break;

        }
        return super.handleEvent(itemData);
    }

}
