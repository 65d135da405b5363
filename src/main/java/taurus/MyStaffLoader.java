/*
 * Loads the signed-in user's own staff record through the StaffApi service and reports it to a
 * SignCallback. A null success is turned into an error. The query flags come from the visibility
 * settings in the external params, and both flags stay on when no params are given.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;

import java.util.HashMap;
import java.util.Map;

public class MyStaffLoader {
    private boolean hideOrganization = false;
    private boolean hideStaffProperty = false;
    private final StaffApi loader;

    public MyStaffLoader(ContactSelectExternalParams params) {
        if (params != null) {
            this.hideStaffProperty = !params.needStaffPropertyVisibility;
            this.hideOrganization = !params.needOrganizationVisibility;
        }
        // The service is fetched once per loader and reused for every call.
        this.loader = TaurusSdk.getService(StaffApi.class);
    }

    public void loadMyStaff(final SignCallback<Staff> callback) {
        if (callback != null) {
            // Without a callback nothing is requested. An empty session user id is sent as null.
            // The query asks for up to 4096 active entries including sub-organizations, with
            // includeLeft following needStaffPropertyVisibility and enabled following
            // needOrganizationVisibility.
            DetailQuery query = new DetailQuery.DetailBuilder().setName(TextUtils.isEmpty(SessionManager.getInstance().getUserId()) ? null : SessionManager.getInstance().getUserId()).setPageSize(4096).setOnlyActive(true).setWithSubOrg(true).setIncludeLeft(!this.hideStaffProperty).setEnabled(!this.hideOrganization).build();
            this.loader.queryStaffDetail(query, new SignCallback<Staff>() {
                @Override
                public void onSuccess(Staff staff) {
                    if (staff == null) {
                        // A successful response without a record is reported as an error with code
                        // "0", so callers only ever see non-null staff in onSuccess.
                        callback.onError(new ApiError("0", "Get myself: staff is null!"));
                    } else {
                        callback.onSuccess(staff);
                    }
                }

                @Override
                public void onError(ApiError error) {
                    // The caller hears about the failure first. It is then logged and reported as
                    // a status event tagged with module "orgList".
                    callback.onError(error);
                    TaurusLogger.error("ContactSelect", "ContactOrganizationListModel", error.getErrorMsg());
                    Map<String, String> customArgs = new HashMap<>(1);
                    customArgs.put("module", "orgList");
                    TraceFacade.reportStatusWithArgs("contact", "picker_index_load", error.errorCode, error.errorMsg, customArgs);
                }
            });
        }
    }
}
