package com.alibaba.android.dingtalk.userbase.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A profile with the user's organisation entries. partial marks an object that holds only part of
 * the profile, whose extensions are taken over from a fuller one by copyExtensions.
 */
public class UserProfileExtensionObject extends UserProfileObject {

    private static final long serialVersionUID = 1L;

    public List<OrgEmployeeExtensionObject> orgEmployees;
    public boolean partial;

    /**
     * Takes the organisation entries, extension map and person status of from where this object
     * has none of its own.
     */
    public void copyExtensions(UserProfileExtensionObject from) {
        if (from == null || from == this) {
            return;
        }
        if ((orgEmployees == null || orgEmployees.isEmpty()) && from.orgEmployees != null) {
            orgEmployees = new ArrayList<>(from.orgEmployees);
        }
        if (from.extensionMap != null) {
            if (extensionMap == null) {
                extensionMap = new HashMap<>();
            }
            for (java.util.Map.Entry<String, String> e : from.extensionMap.entrySet()) {
                if (!extensionMap.containsKey(e.getKey())) {
                    extensionMap.put(e.getKey(), e.getValue());
                }
            }
        }
        if (personStatus == null && from.personStatus != null) {
            personStatus = new ArrayList<>(from.personStatus);
        }
    }
}
