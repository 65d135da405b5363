/*
 * Carries one organization as a public mutable field, with no other logic.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.Organization;

public class OrgResult {
    public Organization organization;
}
