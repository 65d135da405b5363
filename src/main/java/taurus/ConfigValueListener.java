/*
 * Callback for one config entry, given its key and new value.
 */
package taurus;

/**
 * 指定命名空间和key的配置监听
 */
public interface ConfigValueListener {
    public void onConfigChanged(String key, String value);
}
