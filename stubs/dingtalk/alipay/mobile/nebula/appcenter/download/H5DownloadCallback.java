// Stand-in for the H5 container's (Nebula) package download listener.
package dingtalk.alipay.mobile.nebula.appcenter.download;

public interface H5DownloadCallback {
    void onCancel(String url);

    void onFinish(String url, String savePath);

    void onFailed(String url, int errorCode, String errorMessage);
}
