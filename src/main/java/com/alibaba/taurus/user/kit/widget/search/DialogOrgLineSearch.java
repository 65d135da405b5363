/*
 * Supplies the business-line levels to the shared level-walking dialog. Each queryLevel call asks
 * the staff service for the strips under the parent code within the signed-in tenant, then hands
 * their codes and names to showLevel.
 */
package com.alibaba.taurus.user.kit.widget.search;

import android.content.Context;

import com.alibaba.dinggov.bundle.contact.model.BusinessLine;

import java.util.ArrayList;
import java.util.List;

import taurus.ApiError;
import taurus.SignCallback;
import taurus.StaffApi;
import taurus.TaurusLogger;
import taurus.TaurusSdk;

/**
 * The business-line filter of the contact search form: walks the business strips level by level.
 */
public class DialogOrgLineSearch extends OrgLevelSearchDialog {

    public DialogOrgLineSearch(Context context) {
        super(context);
    }

    @Override
    void queryLevel(String parentCode) {
        TaurusSdk.getService(StaffApi.class).queryBusinessLines(tenantId, parentCode, new SignCallback<List<BusinessLine>>() {
            @Override
            public void onSuccess(List<BusinessLine> lines) {
                // Both lists are filled in one loop, so index i of codes and names is the same
                // strip, which the parent's click handling relies on.
                List<String> codes = new ArrayList<String>();
                List<String> names = new ArrayList<String>();
                for (BusinessLine line : lines) {
                    codes.add(line.businessStripCode);
                    names.add(line.businessStripName);
                }
                showLevel(codes, names);
            }

            @Override
            public void onError(ApiError error) {
                TaurusLogger.error("Contact", "DialogOrgLineSearch", "queryBusinessLines: " + error.getErrorMsg());
                // On failure the level is shown empty, which clears the previous children instead
                // of leaving them clickable.
                showLevel(new ArrayList<String>(), new ArrayList<String>());
            }
        });
    }
}
