package taurus;

import com.alibaba.dinggov.bundle.contact.model.Staff;

import java.util.ArrayList;
import java.util.List;

/**
 * A level of StaffCache2 (memory or stored) that finds one staff by cache key or by account id;
 * the list reads look each id up in turn and leave out those not found, keeping the ids' order.
 */
abstract class StaffLevel {

    public abstract Staff getStaff(String key);

    public abstract Staff getStaffByAccount(String accountId);

    public List<Staff> getStaffList(List<String> keys) {
        List<Staff> result = new ArrayList<>();
        if (keys != null) {
            for (String key : keys) {
                Staff staff = getStaff(key);
                if (staff != null) {
                    result.add(staff);
                }
            }
        }
        return result;
    }

    public List<Staff> getStaffListByAccount(List<String> accountIds) {
        List<Staff> result = new ArrayList<>();
        if (accountIds != null) {
            for (String accountId : accountIds) {
                Staff staff = getStaffByAccount(accountId);
                if (staff != null) {
                    result.add(staff);
                }
            }
        }
        return result;
    }
}
