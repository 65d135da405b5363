/*
 * Supplies administrative divisions to the shared level-walking dialog. Each opened node's code is
 * sent as the parent code, with null meaning the top level, and the reply becomes the next list of
 * children.
 */
package com.alibaba.taurus.user.kit.widget.search;

import android.content.Context;

import com.alibaba.dinggov.bundle.contact.model.Area;

import java.util.ArrayList;
import java.util.List;

import taurus.ApiError;
import taurus.SignCallback;
import taurus.StaffApi;
import taurus.TaurusLogger;
import taurus.TaurusSdk;

/**
 * The area filter of the contact search form: walks the administrative divisions level by level.
 */
public class DialogOrgSearch extends OrgLevelSearchDialog {

    public DialogOrgSearch(Context context) {
        super(context);
    }

    @Override
    void queryLevel(String parentCode) {
        TaurusSdk.getService(StaffApi.class).queryAreas(tenantId, parentCode, new SignCallback<List<Area>>() {
            @Override
            public void onSuccess(List<Area> areas) {
                // These are parallel lists: the code at each index belongs to the name at the same
                // index.
                List<String> codes = new ArrayList<String>();
                List<String> names = new ArrayList<String>();
                for (Area area : areas) {
                    codes.add(area.divisionCode);
                    names.add(area.divisionName);
                }
                // showLevel posts to the main thread, so the thread this callback runs on does not
                // matter here.
                showLevel(codes, names);
            }

            @Override
            public void onError(ApiError error) {
                TaurusLogger.error("Contact", "DialogOrgSearch", "queryAreas: " + error.getErrorMsg());
                // Errors are logged and shown as an empty level.
                showLevel(new ArrayList<String>(), new ArrayList<String>());
            }
        });
    }
}
