/*
 * Declares the token lifecycle: a synchronous refresh that reports an int status, and asynchronous
 * validate, disable and MFA steps, each of which takes a prepared NetworkRequest and a
 * SignCallback.
 */
package taurus;

import com.alibaba.dinggov.bundle.account.model.LoginResponse;
import com.alibaba.dinggov.bundle.account.model.MfaTicketInfo;
import com.alibaba.dinggov.bundle.account.model.ValidateTokenResponse;
import com.alibaba.dinggov.foundation.network.NetworkRequest;

/**
 * 登录服务
 * 将要弃用
 */
@Deprecated
public interface LoginService {

    int refreshAccessToken();

    Cancelable validateToken(NetworkRequest request, SignCallback<ValidateTokenResponse> taurusCallback);

    void disableToken(SignCallback taurusCallback);

    Cancelable getMfaAuthInfo(NetworkRequest request, SignCallback<MfaTicketInfo> taurusCallback);

    Cancelable sendMfaSmsCode(NetworkRequest request, SignCallback taurusCallback);

    Cancelable verifyMfaSmsCode(NetworkRequest request, SignCallback taurusCallback);

    Cancelable getMfaAccessToken(NetworkRequest request, SignCallback<LoginResponse> taurusCallback);
}
