// Stand-in for the H5 container's (Nebula) app center request: the apps asked for (id to
// version) and whether the server must be asked.
package dingtalk.alipay.mobile.nebula.appcenter.model;

import java.io.Serializable;
import java.util.Map;

public class AppReq implements Serializable {
    public Map<String, String> query;
    public boolean forceRpc;
}
