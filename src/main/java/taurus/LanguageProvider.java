/*
 * Supplies the user agent by passing the container's string to TaurusManager.buildUserAgent.
 */
package taurus;

import com.alipay.mobile.nebula.provider.H5UaProvider;

public class LanguageProvider implements H5UaProvider {
    @Override
    public String getUa(String uaStr) {
        return TaurusManager.buildUserAgent(uaStr);
    }
}
