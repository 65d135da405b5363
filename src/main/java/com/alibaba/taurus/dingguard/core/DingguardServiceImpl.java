/*
 * Implements DingguardService by forwarding init and start to the DingguardCore singleton and by
 * managing the EmmGuardSDK inner-link scheme whitelist. setWhitelist records the entries it adds
 * that the SDK list did not already hold. reset passes those recorded entries back for removal and
 * clears the record. Both methods are synchronized, so the record and the SDK calls are updated
 * together.
 */
package com.alibaba.taurus.dingguard.core;

import android.app.Application;

import com.obvivex.dingguard.api.EmmGuardSDK;

import java.util.ArrayList;
import java.util.List;

import taurus.DingguardCore;
import taurus.DingguardService;

public class DingguardServiceImpl implements DingguardService {
    private List<String> addedWhitelist = new ArrayList<>();

    @Override
    public void init(Application application) {
        DingguardCore.getInstance().init(application);
    }

    @Override
    public void start() {
        DingguardCore.getInstance().start();
    }

    @Override
    public String getVersion() {
        return DingguardCore.getInstance().getUmid();
    }

    @Override
    public List<String> getWhitelist() {
        List<String> list = EmmGuardSDK.emmGuardManager.getInnerLinkSchemeWhiteList();
        if (list == null) {
            // A null SDK list becomes an empty list so setWhitelist can call contains on it.
            return new ArrayList<>(0);
        } else {
            return list;
        }
    }

    @Override
    public synchronized void setWhitelist(List<String> whitelist) {
        // Each call adds to the record of earlier calls. Entries already present in the SDK list are not
        // recorded again, so reset never removes the SDK's original entries.
        List<String> originList = getWhitelist();
        List<String> newItems = new ArrayList<>();
        // Example: the SDK holds [a] and the argument is [a, b], so only b is added and recorded,
        // and a later reset asks the SDK to remove only b.
        for (String item : whitelist) {
            if (!originList.contains(item)) {
                newItems.add(item);
            }
        }
        addedWhitelist.addAll(newItems);
        EmmGuardSDK.emmGuardManager.addInnerLinkSchemeWhiteList(newItems);
    }

    @Override
    public synchronized void reset() {
        if (addedWhitelist != null && addedWhitelist.size() > 0) {
            EmmGuardSDK.emmGuardManager.removeInnerLinkSchemeWhiteList(addedWhitelist);
            addedWhitelist.clear();
        }
    }

}
