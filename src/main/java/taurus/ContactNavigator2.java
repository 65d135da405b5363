/*
 * Opens the contact page route with the tenant id, the staff code and the organization list as
 * extras. The typed variant forces fromRootOrg to false, sets isStripLine and adds an organization
 * type.
 */
package taurus;

import android.content.Context;

import com.alibaba.dinggov.bundle.contact.model.Organization;

import java.util.ArrayList;

public class ContactNavigator2 {

    public final static void openContactPage(Context context,String tenantId ,String staffCode,ArrayList<Organization> organizations,boolean fromRootOrg) {
        // The organizations travel as a Serializable extra, so every Organization in the list has
        // to be serializable for the navigation to carry them.
        Router.getInstance()
                .build("/contact/contact.html")
                .withBoolean("fromRootOrg",fromRootOrg)
                .withString("tenantId",tenantId)
                .withString("staffCode",staffCode)
                .withSerializable("organizations",organizations)
                .navigation(context);
    }

    public final static void openContactPageWithType(Context context,String tenantId ,String staffCode,ArrayList<Organization> organizations,String type) {
        Router.getInstance()
                .build("/contact/contact.html")
                .withBoolean("fromRootOrg", false)
                .withBoolean("isStripLine",true)
                .withString("organization_type", type)
                .withString("tenantId",tenantId)
                .withString("staffCode",staffCode)
                .withSerializable("organizations",organizations)
                .navigation(context);
    }
}
