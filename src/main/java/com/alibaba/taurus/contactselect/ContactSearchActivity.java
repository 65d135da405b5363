/*
 * Runs contact search. It mounts the search component with the intent extras, or an empty Bundle
 * if there are none, and links it to the shared event processor. It also acts as its own
 * dispatcher, sending dispatched events straight to handleEvent. A check event opens the confirm
 * page, finish closes the page, and a staff click opens that person's profile. The confirm bar is
 * added only in multi-choice select mode. The keyboard is hidden whenever the page pauses.
 */
package com.alibaba.taurus.contactselect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.events.IEventDispatcher;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.taurus.contactselect.components.contactsearch.ContactSearchComponent;

import taurus.AppResources3;
import taurus.ContactSelectUtils;
import taurus.ItemData;
import taurus.KeyboardUtil;
import taurus.Router;

/**
 * 搜索界面
 *
 * @see ContactSearchComponent
 */
public class ContactSearchActivity extends ContactSelectBaseActivity implements IEventDispatcher, IEventHandler {

    private static final String TAG = "ContactSearchActivity";
    /**
     * Extra key that other pages use to choose the search scope, for example "attention".
     */
    public static final String SEARCH_TYPE = "searchType";
    private ContactSearchComponent contactSearchComponent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        contactSearchComponent = new ContactSearchComponent(this);
        FrameLayout root = (FrameLayout) findViewById(AppResources3.IdResource.contact_search_view_container);
        // Here the component's view is attached before the component is mounted, which is the
        // reverse of the order the other pages use.
        root.addView(contactSearchComponent.getView().getContentView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        contactSearchComponent.onComponentMounted(this, bundle);
        contactSearchComponent.setDispatchParent(mEventProcessor);
        // Outside multi-choice select mode no confirm bar is created, and its container stays
        // empty. So the flag passed below is always true when reached.
        if (selectExternalParams.isSelectMode && selectExternalParams.supportMultiChoose) {
            addContactSelectConfirmComponentView((FrameLayout) findViewById(AppResources3.IdResource.contact_search_confirm_view_container), selectExternalParams.isSelectMode && selectExternalParams.supportMultiChoose);
        }
    }


    @Override
    public int getLayoutId() {
        return AppResources3.LayoutResource.activity_contact_select_search;
    }

    @Override
    public boolean dispatchEvent(ItemData event) {
        // Events dispatched to this activity go straight to its own handler, and its result is
        // returned.
        return handleEvent(event);
    }

    @Override
    public boolean handleEvent(ItemData event) {
        if (TextUtils.equals(event.tag, "EVENT_SELECT_CHECK")) {
            // The focus check keeps a check event from opening another confirm page while one
            // already covers this page.
            if (hasWindowFocus()) {
                Bundle bundle = getIntent().getExtras();
                mEventProcessor.unregisterEventHandler(this);
                Router.getInstance().build("/contactselect/contact_search_confirm.html").with(bundle)
                        .withTransition(AppResources3.AnimRes.bottom_in_animation, AppResources3.AnimRes.no_animation)
                        .navigation(this);
                mEventProcessor.registerEventHandler(this);
            }
        } else if (TextUtils.equals(event.tag, "EVENT_SELECT_FINISH")) {
            finish();
        } else if (TextUtils.equals(event.tag, "EVENT_STAFF_CLICK")) {
            // The event data is cast to Staff, so a staff-click event must carry a Staff object.
            ContactSelectUtils.openStaffProfile(this, (Staff) event.data);
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        //隐藏输入键盘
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
    public void setDispatchParent(IEventDispatcher parent) {
    }

    @Override
    public boolean needActionBar() {
        // This page draws no action bar.
        return false;
    }

}
