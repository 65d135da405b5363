/*
 * Holds the contact domain list returned as one result, stored by reference exactly as passed in.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.ContactDomain;

import java.util.List;

/**
 * 域列表数据对象
 *
 */
public class ContactDomainResult {
    public List<ContactDomain> domains;

    public ContactDomainResult(List<ContactDomain> domains) {
        this.domains = domains;
    }
}
