/*
 * Holds static helpers for a staff profile. It reads visibility flags on a Staff to decide whether
 * phone and chat may be shown. It fetches sensitive employee properties by querying StaffApi and
 * then decoding the returned value through Base64Requester before handing it to the caller's
 * callback. It also builds action sheets whose click handlers dial the number or copy a number or
 * text to the system clipboard. None of the helpers keep state between calls.
 */
package taurus;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.dinggov.bundle.contact.condition.SensitiveDataRequestCondition;
import com.alibaba.dinggov.bundle.contact.model.Property;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet;
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem;
import com.alibaba.dinggov.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StaffPhoneHelper {
    /**
     * The phone is visible by default. It is hidden only when a visibility model exists, reports
     * not visible, and its service type list holds an entry with code "PHONE_HIDE". A null model
     * or null list leaves the phone visible.
     */
    public static boolean isPhoneVisible(Staff staff) {
        boolean isPhoneVisible = true;
        if (staff.getVisibilityModel() != null &&
            !staff.getVisibilityModel().isVisibility()) {
            List<Staff.OperatorModel> serviceTypeModels = staff.getVisibilityModel().getServiceTypeModels();
            if (serviceTypeModels != null) {
                // The loop does not stop at the first match, but any matching entry is enough to
                // make the result false.
                for (int i = 0; i < serviceTypeModels.size(); i++) {
                    if ("PHONE_HIDE".equals(serviceTypeModels.get(i).getServiceTypeCode())) {
                        isPhoneVisible = false;
                    }
                }
            }
        }
        return isPhoneVisible;
    }

    /**
     * Applies the same conditions as isPhoneVisible and returns the info message of the first
     * "PHONE_HIDE" entry. It returns null whenever isPhoneVisible would return true, and it may
     * also return null when the matching entry has no message.
     */
    public static String getPhoneHideMessage(Staff staff) {
        if (staff.getVisibilityModel() != null &&
            !staff.getVisibilityModel().isVisibility()) {
            List<Staff.OperatorModel> serviceTypeModels = staff.getVisibilityModel().getServiceTypeModels();
            if (serviceTypeModels != null) {
                for (int i = 0; i < serviceTypeModels.size(); i++) {
                    if ("PHONE_HIDE".equals(serviceTypeModels.get(i).getServiceTypeCode())) {
                        return serviceTypeModels.get(i).getServiceTypeInfoMsg();
                    }
                }
            }
        }
        return null;
    }


    /**
     * Same rule as isPhoneVisible, but keyed on the service type code "CHAT_INVALID". The result
     * says whether chat is available.
     */
    public static boolean isChatVisible(Staff staff) {
        boolean isPhoneVisible = true;
        if (staff.getVisibilityModel() != null &&
            !staff.getVisibilityModel().isVisibility()) {
            List<Staff.OperatorModel> serviceTypeModels = staff.getVisibilityModel().getServiceTypeModels();
            if (serviceTypeModels != null) {
                for (int i = 0; i < serviceTypeModels.size(); i++) {
                    if ("CHAT_INVALID".equals(serviceTypeModels.get(i).getServiceTypeCode())) {
                        isPhoneVisible = false;
                    }
                }
            }
        }
        return isPhoneVisible;
    }

    /**
     * Message counterpart of isChatVisible: the info message of the first "CHAT_INVALID" entry, or
     * null under the same conditions that leave chat visible.
     */
    public static String getChatInvalidMessage(Staff staff) {
        if (staff.getVisibilityModel() != null &&
            !staff.getVisibilityModel().isVisibility()) {
            List<Staff.OperatorModel> serviceTypeModels = staff.getVisibilityModel().getServiceTypeModels();
            if (serviceTypeModels != null) {
                for (int i = 0; i < serviceTypeModels.size(); i++) {
                    if ("CHAT_INVALID".equals(serviceTypeModels.get(i).getServiceTypeCode())) {
                        return serviceTypeModels.get(i).getServiceTypeInfoMsg();
                    }
                }
            }
        }
        return null;
    }


    /**
     * Requests the personal property "govEmpCellPhoneNo" for one employee. Success reaches the
     * callback only after a second asynchronous step, Base64Requester.requestDecoded. A failed
     * query, a failed entry, a failed decode and an empty decoded string each become a
     * callback.onError.
     */
    public static void loadEmployeePhone(final String tenantId, final String employeeCode, final SignCallback<String> callback) {
        TaurusSdk.getService(StaffApi.class).querySensitiveProperties(
                new SensitiveDataRequestCondition.Builder()
                        .setType("personal")
                        .setTenantId(tenantId)
                        .setEmployeeCode(employeeCode)
                        .addPropertyCode("govEmpCellPhoneNo")
                        .build(),
                new SignCallback<List<Property>>() {
                    @Override
                    public void onSuccess(List<Property> responseData) {
                        // With no callback there is nothing to deliver, so the method returns
                        // early. This also skips the success trace at the end of this method.
                        if (callback == null) return;

                        if (responseData != null && responseData.size() == 1) {
                            // The single entry must report success and carry a value before
                            // decoding. Otherwise its own code and errorMsg are passed on as an
                            // ApiError.
                            if (responseData.get(0).success && responseData.get(0).value != null) {
                                // Decoding is asynchronous, so the caller hears the result from
                                // this nested callback and not from the outer onSuccess.
                                Base64Requester.requestDecoded(responseData.get(0).value, new SignCallback<String>() {
                                    @Override
                                    public void onSuccess(String data) {
                                        // TextUtils.isEmpty treats both null and "" as empty.
                                        // Either one becomes an ApiError with code "-1" instead of
                                        // a success carrying no number.
                                        if (!TextUtils.isEmpty(data)) {
                                            callback.onSuccess(data);

                                        } else {
                                            callback.onError(new ApiError("-1", "empty string"));
                                        }
                                    }

                                    @Override
                                    public void onError(ApiError error) {
                                        callback.onError(error);
                                        TaurusLogger.error("User", "StaffHelper", "decryptOrganization failed:" + error.errorCode + ", " + error.errorMsg);
                                    }
                                });

                            } else {
                                callback.onError(new ApiError(responseData.get(0).code, responseData.get(0).errorMsg));
                            }
                        }
                        // Reported as soon as the query itself succeeds, even if decoding later
                        // fails.
                        TraceFacade.reportSuccessWithArgs("contact", "get_employee_property", (Map) null);
                    }

                    @Override
                    public void onError(ApiError error) {
                        // The callback is null-checked instead of returning early, so the failure
                        // trace below is still reported when no callback is given.
                        if (callback != null) {
                            callback.onError(error);
                        }

                        // Capacity 3 matches the three entries put into the trace arguments.
                        Map<String, String> args = new HashMap<>(3);
                        args.put("code", "govEmpCellPhoneNo");
                        args.put("tenantId", tenantId);
                        args.put("employeeCode", employeeCode);
                        TraceFacade.reportStatusWithArgs("contact", "get_employee_property", error.errorCode, error.errorMsg, args);
                    }
                }

        );
    }

    /**
     * Same flow as loadEmployeePhone for the property "govEmpCellPhoneShortNo". It sends no trace
     * reports and writes no error log.
     */
    public static void loadEmployeePhoneShort(final String tenantId, final String employeeCode, final SignCallback<String> callback) {
        TaurusSdk.getService(StaffApi.class).querySensitiveProperties(
            new SensitiveDataRequestCondition.Builder()
                .setType("personal")
                .setTenantId(tenantId)
                .setEmployeeCode(employeeCode)
                .addPropertyCode("govEmpCellPhoneShortNo")
                .build(),
            new SignCallback<List<Property>>() {
                @Override
                public void onSuccess(List<Property> responseData) {
                    if (callback == null) return;

                    if (responseData != null && responseData.size() == 1) {
                        if (responseData.get(0).success && responseData.get(0).value != null) {
                            Base64Requester.requestDecoded(responseData.get(0).value, new SignCallback<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    if (!TextUtils.isEmpty(data)) {
                                        callback.onSuccess(data);

                                    } else {
                                        callback.onError(new ApiError("-1", "empty string"));
                                    }
                                }

                                @Override
                                public void onError(ApiError error) {
                                    callback.onError(error);
                                }
                            });

                        } else {
                            callback.onError(new ApiError(responseData.get(0).code, responseData.get(0).errorMsg));
                        }
                    }
                }

                @Override
                public void onError(ApiError error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            }

        );
    }

    /**
     * Same query-then-decode flow for the personal property "govEmpIdentityCardNo", also without
     * trace reports.
     */
    public static void loadEmployeeIdCard(final String tenantId, final String employeeCode, final SignCallback<String> callback) {
        TaurusSdk.getService(StaffApi.class).querySensitiveProperties(
                new SensitiveDataRequestCondition.Builder()
                        .setType("personal")
                        .setTenantId(tenantId)
                        .setEmployeeCode(employeeCode)
                        .addPropertyCode("govEmpIdentityCardNo")
                        .build(),
                new SignCallback<List<Property>>() {
                    @Override
                    public void onSuccess(List<Property> responseData) {
                        if (callback == null) return;

                        if (responseData != null && responseData.size() == 1) {
                            if (responseData.get(0).success && responseData.get(0).value != null) {
                                Base64Requester.requestDecoded(responseData.get(0).value, new SignCallback<String>() {
                                    @Override
                                    public void onSuccess(String data) {
                                        if (!TextUtils.isEmpty(data)) {
                                            callback.onSuccess(data);

                                        } else {
                                            callback.onError(new ApiError("-1", "empty string"));
                                        }
                                    }

                                    @Override
                                    public void onError(ApiError error) {
                                        callback.onError(error);
                                    }
                                });

                            } else {
                                callback.onError(new ApiError(responseData.get(0).code, responseData.get(0).errorMsg));
                            }
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                }

        );
    }

    /**
     * The only query of type "work". It is scoped by organizationCode as well as employee, because
     * the position email belongs to one organization.
     */
    public static void loadEmployeePositionEmail(final String tenantId, final String employeeCode, final String organizationCode, final SignCallback<String> callback) {
        TaurusSdk.getService(StaffApi.class).querySensitiveProperties(
                new SensitiveDataRequestCondition.Builder()
                        .setType("work")
                        .setTenantId(tenantId)
                        .setEmployeeCode(employeeCode)
                        .setOrganizationCode(organizationCode)
                        .addPropertyCode("govEmpPosEmail")
                        .build(),
                new SignCallback<List<Property>>() {
                    @Override
                    public void onSuccess(List<Property> responseData) {
                        if (callback == null) return;

                        if (responseData != null && responseData.size() == 1) {
                            if (responseData.get(0).success && responseData.get(0).value != null) {
                                Base64Requester.requestDecoded(responseData.get(0).value, new SignCallback<String>() {
                                    @Override
                                    public void onSuccess(String data) {
                                        if (!TextUtils.isEmpty(data)) {
                                            callback.onSuccess(data);

                                        } else {
                                            callback.onError(new ApiError("-1", "empty string"));
                                        }
                                    }

                                    @Override
                                    public void onError(ApiError error) {
                                        callback.onError(error);
                                    }
                                });

                            } else {
                                callback.onError(new ApiError(responseData.get(0).code, responseData.get(0).errorMsg));
                            }
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        if (callback != null) {
                            callback.onError(error);
                        }

                        // Four trace arguments, which adds the organization code to the three sent
                        // by loadEmployeePhone. The event name is
                        // "get_employee_position_property".
                        Map<String, String> args = new HashMap<>(4);
                        args.put("code", "govEmpPosEmail");
                        // The string concatenation turns a null tenantId into the text "null"
                        // instead of putting a null value in the map.
                        args.put("tenantId", "" + tenantId);
                        args.put("employeeCode", employeeCode);
                        args.put("organizationCode", organizationCode);
                        TraceFacade.reportStatusWithArgs("contact", "get_employee_position_property", error.errorCode, error.errorMsg, args);
                    }
                }
        );
    }

    /**
     * Builds an action sheet with the id "PHONE_OPTION" and three items: "call", "copy" and
     * "cancel". The activity and number are captured in the click lambda, so the sheet acts on the
     * number given at build time.
     */
    public static TaurusActionSheet createPhoneActionSheet(final Activity activity, final String phoneNum) {
        return new TaurusActionSheet.TaurusActionSheetBuilder("PHONE_OPTION")
                .addItem(NormalActionItem.create("call", activity.getString(R.string.profile_option_op_call),
                        activity.getString(R.string.taurus_icon_mobilephone_line)))
                .addItem(NormalActionItem.create("copy", activity.getString(R.string.profile_option_op_copy),
                        activity.getString(R.string.taurus_icon_copy_line)))
                .addItem(NormalActionItem.create("cancel", activity.getString(R.string.user_cancel)))
                .setItemClickListener(
                    (view, itemId, position) -> handlePhoneAction(activity, phoneNum, view, itemId, position))
                .build();
    }

    private static void handlePhoneAction(Activity activity, String phoneNum, View view, String itemId, int position) {
        // The item id picked in the sheet selects the action. "cancel" and any other id fall to
        // default and do nothing.
        switch (itemId) {
            case "call":
                // Dialing is delegated to ToastHelper.callPhone with the same activity and number.
                ToastHelper.callPhone(activity, phoneNum);
                break;
            case "copy":
                // getSystemService can return null. The copy and its success toast then are both
                // skipped, so the toast appears only after a real copy.
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // The clip label "Label" is only the ClipData description. What is pasted is
                    // phoneNum.
                    ClipData clip = ClipData.newPlainText("Label", phoneNum);
                    clipboard.setPrimaryClip(clip);
                    ToastUtil.showToast(activity, activity.getString(R.string.profile_option_op_copy_success));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same sheet as createPhoneActionSheet, but a copy puts the prefix in front of the number. A
     * call still dials the bare number.
     */
    public static TaurusActionSheet createPhoneActionSheetWithPrefix(final Activity activity, final String phoneNum, final String phonePrefix) {
        return new TaurusActionSheet.TaurusActionSheetBuilder("PHONE_OPTION")
                .addItem(NormalActionItem.create("call", activity.getString(R.string.profile_option_op_call),
                        activity.getString(R.string.taurus_icon_mobilephone_line)))
                .addItem(NormalActionItem.create("copy", activity.getString(R.string.profile_option_op_copy),
                        activity.getString(R.string.taurus_icon_copy_line)))
                .addItem(NormalActionItem.create("cancel", activity.getString(R.string.user_cancel)))
                .setItemClickListener(
                    (view, itemId, position) -> handlePhonePrefixAction(activity, phoneNum, phonePrefix, view, itemId, position))
                .build();
    }

    private static void handlePhonePrefixAction(Activity activity, String phoneNum, String phonePrefix, View view, String itemId, int position) {
        switch (itemId) {
            case "call":
                ToastHelper.callPhone(activity, phoneNum);
                break;
            case "copy":
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // The copied text is plain concatenation. For example, prefix "0" and number
                    // "123" copy as "0123", and a null prefix would copy as "null123".
                    clipboard.setPrimaryClip(ClipData.newPlainText("Label", phonePrefix + phoneNum));
                    ToastUtil.showToast(activity, activity.getString(R.string.profile_option_op_copy_success));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a sheet with the id "TEXT_COPY_OPTION" that has only "copy" and "cancel", for copying
     * arbitrary profile text.
     */
    public static TaurusActionSheet createCopyActionSheet(final Activity activity, final String text) {
        return new TaurusActionSheet.TaurusActionSheetBuilder("TEXT_COPY_OPTION")
                .addItem(NormalActionItem.create("copy", activity.getString(R.string.profile_option_op_copy),
                        activity.getString(R.string.taurus_icon_copy_line)))
                .addItem(NormalActionItem.create("cancel", activity.getString(R.string.user_cancel)))
                .setItemClickListener(
                        (view, itemId, position) -> handleCopyAction(activity, text, view, itemId, position))
                .build();
    }

    private static void handleCopyAction(Activity activity, String text, View view, String itemId, int position) {
        // Only "copy" has an action. Cancel and unknown ids fall through to default.
        switch (itemId) {
            case "copy":
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("Label", text));
                    ToastUtil.showToast(activity, activity.getString(R.string.profile_option_op_copy_success));
                }
                break;
            default:
                break;
        }
    }
}
