/*
 * Gets an auth token by calling AccountService.login with a SignCallback, then hands the access
 * and refresh tokens to the caller's callback. When login fails for the first time in a request,
 * one more login with the same SignCallback is scheduled after 3 to 5 seconds. A second failure in
 * that request is passed to the caller as an exception. Errors are also counted across requests in
 * an instance field, and every third consecutive error sends an extra status report.
 */
package taurus;

import com.alibaba.dinggov.bundle.account.AccountService;
import com.alibaba.dinggov.bundle.account.model.LoginResponse;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.wukong.Callback;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class AuthTokenProvider implements TokenProvider2 {

    /**
     * Shared by every requestToken call on this provider. It counts consecutive login errors and
     * goes back to 0 on a success or when it reaches 3.
     */
    private int retryCount = 0;

    @Override
    public void requestToken(final Callback<AuthToken> callback) {
        final AccountService accountService = TaurusSdk.getService(AccountService.class);

        // Belongs to one requestToken call and allows exactly one delayed retry for it.
        final AtomicBoolean retried = new AtomicBoolean(false);
        final SignCallback signCallback = new SignCallback() {
            @Override
            public void onError(Object result) {
                handleError((ApiError) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((LoginResponse) result);
            }

            public void handleError(ApiError result) {
                // A null error is only logged: there is no retry, and the caller's callback is
                // never invoked.
                if (result == null) {
                    TaurusLogger.error("_IM_GD_", "IMAuthTokenGetProxy", "getAuthToken Error errorMessage=null.");
                    return;
                }

                TaurusLogger.error("_IM_GD_", "IMAuthTokenGetProxy", "getAuthToken Error errorCode=" + result.getErrorCode() + ", errorMsg=" + result.getErrorMsg());

                TraceFacade.reportStatus("IM", "refresh_token", result.errorCode, result.errorMsg);
                retryCount++;
                // For example, three errors in a row with no success between them send the
                // "refresh_token_three" report and reset the counter, so the next report needs
                // three more errors.
                if (retryCount == 3) {
                    retryCount = 0;
                    TraceFacade.reportStatus("IM", "refresh_token_three", result.errorCode, result.errorMsg);
                }
                // Only the first failure wins compareAndSet and schedules a retry; any later
                // failure goes to the caller's onException.
                if (retried.compareAndSet(false, true)) {
                    final Random random = new Random();
                    // Reusing this SignCallback lets the retried login share the same retried
                    // flag, so its own failure is reported instead of retried again.
                    final SignCallback cb = this;
                    // Delay is (3 + nextInt(3)) * 1000 ms, which gives 3000, 4000 or 5000 ms.
                    ThreadPool.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (accountService != null) {
                                accountService.login(cb);
                            }
                        }
                    }, (3 + random.nextInt(3)) * 1000);
                } else if (callback != null) {
                    callback.onException(result.errorCode, result.errorMsg);
                }
            }


            public void handleSuccess(LoginResponse result) {
                // A null response is only logged, and the caller's callback is never invoked.
                if (null == result) {
                    TaurusLogger.error("_IM_GD_", "IMAuthTokenGetProxy", "getAuthToken Success loginResponse=null.");
                    return;
                }

                // Resetting here means a success breaks any run of errors counted toward the
                // third-error report.
                retryCount = 0;
                TraceFacade.trackDebugEvent("IM", "refresh_token", (Map) null);
                if (null != callback) {
                    callback.onSuccess(new AuthToken(result.dd_access_token, result.dd_refresh_token));
                }

            }


        };
        // With no AccountService registered, no login starts and the caller's callback is never
        // called.
        if (accountService != null) {
            accountService.login(signCallback);
        }

    }

}
