/*
 * Declares VIP queries: a deprecated network fetch, a deprecated cached status read, a tag-type
 * lookup, tag caching per corp and user, and cache clearing.
 */
package taurus;

import com.alibaba.taurus.vip.model.VipStatus;

public interface VipService {

    /**
     * 拉取VIP状态
     */
    @Deprecated
    void fetchVipStatus(String corpId, String userId,SignCallback<VipStatus> callback);

    /**
     * 获取当前VIP状态
     */
    @Deprecated
    VipStatus getVipStatus();

    /**
     * 获取当前用户的VIP标签类型
     * @return 默认为 common
     */
    String getVipTagType();

    void cacheVipTags(String corpId,String userId);

    /**
     * 清除缓存
     */
    void clearVipCache();
}
