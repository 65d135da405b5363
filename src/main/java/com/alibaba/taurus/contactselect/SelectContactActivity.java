/*
 * Hosts a contact list component and acts as its own event dispatcher: dispatchEvent passes
 * straight to handleEvent, which routes each event by tag. A check event opens the confirm page, a
 * finish event closes the activity, and select-all or cancel-all adds or removes staff in the
 * shared selection data held by mContactSelectViewModel. A staff click opens that person's
 * profile. Tapping the search view opens the search page, passing the store keys of the view
 * models and event processor so that page works on the same selection state.
 */
package com.alibaba.taurus.contactselect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.events.IEventDispatcher;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.taurus.contactselect.components.userlist.CommonUserListComponent;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import taurus.CollectionUtils;
import taurus.ContactSelectUtils;
import taurus.ItemData;
import taurus.KeyboardUtil;
import taurus.R;
import taurus.Router;

public class SelectContactActivity extends ContactSelectBaseActivity implements View.OnClickListener, IEventDispatcher, IEventHandler {
    private CommonUserListComponent contactSearchComponent;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        contactSearchComponent = new CommonUserListComponent(this);
        FrameLayout frameLayout = findViewById(R.id.contact_search_view_container);
        findViewById(R.id.contact_search_view).setOnClickListener(this);
        // The list fills the container in both directions.
        frameLayout.addView(contactSearchComponent.getView().getContentView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Intent extras may be absent, so an empty bundle is used and the component always
        // receives a non-null bundle.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        contactSearchComponent.onComponentMounted(this, bundle);
        // Events raised by the list component go up to the inherited event processor, which this
        // activity is registered with as a handler.
        contactSearchComponent.setDispatchParent(mEventProcessor);

        String title = selectExternalParams.selectPageTitle;
        // An empty or missing title in the external params falls back to the default
        // contact-select title.
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.contact_select_title_contact_select) : title);
        setLeftText(getString(R.string.contact_select_cancel));

        // The confirm bar appears only when select mode and multi-choose are both on; in every
        // other case its container is hidden.
        if (selectExternalParams.isSelectMode && selectExternalParams.supportMultiChoose) {
            FrameLayout confirmContainer = findViewById(R.id.contact_search_confirm_view_container);
            addContactSelectConfirmComponentView(confirmContainer, selectExternalParams.isSelectMode && selectExternalParams.supportMultiChoose);
        } else {
            findViewById(R.id.contact_search_confirm_view_container).setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_select_common_user;
    }

    /**
     * This activity is the top of the dispatch chain, so a parent passed here is ignored.
     */
    @Override
    public void setDispatchParent(IEventDispatcher parent) {

    }

    @Override
    public boolean dispatchEvent(ItemData eventData) {
        return handleEvent(eventData);
    }

    @Override
    public boolean handleEvent(ItemData eventData) {
        // The method returns false for every tag, including those it handles.
        if (TextUtils.equals(eventData.tag, "EVENT_SELECT_CHECK")) {
            // The confirm page opens only while this window has focus; otherwise the check event
            // is dropped.
            if (hasWindowFocus()) {
                Bundle mBundle = getIntent().getExtras();
                mEventProcessor.unregisterEventHandler(this);
                Router.getInstance().build("/contactselect/contact_search_confirm.html").with(mBundle)
                        .withTransition(R.anim.bottom_in_animation, R.anim.no_animation).navigation(this);
                mEventProcessor.registerEventHandler(this);
            }
        } else if (TextUtils.equals(eventData.tag, "EVENT_SELECT_FINISH")) {
            finish();
        } else if (TextUtils.equals(eventData.tag, "EVENT_STAFF_SELECT_ALL")) {
            onSelectAllStaff(eventData);
        } else if (TextUtils.equals(eventData.tag, "EVENT_STAFF_CANCEL_SELECT_ALL")) {
            onCancelAllStaff(eventData);
        } else if (TextUtils.equals(eventData.tag, "EVENT_STAFF_CLICK")) {
            Staff staff = (Staff) eventData.data;
            ContactSelectUtils.openStaffProfile(this, staff);
        }
        return false;
    }

    /**
     * Required and disabled staff are removed before adding, so select-all never adds them; for
     * staff A, B and C with B required and C disabled, only A is added.
     */
    private void onSelectAllStaff(ItemData eventData) {
        List<Staff> staffs = (List<Staff>) eventData.data;
        staffs = filterRequiredStaff(staffs);
        staffs = filterDisableStaff(staffs);
        for (Staff staff : staffs) {
            mContactSelectViewModel.getContactSelectData().addContact(new ContactSelectModel(staff));
        }
    }

    /**
     * Only required staff are filtered here, so cancel-all keeps required staff selected but does
     * remove disabled ones.
     */
    private void onCancelAllStaff(ItemData eventData) {
        List<Staff> staffs = (List<Staff>) eventData.data;
        if (staffs == null) {
            return;
        }
        staffs = filterRequiredStaff(staffs);
        for (Staff staff : staffs) {
            mContactSelectViewModel.getContactSelectData().removeContact(new ContactSelectModel(staff));
        }
    }

    /**
     * Returns the input list itself when either list is empty; otherwise returns a new list
     * without staff whose account id, turned into a string, is in requiredStaffList.
     */
    private List<Staff> filterRequiredStaff(List<Staff> staffs) {
        if (CollectionUtils.isEmpty(selectExternalParams.requiredStaffList) || CollectionUtils.isEmpty(staffs)) {
            return staffs;
        }
        List<Staff> copyStaffs = new ArrayList<>(staffs);
        Iterator<Staff> iterator = copyStaffs.iterator();
        while (iterator.hasNext()) {
            Staff staff = iterator.next();
            if (selectExternalParams.requiredStaffList.contains(String.valueOf(staff.getAccountId()))) {
                iterator.remove();
            }
        }
        return copyStaffs;
    }

    /**
     * Works like filterRequiredStaff but against disableStaffList, returning the input list
     * unchanged when that list is null or empty.
     */
    private List<Staff> filterDisableStaff(List<Staff> staffs) {
        List<Staff> copyStaffs = new ArrayList<>(staffs);
        Iterator<Staff> iterator = copyStaffs.iterator();
        if (selectExternalParams.disableStaffList == null || selectExternalParams.disableStaffList.size() <= 0) {
            return staffs;
        }
        while (iterator.hasNext()) {
            Staff staff = iterator.next();
            if (selectExternalParams.disableStaffList.contains(String.valueOf(staff.getAccountId()))) {
                iterator.remove();
            }
        }
        return copyStaffs;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the activity leaves the foreground.
        KeyboardUtil.hideKeyboard(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contactSearchComponent != null) {
            contactSearchComponent.onComponentUnMounted(this);
        }
    }

    @Override
    public void onClick(View v) {
        Bundle mBundle = getIntent().getExtras();

        if (mBundle == null) {
            mBundle = new Bundle();
        }
        // The search page's components read these keys in initData to fetch the same view models
        // from ContactSelectDataStore, so selections made there show up here.
        mBundle.putBoolean("isShowCheck", true);
        mBundle.putString("contactSelectViewModel", mActivityDataHelper.getViewModelKey());
        mBundle.putString("selectSupportMultiViewModel", mActivityDataHelper.getMultiViewModelKey());
        mBundle.putString("eventProcessor", mActivityDataHelper.getEventProcessorKey());
        Router.getInstance().build("/contactselect/contact_search.html").with(mBundle).navigation(this);
    }
}
