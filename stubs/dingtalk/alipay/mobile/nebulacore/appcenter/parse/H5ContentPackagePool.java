// Stand-in for the H5 container's (Nebula) pool of content packages, by session id: the container
// parses a session's offline package into it. No container session parses packages here, so the
// pool holds none.
package dingtalk.alipay.mobile.nebulacore.appcenter.parse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5ContentPackagePool {
    private static final Map<String, H5ContentPackage> sPackages = new ConcurrentHashMap<>();

    public static H5ContentPackage getPackage(String sessionId) {
        return sessionId == null ? null : sPackages.get(sessionId);
    }
}
