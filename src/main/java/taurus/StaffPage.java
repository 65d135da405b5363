/*
 * Mutable holder that StaffListLoader fills across loads and passes to callbacks.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.Staff;

import java.util.List;

public class StaffPage {
    public List<Staff> items;
    public boolean hasMore;
    public int pageNo = 1;
    public List<Staff> removedItems;
}
