/*
 * Base class for the contact-select pages. It holds the objects they share: a per-page session
 * that owns the event processor and view models, the external params from the intent, the confirm
 * bar, and the growing list of disabled staff. onCreate registers a local broadcast receiver for
 * max-select-count changes, then runs initData and initialView. initData puts the session keys
 * into the intent extras, so components mounted later from those extras join this session.
 * Subclasses must call initData before using the params or view models and before adding the
 * confirm bar. onDestroy unmounts the bar, unregisters the receiver and releases the session.
 */
package com.alibaba.taurus.contactselect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.events.EventProcessor;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.taurus.contactselect.components.selectconfirm.ContactSelectConfirmComponent;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectModeMultiViewModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel;

import java.util.ArrayList;
import java.util.List;

import taurus.AppResources3;
import taurus.ContactHelper;
import taurus.ContactSelectSession;
import taurus.ItemData;
import taurus.Router;

/**
 * 选人最外层界面，需要共同持有的对象
 */
public abstract class ContactSelectBaseActivity extends BaseActionBarActivity implements IEventHandler {

    /**
     * Owns the event processor and both view models. It is released in onDestroy.
     */
    protected ContactSelectSession mActivityDataHelper;

    protected EventProcessor mEventProcessor;

    protected ContactSelectExternalParams selectExternalParams;

    protected ContactSelectConfirmComponent mContactSelectConfirmComponent;

    protected ContactSelectViewModel mContactSelectViewModel;

    protected ContactSelectModeMultiViewModel mContactSelectModeMultiViewModel;

