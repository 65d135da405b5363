/*
 * Opens the contact page at the route "/contact/contact.html" through the shared Router, passing
 * the tenant id, the root code (sent under the key "staffCode") and the breadcrumb organization
 * list as extras. Each public method builds the same request and differs only in which flags it
 * adds. The flags are "fromRootOrg", "fromUnitRange" and "organization_type". All calls navigate
 * from the given Context at once and keep no state.
 */
package taurus;

import android.content.Context;

import com.alibaba.dinggov.bundle.contact.model.Organization;

import java.util.ArrayList;

public class ContactNavigator {
    /**
     * The breadCrumb argument is sent as "fromRootOrg". The organization list goes under
     * "organizations" through withSerializable, which the ArrayList parameter type allows.
     */
    public static final void openContactPage(Context context, String tenantId, String rootCode, ArrayList<Organization> breadCrumbOrganizations, boolean breadCrumb) {
        Router.getInstance().build("/contact/contact.html")
            .withBoolean("fromRootOrg", breadCrumb)
            .withString("tenantId", tenantId)
            .withString("staffCode", rootCode)
            .withSerializable("organizations", breadCrumbOrganizations)
            .navigation(context);
    }

    /**
     * Same as openContactPage with "fromRootOrg" fixed to false.
     */
    public static final void openContactPageDefault(Context context, String tenantId, String rootCode, ArrayList<Organization> breadCrumbOrganizations) {
        boolean breadCrumb = false;
        openContactPage(context, tenantId, rootCode, breadCrumbOrganizations, breadCrumb);
    }

    /**
     * Always sends "fromRootOrg" as false and adds the caller's fromUnitRange flag under its own
     * key.
     */
    public static final void openContactPageByUnitRange(Context context, String tenantId, String rootCode, ArrayList<Organization> breadCrumbOrganizations, boolean fromUnitRange) {
        Router.getInstance().build("/contact/contact.html")
            .withBoolean("fromRootOrg", false)
            .withBoolean("fromUnitRange", fromUnitRange)
            .withString("tenantId", tenantId)
            .withString("staffCode", rootCode)
            .withSerializable("organizations", breadCrumbOrganizations)
            .navigation(context);
    }

    public static final void openContactPageStripLine(Context context, String tenantId, String rootCode, ArrayList<Organization> breadCrumbOrganizations, boolean fromStripLine) {
        // Maps the boolean to the string the page reads: true gives "StripLine" and false gives
        // "Normal".
        String organizationType = fromStripLine ? "StripLine" : "Normal";
        Router.getInstance().build("/contact/contact.html")
            .withBoolean("fromRootOrg", false)
            .withString("organization_type", organizationType)
            .withString("tenantId", tenantId)
            .withString("staffCode", rootCode)
            .withSerializable("organizations", breadCrumbOrganizations)
            .navigation(context);
    }

    /**
     * Like openContactPageStripLine, but the caller passes the "organization_type" string
     * unchanged, so values other than "StripLine" or "Normal" can be sent.
     */
    public static void openContactPageWithType(Context context, String tenantId, String rootCode, ArrayList<Organization> breadCrumbOrganizations, String organizationType) {
        Router.getInstance().build("/contact/contact.html")
            .withBoolean("fromRootOrg", false)
            .withString("organization_type", organizationType)
            .withString("tenantId", tenantId)
            .withString("staffCode", rootCode)
            .withSerializable("organizations", breadCrumbOrganizations)
            .navigation(context);
    }
}
