/*
 * Keeps staff in two concurrent maps, one by cache key and one by account id, both filled by
 * putStaff and read by the single lookups that the StaffLevel list methods build on; no method
 * here removes an entry.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Staff;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The first level of StaffCache2: staff kept in memory for this process, found by their cache key
 * or by their account id.
 */
public final class StaffMemoryCache extends StaffLevel {

    private final ConcurrentHashMap<String, Staff> byKey = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Staff> byAccount = new ConcurrentHashMap<>();

    private StaffMemoryCache() {
    }

    public static StaffMemoryCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public Staff getStaff(String key) {
        // Empty or null ids return null at once, as ConcurrentHashMap rejects a null key.
        return TextUtils.isEmpty(key) ? null : byKey.get(key);
    }

    @Override
    public Staff getStaffByAccount(String accountId) {
        return TextUtils.isEmpty(accountId) ? null : byAccount.get(accountId);
    }

    public void putStaff(Staff staff) {
        if (staff == null) {
            return;
        }
        // Each id is indexed only when present; a later staff with the same id replaces the
        // earlier entry.
        if (!TextUtils.isEmpty(staff.key)) {
            byKey.put(staff.key, staff);
        }
        if (!TextUtils.isEmpty(staff.getAccountId())) {
            byAccount.put(staff.getAccountId(), staff);
        }
    }

    public void putStaffList(List<Staff> staffList) {
        if (staffList != null) {
            for (Staff staff : staffList) {
                putStaff(staff);
            }
        }
    }

    private static final class InstanceHolder {
        private static final StaffMemoryCache INSTANCE = new StaffMemoryCache();
    }
}
