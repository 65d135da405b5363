package com.obvivex.emmsdk.impl.policy.cert;

import com.obvivex.emmsdk.consts.NsLog;

/**
 * Receives the outcome of a certificate installation from CertInstallActivity: the credential
 * name the certificate was stored under, or null when it was not installed.
 */
public class CertInstallCallback {
    private static final String TAG = "CertInstallCallback";

    /** Name of the last installed credential; null after a failed or cancelled installation. */
    private static volatile String installedCertName;

    public static void onCertInstalled(String certName) {
        installedCertName = certName;
        NsLog.d(TAG, certName == null ? "certificate not installed" : "certificate installed: " + certName);
    }
}
