/*
 * Result of one contact child page load: staff and organization lists, which stay null when not
 * returned, plus whether more pages exist.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;

import java.util.List;

/**
 * 联系人子页面数据
 */
public class ContactChildData {
    public List<Staff> staffList;
    public List<Organization> organizationList;
    public boolean hasMore = false;
}
