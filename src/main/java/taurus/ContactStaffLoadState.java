/*
 * Page result for staff loading: the list plus paging counters, with a hasMore flag computed once
 * or set explicitly.
 */
package taurus;

import com.alibaba.taurus.contactselect.models.ContactStaffModel;

import java.util.List;

public class ContactStaffLoadState {
    public List<ContactStaffModel> staffs;
    public int totalCount;
    public int pageIndex;
    public int pageSize;
    
    private Boolean hasMoreCached;

    public ContactStaffLoadState(List<ContactStaffModel> staffs) {
        this.staffs = staffs;
    }

    public boolean hasMore() {
        if (hasMoreCached == null) {
            // E.g. pageIndex 2, pageSize 20, totalCount 45: 40 < 45 gives true; once cached, later
            // counter changes are ignored.
            hasMoreCached = pageIndex * pageSize < totalCount;
        }
        return hasMoreCached;
    }

    public void setHasMore(boolean hasMore) {
        hasMoreCached = hasMore;
    }
}
