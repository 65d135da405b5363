/*
 * Requests the root organization of a corp for the current session user and forwards the result to
 * the caller's callback. On failure it also reports a trace event.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.Organization;

import java.util.HashMap;
import java.util.Map;

public class OrgPickerLoader {
    private OrganizationRepository orgService = TaurusSdk.getService(OrganizationRepository.class);

    /**
     * Loads the root organization and reports a trace event when loading fails.
     */
    public void loadRootOrg(String corpId, boolean lastPull, SignCallback<Organization> callback) {
        // With a null callback no request is made at all.
        if (callback != null) {
            this.orgService.getRootOrganization(corpId, SessionManager.getInstance().getUserId(), lastPull, new SignCallback<Organization>() {
                @Override
                public void onError(ApiError apiError) {
                    // The caller is told first. The trace then carries the error code, the message
                    // and a module argument of rootOrg.
                    callback.onError(apiError);
                    Map<String, String> args = new HashMap<>(1);
                    args.put("module", "rootOrg");
                    TraceFacade.reportStatusWithArgs("contact", "picker_index_load", apiError.errorCode, apiError.errorMsg, args);
                }

                @Override
                public void onSuccess(Organization organization) {
                    callback.onSuccess(organization);
                }
            });
        }
    }
}
