/*
 * Holds one loaded state of the organization list: the items so far, the server total, the page
 * reached and whether more pages remain.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.Organization;

import java.util.List;

/**
 * 智能通讯录 通用方案部门公司列表数据实体类
 *
 */
public class OrganizationPage {
    public int totalCount;
    public int pageIndex;
    public boolean hasMore;
    public List<Organization> organizations;

    public OrganizationPage() {
    }
}
