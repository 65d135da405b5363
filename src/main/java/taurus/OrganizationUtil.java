/*
 * Builds an organization path from a job's organization line, and forwards organization-line
 * requests to OrganizationRepository.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Job;
import com.alibaba.dinggov.bundle.contact.model.Organization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrganizationUtil {

    /**
     * Skips entries until the one whose code matches org. It then collects entries up to, but not
     * including, the first TENANT entry, and reverses them. For example, with the line [a, b, c,
     * TENANT] and org a, the result is [c, b, a]. A missing line or no match gives an empty list.
     */
    public static ArrayList<Organization> getOrgPath(Job job, Organization org) {
        ArrayList<Organization> organizations = new ArrayList<>();
        List<Organization> orgLine = (job.organizationLine == null || job.organizationLine.organizations == null) ? null : job.organizationLine.organizations;
        if (orgLine != null) {
            boolean foundOrg = false;
            for (Organization organization : orgLine) {
                if (TextUtils.equals(organization.code, org.code)) {
                    foundOrg = true;
                }
                if (!foundOrg) {
                    continue;
                }
                if ("TENANT".equals(organization.type)) {
                    break;
                }
                organizations.add(organization);
            }
            Collections.reverse(organizations);
        }
        return organizations;
    }

    /**
     * Results and errors are passed straight through, and they are dropped when the callback is
     * null.
     */
    public static void fetchOrganizations(String orgId, String orgType, boolean includeChildren, final SignCallback<List<Organization>> signCallback) {
        TaurusSdk.getService(OrganizationRepository.class).getGovOrganizationLine(orgId, orgType, includeChildren, new SignCallback<List<Organization>>() {


            @Override
            public void onSuccess(List<Organization> organizations) {
                if (signCallback != null) {
                    signCallback.onSuccess(organizations);
                }
            }

            @Override
            public void onError(ApiError apiError) {
                if (signCallback != null) {
                    signCallback.onError(apiError);
                }
            }

        });
    }


}
