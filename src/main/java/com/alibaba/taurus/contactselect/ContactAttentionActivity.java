/*
 * Shows the list of followed contacts for picking. It sets the title and then builds three parts
 * in order: a search entry that opens person search scoped to "attention", the attention list
 * component mounted with the intent extras, and the confirm bar. Check events open the confirm
 * page, and finish events close this one. The list component is unmounted when the page is
 * destroyed.
 */
package com.alibaba.taurus.contactselect;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alibaba.taurus.contactselect.components.attention.AttentionComponent;
import com.alibaba.taurus.contactselect.widget.ContactSearchWidget;

import taurus.AppResources3;
import taurus.ItemData;
import taurus.Router;
import taurus.TraceFacade;

/**
 * 我关注的人界面
 * @see com.alibaba.taurus.contactselect.components.attention.AttentionComponent
 */
public class ContactAttentionActivity extends ContactSelectBaseActivity {
    private AttentionComponent attentionComponent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String contact_page_title = getIntent().getStringExtra("contact_page_title");
        // An empty or missing "contact_page_title" extra falls back to the default contact-select
        // title.
        setTitle(TextUtils.isEmpty(contact_page_title) ? getString(AppResources3.StringResource.contact_select_title_contact_select) : contact_page_title);
        initViews();
    }

    private void initViews() {
        initSearch();
        initAttentionComponent();
        initConfirmComponent();
    }

    private void initConfirmComponent() {
        FrameLayout confirmContainer = (FrameLayout) findViewById(AppResources3.IdResource.fl_confirm);
        // The one-argument overload takes the bar's starting visibility from the current value of
        // the multi-choose model.
        addContactSelectConfirmComponentView(confirmContainer);
    }

    private void initSearch() {
        ContactSearchWidget searchWidget = (ContactSearchWidget) findViewById(AppResources3.IdResource.contact_search_view);
        searchWidget.setOnClickListener(view -> {
            // The click is tracked before navigating.
            TraceFacade.trackClick(getPageName(), "Button_clk_Address_mycon_search");

            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // This tells the search page to look only among followed contacts. The key constant is
            // shared with ContactSearchActivity.
            bundle.putString(ContactSearchActivity.SEARCH_TYPE, "attention");
            // The extras come from getExtras, so they carry the session keys added by initData,
            // and the search page gets this session's view models and event processor.
            Router.getInstance().build("/contactselect/contact_person_search.html").with(bundle).navigation(ContactAttentionActivity.this);
        });
    }

    private void initAttentionComponent() {
        FrameLayout root = (FrameLayout) findViewById(AppResources3.IdResource.my_contacts_list_container);
        attentionComponent = new AttentionComponent(this);
        attentionComponent.onComponentMounted(this, getIntent().getExtras());
        attentionComponent.setDispatchParent(mEventProcessor);
        // -1 is MATCH_PARENT, so the list fills its container in both directions.
        root.addView(attentionComponent.getView().getContentView(), -1, -1);
    }

    @Override
    public int getLayoutId() {
        return AppResources3.LayoutResource.activity_attention;
    }

    @Override
    public boolean handleEvent(ItemData event) {
        // This replaces the base handler, so transfer-contact events are not handled here. The
        // method always returns false.
        if (TextUtils.equals(event.tag, "EVENT_SELECT_FINISH")) {
            finish();
        } else if (TextUtils.equals(event.tag, "EVENT_SELECT_CHECK") && hasWindowFocus()) {
            // Unlike the chat pickers, this page does not unregister itself around the navigation
            // and does not set a count title.
            Bundle bundle = getIntent().getExtras();
            Router.getInstance().build("/contactselect/contact_search_confirm.html").with(bundle).withTransition(AppResources3.AnimRes.bottom_in_animation, AppResources3.AnimRes.no_animation).navigation(this);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // This runs after the base onDestroy has unmounted the confirm bar and released the
        // session.
        super.onDestroy();
        if (attentionComponent != null) {
            attentionComponent.onComponentUnMounted(this);
        }
    }
}
