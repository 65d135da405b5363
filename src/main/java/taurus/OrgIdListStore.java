/*
 * Lazily created singleton that turns a profile's organization memberships into one
 * comma-separated id string and stores it in PreferenceStore under _pref_key_user_org_id_list.
 * UserProfileManager calls saveOrgIds after it loads a profile and after it saves one.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.doraemon.performance.DDStringBuilder;

import java.util.List;

/**
 * store orgId list, separated by comma.
 */
public class OrgIdListStore {

    /**
     * volatile makes the double-checked locking below publish a fully constructed instance to
     * threads that skip the lock.
     */
    private static volatile OrgIdListStore sInstance;

    public static OrgIdListStore getInstance() {
        if (sInstance == null) {
            synchronized (OrgIdListStore.class) {
                if (sInstance == null) {
                    sInstance = new OrgIdListStore();
                }
            }
        }
        return sInstance;
    }

    /**
     * A null profile, null list or empty list writes an empty string, which replaces any earlier
     * list. Null employees and orgIds of 0 or less are skipped. For example, ids 12, 0, a null
     * employee and 34 give "12,34", because hasId adds a comma only before the second and later
     * kept ids. Duplicates are kept, so 5 and 5 give "5,5".
     */
    void saveOrgIds(UserProfileExtensionObject profileExtension) {
        final DDStringBuilder stringBuilder = new DDStringBuilder();
        if (profileExtension != null) {
            List<OrgEmployeeExtensionObject> orgEmployeeExtensionObjectList = profileExtension.orgEmployees;
            if (orgEmployeeExtensionObjectList != null && orgEmployeeExtensionObjectList.size() > 0) {
                boolean hasId = false;
                for (int i = 0; i < orgEmployeeExtensionObjectList.size(); i++) {
                    OrgEmployeeExtensionObject employee = orgEmployeeExtensionObjectList.get(i);
                    if (employee != null && employee.orgId > 0) {
                        if (hasId) {
                            stringBuilder.append(",");
                        }
                        stringBuilder.append(employee.orgId);
                        hasId = true;
                    }
                }
            }
        }
        PreferenceStore.putString("_pref_key_user_org_id_list", stringBuilder.toString());
    }
}
