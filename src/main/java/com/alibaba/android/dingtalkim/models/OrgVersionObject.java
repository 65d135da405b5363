package com.alibaba.android.dingtalkim.models;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The locally held version of one organisation package, kept as JSON in the preferences.
 */
public class OrgVersionObject {

    public long mPackageId;
    public long mOrgId;
    public long mVersion;

    public static OrgVersionObject toObject(OrgEmotionPackageObject packageObject) {
        OrgVersionObject object = new OrgVersionObject();
        if (packageObject == null) {
            return object;
        }
        object.mOrgId = packageObject.mOrgId;
        object.mVersion = packageObject.mVersion;
        if (packageObject.mEmotionPackageObject != null) {
            object.mPackageId = packageObject.mEmotionPackageObject.packageId;
        }
        return object;
    }

    /** The distinct org ids of the local versions, in order; never null. */
    public static List<Long> getOrgIdList(List<OrgVersionObject> versions) {
        List<Long> orgIds = new ArrayList<Long>();
        if (versions == null) {
            return orgIds;
        }
        for (OrgVersionObject version : versions) {
            if (version != null && !orgIds.contains(version.mOrgId)) {
                orgIds.add(version.mOrgId);
            }
        }
        return orgIds;
    }

    /**
     * The ids of the local packages that the server no longer lists (or lists as unavailable);
     * never null.
     */
    public static Set<Long> getRemovedPackageList(List<OrgVersionObject> localVersions, List<OrgEmotionPackageObject> serverPackages) {
        Set<Long> removed = new HashSet<Long>();
        if (localVersions == null) {
            return removed;
        }
        Set<Long> kept = new HashSet<Long>();
        if (serverPackages != null) {
            for (OrgEmotionPackageObject packageObject : serverPackages) {
                if (packageObject != null && packageObject.isAvailable() && packageObject.mEmotionPackageObject != null) {
                    kept.add(packageObject.mEmotionPackageObject.packageId);
                }
            }
        }
        for (OrgVersionObject version : localVersions) {
            if (version != null && !kept.contains(version.mPackageId)) {
                removed.add(version.mPackageId);
            }
        }
        return removed;
    }
}
