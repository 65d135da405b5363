package com.obvivex.emmsdk.core.register;

import com.obvivex.emmsdk.base.spInfo.DeviceInfo;

/**
 * The device's registration with the server. The one instance is made on first use.
 */
public class RegisterManager {

    private static volatile RegisterManager instance;

    private RegisterManager() {
    }

    public static RegisterManager getInstance() {
        if (instance == null) {
            synchronized (RegisterManager.class) {
                if (instance == null) {
                    instance = new RegisterManager();
                }
            }
        }
        return instance;
    }

    /** Whether the device has completed its registration. */
    public boolean isRegistered() {
        return DeviceInfo.isRegisterDiviceComplete();
    }
}
