/*
 * Static helpers for contact screens: fetching and decrypting a staff member's phone number,
 * opening a conversation, building an organization path, loading users as an Observable, and
 * finding accounts hidden for given service types. The phone flow chains two callbacks:
 * fetchPhoneNumber queries a sensitive property and hands its value to sendEncryptedRequest, and
 * only a non-empty decrypted string reaches the caller's StringCallback. getUsersByIds feeds
 * getUsersByAccountIds, which defers the repository query in loadUsers until subscription.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.dinggov.bundle.contact.condition.SensitiveDataRequestCondition;
import com.alibaba.dinggov.bundle.contact.model.Job;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Property;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.taurus.user.interfaze.model.UserVisibleModel;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ContactHelper {

    /**
     * Requests the "personal" property "govEmpCellPhoneNo" for this employee and tenant; callback
     * runs only after a non-empty decryption, and the other paths below toast or return silently.
     */
    public static void fetchPhoneNumber(final Context context, String staffAccountId, String staffTenantId,
                                        final StringCallback callback) {
        StaffApi api = TaurusSdk.getService(StaffApi.class);
        SensitiveDataRequestCondition condition =
                new SensitiveDataRequestCondition.Builder().setType("personal").setEmployeeCode(String.valueOf(staffAccountId)).setTenantId(staffTenantId)
                        .addPropertyCode("govEmpCellPhoneNo").build();

        api.querySensitiveProperties(condition, new SignCallback<List<Property>>() {
            @Override
            public void onSuccess(List<Property> properties) {
                // A null context ends the flow silently; it is also needed below to resolve the
                // failure message.
                if (context == null) {
                    return;
                }
                if (properties != null && properties.size() > 0) {
                    // Only the first property is examined; its value is the Base64 ciphertext that
                    // sendEncryptedRequest decodes and decrypts.
                    if (properties.get(0).success && properties.get(0).value != null) {
                        sendEncryptedRequest(properties.get(0).value, new SignCallback<String>() {
                            @Override
                            public void onError(ApiError error) {
                                ToastHelper.showToast(error.errorMsg);
                            }

                            @Override
                            public void onSuccess(String decrypt) {
                                // An empty or null decryption result is dropped without a toast,
                                // so the caller hears nothing.
                                if (StringUtils4.isNotEmpty(decrypt)) {
                                    callback.onCallback(decrypt);
                                }
                            }
                        });
                    } else {
                        // A first property marked unsuccessful, or with no value, shows its own
                        // errorMsg.
                        ToastHelper.showToast(properties.get(0).errorMsg);
                    }
                } else {
                    // A null or empty property list falls back to the generic failure string.
                    ToastUtil.showToast(context, context.getString(ContactResources.StringIds.get_phone_num_failed));
                }
            }

            @Override
            public void onError(ApiError error) {
                if (context == null) {
                    return;
                }
                ToastUtil.showToast(context, context.getString(ContactResources.StringIds.get_phone_num_failed));
            }
        });
    }

    /**
     * staff must be non-null; only its account id is used.
     */
    public static void callStaff(final Context context, Staff staff) {
        String accountId = staff.getAccountId();
        callAccount(context, accountId);
    }

    /**
     * context is cast to Activity, so it must be one; with no ImConfigService registered nothing
     * happens. The conversation gets the single member accountId.
     */
    public static void callAccount(Context context, String accountId) {
        final ImConfigService imConfigService = TaurusSdk.getService(ImConfigService.class);
        if (imConfigService != null) {
            List<String> members = new ArrayList<String>(1);
            members.add(accountId);
            imConfigService.createConversationLegacy((Activity) context, members, null);
        }
    }

    /**
     * s must be Base64 without line breaks. SecretService is preferred when the secret engine is
     * on (as in Base64Requester), with AesDecryptHelper taking the same arguments otherwise. A
     * SignStep service is required for the request id.
     */
    public static void sendEncryptedRequest(String s, SignCallback<String> callback) {
        String requestId = TaurusSdk.getService(SignStep.class).getIconName();
        SecretService secretService = TaurusSdk.getService(SecretService.class);

        // Both branches decode s before the call, so malformed Base64 throws
        // IllegalArgumentException here instead of reaching callback.onError.
        if (secretService != null && DingSecretManager.getInstance().isEnabled()) {
            secretService.decryptAsync("0", requestId, Base64.decode(s, Base64.NO_WRAP),
                    callback);
        } else {
            AesDecryptHelper.decryptAes("0", requestId, Base64.decode(s, Base64.NO_WRAP),
                    callback);
        }
    }

    /**
     * Prefers the precomputed organizationNameLine; otherwise joins the main job's sorted
     * organizations from the unit organization onward. Returns "" for a null staff or one with no
     * main job.
     */
    public static String getOrgPath(Staff staff) {

        if (staff == null) {
            return "";
        }

        if (!TextUtils.isEmpty(staff.organizationNameLine)) {
            return staff.organizationNameLine;
        }

        Job job = staff.getMainJob();
        if (job == null) {
            return "";
        }

        // A missing unit organization passes a null code, which makes joinOrgNames start from the
        // first organization.
        return joinOrgNames(job.getSortedOrganizations(), staff.getMainJob().getUnitOrg()==null?null:staff.getMainJob().getUnitOrg().getCode());
    }

    /**
     * Example: names A, B, C with codes a, b, c and unitOrgCode "b" start at index 1 and give
     * "B-C"; an unknown or null code gives "A-B-C". Only the first matching code counts.
     */
    public static String joinOrgNames(List<Organization> organizations, String unitOrgCode) {
        if (organizations == null || organizations.size() == 0) {
            return "";
        }

        int organizationsSize = organizations.size();
        // 从单位组织开始拼接，找不到时从第一个开始
        int startIndexOfUnitOrg = 0;
        for (int i = 0; i < organizationsSize; i++) {
            if ((unitOrgCode!=null)&&unitOrgCode.equals(organizations.get(i).getCode())) {
                startIndexOfUnitOrg = i;
                break;
            }
        }

        StringBuilder organizationsString = new StringBuilder();

        for (int i = startIndexOfUnitOrg; i < organizationsSize; i++) {
            if (organizationsString.length() != 0) {
                organizationsString.append("-");
            }
            organizationsString.append(organizations.get(i).getName());
        }
        return organizationsString.toString();
    }

    /**
     * Converts each id to its decimal string, e.g. 1001L to "1001"; a null or empty list emits one
     * empty list and never touches the repository.
     */
    public static Observable<List<User>> getUsersByIds(List<Long> ids) {
        if (CollectionUtils5.isEmpty(ids)) {
            return Observable.just(new ArrayList<User>(0));
        }
        List<String> accountIds = new ArrayList<>(ids.size());
        for (Long userId : ids) {
            accountIds.add(String.valueOf(userId));
        }
        return getUsersByAccountIds(accountIds);
    }

    public static Observable<List<User>> getUsersByAccountIds(List<String> accountIds) {
        if (CollectionUtils5.isEmpty(accountIds)) {
            return Observable.just((List<User>) new ArrayList<User>(0));
        }
        // The repository is looked up when the Observable is built but queried only on each
        // subscription, on the io scheduler.
        final UserRepository userRepository = TaurusSdk.getService(UserRepository.class);
        return Observable.create(new ObservableOnSubscribe<List<User>>() {
            public void subscribe(final ObservableEmitter<List<User>> emitter) throws Exception {
                ContactHelper.loadUsers(accountIds, userRepository, emitter);
            }
        }).subscribeOn(SchedulerProvider.io());
    }

    /**
     * Queries all ids as one page of up to 4096. A null result ends the stream with error
     * "UNKNOWN", an unsuccessful or data-less one with its code; otherwise the list is emitted
     * once and the stream completes.
     */
    private static void loadUsers(List<String> accountIds, UserRepository userRepository, ObservableEmitter<List<User>> emitter) throws Exception {
        StaffQuery.StaffQueryBuilder staffQueryBuilder = new StaffQuery.StaffQueryBuilder().ids(accountIds).pageSize(4096);

        ServiceResult<List<User>> staffResult = userRepository.queryUsers(staffQueryBuilder.build());
        if (staffResult != null) {
            if (!staffResult.success || staffResult.data == null) {
                // tryOnError delivers the error only while the subscriber is still attached,
                // instead of throwing after disposal.
                emitter.tryOnError(new Throwable(staffResult == null ? "UNKNOWN" : staffResult.code));
                return;
            }

            // The fallback, read from application resources, is written into the returned User
            // objects themselves, so every holder of them sees it.
            for (User user : staffResult.data) {
                // 名字为空的用户使用兜底名称
                if (TextUtils.isEmpty(user.name)) {
                    user.name = TaurusManager.getApplication().getString(ContactResources.StringIds.taurus_user_not_exist_user_name);
                }
            }

            emitter.onNext(staffResult.data);
            emitter.onComplete();

        } else {
            emitter.tryOnError(new Throwable(staffResult == null ? "UNKNOWN" : staffResult.code));
        }
    }

    public interface StringCallback {
        void onCallback(String decrypt);
    }

    /**
     * Returns account ids whose entries are marked not visible and list a service type code found
     * in serviceTypeCodes. Null entries, null codes or empty codes give an empty list. An account
     * is added once per matching code, so it may repeat.
     */
    public static ArrayList<String> filterVisibleAccounts(List<ContactSelectModel> visibleList, ArrayList<String> serviceTypeCodes) {
        ArrayList<String> invisibleList = new ArrayList<>();

        if (visibleList == null || serviceTypeCodes == null || serviceTypeCodes.isEmpty()) {
            return invisibleList;
        }

        if (visibleList == null || visibleList.size() <= 0) {
            return invisibleList;
        }

        // 收集对指定服务类型不可见的账号（类型 0 为员工，3 为用户）
        for (int i = 0; i < visibleList.size(); i++) {
            // Type 3 entries count only when the user is a UserVisibleModel; other types are
            // ignored. A null visibility model, a visible entry or a null service-type list skips
            // the entry.
            if (visibleList.get(i).getType() == 0) {
                Staff staff = visibleList.get(i).getStaff();
                if (staff.getVisibilityModel() == null) {
                    continue;
                }
                if (staff.getVisibilityModel().isVisibility()) {
                    continue;
                }
                List<Staff.OperatorModel> models = staff.getVisibilityModel().getServiceTypeModels();
                if (models == null) {
                    continue;
                }
                for (int j = 0; j < models.size(); j++) {
                    Staff.OperatorModel model = models.get(j);
                    String typeCode = model.getServiceTypeCode();

                    if (serviceTypeCodes != null && serviceTypeCodes.contains(typeCode)) {
                        invisibleList.add(visibleList.get(i).getStaff().getAccountId());
                    }
                }
            } else if (visibleList.get(i).getType() == 3) {
                if(visibleList.get(i).getUser() instanceof UserVisibleModel){
                    UserVisibleModel user= (UserVisibleModel) visibleList.get(i).getUser();
                    if (user.visibilityServiceTypeModel == null) {
                        continue;
                    }
                    if (user.visibilityServiceTypeModel.isVisibility()) {
                        continue;
                    }
                    List<Staff.OperatorModel> models = user.visibilityServiceTypeModel.getServiceTypeModels();
                    if (models == null) {
                        continue;
                    }
                    for (int j = 0; j < models.size(); j++) {
                        Staff.OperatorModel model = models.get(j);
                        String typeCode = model.getServiceTypeCode();

                        if (serviceTypeCodes != null && serviceTypeCodes.contains(typeCode)) {
                            invisibleList.add(visibleList.get(i).getUser().accountId);
                        }
                    }
                }
            }
        }
        return invisibleList;
    }
}
