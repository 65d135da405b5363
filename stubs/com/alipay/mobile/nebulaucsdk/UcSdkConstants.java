// Stand-in for the constants of the H5 container's UC SDK bundle: the UC core version and the
// names of the compressed core shipped as a native library.
package com.alipay.mobile.nebulaucsdk;

public class UcSdkConstants {
    public static final String UC_VERSION = "3.0.0";
    public static final String PURE_SO_NAME = "WebViewCore_" + UC_VERSION + "_7z_uc";
    public static final String SO_NAME = "lib" + PURE_SO_NAME + ".so";
}
