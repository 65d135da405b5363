/*
 * Screen for picking members of one group conversation, built on the shared contact-select base
 * activity. onCreate sets the header first and then mounts the group member component with the
 * activity extras plus the conversation id, and adds the confirm bar beneath it. For selectType 8
 * the header gets cancel and confirm texts, and the confirm bar is hidden unless the scene is
 * "AUDIO_VIDEO_MEETING". A tap on the right header item reads the selection from the view model
 * named in the extras and sends it as EVENT_SELECT_FINISH.
 */
package com.alibaba.taurus.contactselect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.taurus.contactselect.components.groupmember.GroupMemberSelectComponent;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel;

import taurus.AppResources3;
import taurus.ContactSelectDataStore;
import taurus.ItemData;

public class GroupMemberSelectActivity extends ContactSelectBaseActivity implements IEventHandler, HeaderWidget.ItemClickListener {
    public final static String NEED_MEMBER_VISIBLE = "need_member_visible";
    private GroupMemberSelectComponent mSelectReceiverComponent;
    /**
     * Set in initContent and read later in onItemClick to find the view model key, so initContent
     * must have run first.
     */
    Bundle bundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initContent();
    }

    private void initContent() {
        FrameLayout frContainer = (FrameLayout) findViewById(AppResources3.id.fr_container);
        mSelectReceiverComponent = new GroupMemberSelectComponent(this);
        frContainer.addView(mSelectReceiverComponent.getView().getContentView());
        mSelectReceiverComponent.setDispatchParent(mEventProcessor);
        bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Adds the conversation id to the extras so the component knows which group's members to
        // show.
        bundle.putString("DingConversationId", selectExternalParams.conversationId);
        mSelectReceiverComponent.onComponentMounted(this, bundle);
        addContactSelectConfirmComponentView((FrameLayout) findViewById(AppResources3.id.fr_chat_contact_confirm_container));
        // In selectType 8 the header's right button acts as the confirm action, so the bottom
        // confirm bar is hidden except in the audio-video meeting scene.
        if (selectExternalParams.selectType == 8) {
            if (!TextUtils.equals("AUDIO_VIDEO_MEETING", selectExternalParams.selectScene)) {
                findViewById(AppResources3.id.fr_chat_contact_confirm_container).setVisibility(View.GONE);
                mContactSelectConfirmComponent.getView().getContentView().setVisibility(View.GONE);
            }
        }
    }

    private void initTitle() {
        // Title falls back from the "groupMemberTitle" extra to the external params title, then to
        // the default receiver-picking string.
        String title = getIntent().getStringExtra("groupMemberTitle");
        if (TextUtils.isEmpty(title)) {
            title = selectExternalParams.selectPageTitle;
        }
        setTitle(TextUtils.isEmpty(title) ? getString(AppResources3.StringResource.ding_choose_receivers) : title);
        if (selectExternalParams.selectType == 8) {
            setLeftText(getString(AppResources3.StringResource.contact_select_cancel));
            setRightText(getString(AppResources3.StringResource.contact_select_sure));
        }
        setHeaderMenuClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return AppResources3.layout.activity_group_member_select;
    }

    @Override
    public boolean onItemClick(View view, String tag) {
        if (TextUtils.equals(tag, "right")) {
            // The view model is looked up by the "contactSelectViewModel" key carried in the
            // extras, and its current selection goes out as the event data.
            String key = bundle.getString("contactSelectViewModel");
            ContactSelectViewModel viewModel = ContactSelectDataStore.getInstance().getViewModel(key);
            ItemData itemData = new ItemData("EVENT_SELECT_FINISH");
            itemData.data = viewModel.getContactSelectData().getValue();
            mEventProcessor.dispatchEvent(itemData);
        }
        // Returns false for every tag, including "right", after any dispatch.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSelectReceiverComponent != null) {
            mSelectReceiverComponent.onComponentUnMounted(this);
        }
    }
}
