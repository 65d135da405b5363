// Stand-in for the H5 container's (Nebula) package install listener.
package dingtalk.alipay.mobile.nebula.callback;

public interface H5AppInstallCallback {
    void onResult(boolean success, boolean isPatch);
}
