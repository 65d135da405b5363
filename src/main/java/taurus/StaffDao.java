package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * The second level of StaffCache2: staff stored as JSON in the current user's "staff_cache"
 * preferences, under "key_<cache key>", with "account_<account id>" pointing at the cache key.
 * Reads return null when nothing is stored or the stored text does not parse.
 */
public final class StaffDao extends StaffLevel {

    private static final String MODULE = "staff_cache";

    private StaffDao() {
    }

    public static StaffDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ModuleSharedPrefs prefs() {
        return SharedPrefsFactory.instance.open(TaurusManager.getApplication(),
                SessionManager.getInstance().getUserId(), MODULE, false);
    }

    @Override
    public Staff getStaff(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String json = prefs().getString("key_" + key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Staff staff = JSON.parseObject(json, Staff.class);
            if (staff != null) {
                // The key is not part of the stored JSON (it is transient).
                staff.key = key;
            }
            return staff;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Staff getStaffByAccount(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        return getStaff(prefs().getString("account_" + accountId, null));
    }

    /** A staff without a cache key cannot be stored. */
    public void saveStaff(Staff staff) {
        if (staff == null || TextUtils.isEmpty(staff.key)) {
            return;
        }
        ModuleSharedPrefs.Editor editor = prefs().edit();
        editor.putString("key_" + staff.key, JSON.toJSONString(staff));
        if (!TextUtils.isEmpty(staff.getAccountId())) {
            editor.putString("account_" + staff.getAccountId(), staff.key);
        }
        editor.apply();
    }

    public void saveStaffList(List<Staff> staffList) {
        if (staffList != null) {
            for (Staff staff : staffList) {
                saveStaff(staff);
            }
        }
    }

    private static final class InstanceHolder {
        private static final StaffDao INSTANCE = new StaffDao();
    }
}
