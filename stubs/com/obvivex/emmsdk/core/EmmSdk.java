// Stand-in for the Samsung SAFE/Knox device SDK entry point that SamsungPushHandler calls: the
// called members only. A Samsung device can't be had here, so the SDK is ready only where the
// SAFE classes are present (as SafeSdk reports), and each policy keeps what it was given in memory.
package com.obvivex.emmsdk.core;

import com.obvivex.emmsdk.component.knox.manager.KnoxPasswordPolicyManager;
import com.obvivex.emmsdk.sdk.SafeSdk;

public class EmmSdk {

    private static final EmmSdk INSTANCE = new EmmSdk();

    private final KnoxPasswordPolicyManager knoxManager = new KnoxPasswordPolicyManager();
    private final EmailSettings emailSettings = new EmailSettings();
    private final PasswordPolicy safePasswordPolicy = new PasswordPolicy();
    private final ShutdownPolicy shutdownPolicy = new ShutdownPolicy();
    private final RebootPolicy rebootPolicy = new RebootPolicy();

    public static EmmSdk getInstance() {
        return INSTANCE;
    }

    /** True when the device ships the Samsung enterprise SDK. */
    public static boolean isReady() {
        return SafeSdk.isSafeSupported();
    }

    public KnoxPasswordPolicyManager getKnoxManager() {
        return knoxManager;
    }

    public EmailSettings getEmailSettings() {
        return emailSettings;
    }

    /** The SAFE browser policy: the same one SafeSdk hands out. */
    public SafeSdk.BrowserPolicy getBrowserPolicy() {
        return SafeSdk.getInstance().getBrowserPolicy();
    }

    public PasswordPolicy getSafePasswordPolicy() {
        return safePasswordPolicy;
    }

    public ShutdownPolicy getShutdownPolicy() {
        return shutdownPolicy;
    }

    public RebootPolicy getRebootPolicy() {
        return rebootPolicy;
    }

    /** The mail account the policy set up on the device, and whether it was taken off again. */
    public static class EmailSettings {
        private String accountAddress;
        private boolean accountRemoved;

        public synchronized void setAccountAddress(String accountAddress) {
            this.accountAddress = accountAddress;
        }

        public synchronized void setAccountRemoved(boolean accountRemoved) {
            this.accountRemoved = accountRemoved;
        }
    }

    /** The SAFE password policy: values are set one by one and take effect on apply. */
    public static class PasswordPolicy {
        private int maxFailedAttempts = -1;
        private boolean passwordVisible = true;
        private int expirationDays = -1;
        private int historyLength = -1;
        private int maxRepeatedChars = -1;
        private int lockTimeout = -1;
        private int[] applied;

        public synchronized void setMaxFailedAttempts(int maxFailedAttempts) {
            this.maxFailedAttempts = maxFailedAttempts;
        }

        public synchronized void setPasswordVisible(boolean passwordVisible) {
            this.passwordVisible = passwordVisible;
        }

        public synchronized void setExpirationDays(int expirationDays) {
            this.expirationDays = expirationDays;
        }

        public synchronized void setHistoryLength(int historyLength) {
            this.historyLength = historyLength;
        }

        public synchronized void setMaxRepeatedChars(int maxRepeatedChars) {
            this.maxRepeatedChars = maxRepeatedChars;
        }

        public synchronized void setLockTimeout(int lockTimeout) {
            this.lockTimeout = lockTimeout;
        }

        public synchronized void applyPasswordPolicy() {
            applied = new int[] {maxFailedAttempts, passwordVisible ? 1 : 0, expirationDays, historyLength,
                    maxRepeatedChars, lockTimeout};
        }
    }

    /** Power-off: the stand-in device has no power to cut, so it records the request. */
    public static class ShutdownPolicy {
        private int requests;

        public synchronized void shutdown() {
            requests++;
        }
    }

    /** Reboot: the stand-in device records the request and its reason. */
    public static class RebootPolicy {
        private String lastReason;

        public synchronized void reboot(String reason) {
            lastReason = reason;
        }
    }
}
