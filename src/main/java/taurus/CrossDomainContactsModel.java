/*
 * Holds the domains and disabled domain codes that CrossDomainContactsView hands to its adapter.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.ContactDomain;

import java.util.List;

public class CrossDomainContactsModel {

    public List<ContactDomain> domains;

    public List<String> disabledDomainCodes;
}
