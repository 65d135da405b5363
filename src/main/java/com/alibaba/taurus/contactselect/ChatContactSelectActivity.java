/*
 * Lets the user pick conversations, mainly for forwarding, from a recent-chat list with a panel
 * row above it (create chat, my groups) and a confirm bar below. onCreate records trace data and
 * waits for ContactSelectHelper to deliver the select parameters; only then does initView build
 * the list, panels and confirm bar and start observing the shared multi-select LiveData. Component
 * events arrive in handleEvent, header buttons in onItemClick and row taps in onClick. Most
 * navigations pass the view-model and event-processor keys from mActivityDataHelper so the next
 * page shares this page's selection, while starting a new chat goes to a fresh selection built in
 * resetCreateChatParam.
 */
package com.alibaba.taurus.contactselect;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.contact.model.Job;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.components.chatcontacts.ChatContactSelectComponent;
import com.alibaba.taurus.contactselect.components.chatcontacts.ChatRecentContactSelectComponent;
import com.alibaba.taurus.contactselect.components.home.HomePanelComponent;
import com.alibaba.taurus.contactselect.components.home.panel.ContactSelectTraceUtils;
import com.alibaba.taurus.contactselect.components.home.panel.Panels;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.SelectPanelModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectModeMultiViewModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel;

import java.util.ArrayList;
import java.util.List;

import taurus.ContactSelectDataStore;
import taurus.ContactSelectHelper;
import taurus.ContactSelectSession;
import taurus.CreateChatPanelManager;
import taurus.ItemData;
import taurus.R;
import taurus.Router;
import taurus.SessionManager;

public class ChatContactSelectActivity extends ContactSelectBaseActivity implements View.OnClickListener, IEventHandler, HeaderWidget.ItemClickListener {
    /**
     * Stays null until the parameters callback reaches initPanelView, hence the null checks before
     * it is used.
     */
    private HomePanelComponent homePanelComponent;
    private ChatContactSelectComponent chatContactSelectComponent;
    /**
     * Mirrors the multi-select LiveData; set both by the observer and directly by the header
     * toggle.
     */
    private boolean isMultiSelect;

    /**
     * Own staff record delivered by EVENT_GET_MYSELF_STAFF; the complex search cannot open without
     * it.
     */
    private Staff mStaff;
    /**
     * Root organization from EVENT_ROOT_ORGANIZATION_GOT; when present its code is added to
     * relateOrgCodes for search.
     */
    private Organization mRootOrg;
    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_contact_select;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start time and mode 2 are kept on ContactSelectTraceUtils, which logs the outcome when
        // the left header button cancels.
        ContactSelectTraceUtils.startTime = SystemClock.elapsedRealtime();
        ContactSelectTraceUtils.mode = 2;

        this.setLeftIcon(R.drawable.ic_back);
        // Decided from the parameters the base activity already holds; the button appears only
        // when multi-select is allowed but not forced.
        if (!this.selectExternalParams.forceMultiChoose && this.selectExternalParams.supportMultiChoose) {
            this.setRightText(this.getString(R.string.multi_select));
        }

