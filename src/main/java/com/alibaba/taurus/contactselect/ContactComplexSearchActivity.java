/*
 * Activity that builds the complex-search component, mounts its view into the layout's container
 * and starts it with the intent's extras. It routes the component's events to the base activity's
 * event processor. In multi-choose select mode it also adds the confirm bar. The page closes when
 * an EVENT_SELECT_FINISH event reaches handleEvent, and it unmounts the component in onDestroy.
 */
package com.alibaba.taurus.contactselect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.dinggov.ui.components.events.IEventDispatcher;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.taurus.contactselect.components.complexsearch.ContactComplexSearchComponent;

import taurus.AppResources3;
import taurus.ItemData;
import taurus.KeyboardUtil;

/**
 * The search bar's page of the contact-selection screens (/contactselect/contact_complex_search.html):
 * hosts ContactComplexSearchComponent, which reads the caller's view models and external params
 * from this page's intent. It shares its layout with ContactSearchActivity; only the component
 * inside differs.
 */
public class ContactComplexSearchActivity extends ContactSelectBaseActivity implements IEventDispatcher, IEventHandler {

    private ContactComplexSearchComponent contactComplexSearchComponent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView uses selectExternalParams and the views of the layout, which come from the base
        // activity, so it has to follow super.onCreate.
        initView();
    }

    private void initView() {
        contactComplexSearchComponent = new ContactComplexSearchComponent(this);
        FrameLayout root = (FrameLayout) findViewById(AppResources3.IdResource.contact_search_view_container);
        root.addView(contactComplexSearchComponent.getView().getContentView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Bundle bundle = getIntent().getExtras();
        // An intent without extras still hands the component a non-null, empty bundle.
        if (bundle == null) {
            bundle = new Bundle();
        }
        contactComplexSearchComponent.onComponentMounted(this, bundle);
        // The component's events go to the base activity's processor. dispatchEvent on this page
        // only loops back into handleEvent.
        contactComplexSearchComponent.setDispatchParent(mEventProcessor);
        // The confirm bar appears only when both flags hold; single-choose or browse mode gets no
        // bar.
        if (selectExternalParams.isSelectMode && selectExternalParams.supportMultiChoose) {
            addContactSelectConfirmComponentView((FrameLayout) findViewById(AppResources3.IdResource.contact_search_confirm_view_container), true);
        }
    }

    @Override
    public int getLayoutId() {
        return AppResources3.LayoutResource.activity_contact_select_search;
    }

    @Override
    public boolean dispatchEvent(ItemData event) {
        return handleEvent(event);
    }

    @Override
    public boolean handleEvent(ItemData event) {
        // Finishing returns false, so the event counts as not consumed; every other tag is left to
        // the base activity.
        if (TextUtils.equals(event.tag, "EVENT_SELECT_FINISH")) {
            finish();
            return false;
        }
        return super.handleEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the soft keyboard each time the page leaves the foreground.
        KeyboardUtil.hideKeyboard(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard covers the case where initView never assigned the component.
        if (contactComplexSearchComponent != null) {
            contactComplexSearchComponent.onComponentUnMounted(this);
        }
    }

    @Override
    public void setDispatchParent(IEventDispatcher parent) {
    }

    @Override
    public boolean needActionBar() {
        return false;
    }
}
