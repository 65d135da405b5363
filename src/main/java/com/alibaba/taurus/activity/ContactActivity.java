/*
 * Hosts an organization browser whose levels form a stack managed by ContactFragmentStackManager.
 * onCreate reads the tenant, staff code, optional organizations, flags and organization type from
 * the intent and pushes the first level. selectOrganization pushes deeper levels, and back presses
 * pop them. The "home" extra, which defaults to true, also decides whether the action bar is
 * shown.
 */
package com.alibaba.taurus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.ui.BaseActionBarActivity;

import java.util.ArrayList;
import java.util.List;

import taurus.ContactFragmentStackManager;
import taurus.ResourceIds9;

public class ContactActivity extends BaseActionBarActivity {
    public ContactFragmentStackManager orgHelper;
    private boolean fromHome;

    @Override public int getLayoutId() {
        return ResourceIds9.Layouts.activity_contact;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        fromHome = intent.getBooleanExtra("home", true);
        String tenantId = intent.getStringExtra("tenantId"); //从外面拿到的tenantId，可以为空
        String staffCode = intent.getStringExtra("staffCode"); //从外面拿到的staffCode，可以为空
        List<Organization> organizations = (List<Organization>) intent.getSerializableExtra(
            "organizations");
        boolean fromRootOrg = intent.getBooleanExtra("fromRootOrg", false);
        boolean fromUnitRange = intent.getBooleanExtra("fromUnitRange", false);
        String organizationType = intent.getStringExtra("organization_type");
        // A missing or empty type falls back to "Normal".
        if (TextUtils.isEmpty(organizationType)) {
            organizationType = "Normal";
        }

        orgHelper = new ContactFragmentStackManager();
        // The first push passes null options; later pushes through selectOrganization may pass
        // StackOptions.
        orgHelper.pushStack(this, tenantId, fromRootOrg, fromUnitRange, organizations, organizationType,
            staffCode, null);
    }


    public void selectOrganization(String organizationType, String tenantId, boolean fromRootOrg, boolean fromUnitRange,
                                   String staffCode, ArrayList<Organization> organizations,
                                   ContactFragmentStackManager.StackEntry.StackOptions options) {
        orgHelper.pushStack(this, tenantId, fromRootOrg, fromUnitRange, organizations, organizationType,
            staffCode, options);
    }

    public boolean isAtRootLevel() {
        // A depth of 0 or 1 counts as root, meaning at most the first pushed level is on the
        // stack.
        return orgHelper.getStackDepth(this) <= 1;
    }

    /**
     * Back never reaches the default handling; what popping does at the root is left to the stack
     * manager.
     */
    @Override public void onBackPressed() {
        if (!isFinishing()) {
            orgHelper.popStack(this);
        }
    }

    /**
     * Opened from home, the default, the page has no action bar; a caller must pass home=false to
     * get one.
     */
    @Override public boolean needActionBar() {
        return !getIntent().getBooleanExtra("home", true);
    }

    @Override public String getPageName() {
        return "Address_Org";
    }

}
