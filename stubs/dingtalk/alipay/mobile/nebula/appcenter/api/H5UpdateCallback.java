// Stand-in for the H5 container's (Nebula) app update listener: whether the update worked.
package dingtalk.alipay.mobile.nebula.appcenter.api;

public interface H5UpdateCallback {
    void onResult(boolean success, boolean isLimit);
}
