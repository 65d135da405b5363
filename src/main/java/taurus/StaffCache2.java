/*
 * Looks up Staff records by key or by account id in two tiers, StaffMemoryCache first and StaffDao
 * storage second, and copies storage hits into memory. Storage is never read on the Android main
 * thread, so there a memory miss gives null, or only the cached part of a list. Saves always go to
 * memory and reach storage only when persistent is true.
 */
package taurus;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Staff;

import java.util.ArrayList;
import java.util.List;

public final class StaffCache2 {
    /**
     * Compares the current thread with the main Looper's thread; this check gates every StaffDao
     * read.
     */
    private boolean isMainThread() {
        Looper mainLooper = Looper.getMainLooper();
        return Thread.currentThread() == mainLooper.getThread();
    }

    /**
     * A storage hit is also put into memory, so the next lookup for the same key is served from
     * StaffMemoryCache.
     */
    public Staff getStaff(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Staff staff = StaffMemoryCache.getInstance().getStaff(key);
        if (staff != null) {
            return staff;
        }
        // 主线程不读库
        if (isMainThread()) {
            return staff;
        }
        staff = StaffDao.getInstance().getStaff(key);
        if (staff != null) {
            StaffMemoryCache.getInstance().putStaff(staff);
        }
        return staff;
    }

    /**
     * Null or empty keys give null. For keys [k1, k2, k3] with only k2 in memory, StaffDao is
     * asked for [k1, k3] off the main thread, and the result lists k2 followed by the storage
     * hits.
     */
    public List<Staff> getStaffList(List<String> keys) {
        if (CollectionUtils6.isEmpty(keys)) {
            return null;
        }
        List<Staff> existStaffList = StaffMemoryCache.getInstance().getStaffList(keys);
        if (existStaffList == null) {
            existStaffList = new ArrayList<Staff>();
        }
        List<String> needLoadKeys = new ArrayList<String>(keys);
        for (Staff s : existStaffList) {
            needLoadKeys.remove(s.key);
        }
        if (!CollectionUtils6.isEmpty(needLoadKeys) && !isMainThread()) {
            List<Staff> staffList = StaffDao.getInstance().getStaffList(needLoadKeys);

            if (!CollectionUtils6.isEmpty(staffList)) {
                cacheStaffList(staffList);
                existStaffList.addAll(staffList);
            }
        }
        return existStaffList;
    }

    /**
     * Same two-tier lookup as getStaff but keyed by account id; a storage hit is cached through
     * putStaff.
     */
    public Staff getStaffByAccount(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Staff staff = StaffMemoryCache.getInstance().getStaffByAccount(key);
        if (staff != null) {
            return staff;
        }
        if (isMainThread()) {
            return staff;
        }
        staff = StaffDao.getInstance().getStaffByAccount(key);
        if (staff != null) {
            StaffMemoryCache.getInstance().putStaff(staff);
        }
        return staff;
    }

    public List<Staff> getStaffListByAccount(List<String> keys) {
        if (CollectionUtils6.isEmpty(keys)) {
            return null;
        }
        List<Staff> existStaffList = StaffMemoryCache.getInstance().getStaffListByAccount(keys);
        if (existStaffList == null) {
            existStaffList = new ArrayList<Staff>();
        }
        List<String> needLoadKeys = new ArrayList<String>(keys);
        for (Staff s : existStaffList) {
            // Account ids are compared as strings, so a key counts as found only when it equals
            // String.valueOf(getAccountId()).
            needLoadKeys.remove(String.valueOf(s.getAccountId()));
        }
        if (!CollectionUtils6.isEmpty(needLoadKeys) && !isMainThread()) {
            List<Staff> staffList = StaffDao.getInstance().getStaffListByAccount(needLoadKeys);

            if (!CollectionUtils6.isEmpty(staffList)) {
                cacheStaffList(staffList);
                existStaffList.addAll(staffList);
            }
        }
        return existStaffList;
    }

    /**
     * Memory only: records loaded from storage are not written back to storage.
     */
    public void cacheStaffList(List<Staff> staffList) {
        saveStaffList(staffList, false);
    }

    public void saveStaff(Staff staff, boolean persistent) {
        StaffMemoryCache.getInstance().putStaff(staff);
        if (persistent) {
            StaffDao.getInstance().saveStaff(staff);
        }
    }

    public void saveStaffList(List<Staff> staffList, boolean persistent) {
        StaffMemoryCache.getInstance().putStaffList(staffList);
        if (persistent) {
            StaffDao.getInstance().saveStaffList(staffList);
        }
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialization makes that creation thread-safe.
     */
    static class InstanceHolder {
        private static StaffCache2 INSTANCE = new StaffCache2();

        private InstanceHolder() {}
    }

    public static StaffCache2 getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
