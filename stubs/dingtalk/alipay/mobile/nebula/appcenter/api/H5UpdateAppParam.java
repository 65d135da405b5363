// Stand-in for the H5 container's (Nebula) app update request: the apps to update (id to
// version), whether to ask the server even when the local info is fresh, whether to download
// the packages too, and who is told the outcome.
package dingtalk.alipay.mobile.nebula.appcenter.api;

import java.util.Map;

public class H5UpdateAppParam {
    private Map<String, String> appMap;
    private boolean forceRpc;
    private boolean downLoadAmr;
    private H5UpdateCallback updateCallback;

    public Map<String, String> getAppMap() {
        return appMap;
    }

    public H5UpdateAppParam setAppMap(Map<String, String> appMap) {
        this.appMap = appMap;
        return this;
    }

    public boolean isForceRpc() {
        return forceRpc;
    }

    public H5UpdateAppParam setForceRpc(boolean forceRpc) {
        this.forceRpc = forceRpc;
        return this;
    }

    public boolean isDownLoadAmr() {
        return downLoadAmr;
    }

    public H5UpdateAppParam setDownLoadAmr(boolean downLoadAmr) {
        this.downLoadAmr = downLoadAmr;
        return this;
    }

    public H5UpdateCallback getUpdateCallback() {
        return updateCallback;
    }

    public H5UpdateAppParam setUpdateCallback(H5UpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
        return this;
    }
}
