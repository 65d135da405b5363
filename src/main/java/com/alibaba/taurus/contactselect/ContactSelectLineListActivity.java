/*
 * Shows a list of strip-line organizations inside the contact selector and opens the selection
 * page for the line the user taps. initView captures the intent extras in mParams, mounts
 * ContactLineListComponent and adds the confirm bar only in select mode. Click events come back
 * through handleEvent, which adds the tapped organization to mParams and navigates with it. The
 * component is unmounted in onDestroy.
 */
package com.alibaba.taurus.contactselect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.contactselect.components.linelist.ContactLineListComponent;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;

import java.util.ArrayList;
import java.util.List;

import taurus.ItemData;
import taurus.R;
import taurus.Router;

public class ContactSelectLineListActivity extends ContactSelectBaseActivity implements IEventHandler {

    private ContactLineListComponent contactLineListComponent;
    /**
     * The intent extras captured once in initView. Every line click writes its keys into this same
     * bundle, so each click overwrites the keys of the click before it.
     */
    private Bundle mParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.contact_select_title_other_line_list));

        initView();

    }

    private void initView() {
        mParams = getIntent().getExtras();
        contactLineListComponent = new ContactLineListComponent(this, false);
        FrameLayout layout = (FrameLayout) findViewById(R.id.search_content_container);
        layout.addView(contactLineListComponent.getView().getContentView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contactLineListComponent.onComponentMounted(this, mParams);
        contactLineListComponent.setDispatchParent(mEventProcessor);
        // The confirm bar is added only when the selector is in select mode.
        if(selectExternalParams.isSelectMode) {
            addContactSelectConfirmComponentView((FrameLayout) findViewById(R.id.select_confirm_container));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_select_line_list;
    }

    @Override
    public boolean handleEvent(ItemData itemData) {

        // Closes this page when selection finishes and returns false.
        if (TextUtils.equals(itemData.tag, "EVENT_SELECT_FINISH")) {
            finish();
            return false;
        }

        // Wraps the tapped organization in a one-element list and serializes it to JSON.
        // Navigation happens only when the organization is non-null and the JSON is non-empty, but
        // the event is reported as handled either way.
        if (TextUtils.equals(itemData.tag, "EVENT_LINE_CLICK")) {
            Organization organization = (Organization) itemData.data;
            String jsonOrgList = null;
            List<Organization> organizationList = new ArrayList<>();
            try {
                organizationList.add(organization);
                jsonOrgList = JSON.toJSONString(organizationList);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (organization != null && !TextUtils.isEmpty(jsonOrgList)) {

                ContactSelectExternalParams params = (ContactSelectExternalParams)mParams.getSerializable("contactSelectExternalParams");

                mParams.putString("organizations", jsonOrgList);
                mParams.putString("orgCode", organization.getCode());
                mParams.putBoolean("fromParentOrg", false);
                mParams.putString("organization_type", "StripLine");
                mParams.putBoolean("isStripLine", true);

                // Sets the inner page title to the line's name on the external params taken from
                // mParams, then stores them back so the select page shows that name.
                params.selectInnerPageTitle = organization.getName();
                mParams.putSerializable("contactSelectExternalParams", params);

                Router.getInstance().build("/contactselect/contact_select.html")
                    .with(mParams)
                    .navigation(ContactSelectLineListActivity.this);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a destroy that happens before initView created the component.
        if (contactLineListComponent != null) {
            contactLineListComponent.onComponentUnMounted(this);
        }
    }
}
