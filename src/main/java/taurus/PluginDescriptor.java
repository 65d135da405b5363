package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;

import java.util.Collections;
import java.util.List;

/**
 * A registered plugin: the factory that builds it, its name, whether one instance is kept
 * (CACHE) or a new one built per lookup (NO_CACHE), the bundle tags it belongs to, whether it is a
 * default implementation, and its parameters.
 */
public class PluginDescriptor {

    private final PluginFactory factory;
    private final String name;
    private final PluginCacheType cacheType;
    private final String[] tags;
    private final boolean defaultImpl;
    private final List<PluginParam> params;

    public PluginDescriptor(PluginFactory factory, String name, PluginCacheType cacheType, String[] tags,
                            boolean defaultImpl, List<PluginParam> params) {
        this.factory = factory;
        this.name = name;
        this.cacheType = cacheType;
        this.tags = tags;
        this.defaultImpl = defaultImpl;
        this.params = params == null ? Collections.<PluginParam>emptyList() : params;
    }

    public PluginFactory getFactory() {
        return factory;
    }

    public String getName() {
        return name;
    }

    public PluginCacheType getCacheType() {
        return cacheType;
    }

    public String[] getTags() {
        return tags;
    }

    public boolean isDefaultImpl() {
        return defaultImpl;
    }

    public List<PluginParam> getParams() {
        return params;
    }
}
