// Stand-in for the MTOP SDK's global settings (mtopsdk.mtop.global.SDKConfig): holds the response
// cache the SDK uses; none until one is set.
package mtopsdk.mtop.global;

import taurus.GlobalCacheImpl;

public class SDKConfig {

    private static final SDKConfig INSTANCE = new SDKConfig();

    private volatile GlobalCacheImpl globalCacheImpl;

    public static SDKConfig getInstance() {
        return INSTANCE;
    }

    public GlobalCacheImpl getGlobalCacheImpl() {
        return globalCacheImpl;
    }

    public void setGlobalCacheImpl(GlobalCacheImpl globalCacheImpl) {
        this.globalCacheImpl = globalCacheImpl;
    }
}
