/*
 * Process-wide registry of API cache settings, stored under string keys. A lazily created
 * singleton holds two Hashtables: API key to ApiCacheDo, and block name to ApiCacheBlockConfig.
 * Add methods store entries and lookup methods read them; each one returns early on a blank key or
 * a null value without touching a table. getApiCacheDoByApiInfo builds its key with
 * StringUtils.concatStr2LowerCase(apiName, version), so entries meant for it must be added under a
 * key built the same way. setCacheBlockConfig touches neither table: it passes block settings to
 * the global cache only when that cache is a BlockCacheImpl.
 */
package mtopsdk.mtop.cache.config;

import anetwork.network.cache.CacheBlockConfig;

import java.util.Hashtable;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.cache.domain.ApiCacheBlockConfig;
import mtopsdk.mtop.cache.domain.ApiCacheBlockDo;
import mtopsdk.mtop.cache.domain.ApiCacheDo;
import mtopsdk.mtop.global.SDKConfig;

import taurus.BlockCacheImpl;
import taurus.GlobalCacheImpl;

/**
 * Cache信息配置管理类
 *
 */
public class CacheConfigManager {

    private static final String                          TAG = "mtopsdk.CacheConfigManager";
    /**
     * volatile lets other threads see a fully constructed instance once the double-checked locking
     * below publishes it.
     */
    private static volatile CacheConfigManager           instance;
    /**
     * Hashtable synchronizes each single get or put, but a sequence of calls is not atomic.
     */
    private Hashtable<String, ApiCacheDo>                apiCacheGroup;
    private Hashtable<String, ApiCacheBlockConfig>       apiCacheBlockConfigGroup;

    /**
     * 私有的构造方法
     */
    private CacheConfigManager() {
        this.apiCacheGroup = new Hashtable<String, ApiCacheDo>();
        this.apiCacheBlockConfigGroup = new Hashtable<>();
    }

    /**
     * 获取CacheConfigManager的实例
     *
     * @return CacheConfigManager的实例
     */
    public static CacheConfigManager getInstance() {

        // The outer check skips locking after creation; the inner check stops two threads that
        // both saw null from each building an instance.
        if (instance == null) {
            synchronized (CacheConfigManager.class) {
                if (instance == null) {
                    instance = new CacheConfigManager();
                }
            }
        }
        return instance;
    }


    public ApiCacheDo getApiCacheDoByKey(String key) {

        // A blank key returns null, the same as a missing entry, so callers cannot tell the two
        // cases apart.
        if (StringUtils.isBlank(key)) {
            return null;
        }
        return apiCacheGroup.get(key);
    }

    /**
     * 根据Api信息获取ApiCacheDo对象
     *
     * @param apiName api名称
     * @param version api版本号
     * @return ApiCacheDo对象
     */
    public ApiCacheDo getApiCacheDoByApiInfo(String apiName, String version) {

        if (StringUtils.isBlank(apiName) || StringUtils.isBlank(version)) {
            return null;
        }
        String apiKey = StringUtils.concatStr2LowerCase(apiName, version);
        return this.getApiCacheDoByKey(apiKey);
    }

    public ApiCacheBlockConfig getApiCacheBlockConfigByBlockName(String blockName) {
        if (StringUtils.isBlank(blockName)) {
            return null;
        }
        return this.apiCacheBlockConfigGroup.get(blockName);
    }


    /**
     * 往CacheBlock的group中添加缓存块的配置项
     */
    public void addApiCacheBlockConfigToGroup(String blockName, ApiCacheBlockConfig apiCacheBlockConfig) {

        // The null check on the value also keeps Hashtable.put from throwing NullPointerException.
        if (StringUtils.isBlank(blockName) || apiCacheBlockConfig == null) {
            return;
        }
        // put replaces any config already stored under the same block name, so the last write
        // wins.
        this.apiCacheBlockConfigGroup.put(blockName, apiCacheBlockConfig);
    }


    /**
     * 往缓存的group中添加对应API的ApiCacheDo对象
     */
    public void addApiCacheDoToGroup(String key, ApiCacheDo apiCacheDo) {

        if (StringUtils.isBlank(key) || apiCacheDo == null) {
            return;
        }
        // As with block configs, a second add under the same key replaces the earlier ApiCacheDo.
        apiCacheGroup.put(key, apiCacheDo);
    }


    /**
     * 若缓存实现方案是BlockCacheImpl，配置数据块的属性
     */
    public void setCacheBlockConfig(ApiCacheBlockDo apiCacheBlockDo) {
        if(apiCacheBlockDo == null || StringUtils.isBlank(apiCacheBlockDo.blockName)) {
            return;
        }
        GlobalCacheImpl globalCacheImpl = SDKConfig.getInstance().getGlobalCacheImpl();
        // If the global cache is another type or null, instanceof fails and nothing happens; no
        // error is reported, and apiCacheBlockConfigGroup is never updated here.
        if (globalCacheImpl instanceof BlockCacheImpl) {
            CacheBlockConfig cacheBlockConfig = new CacheBlockConfig(apiCacheBlockDo.blockName, apiCacheBlockDo
                    .blockSize, apiCacheBlockDo.isCompress, apiCacheBlockDo.isEncrypt, apiCacheBlockDo.isRemovable);
            ((BlockCacheImpl) globalCacheImpl).applyBlockConfig(cacheBlockConfig);
        }
    }
}
