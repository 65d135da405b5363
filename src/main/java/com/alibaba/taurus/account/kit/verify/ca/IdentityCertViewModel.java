/*
 * Holds the state of the certificate-application flow for one activity and its fragments. This
 * covers the current step, a loading flag, the typed ID number and PIN, and the user's real name
 * and a decrypted value, each with a masked form for display. loadUserInfo fetches the current
 * user and masks the name. loadContactPhone fetches the same user, asks the staff service for one
 * sensitive property, decrypts it through fetchCertificate and masks all but its last four
 * characters. Failures in either load are only logged, so the plain values stay "" and the masked
 * LiveData stay unset.
 */
package com.alibaba.taurus.account.kit.verify.ca;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.dinggov.bundle.contact.condition.SensitiveDataRequestCondition;
import com.alibaba.dinggov.bundle.contact.model.Property;
import com.alibaba.taurus.user.interfaze.bean.UserBean;

import java.util.List;

import taurus.AesDecryptHelper;
import taurus.ApiError;
import taurus.ConsumableValue;
import taurus.DingSecretManager;
import taurus.SignCallback;
import taurus.SecretService;
import taurus.SessionManager;
import taurus.SignStep;
import taurus.StaffApi;
import taurus.TaurusLogger;
import taurus.TaurusSdk;
import taurus.UserProfileRepository;
import taurus.UserQuery;

public class IdentityCertViewModel extends AndroidViewModel {

    /**
     * Set to false in the constructor, so the activity's first loading event only dismisses.
     */
    private MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    private MutableLiveData<CertStep> stepLiveData = new MutableLiveData<>();
    private MutableLiveData<Object> ownerLiveData = new MutableLiveData<>();
    private MutableLiveData<Object> checkLiveData = new MutableLiveData<>();
    /**
     * Written on every edit of the ID input and read by the activity for both plugin calls.
     */
    private MutableLiveData<String> idCardNumberLiveData = new MutableLiveData<>();
    /**
     * Set when the user confirms a PIN; read only by importCert.
     */
    private MutableLiveData<String> certPasswordLiveData = new MutableLiveData<>();
    private MutableLiveData<String> maskedNameLiveData = new MutableLiveData<>();
    private MutableLiveData<String> maskedIdCardLiveData = new MutableLiveData<>();
    private MutableLiveData<String> tipLiveData = new MutableLiveData<>();
    /**
     * Both change only when the matching load succeeds, so the activity's bundle gets "" if the
     * user moves on earlier.
     */
    private String realName = "";
    private String fullIdCard = "";

    public IdentityCertViewModel(Application application) {
        super(application);
        loadingLiveData.setValue(false);
    }

    public MutableLiveData<String> getIdCardNumberLiveData() { return idCardNumberLiveData; }

    public MutableLiveData<String> getCertPasswordLiveData() { return certPasswordLiveData; }

    /**
     * Masked forms go only to the UI; the plain values stay in realName and fullIdCard.
     */
    public MutableLiveData<String> getMaskedNameLiveData() { return maskedNameLiveData; }

    public MutableLiveData<String> getMaskedIdCardLiveData() { return maskedIdCardLiveData; }


    public MutableLiveData<CertStep> getStepLiveData() { return stepLiveData; }

    public MutableLiveData<Boolean> getLoadingLiveData() { return loadingLiveData; }

    public String getRealName() { return realName; }

    public String getFullIdCard() { return fullIdCard; }

    public void loadUserInfo() {
        // With no registered repository the load is skipped and nothing is logged or masked.
        UserProfileRepository service = TaurusSdk.getService(UserProfileRepository.class);
        UserQuery query = new UserQuery.UserQueryBuilder()
                .extra(SessionManager.getInstance().getUserId())
                .flags(0)
                .build();
        if (service != null) {
            service.queryUser(query, new SignCallback<UserBean>() {
                @Override
                public void onSuccess(UserBean userBean) {
                    handleUserInfo(userBean);
                }

                @Override
                public void onError(ApiError error) {
                    showError(error);
                }

                public void showError(ApiError error) {
                    TaurusLogger.error("AccountModule", "IdentityCertViewModel", error.getErrorMsg());
                }

                public void handleUserInfo(UserBean user) {
                    // Example: a three-character name "ABC" stores "ABC" as realName and posts
                    // "**C", one star for each character except the last. A one-character name
                    // sets realName but posts no masked value.
                    if (user != null && user.name != null && !TextUtils.isEmpty(user.name.value)) {
                        // 实名制
                        realName = user.name.value;
                        String name = user.name.value;
                        StringBuilder builder = new StringBuilder();
                        if (name != null && name.length() >= 2) {
                            String mask = name.substring(name.length() - 1);
                            for (int i = 1; i < name.length(); i++) {
                                builder.append("*");
                            }
                            maskedNameLiveData.setValue(builder.append(mask).toString());
                        }
                    }
                }
            });
        }
    }

