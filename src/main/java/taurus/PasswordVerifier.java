package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.account.AccountService;
import com.alibaba.dinggov.bundle.account.model.VerifyPwdResponse;
import com.obravex.patternlock.component.VerifyInfo;

/**
 * The login-password verifier: sends the typed code (VerifyInfo.inputCode) to the account server.
 * A pass reaches onResultExtra with the server's flow ticket as the result's detail; a refusal
 * reaches onFailure with the server's code (0 when it is not a number) and message.
 */
public class PasswordVerifier implements Verifier {

    private final AccountService accountService;
    private boolean enabled;

    public PasswordVerifier(AccountService accountService) {
        this.accountService = accountService;
    }

    @Override
    public void verify(Activity activity, VerifyInfo authInfo, AuthCallback cb) {
        if (accountService == null) {
            if (cb != null) {
                cb.onFailure(0, activity != null ? activity.getString(R.string.patternlock_no_verify_way) : "");
            }
            return;
        }
        accountService.verifyPassword(authInfo.inputCode, new SignCallback<VerifyPwdResponse>() {
            @Override
            public void onSuccess(VerifyPwdResponse object) {
                // onSuccess is the dialog's cancel; a passed check is a result, carrying the flow
                // ticket the change-phone page sends on.
                if (cb != null) {
                    cb.onResultExtra(authInfo.bizType, activity,
                            new VerifyResult(String.valueOf(authInfo.bizType), object != null ? object.flow_ticket : null));
                }
            }

            @Override
            public void onError(ApiError error) {
                if (cb != null) {
                    cb.onFailure(codeOf(error), error != null ? error.errorMsg : null);
                }
            }
        });
    }

    private static int codeOf(ApiError error) {
        if (error == null || TextUtils.isEmpty(error.errorCode)) {
            return 0;
        }
        try {
            return Integer.parseInt(error.errorCode);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled && accountService != null;
    }

    @Override
    public boolean isSupported() {
        return accountService != null;
    }
}
