package taurus;

/**
 * bundle安装回调
 */
public interface InstallCallback {
    /**
     * 安装成功
     */
    void onInstallSuccess();

    /**
     * 安装失败
     * @param errorCode
     * @param errorMsg
     */
    void onInstallFailed(String errorCode, String errorMsg);

    /**
     * 已经安装
     */
    void onAlreadyInstalled();
}
