package taurus;

/**
 * 提供获取/设置RawConfig的外部接口
 */
public interface RawConfigHolder {
    /**
     * 获取config引用
     */
    RawConfig getRawConfig();

    /**
     * 设置config引用
     */
    void setRawConfig(RawConfig rawConfig);

}
