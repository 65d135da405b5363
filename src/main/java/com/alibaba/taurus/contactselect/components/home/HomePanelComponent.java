/*
 * Routes clicks on the contact-select home panel entries to the matching selection page. The
 * constructor builds the view and presenter that getView and getPresenter hand back. dispatchEvent
 * lets the base class try each event first and falls back to handleEvent only if the base does not
 * consume it. handleEvent starts from the launching activity's intent extras, adds the page title
 * carried by the event, and picks a Router destination by event tag. The own-organization entry is
 * passed to the presenter's navTo instead, and unknown tags go back to the base class.
 */
package com.alibaba.taurus.contactselect.components.home;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.ContactDomain;
import com.alibaba.taurus.contactselect.components.BaseContactComponent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taurus.HomePanelComponentView;
import taurus.ItemData;
import taurus.Router;

public class HomePanelComponent extends BaseContactComponent<HomePanelComponentView, HomePanelComponentPresenter> {
    private HomePanelComponentView contactComponentView;
    private HomePanelComponentPresenter contactComponentPresenter;
    private String entryType;

    public HomePanelComponent(Activity activity, String entryType) {
        super(activity);
        contactComponentView = new HomePanelComponentView(activity, entryType);
        contactComponentPresenter = new HomePanelComponentPresenter();
        this.entryType = entryType;
    }

    @Override
    public HomePanelComponentView getView() {
        return contactComponentView;
    }

    @Override
    public HomePanelComponentPresenter getPresenter() {
        return contactComponentPresenter;
    }

    @Override
    public boolean dispatchEvent(ItemData event) {
        if (super.dispatchEvent(event)) {
            return true;
        } else {
            return handleEvent(event);
        }
    }

    @Override
    public boolean handleEvent(ItemData event) {
        // Extras from the launching intent are passed on to every routed page; a fresh bundle
        // stands in when the intent has none.
        Bundle params = mActivity.getIntent().getExtras();
        if (params == null) {
            params = new Bundle();
        }
        if (event.extras != null) {
            // The title is copied whenever the event has extras, even when that key is absent and
            // the stored value is null.
            params.putString("contact_page_title", event.extras.getString("contact_page_title"));
        }
        if (TextUtils.equals("EVENT_MY_CONTACT_CLICK", event.tag)) {
            // event.data is cast without a check, so this tag must carry a List of ContactDomain.
            // The list is re-wrapped in an ArrayList so it can be stored as Serializable.
            List<ContactDomain> myContactDomains = (List<ContactDomain>)event.data;
            if (myContactDomains != null && myContactDomains.size() > 0) {
                params.putSerializable("myContactDomains", new ArrayList<>(myContactDomains));
                // The first domain becomes the current one, and it must itself be Serializable or
                // the cast throws at runtime. For an empty or null list neither key is written,
                // and the page still opens.
                params.putSerializable("curContactDomain", (Serializable) myContactDomains.get(0));
            }
            Router.getInstance().build("/contactselect/my_contacts_select.html")
                    .with(params)
                    .navigation(mActivity);
            return true;
        } else if (TextUtils.equals(event.tag, "EVENT_MINE_ORG_CLICK")) {
            // The title is read from the event again because navTo builds its own bundle from the
            // presenter's stored start params, not from the params bundle above.
            String title;
            if (event.extras != null) {
                title = event.extras.getString("contact_page_title");
            } else {
                title = null;
            }
            contactComponentPresenter.navTo(mActivity, title);
            return true;
        } else if (TextUtils.equals(event.tag, "EVENT_MY_GROUP_CLICK")) {
            Router.getInstance().build("/contactselect/contact_group_new.html")
                    .with(params)
                    .navigation(mActivity);
            return true;
        } else if (TextUtils.equals(event.tag, "EVENT_GLOBAL_ORG_CLICK")) {
            Router.getInstance().build("/contactselect/global_org_select.html")
                    .with(params)
                    .navigation(mActivity);
            return true;
        } else if (TextUtils.equals(event.tag, "EVENT_ATTENTION_CLICK")) {
            Router.getInstance().build("/contactselect/contact_attention.html")
                    .with(params)
                    .navigation(mActivity);
            return true;
        }

        return super.handleEvent(event);
    }
}
