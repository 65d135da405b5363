package android.alibaba.dinggov.support;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    @Deprecated
    public static final String APPLICATION_ID = "android.alibaba.dinggov.support";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final String SHORT_COMMITID = "b552fc4";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "3.18.50.2";
    public static final String LIBRARY_PACKAGE_NAME = "android.alibaba.dinggov.support";
}
