/*
 * Abstract base for the recent-chat picker, linking ChatContactSelectView clicks to the shared
 * selection held in the view model. The constructor first copies pre-selected chats from the
 * external params into that selection, then installs the click listener. Subclasses decide through
 * onItemClick whether a click is consumed before the default handling runs.
 */
package com.alibaba.taurus.contactselect.components.chatcontacts;

import android.app.Activity;

import com.alibaba.taurus.contactselect.components.BaseContactComponent;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.models.ConversationSelectModel;

import taurus.ChatContactSelectView;
import taurus.ItemData;

/**
 * 最近聊天列表Component
 */

public abstract class ChatContactSelectComponent extends BaseContactComponent<ChatContactSelectView, ChatContactSelectPresenter> {

    protected Activity mActivity;
    protected ChatContactSelectView mChatContactSelectView;
    protected ChatContactSelectPresenter mChatContactSelectPresenter;


    public ChatContactSelectComponent(Activity activity) {
        super(activity);
        this.mActivity = activity;
        this.mChatContactSelectView = new ChatContactSelectView(this.mActivity);

        //需要将数据塞入ViewModel
        if (mSelectExternalParams.selectedChatContact != null) {
            // Each preselected entry becomes a conversation-based model when it has a conversation
            // and a user-based model otherwise. The user is also attached to conversation-based
            // models, and entries with neither are skipped.
            for (ConversationSelectModel model : mSelectExternalParams.selectedChatContact) {
                ContactSelectModel selectModel = null;
                if (model.conversation != null) {
                    selectModel = new ContactSelectModel(model.conversation, null);
                }

                if (model.user != null) {
                    if (selectModel == null) {
                        selectModel = new ContactSelectModel(model.user);
                    }
                    selectModel.setUser(model.user);
                }

                if (selectModel != null) {
                    mContactSelectViewModel.getContactSelectData().addContact(selectModel);
                }

            }
        }

        setChatContactClickListener();

    }

    private void setChatContactClickListener() {
        // Default handling when multi mode is off: a choice replaces the whole selection with this
        // model and finishes at once with "EVENT_SELECT_FINISH". In multi mode a choice is added,
        // and an unchoice removes the model.
        mChatContactSelectView.setSelectListener((view, choice, itemVO, confirmLayoutState) -> {

            if (onItemClick(choice, itemVO, confirmLayoutState)) {
                return;
            }

            ContactSelectModel selectModel = itemVO.model;
            if (choice) {//加入
                if (!this.mContactSelectMultiModeModel.getModel().isEnabled()) {
                    this.mContactSelectViewModel.getContactSelectData().clear();
                    this.mContactSelectViewModel.getContactSelectData().addContact(selectModel);
                    ItemData data = new ItemData("EVENT_SELECT_FINISH");
                    data.data = mContactSelectViewModel.getContactSelectData().getValue();
                    dispatchEvent(data);
                } else {
                    mContactSelectViewModel.getContactSelectData().addContact(selectModel);
                }
            } else {//取消
                //用户手动操作，可能需要刷新顶部已选
                mContactSelectViewModel.getContactSelectData().removeContact(selectModel);
            }
        });
    }

    /**
     * Return true to consume the click and skip the default selection update.
     */
    abstract boolean onItemClick(boolean choice, ChatContactListAdapter.ConversationItemVO itemVO, int checkState);


    @Override
    public ChatContactSelectView getView() {
        return this.mChatContactSelectView;
    }

    @Override
    public ChatContactSelectPresenter getPresenter() {
        return this.mChatContactSelectPresenter;
    }
}
