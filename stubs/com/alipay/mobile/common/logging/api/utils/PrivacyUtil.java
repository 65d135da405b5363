// Stand-in for the mPaaS logging SDK's privacy switch (the mPaaS SDK is not served by a registry).
package com.alipay.mobile.common.logging.api.utils;

/**
 * Whether the app runs the new privacy flow, in which nothing is collected before the user agrees.
 */
public class PrivacyUtil {
    public static boolean NEW_PRIVACY = false;
}
