/*
 * Shared result holder for the loaders and the list view; hasMore starts true so the first
 * loadMore issues a request.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;

import java.util.List;

public class DepartmentListData {
    public List<Staff> staffs;
    public List<Organization> organizations;
    public boolean hasMore = true;
    public int page = 1;

    public DepartmentListData() {
    }
}
