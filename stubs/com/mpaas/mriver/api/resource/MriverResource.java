// Stand-in for the mPaaS mini-app engine's package settings (a host engine; the mPaaS SDK is not
// served by a registry). It keeps whether packages are verified and the key they are verified with.
package com.mpaas.mriver.api.resource;

public class MriverResource {
    private static boolean verify;
    private static String publicKey;

    /** "yes" turns package verification on, with publicKey as the key. */
    public static void enableVerify(String enable, String key) {
        verify = "yes".equals(enable);
        publicKey = key;
    }
}
