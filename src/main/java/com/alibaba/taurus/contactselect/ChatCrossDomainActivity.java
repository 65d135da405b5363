/*
 * Shows a cross-domain chat list whose selection mode can be switched between single and multi
 * from the header. initView mounts the list component from the intent extras and aligns the
 * component, the shared multi-select view model and the confirm bar with supportMultiChoose.
 * onItemClick flips all of them together on each toggle.
 */
package com.alibaba.taurus.contactselect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.taurus.contactselect.components.chatcontacts.ChatContactSelectComponent;
import com.alibaba.taurus.contactselect.components.chatcontacts.ChatCrossDomainComponent;

import taurus.R;

public class ChatCrossDomainActivity extends ContactSelectBaseActivity implements HeaderWidget.ItemClickListener {

    private static final String TAG = "ChatSubConvSelectActivity";
    private boolean isMultiSelect;
    private ChatContactSelectComponent chatContactSelectComponent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //不在联系人列表中显示自己
        getIntent().putExtra("showMeInContactListKey", false);
        // The extra is put before initView, because the component reads getIntent().getExtras()
        // when it is mounted.
        initData();
        initView();
    }

    private void initView() {
        // Unless multi is forced, the page starts single-select and shows the multi button only
        // when multi is allowed; with forceMultiChoose the parameters' value is used unchanged.
        if (!selectExternalParams.forceMultiChoose) {
            if (selectExternalParams.supportMultiChoose) {
                setRightText(getString(R.string.multi_select));
            }
            selectExternalParams.supportMultiChoose = false;
        }

        chatContactSelectComponent = new ChatCrossDomainComponent(this);
        chatContactSelectComponent.onComponentMounted(this,getIntent().getExtras());
        chatContactSelectComponent.setDispatchParent(mEventProcessor);
        chatContactSelectComponent.getView().setMultiSelectMode(selectExternalParams.supportMultiChoose);
        mActivityDataHelper.getMultiViewModel().getModel().setValue(selectExternalParams.supportMultiChoose);

        String title = TextUtils.isEmpty(selectExternalParams.selectPageTitle) ? getString(R.string.contact_default_title) : selectExternalParams.selectPageTitle;
        setTitle(title);


        FrameLayout frameLayout = (FrameLayout)findViewById(R.id.fr_recent_chat_container);
        frameLayout.addView(chatContactSelectComponent.getView().getContentView());
        FrameLayout confirmContainer = (FrameLayout) findViewById(R.id.fr_chat_contact_confirm_container);
        // The confirm bar starts visible only in multi mode; onItemClick changes its container's
        // visibility later.
        addContactSelectConfirmComponentView(confirmContainer, selectExternalParams.supportMultiChoose);

        setHeaderMenuClickListener(this);
        isMultiSelect = selectExternalParams.supportMultiChoose;

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_group_select;
    }

    @Override
    public boolean onItemClick(View view, String tag) {
        if (TextUtils.equals(tag, "right")) {
            // Example: from single, multi becomes true, the confirm bar shows and the button reads
            // single_select; going back clears the selection before the list leaves multi mode.
            boolean multiSelect = !isMultiSelect;
            mActivityDataHelper.getMultiViewModel().getModel().setValue(multiSelect);
            isMultiSelect = multiSelect;
            selectExternalParams.supportMultiChoose = multiSelect;
            FrameLayout confirmContainer = (FrameLayout) findViewById(R.id.fr_chat_contact_confirm_container);
            confirmContainer.setVisibility(multiSelect ? View.VISIBLE : View.GONE);

            //支持单/多切换
            if (!selectExternalParams.forceMultiChoose) {
                setRightText(multiSelect ? getString(R.string.single_select) : getString(R.string.multi_select));
            }

            if (!multiSelect) {
                mContactSelectViewModel.getContactSelectData().clear();
            }
            chatContactSelectComponent.getView().setMultiSelectMode(multiSelect);
            mContactSelectConfirmComponent.updateConfirmText();
            return true;
        }
        return false;
    }
}
