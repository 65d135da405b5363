package dingtalk.alipay.mobile.nebulax.resource.api.appinfo;

/**
 * How an app is run, as AppInfoUtil.getAppType classifies it.
 */
public enum AppType {
    UNKNOWN,
    WEB_H5,
    WEB_TINY,
    WEB_TINY_INNER,
    TINY_GAME,
    NATIVE_CUBE
}