    /**
     * Accounts that should show as disabled. It grows with each transfer-contact event and is
     * published through the intent.
     */
    protected List<String> mDisableStaffList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alibaba.taurus.contact.maxselectcount");
        // The receiver field is set when the object is constructed, so it already exists here and
        // is removed again in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        initData();
        initialView();
    }

    protected void initData() {
        // Each call builds a new session, so the fields below always refer to the most recent one.
        mActivityDataHelper = new ContactSelectSession(this, this);
        selectExternalParams = (ContactSelectExternalParams) getIntent().getSerializableExtra("contactSelectExternalParams");
        // Missing params become defaults, so later code can read selectExternalParams without a
        // null check.
        if(selectExternalParams == null) {
            selectExternalParams = new ContactSelectExternalParams();//避免null
        }

        mActivityDataHelper.initialize();
        mEventProcessor = mActivityDataHelper.getEventProcessor();
        mContactSelectViewModel = mActivityDataHelper.getViewModel();
        mContactSelectModeMultiViewModel = mActivityDataHelper.getMultiViewModel();

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Putting the keys into the intent extras lets any component mounted later with
        // getIntent().getExtras() find this session's view models and event processor.
        bundle.putString("contactSelectViewModel", mActivityDataHelper.getViewModelKey());
        bundle.putString("selectSupportMultiViewModel", mActivityDataHelper.getMultiViewModelKey());
        bundle.putString("eventProcessor", mActivityDataHelper.getEventProcessorKey());
        getIntent().putExtras(bundle);

        // The new list is an ArrayList, which is what makes the cast in handleEvent valid.
        mDisableStaffList = new ArrayList<String>();
    }

    protected void addContactSelectConfirmComponentView(FrameLayout fragmentView) {
        // The bar's starting visibility follows the multi-choose model's current value, which must
        // not be null here.
        addContactSelectConfirmComponentView(fragmentView, mContactSelectModeMultiViewModel.getModel().getValue().booleanValue());
    }

    protected void addContactSelectConfirmComponentView(FrameLayout fragmentView, boolean allowShowConfirmBar) {

        mContactSelectConfirmComponent = new ContactSelectConfirmComponent(this);
        mContactSelectConfirmComponent.setMaxSelectCount(selectExternalParams.maxSelectCount);
        mContactSelectConfirmComponent.setSelectCountLimitTips(selectExternalParams.selectCountLimitTips);
        mContactSelectConfirmComponent.setDispatchParent(mEventProcessor);
        mContactSelectConfirmComponent.setFromCreateNewChat(selectExternalParams);
        mContactSelectConfirmComponent.setContactSelectData(mContactSelectViewModel.getContactSelectData());
        mContactSelectConfirmComponent.onComponentMounted(this, getIntent().getExtras());
        // Clearing the container first means that a repeat call replaces the bar instead of
        // stacking a second one.
        fragmentView.removeAllViews();
        fragmentView.addView(mContactSelectConfirmComponent.getView().getContentView());
        // From here on, each change of the multi-choose model shows or hides the bar. A null value
        // hides it.
        mContactSelectModeMultiViewModel.getModel().observe(this, (@Nullable Boolean aBoolean) -> fragmentView.setVisibility(aBoolean!= null && aBoolean ? View.VISIBLE : View.GONE));
        // This sets the starting state from the flag until the model next changes.
        fragmentView.setVisibility(allowShowConfirmBar ? View.VISIBLE : View.GONE);
    }

    protected void initialView() {

    }

    public void resetConfirmShowText() {
        // Passes the selection data to the confirm bar again. It assumes the bar has already been
        // created.
        mContactSelectConfirmComponent.setContactSelectData(mContactSelectViewModel.getContactSelectData());
    }

    public void updateMaxSelectCount(int m){
        // If the bar has not been added yet, the new limit is dropped, and selectExternalParams is
        // not updated either.
        if(mContactSelectConfirmComponent == null){
            return;
        }
        mContactSelectConfirmComponent.setMaxSelectCount(m);
        selectExternalParams.maxSelectCount = m;
        // Redraws the confirm text against the new limit.
        mContactSelectConfirmComponent.updateConfirmText();
    }

    @Override
    public boolean handleEvent(ItemData event) {
        if (TextUtils.equals(event.tag, "EVENT_SELECT_FINISH")) {
            finish();
        } else if (TextUtils.equals(event.tag, "EVENT_SELECT_CHECK")) {
            // The confirm page opens only while this window has focus. The intent extras it
            // receives include the session keys.
            if (hasWindowFocus()) {
                Bundle bundle = getIntent().getExtras();
                Router.getInstance().build("/contactselect/contact_search_confirm.html").with(bundle)
                        .withTransition(AppResources3.AnimRes.bottom_in_animation, AppResources3.AnimRes.no_animation)
                        .navigation(this);
            }
        } else if (event.tag.equals("EVENT_TRANSFER_CONTACT")) {

            List staffs = (List) event.data;
            Bundle bundle = event.extras;
            ArrayList<String> visibleStaffList = bundle.getStringArrayList("key_contact_visibility_list");

            // Visible accounts are added as disabled only for remote select scenes or select
            // version 2. Duplicates are skipped with a contains check.
            if (!TextUtils.isEmpty(selectExternalParams.remoteSelectSceneCode) || selectExternalParams.selectVersion == 2) {
                if (visibleStaffList != null) {
                    List<String> staffList = ContactHelper.filterVisibleAccounts(staffs, visibleStaffList);
                    if (staffList != null && staffList.size() > 0) {
                        for (String staff : staffList) {
                            if (!mDisableStaffList.contains(staff)) {
                                mDisableStaffList.add(staff);
                            }
                        }
                    }
                }
            }
            //先删除再添加原始禁用人员，避免重复
            mDisableStaffList.removeAll(selectExternalParams.origDisableStaffList);

            mDisableStaffList.addAll(selectExternalParams.origDisableStaffList);
            // The list is published under this extra name, so other code reading the intent sees
            // the latest disabled set.
            getIntent().putStringArrayListExtra("activty_disable_staff_list", (ArrayList<String>) mDisableStaffList);
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContactSelectConfirmComponent != null) {
            mContactSelectConfirmComponent.onComponentUnMounted(this);
        }
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        // The session is released last, after the bar that uses its view models has been
        // unmounted.
        mActivityDataHelper.release();

    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("com.alibaba.taurus.contact.maxselectcount")) {
                // A broadcast without the "max_select_count" extra falls back to the current
                // limit, so it changes nothing.
                int maxSelectCount = intent.getIntExtra("max_select_count", selectExternalParams.maxSelectCount);
                updateMaxSelectCount(maxSelectCount);
            }
        }
    };

    public List<String> getCurDisableStaffList() {
        // Returns the live list itself. Callers see, and can change, the same list this activity
        // updates.
        return mDisableStaffList;
    }
}
