package com.alibaba.wukong.auth;

/**
 * The IM engine's sign-in state, answered by the service the app sets (setAuthServiceImpl).
 * Before one is set nobody is signed in: open id 0, no domain or device id.
 */
public final class AuthService {

    private static final AuthService INSTANCE = new AuthService();

    private volatile DefaultAuthServiceAdapter mImpl;

    private AuthService() {
    }

    public static AuthService getInstance() {
        return INSTANCE;
    }

    public void setAuthServiceImpl(DefaultAuthServiceAdapter impl) {
        mImpl = impl;
    }

    public long getOpenId() {
        DefaultAuthServiceAdapter impl = mImpl;
        return impl != null ? impl.getOpenId() : 0L;
    }

    public String getDomain() {
        DefaultAuthServiceAdapter impl = mImpl;
        return impl != null ? impl.getDomain() : null;
    }

    public boolean isLogin() {
        DefaultAuthServiceAdapter impl = mImpl;
        return impl != null && impl.isLogin();
    }

    /** The main organisation of the signed-in user; 0 before one is set. */
    public long getMainOrgId() {
        DefaultAuthServiceAdapter impl = mImpl;
        return impl != null ? impl.getMainOrgId() : 0L;
    }

    public String getDeviceId() {
        DefaultAuthServiceAdapter impl = mImpl;
        return impl != null ? impl.getDeviceId() : null;
    }

    public void logout() {
        DefaultAuthServiceAdapter impl = mImpl;
        if (impl != null) {
            impl.logout();
        }
    }
}
