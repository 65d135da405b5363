/*
 * Navigator authenticator backed by ImConfigService: login starts a connection and isLogin reports
 * the service's state. Without the service, login does nothing and isLogin returns true.
 */
package taurus;

import android.content.Context;

import com.alibaba.doraemon.navigator.Authenticator;

public class LoginAuthenticator implements Authenticator {
    @Override
    public void login(Context context) {
        ImConfigService service = TaurusSdk.getService(ImConfigService.class);
        if (service != null) {
            service.connect();
        }
    }

    @Override
    public boolean isLogin() {
        ImConfigService service = TaurusSdk.getService(ImConfigService.class);
        if (service != null) {
            return service.isLoggedIn();
        }
        return true;
    }
}
