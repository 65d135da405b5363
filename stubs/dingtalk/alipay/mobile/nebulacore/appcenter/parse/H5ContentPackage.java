// Stand-in for the H5 container's (Nebula) content package: the files of an app's offline package
// by path, and the package's version.
package dingtalk.alipay.mobile.nebulacore.appcenter.parse;

import java.util.LinkedHashMap;

public class H5ContentPackage extends LinkedHashMap<String, byte[]> {
    private final String version;

    public H5ContentPackage(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
