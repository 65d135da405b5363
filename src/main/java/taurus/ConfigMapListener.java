package taurus;

import java.util.Map;

/**
 * Called from ConfigListenerRegistry while it holds its lock.
 */
public interface ConfigMapListener {
    /**
     * 命名空间下所有key,方便对多个配置批处理
     * @param namespace
     * @param map
     */
    public void onConfigChanged(String namespace, Map<String,String> map);
}
