package com.alibaba.sdk.android.settingservice;

/**
 * 访问配置的标准接口
 */
public interface SettingQuerier {
    /**
     * 获取配置的字符串
     * @param key 配置key
     * @return 配置的字符串值
     */
    String getString(String key);
    /**
     * 获取配置的字符串
     * @param key 配置key
     * @param def 配置默认值
     * @return 配置的字符串值
     */
    String getString(String key, String def);
    /**
     * 获取配置的boolean值
     * @param key 配置key
     * @return 配置的boolean值
     */
    boolean getBoolean(String key);
    /**
     * 获取配置的boolean值
     * @param key 配置key
     * @param def 配置默认值
     * @return 配置的boolean值
     */
    boolean getBoolean(String key, boolean def);
    /**
     * 获取配置的int值
     * @param key 配置key
     * @return 配置的int值
     */
    int getInt(String key);

    /**
     * 获取配置的int值
     * @param key 配置key
     * @param def 配置默认值
     * @return 配置的int值
     */
    int getInt(String key, int def);
    /**
     * 获取配置的float值
     * @param key 配置key
     * @return 配置的float值
     */
    float getFloat(String key);
    /**
     * 获取配置的float值
     * @param key 配置key
     * @param def 配置默认值
     * @return 配置的float值
     */
    float getFloat(String key, float def);
    /**
     * 获取配置的double值
     * @param key 配置key
     * @return 配置的double值
     */
    double getDouble(String key);
    /**
     * 获取配置的double值
     * @param key 配置key
     * @param def 配置默认值
     * @return 配置的double值
     */
    double getDouble(String key, double def);
    /**
     * 获取配置的long值
     * @param key 配置key
     * @return 配置的long值
     */
    long getLong(String key);
    /**
     * 获取配置的long值
     * @param key 配置key
     * @param def 配置默认值
     * @return 配置的long值
     */
    long getLong(String key, long def);
    /**
     * 获取配置的对象值
     * @param key 配置的key
     * @param clz 想要返回的对象类型
     * @param <T> 泛型类
     * @return 对象实例
     */
    <T> T getObject(String key, Class<T> clz);
    /**
     * 获取配置的对象值
     * @param key 配置的key
     * @param clz 想要返回的对象类型
     * @param s 默认值
     * @param <T> 泛型类
     * @return 对象实例
     */
    <T> T getObject(String key, Class<T> clz, T s);
    /**
     * 获取配置的对象值
     * @param key 配置的key
     * @param clz 想要返回的对象类型
     * @param s 默认值
     * @param useCacheAsDefault 是否使用缓存作为默认配置
     * @param <T> 泛型类
     * @return 对象实例
     */
    <T> T getObject(String key, Class<T> clz, T s , boolean useCacheAsDefault);
    /**
     * 异步获取配置的对象值
     * @param key 配置的key
     * @param clz 想要返回的对象类型
     * @param callback 结果回调
     */
    <T> void getObject(String key, Class<T> clz, SettingCallback<T> callback);

}
