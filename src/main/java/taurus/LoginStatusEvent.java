/*
 * An immutable event that carries a login status and a message. create wraps the status string in
 * a new LoginStatus with only status set, and the event is dispatched with thread mode 2.
 */
package taurus;

import com.alibaba.dinggov.bundle.account.model.LoginStatus;

/**
 * 推送登录状态到外部
 */
public class LoginStatusEvent implements Event2 {

    private final String message;
    private final LoginStatus status;

    private LoginStatusEvent(LoginStatus status, String message) {
        this.status = status;
        this.message = message;
    }

    public static LoginStatusEvent create(String status, String message) {
        LoginStatus loginStatus = new LoginStatus();
        loginStatus.status = status;
        return new LoginStatusEvent(loginStatus, message);
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int getThreadMode() {
        return 2;
    }
}
