// Stand-in for the network SDK's block cache: keeps the configuration of each cache block by name.
package taurus;

import java.util.concurrent.ConcurrentHashMap;

import anetwork.network.cache.CacheBlockConfig;

public class BlockCacheImpl implements GlobalCacheImpl {

    private final ConcurrentHashMap<String, CacheBlockConfig> blockConfigs = new ConcurrentHashMap<>();

    /** Sets (or replaces) the configuration of the block the config names. */
    public void applyBlockConfig(CacheBlockConfig config) {
        if (config != null && config.getBlockName() != null) {
            blockConfigs.put(config.getBlockName(), config);
        }
    }

    public CacheBlockConfig getBlockConfig(String blockName) {
        return blockName == null ? null : blockConfigs.get(blockName);
    }
}