    public void loadContactPhone() {
        UserProfileRepository service = TaurusSdk.getService(UserProfileRepository.class);
        if (service != null) {
            // Same query as loadUserInfo; this result supplies the tenant id and employee code for
            // the property request.
            service.queryUser(new UserQuery.UserQueryBuilder().extra(SessionManager.getInstance().getUserId()).flags(0).build(), new SignCallback<UserBean>() {
                @Override
                public void onSuccess(UserBean userInfo) {
                    queryPhone(userInfo);
                }

                @Override
                public void onError(ApiError error) {
                    showError(error);
                }

                public void showError(ApiError error) {
                    TaurusLogger.error("AccountModule", "IdentityCertViewModel", error.getErrorMsg());
                }

                public void queryPhone(UserBean user) {
                    // With no StaffApi registered the chain stops here and nothing is logged.
                    StaffApi staffApi = TaurusSdk.getService(StaffApi.class);
                    if (staffApi != null) {
                        // Asks only for the personal property "govEmpCellPhoneNo" of that
                        // employee.
                        staffApi.querySensitiveProperties(
                                new SensitiveDataRequestCondition.Builder()
                                        .setType("personal")
                                        .setTenantId(user.vieweeTenantId)
                                        .setEmployeeCode(user.vieweeEmployeeCode)
                                        .addPropertyCode("govEmpCellPhoneNo")
                                        .build(),
                                new SignCallback<List<Property>>() {
                                    @Override
                                    public void onSuccess(List<Property> propertys) {
                                        handleContactPhones(propertys);
                                    }

                                    @Override
                                    public void onError(ApiError error) {
                                        showError(error);
                                    }

                                    public void showError(ApiError error) {
                                        TaurusLogger.error("AccountModule", "IdentityCertViewModel", error.getErrorMsg());
                                    }

                                    public void handleContactPhones(List<Property> propertys) {
                                        // Goes on only when exactly one property comes back,
                                        // marked successful, with a non-null value. Any other
                                        // result ends the chain without a log entry.
                                        if (propertys != null && propertys.size() == 1 && propertys.get(0).success && propertys.get(0).value != null) {
                                            // The property value is passed on still encoded;
                                            // fetchCertificate decodes and decrypts it.
                                            fetchCertificate(propertys.get(0).value, new SignCallback<String>() {
                                                @Override
                                                public void onSuccess(String cerString) {
                                                    handleCardNumber(cerString);
                                                }

                                                @Override
                                                public void onError(ApiError error) {
                                                    showError(error);
                                                }

                                                public void handleCardNumber(String certificate) {
                                                    // Example: a ten-character result "1234567890" is
                                                    // stored unchanged as fullIdCard, and "******7890"
                                                    // is posted: six stars, then the last four. Exactly
                                                    // four characters gives no stars, and shorter or
                                                    // empty results are dropped.
                                                    if (!TextUtils.isEmpty(certificate) && certificate.length() >= 4) {
                                                        fullIdCard = certificate;
                                                        StringBuilder builder = new StringBuilder();
                                                        String last4Char = certificate.substring(certificate.length() - 4);
                                                        for (int i = 4; i < certificate.length(); i++) {
                                                            builder.append("*");
                                                        }
                                                        maskedIdCardLiveData.setValue(builder.append(last4Char).toString());
                                                    }
                                                }

                                                // This showError is the one onError here calls,
                                                // so decryption errors are logged.
                                                public void showError(ApiError error) {
                                                    TaurusLogger.error("AccountModule", "IdentityCertViewModel", error.getErrorMsg());
                                                }
                                            });
                                        }
                                    }
                                });
                    }

                }
            });
        }
    }

    /**
     * The value arrives Base64-encoded without line wrapping. SecretService decrypts it when
     * registered and the secret engine is on (as in Base64Requester); otherwise AesDecryptHelper is
     * used with the same arguments. The result reaches completeListener.
     */
    private void fetchCertificate(String cer, SignCallback<String> completeListener) {
        SignStep tag = TaurusSdk.getService(SignStep.class);
        // The name from SignStep is passed as the second argument to whichever decryptor runs.
        String userName = tag.getIconName();
        SecretService service = TaurusSdk.getService(SecretService.class);
        if (service != null && DingSecretManager.getInstance().isEnabled()) {
            service.decryptAsync("0", userName, Base64.decode(cer, Base64.NO_WRAP), completeListener);
        } else {
            AesDecryptHelper.decryptAes("0", userName, Base64.decode(cer, Base64.NO_WRAP), completeListener);

        }
    }

    /**
     * Carries a step number for stepLiveData; the activity acts on 1, 2 and 3 and ignores others.
     */
    public static class CertStep extends ConsumableValue<Integer> {
        public Bundle extras = new Bundle();

        public CertStep(Integer integer) {
            super(integer);
        }
    }
}