        ContactSelectHelper contactSelectHelper = new ContactSelectHelper();
        // The callback may fire after onCreate returns, so everything set up in initView can still
        // be null until it does.
        contactSelectHelper.fetchSelectParamsFromActivity(this, contactSelectParam -> {
            selectExternalParams = contactSelectParam;
            // Without forceMultiChoose the page opens in single-select mode; the header button
            // switches to multi later.
            if (!selectExternalParams.forceMultiChoose) {
                selectExternalParams.supportMultiChoose = false;
            }
            initView();
        });

    }

    private void initView() {
        String title = TextUtils.isEmpty(selectExternalParams.selectPageTitle) ? getString(R.string.contact_default_title) : selectExternalParams.selectPageTitle;
        setTitle(title);

        // The recent-chat component is mounted with the intent extras and forwards its events to
        // mEventProcessor.
        chatContactSelectComponent = new ChatRecentContactSelectComponent(this);
        chatContactSelectComponent.onComponentMounted(this, getIntent().getExtras());
        chatContactSelectComponent.setDispatchParent(mEventProcessor);

        final TextView tvGroup = (TextView) findViewById(R.id.tv_choose_group);
        final View contactSearchTv = findViewById(R.id.contact_search_tv);
        findViewById(R.id.rl_choose_group).setOnClickListener(this);
        findViewById(R.id.rl_choose_top).setOnClickListener(this);
        findViewById(R.id.rl_create_chat).setOnClickListener(this);
        contactSearchTv.setOnClickListener(this);
        // The search entry is shown only when enableSearch is set.
        contactSearchTv.setVisibility(selectExternalParams.enableSearch ? View.VISIBLE : View.GONE);

        FrameLayout frameLayout = (FrameLayout)findViewById(R.id.fr_recent_chat_container);
        frameLayout.addView(chatContactSelectComponent.getView().getContentView());

        initPanelView();

        FrameLayout confirmContainer = (FrameLayout)findViewById(R.id.fr_chat_contact_confirm_container);
        // The observer below shows or hides this container according to the current mode.
        addContactSelectConfirmComponentView(confirmContainer, true);
        // Runs on each mode change: multi mode drops the create-chat panel; single mode clears the
        // selection, restores the panel when creating groups is allowed, refreshes the confirm
        // text and returns the list to single-select. Switching the list into multi mode is done
        // by onItemClick, not here.
        mContactSelectModeMultiViewModel.getModel().observe(this, aBoolean -> {
            confirmContainer.setVisibility(aBoolean != null && aBoolean ? View.VISIBLE : View.GONE);
            isMultiSelect = aBoolean != null && aBoolean;
            tvGroup.setText(isMultiSelect ? R.string.choose_group : R.string.choose_a_group);
            if(isMultiSelect) {
                if(homePanelComponent != null) {
                    homePanelComponent.getPresenter().removeCreateChatPanel();
                }
            } else {
                mContactSelectViewModel.getContactSelectData().clear();
                if(selectExternalParams.allowCreateGroup && homePanelComponent != null) {
                    homePanelComponent.getPresenter().addCreateChatPanel();
                }

                mContactSelectConfirmComponent.updateConfirmText();
                chatContactSelectComponent.getView().setMultiSelectMode(isMultiSelect);
            }
        });

        // Runs after the panels are set, so a page that forbids creating groups loses the
        // create-chat panel even when it came from the default list added in initPanelView.
        if(!selectExternalParams.allowCreateGroup && null != homePanelComponent) {
            homePanelComponent.getPresenter().removeCreateChatPanel();
        }

        setHeaderMenuClickListener(this);
    }

    private void initPanelView() {
        homePanelComponent = new HomePanelComponent(this, "forward");
        homePanelComponent.onComponentMounted(this, getIntent().getExtras());
        homePanelComponent.setDispatchParent(mEventProcessor);
        FrameLayout frameLayout = (FrameLayout)findViewById(R.id.home_panel_container);
        frameLayout.addView(homePanelComponent.getView().getContentView(), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);


        List<SelectPanelModel> panels = new ArrayList<>();
        // panelModelList takes precedence over panelTypeList; either way only types Panels
        // supports for the forward scene are kept.
        if (selectExternalParams.panelModelList != null && selectExternalParams.panelModelList.size() > 0) {
            for (SelectPanelModel panel : selectExternalParams.panelModelList) {
                if (Panels.isPanelSupport(panel.panelType, "forward")) {
                    panels.add(panel);
                }
            }
        } else if (selectExternalParams.panelTypeList != null) {
            for (String panelType : selectExternalParams.panelTypeList) {
                if (Panels.isPanelSupport(panelType, "forward")) {
                    panels.add(new SelectPanelModel(panelType));
                }
            }
        }
        // Example: if panelTypeList holds two types and neither is supported for forward, panels
        // stays empty and the page falls back to create chat plus the old my-groups panel.
        if(panels.size() == 0) {
            panels.add(new SelectPanelModel(Panels.CREATE_CHAT.code));
            panels.add(new SelectPanelModel(Panels.MY_GROUP_OLD.code));
        }

        homePanelComponent.getPresenter().setPanelData(new CreateChatPanelManager(panels),false);
    }

    @Override
    public boolean handleEvent(ItemData itemData) {
        // A new Bundle is used when the intent has no extras, so every route below has one to
        // fill.
        Bundle bundle = getIntent().getExtras();
        if(bundle == null) {
            bundle = new Bundle();
        }
        if(TextUtils.equals(itemData.tag, "EVENT_SELECT_CHECK")) {
            // Opens the selected-items confirm page only while this window has focus, with a title
            // built from the selected_num string and the current selection count.
            if(this.hasWindowFocus()) {
                selectExternalParams.selectInnerPageTitle = String.format(getResources().getString(R.string.selected_num), "" + (mActivityDataHelper.getViewModel().getContactSelectData().getValue()).size());
                bundle.putSerializable("contactSelectExternalParams", selectExternalParams);
                // This handler is detached for the navigation call and attached again right after
                // it returns.
                mEventProcessor.unregisterEventHandler(this);
               Router.getInstance().build("/contactselect/contact_search_confirm.html").with(bundle).withTransition(R.anim.bottom_in_animation, R.anim.no_animation).navigation(this);
                mEventProcessor.registerEventHandler(this);
            }
        } else if (TextUtils.equals(itemData.tag, "EVENT_GET_MYSELF_STAFF")) {
            mStaff = (Staff)itemData.data;
        } else if (TextUtils.equals(itemData.tag, "EVENT_ROOT_ORGANIZATION_GOT")) {
            mRootOrg = (Organization)itemData.data;
        } else if (TextUtils.equals(itemData.tag, "EVENT_SELECT_FINISH")) {
            finish();
        } else if (TextUtils.equals(itemData.tag, "EVENT_CREATE_CHAT_CLICK")) {
            // Same routing as the create-chat row in onClick; resetCreateChatParam then replaces
            // the two view-model keys written here with fresh ones.
            bundle.putBoolean("supportMultiChoose",selectExternalParams.supportMultiChoose);
            bundle.putString("contactSelectViewModel", mActivityDataHelper.getViewModelKey());
            bundle.putString("selectSupportMultiViewModel", mActivityDataHelper.getMultiViewModelKey());
            bundle.putString("eventProcessor", mActivityDataHelper.getEventProcessorKey());
            resetCreateChatParam(bundle);
            if (!TextUtils.isEmpty(selectExternalParams.remoteSelectSceneCode) || selectExternalParams.selectVersion == 2) {
                Router.getInstance().build("/contactselect/contact_select_home_new.html").with(bundle).navigation(this);
            } else {
                Router.getInstance().build("/contactselect/contact_select_home.html").with(bundle).navigation(this);
            }

            // Only the two navigation events report the event as consumed; the others return false
            // even when acted on.
            return true;
        } else if (TextUtils.equals(itemData.tag, "EVENT_GROUP_OLD_CLICK")) {
            // Unlike onClick, the group page gets the live multi-select value from the view model
            // rather than supportMultiChoose.
            bundle.putBoolean("supportMultiChoose",mActivityDataHelper.getMultiViewModel().getModel().getValue());
            bundle.putString("contactSelectViewModel", mActivityDataHelper.getViewModelKey());
            bundle.putString("selectSupportMultiViewModel", mActivityDataHelper.getMultiViewModelKey());
            bundle.putString("eventProcessor", mActivityDataHelper.getEventProcessorKey());
            bundle.putString("activity_from", ChatContactSelectActivity.class.getName());
            Router.getInstance().build("/contactselect/chat_group_select.html").with(bundle).navigation(this);
            return true;
        }
        return false;
    }

    @Override
    public boolean onItemClick(View view, String tag) {
        if(TextUtils.equals(tag, "right")) {
            // Writes the LiveData first, which runs the observer, then updates the flag, the
            // parameters and the list mode.
            boolean multiSelect = !isMultiSelect;
            mActivityDataHelper.getMultiViewModel().getModel().setValue(multiSelect);
            isMultiSelect = multiSelect;
            selectExternalParams.supportMultiChoose = multiSelect;
            chatContactSelectComponent.getView().setMultiSelectMode(multiSelect);

            //支持单/多切换
            if (!selectExternalParams.forceMultiChoose) {
                setRightText(multiSelect ? getString(R.string.single_select) : getString(R.string.multi_select));
            }
            mContactSelectConfirmComponent.updateConfirmText();

            return true;
        } else if (TextUtils.equals(tag, "left")) {
            // Back arrow: broadcasts a cancel and logs an unsuccessful selection with the current
            // count, or 0 when there is no confirm component.
            mEventProcessor.dispatchEvent(new ItemData<>("EVENT_SELECT_CANCEL"));
            ContactSelectTraceUtils.logSelectResult(false,(mContactSelectConfirmComponent != null ? mContactSelectConfirmComponent.getSelectSize() : 0));
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = getIntent().getExtras();
        if(bundle == null) {
            bundle = new Bundle();
        }
        // Shared keys are written for every row; the create-chat branch then overrides the
        // selection keys.
        bundle.putBoolean("supportMultiChoose",selectExternalParams.supportMultiChoose);
        bundle.putString("contactSelectViewModel", mActivityDataHelper.getViewModelKey());
        bundle.putString("selectSupportMultiViewModel", mActivityDataHelper.getMultiViewModelKey());
        bundle.putString("eventProcessor", mActivityDataHelper.getEventProcessorKey());
        // Create chat opens the newer home page when a remote scene code is set or selectVersion
        // is 2, otherwise the older one.
        if(view.getId() == R.id.rl_create_chat) {
            resetCreateChatParam(bundle);
            if (!TextUtils.isEmpty(selectExternalParams.remoteSelectSceneCode) || selectExternalParams.selectVersion == 2) {
                Router.getInstance().build("/contactselect/contact_select_home_new.html").with(bundle).navigation(this);
            } else {
                Router.getInstance().build("/contactselect/contact_select_home.html").with(bundle).navigation(this);
            }
        } else if(view.getId() == R.id.rl_choose_group) {
            bundle.putString("activity_from", ChatContactSelectActivity.class.getName());
            Router.getInstance().build("/contactselect/chat_group_select.html").with(bundle).navigation(this);
        } else if(view.getId() == R.id.rl_choose_top) {
            bundle.putString("activity_from", ChatContactSelectActivity.class.getName());
            Router.getInstance().build("/contactselect/chat_top_chat_select.html").with(bundle).navigation(this);
        } else if(view.getId() == R.id.contact_search_tv) {
            // Search opens with tabs 0, 1 and 2 and the current multi mode copied into the
            // parameters; tenantId is the session realm id or an empty string.
            bundle.putInt("contact_search_hint", R.string.chat_contact_search_hint);
            selectExternalParams.selectInnerPageTitle =
                    String.format(getResources().getString(R.string.selected_num),
                            "" + (mActivityDataHelper.getViewModel().getContactSelectData().getValue()).size());
            bundle.putIntArray("searchTabStyle", new int[]{0, 1, 2});
            selectExternalParams.supportMultiChoose = isMultiSelect;
            bundle.putString("tenantId", !TextUtils.isEmpty(SessionManager.getInstance().getRealmId())
                    ? SessionManager.getInstance().getRealmId() : "");
            bundle.putSerializable("contactSelectExternalParams", selectExternalParams);
            bundle.putBoolean("use_new_version_search", true);
            if ("MESSAGE_FORWARD".equals(selectExternalParams.selectScene)
                    || "SEARCH_SELECT_CONVERSATION".equals(selectExternalParams.selectScene)
                    || "TODO".equals(selectExternalParams.selectScene)) {
                if (mStaff == null) {
                    ToastUtil.showToast(this,getString(R.string.server_goes_down_error));
                    return;
                }
                // Any incoming list is copied before appending, so the list read from the extras
                // is not modified. Example: incoming [A], jobs in unit orgs B and C and root R
                // give [A, B, C, R]; duplicates are kept.
                ArrayList<String> orgCodes = bundle.getStringArrayList("relateOrgCodes");
                if (orgCodes == null) {
                    orgCodes = new ArrayList<>();
                } else {
                    orgCodes = new ArrayList<>(orgCodes);
                }
                List<Job> jobList = mStaff.getJobs();
                if (jobList != null) {
                    for (int i = 0; i < jobList.size(); i++) {
                        if (jobList.get(i).getUnitOrg() != null) {
                            orgCodes.add(jobList.get(i).getUnitOrg().getCode());
                        }
                    }
                }
                if (mRootOrg != null) {
                    orgCodes.add(mRootOrg.getCode());
                }
                // The merged list is written to the bundle being sent, not to this activity's
                // intent.
                bundle.putStringArrayList("relateOrgCodes",orgCodes);

                // The complex search lets both staff and groups be picked.
                selectExternalParams.enableSelectStaff = true;
                selectExternalParams.enableSelectGroup = true;

                bundle.putString("staffCode",mStaff.getCode());
                ContactSelectTraceUtils.logEvent("SelectChat_Search");
                Router.getInstance().build("/contactselect/contact_complex_search.html").with(bundle).navigation(this);
            } else {
               Router.getInstance().build("/contactselect/contact_search.html").with(bundle).navigation(this);
            }

        }
    }

    private void resetCreateChatParam(Bundle bundle) {
        // Works on a clone so the fields reassigned below change the copy, not this page's
        // parameters; a null clone leaves the bundle as the caller filled it.
        ContactSelectExternalParams contactSelectExternalParams = (ContactSelectExternalParams)selectExternalParams.clone();

        if(contactSelectExternalParams != null) {
            contactSelectExternalParams.defaultMultiChooseMode = true;
            contactSelectExternalParams.enableSelectStaff = true;
            contactSelectExternalParams.supportMultiChoose = true;
            contactSelectExternalParams.enableSearch = true;
            contactSelectExternalParams.remoteSelectSceneCode = selectExternalParams.remoteSelectSceneCode;

            // maxConversationCount is set equal to maxSelectCount, and the reach-limit tip is
            // shown when it is hit.
            contactSelectExternalParams.maxConversationCount = contactSelectExternalParams.maxSelectCount;
            contactSelectExternalParams.selectCountLimitTips = getString(R.string.contact_select_tips_reach_limit);
            contactSelectExternalParams.selectType = 3;
            contactSelectExternalParams.isFromCreateNewChat = true;
            contactSelectExternalParams.enableSelectOrg = selectExternalParams.enableSelectOrgInCreateNewChat;

            // The current user is added to requiredStaffList once, skipped when already present.
            if (!contactSelectExternalParams.requiredStaffList.contains(SessionManager.getInstance().getUserId())) {
                contactSelectExternalParams.requiredStaffList.add(SessionManager.getInstance().getUserId());
            }
            bundle.putSerializable("contactSelectExternalParams", contactSelectExternalParams);
            ContactSelectSession contactSelectSession = new ContactSelectSession(this, this);
            // Stored staff are cleared before a new view model is filled with the preselected
            // organizations and staff and stored under a new activity key.
            ContactSelectDataStore.getInstance().clearStaffs();
            String contactSelectKey = ContactSelectDataStore.getInstance().createActivityKey(this);
            ContactSelectViewModel contactSelectViewModel = new ContactSelectViewModel();
            contactSelectSession.loadSelectedOrganizations(contactSelectExternalParams.selectedOrgList, contactSelectViewModel);
            contactSelectSession.loadSelectedStaff(contactSelectExternalParams.selectedStaffList, contactSelectViewModel);
            ContactSelectDataStore.getInstance().putViewModel(contactSelectKey, contactSelectViewModel);

            String selectSupportMultiViewKey = ContactSelectDataStore.getInstance().createActivityTag(this);
            ContactSelectModeMultiViewModel contactSelectModeMultiViewModel = new ContactSelectModeMultiViewModel();
            // The new-chat page always starts in multi-select mode.
            contactSelectModeMultiViewModel.getModel().setValue(true);
           ContactSelectDataStore.getInstance().putMultiViewModel(selectSupportMultiViewKey, contactSelectModeMultiViewModel);

            // These entries overwrite the keys the caller put earlier, pointing the target page at
            // the fresh view models; the event-processor key stays that of this page.
            bundle.putBoolean("supportMultiChoose",contactSelectExternalParams.supportMultiChoose);
            bundle.putString("contactSelectViewModel", contactSelectKey);
            bundle.putString("selectSupportMultiViewModel", selectSupportMultiViewKey);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A cancel is dispatched after the default back handling.
        mEventProcessor.dispatchEvent(new ItemData<>("EVENT_SELECT_CANCEL"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the parameters callback never ran before the page was destroyed.
        if (chatContactSelectComponent != null) {
            chatContactSelectComponent.onComponentUnMounted(this);
        }
    }
}
