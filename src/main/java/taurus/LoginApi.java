package taurus;

import com.alibaba.dinggov.bundle.account.model.LoginResponse;
import com.alibaba.dinggov.foundation.network.NetworkRequest;

public interface LoginApi {
    /**
     * @param mobile 手机
     * @param sms    短信验证码
     * @param passwd 密码
     */
    SignResponse<LoginResponse> login(String mobile, String sms, String passwd);


    SignResponse<LoginResponse> login(NetworkRequest req);

}
