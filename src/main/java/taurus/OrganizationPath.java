/*
 * Turns a breadcrumb list of organizations into one display string of names joined with "-".
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.Organization;

import java.util.List;

public class OrganizationPath {

    public static String buildNameChain(List<Organization> organizations, String currentOrgCode) {
        if (organizations == null || organizations.size() == 0) {
            return "";
        }

        // If currentOrgCode is null or no code matches, index stays 0 and every name is joined.
        // Example: codes a, b, c with names A, B, C and current "b" give "B-C".
        int index = 0;
        for (int i=0; i<organizations.size(); ++i) {
            if (currentOrgCode != null && currentOrgCode.equals(organizations.get(i).getCode())) {
                index = i;
                break;
            }
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (int i=index; i<organizations.size(); ++i) {
            // The dash is added only once the builder holds text, so leading empty names add no
            // separator.
            if (stringBuilder.length() != 0) {
                stringBuilder.append("-");
            }
            stringBuilder.append(organizations.get(i).getName());
        }
        return stringBuilder.toString();
    }
}
